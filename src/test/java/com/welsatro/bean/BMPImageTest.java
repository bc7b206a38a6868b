package com.welsatro.bean;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The BMP header put before a decoded frame's pixels makes a bitmap BitmapFactory reads at the frame's size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BMPImageTest {
	@Test
	public void headerAndPixelsMakeBitmap() {
		byte[] header = new BMPImage(320, 240).getByte();
		byte[] file = Arrays.copyOf(header, header.length + 320 * 240 * 3);
		for (int i = header.length; i < file.length; i += 3) { // blue, green, red
			file[i] = 0x10;
			file[i + 1] = 0x20;
			file[i + 2] = 0x30;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(file, 0, file.length);
		assertEquals(320, bitmap.getWidth());
		assertEquals(240, bitmap.getHeight());
		assertEquals(0xFF302010, bitmap.getPixel(160, 120));
	}
}
