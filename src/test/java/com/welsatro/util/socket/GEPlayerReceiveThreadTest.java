/*
 * Builds raw RTP packets by hand and checks what GEPlayerReceiveThread makes of them: the header
 * fields, the unit type, the reassembly state of each FU-A fragment, STAP-A splitting and CSRC
 * skipping. A second test sends 200 datagrams to the player's UDP port 4426 and checks that every
 * one reaches the player's shared ResultData map. The bytes and rtp helpers are shared with the
 * other socket tests.
 */
package com.welsatro.util.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welsatro.bean.ResultData;
import com.welsatro.ui.GEPlayer;

/** RTP unpacking: header fields, single NAL units, FU-A fragments, STAP-A, CSRCs. */
@RunWith(RobolectricTestRunner.class)
public class GEPlayerReceiveThreadTest {

	static byte[] bytes(int... b) {
		byte[] out = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			out[i] = (byte) b[i];
		return out;
	}

	/** An RTP packet (version 2, payload type 96) with csrcs CSRC entries before the payload. */
	static byte[] rtp(int seq, int ts, boolean marker, int csrcs, byte[] payload) {
		ByteBuffer b = ByteBuffer.allocate(12 + 4 * csrcs + payload.length);
		// The first byte is version 2 (0x80) with the CSRC count in its low four bits. The second
		// is the marker bit plus payload type 96. Then come the sequence number, the timestamp and
		// a fixed SSRC, all big-endian.
		b.put((byte) (0x80 | csrcs)).put((byte) ((marker ? 0x80 : 0) | 96)).putShort((short) seq).putInt(ts)
				.putInt(0x12345678);
		for (int i = 0; i < csrcs; i++)
			b.putInt(0x0a0b0c0d);
		return b.put(payload).array();
	}

	static ResultData unpack(byte[] packet) {
		GEPlayerReceiveThread t = new GEPlayerReceiveThread(new GEPlayer());
		// The receiver is stopped before use, so only getResultData's parsing runs.
		t.stopReceivePackage();
		return t.getResultData(packet);
	}

	static void assertNal(int first, int last, byte[] payload, ResultData d) {
		// first and last mark whether the data opens and closes a NAL unit; a single unit does
		// both.
		assertEquals("first", first, d.getFirstState());
		assertEquals("last", last, d.getDataState());
		assertEquals(payload.length, d.getLen());
		assertArrayEquals(payload, d.getBuffer());
	}

	@Test
	public void unpacksSingleFragmentedAndAggregatedNals() {
		ResultData d = unpack(rtp(0xfffe, 3000, true, 0, bytes(0x41, 1, 2)));
		// 0xfffe is read as an unsigned 16-bit number, 65534, not as -2.
		assertEquals(65534, d.getNSeqNum());
		assertEquals(3000, d.getFrtpTimestamp());
		assertEquals(1, d.getFrtpMarkerBit());
		assertEquals(96, d.getFRTPPayloadFormat());
		assertEquals(100, d.getNALTYPE());
		assertNal(1, 1, bytes(0x41, 1, 2), d);

		// FU-A: the first fragment gets the NAL header back (indicator's NRI, FU header's type)
		d = unpack(rtp(1, 3000, false, 0, bytes(0x7c, 0x85, 9, 8)));
		assertEquals(28, d.getNALTYPE());
		// 0x7c carries NRI 0x60, and 0x85 carries the start bit and type 5, so the first fragment
		// becomes 0x65 followed by its data.
		assertNal(1, 0, bytes(0x65, 9, 8), d);
		// 0x05 sets neither the start nor the end bit, so this middle fragment gets no header
		// byte. 0x45 sets the end bit.
		assertNal(0, 0, bytes(7), unpack(rtp(2, 3000, false, 0, bytes(0x7c, 0x05, 7))));
		assertNal(0, 1, bytes(6), unpack(rtp(3, 3000, true, 0, bytes(0x7c, 0x45, 6))));

		// STAP-A: the units joined by start codes (ParseRtp writes the first one)
		d = unpack(rtp(4, 3000, false, 0, bytes(0x78, 0, 2, 0x67, 1, 0, 1, 0x68)));
		assertEquals(24, d.getNALTYPE());
		// 0x78 is type 24. Each unit follows a 2-byte size (2, then 1), and the second unit is
		// joined to the first with a 4-byte start code: 2 + 4 + 1 = 7 bytes.
		assertArrayEquals(bytes(0x67, 1, 0, 0, 0, 1, 0x68), d.getBuffer());
		assertEquals(7, d.getLen());

		// CSRC entries belong to the header
		assertNal(1, 1, bytes(0x41, 5), unpack(rtp(5, 3000, false, 2, bytes(0x41, 5))));
	}

	@Test
	public void takesPacketsAsFastAsTheyCome() throws Exception {
		GEPlayer ge = new GEPlayer();
		// The receiver thread writes to the map while the test reads its size, so the map is
		// synchronized.
		ge.ResultData = Collections.synchronizedMap(new HashMap<>());
		GEPlayerReceiveThread t = new GEPlayerReceiveThread(ge);
		t.start();
		try (DatagramSocket out = new DatagramSocket()) {
			while (t.datagramSocket == null) // the player's port is bound
				Thread.sleep(10);
			for (int seq = 0; seq < 200; seq++) { // 500 a second
				byte[] p = rtp(seq, seq, true, 0, bytes(0x41, 1));
				out.send(new DatagramPacket(p, p.length, InetAddress.getLoopbackAddress(), 4426));
				Thread.sleep(2);
			}
			// Waits up to 1.5 s more for the last packets; all 200 must arrive.
			for (int i = 0; i < 30 && ge.ResultData.size() < 200; i++)
				Thread.sleep(50);
			assertEquals(200, ge.ResultData.size());
		} finally {
			// The thread is stopped and joined in finally, so it ends even when an assertion
			// fails.
			t.stopReceivePackage();
			t.join(3000);
		}
	}
}
