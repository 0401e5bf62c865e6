/*
 * Connects the shared ThirdXmSdk lifecycle hooks to HomeSDK. loadThirdSo loads a native library.
 * xminitsdk builds a GameInfo from the host app's name and icon, creates the HomeSDK instance once
 * and starts controller discovery. xmpay fills the reused PaymentInfo from ThirdPayData and asks
 * HomeSDK to pay, and the result comes back through onPayResult, which shows a toast on the main
 * thread. xmdestroy uses the instance built by xminitsdk, so init must come first.
 */
package elsavio.tv;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.cmgame.homesdk.Controller;
import com.cmgame.homesdk.GameInfo;
import com.cmgame.homesdk.HomeSDK;
import com.cmgame.homesdk.HomeSDKCallback;
import com.cmgame.homesdk.PayResultInfo;
import com.cmgame.homesdk.PaymentInfo;

import java.util.List;

import elsavio.ThirdPayData;
import elsavio.ThirdXmSdk;

public class ThirdSdkMobileBase extends ThirdXmSdk implements HomeSDKCallback{
  //做初始化的地方
 private  HomeSDK mHomeSDK;     
 /**
  * One PaymentInfo is reused for every payment, so each xmpay call overwrites the fields set by
  * the previous one.
  */
 PaymentInfo paymentInfo =new PaymentInfo();
 private String billingIndex;
 private String propertyId; 

 @Override
 public void loadThirdSo(){
 	 //加载lib库	 
 	Log.i("MyApp","onCreate");   

     try{
    	 System.loadLibrary("megjb");	 
     }catch(Exception e){
    	 Log.i("MyApp","loadlibrary  fail"); 
      System.out.println(e);
     }

			     	 
 }
	
 @Override
 public void xminitsdk(){
	 //初始化
	 initsdk();
 }
 
 Handler  mHandler =new Handler(); 
private void initsdk(){     
	     
		GameInfo gameInfo = new GameInfo();
		 gameInfo.setGameCtrlId(-1); //设置游戏的控制者，游戏启动器上显示的是该ID的头像
	        gameInfo.setGameName(mThirdXmSdk.getAppName());
	        gameInfo.setMinPlayers(1);// 最小玩家数
	        gameInfo.setMaxPlayers(1);// 最大玩家数，只能配置1
	        gameInfo.setGameMakerRes(mThirdXmSdk.getIconRid());//小游戏图标， 与游戏的图标一致
		 // The instance is created and discovery started only on the first init; later calls keep
		 // the existing HomeSDK.
		 if(mHomeSDK==null)
		 {
			 // Passing this as the callback is what routes pay results to onPayResult.
			 mHomeSDK = HomeSDK.getInstance(gameInfo, this,ThirdXmSdk.mThirdXmSdk.getContext());
		 	mHomeSDK.discoverCtrls(ThirdXmSdk.mThirdXmSdk.getContext());
		 }	 
}


 @Override
 public  void  xmpay(){
	 //支付
	 paysdk();
 }
 private void paysdk(){
    	  //计费点索引
	 billingIndex = ThirdPayData.mThirdPayData.getPayPoint();
    	  // Pay points longer than three characters stop here with only a log; for example "0012"
    	  // is rejected while "012" goes on to payment.
    	  if(billingIndex.length() > 3)
    	  {
    		 
    		 Log.e("TO DO PAY TEST","the billingIndex is wrong");
    		 return;
    	  }
    	 
          // The same pay point string serves as both billing index and property id.
          propertyId=billingIndex;
    	 
    	  if(propertyId == null){
    		  Log.e("TO DO PAY TEST","the propertyId is null!!!!!!!!!");
    		  
    	  }else{
    		  String cpParam = ThirdPayData.mThirdPayData.getOrderid();//支付结果回调时回传的参数，游戏自定义
        	  String useSms = "0";//0使用短信而不使用网络，1使用网络而不使用短信
        	  paymentInfo.setBillingIndex(billingIndex);
        	  paymentInfo.setPropertyId(propertyId);
        	  paymentInfo.setUseSms(useSms);
        	  paymentInfo.setCpparam(cpParam);
        	  paymentInfo.setIsRepeated(true);
        	  mHomeSDK.pay(paymentInfo,mThirdXmSdk.getContext());
    	  }
    
	    
}
 
 @Override
 public void xmdestroy(){
	 //退出释放资源
	 destroysdk();
 }
 private void destroysdk(){
	 // Depends on xminitsdk having created mHomeSDK; called before init, this dereferences null.
	 mHomeSDK.exitGame();
 }


@Override
public void onAskToJoin(Controller arg0) {
	
}
@Override
public void onCtrlKeyEvent(Controller arg0, KeyEvent arg1) {
	
}
@Override
public void onCtrlMotionEvent(Controller arg0, MotionEvent arg1) {
	
}
@Override
public void onCtrlSensorEvent(Controller arg0, int arg1, float[] arg2) {
	
}
@Override
public void onCtrlUpdate(Controller arg0) {
	
}
@Override
public void onDataRecv(Controller arg0, byte[] arg1) {
	
}
@Override
public void onDisComplete(List<Controller> arg0) {
	
}
@Override
public void onGameEnd() {
	
}
@Override
public void onGameHelpOpen(boolean arg0) {
	
}
@Override
public void onGameStart() {
	
}
@Override
public void onIsAniming(boolean arg0) {
	
}
@Override
public void onLogout(Controller arg0) {
	
}
@Override
public void onOffline(Controller arg0) {
	
}
@Override
public void onPayResult(PayResultInfo payResultInfo) {
	Log.d("AAA", "payResult = "+payResultInfo.getPayResult());
	final int payResult  = payResultInfo.getPayResult(); 
	
	 // The switch is posted to the activity's main looper so the toasts are always shown on the UI
	 // thread, whatever thread delivered the callback.
	 Handler mHandler = new Handler(ThirdXmSdk.mThirdXmSdk.getActivity().getMainLooper());
	  mHandler.post(new Runnable() {
		  @Override
		  public void run() {
			  switch (payResult) {
				case 0://异步支付成功
					Toast.makeText(ThirdXmSdk.mThirdXmSdk.getContext(),"支付成功", Toast.LENGTH_LONG)
						.show();
					break;
				case 1://异步支付失败
					Toast.makeText(ThirdXmSdk.mThirdXmSdk.getContext(),"支付失败", Toast.LENGTH_LONG)
						.show();

					break;
				// After the cancel toast, control falls into default, which does nothing more.
				case 2://异步取消
					Toast.makeText(ThirdXmSdk.mThirdXmSdk.getContext(),"支付取消", Toast.LENGTH_LONG)
						.show();

					
				default:
					
					break;
				}
		  }
	  });
	
	
}
	
}
