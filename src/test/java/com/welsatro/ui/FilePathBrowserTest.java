/*
 * Starts FilePathBrowser on a folder passed as imagePath and works it by tapping list rows by
 * their text: descending into folders, going up, tapping a file, then setting, cancelling or
 * closing. Set returns the shown folder with RESULT_OK; cancel and close return code 10 with no
 * path.
 */
package com.welsatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Job 16: the save-path chooser walks folders and returns the chosen one as "imagePath". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FilePathBrowserTest {
	static Activity open(String path) {
		return Robolectric.buildActivity(FilePathBrowser.class, new Intent().putExtra("imagePath", path)).setup().get();
	}

	/** Taps the row that shows this text. */
	static void tap(Activity a, String row) {
		// Rows are matched by the adapter item equal to the text; no row found fails the test.
		ListView list = a.findViewById(R.id.pathlist);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (row.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + row);
	}

	@Test
	public void chooseFolder() throws Exception {
		// A temporary tree: folders a and a/b plus one file at the top.
		File top = RuntimeEnvironment.getTempDirectory().create("pick").toFile();
		new File(top, "a/b").mkdirs();
		new File(top, "note.txt").createNewFile();
		Activity a = open(top.getPath());
		TextView shown = a.findViewById(R.id.mPath);
		tap(a, "a");
		tap(a, "b");
		assertEquals(top + "/a/b", shown.getText().toString());
		// The up row moves one folder back each tap.
		tap(a, "返回上一层：../");
		assertEquals(top + "/a", shown.getText().toString());
		tap(a, "返回上一层：../");
		tap(a, "note.txt"); // a file: only a notice
		LoginTest.dialog("[note.txt] 是一个文件！");
		tap(a, "a");
		// Set returns the folder currently shown, here top/a.
		a.findViewById(R.id.fpb_set).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(top + "/a", shadowOf(a).getResultIntent().getStringExtra("imagePath"));

		for (int id : new int[] { R.id.fpb_cancel, R.id.fpb_close }) {
			Activity b = open(top.getPath());
			b.findViewById(id).performClick();
			assertTrue(b.isFinishing());
			assertEquals(10, shadowOf(b).getResultCode());
			assertNull(shadowOf(b).getResultIntent().getStringExtra("imagePath"));
		}
	}

	@Test
	public void withoutAPathStartsAtTheDefaultFolder() {
		// With no imagePath, with or without sourceFlag, the list opens at the default folder.
		for (Intent intent : new Intent[] { new Intent(), new Intent().putExtra("sourceFlag", 1) }) {
			Activity a = Robolectric.buildActivity(FilePathBrowser.class, intent).setup().get();
			assertEquals("/sdcard/megaeye", ((TextView) a.findViewById(R.id.mPath)).getText().toString());
		}
	}

	@Test
	public void upFromTheTopFolderStaysThere() {
		Activity a = open("/");
		// At the filesystem root the up row leaves the path unchanged.
		tap(a, "返回上一层：../");
		assertEquals("/", ((TextView) a.findViewById(R.id.mPath)).getText().toString());
	}
}
