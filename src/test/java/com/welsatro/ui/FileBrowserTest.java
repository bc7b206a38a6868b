/*
 * Reaches FileBrowser through LoginGE with a fresh folder of files on the emulated card, then
 * checks its three-by-three grid, the page counter, selection, opening and deleting. saveDir
 * records the folder in the static dir and gives each file a later modified time than the one
 * before, so the order of names fixes the expected newest-first order. clean removes that folder
 * after each test. The helpers are static, and FileDetailTest imports them.
 */
package com.welsatro.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsatro.util.PropertyUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 12, the image manager, opened from LoginGE's image button over a save dir under /sdcard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FileBrowserTest {
	/**
	 * Base modified time in milliseconds; file i gets T0 plus i minutes.
	 */
	static final long T0 = 1600000000000L;
	static File dir;

	/** prefix0ext, prefix1ext, ... n names. */
	static String[] names(String prefix, int n, String ext) {
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = prefix + i + ext;
		}
		return names;
	}

	/** A new save dir holding the named files, each a minute newer than the one before it. */
	static File saveDir(String... names) throws Exception {
		// nanoTime makes each folder name new, and storing it in the static dir lets clean find
		// it.
		dir = new File("/sdcard/megaeye-test-" + System.nanoTime());
		dir.mkdirs();
		for (int i = 0; i < names.length; i++) {
			write(new File(dir, names[i]), T0 + i * 60000L);
		}
		return dir;
	}

	/** png/jpg: an 80x40 image; bmp: a 1x1 bitmap file; others: a few bytes. */
	static File write(File f, long time) throws Exception {
		String n = f.getName().toLowerCase();
		try (FileOutputStream out = new FileOutputStream(f)) {
			if (n.endsWith(".png") || n.endsWith(".jpg")) {
				Bitmap bm = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
				bm.eraseColor(Color.rgb(40, 120, 200));
				bm.compress(n.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			} else if (n.endsWith(".bmp")) {
				// Fifty-eight bytes: a 54-byte header for one 24-bit pixel and a 4-byte row of
				// blue, green, red and one padding byte.
				out.write(ByteBuffer.allocate(58).order(ByteOrder.LITTLE_ENDIAN).put((byte) 'B').put((byte) 'M')
						.putInt(58).putInt(0).putInt(54).putInt(40).putInt(1).putInt(1).putShort((short) 1)
						.putShort((short) 24).putInt(0).putInt(4).putInt(2835).putInt(2835).putInt(0).putInt(0)
						.put(new byte[] {0, 0, (byte) 255, 0}).array());
			} else {
				out.write(n.getBytes());
			}
		}
		// Set after the stream is closed, so the write itself cannot move the time again.
		f.setLastModified(time);
		return f;
	}

	@After
	public void clean() {
		if (dir != null) {
			for (File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}

	/** Saves dir as the image path, taps LoginGE's image button and starts the FileBrowser it asks for. */
	static ActivityController<FileBrowser> browse(File dir) throws Exception {
		AppRun.install();
		// Saved before LoginGE is built so the folder is in place when the login screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences(PropertyUtil.PREFS_NAME, 0).edit()
				.putString("imageSaveAdd", dir.getPath()).putBoolean("isPrompt", true).commit();
		LoginGE login = Robolectric.buildActivity(LoginGE.class).setup().get();
		login.findViewById(R.id.login_image).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// The image button is expected to pass sourceFlag 1; 0 is the default when the extra is
		// absent.
		assertEquals(1, intent.getIntExtra("sourceFlag", 0));
		return Robolectric.buildActivity(FileBrowser.class, intent).setup();
	}

	static ImageView cell(FileBrowser b, int n) {
		TableLayout table = b.findViewById(R.id.FileTableLayout);
		// Row n/3, column n%3: cell 4 is row 1, column 1.
		return (ImageView) ((TableRow) table.getChildAt(n / 3)).getChildAt(n % 3);
	}

	/** How many of the nine cells show a file. */
	static int shown(FileBrowser b) {
		int n = 0;
		for (int i = 0; i < 9; i++) {
			// A cell counts as showing a file when it has a click listener.
			n += cell(b, i).hasOnClickListeners() ? 1 : 0;
		}
		return n;
	}

	static String counter(FileBrowser b) {
		return ((TextView) b.findViewById(R.id.brs_filenametext)).getText().toString();
	}

	static int color(ImageView v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** Taps the cell until it opens something (two taps at most); the intent it started. */
	static Intent open(FileBrowser b, int n) {
		// The first tap may only select; an already selected cell opens on the first tap, so two
		// taps cover both.
		for (int tap = 0; tap < 2; tap++) {
			cell(b, n).performClick();
			Intent started = shadowOf(b).getNextStartedActivity();
			if (started != null) {
				return started;
			}
		}
		return null;
	}

	static void answer(boolean yes) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void imageManagerPagesOpensAndDeletes() throws Exception {
		String[] names = new String[12];
		// Index 1 is the clip, even indices jpg, odd png; notes.txt is last and not listed,
		// leaving 11. Newest first, page 1 holds cam10 down to cam2 and page 2 holds clip01.3gp
		// then cam0.jpg.
		for (int i = 0; i < 11; i++) {
			names[i] = i == 1 ? "clip01.3gp" : "cam" + i + (i % 2 == 0 ? ".jpg" : ".png");
		}
		names[11] = "notes.txt";
		File dir = saveDir(names);
		FileBrowser b = browse(dir).get();
		assertEquals("1/2", counter(b));
		assertEquals(9, shown(b));
		// A first tap on an unselected cell only highlights it.
		cell(b, 0).performClick();
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals(Color.YELLOW, color(cell(b, 0)));
		cell(b, 0).performClick();
		Intent started = shadowOf(b).getNextStartedActivity();
		assertEquals(FileDetail.class.getName(), started.getComponent().getClassName());
		assertEquals(new File(dir, "cam10.jpg").getPath(), started.getStringExtra("file_path"));
		assertEquals("cam10.jpg", started.getStringExtra("file_name"));

		b.findViewById(R.id.brs_nextpage).performClick();
		assertEquals("2/2", counter(b));
		assertEquals(2, shown(b));
		started = open(b, 0);
		assertEquals(RecordPlayer.class.getName(), started.getComponent().getClassName());
		assertEquals("clip01.3gp", started.getStringExtra("file_name"));

		// Cell 1 on page 2 is cam0.jpg; deleting it leaves one file there and the counter
		// unchanged.
		cell(b, 1).performClick();
		assertNull(shadowOf(b).getNextStartedActivity());
		b.findViewById(R.id.brs_delete).performClick();
		answer(true);
		assertFalse(new File(dir, "cam0.jpg").exists());
		assertEquals("2/2", counter(b));
		assertEquals(1, shown(b));
		b.findViewById(R.id.brs_perpage).performClick();
		assertEquals("1/2", counter(b));
	}

	@Test
	public void listsOnlyTheFourTypesByExtensionNewestFirst() throws Exception {
		// Listed by extension, ignoring case: e.3gp, f.jpg, a.BMP and d.PNG; noext, b.jpg.txt and
		// c.jpeg are not. Later names are newer, so d.PNG comes first.
		FileBrowser b = browse(saveDir("e.3gp", "noext", "f.jpg", "b.jpg.txt", "a.BMP", "c.jpeg", "d.PNG")).get();
		assertEquals(4, shown(b));
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			names.add(open(b, i).getStringExtra("file_name"));
		}
		assertEquals(Arrays.asList("d.PNG", "a.BMP", "f.jpg", "e.3gp"), names);
	}

	@Test
	public void pagesBreakAfterNineAndFollowTheFolder() throws Exception {
		File dir = saveDir(names("p", 9, ".png"));
		ActivityController<FileBrowser> c = browse(dir);
		FileBrowser b = c.get();
		assertEquals("1/1", counter(b));
		assertEquals(9, shown(b));
		b.findViewById(R.id.brs_nextpage).performClick();
		assertEquals("1/1", counter(b));

		// a tenth, oldest file, seen on the next resume, goes to page 2
		File tenth = write(new File(dir, "old.jpg"), T0 - 60000L);
		// The folder is read again on resume, which brings the tenth file in.
		c.pause().resume();
		assertEquals("1/2", counter(b));
		b.findViewById(R.id.brs_nextpage).performClick();
		assertEquals("2/2", counter(b));
		assertEquals(1, shown(b));
		// deleting the last page's only file goes back a page
		cell(b, 0).performClick();
		b.findViewById(R.id.brs_delete).performClick();
		answer(true);
		assertFalse(tenth.exists());
		assertEquals("1/1", counter(b));
		assertEquals(9, shown(b));

		// Emptying the folder and resuming leaves no cell filled and shows the empty-folder toast.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		c.pause().resume();
		assertEquals("1/1", counter(b));
		assertEquals(0, shown(b));
		assertEquals("温馨提示:改目录下无图片...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openNeedsTwoTapsOnOneFileAndDeleteNeedsSelectionAndConfirm() throws Exception {
		File dir = saveDir(names("s", 10, ".jpg"));
		ActivityController<FileBrowser> c = browse(dir);
		FileBrowser b = c.get();
		// Tapping a second cell moves the highlight rather than opening either.
		cell(b, 0).performClick();
		cell(b, 1).performClick();
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals(Color.TRANSPARENT, color(cell(b, 0)));
		assertEquals(Color.YELLOW, color(cell(b, 1)));

		// a page change drops the selection
		b.findViewById(R.id.brs_nextpage).performClick();
		b.findViewById(R.id.brs_delete).performClick();
		assertEquals("请先选择您要删除的文件！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		cell(b, 0).performClick();
		b.findViewById(R.id.brs_delete).performClick();
		answer(false);
		// Answering no keeps all ten files and the one file on page 2.
		assertEquals(10, dir.list().length);
		assertEquals(1, shown(b));
		// a resume rebuilds the grid without the highlight, and the selection goes with it
		c.pause().resume();
		b.findViewById(R.id.brs_delete).performClick();
		// The latest dialog is the one dismissed earlier; a delete with no selection shows no new
		// one.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void cameraPhotoIsReadAtCellSize() throws Exception {
		// A large source image, to show the thumbnail is decoded downsampled.
		Bitmap photo = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(saveDir(), "photo.jpg"))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		FileBrowser b = browse(dir).get();
		// The cell's bitmap must be under 280 pixels wide, far below the 2048 of the file.
		assertTrue(((BitmapDrawable) cell(b, 0).getDrawable()).getBitmap().getWidth() < 2 * 140);
	}
}
