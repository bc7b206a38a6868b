/*
 * Records a clip with GEPlayerMulticastPacketThread from seven single-NAL packets, then replays
 * the file with PlayRecordThread into a RecordPlayer whose decodeframe collects each frame. The
 * replay must hand back each recorded sample with its 4-byte length prefixes replaced by start
 * codes. SPS, PPS and IDR must come back together as one frame.
 */
package com.welsatro.util.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welsatro.bean.ResultData;
import com.welsatro.bean.SettingBean;
import com.welsatro.ui.GEPlayer;
import com.welsatro.ui.RecordPlayer;

/** A clip recorded by GEPlayerMulticastPacketThread replays sample by sample, start codes restored. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordThreadTest {
	/**
	 * The 4-byte start code placed before each NAL unit in a decoded frame.
	 */
	static final byte[] SC = { 0, 0, 0, 1 };

	static byte[] join(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	@Test
	public void replaysRecordedClip() throws Exception {
		File dir = Files.createTempDirectory("clip").toFile();
		GEPlayer ge = new GEPlayer();
		ge.settingBean = SettingBean.getInstance();
		ge.settingBean.setImageSaveAdd(dir.getPath());
		ge.puName4File = "cam";
		byte[] sps = { 0x67, 0x42, 0x00, 0x1e, (byte) 0x95 }, pps = { 0x68, (byte) 0xce, 0x38, (byte) 0x80 };
		byte[] idr = { 0x65, (byte) 0x88, (byte) 0x84, 0x21, 0x7f }, p1 = { 0x41, (byte) 0x9a, 0x02 },
				p2 = { 0x41, (byte) 0x9a, 0x04, 0x0c };
		// single-NAL RTP packets as GEPlayerReceiveThread stores them: sps+pps+idr share a timestamp
		byte[][] nals = { sps, pps, idr, p1, p2, p1, p1 };
		Map<Object, Object> rtp = new HashMap<>();
		for (int i = 0; i < nals.length; i++)
			rtp.put(i + 1, new ResultData(nals[i].length, (char) 96, Math.max(1, i - 1), 1, nals[i], 1, 1, i + 1, 100, 0));
		GEPlayerMulticastPacketThread recorder = new GEPlayerMulticastPacketThread(ge);
		ge.vidiconFlag = 1; // record button
		for (int i = 0; i < 4; i++) // sps/pps, I frame, P, P
			recorder.ParseRtp(rtp);
		ge.vidiconFlag = 2; // stop: the next frame closes the file
		// Handles the next P frame and closes the file; that frame is not among the samples
		// replayed below.
		recorder.ParseRtp(rtp);

		File[] clips = dir.listFiles();
		assertEquals(1, clips.length);
		List<byte[]> got = new ArrayList<>();
		RecordPlayer player = new RecordPlayer() {
			@Override
			public void decodeframe(byte[] nalbytes, int len) {
				got.add(java.util.Arrays.copyOf(nalbytes, len));
			}
		};
		PlayRecordThread replay = new PlayRecordThread(player, clips[0].getPath());
		replay.start();
		// Waits up to 5 s for the replay thread to work through the file.
		replay.join(5000);
		// Only the three recorded samples come back: the key frame, p1 and p2.
		assertEquals(3, got.size());
		assertArrayEquals(join(SC, sps, SC, pps, SC, idr), got.get(0));
		assertArrayEquals(join(SC, p1), got.get(1));
		assertArrayEquals(join(SC, p2), got.get(2));
	}
}
