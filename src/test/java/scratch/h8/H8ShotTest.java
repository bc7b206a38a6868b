package scratch.h8;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsatro.ui.AppRun;
import com.welsatro.ui.GEPlayer;
import com.welsatro.ui.R;
import com.welsatro.ui.RecordPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class H8ShotTest {
	static void dump(View v, String ind) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " at " + loc[0] + "," + loc[1] + " " + v.getWidth() + "x" + v.getHeight()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup && !(v.getClass().getName().contains("MyView"))) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
		}
	}

	@Test
	public void geplayer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent();
		intent.setClassName("com.welsatro.ui", "com.welsatro.ui.GEPlayer");
		Bundle b = new Bundle();
		b.putString("rtspStr", "rtsp://127.0.0.1:1/cam1?PuName=%E5%A4%A7%E9%97%A8%E5%8F%A3%E6%91%84%E5%83%8F%E6%9C%BA&PuProperty=1&VauPtzAdd=127.0.0.1&VauPtzPort=5061&PuId-ChannelNo=1-1&StreamingType=2");
		intent.putExtras(b);
		ActivityController<GEPlayer> c = Robolectric.buildActivity(GEPlayer.class, intent).setup();
		GEPlayer a = c.get();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		AppRun.shot(a, new File("/tmp/h8-geplayer-dialog.png"));
		System.out.println(AppRun.describe(a));
		Dialog d = ShadowDialog.getLatestDialog();
		((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		AppRun.shot(a, new File("/tmp/h8-geplayer.png"));
		dump(a.getWindow().getDecorView(), "");
		a.findViewById(R.id.player_ptzcontrol).performClick();
		ShadowLooper.idleMainLooper();
		AppRun.shot(a, new File("/tmp/h8-geplayer-ptz.png"));
		for (int id : new int[] { R.id.alertstep1, R.id.alertstep2, R.id.alertstep3, R.id.alertstep4 })
			a.findViewById(id).setVisibility(View.VISIBLE);
		a.findViewById(R.id.player_pause).performClick();
		a.findViewById(R.id.player_vidicon).performClick();
		ShadowLooper.idleMainLooper();
		AppRun.shot(a, new File("/tmp/h8-geplayer-states.png"));
		dump(a.getWindow().getDecorView(), "");
		a.findViewById(R.id.player_vidiconning).performClick();

		ShadowLooper.idleMainLooper();
		a.closeGEPlayer();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void recordplayer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("file_path", "/tmp/h8-none.3gp");
		b.putString("file_name", "大门口摄像机20250101120000123.3gp");
		intent.putExtras(b);
		RecordPlayer a = Robolectric.buildActivity(RecordPlayer.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		AppRun.shot(a, new File("/tmp/h8-recordplayer.png"));
		dump(a.getWindow().getDecorView(), "");
		a.findViewById(R.id.recordplayer_pause).performClick();
		ShadowLooper.idleMainLooper();
		AppRun.shot(a, new File("/tmp/h8-recordplayer-paused.png"));
		a.findViewById(R.id.recordplayer_close).performClick();
	}
}
