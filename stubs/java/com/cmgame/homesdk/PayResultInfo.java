// Stand-in for the HomeSDK (a TV controller and billing SDK): a payment's result, 0 paid, 1 failed, 2 cancelled.
package com.cmgame.homesdk;

public class PayResultInfo {
	private final int payResult;

	PayResultInfo(int payResult) {
		this.payResult = payResult;
	}

	public int getPayResult() {
		return payResult;
	}
}
