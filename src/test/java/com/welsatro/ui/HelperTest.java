/*
 * Drives the Helper activity through Robolectric. It checks that the eight numbered topics show on
 * the menu, then opens topic 3 and pages its text forward and back. Finally it uses the close view
 * twice: first to return to the menu, then to finish with RESULT_OK and a result intent naming
 * LoginGE. Views are looked up by resource name through SettingTest.view, so the test depends on
 * those ids existing in the layout.
 */
package com.welsatro.ui;

import static com.welsatro.ui.SettingTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 17: help, 8 topics, paged text, back to the menu, close. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class HelperTest {
	@Test
	public void topicsAndPages() throws Exception {
		Activity h = Robolectric.buildActivity(Helper.class).setup().get();
		String[] topics = { "1,当前客户端版本", "2,业务受理与开通", "3,参数设置", "4,用户登录", "5,业务门户页面说明",
				"6,客户端自动升级说明", "7,实时视频浏览", "8,图像管理" };
		// Every topic must be both titled in order and visible before any is opened, since opening
		// one hides the others.
		for (int i = 0; i < 8; i++) {
			TextView topic = view(h, "helpmenu" + (i + 1));
			assertEquals(topics[i], topic.getText().toString());
			assertTrue(topic.isShown());
		}
		// Topic 3 has three pages. The next view is hidden on the last page and the previous view
		// on the first, so two forward clicks reach the end.
		TextView topic = view(h, "helpmenu3"), text = view(h, "helpmenu3title");
		View next = view(h, "nextPage"), previous = view(h, "perPage");
		assertFalse(text.isShown());
		topic.performClick();
		assertFalse(topic.isShown());
		assertTrue(text.isShown() && next.isShown() && !previous.isShown());
		assertTrue(text.getText().toString().startsWith("3,参数设置\n"));
		next.performClick();
		assertTrue(text.getText().toString().startsWith("\t\t3.“客户域”"));
		assertTrue(next.isShown() && previous.isShown());
		next.performClick();
		assertTrue(text.getText().toString().startsWith("\t\t6.“云台控制步长”"));
		assertFalse(next.isShown());
		previous.performClick();
		assertTrue(text.getText().toString().startsWith("\t\t3.“客户域”"));

		TextView close = view(h, "close");
		close.performClick(); // on a topic: back to the menu
		assertFalse(h.isFinishing());
		assertTrue(topic.isShown() && !text.isShown() && !next.isShown() && !previous.isShown());
		close.performClick(); // on the menu: closes
		assertTrue(h.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(h).getResultCode());
		// The result carries a component as well as a code, so the caller is told which screen to
		// go back to.
		assertEquals(LoginGE.class.getName(), shadowOf(h).getResultIntent().getComponent().getClassName());
	}
}
