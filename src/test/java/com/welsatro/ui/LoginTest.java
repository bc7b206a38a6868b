/*
 * Exercises the entry screens with Robolectric. LoginHttp reads an incoming view link and hands it
 * to LoginGE. LoginGE builds a portal login URL from saved settings, its fields or a uri extra,
 * then starts GEBrowser with that URL as the url extra. Each test saves settings through
 * PropertyUtil, builds a LoginGE and reads the intent it starts from its shadow. The expected URLs
 * pin the exact query order: LoginType, Password, StreamingType, Account, then the version and
 * resolution tail.
 */
package com.welsatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welsatro.bean.SettingBean;
import com.welsatro.util.PropertyUtil;
import com.welsatro.util.ReaderPropertyFile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6: opening from a link, the login screen and its prompt, the three logins, login from a link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LoginTest {
	/**
	 * The local portal address written by save. The account, shortcut and link logins put their
	 * query after it, while the trial login uses its own host.
	 */
	static final String SERVER = "http://127.0.0.1:8080/MSP/LoginPortal.do";
	/** version and resolution (4 at 480x800) that end every login URL */
	static final String TAIL = "&Version=03_AD_RANDOM_V1.05.019&Resolution=4";

	/**
	 * Runs before every test, so each test starts from AppRun.install and then overwrites only the
	 * settings it needs.
	 */
	@Before
	public void install() throws Exception {
		AppRun.install();
	}

	/** Saved settings: the local portal as server address, alice/pw, the data-cost prompt answered or not. */
	static void save(boolean prompt) {
		// Reads the stored bean first and changes only these four fields, so other saved values
		// such as the stream type and account prefix stay as they were.
		PropertyUtil util = new PropertyUtil();
		SettingBean bean = util.getProperties(RuntimeEnvironment.getApplication());
		bean.setServerAdd(SERVER);
		bean.setUserName("alice");
		bean.setPassword("pw");
		bean.setPrompt(prompt);
		util.setProperties(RuntimeEnvironment.getApplication(), bean);
	}

	/**
	 * Opens the same preferences file PropertyUtil writes, so a test can check what a click saved
	 * without going through the bean.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PropertyUtil.PREFS_NAME, 0);
	}

	/**
	 * A null uri leaves the extra out, which is the plain launch; a non-null one takes the link
	 * path. setup() runs create, start and resume, so a link launch has already started its next
	 * activity when this returns.
	 */
	static LoginGE login(String uri) {
		Intent intent = new Intent();
		if (uri != null)
			intent.putExtra("uri", uri);
		return Robolectric.buildActivity(LoginGE.class, intent).setup().get();
	}

	/** Clicks a login button and gives the "url" of the GEBrowser it opens, or null if none opens. */
	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return browserUrl(a);
	}

	static String browserUrl(Activity a) {
		// getNextStartedActivity removes the intent it returns, so null here means the click
		// started nothing, as happens for an empty user name.
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next == null)
			return null;
		assertEquals(GEBrowser.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("url");
	}

	static String opened(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The shown dialogs with this message or title (the latest last): stray dialogs of other screens are left out. */
	static List<AlertDialog> dialogs(String text) {
		List<AlertDialog> found = new ArrayList<>();
		// ShadowDialog keeps every dialog shown during the test, including those of earlier
		// activities. Matching on message or title narrows the list, and String.valueOf turns a
		// missing message into "null" instead of throwing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))))
				found.add((AlertDialog) d);
		return found;
	}

	static AlertDialog dialog(String text) {
		// Fails, naming the text, when no dialog matches; otherwise returns the last match, the
		// most recently shown.
		List<AlertDialog> found = dialogs(text);
		assertFalse("no dialog " + text, found.isEmpty());
		return found.get(found.size() - 1);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void openFromLink() throws Exception {
		// This link carries a prefixed user name and a password. The second link has no query, so
		// LoginHttp reports it unreadable and starts nothing.
		String link = "http://127.0.0.1/login2?UserName=bob@654321&PassWord=x&StreamingType=2";
		Activity good = Robolectric.buildActivity(LoginHttp.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		Activity bad = Robolectric.buildActivity(LoginHttp.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/open"))).setup().get();
		assertEquals("解析链接成功,两秒后载入界面...", text(good, R.id.logintext));
		assertEquals("解析链接失败,两秒后自动关闭...", text(bad, R.id.logintext));
		// Polls for at most 100 × 50 ms = 5 s and stops early once both screens are finishing.
		for (int i = 0; i < 100 && !(good.isFinishing() && bad.isFinishing()); i++)
			Thread.sleep(50); // the screen's 3 s timer
		Intent next = shadowOf(good).getNextStartedActivity();
		assertEquals(LoginGE.class.getName(), next.getComponent().getClassName());
		// The link is passed on unchanged as the uri extra, so LoginGE does the parsing itself.
		assertEquals(link, next.getStringExtra("uri"));
		assertTrue(good.isFinishing());
		assertNull(shadowOf(bad).getNextStartedActivity());
		assertTrue(bad.isFinishing());
	}

	@Test
	public void loginScreenAndPrompt() {
		// With prompt false the data-cost dialog appears on start, and the saved user, password
		// and stream type fill the fields.
		save(false);
		LoginGE a = login(null);
		assertEquals("alice", text(a, R.id.login_username));
		assertEquals("pw", text(a, R.id.login_passwd));
		assertTrue(((CheckBox) a.findViewById(R.id.login_streamtype)).isChecked()); // saved type 2
		// The account button's position comes from the values ReaderPropertyFile reads; x, y and
		// width are compared against the same keys.
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) a.findViewById(R.id.login_acclogin).getLayoutParams();
		ReaderPropertyFile values = new ReaderPropertyFile();
		assertEquals(values.getIntValue("LoginGE_btn_AccountLogin_x"), at.x);
		assertEquals(values.getIntValue("LoginGE_btn_AccountLogin_y"), at.y);
		assertEquals(values.getIntValue("LoginGE_btn_AccountLogin_w"), at.width);

		String asks = "此操作要连接WAP或者互联网,需要产生数据流量费用,是否继续?";
		AlertDialog prompt = dialog(asks);
		assertTrue(prompt.isShowing());
		shadowOf(prompt).getView().performClick(); // tick "以后不再提示"
		// Ticking the checkbox writes isPrompt at once, before either button is pressed.
		assertTrue(prefs().getBoolean("isPrompt", false));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dismissal run before isShowing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(prompt.isShowing());
		assertFalse(a.isFinishing());

		// its help and settings links
		assertEquals(Helper.class.getName(), opened(a, R.id.login_helper));
		assertEquals(Setting.class.getName(), opened(a, R.id.login_set));

		login(null); // the next start asks no more
		// The dialog list spans both LoginGE instances, so a count of 1 means the second start
		// showed no prompt.
		assertEquals(1, dialogs(asks).size());
	}

	@Test
	public void accountLogin() {
		// Prompt true skips the dialog, so the clicks go straight to the login.
		save(true);
		LoginGE a = login(null);
		EditText user = a.findViewById(R.id.login_username);
		user.setText("");
		// An empty user name stops the login with a toast and starts no browser, so click returns
		// null.
		assertNull(click(a, R.id.login_acclogin));
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());

		user.setText("bob");
		((EditText) a.findViewById(R.id.login_passwd)).setText("secret");
		// Traced: user bob and password secret from the fields, StreamingType=2 from the checked
		// box, and the saved prefix appended to the account after "@".
		assertEquals(SERVER + "?LoginType=0&Password=secret&StreamingType=2&Account=bob@654321" + TAIL,
				click(a, R.id.login_acclogin));
		((EditText) a.findViewById(R.id.login_passwd)).setText("a&b c"); // issue 19: sent URL-encoded
		// & becomes %26 and the space %20, so the password cannot split the query into extra
		// parameters.
		assertTrue(click(a, R.id.login_acclogin).contains("&Password=a%26b%20c&"));
		assertEquals("bob", prefs().getString("userName", null)); // "save" is ticked
		// with no prefix set the account goes without "@"
		SettingBean.getInstance().setPrefix("");
		assertTrue(click(a, R.id.login_acclogin).contains("&Account=bob&"));
	}

	@Test
	public void shortcutLogin() {
		save(true);
		// The shortcut login sends neither account nor password, only LoginType=1 and the stream
		// type.
		assertEquals(SERVER + "?LoginType=1&StreamingType=2" + TAIL, click(login(null), R.id.login_shortkey));
	}

	@Test
	public void trialLogin() {
		save(true);
		LoginGE a = login(null);
		((CheckBox) a.findViewById(R.id.login_streamtype)).setChecked(false); // low stream
		// The trial button ignores the typed fields and the saved server address, using its own
		// host and account; only the unchecked box shows through, as StreamingType=1.
		assertEquals("http://portal.example/MSP/LoginPortal.do?LoginType=0&Password=DEMO_PASSWORD&StreamingType=1"
				+ "&Account=DEMO_USER@654321" + TAIL, click(a, R.id.login_manbu));
	}

	@Test
	public void loginFromLink() {
		save(true);
		// issue 19: a prefix of another length, a URL-encoded password and no stream type (the saved one stays)
		assertEquals(SERVER + "?LoginType=0&Password=a%26b&StreamingType=2&Account=bob@654321"
				+ "&Version=SY_01_ANDROID_XT800_V2.01.002.APK&Resolution=4",
				browserUrl(login("http://127.0.0.1/login2?UserName=bob@12&PassWord=a%26b")));
		// PassWord link: user without its "@prefix", password and stream type parsed from it
		LoginGE a = login("http://127.0.0.1/login2?UserName=bob@654321&PassWord=secret&StreamingType=1");
		// Link logins end with a different Version value from the button logins' TAIL, while
		// Resolution stays 4.
		assertEquals(SERVER + "?LoginType=0&Password=secret&StreamingType=1&Account=bob@654321"
				+ "&Version=SY_01_ANDROID_XT800_V2.01.002.APK&Resolution=4", browserUrl(a));

		// A UserId link is not rebuilt: LoginGE passes it through as the url extra and adds the
		// urltoGEBrowser marker.
		String userId = "http://127.0.0.1/portal2?UserId=9&Key=1";
		Intent next = shadowOf(login(userId)).getNextStartedActivity();
		assertEquals(GEBrowser.class.getName(), next.getComponent().getClassName());
		assertEquals(userId, next.getStringExtra("url"));
		assertEquals("urltoGEBrowser", next.getStringExtra("urltoGEBrowser"));
		// issue 12: a camera opened from that browser closes the player, the browser and this screen
		LoginGE byId = login(userId);
		Intent toBrowser = shadowOf(byId).getNextStartedActivity();
		GEBrowser browser = Robolectric.buildActivity(GEBrowser.class, toBrowser).setup().get();
		WebView web = browser.findViewById(R.id.brs_webView);
		// Returning true means the browser handles the rtsp link itself, opening the player
		// instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "rtsp://127.0.0.1:1/cam?PuProperty=0&PuName=x"));
		Intent toPlayer = shadowOf(browser).getNextStartedActivity();
		ActivityController<GEPlayer> player = Robolectric.buildActivity(GEPlayer.class, toPlayer).setup();
		GEPlayerTest.answer("解码库初始化失败,请退出重试!", AlertDialog.BUTTON_NEGATIVE);
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GEPlayerTest.answer("您确定退出视频播放", AlertDialog.BUTTON_POSITIVE);
		// Confirming exit from a player reached this way gives code 20; GEPlayerTest sees 10 when
		// the browser came from the account login.
		assertEquals(20, shadowOf(player.get()).getResultCode());
		player.pause().stop().destroy();
		// Results are passed back by hand, player to browser and then browser to login screen.
		// Each receiver finishes with the same code 20, so the whole chain closes.
		shadowOf(browser).receiveResult(toPlayer, 20, shadowOf(player.get()).getResultIntent());
		assertTrue(browser.isFinishing());
		assertEquals(20, shadowOf(browser).getResultCode());
		shadowOf(byId).receiveResult(toBrowser, 20, shadowOf(browser).getResultIntent());
		assertTrue(byId.isFinishing());

		// A link in neither query form starts nothing and shows a dialog instead; confirming that
		// dialog finishes the screen.
		LoginGE other = login("http://localhost/2");
		assertNull(shadowOf(other).getNextStartedActivity());
		AlertDialog dialog = dialog("无法解析该链接,请点确认退出该程序！");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(other.isFinishing());
	}
}
