/*
 * Reports external storage mount state and free bytes.
 */
package com.welsatro.util;

import android.os.Environment;
import android.os.StatFs;

public class SystemInfUtil {
	/** 存储卡是否已挂载 */
	public static boolean isSDExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 存储卡剩余空间, 单位字节 */
	public static long getFreeStorage() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Cast before multiplying so the int product cannot overflow: 1,000,000 blocks of 4096
		// bytes exceed int range.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
