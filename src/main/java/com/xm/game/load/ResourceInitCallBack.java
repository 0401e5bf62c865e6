/*
 * GameActivity's cue from UpgradeUtils to start the version check.
 */
package com.xm.game.load;

/**
 * Called on UpgradeUtils' init thread once the versions are read.
 */
public interface ResourceInitCallBack {
	void initFinish();
}
