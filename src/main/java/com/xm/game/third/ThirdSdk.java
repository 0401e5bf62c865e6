/*
 * Lets game code read the channel id from the shared ThirdXmSdk instance.
 */
package com.xm.game.third;

import elsavio.ThirdXmSdk;

public class ThirdSdk {
	// the channel id that initxmSdk stored
	public static String getChannelId() {
		return ThirdXmSdk.mThirdXmSdk.getChannelid();
	}
}
