/*
 * Exercises the pay layer the way the game engine would. Typed messages go through
 * ThirdXmPayMessage, and the main looper is run until they are handled by the stubbed Xiaomi and
 * HomeSDK channels. A type-4 message carries ThirdPayData's JSON and type 0 asks for a login. Logs
 * and toasts show which channel took each message and how it ended. Every test starts from a fresh
 * activity with ThirdXmPay.sClassname cleared, and ends with both stubs unpaid.
 */
package elsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cmgame.homesdk.HomeSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xm.aircraft.mibox.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdXmPayTest {
	@Before
	public void start() {
		// With sClassname cleared, no channel is chosen until a pay picks one. The login test
		// depends on this.
		ThirdXmPay.sClassname = "";
		Robolectric.buildActivity(GameActivity.class).setup();
	}

	@After
	public void unpaid() {
		MiCommplatform.setPaidForTest(false);
		HomeSDK.setPaidForTest(false);
	}

	private static void send(int type, String content) {
		ThirdXmPayMessage.sendThirdMessgae(type, content);
		// Idling the main looper runs whatever the send queued on it, so the asserts see the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String payInfo(String price, String payPoint) {
		return "{\"orderid\":\"A1\",\"price\":\"" + price + "\",\"paypoint\":\"" + payPoint + "\"}";
	}

	private static List<String> logs(String tag, String prefix) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	@Test
	public void xiaomiPayLogsInFirstThenPays() {
		// With price 300 the pay goes to Xiaomi. The first pay logs in once, then fails and is
		// reported as payResult 6.
		send(4, payInfo("300", "001"));
		assertEquals(1, logs("Mi SDK", "uid = ").size());
		assertEquals(List.of("payResult = 6"), logs("", "payResult"));

		// The second pay, now paid, reuses the login without a new uid log and is reported as 5.
		MiCommplatform.setPaidForTest(true);
		send(4, payInfo("300", "001"));
		assertEquals(1, logs("Mi SDK", "uid = ").size());
		assertEquals(List.of("payResult = 6", "payResult = 5"), logs("", "payResult"));
	}

	@Test
	public void homeSdkPayShowsItsResult() {
		// With price 100 the pay goes to the HomeSDK, whose result shows as a toast. The first
		// toast is the unpaid one, the second the paid one.
		send(4, payInfo("100", "001"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		HomeSDK.setPaidForTest(true);
		send(4, payInfo("100", "001"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPayPointStartsNoPayment() {
		// A four-digit pay point starts nothing: no toast and no HomeSDK pay call.
		send(4, payInfo("100", "0001"));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, logs("HomeSDK", "pay").size());
	}

	@Test
	public void loginGoesToTheChannelOfTheLastPay() {
		// Before any pay no channel is chosen, so the login finds none.
		send(0, "");
		assertEquals(List.of("thirdLogin thirdsdk == null"), logs("", "thirdLogin"));

		// After a Xiaomi pay the login goes to Xiaomi. It adds a second uid log but starts no new
		// pay.
		send(4, payInfo("300", "001"));
		send(0, "");
		assertEquals(2, logs("Mi SDK", "uid = ").size());
		assertEquals(1, logs("", "payResult").size());
	}

	@Test
	public void simOperatorGivesThePayChannelType() {
		// payChannelType is 0 before any operator is set.
		assertEquals(0, ThirdXmPay.mThirdXmPay.payChannelType);
		ShadowTelephonyManager sim = shadowOf((TelephonyManager) ThirdXmSdk.mThirdXmSdk.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE));
		// Each operator is paired with the value it must give. 46011 is not one of the known
		// codes, so it gives 0.
		String[] operators = { "46007", "46001", "46003", "46011" };
		int[] types = { 1, 2, 3, 0 };
		for (int i = 0; i < operators.length; i++) {
			sim.setSimOperator(operators[i]);
			assertEquals(operators[i], types[i], ThirdXmSdk.mThirdXmSdk.getImsiCard());
		}
	}
}
