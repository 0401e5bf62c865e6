// Stand-in for the HomeSDK (a TV controller and billing SDK). It finds no controllers and bills
// nothing: every payment answers unpaid (1) unless a test's own call to setPaidForTest(true) set it paid (0).
package com.cmgame.homesdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class HomeSDK {
	private static boolean paidForTest = false;
	private final HomeSDKCallback callback;

	private HomeSDK(HomeSDKCallback callback) {
		this.callback = callback;
	}

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static HomeSDK getInstance(GameInfo gameInfo, HomeSDKCallback callback, Context context) {
		return new HomeSDK(callback);
	}

	public void discoverCtrls(Context context) {
		callback.onDisComplete(new ArrayList<Controller>());
	}

	public void pay(PaymentInfo paymentInfo, Context context) {
		Log.i("HomeSDK", "pay " + paymentInfo.billingIndex + " for " + paymentInfo.cpparam);
		callback.onPayResult(new PayResultInfo(paidForTest ? 0 : 1));
	}

	public void exitGame() {
		Log.i("HomeSDK", "exitGame");
	}
}
