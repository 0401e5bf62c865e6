/*
 * Drives UpgradeUtils' resource init on a real Robolectric activity. Each test starts the game and
 * waits for init to report done. It then arranges files in the download folder or the save data
 * and reruns init, to see which resource and library versions it picks. Init finishes off the test
 * thread, so every start is followed by a polling wait. The assertions show that the built-in
 * assets carry resource and library version 1.
 */
package com.xm.game.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xm.aircraft.mibox.GameActivity;
import com.xm.aircraft.mibox.GameApplication;
import com.xm.aircraft.mibox.SaveManager;
import com.xm.game.utils.ResDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilsTest {
	private GameActivity game;

	@Before
	public void start() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		awaitInit();
	}

	// a new start of the resource init, as GameActivity's
	private void restart() throws Exception {
		// Passing null drops GameActivity as the callback for this rerun.
		UpgradeUtils.setResInitFinishCb(null);
		UpgradeUtils.init(game);
		awaitInit();
	}

	private static void awaitInit() throws Exception {
		// Polls every 50 ms for up to 200 rounds, about 10 seconds. The test fails if init has
		// still not finished.
		for (int i = 0; i < 200 && !UpgradeUtils.isResInitFinish(); i++) {
			Thread.sleep(50);
		}
		assertTrue(UpgradeUtils.isResInitFinish());
	}

	private static File write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// Parent folders are created first, because the download root may not exist yet.
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void newerAssetsEmptyTheDownloadFolder() throws Exception {
		// A stale file sits in the download folder with no newer version beside it. Init must
		// prefer the version-1 assets, clear the flag and delete the file.
		File left = write(UpgradeUtils.getDownloadResRoot() + "/data/old.dat", "old");
		restart();
		assertEquals(1, UpgradeUtils.getAssetsResVer());
		assertFalse(ResDownloader.IsReadDownload);
		assertFalse(left.exists());
	}

	@Test
	public void newerCompleteDownloadIsRead() throws Exception {
		// A version-2 download whose file list is saved counts as complete, so init reads it and
		// keeps it.
		File newer = write(UpgradeUtils.getDownloadResRoot() + "/data/ResVersion.xml", "<ResVersion value=\"2\"/>");
		// saveFileList records what the download folder holds now. fileListCheck shows that a file
		// added afterwards makes the folder invalid.
		assertTrue(UpgradeUtils.saveFileList());
		restart();
		assertEquals(2, UpgradeUtils.getResVer());
		assertTrue(ResDownloader.IsReadDownload);
		assertTrue(newer.exists());
	}

	@Test
	public void libraryDownloadStatus() throws Exception {
		// Here a downloaded library was marked as starting to load but never as loaded. Init falls
		// back to version 1, deletes the library and its version file, and records the failure.
		File lib = write(UpgradeUtils.getDLLibPath(), "so");
		File version = write(UpgradeUtils.getDLLibVersionPath(), "<Version value=\"5\"/>");
		UpgradeUtils.setDlLibFileLoadStatus_Start();
		GameApplication.saveManager = new SaveManager(game);
		restart();
		assertEquals(1, UpgradeUtils.getLibVersion());
		assertFalse(lib.exists());
		assertFalse(version.exists());
		// The status is read through a new SaveManager, so it must have been written to the file,
		// not only held in memory.
		assertEquals(UpgradeUtils.SO_STATUS_LOAD_FAIL, new SaveManager(game).getData("LIB_DL_LOAD_STATUS_TAG", 0));

		// Once the load is marked as succeeded, the version file alone makes init report library
		// version 5.
		write(UpgradeUtils.getDLLibVersionPath(), "<Version value=\"5\"/>");
		UpgradeUtils.setDlLibFileLoadStatus_Succ();
		restart();
		assertEquals(5, UpgradeUtils.getLibVersion());
	}

	@Test
	public void fileListCheck() throws Exception {
		write(UpgradeUtils.getDownloadResRoot() + "/a.dat", "a");
		assertTrue(UpgradeUtils.saveFileList());
		assertTrue(UpgradeUtils.checkSdcardResValid());
		// A single extra file makes the check fail. The folder must match the list exactly, not
		// just contain it.
		write(UpgradeUtils.getDownloadResRoot() + "/b.dat", "b");
		assertFalse(UpgradeUtils.checkSdcardResValid());
	}

	@Test
	public void unzipAssetsFromTheApk() throws Exception {
		// With an apk path that does not exist, UnzipAssets fails and the download folder does not
		// pass the check.
		GameApplication.getInstance().getApplicationInfo().sourceDir = new File(game.getCacheDir(), "none.apk").getPath();
		assertFalse(UpgradeUtils.UnzipAssets());
		assertFalse(UpgradeUtils.checkSdcardResValid());

		File apk = new File(game.getCacheDir(), "game.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		// A minimal apk with one asset and one native library, to see which of them gets
		// extracted.
		for (String name : new String[] { "assets/data/ResVersion.xml", "lib/libgame.so" }) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.getBytes("UTF-8"));
		}
		zip.close();
		GameApplication.getInstance().getApplicationInfo().sourceDir = apk.getPath();

		assertTrue(UpgradeUtils.UnzipAssets());
		assertTrue(new File(UpgradeUtils.getDownloadResRoot(), "data/ResVersion.xml").exists());
		assertFalse(new File(UpgradeUtils.getStorageRoot(), "lib").exists());
		// After extraction the folder passes the file-list check.
		assertTrue(UpgradeUtils.checkSdcardResValid());
	}
}
