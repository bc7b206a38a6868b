/*
 * STAND-IN, not the real thing: the Java face of a licensed native H.264 decoder that cannot be
 * had here. Written from its callers (GEPlayer, RecordPlayer) only.
 * certification is a licence check and stays in force: this stand-in knows no valid key and
 * refuses every key, so initAvcodec never reports 5 (ready) and nothing is decoded: DecodeFrame
 * hands the out buffer back as given and the picture size stays 0 x 0.
 */
package com.welsatro.jni;

import java.nio.ByteBuffer;

public class walkiesoftClassDecode {

	/** 未通过授权检查 */
	private static final int NOT_CERTIFIED = -1;

	/** 授权检查: 没有可用的授权, 任何 key 都被拒绝 (返回 -1) */
	public int certification(ByteBuffer key, int len) {
		return NOT_CERTIFIED;
	}

	/** 初始化解码器: 只有授权通过才会就绪 (返回 5); 授权从未通过, 故总是 -1 */
	public int initAvcodec() {
		return NOT_CERTIFIED;
	}

	/** 解码一帧: 未授权时不解码, 原样返回输出缓冲 */
	public ByteBuffer DecodeFrame(ByteBuffer in, int inLen, ByteBuffer out, int outLen) {
		return out;
	}

	public int getBmpWidth() {
		return 0;
	}

	public int getBmpheight() {
		return 0;
	}

	public void freeAvcodec() {
	}
}
