package com.welsatro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** What the device and its installer do for the app under Robolectric, and a look at its screen. */
public class AppRun {
	/** The installer's part: the city list into the app's lib folder. The device's: a mounted storage
	 *  card that reports the host disk's free space, and sounds that the host plays. */
	public static void install() throws Exception {
		File lib = new File("/data/data/com.welsatro.ui/lib");
		lib.mkdirs();
		Files.copy(new File("libs/armeabi/libcityurlinfo.so").toPath(), new File(lib, "libcityurlinfo.so").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(card, (int) (card.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (card.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (card.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Saves the activity's window, and the dialog showing over it, as a PNG. */
	public static void shot(Activity activity, File png) throws Exception {
		ShadowLooper.idleMainLooper();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts that the window and its dialog show, one line each. */
	public static String describe(Activity activity) {
		StringBuilder text = new StringBuilder();
		describe(activity.getWindow().getDecorView(), text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("-- dialog --\n");
			describe(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void describe(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
