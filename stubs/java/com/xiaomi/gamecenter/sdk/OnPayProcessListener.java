// Stand-in for the Xiaomi game center SDK (sign-in and billing): the pay result, code 0 paid.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
