/*
 * STAND-IN for the device side of camera control (PTZ): a server that would command the cameras.
 * It only listens on a UDP port of 127.0.0.1 (argument 1, default 5060) for the datagrams that
 * com.welsatro.util.ptz.PtzUdpClient sends (request head from res/raw/ptz_head, command body from
 * res/raw/ptz_body) and prints each command it gets, decoded, one line each: command, camera, step.
 * Run: java -cp target/classes stubs.PtzServer [port]
 */
package stubs;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PtzServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5060;
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		System.out.println("PTZ stand-in listening on 127.0.0.1:" + port + " (UDP)");
		byte[] buf = new byte[4096];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			socket.receive(packet);
			String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			System.out.println(decode(text));
		}
	}

	/** "UP camera=... step=..." from a request head + body, or a note that it could not be read. */
	static String decode(String text) {
		int split = text.indexOf("\r\n\r\n");
		if (!text.contains(" SIP/2.0\r\n") || split < 0)
			return "unreadable datagram (" + text.length() + " chars)";
		Map<String, String> body = new HashMap<>();
		for (String line : text.substring(split + 4).split("\r\n")) {
			int eq = line.indexOf('=');
			if (eq > 0)
				body.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		String command = body.get("Command");
		if (command == null)
			return "datagram without a command: " + text.substring(0, text.indexOf("\r\n"));
		return command + " camera=" + body.get("Camera") + " step=" + body.get("Step");
	}
}
