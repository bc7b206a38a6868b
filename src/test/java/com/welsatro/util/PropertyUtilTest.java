/*
 * Checks PropertyUtil's round trip through Android storage. First come the values getProperties
 * yields before anything is saved; then every SettingBean field is set, written with setProperties
 * and read back.
 */
package com.welsatro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welsatro.bean.SettingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saved settings: the defaults before anything is saved, then every field read back as saved. */
@RunWith(RobolectricTestRunner.class)
public class PropertyUtilTest {
	@Test
	public void savedSettingsReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		PropertyUtil util = new PropertyUtil();
		// Nothing is stored yet, so each getter returns its default.
		SettingBean bean = util.getProperties(context);
		assertEquals("http://203.0.113.10/MSP/LoginPortal.do", bean.getServerAdd());
		assertEquals("demouser", bean.getUserName());
		assertEquals("YOUR_PASSWORD", bean.getPassword());
		assertEquals("654321", bean.getPrefix());
		assertEquals("/sdcard/megaeye", bean.getImageSaveAdd());
		assertEquals("03_AD_RANDOM_V1.05.019", bean.getVersion());
		assertEquals(2, bean.getStreamingType());
		assertEquals(2, bean.getPtStepSize());
		assertEquals(2, bean.getZStepSize());
		// By default save is on and prompt is off. Both are flipped below, so a boolean that is
		// never written would be caught.
		assertTrue(bean.isSave());
		assertFalse(bean.isPrompt());

		bean.setServerAdd("http://127.0.0.1:8080/MSP/LoginPortal.do");
		bean.setUserName("bob");
		bean.setPassword("secret");
		bean.setPrefix("111111");
		bean.setImageSaveAdd("/sdcard/pics");
		bean.setVersion("V9");
		// Every value set here differs from its default, so any field that setProperties skips
		// fails its check on read-back.
		bean.setStreamingType(1);
		bean.setPtStepSize(7);
		bean.setZStepSize(9);
		bean.setSave(false);
		bean.setPrompt(true);
		util.setProperties(context, bean);
		bean = util.getProperties(context); // the same bean, each field read again from what was saved
		assertEquals("http://127.0.0.1:8080/MSP/LoginPortal.do", bean.getServerAdd());
		assertEquals("bob", bean.getUserName());
		assertEquals("secret", bean.getPassword());
		assertEquals("111111", bean.getPrefix());
		assertEquals("/sdcard/pics", bean.getImageSaveAdd());
		assertEquals("V9", bean.getVersion());
		assertEquals(1, bean.getStreamingType());
		assertEquals(7, bean.getPtStepSize());
		assertEquals(9, bean.getZStepSize());
		assertFalse(bean.isSave());
		assertTrue(bean.isPrompt());
	}
}
