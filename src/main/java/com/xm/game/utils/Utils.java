/*
 * Static device and app helpers that reach Android through GameApplication.getInstance(). They
 * need the Application's onCreate to have run first.
 */
package com.xm.game.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.xm.aircraft.mibox.GameApplication;

public class Utils {
	// 0 for a device with no phone radio, such as a TV; 1 otherwise
	public static int isPhone() {
		TelephonyManager tm = (TelephonyManager) GameApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? 0 : 1;
	}

	public static String getAppPath() {
		// This is the installed apk's path. UpgradeUtilsTest points it at its own apk.
		return GameApplication.getInstance().getApplicationInfo().sourceDir;
	}
}
