/*
 * Connects the shared ThirdXmSdk hooks to the Xiaomi game center SDK. xminitsdk reads an optional
 * channel XML from assets, then initializes MiCommplatform with the app id and key held by
 * ThirdChannelData. A login reports its outcome to ThirdXmPay, except that with the pay flag set a
 * successful login goes straight into xmpay. Payment sends the order id and price from
 * ThirdPayData and reports code 5 or 6 to ThirdXmPay. The login and pay flags are per-instance
 * state changed through the setters.
 */
package elsavio.tv;

import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

import elsavio.ThirdChannelData;
import elsavio.ThirdChannelXml;
import elsavio.ThirdPayData;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;

public class ThirdSdkXiaoMi extends ThirdXmSdk{
	/**
	 * Static, so every instance shares the app info, and each initsdk call replaces it.
	 */
	private static MiAppInfo appInfo;	
	private boolean mBIsLoginXiaomi = false;
	/**
	 * Defaults to true: unless setIsPay(false) is called, a successful login starts a payment
	 * instead of reporting the login.
	 */
	private boolean mBIsPayByXiaomi = true;
	
@Override
public void xminitsdk(){
	// The channel XML is read before initsdk runs; a missing file is skipped and a read exception
	// is only logged, so init proceeds either way.
	boolean bIsFileExit = ThirdChannelXml.mThirdChannelXml.isFileExistsInAssets("channelxml/xmxiaomitv.xml");
	if(bIsFileExit )
	{
		try {
			//第一个参数是assets目录下的文件
			 ThirdChannelXml.mThirdChannelXml.readChannelXml("channelxml/xmxiaomitv.xml");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("","xiaomi e.toString() = "+e.toString());
		}
	}	
    initsdk();
}

private void initsdk(){
	appInfo = new MiAppInfo();
	appInfo.setAppId(ThirdChannelData.mThirdChannelData.getAppid());
	appInfo.setAppKey(ThirdChannelData.mThirdChannelData.getAppkey());
	appInfo.setAppType(MiGameType.online);
	MiCommplatform.Init(ThirdXmSdk.mThirdXmSdk.getContext() , appInfo);
}

	
@Override
	public void xmlogin(){
		//登陆
		thirdSdkLogin();
		
		
	}
private void thirdSdkLogin(){
       MiCommplatform.getInstance().miLogin(
               ThirdXmSdk.mThirdXmSdk.getActivity(),
               new OnLoginProcessListener() {
                   @Override
                   public void finishLoginProcess(int code,
                                                  MiAccountInfo accountInfo) {
                       // Code 0 is success; any other code is reported to ThirdXmPay as status 2
                       // with empty uid and session.
                       switch (code) {
                       case 0: {

                           long uid = accountInfo.getUid();
                           String session = accountInfo.getSessionId();
                           Log.i("Mi SDK", "uid = " + uid + "session = " + session);
                           mBIsLoginXiaomi = true;
                           
                           // When paying, the uid and session are not passed on; only the login
                           // flag records the success.
                           if(!mBIsPayByXiaomi){
                        	   ThirdXmPay.mThirdXmPay.thirdLoginCallback(1, Long.toString(uid), session);
                           }else
                           {
                               //如果是计费者话，登陆成功后，要调用支付。
                        	   xmpay();
                           }
                       }
                           break;
                       default: // 登录失败

                           ThirdXmPay.mThirdXmPay.thirdLoginCallback(2, "", "");
                           break;
                       }
                   }
               });
	}

@Override
	public  void  xmpay(){
		//支付
		paysdk();
		
	}
private void paysdk(){
	MiBuyInfoOnline online = new MiBuyInfoOnline();
	// 这边设置自定义，待会在提交订单的时候可以返回，说明白一点就是标识同一性
	online.setCpOrderId(ThirdPayData.mThirdPayData.getOrderid());
	// The user-info field carries the same order id as the order field.
	online.setCpUserInfo(ThirdPayData.mThirdPayData.getOrderid());
	//从，A充值切换界面时，传过来的，一定要是整数
	online.setMiBi(Integer.parseInt(ThirdPayData.mThirdPayData.getPrice()));
	Bundle mBundle = new Bundle();
	MiCommplatform.getInstance().miUniPayOnline(
            ThirdXmSdk.mThirdXmSdk.getActivity(),
            online,
            mBundle,
            new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // Code 0 maps to payResult 5 and every other code to 6, both tagged with the
                    // current order id.
                    switch (code) {
                    case 0:
                        // 支付成功，现在处理游戏方的逻辑

                    	ThirdXmPay.mThirdXmPay.payResult(5, ThirdPayData.mThirdPayData.getOrderid());
                        break;
                    default:
                    	ThirdXmPay.mThirdXmPay.payResult(6, ThirdPayData.mThirdPayData.getOrderid());
                        break;
                    }
                }
            });
}
/**
 * Becomes true only after a successful login in this instance; a failed login does not reset it,
 * only setIsLogin does.
 */
@Override
public boolean getIsLogin(){
	return mBIsLoginXiaomi;
	
}
public void	setIsLogin(boolean bIsLogin){
	mBIsLoginXiaomi = bIsLogin;
}


public boolean getIsPay(){
	return mBIsPayByXiaomi;
	
}
@Override
public void	setIsPay(boolean bIsPay){
	mBIsPayByXiaomi = bIsPay;
}

@Override
	public void xmdestroy(){
		//退出释放资源
		destroysdk();
	}
	private void destroysdk(){
		
	}

	
	
	
}
