/*
 * Receives a UDP video stream on local port 4426, parses each datagram's RTP header and H.264
 * payload into a ResultData, and stores intact results in gePlayer.ResultData by sequence number.
 * The constructor starts a daemon Timer that sends a 12-byte header packet from the same socket
 * every 10 seconds. These sends only go out after run() has opened the socket. run() also starts
 * the inner RTCP_Recive_Send thread, which answers datagrams on port 4427 with a fixed 28-byte
 * reply. stopReceivePackage cancels the timer, then closeSocket ends both loops and closes both
 * sockets.
 */
package com.welsatro.util.socket;

import android.os.Message;
import android.util.Log;

import com.welsatro.bean.ResultData;
import com.welsatro.ui.GEPlayer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class GEPlayerReceiveThread extends Thread{
	private GEPlayer gePlayer;
	/**
	 * Reused on every parse, and only bytes 2 and 3 are ever written, so bytes 0 and 1 stay zero
	 * and byteToInt2 yields an unsigned 16-bit value (0 to 65535). framBufferLen works the same
	 * way.
	 */
	private byte[] seqBytes = new byte[4];
	private byte[] timestampBytes = new byte[4];
	private int headerSize;
	private int datasize;
	private int bytesRead;
	/**
	 * Four-byte start code written before each NAL unit after the first one when an aggregation
	 * packet is unpacked.
	 */
	private byte[] H264 = {0, 0, 0, 1};
	/**
	 * Volatile because closeSocket and stopReceivePackage clear it from another thread while run()
	 * loops on it.
	 */
	private volatile boolean reveiveFlag;
	private byte[] framBufferLen = new byte[4];
	public DatagramSocket datagramSocket = null;
	private RTCP_Recive_Send rtcp_recive_send = null;
	
	public GEPlayerReceiveThread(GEPlayer gePlayer){
		this.gePlayer = gePlayer;
		// Field initializers run before the constructor body, so timer and send_return_page
		// already exist here even though they are declared further down.
		timer.schedule(send_return_page, 0, time_size);
	}
	
	public void run() {
		reveiveFlag = true;
		try {
			if(datagramSocket == null){
				// If binding fails, the error is posted to the UI handler and datagramSocket stays
				// null, so the loop below posts it again and breaks on its first unpaused pass.
				datagramSocket = new DatagramSocket(4426);
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
			gePlayer.errorInfo = 2;
			gePlayer.errorInfoStr = "接收数据初始化失败，请退出重试！";
			Message message =new Message();
			message.what = 2;
			gePlayer.timeHandler.sendMessage(message);
		}
		byte[] buffer = new byte[2048];
		DatagramPacket dg = new DatagramPacket(buffer, buffer.length);
		rtcp_recive_send = new RTCP_Recive_Send(gePlayer);
		rtcp_recive_send.setIsRunning(true);
		rtcp_recive_send.start();
		while (reveiveFlag) {
			if (!gePlayer.isPuasePlay) {
				try {
					if(datagramSocket != null){
						// Blocks until a datagram arrives. closeSocket closes the socket, which
						// makes this throw an IOException; it is caught and the cleared flag ends
						// the loop.
						datagramSocket.receive(dg);
					}else{
						gePlayer.errorInfo = 2;
						gePlayer.errorInfoStr = "接收数据初始化失败，请退出重试！";
						Message message =new Message();
						message.what = 2;
						gePlayer.timeHandler.sendMessage(message);
						break;
					}
					int len_dg = dg.getLength();
					// Datagrams of 12 bytes or less hold no payload beyond the fixed header and
					// are ignored.
					if (len_dg > 12) {
						byte[] destBuf = new byte[len_dg];
						// Copies out because buffer is overwritten by the next receive.
						System.arraycopy(dg.getData(), dg.getOffset(), destBuf,
								0, len_dg);
						ResultData data = getResultData(destBuf);
						int seqnum = data.getNSeqNum();
						if (data.getWRONGFLG() == 0)
							gePlayer.ResultData.put(seqnum, data);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e){
					e.printStackTrace();
					Log.e("GEPlayerReceiveThread", "ArrayIndexOutOfBoundsException" +e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private final int time_size = 10000;
	
	private Timer timer = new Timer(true);
	private final TimerTask send_return_page = new TimerTask(){
		public void run() {
			sendUDP();
		}
	};
	/**
	 * -128 and -29 are the bytes 0x80 and 0xE3 written as signed Java bytes.
	 */
	byte _version = -128;
	byte _type = -29;
	byte _serial1 = 0;
	byte _serial2 = 0;
	byte _timestamp1 = 0;
	byte _timestamp2 = 0;
	byte _timestamp3 = 0;
	byte _timestamp4 = 0;
	/* RTP包是基本的RTP头，包含了有效负载，以网络字节顺序定义包首的字段 */
	// RTP 序列号
	private int nRtpSeqNum=1;
	// RTP 时间戳，每发送一次加一
	private int nRtpStampTime=240;
	/**
	 * Runs on the timer thread. It sends only once the socket is open and a target address and
	 * port are known. Every send advances the sequence number and timestamp, and failures are
	 * printed and dropped.
	 */
	public void sendUDP(){
		if(datagramSocket!=null && gePlayer !=null && gePlayer.tcpClient != null && 
			gePlayer.tcpClient.udp_ip.length() > 0 && gePlayer.tcpClient.udp_port != 0  ){
			try{
				byte[] sendbuf = onInitTopBuf();
				DatagramPacket dg=new DatagramPacket(sendbuf, sendbuf.length, InetAddress.getByName(gePlayer.tcpClient.udp_ip),gePlayer.tcpClient.udp_port);
				dg.setData(sendbuf, 0, sendbuf.length);//构造发送数据报
				datagramSocket.send(dg);//UDP发送数据
			}catch(UnknownHostException e){
				e.printStackTrace();
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}catch(SecurityException e){
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public byte[] onInitTopBuf(){
		// Big-endian split, for example a sequence number of 300 (0x012C) gives 0x01 and 0x2C, and
		// the initial timestamp 240 gives 00 00 00 F0.
		_serial1 = (byte)((nRtpSeqNum&0xFF00)>>8);
		_serial2 = (byte)(nRtpSeqNum&0x00FF);
		_timestamp1 = (byte)((nRtpStampTime&0xFF000000)>>24);
		_timestamp2 = (byte)((nRtpStampTime&0x00FF0000)>>16);
		_timestamp3 = (byte)((nRtpStampTime&0x0000FF00)>>8);
		_timestamp4 = (byte)(nRtpStampTime&0x000000FF);
		// Wraps at 65520 rather than 65535, so the sequence runs 65519, 65520, 0, 1.
		if(nRtpSeqNum==65520){
			nRtpSeqNum = 0;
		}else{
			nRtpSeqNum = nRtpSeqNum + 1;
		}
		nRtpStampTime = nRtpStampTime + 1;
		byte[] topbuf = {
			_version,_type,
			_serial1,_serial2,
			_timestamp1,_timestamp2,_timestamp3,_timestamp4,
			(byte)0x12,(byte)0x34,(byte)0x56,(byte)0x78
		};
		return topbuf;
	}
	public ResultData getResultData(byte[] destBuf){
		ResultData data = new ResultData();
		try{
			bytesRead = destBuf.length;
			if (bytesRead <= 12) {
				// invalid packet
				return data;
			}
			// The low 4 bits of byte 0 give the CSRC count, the top bit of byte 1 gives the
			// marker, and its low 7 bits give the payload type.
			int rh_b_cc = (destBuf[0] >> 0) & 0xF;
			int rh_b_m = (destBuf[1] >> 7) & 0x1;
			int rh_b_pt = (destBuf[1] >> 0) & 0x7F;
			System.arraycopy(destBuf, 2, seqBytes, 2, 2);
			int rh_b_sequence = byteToInt2(seqBytes);
			System.arraycopy(destBuf, 4, timestampBytes, 0, 4);
			// All four bytes are used, so timestamps from 0x80000000 upward come out negative.
			int rh_timestamp = byteToInt2(timestampBytes);
			// Twelve fixed bytes plus four per CSRC entry, for example a count of 2 gives a header
			// of 20 bytes.
			headerSize = (rh_b_cc) * 4 + 12;
			datasize = bytesRead - headerSize;// 有效负载
			// RTP数据处理
			data.setDataState(0);
			data.setFirstState(0);
			data.setLen(datasize);
			data.setFRTPPayloadFormat(rh_b_pt);
			data.setFrtpMarkerBit(rh_b_m);
			data.setNSeqNum(rh_b_sequence);
			data.setFrtpTimestamp(rh_timestamp);
			byte[] headerStart = new byte[datasize];
			System.arraycopy(destBuf, headerSize, headerStart, 0, datasize);
			
			int expectedHeaderSize = 0;
			int packetSize = datasize;
			// The low 5 bits of the first payload byte select how the payload is unpacked.
			int CurPacketNALUnitType = headerStart[0] & 0X1F;
			switch (CurPacketNALUnitType) {
				case 24:
					// 单一时间的组合包
				{
					data.setNALTYPE(24);
					expectedHeaderSize = 1;
				}
					break;
				case 25:
				case 26:
				case 27:
					// 多个时间的组合包
				{
					// Types 25 to 27 drop three leading bytes, and NALTYPE is not set for them.
					expectedHeaderSize = 3;
				}
					break;
				case 28:
				case 29:
                // 分解方式的数据包
			{
				data.setNALTYPE(28);
				int startBit = headerStart[1] & 0X80;
				int endBit  = headerStart[1] & 0X40;
				if (startBit != 0) {
					expectedHeaderSize = 1;
					// For the first fragment, byte 1 is rebuilt as a NAL header from the top three
					// bits of byte 0 and the type bits of byte 1. For example 0x7C and 0x85 give
					// 0x60 + 0x05 = 0x65. Skipping only one byte keeps that header, while later
					// fragments skip both bytes.
					headerStart[1] = (byte) ((headerStart[0] & 0XE0) + (headerStart[1] & 0X1F));// V_NRI_TYPE
					data.setFirstState(1);// 第一片
				} else {
					expectedHeaderSize = 2;
					data.setFirstState(0);
				}
				if (endBit != 0) {
					data.setDataState(1);
				} else {
					data.setDataState(0);
				}
			}
				break;
				default:
				// A single NAL unit is both first and last, and expectedHeaderSize stays 0, so the
				// whole payload is kept.
				data.setNALTYPE(100);
				data.setFirstState(1);
				data.setDataState(1);
				break;
			}

			// Runs two passes over the aggregation packet: the first sums the output size and the
			// second copies. Each unit is a 2-byte length followed by that many bytes.
			if (CurPacketNALUnitType == 24) {// 单一时间的组合包
				int totallen = 0;
				int nPos = 0;
				int nBpos = 0;
				byte[] bufferTemp;
				nPos += expectedHeaderSize;
				// Worked example with a 13-byte payload of 1 header byte, then (2+5) and (2+3)
				// bytes of units. Pass one reads length 5 at nPos 1, so the total is 5 and nPos
				// becomes 8. Next it adds 4 for the start code plus 3, so the total is 12 and nPos
				// is 13, which ends the loop. The output is unit 1, then 00 00 00 01, then unit 2.
				while (nPos < (packetSize - expectedHeaderSize)) {
					System.arraycopy(headerStart, nPos, framBufferLen, 2, 2);
					if (nPos != 1) {
						totallen += 4;
					}
					nPos += 2;
					int tempInt = byteToInt2(framBufferLen);
					nPos += tempInt;
					totallen += tempInt;
				}
				bufferTemp = new byte[totallen];
				data.setLen(totallen);
				nPos = 0;
				nPos += expectedHeaderSize;
				while (nPos < (packetSize - expectedHeaderSize)) {
					System.arraycopy(headerStart, nPos, framBufferLen, 2, 2);
					if (nPos != 1) {
						System.arraycopy(H264, 0, bufferTemp, nBpos, 4);
						nBpos += 4;
					}
					nPos += 2;
					int tempInt = byteToInt2(framBufferLen);
					System.arraycopy(headerStart, nPos, bufferTemp, nBpos,
							tempInt);
					nPos += tempInt;
					nBpos += tempInt;
				}
				data.setBuffer(bufferTemp);
			} else {
				data.setLen(packetSize - expectedHeaderSize);
				byte[] bufferTemp = new byte[packetSize - expectedHeaderSize];
				System.arraycopy(headerStart, expectedHeaderSize, bufferTemp, 0,
						packetSize - expectedHeaderSize);
				data.setBuffer(bufferTemp);
			}
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			Log.e("GEPlayerReceiveThread", "ArrayIndexOutOfBoundsException" +e.getMessage());
			data.setWRONGFLG(1);// 残缺的包不存入
		}
		return data;
	}
    /**
     * Big-endian, for example {0, 0, 0x01, 0x2C} gives 300.
     */
    public int byteToInt2(byte[] b) {  
        int mask=0xff;  
        int n=0;  
        for(int i=0;i<b.length;i++){  
            n<<=8;  
            int temp=b[i]&mask;  
            n|=temp;  
        }  
        return n;  
    }
    public void closeSocket(){
    	// Clearing the flag before closing ensures that the exception from the interrupted receive
    	// ends the loop instead of retrying. The timer's sendUDP then skips because the socket is
    	// null.
    	reveiveFlag = false;
    	if(datagramSocket != null){
    		datagramSocket.close();
			datagramSocket = null;
    	}
    	if(rtcp_recive_send != null){
    		rtcp_recive_send.ondisconnect();
    	}
    	System.gc();
    	System.out.println("datagramSocket  close");
    }
    public void stopReceivePackage(){
    	if(timer != null){
    		// Cancelled first so no timer send races with the socket being closed.
    		timer.cancel();
    		timer = null;
    	}
    	reveiveFlag = false;
    	closeSocket();
	}
    /**
     * Runs on its own thread and socket (port 4427). In a loop it blocks for one incoming
     * datagram, sends one fixed reply to tcpClient's RTCP address, then sleeps one second.
     */
    class RTCP_Recive_Send extends Thread {
    	private DatagramSocket rtcp_datagramsocket = null;
    	private boolean isRunning = false;
    	private GEPlayer player;
    	public RTCP_Recive_Send(GEPlayer player){
    		// Bound in the constructor, so the socket exists before run() starts receiving.
    		init_rtcp_datagramsocket();
    		this.player = player;
    	}
    	public void setIsRunning(boolean isRunning){
    		this.isRunning = isRunning;
    	}
		public void run() {
			while (isRunning) {
				recive_send_rtcp();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		public void ondisconnect(){
			setIsRunning(false);
			try {
				// Gives the loop a moment to see the cleared flag, then interrupts any sleep and
				// closes the socket to unblock a pending receive.
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			interrupt();
			if (rtcp_datagramsocket != null) {
				rtcp_datagramsocket.close();
				rtcp_datagramsocket = null;
			}
		}
		public void init_rtcp_datagramsocket(){
			try {
				rtcp_datagramsocket = new DatagramSocket(4427);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		public void recive_send_rtcp(){
			if(rtcp_datagramsocket != null && player != null && player.tcpClient != null && 
					player.tcpClient.rtcp_udp_ip != null && 
					player.tcpClient.rtcp_udp_ip.length() > 0 && player.tcpClient.rtcp_udp_port != 0  ){
				try{
					byte[] buffer = new byte[1024];
					DatagramPacket dg_recive=new DatagramPacket(buffer, buffer.length);
					rtcp_datagramsocket.receive(dg_recive);
					int recive_len = dg_recive.getLength();
					if(recive_len > 0){
						// Fixed 28-byte reply: header bytes at indexes 0, 1, 3, 8 and 9, ASCII
						// text in bytes 10 to 26, and zeros everywhere else.
						byte[] sendbuf = new byte[28];
						sendbuf[0] = (byte)0x81;
						sendbuf[1] = (byte)0xCA;
						sendbuf[3] = 0x06;
						sendbuf[8] = 0x01;
						sendbuf[9] = 0x11;
						sendbuf[10] = (byte)'a';
						sendbuf[11] = (byte)'p';
						sendbuf[12] = (byte)'p';
						sendbuf[13] = (byte)'_';
						sendbuf[14] = (byte)'1';
						sendbuf[15] = (byte)'2';
						sendbuf[16] = (byte)'8';
						sendbuf[17] = (byte)'@';
						sendbuf[18] = (byte)'1';
						sendbuf[19] = (byte)'2';
						sendbuf[20] = (byte)'7';
						sendbuf[21] = (byte)'.';
						sendbuf[22] = (byte)'0';
						sendbuf[23] = (byte)'.';
						sendbuf[24] = (byte)'0';
						sendbuf[25] = (byte)'.';
						sendbuf[26] = (byte)'1';
						DatagramPacket dg_send=new DatagramPacket(sendbuf, sendbuf.length, InetAddress.getByName(gePlayer.tcpClient.rtcp_udp_ip),gePlayer.tcpClient.rtcp_udp_port);
						dg_send.setData(sendbuf, 0, sendbuf.length);//构造发送数据报
						rtcp_datagramsocket.send(dg_send);//UDP发送数据
					}
				}catch(UnknownHostException e){
					e.printStackTrace();
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}catch(SecurityException e){
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
}
