package com.welsatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welsatro.bean.SettingBean;
import com.welsatro.util.PropertyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

import stubs.PortalServer;

/** Job 7: the portal browser, reached by an account login against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GEBrowserTest {

	/** Saves the portal as server address (as the Setting screen does) and saveDir as image path,
	 *  logs in with LoginGE's account button and opens the GEBrowser it asks for. */
	static GEBrowser login(PortalServer portal, File saveDir) throws Exception {
		AppRun.install();
		PropertyUtil util = new PropertyUtil();
		SettingBean bean = util.getProperties(RuntimeEnvironment.getApplication());
		bean.setServerAdd("http://127.0.0.1:" + portal.getPort() + "/MSP/LoginPortal.do");
		bean.setImageSaveAdd(saveDir.getPath());
		bean.setPrompt(true);
		util.setProperties(RuntimeEnvironment.getApplication(), bean);
		LoginGE login = Robolectric.buildActivity(LoginGE.class).setup().get();
		login.findViewById(R.id.login_acclogin).performClick();
		return Robolectric.buildActivity(GEBrowser.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Does what the WebView would: fetches the page the browser shows and clicks its first camera
	 *  link; returns the activity the browser starts. */
	static Intent clickCamera(GEBrowser browser) throws Exception {
		WebView web = browser.findViewById(R.id.brs_webView);
		String page = shadowOf(web).getLastLoadedUrl();
		String html;
		try (InputStream in = new URI(page).toURL().openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"(VideoPlay.do[^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		String href = new URI(page).resolve(link.group(1)).toString();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href));
		return next(browser);
	}

	/** The activity a starts within 3 s (the browser fetches a link's page on a worker thread). */
	static Intent next(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		GEPlayerTest.await(3000, () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Issue 19: with no URL given the browser encodes the saved password; a link's page is fetched
	 *  while the UI thread stays free; each pause ends the progress thread that onResume started. */
	@Test
	public void fetchesOffTheUiThread() throws Exception {
		AppRun.install();
		PropertyUtil util = new PropertyUtil();
		SettingBean bean = util.getProperties(RuntimeEnvironment.getApplication());
		bean.setPassword("p&w");
		util.setProperties(RuntimeEnvironment.getApplication(), bean);
		CountDownLatch free = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", ex -> { // answers only once the test has gone on
			try {
				if (free.await(3, TimeUnit.SECONDS)) {
					byte[] page = "<meta content=\"0;url=rtsp://127.0.0.1:1/cam?PuName=x\">".getBytes();
					ex.sendResponseHeaders(200, page.length);
					ex.getResponseBody().write(page);
				}
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		slow.start();
		try {
			ActivityController<GEBrowser> c = Robolectric.buildActivity(GEBrowser.class).setup();
			GEBrowser b = c.get();
			WebView web = b.findViewById(R.id.brs_webView);
			assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("&Password=p%26w&"));
			String link = "http://127.0.0.1:" + slow.getAddress().getPort() + "/MSP/VideoPlay.do";
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			assertTrue(b.loadingDialog.isShowing());
			free.countDown();
			assertEquals("rtsp://127.0.0.1:1/cam?PuName=x", next(b).getStringExtra("rtspStr"));

			Thread first = b.showProgressBarThread;
			c.pause().resume();
			first.join(1000);
			assertFalse(first.isAlive());
			c.pause().stop().destroy();
		} finally {
			slow.stop(0);
		}
	}

	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void portalCameraLinkOpensPlayer() throws Exception {
		File dir = new File("/sdcard/megaeye-t3-" + System.nanoTime());
		dir.mkdirs();
		PortalServer portal = PortalServer.start(0, "127.0.0.1:8554", "127.0.0.1:5060");
		try {
			GEBrowser b = login(portal, dir);
			// camera 1's play page (VideoPlay.do) points at the relative VideoRtspPlay.jsp,
			// whose content carries the rtsp link
			Intent play = clickCamera(b);
			assertEquals(GEPlayer.class.getName(), play.getComponent().getClassName());
			String rtsp = play.getStringExtra("rtspStr");
			assertTrue(rtsp, rtsp.startsWith("rtsp://127.0.0.1:8554/35010000001-1?PuId-ChannelNo=35010000001-1&PuName="));

			// a clicked rtsp:// link goes to the player as it is
			WebView web = b.findViewById(R.id.brs_webView);
			String link = "rtsp://127.0.0.1:8554/cam?PuName=x";
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			assertEquals(link, shadowOf(b).getNextStartedActivity().getStringExtra("rtspStr"));

			b.findViewById(R.id.brs_image).performClick();
			assertEquals(FileBrowser.class.getName(), started(b));
			b.findViewById(R.id.brs_setting).performClick();
			assertEquals(Setting.class.getName(), started(b));
			b.findViewById(R.id.brs_close).performClick();
			assertTrue(b.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		} finally {
			portal.close();
			dir.delete();
		}
	}
}
