package com.welsatro.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The page history is a ring of five: a full round later the last page pushed is still the one popped. */
public class HistoryUrlTest {
	@Test
	public void popAfterWrap() {
		HistoryUrl history = HistoryUrl.getInstante();
		for (int i = 1; i <= 5; i++)
			history.pushUrl("http://127.0.0.1/page" + i);
		assertEquals("http://127.0.0.1/page5", history.popUrl());
		assertEquals("http://127.0.0.1/page5", history.popUrl()); // popping does not remove it
	}

	@Test
	public void shrinkStartsAnEmptyRing() {
		HistoryUrl history = HistoryUrl.getInstante();
		for (int i = 1; i <= 4; i++)
			history.pushUrl("http://127.0.0.1/page" + i);
		history.setUrlSize(2);
		history.pushUrl("http://127.0.0.1/page6");
		assertEquals("http://127.0.0.1/page6", history.popUrl());
		history.setUrlSize(5);
	}
}
