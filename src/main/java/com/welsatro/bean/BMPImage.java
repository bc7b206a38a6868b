/*
 * Builds the 54-byte header of an uncompressed 24-bit BMP sized for width times height times three
 * pixel bytes.
 */
package com.welsatro.bean;

/** 24位BMP文件头(54字节), 放在解码出的位图数据之前 */
public class BMPImage {
	private byte[] header = new byte[54];

	public BMPImage(int width, int height) {
		int imageSize = width * height * 3;
		header[0] = 'B';
		header[1] = 'M';
		putInt(2, 54 + imageSize); // 文件大小
		putInt(10, 54); // 位图数据偏移
		putInt(14, 40); // 信息头大小
		putInt(18, width);
		putInt(22, height);
		header[26] = 1; // 平面数
		header[28] = 24; // 每像素位数
		putInt(34, imageSize);
	}

	/**
	 * Writes value little-endian, as BMP requires: 54 becomes 36 00 00 00.
	 */
	private void putInt(int offset, int value) {
		for (int i = 0; i < 4; i++) {
			header[offset + i] = (byte) (value >> (8 * i));
		}
	}

	public byte[] getByte() {
		return header;
	}
}
