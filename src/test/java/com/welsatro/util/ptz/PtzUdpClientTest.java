/*
 * Opens GEPlayer on an RTSP link whose query names a local UDP socket as the PTZ target. It clicks
 * the up and zoom-in buttons and checks the two text datagrams that arrive there. The RTSP port is
 * a closed one, so the stream connect fails. The command, camera and step come from the link and
 * the SettingBean singleton.
 */
package com.welsatro.util.ptz;

import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import com.welsatro.bean.SettingBean;
import com.welsatro.ui.GEPlayer;
import com.welsatro.ui.R;

/** GEPlayer's PTZ buttons send their command, camera and fitting step to VauPtzAdd:VauPtzPort. */
@RunWith(RobolectricTestRunner.class)
public class PtzUdpClientTest {

	@Test
	public void buttonSendsCommand() throws Exception {
		DatagramSocket ptz = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// A 3 s timeout makes receive throw instead of hanging if no command arrives.
		ptz.setSoTimeout(3000);
		int closed;
		try (ServerSocket s = new ServerSocket(0)) { // a port nobody listens on: the RTSP connect fails
			closed = s.getLocalPort();
		}
		SettingBean bean = SettingBean.getInstance();
		bean.setUserName("tester");
		// The two step sizes differ (3 and 7), so each message's Step shows which setting it used.
		bean.setPtStepSize(3);
		bean.setZStepSize(7);
		String url = "rtsp://127.0.0.1:" + closed + "/live?PuId-ChannelNo=cam01-1&PuProperty=1"
				+ "&VauPtzAdd=127.0.0.1&VauPtzPort=" + ptz.getLocalPort() + "&PuName=gate";
		Activity player = Robolectric.buildActivity(GEPlayer.class,
				new Intent().putExtra("rtspStr", url).putExtra("info", "")).create().get();
		player.findViewById(R.id.player_ptzcontrol).performClick(); // show the PTZ pad
		player.findViewById(R.id.ptz_up).performClick();
		player.findViewById(R.id.ptz_pull).performClick();
		// Datagrams are read in click order: the up command first, then zoom.
		String up = receive(ptz), zoom = receive(ptz);
		ptz.close();
		((GEPlayer) player).closeGEPlayer(); // frees UDP 4426/4427 for the next player
		assertTrue(up, up.startsWith("MESSAGE sip:cam01-1@127.0.0.1:") && up.contains("From: <sip:tester>")
				&& up.endsWith("\r\n\r\nCommand=UP\r\nCamera=cam01-1\r\nStep=3\r\n"));
		assertTrue(zoom, zoom.endsWith("\r\n\r\nCommand=ZOOM_IN\r\nCamera=cam01-1\r\nStep=7\r\n"));
	}

	static String receive(DatagramSocket socket) throws Exception {
		// A message is taken up to 2048 bytes, and only the received length is decoded.
		DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
		socket.receive(p);
		return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
	}
}
