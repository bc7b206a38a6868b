package scratch.h6;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.welsatro.ui.Helper;
import com.welsatro.ui.LoginGE;
import com.welsatro.ui.LoginHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class H6ShotTest {
	static void shot(View v, String name, View overlay) throws Exception {
		ShadowLooper.idleMainLooper();
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		if (overlay != null) {
			c.save();
			c.translate((480 - overlay.getWidth()) / 2f, (800 - overlay.getHeight()) / 2f);
			overlay.draw(c);
			c.restore();
		}
		try (FileOutputStream o = new FileOutputStream("/tmp/h6-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
	static void dump(View v, String pre) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		if (t.length() > 12) t = t.substring(0, 12);
		System.out.println(pre + v.getClass().getSimpleName() + " " + xy[0] + "," + xy[1] + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " " + t);
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), pre + "  ");
		}
	}

	@Test
	public void loginGE() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = Robolectric.buildActivity(LoginGE.class, new Intent()).setup().get();
		ShadowLooper.idleMainLooper();
		View d = a.getWindow().getDecorView();
		dump(d, "");
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog showing " + (dlg != null && dlg.isShowing()));
		shot(d, "loginge", null);
		dump(dlg.getWindow().getDecorView(), "DLG ");
		shot(d, "loginge-dialog", dlg.getWindow().getDecorView());
	}

	@Test
	public void loginHttp() throws Exception {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/x?UserId=2"));
		Activity a = Robolectric.buildActivity(LoginHttp.class, i).setup().get();
		View d = a.getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		dump(d, "");
		shot(d, "loadinglogin", null);
	}

	@Test
	public void helper() throws Exception {
		Activity a = Robolectric.buildActivity(Helper.class, new Intent()).setup().get();
		View d = a.getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		dump(d, "");
		shot(d, "helper", null);
		android.view.ViewGroup root = (android.view.ViewGroup) a.findViewById(android.R.id.content);
		android.view.ViewGroup rl = (android.view.ViewGroup) root.getChildAt(0);
		String[] names = {"3,参数设置", "5,业务门户页面说明"};
		for (int k = 0; k < rl.getChildCount(); k++) {
			View v = rl.getChildAt(k);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals("5,业务门户页面说明")) v.performClick();
		}
		shot(d, "helper-p1", null);
		for (int p = 2; p <= 3; p++) {
			for (int k = 0; k < rl.getChildCount(); k++) {
				View v = rl.getChildAt(k);
				if (v instanceof TextView && ((TextView) v).getText().toString().equals("下一页")) v.performClick();
			}
			ShadowLooper.idleMainLooper();
			dump(d, "P" + p + " ");
			shot(d, "helper-p" + p, null);
		}
	}
}
