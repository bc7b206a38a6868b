/*
 * Sends one direction, iris or zoom command per call as a single UDP datagram built from two
 * raw-resource templates read once in the constructor. ptzAction fills the body first, then the
 * head, because the head's $LENGTH$ is the body's UTF-8 byte count. The two byte arrays are then
 * joined and sent from a fresh socket. Failures are printed and swallowed, so callers get no
 * signal.
 */
package com.welsatro.util.ptz;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import android.content.Context;

import com.welsatro.ui.R;

/**
 * 云台控制客户端: 每个动作向 ptzAdd:port 发送一个 UDP 包.
 * 包由 res/raw 中的两个模板组成: ptz_head (SIP 式请求头) 和 ptz_body (命令正文),
 * 其中的 $USER$ $CAMERA$ $HOST$ $PORT$ $COMMAND$ $STEP$ $LENGTH$ 由本类替换.
 */
public class PtzUdpClient {

	// 动作 1-8 对应的命令名: 上 下 左 右 光圈开 光圈关 拉近 推远
	private static final String[] COMMANDS = { "", "UP", "DOWN", "LEFT", "RIGHT",
			"IRIS_OPEN", "IRIS_CLOSE", "ZOOM_IN", "ZOOM_OUT" };

	private String ptzAdd;
	private int port;
	private String userName;
	private String puIdChannelNo;
	private int ptStepSize;
	private int zStepSize;
	private String head;
	private String body;

	public PtzUdpClient(Context context, String ptzAdd, int port, String userName,
			String puIdChannelNo, int ptStepSize, int zStepSize) {
		this.ptzAdd = ptzAdd;
		this.port = port;
		this.userName = userName;
		this.puIdChannelNo = puIdChannelNo;
		this.ptStepSize = ptStepSize;
		this.zStepSize = zStepSize;
		head = readRaw(context, R.raw.ptz_head);
		body = readRaw(context, R.raw.ptz_body);
	}

	/** 发送一个云台命令: 1 上, 2 下, 3 左, 4 右, 5 光圈开, 6 光圈关, 7 拉近, 8 推远 */
	public void ptzAction(int action) {
		// 1-4 用水平/垂直步长, 5-8 用变倍步长
		int step = action <= 4 ? ptStepSize : zStepSize;
		// COMMANDS slot 0 is empty so action numbers index it directly; an action above 8 or below
		// 0 throws ArrayIndexOutOfBoundsException before anything is sent.
		String b = fill(body).replace("$COMMAND$", COMMANDS[action])
				.replace("$STEP$", String.valueOf(step));
		try {
			byte[] bodyBytes = b.getBytes("UTF-8");
			// Length comes from the encoded bytes, not the string, so non-ASCII text in the body
			// is counted correctly.
			String h = fill(head).replace("$LENGTH$", String.valueOf(bodyBytes.length));
			byte[] headBytes = h.getBytes("UTF-8");
			byte[] data = new byte[headBytes.length + bodyBytes.length];
			System.arraycopy(headBytes, 0, data, 0, headBytes.length);
			System.arraycopy(bodyBytes, 0, data, headBytes.length, bodyBytes.length);
			// A new socket per datagram, closed in finally even when send fails.
			DatagramSocket socket = new DatagramSocket();
			try {
				socket.send(new DatagramPacket(data, data.length,
						InetAddress.getByName(ptzAdd), port));
			} finally {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String fill(String template) {
		// String.valueOf turns a null user name into the text null; a null camera or host would
		// make replace throw NullPointerException.
		return template.replace("$USER$", String.valueOf(userName))
				.replace("$CAMERA$", puIdChannelNo)
				.replace("$HOST$", ptzAdd)
				.replace("$PORT$", String.valueOf(port));
	}

	private static String readRaw(Context context, int id) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = context.getResources().openRawResource(id);
			try {
				byte[] buf = new byte[512];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
