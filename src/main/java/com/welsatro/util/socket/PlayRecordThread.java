/*
 * Plays a recorded file by walking its sample tables rather than its media data. readStbl scans
 * top-level boxes for moov and descends trak, mdia, minf and stbl, taking the first of each. run
 * then reads each sample at its stco offset, rewrites length prefixes to start codes and hands the
 * sample to the player. Pause, stop and interruption are checked before every sample.
 */
package com.welsatro.util.socket;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.welsatro.ui.RecordPlayer;

/**
 * 录像回放线程: 读取 GEPlayerMulticastPacketThread 录制的 3gp 文件
 * (ftyp + wide, mdat 中每个样本的 NAL 以 4 字节长度代替起始码, 文件尾 moov 中有 stsz 和 stco),
 * 按文件顺序把每个样本还原为 00 00 00 01 起始码后交给 recordPlayer.decodeframe 解码.
 */
public class PlayRecordThread extends Thread {

	private static final int FRAME_TIME = 33;// 每帧间隔(毫秒), 与实时播放的打包间隔相同
	private static final int PAUSE_TIME = 100;// 暂停时的检查间隔(毫秒)
	private static final byte[] H264 = { 0, 0, 0, 1 };

	/**
	 * Written by other threads, hence volatile; 1 ends playback before the next sample is read.
	 */
	public volatile int playStopOrStart = 0;// 1 表示结束回放
	private RecordPlayer recordPlayer;
	private String filePath;

	public PlayRecordThread(RecordPlayer recordPlayer, String filePath) {
		this.recordPlayer = recordPlayer;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filePath, "r");
			byte[] stbl = readStbl(file);
			if (stbl == null)
				return;
			// Search starts at 8 to skip stbl's own size and type.
			int stsz = findBox(stbl, 8, stbl.length, "stsz");
			int stco = findBox(stbl, 8, stbl.length, "stco");
			if (stsz < 0 || stco < 0)
				return;
			// In stsz the count follows the 8-byte header, 4 bytes of version and flags and 4 of
			// default size, so it sits at 16 with entries from 20; stco has its count at 12 and
			// entries from 16.
			int count = Math.min(readInt(stbl, stsz + 16), readInt(stbl, stco + 12));
			for (int i = 0; i < count; i++) {
				// 暂停时等待
				while (recordPlayer.pauseGate && playing())
					sleep(PAUSE_TIME);
				if (!playing())
					break;
				int size = readInt(stbl, stsz + 20 + i * 4);
				int start = readInt(stbl, stco + 16 + i * 4);
				byte[] sample = new byte[size];
				file.seek(start);
				file.readFully(sample);
				// 长度字段还原为起始码
				int pos = 0;
				// Each 4-byte length is overwritten in place and skipped with its NAL: a 20-byte
				// sample holding NALs of 6 and 6 bytes is patched at 0 and 10, then pos reaches 20
				// and stops.
				while (pos + 4 <= size) {
					int len = readInt(sample, pos);
					System.arraycopy(H264, 0, sample, pos, 4);
					pos += 4 + len;
				}
				recordPlayer.decodeframe(sample, size);
				sleep(FRAME_TIME);
			}
		} catch (InterruptedException e) {
			// 线程被中断, 结束回放
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean playing() {
		return recordPlayer.playGate && playStopOrStart != 1 && !isInterrupted();
	}

	/** 找到顶层的 moov, 读入其中 trak/mdia/minf/stbl 的内容 */
	private byte[] readStbl(RandomAccessFile file) throws IOException {
		long pos = 0;
		long length = file.length();
		while (pos + 8 <= length) {
			file.seek(pos);
			long size = file.readInt() & 0xffffffffL;
			byte[] type = new byte[4];
			file.readFully(type);
			// Sizes under 8, including 0 and the 64-bit marker 1, or boxes running past the end
			// stop the scan with null.
			if (size < 8 || pos + size > length)
				return null;
			if (new String(type, "ISO-8859-1").equals("moov")) {
				byte[] moov = new byte[(int) size];
				file.seek(pos);
				file.readFully(moov);
				int box = 0;
				int end = moov.length;
				String[] path = { "trak", "mdia", "minf", "stbl" };
				for (int i = 0; i < path.length; i++) {
					box = findBox(moov, box + 8, end, path[i]);
					if (box < 0)
						return null;
					// Each next search is bounded to the box just found, starting after its 8-byte
					// header.
					end = box + readInt(moov, box);
				}
				byte[] stbl = new byte[end - box];
				System.arraycopy(moov, box, stbl, 0, stbl.length);
				return stbl;
			}
			pos += size;
		}
		return null;
	}

	/** 在 [from, to) 中逐个盒子查找 type, 返回其起始位置, 找不到返回 -1 */
	private static int findBox(byte[] b, int from, int to, String type) {
		int pos = from;
		while (pos + 8 <= to) {
			int size = readInt(b, pos);
			if (size < 8 || pos + size > to)
				return -1;
			if (b[pos + 4] == type.charAt(0) && b[pos + 5] == type.charAt(1)
					&& b[pos + 6] == type.charAt(2) && b[pos + 7] == type.charAt(3))
				return pos;
			pos += size;
		}
		return -1;
	}

	private static int readInt(byte[] b, int pos) {
		return ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16)
				| ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
	}
}
