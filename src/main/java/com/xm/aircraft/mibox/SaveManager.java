/*
 * Holds int values as strings in a Properties map, which the constructor fills from the save file
 * if one exists. updateData changes only memory. Nothing reaches the disk until writeDataToFile
 * rewrites the file.
 */
package com.xm.aircraft.mibox;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Int values by key, saved to a file in the app's files folder and read back when created.
 */
public class SaveManager {
	private static String SAVE_FILE = "savedata.properties";
	private File mFile;
	private Properties mData = new Properties();

	public SaveManager(Context context) {
		mFile = new File(context.getFilesDir(), SAVE_FILE);
		if (mFile.exists()) {
			try {
				FileInputStream in = new FileInputStream(mFile);
				mData.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getData(String key, int def) {
		String value = mData.getProperty(key);
		// A stored value that is not an int throws NumberFormatException here instead of returning
		// def.
		return value == null ? def : Integer.parseInt(value);
	}

	public void updateData(String key, int value) {
		mData.setProperty(key, Integer.toString(value));
	}

	public void writeDataToFile() {
		try {
			// The file is rewritten whole from every key held in memory.
			FileOutputStream out = new FileOutputStream(mFile);
			mData.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
