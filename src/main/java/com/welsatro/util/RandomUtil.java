/*
 * Zero-padded three-digit random strings from one shared Random: 7 becomes 007.
 */
package com.welsatro.util;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random();

	/** 三位随机数字, 000 到 999 */
	public static String getRandomNum3bit() {
		return String.format("%03d", random.nextInt(1000));
	}
}
