/*
 * Opens asset files through the Application held by ThirdXmSdk.mThirdXmSdk, so setApplication must
 * be called first. It pulls three tags out of each file into the shared ThirdChannelData.
 * isFileExistsInAssets lets a caller test for an optional xml before reading it.
 */
package elsavio;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the channel xmls in the Application's assets into ThirdChannelData.
 */
public class ThirdChannelXml
{
	public static ThirdChannelXml mThirdChannelXml = new ThirdChannelXml();

	public boolean isFileExistsInAssets(String path)
	{
		try
		{
			// Opening and closing the file is the whole test. Any failure counts as absent,
			// including a missing file or no Application yet.
			ThirdXmSdk.mThirdXmSdk.getApplication().getAssets().open(path).close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Each classname adds to the class list; appid and appkey replace the values held.
	 */
	public void readChannelXml(String path) throws Exception
	{
		InputStream is = ThirdXmSdk.mThirdXmSdk.getApplication().getAssets().open(path);
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(is, "UTF-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			if (event == XmlPullParser.START_TAG)
			{
				String name = pullParser.getName();
				if ("classname".equals(name))
				{
					// nextText reads the tag's text and moves to its end tag. Reading the same
					// file twice adds its class names twice.
					ThirdChannelData.mThirdChannelData.mClassnameList.add(pullParser.nextText().trim());
				}
				else if ("appid".equals(name))
				{
					ThirdChannelData.mThirdChannelData.sAppid = pullParser.nextText().trim();
				}
				else if ("appkey".equals(name))
				{
					ThirdChannelData.mThirdChannelData.sAppkey = pullParser.nextText().trim();
				}
			}
			event = pullParser.next();
		}
		is.close();
	}
}
