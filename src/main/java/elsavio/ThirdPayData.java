/*
 * Parses the engine's pay string into three fields of one shared instance, which the getters read
 * until the next parse.
 */
package elsavio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's pay info: {"orderid":"A1","price":"300","paypoint":"001"}.
 */
public class ThirdPayData
{
	public static ThirdPayData mThirdPayData = new ThirdPayData();
	private String sOrderid = "";
	private String sPrice = "";
	private String sPayPoint = "";

	public void getPayInfo(String payinfo)
	{
		try
		{
			// Bad input is only printed, whether the string is not JSON or a key is missing.
			// Fields set before the failing key take their new values, and the rest keep the
			// previous call's values.
			JSONObject json = new JSONObject(payinfo);
			sOrderid = json.getString("orderid");
			sPrice = json.getString("price");
			sPayPoint = json.getString("paypoint");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String getOrderid()
	{
		return sOrderid;
	}

	public String getPrice()
	{
		return sPrice;
	}

	public String getPayPoint()
	{
		return sPayPoint;
	}
}
