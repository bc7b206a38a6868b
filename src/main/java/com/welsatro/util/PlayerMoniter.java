/*
 * Inspects URLs and page HTML for video play links and extracts the target of a "url=" redirect,
 * which is either an rtsp address or an http or player page address.
 */
package com.welsatro.util;

public class PlayerMoniter {
	
	public PlayerMoniter(){
		super();
	}
	
	public boolean isPlayLink(String url){
		boolean flag = false;
		// indexOf > 0 means a match at position 0 does not count.
		if (url.indexOf("VideoPlay.do") > 0) {
			flag = true;
		}
		return flag;
	}
	
	public boolean isRtspLink(String pageContent){
		boolean flag = false; 
		if (pageContent.indexOf("0;url=rtsp://")>0){
			flag = true;
		}
		return flag;
	}
	
	public String getRtspLink(String pageContent){
		String rtspStr = null;
		int num = pageContent.indexOf("url=rtsp://");
		if (num != -1){
			int end = pageContent.indexOf("\"",num);
			rtspStr = pageContent.substring(num+4,end);
		}
		return rtspStr;
	}
	
	public String getPssLink(String pageContent){
		String pssStr = null;
		if (pageContent.indexOf("/link")==-1 && pageContent.indexOf("url=http://")==-1){
			if (pageContent.indexOf("/service?")==-1){
				int num = pageContent.indexOf("url=VideoRtspPlay.jsp?");
				if (num != -1){
					int end = pageContent.indexOf("\"",num);
					pssStr = pageContent.substring(num+4,end);
				}
			}else{
				int num = pageContent.indexOf("url=http://");
				if (num != -1){
					int end = pageContent.indexOf("\"",num);
					pssStr = pageContent.substring(num+4,end);
				}
			}
		}else{
			int num = pageContent.indexOf("url=http://");
			if (num != -1){
				int end = pageContent.indexOf("\"",num);
				pssStr = pageContent.substring(num+4,end);
			}
		}
		return pssStr;
	}
	
}
