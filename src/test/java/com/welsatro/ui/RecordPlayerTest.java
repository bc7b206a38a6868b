/*
 * Records a short clip through the live player's packet thread into a temporary folder, then opens
 * it from the file browser in RecordPlayer and drives replay, pause, resume and back. The recorder
 * and the browser helpers share the folder from FileBrowserTest.saveDir, and the finally block
 * empties and removes it whatever the outcome.
 */
package com.welsatro.ui;

import static com.welsatro.ui.GEPlayerTest.await;
import static com.welsatro.ui.GEPlayerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.welsatro.bean.ResultData;
import com.welsatro.bean.SettingBean;
import com.welsatro.util.socket.GEPlayerMulticastPacketThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Job 14: a clip as the live player records it, opened from the image manager, replayed, paused, closed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RecordPlayerTest {

	@Test
	public void replaysRecordedClipWithPauseAndBack() throws Exception {
		File dir = FileBrowserTest.saveDir();
		try {
			// the recorder of the live player: a key frame and 60 P frames (2 s of replay)
			GEPlayer live = new GEPlayer();
			live.settingBean = SettingBean.getInstance();
			live.settingBean.setImageSaveAdd(dir.getPath());
			live.puName4File = "gate";
			Map<Object, Object> rtp = new HashMap<>();
			byte[][] key = { { 0x67, 0x42, 0, 0x1e }, { 0x68, (byte) 0xce, 0x38, (byte) 0x80 }, { 0x65, (byte) 0x88, 0x21 } };
			for (int seq = 1; seq <= 64; seq++) {
				byte[] nal = seq <= 3 ? key[seq - 1] : new byte[] { 0x41, (byte) 0x9a, (byte) seq };
				// The third argument gives the three key-frame units timestamp 1, so they form one
				// frame (seq 3: max(1, 1) = 1); each later unit gets its own timestamp, seq minus
				// 2.
				rtp.put(seq, new ResultData(nal.length, (char) 96, Math.max(1, seq - 2), 1, nal, 1, 1, seq, 100, 0));
			}
			GEPlayerMulticastPacketThread recorder = new GEPlayerMulticastPacketThread(live);
			live.vidiconFlag = 1;
			// Each call takes a frame out of the map. The loop stops with two packets left, so the
			// stop call below still has a frame to close the clip on.
			while (rtp.size() > 2)
				recorder.ParseRtp(rtp);
			live.vidiconFlag = 2;
			recorder.ParseRtp(rtp);

			Intent open = FileBrowserTest.open(FileBrowserTest.browse(dir).get(), 0);
			assertEquals(RecordPlayer.class.getName(), open.getComponent().getClassName());
			ActivityController<RecordPlayer> c = Robolectric.buildActivity(RecordPlayer.class, open).setup();
			RecordPlayer p = c.get();
			ImageView screen = p.findViewById(R.id.recordplayer);
			// Polls for up to 2000 ms until a decoded frame has been drawn into the view.
			assertTrue("first frame", await(2000, () -> screen.getDrawable() != null));

			p.findViewById(R.id.recordplayer_pause).performClick();
			assertTrue(shown(p, R.id.recordplay_pausealert) && shown(p, R.id.recordplayer_play));
			// The condition is never true, so this sleeps the full 100 ms. That lets a frame
			// already being decoded land before the paused image is taken.
			await(100, () -> false); // a frame under way
			Drawable paused = screen.getDrawable();
			await(400, () -> false);
			// After another 400 ms the very same Drawable object must still be shown, so no frame
			// was drawn while paused.
			assertSame(paused, screen.getDrawable());
			p.findViewById(R.id.recordplayer_play).performClick();
			assertTrue("frames again", await(1000, () -> screen.getDrawable() != paused));

			p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(p.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
			// Runs the rest of the lifecycle so the activity is torn down before the folder is
			// deleted.
			c.pause().stop().destroy();
		} finally {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}
}
