/*
 * Starts GameActivity under Robolectric and checks that startup created both channels, Xiaomi and
 * the HomeSDK base. ThirdXmPay must be able to look each up by class name. The test then destroys
 * the activity to run the channel teardown.
 */
package com.xm.aircraft.mibox;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import elsavio.ThirdXmPay;
import elsavio.tv.ThirdSdkMobileBase;
import elsavio.tv.ThirdSdkXiaoMi;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void startLoadsAndInitsBothChannels() {
		// setup() runs create, start and resume. Both GameApplication.onCreate and
		// GameActivity.onCreate have run before the lookups.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		assertTrue(ThirdXmPay.mThirdXmPay.getCurThirdXmSdk("elsavio.tv.ThirdSdkXiaoMi") instanceof ThirdSdkXiaoMi);
		assertTrue(ThirdXmPay.mThirdXmPay.getCurThirdXmSdk("elsavio.tv.ThirdSdkMobileBase") instanceof ThirdSdkMobileBase);
		// thirdDestroy reaches the HomeSDK that xminitsdk made
		game.destroy();
	}
}
