/*
 * Runs TCPClientThread's RTSP steps against Scripted servers on the loopback address and checks
 * the requests they record. Each Scripted binds a port, answers the client's requests in order
 * with its scripted replies and stores every request's header lines. The client's run() is called
 * on the test thread, so all steps are over when it returns; after() then closes the client, waits
 * for the server thread and hands back the requests for the assertions on request lines, track
 * URLs, Session headers and parsed ports.
 */
package com.welsatro.util.socket;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welsatro.ui.GEPlayer;

/** The RTSP steps' reading of the URL and of the server's replies (SDP, session, ports, redirect). */
@RunWith(RobolectricTestRunner.class)
public class TCPClientThreadTest {

	/** A server on 127.0.0.1 that answers each request with the next of its replies and keeps the requests. */
	static class Scripted extends Thread {
		/**
		 * Backlog of one: the server accepts a single connection, in run().
		 */
		final ServerSocket server;
		final String[] replies;
		/**
		 * Written by the server thread and read by the test thread, hence a concurrent list.
		 */
		final List<String> requests = new CopyOnWriteArrayList<>();

		/**
		 * Port 0 lets the system pick a free port; url() reports it.
		 */
		Scripted(String... replies) throws IOException {
			this(0, replies);
		}

		Scripted(int port, String... replies) throws IOException {
			server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
			this.replies = replies;
			// The socket is already bound, so a client may connect before accept() runs; the
			// thread starts here so a test never has to start it.
			start();
		}

		/**
		 * A blank line ends a request; the n-th request gets replies[n-1], and any request past
		 * the last reply gets no answer.
		 */
		public void run() {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), ISO_8859_1));
				OutputStream out = s.getOutputStream();
				StringBuilder req = new StringBuilder();
				// readLine() returns null once the client closes the connection, which ends the
				// thread.
				for (String line; (line = in.readLine()) != null;) {
					if (!line.isEmpty()) {
						req.append(line).append('\n');
					} else if (req.length() > 0) {
						requests.add(req.toString());
						req.setLength(0);
						// In the first test, the sixth request (TEARDOWN) finds five replies: 6 >
						// 5, so nothing is written.
						if (requests.size() <= replies.length) {
							out.write(replies[requests.size() - 1].getBytes(ISO_8859_1));
							out.flush();
						}
					}
				}
			} catch (IOException e) {
				// closed
			}
		}

		String url(String path) {
			return "rtsp://127.0.0.1:" + server.getLocalPort() + path;
		}

		/** The requests once the client has torn down and closed. */
		List<String> after(TCPClientThread client) throws Exception {
			client.closeSocket();
			// Up to 3 s for the server thread to read the close and finish recording.
			join(3000);
			server.close();
			return requests;
		}
	}

	/**
	 * CSeq is always 1; Content-Length is the char count, equal to the byte count for ASCII
	 * written as ISO-8859-1: "v=0\r\n" gives 5.
	 */
	static String ok(String headers, String body) {
		return "RTSP/1.0 200 OK\r\nCSeq: 1\r\n" + headers
				+ (body.isEmpty() ? "" : "Content-Length: " + body.length() + "\r\n") + "\r\n" + body;
	}

	static final String VIDEO = "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:track1\r\n";

	@Test
	public void setsUpTheVideoTrackWithTheRepliedSessionAndPorts() throws Exception {
		// no Content-Base: the base is the URL without its query; audio before video in the SDP
		Scripted a = new Scripted(ok("", ""),
				ok("", "v=0\r\nm=audio 0 RTP/AVP 0\r\na=control:track2\r\n" + VIDEO),
				ok("Session: 4711;timeout=60\r\nTransport: RTP/AVP;unicast;client_port=4426-4427;server_port=7000-7001\r\n", ""),
				ok("Session: 4711\r\nTransport: RTP/AVP;unicast;client_port=4428-4429;server_port=7002-7003\r\n", ""),
				ok("Session: 4711\r\n", ""));
		// The query is dropped from the SETUP base: this URL leads to "/cam/track1".
		String url = a.url("/cam?PuName=x");
		TCPClientThread c = new TCPClientThread(url, new GEPlayer());
		c.run();
		List<String> r = a.after(c);
		// OPTIONS, DESCRIBE, two SETUPs, PLAY, TEARDOWN; five replies, so TEARDOWN is not
		// answered.
		assertEquals(6, r.size());
		assertTrue(r.get(0), r.get(0).startsWith("OPTIONS " + url + " RTSP/1.0\n"));
		assertTrue(r.get(1), r.get(1).startsWith("DESCRIBE " + url + " RTSP/1.0\n"));
		// track1, the video, is set up first although the SDP lists audio first.
		assertTrue(r.get(2), r.get(2).startsWith("SETUP " + a.url("/cam/track1") + " RTSP/1.0\n")
				&& r.get(2).contains("Transport: RTP/AVP;unicast;client_port=4426-4427\n"));
		assertTrue(r.get(3), r.get(3).startsWith("SETUP " + a.url("/cam/track2") + " RTSP/1.0\n")
				&& r.get(3).contains("Session: 4711\n"));
		assertTrue(r.get(4), r.get(4).startsWith("PLAY " + url + " RTSP/1.0\n") && r.get(4).contains("Session: 4711\n"));
		assertTrue(r.get(5), r.get(5).startsWith("TEARDOWN " + url + " RTSP/1.0\n") && r.get(5).contains("Session: 4711\n"));

		// Content-Base given; ports followed by more transport fields
		Scripted b = new Scripted(ok("", ""), ok("Content-Base: rtsp://127.0.0.1:1/base/\r\n", "v=0\r\n" + VIDEO),
				ok("Session: 99\r\nTransport: RTP/AVP;unicast;client_port=4426-4427;server_port=7010-7011;ssrc=1A2B\r\n", ""),
				ok("Session: 99\r\n", ""));
		c = new TCPClientThread(b.url("/cam"), new GEPlayer());
		c.run();
		r = b.after(c);
		assertTrue(r.get(2), r.get(2).startsWith("SETUP rtsp://127.0.0.1:1/base/track1 RTSP/1.0\n"));
		// The ports parse out of server_port=7010-7011 despite the ";ssrc=1A2B" that follows.
		assertEquals(7010, c.udp_port);
		assertEquals(7011, c.rtcp_udp_port);
		assertEquals("127.0.0.1", c.udp_ip);

		// no port: RTSP's own 554 on the URL's host; no path: the URL is the base too
		for (String u : new String[] { "rtsp://127.0.0.1/cam", null }) {
			// The case with a port-less URL needs 554 on the loopback free to bind.
			Scripted d = new Scripted(u == null ? 0 : 554, ok("", ""), ok("", "v=0\r\n" + VIDEO),
					ok("Session: 7\r\n", ""), ok("Session: 7\r\n", ""));
			url = u == null ? d.url("") : u;
			c = new TCPClientThread(url, new GEPlayer());
			c.run();
			r = d.after(c);
			assertTrue(r.get(2), r.get(2).startsWith("SETUP " + url + "/track1 RTSP/1.0\n"));
		}
	}

	@Test
	public void followsARedirectAndStopsWhenRefused() throws Exception {
		// The DESCRIBE reply needs target, which holds this server's port, so it is filled in at
		// the next steps before the client runs.
		Scripted moved = new Scripted(ok("", ""), null,
				ok("Session: 5\r\nTransport: RTP/AVP;unicast;server_port=7000-7001\r\n", ""), ok("Session: 5\r\n", ""));
		String target = moved.url("/moved/cam");
		moved.replies[1] = ok("Content-Base: " + target + "/\r\n", "v=0\r\n" + VIDEO);
		// Answers OPTIONS, then sends DESCRIBE a 302 to the moved server.
		Scripted first = new Scripted(ok("", ""), "RTSP/1.0 302 Found\r\nCSeq: 2\r\nLocation: " + target
				+ "\r\nServer: x\r\n\r\n");
		TCPClientThread c = new TCPClientThread(first.url("/cam"), new GEPlayer());
		c.run();
		assertEquals(2, first.requests.size());
		List<String> r = moved.after(c);
		// OPTIONS, DESCRIBE, SETUP, PLAY and TEARDOWN, all sent to target.
		assertEquals(5, r.size());
		assertTrue(r.get(1), r.get(1).startsWith("DESCRIBE " + target + " RTSP/1.0\n"));
		assertTrue(r.get(3), r.get(3).startsWith("PLAY " + target + " RTSP/1.0\n"));

		// a refused OPTIONS ends the steps: the session is torn down, nothing described
		Scripted refusing = new Scripted("RTSP/1.0 401 Unauthorized\r\nCSeq: 1\r\n\r\n");
		c = new TCPClientThread(refusing.url("/cam"), new GEPlayer());
		c.run();
		// No after() here: the server thread is only joined, without closeSocket().
		refusing.join(3000);
		// OPTIONS, refused, then TEARDOWN.
		assertEquals(2, refusing.requests.size());
		assertTrue(refusing.requests.get(1).startsWith("TEARDOWN "));
		refusing.server.close();
	}
}
