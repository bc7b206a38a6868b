/*
 * Runs an RTSP session on a background thread. The constructor parses the host and port from the
 * URL and opens a TCP socket with a five-second read timeout. run then sends OPTIONS, DESCRIBE,
 * one or two SETUPs and PLAY in that order, with a CSeq counter that rises after each request.
 * Each reply lands in the shared responseMsg buffer, which helper parsers scan for SDP track
 * controls, Content-Base, Session id and server ports, and the ports are published in public
 * fields. Progress and failure are reported by setting step and posting an empty message to a
 * Handler that stamps the current step as the message code, so the handler's thread can show step
 * markers or, for codes 911 to 914, a toast followed by TEARDOWN.
 */
package com.welsatro.util.socket;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welsatro.ui.GEPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class TCPClientThread extends Thread {

	private Socket socket;
	private OutputStreamWriter outputStreamWriter;
	private BufferedReader bufferedReader;
	private GEPlayer gePlayer;
	private String rtspStr;
	private String ip;
	private int port;
	private boolean tcpGate;
	private boolean tearDownFlag = false;
	/**
	 * Both buffers are reused for every request; each send method clears responseMsg first, so it
	 * only ever holds the most recent reply.
	 */
	private StringBuffer requestMsg = new StringBuffer();
	private StringBuffer responseMsg = new StringBuffer();
	private final String rtspV = " RTSP/1.0";
	private final String range = "Range: npt=0.000-\r\n";
	private final String sps_pps_flag = "sprop-parameter-sets=";
	private String UserAgent = "User-Agent: LibVLC/1.2.0-git-20100720-0014 (LIVE555 Streaming Media v2010.03.16)\r\n\r\n";
	private String session;
	private String acontrol_video = "";
	private String acontrol_audio = "";
	/**
	 * Video asks the server to send to client ports 4426-4427 and audio to 4428-4429.
	 */
	private String transport_video = "Transport: RTP/AVP;unicast;client_port=4426-4427\r\n";
	private String transport_audio = "Transport: RTP/AVP;unicast;client_port=4428-4429\r\n";
	private boolean isSetpAudio = false;
	/**
	 * CSeq starts at 1 and run increments it after each request, so OPTIONS, DESCRIBE, SETUP and
	 * PLAY carry 1, 2, 3 and 4 when there is no audio track.
	 */
	private int cseq = 1;
	/**
	 * Progress code read by the Handler: 1 to 4 mark completed stages, 911 to 914 mark failures,
	 * and the send methods add 910 to the current value when an exception is thrown.
	 */
	private int step;

	/**
	 * Filled by get_server_port from the last SETUP reply; they stay empty or 0 when that reply
	 * has no server_port.
	 */
	public String udp_ip = "";
	public String rtcp_udp_ip = "";
	public int udp_port = 0;
	public int rtcp_udp_port = 0;
	/**
	 * Written only by analyzeSPS_PPS.
	 */
	public String sps_pps = "";

	protected void finalize() throws Throwable {
		super.finalize();
	}

	public TCPClientThread(String rtsp, GEPlayer context)
			throws UnknownHostException, IOException {
		super();

		this.gePlayer = context;
		rtspStr = rtsp;

		int ip_start = 0; // ip in the rtspStr
		int ip_end = -1; // ip in the rtspStr
		int ip_port = 0; // port in the rtspStr
		int ip_port_end = -1; // port in the rtspStr

		ip_start = this.rtspStr.indexOf("//");
		if (ip_start != -1) {
			ip_start += 2;
			ip_end = this.rtspStr.indexOf(":", ip_start);
			ip_port_end = this.rtspStr.indexOf("/", ip_start); // 主机与端口止于路径前
			if (ip_port_end == -1)
				ip_port_end = this.rtspStr.length();
		}

		// The colon must lie between the host start and the path, so a colon that appears only
		// inside the path is not taken as a port separator and the port falls back to 554.
		if ((ip_start != -1) && (ip_end != -1) && (ip_end > ip_start) && (ip_end < ip_port_end)) {
			ip = this.rtspStr.substring(ip_start, ip_end);
			ip_port = ip_end + 1;
			port = Integer.parseInt(this.rtspStr.substring(ip_port, ip_port_end));
		} else if (ip_start != -1) {
			ip = this.rtspStr.substring(ip_start, ip_port_end); // 未写端口
			port = 554;
		} else {
			ip = "192.168.1.1";
			port = 554;
		}

		// The connection is opened here, so constructing the object can block and throws if the
		// host cannot be reached or resolved.
		socket = new Socket(ip, port);
		// With this timeout, a silent server makes readLine throw after five seconds, which the
		// send methods turn into a failure code.
		socket.setSoTimeout(5 * 1000);
		outputStreamWriter = new OutputStreamWriter(socket.getOutputStream());
		bufferedReader = new BufferedReader(new InputStreamReader(socket
				.getInputStream()));
	}

	public StringBuffer getResponseMsg() {
		return responseMsg;
	}

	@Override
	public void run() {
		requestMsg.delete(0, requestMsg.length());
		requestMsg.append("OPTIONS ").append(rtspStr).append(rtspV).append(
				"\r\n").append("CSeq: ").append(cseq).append("\r\n").append(
				UserAgent);

		notStep2SendMsg(requestMsg);
		cseq++;
		requestMsg.delete(0, requestMsg.length());
		// A reply counts as success when it is longer than 9 characters and contains "200"
		// anywhere in its text.
		if ((responseMsg.length() > 9) && (responseMsg.indexOf("200") != -1)) {
			step = 1;
			// The empty message gets its what value from step inside the Handler's
			// sendMessageAtTime override.
			mHandler.sendMessage(mHandler.obtainMessage());
		} else {
			closeSocket();
			step = 911;
			mHandler.sendMessage(mHandler.obtainMessage());
			return;
		}

		requestMsg.delete(0, requestMsg.length());
		requestMsg.append("DESCRIBE ").append(rtspStr).append(rtspV).append(
				"\r\n").append("CSeq: ").append(cseq).append("\r\n").append(
				"Accept: application/sdp\r\n").append(UserAgent);
		// DESCRIBE uses the body-aware reader because its reply carries an SDP body after the
		// blank line and may also be a 302 redirect.
		step2SendMsg(requestMsg.toString());
		cseq++;
		requestMsg.delete(0, requestMsg.length());
		if ((responseMsg.length() > 9) && (responseMsg.indexOf("200") != -1)) {
			step = 2;

			mHandler.sendMessage(mHandler.obtainMessage());
		} else {
			step = 912;
			mHandler.sendMessage(mHandler.obtainMessage());
			closeSocket();
			return;
		}

		String sdp_Control_fields = responseMsg.toString();
		// Must run before the SETUP requests are built, because it fills acontrol_video and
		// acontrol_audio.
		analyzeSDP_Control(sdp_Control_fields);
		String cBase_content = getContentBase(sdp_Control_fields);

		if (sdp_Control_fields.indexOf("m=audio") != -1) {
			isSetpAudio = true; // audio
		}

		requestMsg.append("SETUP ").append(cBase_content).append("/").append(
				acontrol_video).append(rtspV).append("\r\n").append("CSeq: ")
				.append(cseq).append("\r\n").append(transport_video).append(
						UserAgent);

		notStep2SendMsg(requestMsg);
		cseq++;
		requestMsg.delete(0, requestMsg.length());

		if (isSetpAudio) {
			// The audio SETUP joins the session created by the video SETUP, so the Session id is
			// read from that reply before it is overwritten.
			session = getSession(responseMsg.toString());
			requestMsg.append("SETUP ").append(cBase_content).append("/")
					.append(acontrol_audio).append(rtspV).append("\r\n")
					.append("CSeq: ").append(cseq).append("\r\n").append(
							transport_audio).append("Session: ").append(
							session).append("\r\n").append(UserAgent);
			notStep2SendMsg(requestMsg);
			cseq++;
			requestMsg.delete(0, requestMsg.length());
		}

		// When audio is present, only the audio SETUP reply is still in responseMsg, so that reply
		// alone decides success here and supplies the ports and session below.
		if ((responseMsg.length() > 9) && (responseMsg.indexOf("200") != -1)) {
			;
		} else {
			step = 913;
			mHandler.sendMessage(mHandler.obtainMessage());
			closeSocket();
			return;
		}

		get_server_port();

		step = 3;
		mHandler.sendMessage(mHandler.obtainMessage());

		session = getSession(responseMsg.toString());

		requestMsg.append("PLAY ").append(rtspStr).append(rtspV).append("\r\n")
				.append("CSeq: ").append(cseq).append("\r\n").append(
						"Session: ").append(session).append("\r\n").append(
						range).append(UserAgent);
		notStep2SendMsg(requestMsg);
		cseq++;
		requestMsg.delete(0, requestMsg.length());

		if ((responseMsg.length() > 9) && (responseMsg.indexOf("200") != -1)) {
			;
		} else {
			step = 914;
			mHandler.sendMessage(mHandler.obtainMessage());
			closeSocket();
			return;

		}

		step = 4;
		mHandler.sendMessage(mHandler.obtainMessage());

		// closeSocket also clears this flag; the loop below re-posts step 4 once a second only
		// while it is true.
		tcpGate = false;
		// Shared flag on the player object, set only after PLAY has succeeded.
		gePlayer.castPacketStartFlag = true;
		int http_start = 0;
		int http_end = rtspStr.lastIndexOf("?");
		if ((http_end > 0)) {
			String bind_url = rtspStr.substring(http_start, http_end) + "/";
		}

		while (tcpGate) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			step = 4;
			mHandler.sendMessage(mHandler.obtainMessage());
		}
	}

	/**
	 * Reads header lines until the first empty line and never reads a body, so it suits replies
	 * that end with their headers.
	 */
	private void notStep2SendMsg(StringBuffer msg) {
		responseMsg.delete(0, responseMsg.length());
		try {
			outputStreamWriter.write(msg.toString());
			outputStreamWriter.flush();
			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine.equals(""))
					break;
				responseMsg.append(readLine).append("\r\n");
			}
		} catch (Exception e) {
			// Example: an exception during the SETUP stage, after step became 2, yields 912, which
			// the Handler answers with a toast and TEARDOWN.
			step = step + 910;
			mHandler.sendMessage(mHandler.obtainMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Writes the request without reading any reply, so a server that never answers cannot block
	 * the close.
	 */
	private void teardownSendMsg(StringBuffer msg) {
		try {
			outputStreamWriter.write(msg.toString());
			outputStreamWriter.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * i tracks the reading phase: 0 while reading headers, 1 while reading the body, and the loop
	 * stops at 2 or at end of stream.
	 */
	public void step2SendMsg(String msg) {
		responseMsg.delete(0, responseMsg.length());
		try {
			outputStreamWriter.write(msg);
			outputStreamWriter.flush();
			int i = 0;
			int length2 = 0;
			// Content-Length defaults to 10 when the header is missing.
			int contentLength = 10;
			String string = "";
			while (i < 2) {
				String readLine = bufferedReader.readLine();
				if (readLine != null) {
					// A 302 reply is read to its blank line so that the Location header can be
					// taken from the buffered text.
					if (readLine.indexOf("302 Found") != -1) {
						responseMsg.append(readLine).append("\r\n");
						while (true) {
							readLine = bufferedReader.readLine();
							if (readLine.equals(""))
								break;
							responseMsg.append(readLine).append("\r\n");
						}
						String str_302 = "Location";
						// The offset of 10 skips "Location" plus the colon and the space that
						// follows it.
						int length1 = str_302.length() + 2;
						int temp1 = responseMsg.indexOf(str_302);
						int temp2 = responseMsg.indexOf("\r\n", temp1);
						rtspStr = responseMsg.substring(temp1 + length1, temp2);
						// The redirect target must contain an explicit port and a path, because
						// the port is cut between the colon and the next '/'.
						int start = rtspStr.indexOf("//") + 2;
						int end = rtspStr.indexOf(":", start);
						ip = rtspStr.substring(start, end);

						start = end + 1;
						end = rtspStr.indexOf("/", start);
						port = Integer
								.parseInt(rtspStr.substring(start, end));

						// The old connection is closed before the replacement socket is opened,
						// and the new streams replace the fields that every later request uses.
						if (close_socket()) {
							socket = new Socket(ip, port);
							socket.setSoTimeout(5 * 1000);
							outputStreamWriter = new OutputStreamWriter(socket
									.getOutputStream());
							bufferedReader = new BufferedReader(
									new InputStreamReader(socket
											.getInputStream()));
						
							step = 0;
							requestMsg.delete(0, requestMsg.length());
							// CSeq values here are fixed at 1 and 2; the cseq field is left
							// unchanged, so run continues from its own count after the redirect.
							requestMsg.append("OPTIONS rtsp://").append(ip)
									.append(":").append(port).append(rtspV)
									.append("\r\nCSeq: 1\r\n").append(UserAgent);
							notStep2SendMsg(requestMsg);
							requestMsg.delete(0, requestMsg.length());
							if ((responseMsg.length() > 9)
									&& (responseMsg.indexOf("200") != -1)) {
								step = 1;
								requestMsg.append("DESCRIBE ").append(rtspStr)
										.append(rtspV).append("\r\nCSeq: 2\r\n")
										.append("Accept: application/sdp\r\n")
										.append(UserAgent);
								responseMsg.delete(0, responseMsg.length());
								
								// The recursive call reads the redirected DESCRIBE reply into
								// responseMsg, which run then treats as the DESCRIBE result.
								step2SendMsg(requestMsg.toString());
								return;
							}
						}
						// otherwise the empty header-ending line is handled below
					}

					// Case-insensitive match; the number is the trimmed text after the first
					// colon.
					if (readLine.matches("(?i).*Content-length.*"))
						contentLength = Integer.parseInt(readLine.split(":")[1]
								.trim());
					// The first empty line ends the headers and moves reading into the body phase.
					if (((string.equals(readLine)) && (i < 1))) {
						++i;
						responseMsg.append(readLine).append("\r\n");
					} else {
						responseMsg.append(readLine).append("\r\n");
						if (i > 0)
							length2 = length2 + readLine.length() + 2;
						// Body bytes are counted as line length plus 2 for CRLF. Example:
						// Content-Length 120 stops reading once the counted total plus 1 exceeds
						// 120.
						if ((length2 > 0) && (length2 + 1 > contentLength))
							++i;
					}
				} else
					break;
			}
		} catch (Exception e) {
			step = step + 910;
			mHandler.sendMessage(mHandler.obtainMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Example: "server_port=6970-6971;ssrc=1" gives udp_port 6970 and rtcp_udp_port 6971, and both
	 * addresses are set to the host this object is connected to.
	 */
	private void get_server_port() {
		String field_fields = responseMsg.toString();
		if (responseMsg.indexOf("server_port=") != -1) {
			String server_port = null;
			int server_port_start_flag = 0;
			int server_port_start = 0;
			int server_port_end = -1;
			int server_port_start1 = 0;
			int server_port_end1 = -1;

			int temp = field_fields.indexOf("server_port=");
			int start, end;
			server_port_start_flag += "server_port=".length();
			server_port_start = temp + server_port_start_flag;
			// The RTP port runs up to the first '-' after "server_port=", so a single port with no
			// dash is not handled by this parse.
			server_port_end = responseMsg.indexOf("-", server_port_start);
			server_port = responseMsg.substring(server_port_start,
					server_port_end);
			String rtcp_udp_port = "";

			server_port_start1 = server_port_end + 1;
			server_port_end1 = field_fields.indexOf(";", server_port_start1);
			end = field_fields.indexOf("\r\n", server_port_start1);
			if ((server_port_end1 > 0) && (server_port_end1 > server_port_start1)
					&& (end > server_port_end1))// 870;abc \r\n
			{
				rtcp_udp_port = responseMsg.substring(server_port_start1,
						server_port_end1);
			} else if ((server_port_end1 == -1) || (end < server_port_end1)) {// 870 \r\n
				start = 0;
				end = -1;
				start = server_port_end + 1;
				end = field_fields.indexOf("\r\n", start);

				if ((end > 0) && (end > start))
					rtcp_udp_port = responseMsg.substring(start, end);
			}

			if ((server_port != null) && (server_port.trim().length() > 0)) {
				udp_port = Integer.valueOf(server_port.trim()).intValue();
				udp_ip = ip;
			}

			if ((rtcp_udp_port != null)
					&& (rtcp_udp_port.trim().length() > 0)) {
				this.rtcp_udp_port = Integer.valueOf(rtcp_udp_port.trim()).intValue();
				
				rtcp_udp_ip = ip;
			}

		}
	}

	private void analyzeSPS_PPS(String rspMsg) {
		// The last occurrence is used; its value runs to the first ';' or otherwise to the end of
		// the line.
		int temp = rspMsg.lastIndexOf("sprop-parameter-sets=");
		if (temp > 0) {
			temp += "sprop-parameter-sets=".length();
			int end = rspMsg.indexOf("\r\n", temp);
			if ((end > 0) && (end > temp)) {
				String temp1 = rspMsg.substring(temp, end);
				if (temp1 != null) {
					temp = temp1.indexOf(";");
					if (temp > 0) {
						sps_pps = temp1.substring(0, temp);
					} else {
						sps_pps = temp1;
					}
				}
			}
		} else {
			System.err.println("Not Find sprop-parameter-sets=");
		}
	}

	/**
	 * Cuts the SDP into media sections at "m=video" and "m=audio", each running to the other
	 * section or to the end of the text, then reads each section's a=control value.
	 */
	private void analyzeSDP_Control(String rspMsg) {
		int video_start = 0;
		int audio_start = 0;
		String audio_temp = "";
		String video_temp = "";

		int temp1 = 0;
		int temp2 = 0;
		video_start = rspMsg.indexOf("m=video");
		audio_start = rspMsg.indexOf("m=audio");
		if ((video_start != -1) && (audio_start != -1)) {
			if (video_start > audio_start) {
				audio_temp = rspMsg.substring(audio_start, video_start);
				video_temp = rspMsg.substring(video_start, rspMsg.length());
			} else if (video_start < audio_start) {
				audio_temp = rspMsg.substring(audio_start, rspMsg.length());
				video_temp = rspMsg.substring(video_start, audio_start);
			}
		}

		if ((video_start != -1) && (audio_start == -1)) {
			if (video_start > audio_start) {
				video_temp = rspMsg.substring(video_start, rspMsg.length());
			}
		}

		if ((video_temp != null) && (video_temp.trim().length() > 0)) {
			temp1 = 0;
			temp2 = -1;
			temp1 = video_temp.indexOf("a=control:");
			if (temp1 != -1) {
				// The offset of 10 is the length of "a=control:".
				temp2 = video_temp.indexOf("\r\n", temp1 + 10);
				if (temp2 != -1)
					acontrol_video = video_temp.substring(temp1 + 10, temp2);
			}
		}

		if ((audio_temp != null) && (audio_temp.trim().length() > 0)) {
			temp1 = 0;
			temp2 = -1;
			temp1 = audio_temp.indexOf("a=control:");
			if (temp1 != -1) {
				temp2 = audio_temp.indexOf("\r\n", temp1 + 10);
				if (temp2 != -1)
					acontrol_audio = audio_temp.substring(temp1 + 10, temp2);
			}
		}

		// When a section has no control attribute, or the SDP has no audio section, the controls
		// fall back to "trackID=1" for video and "trackID=2" for audio.
		if ((acontrol_video == null) || (acontrol_video.trim().length() == 0))
			acontrol_video = "trackID=1";
		if ((acontrol_audio == null) || (acontrol_audio.trim().length() == 0))
			acontrol_audio = "trackID=2";
	}

	/**
	 * Example: "Session: 12345678;timeout=60\r\n" is cut at the ';' that comes before the CRLF and
	 * returns "12345678"; without a ';' it cuts at the CRLF, and it returns null when there is no
	 * Session header.
	 */
	private String getSession(String rspMsg) {
		String session_temp = null;
		int start = 0;
		int end = -1;
		int ends = -1;
		int end1 = -1;
		start = rspMsg.indexOf("Session:");
		if (start != -1) {
			end = rspMsg.substring(start).indexOf("\r\n");
			end1 = rspMsg.substring(start).indexOf(";");
		}
		if ((end > end1) && (end1 != -1) && (start != -1)) {
			ends = rspMsg.substring(start).indexOf(";");
		} else if (start != -1) {
			ends = rspMsg.substring(start).indexOf("\r\n");
		}
		if ((ends != -1) && (start != -1)) {
			session_temp = rspMsg.substring(start, start + ends);
			session_temp = session_temp.split(":")[1].trim();
		}
		return session_temp;
	}

	private String getContentBase(String rspmsg) {
		String contentBase = null;

		int temp1 = 0;
		int temp2 = -1;
		int start = rspmsg.indexOf("Content-Base:");

		// The test is greater than 0, not -1, so a header at index 0 is treated as absent.
		if (start > 0) {
			start += "Content-Base:".length();
			temp2 = rspmsg.indexOf("\r\n", start);
			if ((temp2 > 0) && (temp2 > start)) {
				contentBase = rspmsg.substring(start, temp2);
			} else {
				temp1 = 0;
				temp2 = -1;
				temp2 = rtspStr.indexOf("?");
				if ((temp2 > 0) && (temp2 > temp1)) {
					contentBase = rtspStr.substring(temp1, temp2) + "/";
				}
			}
		} else {
			temp1 = 0;
			temp2 = -1;
			temp2 = rtspStr.indexOf("?");
			if ((temp2 > 0) && (temp2 > temp1)) {
				contentBase = rtspStr.substring(temp1, temp2) + "/";
			}
		}

		// From here on contentBase is never null.
		if (contentBase == null)
			contentBase = rtspStr; // 既无Content-Base又无查询串
		if (contentBase != null) {
			temp1 = contentBase.length();
			temp2 = contentBase.lastIndexOf("/");
			if ((temp2 + 1) == temp1)
				contentBase = contentBase.substring(0, temp2);
		}

		return contentBase.trim();
	}

	/**
	 * Returns false when any close throws, and the closes after the failing one are then skipped.
	 */
	public boolean close_socket() {
		try {
			socket.close();// 先关socket, 使阻塞中的读取退出并放开bufferedReader
			bufferedReader.close();
			outputStreamWriter.close();
			return true;// ok
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends TEARDOWN with the current session value, waits 100 ms so the write can go out, then
	 * closes the streams. It is called from run on failure and also from the Handler for codes 911
	 * to 914.
	 */
	public boolean closeSocket() {
		try {
			requestMsg.delete(0, requestMsg.length());
			requestMsg
					.append("TEARDOWN ")
					.append(rtspStr)
					.append(rtspV)
					.append("\r\n")
					.append("CSeq: ")
					.append(cseq)
					.append("\r\n")
					.append("Session: ")
					.append(session)
					.append(
							"\r\n")
					.append(
							"User-Agent: demo player (LIVE555 Streaming Media v2007.02.20)\r\n\r\n");
			teardownSendMsg(requestMsg);
			cseq++;
			tcpGate = false;
			requestMsg.delete(0, requestMsg.length());

			try {
				sleep(100);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

			close_socket();
			System.gc();
			System.runFinalization();

			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
			try {

				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object; since
	 * it changes views, that thread must be the one that owns the player's views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			msg.what = step; // 处理发送时的步骤，而非处理时的
			return super.sendMessageAtTime(msg, uptimeMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Code 0 closes the reader, writer and socket directly, without sending TEARDOWN.
			case 0:
				try {
					bufferedReader.close();
					outputStreamWriter.close();
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			case 1:
				
				gePlayer.alert_step1.setVisibility(View.VISIBLE);
				break;
			case 2:
				gePlayer.alert_step1.setVisibility(View.VISIBLE);
				gePlayer.alert_step2.setVisibility(View.VISIBLE);
				break;
			case 3:
				gePlayer.alert_step1.setVisibility(View.VISIBLE);
				gePlayer.alert_step2.setVisibility(View.VISIBLE);
				gePlayer.alert_step3.setVisibility(View.VISIBLE);
				break;
			case 4:
				// At step 4 the player's tcpMsgShowGate decides whether all four step markers are
				// shown or hidden.
				if (gePlayer.tcpMsgShowGate) {
					gePlayer.alert_step1.setVisibility(View.VISIBLE);
					gePlayer.alert_step2.setVisibility(View.VISIBLE);
					gePlayer.alert_step3.setVisibility(View.VISIBLE);
					gePlayer.alert_step4.setVisibility(View.VISIBLE);
				} else {
					gePlayer.alert_step1.setVisibility(View.INVISIBLE);
					gePlayer.alert_step2.setVisibility(View.INVISIBLE);
					gePlayer.alert_step3.setVisibility(View.INVISIBLE);
					gePlayer.alert_step4.setVisibility(View.INVISIBLE);
				}
				break;
			// Each failure code shows its own toast and then runs closeSocket on the handler's
			// thread, which includes the 100 ms sleep.
			case 911:
				Toast.makeText(gePlayer, "与服务器建立通道失败，请退出播放器后重新连接！",
						Toast.LENGTH_SHORT).show();
				closeSocket();
				break;
			case 912:
				Toast.makeText(gePlayer, "与服务器建立连接失败，请退出播放器后重新连接！",
						Toast.LENGTH_SHORT).show();
				closeSocket();
				break;
			case 913:
				Toast.makeText(gePlayer, "与服务器建立视频连接失败，请退出播放器后重新连接！",
						Toast.LENGTH_SHORT).show();
				closeSocket();
				break;
			case 914:
				Toast.makeText(gePlayer, "与服务器建立播放请求失败，请退出播放器后重新连接！",
						Toast.LENGTH_SHORT).show();
				closeSocket();
				break;
			default:
				break;
			}
		}
	};	
}
