/*
 * Drives the Setting activity under Robolectric. It reads the screen's code-built widgets by field
 * name through reflection, changes values, follows the path chooser and the server dialog, and
 * checks what PropertyUtil stored and which result code the screen closes with. Each test opens
 * the screen through open(), which installs the app environment, makes the default picture folder
 * and loads the saved properties first, so the screen starts from stored settings. The network
 * state set on Robolectric's ConnectivityManager shadow picks the close path: either no network,
 * or a switch from Wi-Fi to mobile.
 */
package com.welsatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welsatro.bean.SettingBean;
import com.welsatro.util.PropertyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Job 15: the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SettingTest {
	/** A view of a screen that builds its views in code, without ids, by its field name. */
	@SuppressWarnings("unchecked")
	static <T> T view(Activity a, String name) throws Exception {
		// getDeclaredField looks only at the activity's own class, so a field declared in a
		// superclass throws NoSuchFieldException. setAccessible lets private fields be read.
		Field f = a.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(a);
	}

	static ActivityController<Setting> open() throws Exception {
		AppRun.install();
		// Makes sure the default picture folder exists before the screen reads its saved path.
		new File("/sdcard/megaeye").mkdirs();
		new PropertyUtil().getProperties(RuntimeEnvironment.getApplication()); // as LoginGE does
		return Robolectric.buildActivity(Setting.class).setup();
	}

	@Test
	public void saveSettings() throws Exception {
		ActivityController<Setting> c = open();
		Setting s = c.get();
		Spinner list = view(s, "serverAdd");
		EditText address = view(s, "serverAddText");
		assertEquals(2, list.getCount()); // the city list
		assertEquals("本机", list.getItemAtPosition(1));
		// The address field starts at the stored default server address, the same default
		// PropertyUtilTest checks.
		assertEquals("http://203.0.113.10/MSP/LoginPortal.do", address.getText().toString());

		((EditText) view(s, "prefix")).setText("111111");
		((View) view(s, "ptBtnCV7")).performClick();
		((View) view(s, "zBtnCV3")).performClick();
		// the path chooser opens at the saved folder; its choice comes back into the path field,
		// and the edits made before stay
		((View) view(s, "filePathBrowser")).performClick();
		// The browse button starts FilePathBrowser and hands it the current folder in the
		// imagePath extra.
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(FilePathBrowser.class.getName(), chooser.getComponent().getClassName());
		assertEquals("/sdcard/megaeye", chooser.getStringExtra("imagePath"));
		// Feeds the chooser's answer back as if FilePathBrowser had finished with RESULT_OK and a
		// new imagePath.
		shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("imagePath", "/sdcard"));
		// A pause and resume follow, as when returning from the chooser. The fields are checked
		// after this, so edits made before the chooser opened must survive it.
		c.pause().resume();
		assertEquals("/sdcard", ((TextView) view(s, "imagePath")).getText().toString());
		assertEquals("111111", ((EditText) view(s, "prefix")).getText().toString());
		// ptBtnCV7 shows 7 in the step counter. The saved step sizes below confirm that ptBtnCV7
		// gives 7 and zBtnCV3 gives 3.
		assertEquals("7", ((TextView) view(s, "ptBarNum")).getText().toString());

		list.setSelection(1);
		// Spinner selection callbacks run through the main looper, so the looper is idled before
		// the address field is read.
		ShadowLooper.idleMainLooper();
		assertEquals("http://127.0.0.1:8080/MSP/LoginPortal.do", address.getText().toString());
		list.setSelection(0); // entry 0: the address is typed in a dialog
		ShadowLooper.idleMainLooper();
		// LoginTest.dialog returns the dialog showing this prompt text.
		AlertDialog dialog = LoginTest.dialog("请输入:");
		EditText typed = (EditText) shadowOf(dialog).getView();
		// The typed field starts with just the scheme prefix.
		assertEquals("http://", typed.getText().toString());
		typed.setText("http://localhost:8080/MSP/LoginPortal.do");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the positive button's work finish before saving.
		ShadowLooper.idleMainLooper();

		((View) view(s, "set")).performClick();
		assertTrue(s.isFinishing());
		// The screen closes with result code 10 on every path these tests take: save, back without
		// a network, and the network notice.
		assertEquals(10, shadowOf(s).getResultCode());
		// Reads the stored properties again; each field below must match what the screen saved.
		SettingBean saved = new PropertyUtil().getProperties(s);
		assertEquals("http://localhost:8080/MSP/LoginPortal.do", saved.getServerAdd());
		assertEquals("111111", saved.getPrefix());
		assertEquals(7, saved.getPtStepSize());
		assertEquals(3, saved.getZStepSize());
		assertEquals("/sdcard", saved.getImageSaveAdd());
	}

	/** No network: back, by key or button, leaves the screen; other keys go on to the system. */
	@Test
	public void backLeavesWithoutNetwork() throws Exception {
		// Runs twice, each time on a fresh screen. Pass 0 closes with the back key and pass 1 with
		// the on-screen back view.
		for (int button = 0; button < 2; button++) {
			Setting s = open().get();
			// With no active network, back takes the plain close path.
			shadowOf(s.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			// onKeyDown returns false for volume up, meaning the key is passed on rather than
			// consumed.
			assertFalse(s.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			if (button == 1)
				((View) view(s, "back")).performClick();
			else
				s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(s.isFinishing());
			assertEquals(10, shadowOf(s).getResultCode());
		}
	}

	/** A saved path shorter than "/sdcard", the root folder: browsing falls back to the default folder. */
	@Test
	public void rootFolderFallsBackOnBrowse() throws Exception {
		// Stores "/" as the saved folder before the screen opens, so open() loads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(PropertyUtil.PREFS_NAME, 0).edit()
				.putString("imageSaveAdd", "/").commit();
		ActivityController<Setting> c = open();
		((View) view(c.get(), "filePathBrowser")).performClick();
		// Browsing from the root folder shows a toast asking for an external storage card.
		assertEquals("您好，该业务需外接存储卡，请插入后再试!", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		// After resume the path field shows the default folder instead of "/".
		assertEquals("/sdcard/megaeye", ((TextView) view(c.get(), "imagePath")).getText().toString());
	}

	/** Left on Wi-Fi for the network screen, back on the mobile network: a notice, then close. */
	@Test
	public void networkChangeNotice() throws Exception {
		Setting s = open().get();
		ShadowConnectivityManager net = shadowOf(s.getSystemService(ConnectivityManager.class));
		// The starting state: background data on and a connected Wi-Fi network.
		net.setBackgroundDataSetting(true);
		net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		((View) view(s, "wapRadio")).performClick();
		// The wapRadio button sends the user to the system APN settings screen.
		assertEquals("android.settings.APN_SETTINGS", shadowOf(s).getNextStartedActivity().getAction());
		// Coming back from those settings, the phone is now on a connected mobile network.
		net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		((View) view(s, "back")).performClick();
		AlertDialog notice = LoginTest.dialog("您好,手机网络已经切换成功!");
		// The notice keeps the screen open until it is confirmed.
		assertFalse(s.isFinishing());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The close triggered by the positive button runs on the main looper, and idling the
		// looper lets it happen.
		ShadowLooper.idleMainLooper();
		assertTrue(s.isFinishing());
		assertEquals(10, shadowOf(s).getResultCode());
	}
}
