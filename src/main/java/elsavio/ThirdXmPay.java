/*
 * Routes login and payment requests to one of several third-party payment SDK wrappers, chosen by
 * class name, and passes results back through ThirdXmPayMessage. loadThirdSo must run first: it
 * reads the class-name list from assets and builds one wrapper per name. initxmSdk then
 * initialises those wrappers, and the other methods use them. thirdPay(String) picks the wrapper
 * by price and posts to a Handler, whose handleMessage runs the no-argument thirdPay. The static
 * sClassname selects the wrapper for login, payment and activity results.
 */
package elsavio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ThirdXmPay
{

	public int payChannelType = 0;
	public static String sClassname = "";
	private int iClassNameNum = 0;
	private ThirdXmSdk[] maThirdXmSdk;
	private ThirdHandlerListener mThirdHandlerListener;
	private String sTestUrl = "";
	/**
	 * Shared instance that ThirdXmPayMessage calls into.
	 */
	public static ThirdXmPay mThirdXmPay = new ThirdXmPay();

	public void loadThirdSo(Application app)
	{
		ThirdXmSdk.mThirdXmSdk.setApplication(app);
		String libClassName = "channelxml/xmclassname.xml";
		if (ThirdChannelXml.mThirdChannelXml.isFileExistsInAssets(libClassName))
		{
			try
			{
				ThirdChannelXml.mThirdChannelXml.readChannelXml(libClassName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		// With an empty list, maThirdXmSdk stays null and every loop over iClassNameNum elsewhere
		// does nothing.
		iClassNameNum = ThirdChannelData.mThirdChannelData.mClassnameList.size();
		if (iClassNameNum <= 0)
		{
			Log.i("", "loadThirdSo iClassNameNum == 0");
			return;
		}
		else
		{
			maThirdXmSdk = new ThirdXmSdk[iClassNameNum];
			for (int i = 0; i < iClassNameNum; i++)
			{
				maThirdXmSdk[i] = ThirdXmSdk.mThirdXmSdk.getThirdXmSdk(ThirdChannelData.mThirdChannelData.mClassnameList.get(i));
				maThirdXmSdk[i].loadThirdSo();
			}

		}
	}

	public void initxmSdk(Activity activity, Context context, int appnameRid, int xmiconRid, String channelid, boolean bIsDebug)
	{
		ThirdXmSdk.mThirdXmSdk.setActivity(activity);
		ThirdXmSdk.mThirdXmSdk.setContext(context);
		// A Handler built without a Looper argument binds to the calling thread's Looper, so
		// posted payments run on the thread that calls initxmSdk.
		mThirdHandlerListener = new ThirdHandlerListener();
		ThirdXmSdk.mThirdXmSdk.setAppName(activity.getString(appnameRid));
		ThirdXmSdk.mThirdXmSdk.setIconRid(xmiconRid);
		ThirdXmSdk.mThirdXmSdk.setChannelid(channelid);
		ThirdXmSdk.mThirdXmSdk.setDebugModel(bIsDebug);
		String libClassName = "channelxml/xmchannel.xml";
		if (ThirdChannelXml.mThirdChannelXml.isFileExistsInAssets(libClassName))
		{
			try
			{
				ThirdChannelXml.mThirdChannelXml.readChannelXml(libClassName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		payChannelType = ThirdXmSdk.mThirdXmSdk.getImsiCard();

		for (int i = 0; i < iClassNameNum; i++)
		{
			maThirdXmSdk[i].xminitsdk();
		}

	}

	/**
	 * Returns the wrapper whose trimmed name matches, the last one if names repeat, or null. With
	 * exactly one wrapper, that wrapper is returned whatever the name.
	 */
	public ThirdXmSdk getCurThirdXmSdk(String sClassName)
	{
		ThirdXmSdk msdk = null;
		for (int i = 0; i < iClassNameNum; i++)
		{
			if (ThirdChannelData.mThirdChannelData.mClassnameList.get(i).trim().equals(sClassName.trim()))
			{
				msdk = maThirdXmSdk[i];
			}
		}
		// 只有一个的话
		if (iClassNameNum == 1)
		{
			msdk = maThirdXmSdk[0];
		}
		return msdk;
	}

	public void thirdLogin()
	{
		if (getCurThirdXmSdk(sClassname) == null)
		{
			Log.i("", "thirdLogin thirdsdk == null");
			return;
		}
		else
		{
			getCurThirdXmSdk(sClassname).setIsPay(false);
			getCurThirdXmSdk(sClassname).xmlogin();
		}
	}

	public void thirdLoginCallback(int loginCode, String thirdUid, String thirdSession)
	{
		ThirdXmPayMessage.SendThirdMessageLogin(loginCode, thirdUid, thirdSession);
	}

	public void thirdPay(String payinfo)
	{

		// parseInt below throws NumberFormatException if the price is not an integer string; a
		// price of 299 routes to ThirdSdkMobileBase.
		ThirdPayData.mThirdPayData.getPayInfo(payinfo);
		// prices of 300 and more go through the XiaoMi sdk
		if (Integer.parseInt(ThirdPayData.mThirdPayData.getPrice()) >= 300)
		{
			sClassname = "elsavio.tv.ThirdSdkXiaoMi";
		}
		else
		{
			sClassname = "elsavio.tv.ThirdSdkMobileBase";
		}
		mThirdHandlerListener.sendEmptyMessage(0);
	}

	/**
	 * The pay flag is set either way; a wrapper not yet logged in goes through xmlogin instead of
	 * xmpay.
	 */
	public void thirdPay()
	{
		ThirdXmSdk thirdsdk = getCurThirdXmSdk(sClassname);
		if (thirdsdk == null)
		{
			Log.i("", "thirdPay thirdsdk == null");
			return;
		}
		if (!thirdsdk.getIsLogin())
		{
			thirdsdk.setIsPay(true);
			thirdsdk.setIsNextTrue(false);
			thirdsdk.xmlogin();
		}
		else
		{
			thirdsdk.setIsPay(true);
			thirdsdk.setIsNextTrue(false);
			thirdsdk.xmpay();
		}
	}

	public void payResult(int payResult, String orderid)
	{
		Log.i("", "payResult = " + payResult);
		ThirdXmPayMessage.SendThirdMessagePay(payResult, orderid);
	}

	// payresult for zhifubao
	public void payResult(int payResult, String urlPic, String payFee, String orderid, String productNum)
	{
		Log.i("", "payResult = " + payResult);
		Log.i("", "urlPic = " + urlPic);
		// Only code 5 reaches native code, forwarded as status 0; other codes are only logged.
		sTestUrl = urlPic;
		mThirdHandlerListener.sendEmptyMessage(1);
		switch (payResult)
		{
		case 5:
			ThirdXmPayMessage.SendThirdMessageAliPay(0, urlPic, orderid, payFee, productNum);
			break;
		default:
		{
		}
		break;
		}

	}

	public void thirdDestroy()
	{
		for (int i = 0; i < iClassNameNum; i++)
		{
			maThirdXmSdk[i].xmdestroy();
		}
	}

	public void activityResult(int requestCode, int resultCode, Intent data)
	{
		if (getCurThirdXmSdk(sClassname) == null)
		{
			Log.i("", "thirdLogin thirdsdk == null");
			return;
		}
		else
		{
			getCurThirdXmSdk(sClassname).activityResult(requestCode, resultCode, data);
		}
	}

	public class ThirdHandlerListener extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only what 0 starts a payment; other codes take no action.
			if (msg.what == 0)
			{
				thirdPay();
			}
		
		}
	}

}
