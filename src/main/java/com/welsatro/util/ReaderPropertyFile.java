/*
 * Loads a properties resource once per instance and serves its values as trimmed ints.
 */
package com.welsatro.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** 读取布局配置文件 layout.properties: 各界面控件按设计屏幕尺寸给出的位置与宽高 */
public class ReaderPropertyFile {
	private Properties properties = new Properties();

	public ReaderPropertyFile() {
		InputStream in = ReaderPropertyFile.class.getResourceAsStream("layout.properties");
		try {
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getIntValue(String key) {
		// A missing key throws NullPointerException from trim; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(properties.getProperty(key).trim());
	}
}
