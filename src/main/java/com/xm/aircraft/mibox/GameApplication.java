/*
 * Keeps the Application and a SaveManager in statics, set in onCreate before any activity exists.
 * It also asks ThirdXmPay to load the channel sdks early.
 */
package com.xm.aircraft.mibox;

import android.app.Application;

import elsavio.ThirdXmPay;

public class GameApplication extends Application {
	private static GameApplication mInstance;
	public static SaveManager saveManager;

	public static GameApplication getInstance() {
		// This is null until onCreate has run. Utils depends on it being set.
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		saveManager = new SaveManager(this);
		// loads the channel sdks, before GameActivity inits them
		ThirdXmPay.mThirdXmPay.loadThirdSo(this);
	}
}
