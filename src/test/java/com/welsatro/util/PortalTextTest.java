package com.welsatro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What GEBrowser and GEPlayer read from portal pages and links: the play link, the rtsp link, the camera name. */
public class PortalTextTest {
	@Test
	public void linksFromPages() {
		PlayerMoniter moniter = new PlayerMoniter();
		String rtsp = "<meta http-equiv=\"refresh\" content=\"0;url=rtsp://127.0.0.1:5544/cam1?PuName=%E9%97%A8\">";
		assertTrue(moniter.isRtspLink(rtsp));
		assertEquals("rtsp://127.0.0.1:5544/cam1?PuName=%E9%97%A8", moniter.getRtspLink(rtsp));
		// a play page named relative to the portal, or by its full address
		assertEquals("VideoRtspPlay.jsp?PuId=1",
				moniter.getPssLink("<meta http-equiv=\"refresh\" content=\"0;url=VideoRtspPlay.jsp?PuId=1\">"));
		assertEquals("http://127.0.0.1/link/play?PuId=1",
				moniter.getPssLink("<meta http-equiv=\"refresh\" content=\"0;url=http://127.0.0.1/link/play?PuId=1\">"));
	}

	@Test
	public void cameraNameDecoded() {
		assertEquals("门cam1", UTF82CN.hexString2String("%E9%97%A8cam1"));
	}
}
