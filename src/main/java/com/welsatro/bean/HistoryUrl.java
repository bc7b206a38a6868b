/*
 * Keeps one shared instance holding two URL strings and a fixed-size circular array of URLs,
 * walked by separate cursors: addUrl and getUrl move mark, while pushUrl and popUrl use pushmark.
 */
package com.welsatro.bean;

public class HistoryUrl {
	private static int MAXSIZE = 5;
	private static HistoryUrl instante = null;
	private String rtspStr;
	private String[] historyUrl = new String[MAXSIZE];
	private int mark = 0;
	private int pushmark = 0;
	private int popmark = 0;
	private String VideoPlayUrl;

	public String getRtspStr() {
		return rtspStr;
	}

	public void setRtspStr(String rtspStr) {
		this.rtspStr = rtspStr;
	}

	private HistoryUrl(int maxSize) {
		MAXSIZE = maxSize;
		return;
	}

	public static HistoryUrl getInstante() {
		if (instante == null) {
			instante = new HistoryUrl(MAXSIZE);
		}
		return instante;
	}

	public void setUrlSize(int maxSize) {
		MAXSIZE = maxSize;
		historyUrl = new String[MAXSIZE];
		mark = pushmark = popmark = 0; // 新的空记录从头开始
	}

	/**
	 * Advances mark before storing, so the first URL lands in slot 1.
	 */
	public void addUrl(String url) {
		mark = (mark + 1) % MAXSIZE;
		historyUrl[mark] = url;
	}

	public void pushUrl(String url) {
		historyUrl[pushmark] = url;
		pushmark = (pushmark + 1) % MAXSIZE;
	}

	/**
	 * Reads the slot just behind pushmark without moving it, so repeated calls return the same
	 * last pushed URL.
	 */
	public String popUrl() {
		if (pushmark == 0) {
			popmark = MAXSIZE - 1;
		} else {
			popmark = (pushmark - 1) % MAXSIZE;
		}
		String url = historyUrl[popmark];
		return url;
	}

	public void setVideoPlayUrl(String url) {
		VideoPlayUrl = url;
	}

	public String getVideoPlayUrl() {
		return VideoPlayUrl;
	}

	/**
	 * Steps mark back by indx and keeps it there, so calls add up; with MAXSIZE 5 and mark 1,
	 * getUrl(2) sets mark to 4.
	 */
	public String getUrl(int indx) {
		String url = null;
		if ((indx > -1) && (indx < MAXSIZE)) {
			mark = (mark + MAXSIZE - indx) % MAXSIZE;
			url = historyUrl[mark];
		}
		return url;
	}

	public void deleteUrl() {
		mark = 0;
	}

}
