// Stand-in for the Xiaomi game center SDK (sign-in and billing). Login succeeds once Init was given
// an app id, with a uid for that app and a fresh session id; every payment answers unpaid (-1)
// unless a test's own call to setPaidForTest(true) set it paid (0).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.UUID;

public class MiCommplatform {
	private static final MiCommplatform instance = new MiCommplatform();
	private static MiAppInfo appInfo;
	private static boolean paidForTest = false;

	public static void Init(Context context, MiAppInfo info) {
		appInfo = info;
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (appInfo == null || appInfo.getAppId() == null || appInfo.getAppId().isEmpty()) {
			listener.finishLoginProcess(-1, null);
			return;
		}
		// Unlike the Xiaomi SDK, whose uid belongs to the signed-in account, this stub derives the
		// uid from the app id's hash masked to non-negative. Every login with the same app id gets
		// the same uid.
		long uid = appInfo.getAppId().hashCode() & 0x7fffffffL;
		listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle extras, OnPayProcessListener listener) {
		listener.finishPayProcess(paidForTest ? 0 : -1);
	}
}
