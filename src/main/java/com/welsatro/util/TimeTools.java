/*
 * Formats the current local time as fourteen digits, year to second, with a new formatter each
 * call.
 */
package com.welsatro.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTools {
	/** 文件名用的时间戳, 如 20240131235959 */
	public static String getTimestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
