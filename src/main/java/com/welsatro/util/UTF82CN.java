/*
 * Turns percent-style hex escapes into a UTF-8 string. uniteBytes joins two hex-digit characters
 * into one byte.
 */
package com.welsatro.util;

import java.io.UnsupportedEncodingException;

public class UTF82CN {
	public static String HexString2String(String src) {
		// Reads fixed three-character groups and skips the first character of each, so "%41%42"
		// gives the bytes 0x41 and 0x42, which is "AB". Trailing characters that do not fill a
		// group are dropped.
		byte[] ret = new byte[src.length() / 3];
		byte[] tmp = src.getBytes();
		for (int i = 0; i < src.length() / 3; i++) {
			ret[i] = uniteBytes(tmp[i * 3 + 1], tmp[i * 3 + 2]);
		}
		String rst = null;
		try {
			rst = new String(ret, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rst;
	}

	public static byte uniteBytes(byte src0, byte src1) {
		// Each character is parsed as one hex digit, and a non-hex character throws
		// NumberFormatException. 'A' and 'B' give 0xA0 ^ 0x0B = 0xAB.
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		_b0 = (byte)(_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (_b0 ^ _b1);
		return ret;
	}

	public static String hexString2String(String src) {
		// Each input character yields at most one byte, so src.length() is an upper bound. Only
		// the first i bytes are copied out.
		byte[] ret = new byte[src.length()];
		int i = 0;
		for (int j = 0; j < src.length(); j++) {
			if (src.charAt(j) == '%') {
				byte firstByte = (byte) src.charAt(j + 1);
				byte secondByte = (byte) src.charAt(j + 2);
				byte temp = uniteBytes(firstByte, secondByte);
				ret[i] = temp;
				j = j + 2;
				i++;
			} else {
				ret[i] = (byte) src.charAt(j);
				i++;
			}
		}
		byte[] dst = new byte[i];
		System.arraycopy(ret, 0, dst, 0, i);
		String dest = null;
		try {
			dest = new String(dst, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dest;
	}
}
