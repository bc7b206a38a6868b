/*
 * Holds one unit of packet data with its length, payload format, timestamp, marker bit, sequence
 * number and several state flags, read and written only through getters and setters.
 */
package com.welsatro.bean;

public class ResultData {
	private int len;
	private int fRTPPayloadFormat;
	private long frtpTimestamp;
	private int frtpMarkerBit;
	private int dataState;
	private int firstState;
	private int nSeqNum;
	private int NALTYPE;
	private int WRONGFLG;
	/**
	 * Starts as a fresh 2048-byte array; the full constructor and setBuffer replace it with the
	 * caller's array reference rather than a copy.
	 */
	private byte[] buffer = new byte[2048];

	public ResultData() {
		super();
	}

	/**
	 * The payload format comes in as a char and widens to int on assignment, so the getter returns
	 * its numeric code value.
	 */
	public ResultData(int fLenth, char fRTPPayloadFormat, long fRtpTimestamp,
			int fRTPMarkerBit, byte[] fbuffer, int fState, int firState,
			int seqNum, int naltype, int wflag) {
		super();
		len = fLenth;
		this.fRTPPayloadFormat = fRTPPayloadFormat;
		frtpTimestamp = fRtpTimestamp;
		frtpMarkerBit = fRTPMarkerBit;
		buffer = fbuffer;
		dataState = fState;
		firstState = firState;
		nSeqNum = seqNum;
		NALTYPE = naltype;
		WRONGFLG = wflag;

	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getFRTPPayloadFormat() {
		return fRTPPayloadFormat;
	}

	public void setFRTPPayloadFormat(int fRTPPayloadFormat) {
		this.fRTPPayloadFormat = fRTPPayloadFormat;
	}

	public long getFrtpTimestamp() {
		return frtpTimestamp;
	}

	public void setFrtpTimestamp(long frtpTimestamp) {
		this.frtpTimestamp = frtpTimestamp;
	}

	public int getFrtpMarkerBit() {
		return frtpMarkerBit;
	}

	public void setFrtpMarkerBit(int frtpMarkerBit) {
		this.frtpMarkerBit = frtpMarkerBit;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it show up in this object.
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public int getDataState() {
		return dataState;
	}

	public void setDataState(int dataState) {
		this.dataState = dataState;
	}

	public int getFirstState() {
		return firstState;
	}

	public void setFirstState(int firstState) {
		this.firstState = firstState;
	}

	public int getNSeqNum() {
		return nSeqNum;
	}

	public void setNSeqNum(int sNSeqNum) {
		nSeqNum = sNSeqNum;
	}

	public int getNALTYPE() {
		return NALTYPE;
	}

	public void setNALTYPE(int nALTYPE) {
		NALTYPE = nALTYPE;
	}

	public int getWRONGFLG() {
		return WRONGFLG;
	}

	public void setWRONGFLG(int wRONGFLG) {
		WRONGFLG = wRONGFLG;
	}

}
