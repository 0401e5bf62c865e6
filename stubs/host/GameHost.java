// Stand-in for the TV device and the game engine: starts GameActivity under Robolectric, sends each
// line "TYPE CONTENT" of the file named by -Dmessages to ThirdXmPayMessage.sendThirdMessgae as the
// engine would, prints the newest toast after each, waits for the version check, then destroys the
// activity. Run with: mvn -q test -Dtest=GameHost -Dmessages=stubs/host/messages.txt
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.xm.aircraft.mibox.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import elsavio.ThirdXmPayMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		Toast toast = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] message = line.trim().split(" ", 2);
			System.out.println("host: message " + line.trim());
			ThirdXmPayMessage.sendThirdMessgae(Integer.parseInt(message[0]), message.length > 1 ? message[1] : "");
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("host: toast " + ShadowToast.getTextOfLatestToast());
			}
		}
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("GameActivity").isEmpty(); i++) {
			Thread.sleep(50);
		}
		game.destroy();
		System.out.println("host: done");
	}
}
