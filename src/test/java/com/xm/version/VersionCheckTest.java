package com.xm.version;

import static org.junit.Assert.assertEquals;

import com.xm.aircraft.mibox.GameActivity;
import com.xm.aircraft.mibox.R;
import com.xm.game.load.UpgradeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	private static ServerSocket listen() throws IOException {
		int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.dnsport));
		ServerSocket server = new ServerSocket();
		// SO_REUSEADDR lets each test bind the same port right after the last one closed. It only
		// works when set before bind, which is why the socket is created unbound.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		return server;
	}

	// starts the game and waits for the version check's one log line
	private static String check() throws InterruptedException {
		Robolectric.buildActivity(GameActivity.class).setup();
		// Only the first GameActivity log line counts. 300 rounds of 50 ms gives about 15 seconds.
		for (int i = 0; i < 300; i++) {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameActivity");
			if (!logs.isEmpty()) {
				return logs.get(0).msg;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no version check");
	}

	@Test
	public void newerVersionsAreReadOnline() throws Exception {
		Vector<String> requests = new Vector<String>();
		try (ServerSocket server = listen()) {
			new Thread(() -> {
				try (Socket client = server.accept()) {
					DataInputStream in = new DataInputStream(client.getInputStream());
					// Reads the request as three big-endian ints, matching the ByteBuffer frame
					// that GameActivity builds.
					requests.add(in.readInt() + " " + in.readInt() + " " + in.readInt());
					DataOutputStream out = new DataOutputStream(client.getOutputStream());
					// Replies with length 12, resource 7 and library 3. Both are above the local
					// 1, so an update is reported.
					out.writeInt(12);
					out.writeInt(7);
					out.writeInt(3);
					out.flush();
					// Blocks until the client closes, which keeps this side open until the reply
					// has been read.
					in.read();
				} catch (IOException e) {
					// closed with the test
				}
			}).start();
			// Starting in offline mode means the 0 read at the end proves the reply turned it off.
			UpgradeUtils.setIsOffLineMode(true);
			assertEquals("server res 7 lib 3, local res 1 lib 1, update available", check());
			// Exactly one request reached the server, holding length 12 and local versions 1 and
			// 1.
			assertEquals(List.of("12 1 1"), requests);
			assertEquals(0, UpgradeUtils.getIsOffLineMode());
		}
	}

	// an idle connection is kept, and a request with no reply is reported once
	@Test
	public void onlyAnUnansweredRequestTimesOut() throws Exception {
		Vector<Integer> errors = new Vector<Integer>();
		Vector<Socket> accepted = new Vector<Socket>();
		try (ServerSocket server = listen()) {
			new Thread(() -> {
				try {
					while (true) {
						accepted.add(server.accept());
					}
				} catch (IOException e) {
					// closed with the test
				}
			}).start();
			XmSocketClient client = new XmSocketClient(new CheckVersionCallBack() {
				public void SocketErro(int code) {
					errors.add(code);
				}

				public void ReceivDataFinishCallBack() {
				}
			});
			// After a second with nothing sent, there must be no error and exactly one connection.
			// An idle client must neither time out nor reconnect.
			client.StartThread();
			Thread.sleep(1000);
			assertEquals(List.of(), errors);
			assertEquals(1, accepted.size());

			// The same 12-byte frame that GameActivity sends, written out by hand. This server
			// never answers it.
			client.SendMsg(new byte[] { 0, 0, 0, 12, 0, 0, 0, 1, 0, 0, 0, 1 }, 12);
			for (int i = 0; i < 200 && errors.isEmpty(); i++) {
				Thread.sleep(50);
			}
			// The extra half second gives a second error the chance to appear, since exactly one
			// is required.
			Thread.sleep(500);
			client.StopThread();
			client.CloseSocket();
			assertEquals(List.of(-2), errors);
			for (Socket socket : accepted) {
				socket.close();
			}
		}
	}

	@Test
	public void noServerIsOfflineMode() throws Exception {
		// No listener is bound, so the connection fails with -1.
		UpgradeUtils.setIsOffLineMode(false);
		assertEquals("SocketErro -1, offline mode", check());
		assertEquals(1, UpgradeUtils.getIsOffLineMode());
	}

	@Test
	public void noReplyIsOfflineMode() throws Exception {
		// The OS completes the connection into the backlog, but nothing ever accepts or answers
		// it, so the client reports -2.
		try (ServerSocket server = listen()) {
			UpgradeUtils.setIsOffLineMode(false);
			assertEquals("SocketErro -2, offline mode", check());
			assertEquals(1, UpgradeUtils.getIsOffLineMode());
		}
	}
}
