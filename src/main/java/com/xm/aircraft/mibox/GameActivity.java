/*
 * Starts the game and checks its versions with the server. onCreate gives the activity to the pay
 * layer, then starts UpgradeUtils' resource init with this activity as its callback. When
 * initFinish comes, the local resource and library versions are sent in one frame over an
 * XmSocketClient that reports back here. A reply logs whether the server has newer versions and
 * ends offline mode; a socket error turns offline mode on. Both socket callbacks arrive on the
 * client's worker thread, and mSocketClient is null until initFinish has run.
 */
package com.xm.aircraft.mibox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xm.game.load.ResourceInitCallBack;
import com.xm.game.load.UpgradeUtils;
import com.xm.version.CheckVersionCallBack;
import com.xm.version.Nets;
import com.xm.version.XmSocketClient;

import java.nio.ByteBuffer;
import java.util.Arrays;

import elsavio.ThirdXmPay;

public class GameActivity extends Activity implements ResourceInitCallBack, CheckVersionCallBack {
	/**
	 * VersionCheckTest finds the check's result by reading the logs under this tag, so renaming it
	 * breaks those tests.
	 */
	private static String TAG = "GameActivity";
	private XmSocketClient mSocketClient;
	private int mResVer;
	private int mLibVer;

	static {
		// the game engine
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThirdXmPay.mThirdXmPay.initxmSdk(this, this, R.string.app_name, R.drawable.icon,
				getString(R.string.channelid), false);
		UpgradeUtils.setResInitFinishCb(this);
		UpgradeUtils.init(this);
	}

	// The version check: one 12-byte frame, length 12 then the resource and library versions.
	@Override
	public void initFinish() {
		mResVer = UpgradeUtils.getResVer();
		mLibVer = UpgradeUtils.getLibVersion();
		// ByteBuffer writes big-endian by default. With res 1 and lib 1 the bytes are 0 0 0 12, 0
		// 0 0 1, 0 0 0 1, which VersionCheckTest reads back as "12 1 1".
		byte[] request = ByteBuffer.allocate(12).putInt(12).putInt(mResVer).putInt(mLibVer).array();
		mSocketClient = new XmSocketClient(this);
		mSocketClient.SendMsg(request, request.length);
		mSocketClient.StartThread();
	}

	// The reply: length 12, then the server's newest resource and library versions.
	@Override
	public void ReceivDataFinishCallBack() {
		// Every queued frame is drained, so each reply gets its own log line.
		while (!mSocketClient.GetRecVec().isEmpty()) {
			Nets reply = mSocketClient.GetRecVec().remove(0);
			// Bytes 0 to 4 hold the length word and are skipped. A reply of 12, 7, 3 gives res 7
			// and lib 3.
			int resVer = XmSocketClient.byte2int(Arrays.copyOfRange(reply.data, 4, 8));
			int libVer = XmSocketClient.byte2int(Arrays.copyOfRange(reply.data, 8, 12));
			// Either version being higher is enough. Server 7 and 3 against local 1 and 1 logs
			// "update available"; equal versions log "up to date".
			boolean update = resVer > mResVer || libVer > mLibVer;
			Log.i(TAG, "server res " + resVer + " lib " + libVer + ", local res " + mResVer + " lib " + mLibVer
					+ (update ? ", update available" : ", up to date"));
		}
		// Any reply ends offline mode, newer or not. The socket is then closed, since the check is
		// a single exchange.
		UpgradeUtils.setIsOffLineMode(false);
		mSocketClient.StopThread();
		mSocketClient.CloseSocket();
	}

	@Override
	public void SocketErro(int code) {
		Log.i(TAG, "SocketErro " + code + ", offline mode");
		// Both error codes, -1 and -2, lead to offline mode.
		UpgradeUtils.setIsOffLineMode(true);
		mSocketClient.StopThread();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class sees the result first, then every result is passed on to ThirdXmPay.
		ThirdXmPay.mThirdXmPay.activityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Channel teardown runs before the activity's own destruction. GameActivityTest expects
		// this call to reach the HomeSDK.
		ThirdXmPay.mThirdXmPay.thirdDestroy();
		super.onDestroy();
	}
}
