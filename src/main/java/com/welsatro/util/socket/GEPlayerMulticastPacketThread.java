/*
 * Runs a polling thread that turns RTP packets collected in the player's shared ResultData map
 * into whole H.264 frames, hands each frame to the player's decoder and, while recording is on,
 * appends it to a 3GP file. Every 33 ms run calls ParseRtp, which sorts the map keys, gathers the
 * packets sharing the oldest timestamp, rebuilds the frame with four-byte start codes and removes
 * the packets it consumed. I-frames are prefixed with the cached SPS/PPS, and P-frames are decoded
 * only after an I-frame has been. FSAppendFile rewrites start codes as length prefixes and records
 * each sample, and Write3gp closes the file with its index boxes. stopCastPacket ends the loop,
 * which then empties the map.
 */
package com.welsatro.util.socket;

import android.os.Message;
import android.util.Log;

import com.welsatro.bean.ResultData;
import com.welsatro.ui.GEPlayer;
import com.welsatro.util.RandomUtil;
import com.welsatro.util.TimeTools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Map;

public class GEPlayerMulticastPacketThread extends Thread {
	
	private GEPlayer gePlayer;

	
	/**
	 * Start-code-prefixed SPS followed by PPS, rebuilt by ParseRtp and copied in front of every
	 * I-frame; spsppslen is its filled length, and spsflg becomes 1 once the PPS is stored, after
	 * which parameter-set packets are no longer captured here.
	 */
	private byte[] spspps = new byte[128];
	private int spsppslen;
	private int spsflg;
	/**
	 * Volatile because stopCastPacket sets it from another thread; run checks it after each parse,
	 * then drains the map and exits.
	 */
	private volatile boolean clearMapFlag;
	
	private boolean castPacketFlag;
	private boolean paketizerflag;
	
	private byte[] m_pRecvIBuftemp = new byte[61500];// I帧的缓存大小
	private byte[] m_pRecvBuftemp = new byte[61440];// P帧的缓存大小
	private final byte[] m_pRecvNullBuftemp = new byte[61440];
	private final byte[] m_pRecvNullIBuftemp = new byte[61500];
	
	/**
	 * Sorted key snapshot taken by ParseRtp on every call.
	 */
	public Object[] keyArray = new Object[1024];
	int noReadcount = 0;
	
	private int frametype;
	
	
	public GEPlayerMulticastPacketThread(GEPlayer gePlayer) {
		
		this.gePlayer = gePlayer;
		
		
	}


	@Override
	public void run() {
		// --线程 每隔一段时间抛出一个数据包进行显示或者录像
		gePlayer.castPacketStartFlag = false;
		clearMapFlag = false;
		castPacketFlag = true;// 判断是否结束打包
		paketizerflag = true;
		while (castPacketFlag) {
			// While paused the thread only sleeps, but a pending stop still gets through because
			// the test also checks clearMapFlag.
			if (gePlayer.isPuasePlay && !clearMapFlag) {// 暂停播放
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			
			// Parsing waits until more than 30 packets are buffered, so a frame's packets and the
			// one after it are likely present; the pause flag is tested again because it can
			// change between checks.
			if (paketizerflag) {
				// 调用取数据的方法
				if (gePlayer.ResultData != null && gePlayer.ResultData.size() > 30) {
					if (!gePlayer.isPuasePlay) {
						ParseRtp(gePlayer.ResultData);// 解析一帧
					}
				}
			}
			// On stop, both loop flags are cleared and every key is removed before the field is
			// set to null, so the player sees an empty map and then none.
			if (clearMapFlag) {				
				paketizerflag = false;
				castPacketFlag = false;
				
				// --- 遍历map删除数据
				if (gePlayer.ResultData != null && gePlayer.ResultData.size() > 0) {
					Object[] key = gePlayer.ResultData.keySet().toArray();
					for (int i = 0; i < key.length; i++) {
						gePlayer.ResultData.remove(key[i]);
					}
					gePlayer.ResultData = null;
				}
				break;
			} else {
				try {
					// The 33 ms pause gives about 30 parse attempts per second, with at most one
					// frame assembled per attempt.
					sleep(33);// 暂停33毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	
	
	}
	
	/**
	 * 解析多播传过来的数据包
	 * @param resultMap
	 */
	public void ParseRtp(Map resultMap) {
		
		Object[] newkey;
		int nrtpcount, notendflg, nframetype;
		long nCurrentStamp1, nCurrentStamp2;
		ResultData temp;
		ResultData temp1 = null;
		// starflg marks that a frame start (type 24 or first fragment) was seen, fullFlag marks a
		// sequence-number gap, and notendflg marks that the last packet had no successor, so
		// completeness could not be checked.
		int starflg = 0, fullFlag = 0;
		
		notendflg = 0;// 不完整包标志
		nframetype = 0;// I帧或P帧
		int npacketizerreadbyte = 0;
		try {
			keyArray = resultMap.keySet().toArray();
			Arrays.sort(keyArray);
			int len = keyArray.length;
			if (len > 0) {
				// Both start at the oldest packet; nCurrentStamp1 stays fixed as the frame's
				// timestamp while temp1 and nCurrentStamp2 advance.
				temp = (ResultData) resultMap.get(keyArray[0]);// 上次读的最后一个值
				temp1 = (ResultData) resultMap.get(keyArray[0]);// 上次读的最后一个值
				// 清空缓冲区
				System.arraycopy(m_pRecvNullBuftemp, 0, m_pRecvBuftemp, 0, 61440);// 拷贝61440
				nCurrentStamp1 = temp.getFrtpTimestamp();
				nCurrentStamp2 = temp1.getFrtpTimestamp();
	
				nrtpcount = 0;
				int k = 0;
				newkey = resultMap.keySet().toArray();
				Arrays.sort(newkey);// 排序
				int len_newkey = newkey.length;
				
				// Collects every packet with the oldest timestamp; when no next packet exists
				// nCurrentStamp2 becomes -1, which ends the loop after the last one.
				while (nCurrentStamp1 == nCurrentStamp2) {
					if (k + 1 < len_newkey) {
						// A packet counts only if the following key's sequence number is exactly
						// one higher; for a frame's last packet that following key belongs to the
						// next frame, so a frame is finished only once the next one has started to
						// arrive.
						if (temp1.getNSeqNum() == ((ResultData) resultMap.get(newkey[k + 1])).getNSeqNum() - 1) {
							// Parameter-set packets carry NALTYPE 100; per the copy comments,
							// first byte 103 is the SPS and 104 the PPS. Each is stored with its
							// own start code, e.g. a 10-byte SPS and 4-byte PPS give spsppslen
							// 4+10+4+4 = 22.
							if (temp1.getNALTYPE() == 100 && spsflg == 0) {// 当读到SPS/PPS数据包时
								int value = temp1.getBuffer()[0] & 0xff;
								if (value == 103) {
									// A new SPS restarts the cache from offset 0.
									spsppslen = 0;
									System.arraycopy(H264, 0, spspps, spsppslen,
											4);
									System.arraycopy(temp1.getBuffer(), 0,
											spspps, spsppslen + 4,
											temp1.getLen());// sps
									spsppslen = spsppslen + temp1.getLen() + 4;
	
									if (k + 1 < len_newkey) {
										temp1 = (ResultData) resultMap
												.get(newkey[k + 1]);
										nCurrentStamp2 = temp1
												.getFrtpTimestamp();
									} else {
										nCurrentStamp2 = -1;
									}
	
									nrtpcount++;
									k++;
	
									// continue skips the generic copy below, so the SPS is not
									// also written into the frame buffer.
									continue;
								}
								else if (value == 104) {
									System.arraycopy(H264, 0, spspps, spsppslen,
											4);
									System.arraycopy(temp1.getBuffer(), 0,
											spspps, spsppslen + 4,
											temp1.getLen());// pps
									spsppslen = spsppslen + temp1.getLen() + 4;
	
									spsflg = 1;
	
									if (k + 1 < len_newkey) {
										temp1 = (ResultData) resultMap
												.get(newkey[k + 1]);
										nCurrentStamp2 = temp1
												.getFrtpTimestamp();
									} else {
										nCurrentStamp2 = -1;
									}
	
									nrtpcount++;
									k++;
									// Leaving the loop right after the PPS means this pass
									// assembles no frame (starflg stays 0); the consumed SPS/PPS
									// packets are still removed below.
									break;
								}
							}
	
							// Only a type-24 packet or a first fragment (getFirstState 1) opens a
							// NAL with a start code; later fragments are appended straight after,
							// so the pieces join into one NAL unit.
							if (temp1.getNALTYPE() == 24) {// 当读到24的数据包时
								starflg = 1;
								nframetype = temp1.getBuffer()[0] & 0x0f;// 当frametype的值为5的时候是I帧，为1的时候是P帧
	
								System.arraycopy(H264, 0, m_pRecvBuftemp,
										npacketizerreadbyte, 4);// 写入H264起始码，转换为NALU格式
								npacketizerreadbyte += 4;
	
							} else if (temp1.getFirstState() == 1) {// 当读到FU-A的第一个包的时候
								starflg = 1;
								nframetype = temp1.getBuffer()[0] & 0x0f;// 当frametype的值为5的时候是I帧，为1的时候是P帧
	
								System.arraycopy(H264, 0, m_pRecvBuftemp,
										npacketizerreadbyte, 4);// 写入H264起始码，转换为NALU格式
								npacketizerreadbyte += 4;
							}
	
							int frame = temp1.getBuffer()[0] & 0x1f;
	
							if (frame == 7) {
								frametype = 1;
							}
	
							// Every accepted payload is appended at npacketizerreadbyte, which
							// therefore ends as the frame's total length including start codes.
							System.arraycopy(temp1.getBuffer(), 0, m_pRecvBuftemp,
									npacketizerreadbyte, temp1.getLen());// 拷贝包的有效数据
							npacketizerreadbyte = npacketizerreadbyte
									+ temp1.getLen();
						} else {
							// A gap marks the frame damaged; the loop still walks it so its
							// packets are counted and later dropped.
							fullFlag = 1;
						}
	
					} else {
						// No next packet yet: the frame is left in the map and retried on a later
						// call.
						notendflg = 1;
					}
					// 取下一个包
					if (k + 1 < len_newkey) {
						temp1 = (ResultData) resultMap.get(newkey[k + 1]);
						nCurrentStamp2 = temp1.getFrtpTimestamp();
					} else {
						nCurrentStamp2 = -1;
					}
					nrtpcount++;
					k++;
				}
	
				// Only frames with a start, no gap and a proven end are decoded or recorded.
				if (starflg == 1 && fullFlag == 0 && notendflg == 0) {
					if (nframetype == 5) {
						System.arraycopy(m_pRecvNullIBuftemp, 0, m_pRecvIBuftemp, 0,
								61500);
						System.arraycopy(spspps, 0, m_pRecvIBuftemp, 0, spsppslen);
						System.arraycopy(m_pRecvBuftemp, 0, m_pRecvIBuftemp,
								spsppslen, npacketizerreadbyte);
						
						// ---------------解码显示操作------------
						gePlayer.decodeframe(m_pRecvIBuftemp, spsppslen
								+ npacketizerreadbyte);
						// P-frames are skipped until this is set by the first decoded I-frame.
						bFirstNal = true;
					} else {
						// 执行播放方法
						if (bFirstNal) {
							gePlayer.decodeframe(m_pRecvBuftemp,
									npacketizerreadbyte);
						}
						
					}
	
					// 调用录像方法
					kinescopeFlag = gePlayer.vidiconFlag;
					try {
						if ((kinescopeFlag == 1) | (kinescopeFlag == 2)) {
	
							if (nframetype == 5) {
								System.arraycopy(m_pRecvNullIBuftemp, 0,
										m_pRecvIBuftemp, 0, 61500);
								System.arraycopy(spspps, 0, m_pRecvIBuftemp, 0,
										spsppslen);
								System.arraycopy(m_pRecvBuftemp, 0,
										m_pRecvIBuftemp, spsppslen,
										npacketizerreadbyte);
	
								 int nFrameType = m_pRecvIBuftemp[4] & 0x0F;
								 FSAppendFile(m_pRecvIBuftemp, spsppslen+ npacketizerreadbyte);
	
							} 
							else {
								FSAppendFile(m_pRecvBuftemp, npacketizerreadbyte);
	
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// A write failure stops recording and is reported through message 2 of the
						// player's time handler.
						gePlayer.vidiconFlag = 0;// 停止录像并提示
						gePlayer.errorInfo = 2;
						gePlayer.errorInfoStr = "录像文件写入失败，请检查存储卡！";
						gePlayer.timeHandler.sendMessage(gePlayer.timeHandler.obtainMessage(2));
					}
	
				}
	
				// Removal happens only when the end was proven, so a damaged frame (fullFlag) is
				// discarded but an unfinished one stays for the next call.
				if (notendflg == 0) {
					for (int i = 0; i < nrtpcount; i++) {// 解析完后可以删除已读的数据
						resultMap.remove(newkey[i]);
					}
					temp = (ResultData) resultMap.get(newkey[nrtpcount]);
				}
			}
		}catch(ArrayIndexOutOfBoundsException e) {
			// An index error while reading packets is reported to the player as a packet format
			// error, through the same message 2 used for recording errors.
			e.printStackTrace();
			Log.e("GEPlayerMulticasPacketThread", "ArrayIndexOutOfBoundsException"+e.getMessage());
			gePlayer.errorInfo = 2;
			gePlayer.errorInfoStr = "接收到的视频数据包格式有误，无法解析！";
			Message message = new Message();
			message.what = 2;
			gePlayer.timeHandler.sendMessage(message);
		}
		
	}
	 /**
	  * Annex-B four-byte start code put before each NAL unit and each parameter set.
	  */
	 private byte[] H264 = {0, 0, 0, 1};

	
	/**
	 * Recording state shared by FSAppendFile and Write3gp: ranFile is open while fileTypeStart is
	 * 1, and samplecount and mdatsize grow with each sample and are reset when the file is
	 * finished.
	 */
	private RandomAccessFile ranFile;
	private boolean bFirstNal = false;
	/**
	 * Overwritten from gePlayer.vidiconFlag before each FSAppendFile call.
	 */
	private int kinescopeFlag = 1;			//主要判断是否写入mdat
	 /**
	  * Becomes 1 after the first stored sample, after which every frame type is accepted.
	  */
	 private int sampleType = 0;			//判断当前帧是不是ps帧
	private int mdatsize = 0;
	private int samplecount;
	
	 private int recordPFlag = 0;
		public int recordFlag = 0;
		public int recordFlagP = 0;
		
	private int recordCount = 0;
	private int recordCountP = 0;
	private int nalStarts[] = new int[8];
	private int nalStartsP[] = new int[8];
	
	 private int fileTypeStart = 0;
	/**
	 * Set to 1, which selects tkhdQcif and stsdQcif in Write3gp.
	 */
	private int StreamingType = 1;			//0代表使用VGA，1代表使用QCIF
	// 每个样本的大小和起始位置，各4字节
	private byte sampleSize[][] = new byte[4096][4];
	/**
	 * Per-sample big-endian size and file offset, written out after the stsz and stco headers;
	 * FSAppendFile doubles both when the 4096 entries fill.
	 */
	private byte sampleStart[][] = new byte[4096][4];
	
	 /**
	  * Box templates: bytes 0 to 3 of the zero-sized headers receive computed sizes, and some
	  * other fields are patched with the sample count before writing.
	  */
	 byte mdiaSize[] = {0,0,0,0,'m','d','i','a'};
	 byte mdatSize[] = {0,0,0,0,'m','d','a','t'}; 
	 /**
	  * fileType is 40 (0x28) bytes, an ftyp box plus an 8-byte wide box, so the mdat header sits
	  * at offset 0x28 and the first sample at 48.
	  */
	 byte fileType[] = {0,0,0,32,'f','t','y','p','3','g','p','6',0,0,1,0,'3','g','p','6','3','g','p','5','3','g','p','4','a','v','c','1',0,0,0,8,'w','i','d','e'};
	 byte moovSize[] = {0,0,0,0,'m','o','o','v'};
	 byte mvhd[] = {0,0,0,108,'m','v','h','d',0,0,0,0,(byte)0xc4,0x1e,9,(byte)0xe5,
							(byte)0xc4,0x1e,9,(byte)0xe6,0,0,0,5,0,0,0,0,0,1,0,0,
							1,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,
							0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,
							0,0,0,0,0,0,0,0,0,0,0,0,4,0,0,0,
							0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
							0,0,0,0,0,0,0,0,0,0,0,2
		                    }; 
	 
	 byte trakSize[] = {   0,0,0,0,'t','r','a','k'};
	 byte tkhdQcif[] = {   0,0,0,92,'t','k','h','d',0,0,0,(byte)0x0f,(byte)0xbd,0x25,(byte)0xb0,(byte)0x80,
									(byte)0xbd,0x25,(byte)0xb0,(byte)0x80,0,0,0,1,
									0,0,0,0,0,0,6,(byte)0xcd,//30
									
									0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
									0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
									0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
									(byte)0x40,0,0,0,0,0,0,(byte)0xb0,0,0,0,(byte)0x90
								};

	 byte tkhdQvga[] = {   0,0,0,92,'t','k','h','d',0,0,0,(byte)0x0f,(byte)0xbd,0x25,(byte)0xb0,(byte)0x80,
									(byte)0xbd,0x25,(byte)0xb0,(byte)0x80,0,0,0,1,
									0,0,0,0,0,0,6,(byte)0xcd,//30
									
									0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
									0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
									0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
									(byte)0x40,0,0,0,0,0,1,(byte)0x40,0,0,0,(byte)0xf0
								};

	 byte mdhd[] = {   0,0,0,36,'m','d','h','d',0,0,0,0,(byte)0xbd,0x25,(byte)0xb0,(byte)0x80,
									(byte)0xbd,0x25,(byte)0xb0,(byte)0x80,0,0,0,4,
									0,0,(byte)0x06,(byte)0xcd,0,1,0,0,
									(byte)0x0d,(byte)0x09,0,0
									};

	 byte hdlr[] = {   0,0,0,37,'h','d','l','r',0,0,0,0,0,0,0,0,
									'v','i','d','e',0,0,0,0,0,0,0,0,0,0,0,0,
									'v','i','d','e',0
									};

	 byte minfSize[] = {   0,0,0,0,'m','i','n','f'};
	 byte vmhd[] = {   0,0,0,20,'v','m','h','d',0,0,0,1,
									0,0,0,0,0,0,0,0
									};
	 byte dinf[] = {   0,0,0,36,'d','i','n','f',0,0,0,28,'d','r','e','f',
									0,0,0,0,0,0,0,1,0,0,0,12,'u','r','l',' ',
									0,0,0,1
									};

	 byte stblSize[] = {   0,0,0,0,'s','t','b','l'};
	 byte stsdQcif[] = {   0,0,0,(byte)0x86,'s','t','s','d',0,0,0,0,0,0,0,1,
									0,0,0,0x76,'a','v','c','1',0,0,0,0,0,0,0,1,
									0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
									0,(byte)0xb0,0,(byte)0x90,0,0x48,0,0,0,0x48,0,0,0,0,0,0,
									0,1,0x1f,0,0,0,'h','t','t','p',':','/','/','w','w','w',
									'.','v','e','n','d','o','r','.','e','x','a','m','p','l','e',0,
									0,0,0,0x18,(byte)0xff,(byte)0xff,0,0,0,0x20,'a','v','c','C',1,0x4d,
									0,0x0b,(byte)0xff,(byte)0xe1,0,9,0x67,0x4d,0,0x0b,(byte)0x88,(byte)0x8b,0x71,0x62,0x72,1,
									0,4,0x68,(byte)0xce,0x38,(byte)0x80
									};
	 byte stsdQvga[] = {   0,0,0,(byte)0x86,'s','t','s','d',0,0,0,0,0,0,0,1,
									0,0,0,0x76,'a','v','c','1',0,0,0,0,0,0,0,1,
									0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
									1,0x40,0,(byte)0xf0,0,0x48,0,0,0,0x48,0,0,0,0,0,0,
									0,1,0x1f,0,0,0,'h','t','t','p',':','/','/','w','w','w',
									'.','v','e','n','d','o','r','.','e','x','a','m','p','l','e',0,
									0,0,0,0x18,(byte)0xff,(byte)0xff,0,0,0,0x20,'a','v','c','C',1,0x4d,
									0,0x0b,(byte)0xff,(byte)0xe1,0,9,0x67,0x4d,0,0x0b,(byte)0x88,(byte)0x8b,0x71,0x62,0x72,1,
									0,4,0x68,(byte)0xce,0x38,(byte)0x80
									};
	  byte stts[] = {   0,0,0,24,'s','t','t','s',0,0,0,0,0,0,0,1,
									0,0,6,(byte)0xcd,0,0,0,1
									};

	 byte stsc[] = {   0,0,0,28,'s','t','s','c',0,0,0,0,0,0,0,1,
									0,0,0,1,				
									0,0,0,1,				
									0,0,0,1};
	 
	 byte stsz[] = {   0,0,0,0,'s','t','s','z',0,0,0,0,0,0,0,0,0,0,0,0 };

	 byte stco[] = {   0,0,0,0,'s','t','c','o',0,0,0,0,0,0,0,0};

	/**
	 * Box sizes are summed from the innermost box outward using each template's fixed length. For
	 * 100 samples: stco 416, stsz 420, stbl 416+8+420+28+24+134 = 1030, minf 1094, mdia 1175, trak
	 * 1275, moov 1391.
	 */
	private int Write3gp() throws IOException {
			
			int stcosizeLength = samplecount * 4 + 16;
			int stszsizeLength = samplecount * 4 + 20;
			int stblsizeLength = stcosizeLength + 8 + stszsizeLength + 28 + 24 + stsdQcif.length;
			int minfsizeLength = stblsizeLength + 20+ 36 + 8;
			int mdiasizeLength = minfsizeLength + 37 + 36 + 8;
			int traksizeLength = mdiasizeLength + 92 + 8 ;
			int moovsizeLength = traksizeLength + 108 + 8;
			int samplesize= samplecount;
			int i;
			byte ztemp[];
			//=========write mdat size=========
			mdatsize += 8;
			byte temp[] = int2bytes(mdatsize, 4);	
			System.arraycopy(temp, 0,mdatSize, 0,4);
			ranFile.seek(0x28);//文件指针设置在mdat位置
			ranFile.write(mdatSize, 0, 8);
			
			//=========write moov size=========
			temp = int2bytes(moovsizeLength, 4);
			System.arraycopy(temp, 0,moovSize, 0,4);
			// moov is appended after the last sample.
			ranFile.seek(ranFile.length());
			ranFile.write(moovSize, 0, 8);		
			
			//=========write mvhd=========
			ztemp = int2bytes(samplecount, 4);
			System.arraycopy(ztemp, 0, mvhd, 0x18, 4);
			ranFile.write(mvhd, 0, mvhd.length);//0x6c=108		
			
			//=========write trak=========
			temp = int2bytes(traksizeLength, 4);
			System.arraycopy(temp, 0,trakSize, 0,4);
			ranFile.write(trakSize, 0, trakSize.length);	
			
			//=========write tkhd=========
			if (StreamingType == 1)
			{
				System.arraycopy(ztemp, 0,tkhdQcif, 0x1c,4);
				ranFile.write(tkhdQcif, 0, tkhdQcif.length);
			}
			else
			{
				System.arraycopy(ztemp, 0,tkhdQvga, 0x1c,4);
				ranFile.write(tkhdQvga, 0, tkhdQvga.length);
			}		
			
			//=========write mdia=========
			temp = int2bytes(mdiasizeLength, 4);
			System.arraycopy(temp, 0,mdiaSize, 0,4);
			ranFile.write(mdiaSize, 0, mdiaSize.length);
			
			//=========write mdhd=========
			System.arraycopy(ztemp, 0, mdhd, 0x18, 4);
			ranFile.write(mdhd, 0, mdhd.length);
			//=========write hdlr=========
			ranFile.write(hdlr, 0, hdlr.length);	
			
			//=========write minf=========
			temp = int2bytes(minfsizeLength, 4);
			System.arraycopy(temp, 0,minfSize, 0,4);
			ranFile.write(minfSize, 0, minfSize.length);
			
			//=========write vmhd=========
			ranFile.write(vmhd, 0, vmhd.length);
			
			//=========write dinf=========
			ranFile.write(dinf, 0, dinf.length);
			
			//=========write stbl=========
			temp = int2bytes(stblsizeLength, 4);
			System.arraycopy(temp, 0,stblSize, 0,4);
			ranFile.write(stblSize, 0, stblSize.length);
			
			//=========write stsd=========
			if (StreamingType == 1)
			{
				ranFile.write(stsdQcif, 0, stsdQcif.length);
			}
			else
			{
				ranFile.write(stsdQvga, 0, stsdQvga.length);
			}	
			//=========write stts=========
			System.arraycopy(ztemp, 0,stts, 0x10,4);
			ranFile.write(stts, 0, stts.length);
			
			//=========write stsc=========			
			ranFile.write(stsc, 0, stsc.length);
			
			//=========write stsz=========
			temp = int2bytes(stszsizeLength, 4);
			System.arraycopy(temp, 0,stsz, 0,4);
			System.arraycopy(ztemp, 0,stsz, 0x10,4);
			ranFile.write(stsz, 0, stsz.length);
			// Per-sample entries follow their headers in the order the samples were written.
			for (i = 0; i < samplesize; i++)
			{
				ranFile.write(sampleSize[i], 0, 4);
			}		
			
			//=========write stco=========
			temp = int2bytes(stcosizeLength, 4);
			System.arraycopy(temp, 0,stco, 0,4);
			System.arraycopy(ztemp, 0,stco, 0x0c,4);	
			ranFile.write(stco, 0, stco.length);
			for (i = 0; i < samplesize; i++)
			{
				ranFile.write(sampleStart[i], 0, 4);
			}		
			
			// Counters and flags are reset so the next recording opens a new file.
			samplecount = 0;
			mdatsize = 0;
			

			kinescopeFlag = 0;
			fileTypeStart = 0;
			
			ranFile.close();
			sampleType = 0;
			return 0;
		}
	 
		/**
		 * Creates a .3gp file in the configured image folder, named with the player name, a
		 * timestamp and a random number; mode rw creates it if absent. Failure is logged and
		 * rethrown, so ParseRtp reports it as a write error.
		 */
		private void OpenFile() throws IOException {
			String imagePath = gePlayer.settingBean.getImageSaveAdd();
		
			try {
				ranFile = new RandomAccessFile(imagePath + File.separator
						+ gePlayer.puName4File + TimeTools.getTimestamp() + RandomUtil.getRandomNum3bit() + ".3gp", "rw");
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
		// 按大端序转换为字节数组
		private byte[] int2bytes(int num, int len) {
			// Big-endian; the shift uses 4 - 1 - i, so it matches only len 4, the only length
			// passed here. 1391 gives 00 00 05 6F.
			byte b[] = new byte[len];
			for (int i = 0; i < len; i++) {
				b[i] = (byte) (num >>> (8 * (4 - 1 - i)));
			}
			return b;
		}

	private void FSAppendFile(byte[] pBuf, int nSize) throws IOException {
			int k = 0;
			byte temp[];
			int nPtype1 = 0, nPtype = 0;
			int startSize,Count,tempSize,nItype;
			int nlength2, nlength3, nlength5, nlength4;
			byte sampleSizetemp[];
			byte sampleStarttemp[];
			byte temp1[];
			int nframetype = pBuf[4] & 0x0F; // 当frametype的值为5的时候是I帧，为1的时候是P帧

			if (((kinescopeFlag == 1) && (sampleType == 0)
					&& (nframetype == 7 || nframetype == 9 || nframetype == 8 ))
					|| ((kinescopeFlag == 1) && (sampleType == 1))
					|| ((kinescopeFlag == 1) && (nframetype == 5))) {// 0 代表不录像，1代表录像
				Count = nSize - 4;
				// Offset where this sample will start: the 40-byte header, the mdat bytes so far
				// and the 8-byte mdat header.
				startSize = fileType.length + mdatsize + mdatSize.length;
				tempSize = nSize;
			
				// Buffers holding several NAL units have each start code replaced by the length of
				// the NAL it opens.
				if (nframetype == 7 || nframetype == 9) {

					nPtype = (pBuf[10] & 0x0f);// 第一张图
					nPtype1 = (pBuf[22] & 0x0f);// 第二张图
					if (((nframetype == 9) && (nPtype == 1))
							|| ((nframetype == 9) && (nPtype1 == 1))) {
						recordCount = 0;
						if (recordFlagP == 0) {
							k = 0;
							// First buffer of this layout: scan start codes and write lengths.
							// Example: start codes at 0, 14, 22 give offsets 4, 18, 26; offset 0
							// gets 18-4-4 = 10 and offset 14 gets 4; the slice at 26 gets nSize -
							// 26 written at offset 22, and the scan stops.
							while (k < nSize) {
								if ((pBuf[k] == 0) && (pBuf[k + 1] == 0)
										&& (pBuf[k + 2] == 0)
										&& (pBuf[k + 3] == 1)
										&& (recordFlagP == 0)) {
									nalStartsP[recordCount] = k + 4;
									if (recordCount > 0) {
										nlength2 = nalStartsP[recordCount]
												- nalStartsP[recordCount - 1]
												- 4;
										temp = int2bytes(nlength2, 4);
										System.arraycopy(
												temp,
												0,
												pBuf,
												nalStartsP[recordCount - 1]
														- 4, 4);
									}
									nItype = pBuf[k + 4] & 0x0f;
									if (nItype == 1) {
										nlength3 = (nSize - nalStartsP[recordCount]);
										temp = int2bytes(nlength3, 4);
										System.arraycopy(temp, 0, pBuf, k, 4);
										recordFlagP = 1;
										break;
									}
									recordCount++;
									k += 4;
								} else {
									k++;
								}
							}
						} else {
							// Later buffers reuse the cached offsets, which assumes the same NAL
							// sizes, and rewrite the prefixes without scanning.
							for (k = 1; nalStartsP[k] > 0; k++) {
								nlength4 = nalStartsP[k] - nalStartsP[k - 1]
										- 4;
								temp = int2bytes(nlength4, 4);
								System.arraycopy(temp, 0, pBuf,
										nalStartsP[k - 1] - 4, 4);
							}
							nlength5 = nSize - nalStartsP[k - 1];
							temp = int2bytes(nlength5, 4);
							System.arraycopy(temp, 0, pBuf,
									nalStartsP[k - 1] - 4, 4);
						}
					}
					else {
						recordCount = 0;
						if (recordFlag == 0) {
							k = 0;
							while (k < nSize) {
								if ((pBuf[k] == 0) && (pBuf[k + 1] == 0)
										&& (pBuf[k + 2] == 0)
										&& (pBuf[k + 3] == 1)
										&& (recordFlag == 0)) {
									nalStarts[recordCount] = k + 4;
									if (recordCount > 0) {
										nlength2 = nalStarts[recordCount]
												- nalStarts[recordCount - 1]
												- 4;
										temp = int2bytes(nlength2, 4);
										System.arraycopy(
												temp,
												0,
												pBuf,
												nalStarts[recordCount - 1] - 4,
												4);
									}
									nItype = pBuf[k + 4] & 0x0f;
									if (nItype == 5) {
										nlength3 = (nSize - nalStarts[recordCount]);
										temp = int2bytes(nlength3, 4);
										System.arraycopy(temp, 0, pBuf, k, 4);
										recordFlag = 1;
										break;
									}
									recordCount++;
									k += 4;
								} else {
									k++;
								}
							}
						} else {
							for (k = 1; nalStarts[k] > 0; k++) {
								nlength4 = nalStarts[k] - nalStarts[k - 1]
										- 4;
								temp = int2bytes(nlength4, 4);
								System.arraycopy(temp, 0, pBuf,
										nalStarts[k - 1] - 4, 4);
							}
							nlength5 = nSize - nalStarts[k - 1];
							temp = int2bytes(nlength5, 4);
							System.arraycopy(temp, 0, pBuf,
									nalStarts[k - 1] - 4, 4);
						}
					}
				}
				else if (nframetype == 5) {
					recordFlag = 1;
				}
				if (recordFlag == 1) {
					// Doubling keeps room for long recordings.
					if (samplecount == sampleSize.length) {// 样本表已满时加倍
						sampleSize = Arrays.copyOf(sampleSize, samplecount * 2);
						sampleStart = Arrays.copyOf(sampleStart, samplecount * 2);
					}
					sampleSizetemp = int2bytes(tempSize, 4);
					sampleSize[samplecount] = sampleSizetemp;
					sampleStarttemp = int2bytes(startSize, 4);
					sampleStart[samplecount] = sampleStarttemp;
					mdatsize += nSize;
					samplecount++;
					sampleType = 1;
					// The file is opened at the first stored sample, with the header and a
					// zero-size mdat placeholder that Write3gp later rewrites.
					if (fileTypeStart == 0) {
						OpenFile();
						fileTypeStart = 1;

						ranFile.write(fileType, 0, 0x28);// write fileType box
						ranFile.write(mdatSize, 0, 8);// write mdat size and format
					}
					// Rewritten buffers are written whole; others hold one NAL whose start code is
					// replaced by Count = nSize - 4, so each sample still adds nSize bytes,
					// matching mdatsize.
					if ((nframetype == 7) || (nframetype == 9)) {
						ranFile.write(pBuf, 0, nSize);
						
					} else {
						
						temp1 = int2bytes(Count, 4);
						ranFile.write(temp1, 0, 4);
						ranFile.write(pBuf, 4, nSize - 4);
					}
				}
			} else if (kinescopeFlag == 2) {
				if (fileTypeStart == 1) {
					Write3gp();
				}
				samplecount = 0;
				mdatsize = 0;

				kinescopeFlag = 0;
				fileTypeStart = 0;
			}
	}


	public void stopCastPacket() {
		// sleep is static, so it pauses the caller for 100 ms, giving run time to see the flag; it
		// does not wait for the map to be cleared.
		clearMapFlag = true;
		try {
			sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
