/*
 * A single shared instance that ThirdChannelXml fills as it parses. The class list grows with
 * every xml read. The app id and key hold the last values seen, and stay empty until then.
 */
package elsavio;

import java.util.ArrayList;

/**
 * What the channel xmls hold: the channel class names, and the app id and key of a channel.
 */
public class ThirdChannelData
{
	public static ThirdChannelData mThirdChannelData = new ThirdChannelData();
	public ArrayList<String> mClassnameList = new ArrayList<String>();
	String sAppid = "";
	String sAppkey = "";

	public String getAppid()
	{
		return sAppid;
	}

	public String getAppkey()
	{
		return sAppkey;
	}
}
