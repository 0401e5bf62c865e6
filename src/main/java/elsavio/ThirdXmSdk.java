/*
 * Setters fill the shared instance, and its getters serve ThirdChannelXml, ThirdSdk and
 * getImsiCard. A channel built by getThirdXmSdk is a separate object with its own fields at their
 * starting values. So a channel that needs the Application, Activity or channel id must read them
 * through mThirdXmSdk.
 */
package elsavio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Base of the channel classes. mThirdXmSdk is the shared instance that holds what initxmSdk
 * hands over; a channel overrides only the hooks it needs.
 */
public class ThirdXmSdk
{
	/**
	 * The shared instance is a plain ThirdXmSdk, so its hooks do nothing. Working channels come
	 * from getThirdXmSdk.
	 */
	public static ThirdXmSdk mThirdXmSdk = new ThirdXmSdk();
	private Application mApplication;
	private Activity mActivity;
	private Context mContext;
	private String sAppName = "";
	private int iIconRid = 0;
	private String sChannelid = "";
	private boolean bIsDebug = false;
	private boolean bIsPay = false;
	private boolean bIsNextTrue = false;

	/**
	 * Creates the channel class of that name, or returns null when it cannot be made.
	 */
	public ThirdXmSdk getThirdXmSdk(String sClassName)
	{
		try
		{
			// The class must extend ThirdXmSdk and have an accessible no-argument constructor. A
			// missing class, a failing constructor or a wrong type all end as null, because
			// ClassCastException is caught too. A null name throws inside the try and also gives
			// null. trim() tolerates names read with spaces around them.
			return (ThirdXmSdk) Class.forName(sClassName.trim()).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 no SIM or another operator.
	 */
	public int getImsiCard()
	{
		// setContext must have run first; with no context this throws NullPointerException.
		// ThirdXmPayTest checks that "46007" gives 1 and "46011" gives 0.
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator))
		{
			return 1;
		}
		else if ("46001".equals(operator))
		{
			return 2;
		}
		else if ("46003".equals(operator))
		{
			return 3;
		}
		// An empty operator string, as with no SIM, falls through to here.
		return 0;
	}

	/**
	 * These hooks do nothing here. Calling one on a channel that does not override it has no
	 * effect.
	 */
	public void loadThirdSo()
	{
	}

	public void xminitsdk()
	{
	}

	public void xmlogin()
	{
	}

	public void xmpay()
	{
	}

	public void xmdestroy()
	{
	}

	public void activityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * A channel with no login of its own counts as logged in, so thirdPay() reaches its xmpay().
	 */
	public boolean getIsLogin()
	{
		return true;
	}

	public void setIsPay(boolean bIsPay)
	{
		this.bIsPay = bIsPay;
	}

	public void setIsNextTrue(boolean bIsNextTrue)
	{
		this.bIsNextTrue = bIsNextTrue;
	}

	public Application getApplication()
	{
		return mApplication;
	}

	public void setApplication(Application app)
	{
		mApplication = app;
	}

	public Activity getActivity()
	{
		return mActivity;
	}

	public void setActivity(Activity activity)
	{
		mActivity = activity;
	}

	public Context getContext()
	{
		return mContext;
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	public String getAppName()
	{
		return sAppName;
	}

	public void setAppName(String sAppName)
	{
		this.sAppName = sAppName;
	}

	public int getIconRid()
	{
		return iIconRid;
	}

	public void setIconRid(int iIconRid)
	{
		this.iIconRid = iIconRid;
	}

	public String getChannelid()
	{
		return sChannelid;
	}

	public void setChannelid(String sChannelid)
	{
		this.sChannelid = sChannelid;
	}

	public void setDebugModel(boolean bIsDebug)
	{
		this.bIsDebug = bIsDebug;
	}
}
