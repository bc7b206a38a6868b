package com.welsatro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.PortalServer;
import stubs.RtspServer;

/**
 * Jobs 8, 10 and 11 with issue 9's run: login through the portal stand-in, a camera opened from
 * its page, the four RTSP steps against the RTSP stand-in, RTP, PTZ commands that the PTZ
 * stand-in prints, a recorded clip that the image manager lists and RecordPlayer replays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GEPlayerTest {

	/** Runs the main looper until done holds or ms have passed; whether it holds. */
	static boolean await(long ms, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
		}
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void answer(String message, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage());
		d.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The surface's callbacks, as the system calls them when the window's surface comes and goes. */
	static void surface(SurfaceView view, boolean created) {
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			if (created)
				cb.surfaceCreated(view.getHolder());
			else
				cb.surfaceDestroyed(view.getHolder());
		}
	}

	static File clip(File dir) {
		File[] f = dir.listFiles((d, n) -> n.endsWith(".3gp"));
		return f.length == 1 ? f[0] : null;
	}

	static boolean gstRunning() {
		return ProcessHandle.current().children()
				.anyMatch(h -> h.info().command().orElse("").contains("gst-launch"));
	}

	@Test
	public void cameraFromPortalPlaysRecordsAndSteers() throws Exception {
		File dir = new File("/sdcard/megaeye-t3-" + System.nanoTime());
		dir.mkdirs();
		int ptzPort;
		try (DatagramSocket s = new DatagramSocket(0)) {
			ptzPort = s.getLocalPort();
		}
		// the PTZ stand-in started as the README says
		Process ptz = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				"stubs.PtzServer", String.valueOf(ptzPort)).redirectErrorStream(true).start();
		InputStream ptzOut = ptz.getInputStream();
		StringBuilder printed = new StringBuilder();
		BooleanSupplier ptzPrinted = () -> {
			try {
				while (ptzOut.available() > 0)
					printed.append((char) ptzOut.read());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return printed.toString().contains("ZOOM_IN");
		};
		RtspServer rtsp = RtspServer.start(0);
		PortalServer portal = PortalServer.start(0, "127.0.0.1:" + rtsp.getPort(), "127.0.0.1:" + ptzPort);
		GEPlayer[] player = new GEPlayer[1];
		try {
			GEBrowser browser = GEBrowserTest.login(portal, dir);
			ActivityController<GEPlayer> c = Robolectric.buildActivity(GEPlayer.class,
					GEBrowserTest.clickCamera(browser)).setup();
			GEPlayer p = player[0] = c.get();
			// the decoder stand-in refuses its licence; cancel keeps playing without pictures
			answer("解码库初始化失败,请退出重试!", AlertDialog.BUTTON_NEGATIVE);
			assertEquals("大门口", ((TextView) p.findViewById(R.id.player_puname)).getText().toString());

			SurfaceView video = (SurfaceView) ((ViewGroup) p.findViewById(R.id.RelativeLayout01)).getChildAt(0);
			surface(video, true); // its drawing thread starts the RTSP client
			assertTrue(await(5000, () -> shown(p, R.id.alertstep4)));
			assertTrue(shown(p, R.id.alertstep1) && shown(p, R.id.alertstep2) && shown(p, R.id.alertstep3));
			p.findViewById(R.id.player_vidicon).performClick(); // record
			p.findViewById(R.id.player_camera).performClick(); // snapshot: waits for a drawn frame
			assertTrue("RTP", await(5000, () -> p.ResultData != null && !p.ResultData.isEmpty()));

			p.findViewById(R.id.player_ptzcontrol).performClick();
			p.findViewById(R.id.ptz_up).performClick();
			p.findViewById(R.id.ptz_pull).performClick();
			assertTrue(printed.toString(), await(3000, ptzPrinted));
			assertTrue(printed.toString(), printed.toString().contains(
					"UP camera=35010000001-1 step=2\nZOOM_IN camera=35010000001-1 step=2"));

			// frames go into a clip from the first key frame on; stop, and the file is closed
			assertTrue(await(6000, () -> clip(dir) != null));
			await(1000, () -> false);
			p.findViewById(R.id.player_vidiconning).performClick();
			File clip = clip(dir);
			assertTrue(clip.getName(), clip.getName().matches("大门口\\d{17}\\.3gp"));
			assertTrue(await(3000, () -> new String(read(clip)).contains("moov")));

			p.findViewById(R.id.player_pause).performClick();
			assertTrue(shown(p, R.id.alertstep5) && shown(p, R.id.player_play));
			p.findViewById(R.id.player_play).performClick();
			assertFalse(shown(p, R.id.alertstep5));

			View close = p.findViewById(R.id.player_close);
			p.findViewById(R.id.player_fullscreen).performClick();
			assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, p.findViewById(R.id.RelativeLayout01).getLayoutParams().width);
			assertFalse(close.isEnabled());
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 300, 0));
			assertTrue(close.isEnabled());
			assertEquals(480, p.findViewById(R.id.RelativeLayout01).getLayoutParams().width);

			String timer = ((TextView) p.findViewById(R.id.player_timer)).getText().toString();
			assertTrue(timer, timer.matches("00:00:[0-5][0-9]\\s*") && !timer.startsWith("00:00:00"));

			close.performClick();
			answer("您确定退出视频播放", AlertDialog.BUTTON_NEGATIVE);
			assertFalse(p.isFinishing());
			p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			answer("您确定退出视频播放", AlertDialog.BUTTON_POSITIVE);
			assertTrue(p.isFinishing());
			assertEquals(10, shadowOf(p).getResultCode());
			surface(video, false);
			c.pause().stop().destroy();
			assertTrue("the session ends: TEARDOWN", await(3000, () -> !gstRunning()));
			// no decoded frame was ever drawn, so the snapshot was never taken
			assertArrayEquals(new String[] { clip.getName() }, dir.list());

			// the image manager lists the clip; RecordPlayer replays it
			browser.findViewById(R.id.brs_image).performClick();
			FileBrowser files = Robolectric.buildActivity(FileBrowser.class,
					shadowOf(browser).getNextStartedActivity()).setup().get();
			Intent replay = FileBrowserTest.open(files, 0);
			assertEquals(RecordPlayer.class.getName(), replay.getComponent().getClassName());
			assertEquals(clip.getName(), replay.getStringExtra("file_name"));
			ActivityController<RecordPlayer> r = Robolectric.buildActivity(RecordPlayer.class, replay).setup();
			ImageView screen = r.get().findViewById(R.id.recordplayer);
			assertTrue("decoded frame shown", await(3000, () -> screen.getDrawable() != null));
			r.get().findViewById(R.id.recordplayer_close).performClick();
			r.pause().stop().destroy();
		} finally {
			if (player[0] != null && !player[0].isFinishing())
				player[0].closeGEPlayer(); // frees UDP 4426/4427 for the next test
			portal.close();
			rtsp.close();
			ptz.destroy();
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	@Test
	public void closesWhenTheServerCannotBeReached() throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		AppRun.install();
		ActivityController<GEPlayer> c = Robolectric.buildActivity(GEPlayer.class,
				new Intent().putExtra("rtspStr", "rtsp://127.0.0.1:" + closed + "/cam?PuProperty=0&PuName=gate")).setup();
		GEPlayer p = c.get();
		answer("解码库初始化失败,请退出重试!", AlertDialog.BUTTON_NEGATIVE);
		await(500, () -> false); // nothing arrives on the RTP port
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("您确定退出视频播放", AlertDialog.BUTTON_POSITIVE);
		assertTrue(p.isFinishing());
		c.pause().stop().destroy();
	}

	/** Issue 19: a stream URL shorter than 30 characters, without path and PuProperty, opens the player
	 *  (PTZ off); resumed while its RTSP client still waits for an answer, it connects anew. */
	@Test
	public void resumesWhileTheServerIsSilent() throws Exception {
		AppRun.install();
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			ActivityController<GEPlayer> c = Robolectric.buildActivity(GEPlayer.class,
					new Intent().putExtra("rtspStr", "rtsp://127.0.0.1:" + silent.getLocalPort())).setup();
			GEPlayer p = c.get();
			try (Socket one = silent.accept()) {
				answer("解码库初始化失败,请退出重试!", AlertDialog.BUTTON_NEGATIVE);
				assertFalse(shown(p, R.id.player_ptzcontrol));
				ViewGroup box = p.findViewById(R.id.RelativeLayout01);
				SurfaceView first = (SurfaceView) box.getChildAt(0);
				surface(first, true);
				String asked = new BufferedReader(new InputStreamReader(one.getInputStream())).readLine();
				assertTrue(asked, asked.startsWith("OPTIONS"));
				Thread waiting = p.tcpClient;
				c.pause().resume();
				surface(first, false);
				SurfaceView second = (SurfaceView) box.getChildAt(0);
				surface(second, true);
				// the waiting client closes at once, not after its 5 s read timeout
				assertTrue(await(2000, () -> p.tcpClient != waiting));
				silent.accept().close(); // the new client's connection
				surface(second, false);
				p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				answer("您确定退出视频播放", AlertDialog.BUTTON_POSITIVE);
			} finally {
				if (!p.isFinishing())
					p.closeGEPlayer();
				c.pause().stop().destroy();
			}
		}
	}

	static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
