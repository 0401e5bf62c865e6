// Stand-in for the Xiaomi game center SDK (sign-in and billing): the kind of game.
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
	online
}
