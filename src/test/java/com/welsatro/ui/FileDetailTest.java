/*
 * Opens FileDetail with the exact intent the image manager started, built through
 * FileBrowserTest's static helpers. It checks the name, the image size at each zoom step, delete
 * with its confirmation, and the result returned. Zoom steps by a factor of 1.25 from the file's
 * size, one step each way: 64x32, 80x40 and 100x50 for the 80x40 test images.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.welsatro.ui.FileBrowserTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 13, the image detail, opened from the image manager as the app does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FileDetailTest {
	@After
	public void clean() {
		// The folder is held in FileBrowserTest's static dir, so a fresh instance can clean it.
		new FileBrowserTest().clean();
	}

	static FileDetail detail(Intent intent) {
		return Robolectric.buildActivity(FileDetail.class, intent).setup().get();
	}

	/** Size of the image the detail shows. */
	static String size(FileDetail d) {
		// The image view is taken as the layout's first child.
		ImageView image = (ImageView) ((ViewGroup) d.findViewById(R.id.fileDetailRelativeLayout)).getChildAt(0);
		Bitmap bm = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bm.getWidth() + "x" + bm.getHeight();
	}

	@Test
	public void imageDetailShowsZoomsDeletesAndGoesBack() throws Exception {
		File dir = saveDir(names("cam", 10, ".png"));
		ActivityController<FileBrowser> c = browse(dir);
		FileBrowser b = c.get();
		// Ten files put cam0.png, the oldest, alone on page 2.
		b.findViewById(R.id.brs_nextpage).performClick();
		Intent open = open(b, 0);
		// Paused as the app would be when another activity comes to the front.
		c.pause();
		FileDetail d = detail(open);
		assertEquals("cam0.png", ((TextView) d.findViewById(R.id.fileNameView)).getText().toString());
		assertEquals("80x40", size(d));
		d.findViewById(R.id.bigBtn).performClick();
		assertEquals("100x50", size(d));
		d.findViewById(R.id.smallBtn).performClick();
		assertEquals("80x40", size(d));

		d.findViewById(R.id.brs_delete).performClick();
		answer(false);
		assertTrue(new File(dir, "cam0.png").exists());
		// Answering no keeps the file and the screen open.
		assertFalse(d.isFinishing());
		d.findViewById(R.id.brs_delete).performClick();
		answer(true);
		assertFalse(new File(dir, "cam0.png").exists());
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

		// back in the browser: its page 2 is gone, so it shows page 1 again
		shadowOf(b).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		c.resume();
		assertEquals("1/1", counter(b));

		// Page 1's first cell is the newest file, cam9.png.
		d = detail(open(b, 0));
		assertEquals("cam9.png", ((TextView) d.findViewById(R.id.fileNameView)).getText().toString());
		d.findViewById(R.id.brs_back).performClick();
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// Back finishes with RESULT_OK but deletes nothing.
		assertTrue(new File(dir, "cam9.png").exists());
	}

	@Test
	public void unreadableImageShowsAnErrorAndCloses() throws Exception {
		// A zero-byte jpg that cannot be decoded.
		new File(saveDir(), "shot.jpg").createNewFile(); // a snapshot cut short
		FileDetail d = detail(open(browse(dir).get(), 0));
		assertEquals("无法打开该图片!", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());
	}

	@Test
	public void zoomGoesOneStepOutOrInFromTheStart() throws Exception {
		FileDetail d = detail(open(browse(saveDir("shot.png")).get(), 0));
		View big = d.findViewById(R.id.bigBtn);
		View small = d.findViewById(R.id.smallBtn);
		// From the start, one step down hides the shrink button; two steps up then reach the top
		// and hide the enlarge button.
		small.performClick();
		assertEquals("64x32", size(d));
		assertEquals(View.GONE, small.getVisibility());
		assertEquals(View.VISIBLE, big.getVisibility());
		big.performClick();
		big.performClick();
		assertEquals("100x50", size(d));
		assertEquals(View.GONE, big.getVisibility());
		assertEquals(View.VISIBLE, small.getVisibility());
	}
}
