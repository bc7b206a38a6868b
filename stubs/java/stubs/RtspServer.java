/*
 * STAND-IN for the video server (not the real one): a short RTSP/1.0 responder, one thread per
 * client, for any URL (query strings included). OPTIONS; DESCRIBE answers an SDP with one H.264
 * track (a=control:trackID=1); SETUP takes the client's RTP/AVP client_port pair and gives a
 * session and a server_port pair; PLAY starts GStreamer's gst-launch-1.0 (Debian packages
 * gstreamer1.0-tools, -plugins-good, -plugins-ugly), which encodes a live test pattern to H.264
 * (320x240, or 176x144 when the URL asks StreamingType=1) and sends it as RTP to the client's
 * address and RTP port, with RTCP sender reports to the next port; TEARDOWN or the client
 * closing the connection stops it.
 * Run: java stubs.RtspServer [port]   (default 8554)
 */
package stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspServer implements Closeable {

	private static final AtomicInteger nextServerPort = new AtomicInteger(6970);
	private static final Set<Process> running = ConcurrentHashMap.newKeySet();
	static {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				for (Process p : running) {
					RtspServer.stop(p);
				}
			}
		});
	}

	private final ServerSocket server;
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

	public static RtspServer start(int port) throws IOException {
		return new RtspServer(port);
	}

	private RtspServer(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread accept = new Thread("rtsp-accept") {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						clients.add(s);
						Thread t = new Thread("rtsp-client") {
							public void run() {
								serve(s);
							}
						};
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
		for (Socket s : clients) {
			s.close();
		}
	}

	private void serve(Socket s) {
		String session = null;
		String client = s.getInetAddress().getHostAddress();
		int clientPort = 0;
		int serverPort = 0;
		Process gst = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				String[] req = line.split(" ");
				List<String> headers = new ArrayList<String>();
				String h;
				while ((h = in.readLine()) != null && !h.isEmpty()) {
					headers.add(h);
				}
				int length = Integer.parseInt(header(headers, "Content-Length", "0"));
				for (int i = 0; i < length; i++) {
					in.read();
				}
				String cseq = header(headers, "CSeq", "0");
				if (req.length != 3 || !req[1].startsWith("rtsp://")) {
					reply(out, "400 Bad Request", cseq, "", "");
					continue;
				}
				String method = req[0];
				String url = req[1];
				String sent = header(headers, "Session", null);
				if (sent != null && sent.indexOf(';') > 0) {
					sent = sent.substring(0, sent.indexOf(';'));
				}
				if (method.equals("OPTIONS")) {
					reply(out, "200 OK", cseq, "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n", "");
				} else if (method.equals("DESCRIBE")) {
					String base = url.indexOf('?') > 0 ? url.substring(0, url.indexOf('?')) : url;
					String sdp = "v=0\r\n"
							+ "o=- " + System.currentTimeMillis() + " 1 IN IP4 " + s.getLocalAddress().getHostAddress() + "\r\n"
							+ "s=" + base.substring(base.lastIndexOf('/') + 1) + "\r\n"
							+ "c=IN IP4 0.0.0.0\r\n"
							+ "t=0 0\r\n"
							+ "a=control:*\r\n"
							+ "m=video 0 RTP/AVP 96\r\n"
							+ "a=rtpmap:96 H264/90000\r\n"
							+ "a=fmtp:96 packetization-mode=1\r\n"
							+ "a=control:trackID=1\r\n";
					reply(out, "200 OK", cseq, "Content-Base: " + base + "/\r\nContent-Type: application/sdp\r\n", sdp);
				} else if (method.equals("SETUP")) {
					Matcher m = Pattern.compile("client_port=(\\d+)-(\\d+)").matcher(header(headers, "Transport", ""));
					if (!url.endsWith("/trackID=1")) {
						reply(out, "404 Not Found", cseq, "", "");
					} else if (!header(headers, "Transport", "").startsWith("RTP/AVP;") || !m.find()) {
						reply(out, "461 Unsupported Transport", cseq, "", "");
					} else if (session != null && !session.equals(sent)) {
						reply(out, "454 Session Not Found", cseq, "", "");
					} else {
						if (session == null) {
							session = String.valueOf(10000000 + new Random().nextInt(90000000));
							serverPort = freePortPair();
						}
						clientPort = Integer.parseInt(m.group(1));
						reply(out, "200 OK", cseq, "Session: " + session + "\r\nTransport: RTP/AVP;unicast;client_port="
								+ clientPort + "-" + (clientPort + 1) + ";server_port=" + serverPort + "-" + (serverPort + 1) + "\r\n", "");
					}
				} else if (method.equals("PLAY")) {
					if (session == null) {
						reply(out, "455 Method Not Valid in This State", cseq, "", "");
					} else if (!session.equals(sent)) {
						reply(out, "454 Session Not Found", cseq, "", "");
					} else {
						if (gst == null) {
							gst = startGst(client, clientPort, serverPort, url.contains("StreamingType=1"));
						}
						if (gst == null) {
							reply(out, "500 Internal Server Error", cseq, "", "");
						} else {
							reply(out, "200 OK", cseq, "Session: " + session + "\r\nRange: npt=0.000-\r\n", "");
						}
					}
				} else if (method.equals("TEARDOWN")) {
					if (session == null || !session.equals(sent)) {
						reply(out, "454 Session Not Found", cseq, "", "");
					} else {
						stop(gst);
						gst = null;
						session = null;
						reply(out, "200 OK", cseq, "", "");
					}
				} else {
					reply(out, "501 Not Implemented", cseq, "", "");
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			stop(gst);
			clients.remove(s);
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static String header(List<String> headers, String name, String dflt) {
		for (String h : headers) {
			int colon = h.indexOf(':');
			if (colon > 0 && h.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return h.substring(colon + 1).trim();
			}
		}
		return dflt;
	}

	private static void reply(OutputStream out, String status, String cseq, String headers, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
		String head = "RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\nServer: stubs.RtspServer\r\n" + headers
				+ (b.length > 0 ? "Content-Length: " + b.length + "\r\n" : "") + "\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(b);
		out.flush();
	}

	/** An even UDP port whose next port is also free, for gst's RTP and RTCP senders. */
	private static int freePortPair() {
		while (true) {
			int p = nextServerPort.getAndAdd(2);
			if (p > 65000) {
				nextServerPort.set(6970);
				continue;
			}
			try {
				new DatagramSocket(p).close();
				new DatagramSocket(p + 1).close();
				return p;
			} catch (IOException e) {
				// taken, try the next pair
			}
		}
	}

	private static Process startGst(String host, int port, int serverPort, boolean qcif) {
		try {
			Process p = new ProcessBuilder("gst-launch-1.0", "-q", "rtpbin", "name=rb",
					"videotestsrc", "is-live=true", "!",
					"video/x-raw,width=" + (qcif ? "176,height=144" : "320,height=240") + ",framerate=10/1", "!",
					"x264enc", "tune=zerolatency", "key-int-max=20", "aud=false", "sliced-threads=false", "bitrate=" + (qcif ? 128 : 256), "!",
					"video/x-h264,profile=baseline", "!",
					"rtph264pay", "pt=96", "config-interval=-1", "!", "rb.send_rtp_sink_0",
					"rb.send_rtp_src_0", "!", "udpsink", "host=" + host, "port=" + port, "bind-port=" + serverPort,
					"rb.send_rtcp_src_0", "!", "udpsink", "host=" + host, "port=" + (port + 1),
					"bind-port=" + (serverPort + 1), "sync=false", "async=false")
					.redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			if (p.waitFor(300, TimeUnit.MILLISECONDS)) {
				return null; // gst-launch gave up at once
			}
			running.add(p);
			return p;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (InterruptedException e) {
			return null;
		}
	}

	private static void stop(Process p) {
		if (p == null) {
			return;
		}
		p.destroy();
		try {
			if (!p.waitFor(2, TimeUnit.SECONDS)) {
				p.destroyForcibly();
			}
		} catch (InterruptedException e) {
			p.destroyForcibly();
		}
		running.remove(p);
	}

	public static void main(String[] args) throws IOException {
		RtspServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8554);
		System.out.println("RTSP stand-in on rtsp://127.0.0.1:" + s.getPort() + "/");
		// the accept thread is a daemon: keep the JVM up
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			s.close();
		}
	}
}
