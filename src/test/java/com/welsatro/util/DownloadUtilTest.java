/*
 * Checks that when DownloadUtil cannot connect, GEBrowser's progress dialog is dismissed and a
 * failure toast is shown. The activity is only constructed, not created, because the test uses
 * just its downloadDialog field and its context.
 */
package com.welsatro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.ProgressDialog;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.welsatro.ui.GEBrowser;

/** A download that fails closes the browser's progress dialog and says so. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
	@Test
	public void failedDownloadClosesTheDialog() throws Exception {
		GEBrowser browser = Robolectric.buildActivity(GEBrowser.class).get();
		browser.downloadDialog = new ProgressDialog(browser);
		browser.downloadDialog.show();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort(); // nothing listens there once closed
		}
		new DownloadUtil("http://127.0.0.1:" + port + "/client.apk", browser).downloadMcu();
		// Polls for up to 3 s (60 × 50 ms), idling the main looper each time so UI work posted by
		// the download gets to run.
		for (int i = 0; i < 60 && browser.downloadDialog.isShowing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(browser.downloadDialog.isShowing());
		assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
	}
}
