/*
 * data starts as a 1024-byte array. GameActivity reads bytes 4 to 12 of it directly.
 */
package com.xm.version;

/**
 * One frame: its bytes, header included, and how many of them count.
 */
public class Nets {
	public byte[] data = new byte[1024];
	public int length;
}
