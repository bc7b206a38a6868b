/*
 * Feeds unpacked RTP packets through GEPlayerMulticastPacketThread.ParseRtp, using a GEPlayer
 * whose decodeframe is either captured or ignored. It checks which frames are assembled, decoded
 * and written into the recorded 3gp file. Packets go through GEPlayerReceiveThread.getResultData
 * into a map keyed by sequence number, which ParseRtp drains. vidiconFlag 1 starts recording, and
 * 2 makes the next frame close the clip. The file is checked by walking its boxes and reading the
 * sample size and chunk offset tables.
 */
package com.welsatro.util.socket;

import static com.welsatro.util.socket.GEPlayerReceiveThreadTest.bytes;
import static com.welsatro.util.socket.GEPlayerReceiveThreadTest.rtp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welsatro.bean.ResultData;
import com.welsatro.bean.SettingBean;
import com.welsatro.ui.GEPlayer;

/** Frames assembled from unpacked RTP in sequence order, and the 3gp the recorder writes from them. */
@RunWith(RobolectricTestRunner.class)
public class GEPlayerMulticastPacketThreadTest {

	/** Walks the boxes of [from, to), into the containers; checks that they fill it exactly. */
	static void boxes(ByteBuffer f, int from, int to, Map<String, Integer> at) {
		int pos = from;
		while (pos < to) {
			// Each box starts with a 4-byte big-endian size (ByteBuffer's default order) followed
			// by a 4-byte type. The at map keeps the last offset seen for each type.
			String type = new String(f.array(), pos + 4, 4, StandardCharsets.ISO_8859_1);
			at.put(type, pos);
			// The walk steps into container boxes past their 8-byte header, which is how stsz and
			// stco inside stbl are found.
			if ("moov trak mdia minf stbl".contains(type))
				boxes(f, pos + 8, pos + f.getInt(pos), at);
			pos += f.getInt(pos);
		}
		// If a box size overruns or falls short of its parent, pos does not land on to and this
		// check fails.
		assertEquals("boxes end at " + to, to, pos);
	}

	@Test
	public void assemblesFramesInSequenceAndRecordsFromTheKeyFrame() throws Exception {
		List<byte[]> decoded = new ArrayList<>();
		GEPlayer ge = new GEPlayer() {
			@Override
			public void decodeframe(byte[] nal, int len) {
				decoded.add(Arrays.copyOf(nal, len));
			}
		};
		File dir = Files.createTempDirectory("clip").toFile();
		ge.settingBean = SettingBean.getInstance();
		ge.settingBean.setImageSaveAdd(dir.getPath());
		ge.puName4File = "cam";
		GEPlayerReceiveThread receiver = new GEPlayerReceiveThread(ge);
		// The receiver is stopped up front and used only to parse packets.
		receiver.stopReceivePackage();
		byte[][] packets = { // seq 10..23; 19 is lost
				rtp(10, 1000, true, 0, bytes(0x41, 0x90)), // a P frame before any key frame
				rtp(11, 2000, false, 0, bytes(0x67, 0x42, 0, 0x1e)), rtp(12, 2000, false, 0, bytes(0x68, 0xce, 0x38, 0x80)),
				rtp(13, 2000, false, 0, bytes(0x7c, 0x85, 0xa1, 0xa2)), rtp(14, 2000, false, 0, bytes(0x7c, 0x05, 0xa3)),
				rtp(15, 2000, true, 0, bytes(0x7c, 0x45, 0xa4)),
				rtp(16, 3000, false, 0, bytes(0x5c, 0x81, 0xb1)), rtp(17, 3000, true, 0, bytes(0x5c, 0x41, 0xb2)),
				rtp(18, 4000, false, 0, bytes(0x5c, 0x81, 0xc1)), rtp(20, 4000, true, 0, bytes(0x5c, 0x41, 0xc3)),
				rtp(21, 5000, true, 0, bytes(0x41, 0xd1)), rtp(22, 6000, true, 0, bytes(0x41, 0xe1)) };
		Map<Object, Object> map = new HashMap<>();
		for (int i = packets.length - 1; i >= 0; i--) { // arriving out of order
			ResultData d = receiver.getResultData(packets[i]);
			map.put(d.getNSeqNum(), d);
		}
		GEPlayerMulticastPacketThread cast = new GEPlayerMulticastPacketThread(ge);
		ge.vidiconFlag = 1; // record
		for (int i = 0; i < 7; i++)
			cast.ParseRtp(map);
		// the gap's frame is dropped; the last frame waits for the packet after it
		assertEquals(3, decoded.size());
		// The key frame is SPS and PPS at timestamp 2000 plus the IDR rebuilt from FU-A seq 13 to
		// 15, each behind a start code. The IDR header is 0x7c & 0xE0 | 0x85 & 0x1F = 0x65. The P
		// frame at seq 10, which comes before it, is not decoded.
		assertArrayEquals(bytes(0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, 0xce, 0x38, 0x80,
				0, 0, 0, 1, 0x65, 0xa1, 0xa2, 0xa3, 0xa4), decoded.get(0));
		// Seq 16 and 17 rebuild one P frame: indicator 0x5c gives NRI 0x40, plus type 1, so 0x41.
		// The frame at timestamp 4000 lacks seq 19 and is skipped.
		assertArrayEquals(bytes(0, 0, 0, 1, 0x41, 0xb1, 0xb2), decoded.get(1));
		assertArrayEquals(bytes(0, 0, 0, 1, 0x41, 0xd1), decoded.get(2));
		// Only seq 22 is left, because its frame waits for the packet after it.
		assertEquals(1, map.size());

		ge.vidiconFlag = 2; // stop: the next frame closes the clip
		ResultData next = receiver.getResultData(rtp(23, 7000, true, 0, bytes(0x41, 0xf1)));
		map.put(next.getNSeqNum(), next);
		cast.ParseRtp(map);
		// The waiting 6000 frame is decoded now while the stop closes the clip. The stsz count
		// below shows the clip holds only the three earlier frames.
		assertEquals(4, decoded.size());

		File[] clips = dir.listFiles();
		assertEquals(1, clips.length);
		ByteBuffer f = ByteBuffer.wrap(Files.readAllBytes(clips[0].toPath()));
		Map<String, Integer> at = new HashMap<>();
		boxes(f, 0, f.capacity(), at);
		// stsz is a full box: size, type, version and flags, sample size, then the sample count at
		// +16 and entries from +20. stco has its entry count at +12 and entries from +16.
		int stsz = at.get("stsz"), stco = at.get("stco");
		// key frame, P, P: start codes turned into lengths; offsets point into mdat one after another
		assertEquals(3, f.getInt(stsz + 16));
		assertEquals(3, f.getInt(stco + 12));
		// Sample sizes include the 4-byte length prefixes: 25 = (4+4) SPS + (4+4) PPS + (4+5) IDR,
		// 7 = 4+3 and 6 = 4+2.
		int[] sizes = { 25, 7, 6 };
		// Samples follow each other, starting just after mdat's 8-byte header.
		int start = at.get("mdat") + 8;
		for (int i = 0; i < 3; i++) {
			assertEquals(sizes[i], f.getInt(stsz + 20 + 4 * i));
			assertEquals(start, f.getInt(stco + 16 + 4 * i));
			start += sizes[i];
		}
		// moov begins exactly where the last sample's bytes end.
		assertEquals(start, at.get("moov").intValue());
		// The test expects mdat's data at file offset 48. Each start code has been replaced by its
		// unit's big-endian length.
		assertArrayEquals(bytes(0, 0, 0, 4, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 4, 0x68, 0xce, 0x38, 0x80,
				0, 0, 0, 5, 0x65, 0xa1, 0xa2, 0xa3, 0xa4, 0, 0, 0, 3, 0x41, 0xb1, 0xb2, 0, 0, 0, 2, 0x41, 0xd1),
				Arrays.copyOfRange(f.array(), 48, start));
		for (File c : clips)
			c.delete();
		dir.delete();
	}

	/** Records frames (a key frame, then P frames) into folder, then stops. */
	static void record(GEPlayer ge, String folder, int frames) {
		ge.settingBean = SettingBean.getInstance();
		ge.settingBean.setImageSaveAdd(folder);
		ge.puName4File = "cam";
		GEPlayerReceiveThread receiver = new GEPlayerReceiveThread(ge);
		receiver.stopReceivePackage();
		GEPlayerMulticastPacketThread cast = new GEPlayerMulticastPacketThread(ge);
		Map<Object, Object> map = new HashMap<>();
		ge.vidiconFlag = 1;
		for (int seq = 0; seq <= frames + 3; seq++) { // SPS, PPS, the frames, one closing frame and the one after
			if (seq == frames + 3)
				ge.vidiconFlag = 2;
			byte[] nal = seq == 0 ? bytes(0x67, 0x42, 0, 0x1e) : seq == 1 ? bytes(0x68, 0xce, 0x38, 0x80)
					: bytes(seq == 2 ? 0x65 : 0x41, 1);
			// SPS and PPS get timestamp 0, and each frame uses its sequence number as its
			// timestamp. Every packet has the marker set, and ParseRtp runs after each one.
			ResultData d = receiver.getResultData(rtp(seq, seq < 2 ? 0 : seq, true, 0, nal));
			map.put(d.getNSeqNum(), d);
			cast.ParseRtp(map);
		}
	}

	@Test
	public void recordsPastTheFirstSampleTablesAndReportsAMissingFolder() throws Exception {
		GEPlayer ge = new GEPlayer() {
			@Override
			public void decodeframe(byte[] nal, int len) {
			}
		};
		File dir = Files.createTempDirectory("clip").toFile();
		// Records 4099 frames, and the stsz count below must show all of them.
		record(ge, dir.getPath(), 4099);
		File clip = dir.listFiles()[0];
		ByteBuffer f = ByteBuffer.wrap(Files.readAllBytes(clip.toPath()));
		Map<String, Integer> at = new HashMap<>();
		boxes(f, 0, f.capacity(), at);
		assertEquals(4099, f.getInt(at.get("stsz") + 16));
		clip.delete();
		dir.delete();

		record(ge, dir.getPath(), 1); // the folder is gone: the player says so
		// The failure is reported through the player's errorInfoStr as a message about writing the
		// recording file.
		assertEquals("录像文件写入失败，请检查存储卡！", ge.errorInfoStr);
	}

	@Test
	public void stopsWhilePausedAndWithoutFrames() throws Exception {
		GEPlayer ge = new GEPlayer(); // not created: no frame map
		ge.isPuasePlay = true;
		GEPlayerMulticastPacketThread cast = new GEPlayerMulticastPacketThread(ge);
		Throwable[] died = new Throwable[1];
		// An exception on the thread would go to this handler rather than to the test, so it is
		// captured here and checked after join.
		cast.setUncaughtExceptionHandler((t, e) -> died[0] = e);
		cast.start();
		Thread.sleep(200); // running, as the player is when closed
		cast.stopCastPacket();
		// Waits up to 3 s; a thread still alive after that fails the next check.
		cast.join(3000);
		assertFalse(cast.isAlive());
		assertNull(died[0]);
	}
}
