/*
 * Links native code and the payment layer: sendThirdMessgae turns type codes into ThirdXmPay
 * calls, and the Send methods hand SDK results to the native methods declared here.
 */
package elsavio;

public class ThirdXmPayMessage
{
	// type 0 login
	// type 4 pay
	public static void sendThirdMessgae(int type, String content)
	{
		System.out.println("sendThirdMessgae type = " + type + "content = " + content);

		// Type 4 passes content to thirdPay as the pay info; types other than 0 and 4 are ignored.
		switch (type)
		{
		case 0:
		{// login
			ThirdXmPay.mThirdXmPay.thirdLogin();
		}
			break;
		case 4:
		{// pay
			ThirdXmPay.mThirdXmPay.thirdPay(content);
		}
			break;
		default:
			break;
		}
	}

	public static void SendThirdMessageLogin(int type, String uid, String session)
	{
		SendMessageToNativeThirdLogin(type, uid, session);
	}

	public static void SendThirdMessagePay(int type, String content)
	{
		SendMessageToNativeThirdPay(type, content);
	}

	/**
	 * Implemented through JNI in a native library, which must be loaded before these are called.
	 */
	private native static void SendMessageToNativeThirdLogin(int type, String uid, String session);

	private native static void SendMessageToNativeThirdPay(int type, String content);

	private native static void SendMessageToNativeThirdAliPay(int type, String pic, String orderid, String price, String productNum);

	public static void SendThirdMessageAliPay(int type, String pic, String orderid, String price, String productNum)
	{
		SendMessageToNativeThirdAliPay(type, pic, orderid, price, productNum);
	}

}
