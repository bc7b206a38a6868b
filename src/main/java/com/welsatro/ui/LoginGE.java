/*
 * Shows a login screen that positions its widgets at absolute coordinates and starts the GEBrowser
 * activity with a login URL built as a query string. onCreate loads a SettingBean through
 * PropertyUtil, sorts the screen size into a resolution bucket, and scales each widget's
 * coordinates from the property file by the bean's width and height ratios. It then wires the
 * buttons. If the launching intent carries a "uri" extra, onCreate can start a login straight
 * away. The SettingBean is the shared state: onResume copies it into the input fields, and the
 * login handlers write the typed credentials and stream type back into it. The handlers persist it
 * only when the save box is checked. onResume relies on the views that onCreate looks up, so
 * onCreate must run first.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsatro.bean.SettingBean;
import com.welsatro.util.FileOption;
import com.welsatro.util.PropertyUtil;
import com.welsatro.util.ReaderPropertyFile;
import com.welsatro.util.SystemInfUtil;

import java.io.File;

public class LoginGE extends Activity{
	/**
	 * Unused in the code shown here.
	 */
	String s_h;
	private View loginge;
	public ImageView title;
	private CheckBox cb_IsSave;
	private CheckBox cb_StreamType;
	private TextView helper;
	private TextView close;
	private TextView image;
	private TextView set;
	
	private ImageButton btn_AccountLogin;
	private ImageButton btn_ShortKeyLogin;
	private ImageButton btn_ManbuLogin;
	private EditText et_UserName;
	private EditText et_Password;
	/**
	 * Single settings object shared by every handler; values typed into the form are written here
	 * before a login URL is built, so later reads in the URL builders see the current input.
	 */
	private SettingBean settingBean;
	/**
	 * Loads the SettingBean in onCreate and writes it back when the user asks to save credentials
	 * or turns off the data-cost prompt.
	 */
	private PropertyUtil propertyUtil;

	private Intent intent;
	/**
	 * Horizontal scale factor taken from SettingBean; multiplies every x coordinate and width read
	 * from the property file.
	 */
	private double hw_bili;
	/**
	 * Vertical scale factor; multiplies every y coordinate and height, so a property height of 42
	 * with a factor of 1.5 becomes 63 pixels.
	 */
	private double hh_bili;
	/**
	 * Set to 0 for account login or 1 for shortcut login just before the URL is built, and sent as
	 * the LoginType parameter.
	 */
	private int loginMode;
	private String tag;
	
	CheckBox checkBox;
	
	/**
	 * Opens the help screen; request code 0 means any result comes back through onActivityResult,
	 * where codes 20 and 30 also close this screen.
	 */
	private OnClickListener helpListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginGE.this, Helper.class);
			startActivityForResult(intent, 0);
		}
    };
    private OnClickListener setListener = new OnClickListener() {
		public void onClick(View v) {//主屏跳转
			Intent intent = new Intent();
			intent.setClass(LoginGE.this, Setting.class);
			startActivityForResult(intent, 0);
		}
    };
    /**
     * Opens the file browser only when a storage card is present, the configured image folder
     * exists as a directory, and its path starts with "/sdcard" or "/mnt"; otherwise it shows a
     * toast asking for a storage card.
     */
    private OnClickListener imageListener = new OnClickListener() {
		public void onClick(View v) {//图片路径跳转
			String filePath = settingBean.getImageSaveAdd();
		    File fileTemp = new File(filePath);
			boolean isDir = fileTemp.isDirectory();
			// Both the "/sdcard" branch and the "/mnt" branch launch the same browser with
			// sourceFlag 1, which marks the main screen as the caller.
			if (SystemInfUtil.isSDExist() && isDir
					&& filePath.subSequence(0, 7).equals("/sdcard")) {
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putInt("sourceFlag", 1);//首界面跳转过去的标记
				intent.putExtras(bundle);
				intent.setClass(LoginGE.this, FileBrowser.class);
				startActivityForResult(intent, 0);
			} else if (SystemInfUtil.isSDExist() && isDir
					&& filePath.subSequence(0, 4).equals("/mnt")) {
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putInt("sourceFlag", 1);//首界面跳转过去的标记
				intent.putExtras(bundle);
				intent.setClass(LoginGE.this, FileBrowser.class);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(LoginGE.this,"您好，该业务需外接存储卡，请插入后再试!",Toast.LENGTH_LONG).show();
			}
			
		}
    };
    private OnClickListener closeListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
    };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field so every later findViewById in this method runs
		// against the same view tree.
		loginge = LayoutInflater.from(this).inflate(R.layout.loginge, null);
		setContentView(loginge);
		
		propertyUtil = new PropertyUtil();
		// Settings must be loaded before anything else in onCreate, because the reader, scale
		// factors and image path below all come from this bean.
		settingBean = propertyUtil.getProperties(this);
		settingBean.getInfo(this);
		ReaderPropertyFile readPro = settingBean.getReadPro();
		
		// Real pixel size of the default display, used below to pick the resolution code that is
		// sent as the Resolution parameter of every login URL.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		tag = "LoginGE";
		// An optional "uri" extra lets another app or link start a login without the form; it is
		// handled at the end of onCreate, after all views exist.
		Bundle bundle = getIntent().getExtras();
		String uri = null;
		if (bundle != null) {
			uri = bundle.getString("uri");
		}
		
	
		// 得到分辨率
		
		System.out.println(dm.widthPixels + "," + dm.heightPixels);
		// Buckets by size: 240x320 gives 0, 240x400 gives 1, 480x320 (width 480, height 320) gives
		// 2, 480x640 gives 3, 480x800 gives 4, and any size outside these ranges, such as
		// 720x1280, gives 5. Height 360 with width 240 falls into bucket 1, because bucket 0 stops
		// below 360.
		if (dm.heightPixels >= 280 && dm.heightPixels < 360
				&& dm.widthPixels >= 220 && dm.widthPixels <= 260) {
			settingBean.setResolution(0);
		} else if (dm.heightPixels >= 360 && dm.heightPixels <= 440
				&& dm.widthPixels >= 220 && dm.widthPixels <= 260) {
			settingBean.setResolution(1);
		}  else if (dm.heightPixels >= 280 && dm.heightPixels <= 360
				&& dm.widthPixels >= 460 && dm.widthPixels <= 500) {
			settingBean.setResolution(2);
			
		} else if (dm.heightPixels >= 590 && dm.heightPixels <= 690
				&& dm.widthPixels >= 460 && dm.widthPixels <= 500) {
			settingBean.setResolution(3);
		} else if (dm.heightPixels >  740 && dm.heightPixels <= 860
				&& dm.widthPixels >= 460 && dm.widthPixels <= 500) {
			settingBean.setResolution(4);
		} else {
			settingBean.setResolution(5);
		}
		
		String model = Build.MODEL;
		// The image folder is only changed and created when external storage is mounted; otherwise
		// a toast warns the user and the configured path is left as is.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// Two device models get their own image folder; every other model keeps the path from
			// the settings file.
			if (model.equals("SCH-i909")){
				settingBean.setImageSaveAdd("/sdcard/sd/megaeye");
			}
			if (model.equals("3GC101")){
				settingBean.setImageSaveAdd("/mnt/sdcard/megaeye");
			}
			// Creates the whole folder chain so the file browser and image saving can rely on the
			// directory existing.
			FileOption.mkTreeDir(settingBean.getImageSaveAdd());
			// 自动创建目录
		}
		else
		{
			Toast.makeText(this,"您好,无法检测到您的储存卡!", Toast.LENGTH_LONG).show();
		}
		
		// 分辨率 比例变换 
		hh_bili = settingBean.getHh_bili();
		hw_bili = settingBean.getHw_bili();
		// 最顶部图象
		int title_h = readPro.getIntValue("LoginGE_title_h");
		int title_w = readPro.getIntValue("LoginGE_title_w");
		int title_x = readPro.getIntValue("LoginGE_title_x");
		title = (ImageView) loginge.findViewById(R.id.title);
		// AbsoluteLayout.LayoutParams take width, height, x, y in that order; the title's y is
		// fixed at 0 so it stays pinned to the top edge.
		LayoutParams title_params = new LayoutParams((int) (title_w
				* hw_bili), (int) (title_h * hh_bili), (int) (title_x * hw_bili), 0);
		title.setLayoutParams(title_params);
		
		// 底部图象
		int bottom_h = readPro.getIntValue("LoginGE_buttom_h");
		int bottom_w = readPro.getIntValue("LoginGE_buttom_w");
		int bottom_x = readPro.getIntValue("LoginGE_buttom_x");
		int bottom_y = readPro.getIntValue("LoginGE_buttom_y");
		ImageView bottom = (ImageView) loginge.findViewById(R.id.bottom);
		LayoutParams bottom_params = new LayoutParams((int) (bottom_w
					* hw_bili), (int) (bottom_h * hh_bili), (int) (bottom_x * hw_bili), (int) (bottom_y * hh_bili));
		bottom.setLayoutParams(bottom_params);
		
		// 帮助
		int helper_x = readPro.getIntValue("LoginGE_helper_x");
		int helper_y = readPro.getIntValue("LoginGE_helper_y");
		helper = (TextView) loginge.findViewById(R.id.login_helper);
		// Text links use WRAP_CONTENT size, so only their position is scaled; boxes and buttons
		// below also scale their width and height.
		LayoutParams helper_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(int) (hw_bili * helper_x), (int) (helper_y * hh_bili));
		helper.setLayoutParams(helper_params);
		
		//	退出键
		int close_x = readPro.getIntValue("LoginGE_close_x");
		int close_y = readPro.getIntValue("LoginGE_close_y");
		close = (TextView) loginge.findViewById(R.id.login_close);
		LayoutParams close_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(int) (hw_bili * close_x), (int) (close_y * hh_bili));
		close.setLayoutParams(close_params);
		
		// 用户名输入框
		int et_UserName_h = readPro.getIntValue("LoginGE_et_UserName_h");
		int et_UserName_w = readPro.getIntValue("LoginGE_et_UserName_w");
		int et_UserName_x = readPro.getIntValue("LoginGE_et_UserName_x");
		int et_UserName_y = readPro.getIntValue("LoginGE_et_UserName_y");
		et_UserName = (EditText) loginge.findViewById(R.id.login_username);
		LayoutParams et_UserName_params = new LayoutParams(
				(int) (hw_bili * et_UserName_w),
				(int) (et_UserName_h * hh_bili),
				(int) (hw_bili * et_UserName_x),
				(int) (et_UserName_y * hh_bili));
		et_UserName.setLayoutParams(et_UserName_params);
		
		// 密码输入框
		int et_Password_h = readPro.getIntValue("LoginGE_et_Password_h");
		int et_Password_w = readPro.getIntValue("LoginGE_et_Password_w");
		int et_Password_x = readPro.getIntValue("LoginGE_et_Password_x");
		int et_Password_y = readPro.getIntValue("LoginGE_et_Password_y");
		et_Password = (EditText) loginge.findViewById(R.id.login_passwd);
		LayoutParams et_Password_params = new LayoutParams(
				(int) (hw_bili * et_Password_w),
				(int) (et_Password_h * hh_bili),
				(int) (hw_bili * et_Password_x),
				(int) (et_Password_y * hh_bili));
		et_Password.setLayoutParams(et_Password_params);
		
		// 保存用户名密码
		int cb_IsSave_h = readPro.getIntValue("LoginGE_cb_IsSave_h");
		int cb_IsSave_w = readPro.getIntValue("LoginGE_cb_IsSave_w");
		int cb_IsSave_x = readPro.getIntValue("LoginGE_cb_IsSave_x");
		int cb_IsSave_y = readPro.getIntValue("LoginGE_cb_IsSave_y");
		cb_IsSave = (CheckBox) loginge.findViewById(R.id.login_issave);
		LayoutParams cb_IsSave_params = new LayoutParams(
				(int) (hw_bili * cb_IsSave_w),
				(int) (cb_IsSave_h * hh_bili),
				(int) (hw_bili * cb_IsSave_x),
				(int) (cb_IsSave_y * hh_bili));
		cb_IsSave.setLayoutParams(cb_IsSave_params);
		
		// 高低码流选项
		int cb_StreamType_h = readPro.getIntValue("LoginGE_cb_StreamType_h");
		int cb_StreamType_w = readPro.getIntValue("LoginGE_cb_StreamType_w");
		int cb_StreamType_x = readPro.getIntValue("LoginGE_cb_StreamType_x");
		int cb_StreamType_y = readPro.getIntValue("LoginGE_cb_StreamType_y");
		cb_StreamType = (CheckBox) loginge.findViewById(R.id.login_streamtype);
		LayoutParams cb_StreamType_params = new LayoutParams(
				(int) (hw_bili * cb_StreamType_w),
				(int) (cb_StreamType_h * hh_bili),
				(int) (hw_bili * cb_StreamType_x),
				(int) (cb_StreamType_y * hh_bili));
		cb_StreamType.setLayoutParams(cb_StreamType_params);
		
		// 帐号登录按钮
		int btn_AccountLogin_x = readPro.getIntValue("LoginGE_btn_AccountLogin_x");
		int btn_AccountLogin_y = readPro.getIntValue("LoginGE_btn_AccountLogin_y");
		int btn_AccountLogin_w = readPro.getIntValue("LoginGE_btn_AccountLogin_w");
		int btn_AccountLogin_h = readPro.getIntValue("LoginGE_btn_AccountLogin_h");
		btn_AccountLogin = (ImageButton) loginge.findViewById(R.id.login_acclogin);
		LayoutParams btn_AccountLogin_params = new LayoutParams(
				(int) (hw_bili * btn_AccountLogin_w),
				(int) (hh_bili * btn_AccountLogin_h),
				(int) (hw_bili * btn_AccountLogin_x),
				(int) (btn_AccountLogin_y * hh_bili));
		btn_AccountLogin.setLayoutParams(btn_AccountLogin_params);
		Bitmap loginAccountTemp = ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.loginaccount)).getBitmap();
		// The background bitmap is stretched to exactly the scaled button size, so the image fills
		// the button regardless of the resource's own pixel size.
		Bitmap loginAccount = onSetBitmapWH(loginAccountTemp,(int) (hw_bili * btn_AccountLogin_w), (int) (hh_bili * btn_AccountLogin_h));
		//以下是利用背景图，自适应按钮大小
		Drawable drawable = new BitmapDrawable(loginAccount);
		btn_AccountLogin.setBackgroundDrawable(drawable);
		// Swaps in a pressed image on touch down and restores the normal one on touch up.
		// Returning false leaves the event unconsumed, so the click listener set later still
		// fires.
		btn_AccountLogin.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Bitmap accountLoginActTemp = ((BitmapDrawable) getResources()
							.getDrawable(R.drawable.loginaccountact)).getBitmap();
					// The pressed and released images here are scaled to a fixed 130x42 base size
					// times the factors, not to the property-file width and height used for the
					// first image.
					Bitmap accountActLogin = onSetBitmapWH(accountLoginActTemp,(int) (hw_bili * 130), (int) (hh_bili * 42));
					Drawable accountActLogindra = new BitmapDrawable(accountActLogin);
					btn_AccountLogin.setBackgroundDrawable(accountActLogindra);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					Bitmap loginAccountTemp = ((BitmapDrawable) getResources()
							.getDrawable(R.drawable.loginaccount)).getBitmap();
					Bitmap loginAccount = onSetBitmapWH(loginAccountTemp,(int) (hw_bili * 130), (int) (hh_bili * 42));
					Drawable drawable = new BitmapDrawable(loginAccount);
					btn_AccountLogin.setBackgroundDrawable(drawable);
				}
				return false;
			}
		});
		
		// 快捷登录按钮
		int btn_ShortKeyLogin_x = readPro.getIntValue("LoginGE_btn_ShortKeyLogin_x");
		int btn_ShortKeyLogin_y = readPro.getIntValue("LoginGE_btn_ShortKeyLogin_y");
		int btn_ShortKeyLogin_w = readPro.getIntValue("LoginGE_btn_ShortKeyLogin_w");
		int btn_ShortKeyLogin_h = readPro.getIntValue("LoginGE_btn_ShortKeyLogin_h");
		btn_ShortKeyLogin = (ImageButton) loginge.findViewById(R.id.login_shortkey);
		LayoutParams btn_ShortKeyLogin_params = new LayoutParams(
				(int) (hw_bili * btn_ShortKeyLogin_w),
				(int) (hh_bili * btn_ShortKeyLogin_h),
				(int) (hw_bili * btn_ShortKeyLogin_x),
				(int) (btn_ShortKeyLogin_y * hh_bili));
		btn_ShortKeyLogin.setLayoutParams(btn_ShortKeyLogin_params);
		Bitmap ShortKeyLoginTemp = ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.loginshortkey)).getBitmap();
		Bitmap ShortKeyLogin = onSetBitmapWH(ShortKeyLoginTemp,(int) (hw_bili * btn_ShortKeyLogin_w), (int) (hh_bili * btn_ShortKeyLogin_h));
		Drawable ShortKeyLogindra = new BitmapDrawable(ShortKeyLogin);
		btn_ShortKeyLogin.setBackgroundDrawable(ShortKeyLogindra);
		// Same pressed and released image swap as the account button, using the shortcut-login
		// images.
		btn_ShortKeyLogin.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Bitmap ShortKeyLoginActTemp = ((BitmapDrawable) getResources()
							.getDrawable(R.drawable.loginshortkeyact)).getBitmap();
					Bitmap ShortKeyActLogin = onSetBitmapWH(ShortKeyLoginActTemp,(int) (hw_bili * 130), (int) (hh_bili * 42));
					Drawable ShortKeyActLogindra = new BitmapDrawable(ShortKeyActLogin);
					btn_ShortKeyLogin.setBackgroundDrawable(ShortKeyActLogindra);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					Bitmap ShortKeyLoginTemp = ((BitmapDrawable) getResources()
							.getDrawable(R.drawable.loginshortkey)).getBitmap();
					Bitmap ShortKeyLogin = onSetBitmapWH(ShortKeyLoginTemp,(int) (hw_bili * 130), (int) (hh_bili * 42));
					Drawable ShortKeyLogindra = new BitmapDrawable(ShortKeyLogin);
					btn_ShortKeyLogin.setBackgroundDrawable(ShortKeyLogindra);
				}
				return false;
			}
		});
		
		// 试用登录按钮
		int btn_ManbuLogin_x = readPro.getIntValue("LoginGE_btn_ManbuLogin_x");
		int btn_ManbuLogin_y = readPro.getIntValue("LoginGE_btn_ManbuLogin_y");
		int btn_ManbuLogin_w = readPro.getIntValue("LoginGE_btn_ManbuLogin_w");
		int btn_ManbuLogin_h = readPro.getIntValue("LoginGE_btn_ManbuLogin_h");
		btn_ManbuLogin = (ImageButton) loginge.findViewById(R.id.login_manbu);
		LayoutParams btn_ManbuLogin_params = new LayoutParams(
				(int) (hw_bili * btn_ManbuLogin_w),
				(int) (hh_bili * btn_ManbuLogin_h),
				(int) (hw_bili * btn_ManbuLogin_x),
				(int) (btn_ManbuLogin_y * hh_bili));
		btn_ManbuLogin.setLayoutParams(btn_ManbuLogin_params);
		Bitmap ManbuLoginTemp = ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.loginmanbu)).getBitmap();
		Bitmap ManbuLogin = onSetBitmapWH(ManbuLoginTemp,(int) (hw_bili * btn_ManbuLogin_w), (int) (hh_bili * btn_ManbuLogin_h));
		Drawable ManbuLogindra = new BitmapDrawable(ManbuLogin);
		btn_ManbuLogin.setBackgroundDrawable(ManbuLogindra);
		// Same pressed and released image swap, using the trial-login images.
		btn_ManbuLogin.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Bitmap manbuLoginActTemp = ((BitmapDrawable) getResources()
							.getDrawable(R.drawable.loginmanbuact)).getBitmap();
					Bitmap manbuActLogin = onSetBitmapWH(manbuLoginActTemp,(int) (hw_bili * 130), (int) (hh_bili * 42));
					Drawable manbuActLogindra = new BitmapDrawable(manbuActLogin);
					btn_ManbuLogin.setBackgroundDrawable(manbuActLogindra);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					Bitmap ManbuLoginTemp = ((BitmapDrawable) getResources()
							.getDrawable(R.drawable.loginmanbu)).getBitmap();
					Bitmap ManbuLogin = onSetBitmapWH(ManbuLoginTemp,(int) (hw_bili * 130), (int) (hh_bili * 42));
					Drawable ManbuLogindra = new BitmapDrawable(ManbuLogin);
					btn_ManbuLogin.setBackgroundDrawable(ManbuLogindra);
				}
				return false;
			}
		});
		
		// 图象按钮
		int image_x = readPro.getIntValue("LoginGE_image_x");
		int image_y = readPro.getIntValue("LoginGE_image_y");
		image = (TextView) loginge.findViewById(R.id.login_image);
		LayoutParams image_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(int) (hw_bili * image_x), (int) (image_y * hh_bili));
		image.setLayoutParams(image_params);
		
		// 设置按钮
		int set_x = readPro.getIntValue("LoginGE_set_x");
		int set_y = readPro.getIntValue("LoginGE_set_y");
		set = (TextView) loginge.findViewById(R.id.login_set);
		LayoutParams set_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(int) (hw_bili * set_x), (int) (set_y * hh_bili));
		set.setLayoutParams(set_params);
		
		// Listeners are attached only after every view has its layout, so no handler can fire
		// against a view that lacks its layout.
		set.setOnClickListener(setListener);
		image.setOnClickListener(imageListener);
		helper.setOnClickListener(helpListener);
		btn_AccountLogin.setOnClickListener(accountLoingLsnr);
		close.setOnClickListener(closeListener);
		btn_ShortKeyLogin.setOnClickListener(shortKeyLoingLsnr);
		btn_ManbuLogin.setOnClickListener(manbuLoingLsnr);
		
		// The data-cost warning dialog appears until the user ticks its "do not show again" box,
		// which sets the prompt flag.
		if (! settingBean.isPrompt()) {
			alert();
		}
		if (uri != null) {
			
			// indexOf greater than 0 means the marker must appear after the first character. A
			// link containing "PassWord" is parsed and logged in here. One containing "UserId" but
			// not "PassWord" is passed unchanged to GEBrowser. Anything else gets a dialog whose
			// button closes this screen.
			if (uri.indexOf("PassWord") > 0) {
				urlToGEbrowser(uri);
			} else if (uri.indexOf("UserId") > 0) {
				Intent intent = new Intent();
				intent.setClass(LoginGE.this, GEBrowser.class);
				Bundle bundle1=new Bundle();
				bundle1.putString("url", uri);
				bundle1.putString("urltoGEBrowser", "urltoGEBrowser");
				intent.putExtras(bundle1);
				// Request code 1 distinguishes this direct hand-off from the form logins, which
				// use 0; onActivityResult looks only at the result code, so both close this screen
				// on result codes 20 or 30.
				startActivityForResult(intent, 1);
			}else {
				new AlertDialog.Builder(LoginGE.this)
				.setTitle("注意!")
				.setMessage("无法解析该链接,请点确认退出该程序！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
			}
		}
	}	

	/**
	 * Runs after onCreate and again each time this screen returns to the front, so the fields
	 * always show what SettingBean currently holds, including credentials typed before a previous
	 * login.
	 */
	protected void onResume() {
		super.onResume();
		
		et_UserName.setText(this.settingBean.getUserName());
		et_Password.setText(this.settingBean.getPassword());
		
		if (this.settingBean.isSave()) {
			cb_IsSave.setChecked(true);
		} else {
			cb_IsSave.setChecked(false);
		}
		
		// Stream type 2 is represented by a checked box and any other value by an unchecked one;
		// the login handlers map back the same way, checked to 2 and unchecked to 1.
		if (2 == this.settingBean.getStreamingType()) {
			cb_StreamType.setChecked(true);
		} else {
			cb_StreamType.setChecked(false);
		}
		
	}
	
	// 帐号登录
	OnClickListener accountLoingLsnr = new OnClickListener(){
		public void onClick(View v) {
			boolean isConned = false;
			ConnectivityManager connManager = (ConnectivityManager)LoginGE.this.getSystemService(Context.CONNECTIVITY_SERVICE);   
			NetworkInfo[] networkInfos=connManager.getAllNetworkInfo();     
			// Counts the device as online if any network reported by ConnectivityManager is
			// available, even if it is not connected.
			for(int i=0;i<networkInfos.length;i++){     
				if(networkInfos[i].isAvailable()){     
					isConned = true;     
				}     	    
			}   
			
			if (isConned == true) {
				//先把用户名/子账号和密码存起来
				String userName =	LoginGE.this.et_UserName.getText().toString();
				String password = LoginGE.this.et_Password.getText().toString();
				// Input is stored in the bean before validation, so even rejected empty values
				// replace the earlier ones and appear in the fields on the next onResume.
				settingBean.setUserName(userName);
				settingBean.setPassword(password);
				
				if (cb_StreamType.isChecked()) {
					settingBean.setStreamingType(2);
				} else {
					settingBean.setStreamingType(1);
				}
				// 对登录时的用户名和密码进行判断
				boolean isPass = validateForm(userName, password);
				if (isPass) {
					if (cb_IsSave.isChecked()) {//选择是否存用户名和密码
						// The settings are written to storage only when the save box is checked;
						// otherwise the new values live only in memory for this session.
						propertyUtil.setProperties(LoginGE.this, settingBean);
					}
					loginMode = 0;//帐号登录
					intent = new Intent();
					intent.setClass(LoginGE.this, GEBrowser.class);
					Bundle bundle=new Bundle(); 
					// The account passed on is the typed name, then "@", then the configured
					// prefix, for example "bob" and prefix "12" give "bob@12".
					String pageContent = loginAccount(settingBean.getServerAdd(),//节点服务器地址 
							settingBean.getUserName()+"@"+settingBean.getPrefix(),//用户名/子账号, 先加@再加前缀
							settingBean.getPassword(),//密码
							settingBean.getStreamingType(),//码流方式
							loginMode,//登录方式
							settingBean.getVersion());//clientVesrsion
					bundle.putString("url", pageContent);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			} else {
				
				Toast.makeText(LoginGE.this, "您好，检测到目前无可用网络！", 5).show();

			}
		}
	};

	/**
	 * Shortcut login follows the same steps as account login, but it sends LoginType 1 and builds
	 * its URL with loginShortKey.
	 */
	OnClickListener shortKeyLoingLsnr = new OnClickListener(){
		public void onClick(View v) {
			boolean isConned = false;
			ConnectivityManager connManager = (ConnectivityManager)LoginGE.this.getSystemService(Context.CONNECTIVITY_SERVICE);   
			NetworkInfo[] networkInfos=connManager.getAllNetworkInfo();     
			for(int i=0;i<networkInfos.length;i++){     
				if(networkInfos[i].isAvailable()){     
					isConned = true;     
				}     	    
			}   
			
			if (isConned == true) {
				//先把用户名/子账号和密码存起来
				String userName =	LoginGE.this.et_UserName.getText().toString();
				String password = LoginGE.this.et_Password.getText().toString();
				settingBean.setUserName(userName);
				settingBean.setPassword(password);
				
				if (cb_StreamType.isChecked()) {
					settingBean.setStreamingType(2);
				} else {
					settingBean.setStreamingType(1);
				}
				// 对登录时的用户名和密码进行判断
				boolean isPass = validateForm(userName, password);
				if (isPass) {
					if (cb_IsSave.isChecked()) {//选择是否存用户名和密码
						propertyUtil.setProperties(LoginGE.this, settingBean);
					}
					loginMode = 1;//快捷登录
					intent = new Intent();
					intent.setClass(LoginGE.this, GEBrowser.class);
					Bundle bundle=new Bundle(); 
					// loginShortKey receives the account and password but puts only LoginType,
					// StreamingType, Version and Resolution into the URL.
					String pageContent = loginShortKey(settingBean.getServerAdd(),//节点服务器地址 
							settingBean.getUserName()+"@"+settingBean.getPrefix(),//用户名/子账号, 先加@再加前缀
							settingBean.getPassword(),//密码
							settingBean.getStreamingType(),//码流方式
							loginMode,//登录方式
							settingBean.getVersion());//clientVesrsion
					bundle.putString("url", pageContent);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			} else {
				Toast.makeText(LoginGE.this, "您好，检测到目前无可用网络！", 5).show();
			}
		}
	};

	/**
	 * Trial login skips the form and SettingBean credentials and uses the fixed values below; only
	 * the stream type box and the stored version and resolution come from the app.
	 */
	OnClickListener manbuLoingLsnr = new OnClickListener(){
		public void onClick(View v) {
			boolean isConned = false;
			ConnectivityManager connManager = (ConnectivityManager)LoginGE.this.getSystemService(Context.CONNECTIVITY_SERVICE);   
			NetworkInfo[] networkInfos=connManager.getAllNetworkInfo();     
			for(int i=0;i<networkInfos.length;i++){     
				if(networkInfos[i].isAvailable()){     
					isConned = true;     
				}     	    
			}   
			
			if (isConned == true) {
				String loginMode="0";
				String userName="DEMO_USER";
				String password="DEMO_PASSWORD";
				String serverAdd="http://portal.example/MSP/LoginPortal.do";
				String prefix="654321";
				
				
				// These locals are assigned literals just above and are never null, so this branch
				// always runs once a network is found.
				if (userName != null && password != null) {
					if (cb_StreamType.isChecked()) {
						settingBean.setStreamingType(2);
					} else {
						settingBean.setStreamingType(1);
					}
					 
					intent = new Intent();
					intent.setClass(LoginGE.this, GEBrowser.class);
					Bundle bundle=new Bundle();
					StringBuilder url=new StringBuilder();//原来固定的字符从这里拼起来
					// Unlike the other builders, these values are appended without Uri.encode, so
					// they go into the query string exactly as written.
					url.append(serverAdd).append("?").append("LoginType=")
					.append(loginMode).append("&").append("Password=")
					.append(password).append("&").append("StreamingType=")
					.append(settingBean.getStreamingType()).append("&")
					.append("Account=").append(userName).append("@").append(prefix)
					.append("&").append("Version=").append(settingBean.getVersion())
					.append("&").append("Resolution=").append(settingBean.getResolution());	
					bundle.putString("url", url.toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} 
			} else {
				Toast.makeText(LoginGE.this, "您好，检测到目前无可用网络！", 5).show();
			}
		}
	};
	/**
	 * Logs in from a link whose fields appear in the order UserName, PassWord, StreamingType. It
	 * stores the parsed values in SettingBean, validates them, and starts GEBrowser with the URL
	 * from loginUrl.
	 */
	public void urlToGEbrowser(String url) {
		// 链接格式: ...UserName=<用户名>@<前缀>&PassWord=<密码>&StreamingType=<码流>
		boolean isConned = false;
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo[] networkInfos=connManager.getAllNetworkInfo();     
		for(int i=0;i<networkInfos.length;i++){     
			if(networkInfos[i].isAvailable()){     
				isConned = true;     
			}     	    
		}   
		
		if (isConned == true) {
			int iuserName=url.indexOf("UserName");//取二维码用户名
			int ipassWord=url.indexOf("PassWord");//取二维码密码
			int istreamingType=url.indexOf("StreamingType");//取二维码码流方式
			
			// Searches backwards from the "PassWord" position for "@". For
			// "x?UserName=bob@12&PassWord=pw&StreamingType=2", iuserName is 2, iprefix is 14 and
			// ipassWord is 18, so the name is characters 11 to 14, "bob". The "12" after "@" is
			// dropped; the prefix sent later comes from SettingBean.
			int iprefix=url.lastIndexOf("@", ipassWord);//用户名后的"@前缀"可有可无, 长短不定
			// The offset 9 skips "UserName=". Without an "@", the name ends at ipassWord-1, which
			// is the "&" before "PassWord".
			String userName=Uri.decode(url.substring(iuserName+9, iprefix > iuserName ? iprefix : ipassWord-1));
			// The offset 9 skips "PassWord=". In the example the password runs from 27 up to the
			// "&" at 29, giving "pw". If there is no StreamingType field, the password runs to the
			// end of the link.
			String passWord=Uri.decode(url.substring(ipassWord+9, istreamingType > 0 ? istreamingType-1 : url.length()));
			// The offset 14 skips "StreamingType=", and exactly one character is read, so in the
			// example the character at 44 gives "2".
			String streamingType=istreamingType > 0 ? url.substring(istreamingType+14, istreamingType+15) : "";
			
			settingBean.setUserName(userName);
			settingBean.setPassword(passWord);
			// Only "1" or "2" change the stored stream type; an empty or other value keeps the
			// type already in SettingBean.
			if ("2".equals(streamingType)) {
				settingBean.setStreamingType(2);
			} else if("1".equals(streamingType)){
				settingBean.setStreamingType(1);
			}
			// 对登录时的用户名和密码进行判断
			boolean isPass = validateForm(userName, passWord);

			if (isPass) {
				// Uses the stored save flag instead of the checkbox, because onResume has not yet
				// run to set the box from the bean.
				if (settingBean.isSave()) {//选择是否存用户名和密码(onResume尚未按它设好复选框)
					propertyUtil.setProperties(this, settingBean);
				}
				loginMode = 0;//帐号登录
				Intent intent = new Intent();
				intent.setClass(this, GEBrowser.class);
				Bundle bundle=new Bundle(); 
				String pageContent = loginUrl(settingBean.getServerAdd(),//节点服务器地址 
						settingBean.getUserName()+"@"+settingBean.getPrefix(),//用户名/子账号, 先加@再加前缀
						settingBean.getPassword(),//密码
						settingBean.getStreamingType(),//码流方式
						loginMode,//登录方式
						settingBean.getVersion(),//clientVesrsion
						settingBean.getResolution());//分辨率
				
				bundle.putString("url", pageContent);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		} else {
			Toast.makeText(this, "无可用网络！", 5).show();
		}
		
	}
	/**
	 * Builds the link-login URL. The password is fully percent-encoded and the account is encoded
	 * with "@" left as is. The version argument is ignored, and Version carries a fixed build
	 * string instead.
	 */
	private String loginUrl(String portalAdd, String userName, 
			String password, int streamingType, int loginMode, String version, int resolution) {
		StringBuilder url=new StringBuilder();
		url.append(portalAdd).append("?").append("LoginType=")
		.append(loginMode).append("&").append("Password=")
		.append(Uri.encode(password)).append("&").append("StreamingType=")
		.append(streamingType).append("&")
		.append("Account=").append(Uri.encode(userName, "@"))
		.append("&").append("Version=").append("SY_01_ANDROID_XT800_V2.01.002.APK")
		.append("&").append("Resolution=").append(resolution);	
		return url.toString();
	}
	
	private String loginShortKey(String portalAdd, String userName, 
			String password, int streamingType, int loginMode, String version) {
		StringBuilder url=new StringBuilder();
		url.append(portalAdd).append("?").append("LoginType=")
		.append(loginMode).append("&")
		.append("StreamingType=")
		.append(streamingType).append("&")
		.append("Version=").append(version)
		.append("&")
		.append("Resolution=").append(settingBean.getResolution());	
		return url.toString();
	}
	/**
	 * Builds the account-login URL. If the configured prefix is empty, the account arrives as
	 * "bob@", and the text before "@" is kept, giving "bob". Otherwise "bob@12" is sent whole,
	 * with "@" left unescaped by Uri.encode.
	 */
	private String loginAccount(String portalAdd, String userName, 
			String password, int streamingType, int loginMode, String version) {
		StringBuilder url=new StringBuilder();
		String s = settingBean.getPrefix().length()==0?userName.substring(0, userName.indexOf("@")):userName;
		url.append(portalAdd).append("?").append("LoginType=")
		.append(loginMode).append("&").append("Password=")
		.append(Uri.encode(password)).append("&").append("StreamingType=")
		.append(streamingType).append("&")
		.append("Account=").append(Uri.encode(s, "@"))
		.append("&").append("Version=").append(version)
		.append("&").append("Resolution=").append(settingBean.getResolution());	
		return url.toString();
	}
	
	@Override
	protected void onDestroy() {   
		super.onDestroy();
		// Ending this activity also terminates the whole app process, so every other activity and
		// in-memory state of the app goes with it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();				
		finish();
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code matters; a child returning 20 or 30 closes this screen too, which
		// in turn ends the process through onDestroy.
		switch(resultCode){
			case 20:
				finish();
				break;
			case 30:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 验证用户帐号登录字段
	 */
	private boolean validateForm(String userName, String password) {
		boolean flag = true;
		StringBuilder suggest = new StringBuilder();
		
		// Each missing field adds its message followed by a newline, so with both empty the text
		// is two lines ending in a newline.
		if (userName == null || userName.equals("")) {
			suggest.append("用户名不能为空！").append("\n");
		}
		if (password == null || password.equals("")) {
			suggest.append("密码不能为空！").append("\n");
		}
		// Any message makes the length greater than 1. The final newline is cut off before the
		// toast, so a single missing field shows one line with no trailing blank.
		if (suggest.length() > 1) {
			Toast.makeText(this, suggest.subSequence(0, suggest.length() - 1), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}
	
	 private void  alert(){
		// The checkbox is kept in a field so the change listener below can reach it after the
		// dialog is built.
		checkBox=new CheckBox(this);
		checkBox.setText("以后不再提示");  
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// "Yes" only closes the dialog; "No" closes this screen, which ends the process through
		// onDestroy.
		builder.setMessage("此操作要连接WAP或者互联网,需要产生数据流量费用,是否继续?").setPositiveButton("是",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {		
				dialog.cancel();
			}
		}).setNegativeButton("否",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				LoginGE.this.finish();
				dialog.cancel();
			}
		});
	    builder.setView(checkBox);
	    // With cancel disabled, Back cannot dismiss the dialog, so the user must answer one of the
	    // two buttons.
	    builder.setCancelable(false);
	    AlertDialog alert=builder.create();
	    alert.show();
	    
	
	    checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {		
				// Only ticking the box acts: it sets the prompt flag and writes the settings right
				// away, so the dialog is skipped on later launches. Unticking does not write
				// anything.
				if(isChecked)
				{
					checkBox.setChecked(true);
					settingBean.setPrompt(true);	
					propertyUtil.setProperties(LoginGE.this, settingBean);
					
				}
			}
	    });
    }
	    
		/**
		 * Stretches a bitmap to exactly w by h pixels, each axis scaled independently. For
		 * example, a 100x30 image scaled to 150x45 gets a factor of 1.5 on both axes.
		 * Bitmap.createBitmap with filtering on smooths the stretched pixels.
		 */
		private Bitmap onSetBitmapWH(Bitmap old, int w, int h){
			int width = old.getWidth();
			int height = old.getHeight();  
			int newWidth = w;  
			int newHeight = h; 
			float scaleWidth = ((float)newWidth)/ width; 
			float scaleHeight = ((float)newHeight) / height;  
			Matrix matrix = new Matrix();  
			matrix.postScale(scaleWidth, scaleHeight);   
			Bitmap mapTemp = Bitmap.createBitmap(old, 0, 0, width, height, matrix, true);
			return mapTemp;
		}
}
