/*
 * Tracks which game resources and native library the app should use, comparing integer versions
 * read from XML in the APK assets with copies downloaded to storage. init sets the shared Context
 * and starts a low-priority thread that loads the saved download status and the four versions.
 * That thread then either wipes the downloaded resources or sets ResDownloader.IsReadDownload, and
 * finally marks init done and fires the callback. All state is static, so init must run before any
 * path, asset or version method. A downloaded resource folder is trusted only while the MD5 of its
 * current file list matches filedesc.txt written by saveFileList.
 */
package com.xm.game.load;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.xm.aircraft.mibox.GameApplication;
import com.xm.game.third.ThirdSdk;
import com.xm.game.utils.ResDownloader;
import com.xm.game.utils.Utils;
import com.xm.game.utils.XZip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class UpgradeUtils {
	/**
	 * Set only by init; every path and asset helper dereferences it, so calling them before init
	 * throws a NullPointerException.
	 */
	public static Context mContext;
	private static String TAG = "UpgradeManager";

	private static String RES_SAVE_NAME = "/aircraft_new.tmp";
	private static String RES_DIR = "/aircraft_res_new";
	private static String CFG_DIR_NAME = "cfg";
	private static String RES_VERSION_FILE = "data/ResVersion.xml";
	private static String RES_VERSION_TAG = "ResVersion";
	private static String DL_LIB_NAME = "dfj.so";
	private static String APK_LIB_VERSION_FILE = "data/LibVersion.xml";
	private static String DL_LIB_VERSION_FILE = "LibVersion.xml";
	private static String LIB_VERSION_TAG = "Version";

	// 记录动态库下载情况状态
	private static String LIB_DL_LOAD_STATUS_TAG = "LIB_DL_LOAD_STATUS_TAG";

	/**
	 * Each version stays 0 when its XML file is missing or unreadable; getLibVersion may later
	 * overwrite mDlLibVer with -1 or 0.
	 */
	private static int mApkLibVer;
	private static int mDlLibVer;
	/**
	 * Holds one of the SO_STATUS values, loaded from saved data by initDlLibFileLoadStatus.
	 */
	private static int mDlLibFileLoadStatus;
	private static int mDlResVer;
	private static int mAssetsResVer;
	/**
	 * Volatile because the init thread writes it while other threads poll it.
	 */
	private static volatile boolean mIsResInitFinish;
	private static boolean mIsOffLineMode = false;

	public static int SO_STATUS_LOAD_FAIL = -1;
	public static int SO_STATUS_NULL = 0;
	public static int SO_STATUS_LOAD_START = 1;
	public static int SO_STATUS_LOAD_SUCC = 2;
	
	public static boolean ismIsResInitFinish() {
		return mIsResInitFinish;
	}

	private static ResourceInitCallBack initFinishCb;

	public static void init(Context context) {
		mContext = context;
		mIsResInitFinish = false;
		Thread initThread = new Thread(new Runnable() {
			public void run() {
				try {
					Log.d(TAG, "read version");
					initDlLibFileLoadStatus();
					
					mApkLibVer = getApkLibVersion();
					mDlLibVer = getDlLibVersion();
					mDlResVer = getDlResVersion();
					mAssetsResVer = getAssetsResVersion();
					

					Log.d(TAG, "mApkLibVer " + mApkLibVer);
					Log.d(TAG, "mDlLibVer " + mDlLibVer);
					Log.d(TAG, "mDlResVer " + mDlResVer);
					Log.d(TAG, "mAssetsResVer " + mAssetsResVer);
					// Assets win only when they are strictly newer and contain FullResource; e.g.
					// assets 5, download 3 deletes the download folder's contents; equal versions
					// or no FullResource keep the download path active.
					if (IsNewResInAssets() && isFileExistsInAssets("FullResource")) {
						ResDownloader.IsReadDownload = false;
						DelDownload();
					}else{
						ResDownloader.IsReadDownload = true;
					}
					mIsResInitFinish = true;
					if (initFinishCb != null)
						initFinishCb.initFinish();
				} catch (Exception e) {
					Log.d(TAG, e.toString());
					// The flag and callback fire on failure too, so a waiter is never left
					// hanging; the callback runs on this background thread.
					mIsResInitFinish = true;
					if (initFinishCb != null)
						initFinishCb.initFinish();
				}
			}
		});
		initThread.setPriority(Thread.MIN_PRIORITY);
		initThread.start();
	}

	/**
	 * Must be registered before the init thread reaches its end, or initFinish is never called for
	 * this run.
	 */
	public static void setResInitFinishCb(ResourceInitCallBack cb) {
		initFinishCb = cb;
	}

	public static boolean checkResValid() {
		return false;
	}

	public static boolean checkSdcardResValid() {
		return isFileListComplete();
	}

	public static int getDlResVersion() {
		int ver = 0;
		// A folder whose file list no longer matches filedesc.txt reports 0, so any positive
		// assets version counts as newer.
		if (!isFileListComplete())
			return ver;
		try {
			ver = getIntFromXml(getDownloadResRoot() + "/"
					+ RES_VERSION_FILE, RES_VERSION_TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}

	public static int getAssetsResVersion() {
		int ver = 0;
		try {
			InputStream is = getFileInAssets(RES_VERSION_FILE);
			if (is != null) {
				ver = getIntFromXml(is, RES_VERSION_TAG);
				is.close();
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return ver;
	}

	public static int getIntFromXml(String file_name, String tag)
			throws Exception {
		int ret = 0;
		// A missing file throws here; callers catch it and keep version 0.
		InputStream fis = new FileInputStream(new File(file_name));
		if (fis != null) {
			try {
				ret = getIntFromXml(fis, tag);
			} finally {
				fis.close();
			}
		}
		return ret;
	}

	/**
	 * Scans the whole document and keeps the first attribute of the last element named tag, e.g.
	 * <ResVersion v="12"/> gives 12; no such element gives 0, and a non-numeric or missing
	 * attribute throws.
	 */
	public static int getIntFromXml(InputStream is, String tag)
			throws Exception {
		int ret = 0;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(is, "UTF-8");

		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_TAG:
				if (tag.equals(pullParser.getName())) {
					ret = Integer.valueOf(pullParser.getAttributeValue(0));
				}

				break;
			}
			event = pullParser.next();
		}
		return ret;
	}
	
	
	/**
	 * 获取当前下载状态
	 */
	private static void initDlLibFileLoadStatus(){
		// No saved record yields 0, which equals SO_STATUS_NULL.
		mDlLibFileLoadStatus = GameApplication.saveManager.getData(LIB_DL_LOAD_STATUS_TAG, 0);
	}
	
	/**
	 * 设置下载中状态
	 */
	public static void setDlLibFileLoadStatus_Start(){
		// Each status setter writes to file at once, so a crash mid-download leaves LOAD_START on
		// disk for getLibVersion to detect next launch.
		GameApplication.saveManager.updateData(LIB_DL_LOAD_STATUS_TAG, SO_STATUS_LOAD_START);
		GameApplication.saveManager.writeDataToFile();
	}
	
	/**
	 * 设置下载成功状态
	 */
	public static void setDlLibFileLoadStatus_Succ(){
		GameApplication.saveManager.updateData(LIB_DL_LOAD_STATUS_TAG, SO_STATUS_LOAD_SUCC);
		GameApplication.saveManager.writeDataToFile();
	}
	
	/**
	 * 设置下载失败状态
	 */
	public static void setDlLibFileLoadStatus_Fail(){
		GameApplication.saveManager.updateData(LIB_DL_LOAD_STATUS_TAG, SO_STATUS_LOAD_FAIL);
		GameApplication.saveManager.writeDataToFile();
	}

	/**
	 * Only a recorded successful download lets the downloaded version compete; e.g. apk 3,
	 * download 5 with status SUCC gives 5, while any other status returns the APK version and
	 * forces mDlLibVer to -1 or 0, which also steers isLoadLibInAssets.
	 */
	public static int getLibVersion() {
		
		
		
		if(mDlLibFileLoadStatus == SO_STATUS_LOAD_FAIL){
			mDlLibVer = -1;
			return mApkLibVer;
		}
		else if(mDlLibFileLoadStatus == SO_STATUS_NULL){
			mDlLibVer = 0;
			return mApkLibVer;
		}
		else if(mDlLibFileLoadStatus == SO_STATUS_LOAD_START){
			// 上次下载未完成，删除残留的动态库
			rmFile(getDLLibPath());
			// Both the library and its version file go, so a half-written pair is never read as
			// valid later.
			rmFile(getDLLibVersionPath());
			mDlLibVer = -1;
			setDlLibFileLoadStatus_Fail();
			return mApkLibVer;
		}
		
		return Math.max(mApkLibVer, mDlLibVer);
	}
	
	public static boolean isLoadLibInAssets(){
		// Ties go to the APK copy.
		return mApkLibVer >= mDlLibVer;
	}

	private static int getApkLibVersion() {
		int ver = 0;
		try {
			InputStream is = getFileInAssets(APK_LIB_VERSION_FILE);
			ver = getIntFromXml(is, LIB_VERSION_TAG);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}

	private static int getDlLibVersion() {
		int ver = 0;
		try {
			Log.e("xmaircraft","getDlLibVersion path "+getDLLibVersionPath());
			ver = getIntFromXml(getDLLibVersionPath(), LIB_VERSION_TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}

	public static void resetDlLibVersion() {
		// Rereads the version file from disk, e.g. after a new library has been written.
		mDlLibVer = getDlLibVersion();
	}

	// 获取动态库名字(绝对路径)
	public static String getDLLibPath() {
		return mContext.getFilesDir() + "/" + DL_LIB_NAME;
	}

	// 获取动态库所在目录(绝对路径)
	public static String getDLLibRoot() {
		return mContext.getFilesDir().getAbsolutePath();
	}

	// 获取动态库版本文件名字
	public static String getDLLibVersionPath() {
		return mContext.getFilesDir() + "/" + DL_LIB_VERSION_FILE;
	}

	/*
	 * src 动态库名字(绝对路径)
	 */
	static boolean makeLibFile(String src) {
		// Returns true once the chmod process for the library path is started; an IOException from
		// starting it gives false.
		String out = getDLLibPath();
		boolean ret = false;
		try {
			chmod(out);
			ret = true;
		} catch (IOException e) {
			Log.d(TAG, e.toString());
		}
		return ret;
	}

	// 获取sdcard下可写位置
	static String getStorageRoot() {
		String path;
		// External storage is used only when the channel is not "2500", Utils.isPhone() is
		// nonzero, and the card is mounted and writable; otherwise the app's internal files
		// directory is used.
		if (!ThirdSdk.getChannelId().equals("2500") && Utils.isPhone() != 0) {
			File dir = null;
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				dir = Environment.getExternalStorageDirectory();
			}
			if (dir != null && dir.canWrite()) {
				path = dir.getAbsolutePath();
			} else {
				path = mContext.getFilesDir().getAbsolutePath();
			}
		} else {
			path = mContext.getFilesDir().getAbsolutePath();
		}
		Log.d(TAG, path);
		return path;
	}

	public static String getDownloadResRoot() {
		String path = null;
		String mChannelId = ThirdSdk.getChannelId();
		// Empty or "0" channel gives no suffix; channel "7" gives <root>/aircraft_res_new7.
		if (mChannelId.length() == 0)
			path = getStorageRoot() + RES_DIR;
		else if (mChannelId.equals("0"))
			path = getStorageRoot() + RES_DIR;
		else
			path = getStorageRoot() + RES_DIR + mChannelId ;
		return path;
	}

	public static String getDownloadTempName(int type) {
		String mChannelId = ThirdSdk.getChannelId();
		// E.g. channel "7" and type 1 give <root>/aircraft_new.tmp7_1.
		return getStorageRoot() + RES_SAVE_NAME + mChannelId + "_" + type;
	}

	public static boolean saveFileList() {
		ArrayList<String> info = new ArrayList<String>();
		refreshFileList(info, getDownloadResRoot());
		String info_file = getDownloadResRoot() + "/filedesc.txt";
		// The descriptor itself is dropped so the list is the same before and after it is written,
		// keeping isFileListComplete consistent.
		info.remove(info_file);
		// Stored as List.toString, e.g. "[/a, /b]"; only paths are recorded, not file contents.
		String info_str = info.toString();
		File f = new File(info_file);
		try {
			f.createNewFile();
			FileWriter fw = new FileWriter(f);
			fw.write(info_str);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private static boolean isFileListComplete() {
		String info_file = getDownloadResRoot() + "/filedesc.txt";
		File f = new File(info_file);
		if (!f.exists())
			return false;
		ArrayList<String> info = new ArrayList<String>();
		refreshFileList(info, getDownloadResRoot());
		info.remove(info_file);
		String info_str = info.toString();
		String md5_1 = getStringMD5(info_str);
		String md5_2 = getFileMD5(f);
		// Equal only when the same files are found in the same listing order as when saveFileList
		// ran.
		return md5_1.equals(md5_2);
	}

	// 递归收集文件列表，跳过cfg目录
	private static void refreshFileList(ArrayList<String> filelist, String strPath) {
		File dir = new File(strPath);
		File[] files = dir.listFiles();
		// listFiles returns null for a missing path or non-directory, which ends that branch.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Directories named cfg are skipped at every depth, so their files can change
				// without breaking the completeness check.
				if (files[i].getName().compareTo(CFG_DIR_NAME) != 0)
					refreshFileList(filelist, files[i].getAbsolutePath());
			} else {
				filelist.add(files[i].getAbsolutePath());
			}
		}
	}

	private static String getFileMD5(File file) {
		MessageDigest messagedigest = null;
		FileInputStream in;
		if (file.isFile()) {
			byte[] buffer = new byte[1024];
			int len;
			try {
				messagedigest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					messagedigest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Hex without leading zeros; both MD5 helpers format the same way, so comparisons stay
			// consistent.
			BigInteger bigInt = new BigInteger(1, messagedigest.digest());
			return bigInt.toString(16);
		}
		return null;
	}

	private static String getStringMD5(String string) {
		MessageDigest messagedigest = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		BigInteger bigInt = new BigInteger(1, messagedigest.digest());
		return bigInt.toString(16);
	}

	static void chmod(String filename) throws IOException {
		String cmd = "chmod 777 " + filename;
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(cmd);
	}

	static void rmFile(String file_path) {
		File file = new File(file_path);
		// Directories and missing paths are ignored.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	public static InputStream getFileInAssets(String file) {
		InputStream is = null;
		try {
			is = mContext.getResources().getAssets().open(file);
		} catch (Exception e) {
		}
		return is;
	}

	public static boolean isFileExistsInAssets(String file) {
		boolean ret = false;
		try {
			// Opening and closing the stream is the existence test; any failure means absent.
			mContext.getResources().getAssets().open(file).close();
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	public static long getFileLength(String file_path) {
		File file = new File(file_path);
		if (file.exists() && file.isFile())
			return file.length();
		return 0;
	}

	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			File myFilePath = new File(folderPath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the directory but keeps it; returns true only if at least one subdirectory was
	 * removed, false for a missing path or a plain file.
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Subfolder contents are cleared before the folder itself, since File.delete
				// removes only empty directories.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}

	public static boolean DelDownload() {
		String path;
		path = getDownloadResRoot();
		return delAllFile(path);
	}

	static void mvFolder(String src, String Dest) throws IOException {
		// Clearing the destination first lets mv rename src to it rather than nest src inside an
		// existing folder.
		delFolder(Dest);
		String cmd = "mv " + src + " " + Dest;
		Runtime runtime = Runtime.getRuntime();
		// exec returns without waiting for the move to finish.
		runtime.exec(cmd);
	}

	public static boolean UnzipAssets() {

		try {
			Log.d(TAG, "start unzip");
			// Extracts the APK's assets entries under the storage root, giving <root>/assets,
			// which is then moved to the download folder.
			XZip.UnZipFolder(Utils.getAppPath(), "assets", getStorageRoot());

			Log.d(TAG, "unzip success");
			mvFolder(getStorageRoot() + "/assets", getDownloadResRoot());
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return false;
		}

		try {
			// Gives the asynchronous mv time to finish, so saveFileList lists the moved files
			// rather than a partial folder.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		saveFileList();
		return true;
	}

	static void copyFile(Context context, String src, String dest)
			throws IOException {
		FileInputStream fis = new FileInputStream(src);
		FileOutputStream fos = context.openFileOutput(dest,
				Context.MODE_PRIVATE);
		byte[] buf = new byte[fis.available()];
		fis.read(buf);
		fos.write(buf);
		fis.close();
		fos.close();
	}

	public static int getDlResVer() {
		return mDlResVer;
	}

	public static int getAssetsResVer() {
		return mAssetsResVer;
	}

	public static int getResVer() {

		// Without FullResource in assets, only the downloaded version counts; e.g. download 4,
		// assets 6 gives 4 here, but 6 when FullResource exists.
		if (!isFileExistsInAssets("FullResource")) {
			return mDlResVer;
		}

		return mDlResVer > mAssetsResVer ? mDlResVer : mAssetsResVer;
	}

	public static boolean isResInitFinish() {
		return mIsResInitFinish;
	}

	public static boolean IsNewResInAssets() {
		return mAssetsResVer > mDlResVer;
	}

	public static int getIsOffLineMode() {
		// Reported as 1 or 0 rather than a boolean.
		return mIsOffLineMode ? 1 : 0;
	}

	public static void setIsOffLineMode(boolean isOffLineMode) {
		mIsOffLineMode = isOffLineMode;
	}
}
