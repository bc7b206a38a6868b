/*
 * Handles an incoming link by checking its data URI and showing a status message, then about three
 * seconds later either starts LoginGE with the URI text or simply closes. The timer task cancels
 * its timer on its first run, so it acts once.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoginHttp extends Activity {

	Intent intent;

	Uri uri;

	boolean isStartLoginGE =false;

	TextView logintext;

	Timer timer;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.loadinglogin);

		TextView logintext = (TextView) findViewById(R.id.logintext);

		intent = this.getIntent();

		uri = intent.getData();

		if (uri != null) {
					
			String s= uri.toString();
			// A "2" only at position 0 does not count, because indexOf must be greater than 0.
			if (s.indexOf("2")>0) { // 链接中含"2"时启动登录界面
				isStartLoginGE= true;
				logintext.setText("解析链接成功,两秒后载入界面...");			
			}else{
				logintext.setText("解析链接失败,两秒后自动关闭...");
			}
			
		}
		timer = new Timer();

		// First run after 3000 ms; the 2000 ms period never applies because the task cancels the
		// timer as it starts.
		timer.schedule(mytimer, 3000, 2000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending run if the screen closes before the delay ends.
		timer.cancel();
	}

	TimerTask mytimer = new TimerTask() {

		
		@Override
		public void run() {

			timer.cancel();
			if(isStartLoginGE){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// uri is not null here, since the flag is set only inside the uri check.
				bundle.putString("uri", uri.toString());				
				intent.putExtras(bundle);
				intent.setClass(LoginHttp.this, LoginGE.class);
				startActivityForResult(intent, 0);
				LoginHttp.this.finish();
			}else{
				LoginHttp.this.finish();
			}

		}

	};
}
