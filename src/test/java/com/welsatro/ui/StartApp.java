package com.welsatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the app in Robolectric at LoginGE, or with -Dstart.uri=LINK at LoginHttp with that link
 * as its data (and then the screen it leads to), saves the screen as -Dstart.png (default target/screen.png)
 * and prints what it shows. Left out of the test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRun.install();
		String uri = System.getProperty("start.uri", "");
		File png = new File(System.getProperty("start.png", "target/screen.png"));
		Activity activity;
		if (uri.isEmpty()) {
			activity = Robolectric.buildActivity(LoginGE.class).setup().get();
		} else {
			activity = Robolectric.buildActivity(LoginHttp.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
			System.out.println("== LoginHttp ==\n" + AppRun.describe(activity));
			Thread.sleep(3500);
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				System.out.println("LoginHttp closed: " + activity.isFinishing());
				AppRun.shot(activity, png);
				return;
			}
			activity = Robolectric.buildActivity(LoginGE.class, next).setup().get();
		}
		AppRun.shot(activity, png);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ") ==\n" + AppRun.describe(activity));
	}
}
