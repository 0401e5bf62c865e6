/*
 * Streams a zip once, in entry order. It writes out only the entries whose names start with the
 * folder plus a slash, recreating their folders under the output path.
 */
package com.xm.game.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class XZip {
	/**
	 * Extracts the entries under folder/ of the zip into outPath, keeping folder/ in their paths.
	 */
	public static void UnZipFolder(String zipFileString, String folderString, String outPathString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		byte[] buffer = new byte[1024];
		while ((zipEntry = inZip.getNextEntry()) != null) {
			String szName = zipEntry.getName();
			// The slash makes the match exact. With folder "assets", "assets/data/ResVersion.xml"
			// is kept, while "assetsx/a" and "lib/libgame.so" are skipped.
			if (!szName.startsWith(folderString + "/")) {
				continue;
			}
			File file = new File(outPathString, szName);
			if (zipEntry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			// Parent folders are made for every file because a zip need not list its directory
			// entries first, or at all.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			int len;
			// read on a ZipInputStream stops at the end of the current entry, so this loop copies
			// one file.
			while ((len = inZip.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
		}
		inZip.close();
	}
}
