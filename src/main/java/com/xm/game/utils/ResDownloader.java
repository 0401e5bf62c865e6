/*
 * Holds one static flag set by the resource init; it starts false.
 */
package com.xm.game.utils;

public class ResDownloader {
	// false when the resources in assets are newer than the downloaded ones
	public static boolean IsReadDownload;
}
