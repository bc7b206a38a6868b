package com.welsatro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welsatro.bean.HistoryUrl;
import com.welsatro.bean.SettingBean;
import com.welsatro.util.PlayerMoniter;
import com.welsatro.util.PropertyUtil;
import com.welsatro.util.ReaderPropertyFile;
import com.welsatro.util.SystemInfUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GEBrowser extends Activity {

	/**
	 * Shared history: onCreate pushes the start URL, login and list links are pushed as they are
	 * clicked, play-action links are stored as the video URL, and the image and setting buttons
	 * pop one URL to hand to the next screen.
	 */
	HistoryUrl hstrUrl = HistoryUrl.getInstante();

	private PlayerMoniter hyperlinkMoniter = new PlayerMoniter();

	/**
	 * Set true when a play-action link or a pss link is seen; cleared in onResume and whenever an
	 * rtsp link opens the player.
	 */
	private boolean bRTSP = false;

	/**
	 * Cleared by the handler once progress reaches 98, which stops the progress thread from adding
	 * to progressPercentage.
	 */
	boolean lessThanH = true;

	boolean isFinish;
	
	/**
	 * Height ratio from the settings; every vertical size and offset read from the property file
	 * is multiplied by it.
	 */
	double ih_bili = 0.00;
	
	double iw_bili = 0.00; 
		
	/**
	 * hasInternet sets 3 on Wi-Fi; the fetch thread uses 1 to add an HTTP proxy, and any value
	 * other than 1 or 2 marks the fetch loop to stop after one pass.
	 */
	private int apnType = 0;

	private final int SHOWINFO = 0;
	
	String message = "";
	
	// 到当前页时解析的limit链接

	String _this_page_url = "";

	public ProgressDialog downloadDialog;

	private View gbbrowser;

	private String url; // 业务链接地址

	private TextView close;

	private TextView image;

	private TextView set;
	
	private WebView webView;

	private ProgressBar progressBar;

	
	private PropertyUtil propertyUtil;
	
	private SettingBean settingBean;
	
	private String flaginfo;
	
	// 标题和底部图片控件：

	public ImageView title; // 标题图片

	public ImageView buttom; // 底部图片

	// 多线程显示进度条累计值

	private int progressPercentage;

	/**
	 * Volatile because the UI thread writes it and the progress thread reads it in its loop
	 * condition.
	 */
	private volatile boolean progressBarGate;

	ProgressDialog loadingDialog = null;

	Thread showProgressBarThread;
	
	/**
	 * Created during field setup on the UI thread, so its messages and posted runnables run there;
	 * the worker threads use it both to update views and to show toasts.
	 */
	Handler progressBarHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Each message refreshes the bar first; for example 96 shows the bar at 96, while 98
			// or more hides it and halts the progress thread's increments.
			if (progressPercentage >= 98) {

				progressBar.setVisibility(View.INVISIBLE);
				lessThanH = false;

			} else {

				lessThanH = true;

				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progressPercentage);
			}
			// Code 2 is sent when the page finishes loading, when a stream link opens the player,
			// and when a child screen returns result code 10.
			if (msg.what == 2) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					System.out.println("弹出框销毁... ..." + loadingDialog.isShowing());
					loadingDialog.dismiss();
					System.gc();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens FileBrowser only when a storage card exists and the configured save path is a
	 * directory starting with "/sdcard"; otherwise it shows a toast and the history is not popped.
	 */
	OnClickListener imageLsnr = new OnClickListener() {

		@SuppressWarnings("static-access")
		public void onClick(View v) {

			// Ends the progress thread's loop before leaving this screen.
			progressBarGate = false;

			String filePath = settingBean.getImageSaveAdd();
			File fileTemp = new File(filePath);
			boolean isDir = fileTemp.isDirectory();
			if (SystemInfUtil.isSDExist()&&isDir&&filePath.startsWith("/sdcard")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				// FileBrowser的打开方式标记
				bundle.putInt("sourceFlag", 2);
				bundle.putString("url", hstrUrl.popUrl());
				intent.putExtras(bundle);
				intent.setClass(GEBrowser.this, FileBrowser.class);
				startActivityForResult(intent, 0);
			} else {
				// 提示客户插入存储设备
				Toast.makeText(GEBrowser.this, "您好，该业务需外接存储卡，请插入后再试!", Toast.LENGTH_LONG).show();
			}

		}

	};
	
	OnClickListener backLsnr = new OnClickListener() {

		// Returns RESULT_OK to the caller and closes this screen.
		public void onClick(View v) {
			progressBarGate = false;
			Intent intent = new Intent();
			intent.setClass(GEBrowser.this,LoginGE.class);
			GEBrowser.this.setResult(RESULT_OK, intent);
			finish();
		}
	};

	// 设置按钮监听器:

	OnClickListener setListener = new OnClickListener() {

		@SuppressWarnings("static-access")
		public void onClick(View v) {
			// Passes the most recent history URL to Setting, removing it from the history.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			bundle.putString("url", hstrUrl.popUrl());
			intent.putExtras(bundle);
			intent.setClass(GEBrowser.this, Setting.class);
			startActivityForResult(intent, 0);
		}
	};

	@SuppressLint({ "Wakelock", "JavascriptInterface", "SetJavaScriptEnabled" })
	@SuppressWarnings("static-access")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// 让本界面一直显示屏幕:
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		gbbrowser = LayoutInflater.from(this).inflate(R.layout.gebrowser, null);
		
		setContentView(gbbrowser);
		
		this.setTitle("全球眼浏览器");
		
		propertyUtil = new PropertyUtil();
		settingBean = propertyUtil.getProperties(this);
		// The ratios and property reader used below come from the settings bean, so it has to be
		// loaded before any layout work.
		settingBean.getInfo(GEBrowser.this);
		
		ih_bili = settingBean.getHh_bili();
		iw_bili = settingBean.getHw_bili();
		ReaderPropertyFile readPro = settingBean.getReadPro();

		
		
		int title_h = readPro.getIntValue("GEBrowser_title_h");
		int title_w = readPro.getIntValue("GEBrowser_title_w");
		int title_x = readPro.getIntValue("GEBrowser_title_x");
		
		title = (ImageView) gbbrowser.findViewById(R.id.brs_title);
		// AbsoluteLayout parameters are width, height, x, y; each stored number is scaled and
		// truncated, e.g. a width of 480 with iw_bili 1.5 gives 720. The title is pinned to y 0.
		LayoutParams title_params = new LayoutParams((int) (title_w * iw_bili),
				(int) (title_h * ih_bili),(int)(title_x * iw_bili), 0);

		title.setLayoutParams(title_params);
		
		int buttom_h = readPro.getIntValue("GEBrowser_buttom_h");
		int buttom_w = readPro.getIntValue("GEBrowser_buttom_w");
		int buttom_x = readPro.getIntValue("GEBrowser_buttom_x");
		int buttom_y = readPro.getIntValue("GEBrowser_buttom_y");
		
		ImageView bottom = (ImageView) gbbrowser.findViewById(R.id.gbbottom);
		LayoutParams bottom_params = new LayoutParams((int) (buttom_w * iw_bili),
				(int) (buttom_h * ih_bili),(int)(buttom_x * iw_bili), (int) (buttom_y * ih_bili));

		bottom.setLayoutParams(bottom_params);

		int close_x = readPro.getIntValue("GEBrowser_close_x");
		int close_y  = readPro.getIntValue("GEBrowser_close_y");
		
		close = (TextView) gbbrowser.findViewById(R.id.brs_close);
		LayoutParams close_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,(int)(iw_bili * close_x), (int)(close_y * ih_bili));

		close.setLayoutParams(close_params);
		
		int webView_h = readPro.getIntValue("GEBrowser_webView_h");
		int webView_w = readPro.getIntValue("GEBrowser_webView_w");
		int webView_y = readPro.getIntValue("GEBrowser_webView_y");
		
		webView = (WebView) gbbrowser.findViewById(R.id.brs_webView);
		// The WebView and the progress bar are pinned to x 0; only their size and y offset come
		// from the property file.
		LayoutParams webView_params = new LayoutParams((int)(iw_bili * webView_w),
				(int)(webView_h * ih_bili), (int)(iw_bili * 0), (int)(webView_y * ih_bili));

		webView.setLayoutParams(webView_params);
		
		int image_x = readPro.getIntValue("GEBrowser_image_x");
		int image_y = readPro.getIntValue("GEBrowser_image_y");
		
		image = (TextView) gbbrowser.findViewById(R.id.brs_image);
	
		LayoutParams image_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (int)(iw_bili * image_x), (int)(image_y * ih_bili));
		image.setLayoutParams(image_params);
		
		int set_x = readPro.getIntValue("GEBrowser_set_x");
		int set_y = readPro.getIntValue("GEBrowser_set_y");
		
		set = (TextView) gbbrowser.findViewById(R.id.brs_setting);
		LayoutParams set_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (int)(iw_bili * set_x), (int)(set_y * ih_bili));

		set.setLayoutParams(set_params);
		
		int progressBar_h = readPro.getIntValue("GEBrowser_progressBar_h");
		int progressBar_w = readPro.getIntValue("GEBrowser_progressBar_w");
		int progressBar_y = readPro.getIntValue("GEBrowser_progressBar_y");
		
		progressBar = (ProgressBar) gbbrowser
				.findViewById(R.id.brs_progressBar);
		LayoutParams progressBar_params = new LayoutParams((int)(iw_bili * progressBar_w),
				(int)(progressBar_h * ih_bili),(int)(iw_bili * 0), (int) (progressBar_y * ih_bili));
		progressBar.setLayoutParams(progressBar_params);

		// The dialog cannot be cancelled with Back; only its button or a code-2 message closes it.
		loadingDialog = new ProgressDialog(this);

		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle("温馨提示");
		loadingDialog.setMessage("请稍后,数据正在加载中...");
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(false);
		loadingDialog.setButton("返 回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				System.gc();
			}
		});

		/*
		 * 得到传递过来的业务类型TAG，以及链接地址TAG
		 */
		Bundle bundle = getIntent().getExtras();
		// With extras, url and flaginfo come from the launching intent; with none, a login URL is
		// built from the saved settings.
		if(bundle != null){
			
			url = bundle.getString("url");
			flaginfo = bundle.getString("urltoGEBrowser");
			Log.e("跳转信息:", flaginfo+"哈哈");
		}else if(null == this.url){
			StringBuilder url = new StringBuilder();
			// Password and account are URI-encoded so reserved characters survive in the query;
			// the prefix after "@" is appended as stored.
			url.append(settingBean.getServerAdd()).
			append("?LoginType=").append(0).
			append("&Password=").append(Uri.encode(settingBean.getPassword())).
			append("&StreamingType=").append(2).
			append("&Account=").append(Uri.encode(settingBean.getUserName())).
			append("@").append(settingBean.getPrefix()).
			append("&Version=").append(settingBean.getVersion()).
			append("&Resolution=").append(settingBean.getResolution());
			this.url = url.toString();
		}

		hstrUrl.pushUrl(url);
		webView.canGoBack();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// progress * 100 equals 10000 only when progress is 100, i.e. the page has fully
				// loaded, which sends code 2 to close the dialog.
				int p = progress * 100;
				if (p == 10000) {
					Message message = new Message();
					message.what = 2;
					progressBarHandler.sendMessage(message);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean flag = false;
				// The loading dialog is shown for every link that does not contain "VauRtspAdd".
				if (url.indexOf("VauRtspAdd") == -1) {
					if (null != loadingDialog)
						loadingDialog.show();
				}
				/*
				 * 当链接为"rtsp://*"时候,调用流媒体播放器
				 */
				if (url.indexOf("rtsp://") != -1) {

					bRTSP = false;

					if (loadingDialog.isShowing()) {
						Message message = new Message();
						message.what = 2;
						progressBarHandler.sendMessage(message);
					}

					progressBarGate = false;

					Intent intent = new Intent();
					intent.setClass(GEBrowser.this, GEPlayer.class);

					Bundle bundle = new Bundle();
					bundle.putString("rtspStr", url);
					bundle.putString("info", flaginfo);

					intent.putExtras(bundle);

					startActivityForResult(intent, 1);
					flag = true;
				}// if

				if ((bRTSP == true) && (url.indexOf("rtsp://") != -1)) {

					bRTSP = false;

					if (loadingDialog.isShowing()) {
						Message message = new Message();
						message.what = 2;
						progressBarHandler.sendMessage(message);
					}

					progressBarGate = false;

					Intent intent = new Intent();
					intent.setClass(GEBrowser.this, GEPlayer.class);

					Bundle bundle = new Bundle();
					bundle.putString("rtspStr", url);
					bundle.putString("info", flaginfo);

					intent.putExtras(bundle);

					startActivityForResult(intent, 1);
					flag = true;
				}
				/*
				 * 这里处理在支持HTTP流媒体的前提下，跳转链接到player
				 */
				if (url.indexOf("PassWord") != -1) {// 登陆链接
					hstrUrl.pushUrl(url);
					flag = false;
				} else if (url.indexOf("list.action?thisPage") != -1) {// 判断是否是节目列表
					hstrUrl.pushUrl(url);
					flag = false;
				} else if (url.indexOf("getRtsp.action") != -1) {
					hstrUrl.setVideoPlayUrl(url);
					bRTSP = true;
					flag = false;
				} else if (url.indexOf("getHttp.action") != -1) {
					hstrUrl.setVideoPlayUrl(url);
					bRTSP = true;
					flag = false;
				} else if (url.indexOf("rtsp.action") != -1) {
					hstrUrl.setVideoPlayUrl(url);
					bRTSP = true;
					flag = false;
				}

				/*
				 * 当前的URL不是流媒体串
				 */
				if (flag == false) {

					// 网络访问在工作线程中进行, 结果和提示经progressBarHandler交回界面线程
					final WebView page = view;
					final String link = url;
					new Thread() { public void run() {
					boolean flag = false;
					String url = link;
					// Counts non-200 responses; the loop requests the same URL again until a
					// limit, a result or an exception ends it.
					int count = 0;
					while (true) {

						// Fresh parameters each pass: 20 second connect and read timeouts and an 8
						// KB socket buffer.
						HttpParams httpParams = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(httpParams,
								20000);
						HttpConnectionParams
								.setSoTimeout(httpParams, 20000);
						HttpConnectionParams.setSocketBufferSize(httpParams,
								8192);
						String strResult;

						HttpGet httpRequest = new HttpGet(url);
						httpRequest.setHeader("user-agent", settingBean.getVersion());
						// With apnType 1 the request goes through a fixed proxy; with 2 it goes
						// direct; any other value sets flag so the loop stops after this pass.
						if (apnType == 1) {
							// 这种方式较为通配：
							HttpHost proxy = new HttpHost("10.0.0.200", 80);
							httpRequest.getParams().setParameter(
									ConnRoutePNames.DEFAULT_PROXY, proxy);
						} else if (apnType != 2) {
							flag = true;
						}
						try {
							// Execute the method.（使用GET）
							HttpResponse httpResponse = new DefaultHttpClient(
									httpParams).execute(httpRequest);
							if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								// 获取返回的数据
								strResult = EntityUtils.toString(httpResponse
										.getEntity());

								/*
								 * strResult - 获取的html码
								 */
								String rtspStr = hyperlinkMoniter
										.getRtspLink(strResult);

								String pssStr = hyperlinkMoniter
										.getPssLink(strResult);
								if (pssStr != null) {

									if(pssStr.indexOf("http://") != 0 ){
										String serveradd = settingBean.getServerAdd();
										int lujingIndex = serveradd.lastIndexOf("/");
										url = serveradd.substring(0, lujingIndex+1)+pssStr;
									}else{
										url = pssStr;
									}
									
									hstrUrl.setVideoPlayUrl(url);
									bRTSP = true;
									flag = false;
								}
								// Sets the shared percentage back to 65, so the progress thread
								// resumes counting from there.
								progressPercentage = 65;

								// A stream link found in the page opens the player;
								// startActivityForResult is posted to the UI thread, and returning
								// skips the WebView load entirely.
								if (rtspStr != null) {
									flag = true;
									if (loadingDialog.isShowing()) {
										Message message = new Message();
										message.what = 2;
										progressBarHandler
												.sendMessage(message);
									}
									// 返回流媒体串，准备播放流媒体
									final Intent intent = new Intent();
									intent.setClass(GEBrowser.this,
											GEPlayer.class);

									Bundle bundle = new Bundle();
									bundle.putString("rtspStr", rtspStr);
									bundle.putString("info", flaginfo);

									intent.putExtras(bundle);

									progressBarHandler.post(new Runnable() { public void run() {
									startActivityForResult(intent, 1);
									} });

									return; // 直接退出
								}

								if (url.toUpperCase().indexOf("PAGE") != -1) {
									_this_page_url = url;
								}
								// After a 200 response flag is false here, so a found pss link
								// keeps the loop going, while a page with neither link breaks out
								// and the WebView loads it.
								flag = false;
								if ((rtspStr == null) && (pssStr == null)) {
									Log.e("error",
											"rtspStr == null && pssStr == null");
									break;
								}

							}
							// 非200响应累计超过4次视为访问失败
							else {
								// The fifth non-200 response ends the loop with a toast; when
								// apnType is neither 1 nor 2, flag is already true, so the first
								// non-200 response ends it instead and no page is loaded.
								count++;
								if (count > 4) {
									progressBarHandler.post(new Runnable() { public void run() {
									Toast.makeText(GEBrowser.this,
											"温馨提示：网络访问状态出现问题，稍后仍没有访问到数据，请重启程序！", Toast.LENGTH_SHORT)
											.show();
									} });
									break;
								}
							}
						} catch (UnsupportedEncodingException e) {
							// Each failure shows its toast through the handler because toasts need
							// the UI thread, then leaves the loop; the page is then loaded only if
							// flag is still false.
							progressBarHandler.post(new Runnable() { public void run() {
							Toast.makeText(GEBrowser.this,
									"温馨提示：网络访问无效链接，访问失败！", Toast.LENGTH_SHORT)
									.show();
							} });
							e.printStackTrace();
							break;
						} catch (ClientProtocolException e) {
							progressBarHandler.post(new Runnable() { public void run() {
							Toast.makeText(GEBrowser.this,
									"温馨提示：网络访问信号有误差，访问失败！", Toast.LENGTH_SHORT)
									.show();
							} });
							e.printStackTrace();
							break;
						} catch (IOException e) {
							progressBarHandler.post(new Runnable() { public void run() {
							Toast.makeText(GEBrowser.this,
									"温馨提示：网络访问出现错误，访问失败！", Toast.LENGTH_SHORT)
									.show();
							} });
							e.printStackTrace();
							break;
						}
						if (flag) {
							break;
						}
					}// while

					// Loads the originally clicked link, not any pss URL followed inside the loop.
					if (flag == false) {// 不是流媒体时由WebView打开该链接
						progressBarHandler.post(new Runnable() { public void run() {
							page.loadUrl(link);
						} });
					}
					} }.start();
					return true;
				}// if

				return flag;
			}
		});
	}

	/**
	 * Returns the first non-loopback address of the first interface that has one, which may be
	 * IPv6; returns null when there is none or listing fails.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ip = inetAddress.getHostAddress();
						Log.e("ip",ip);
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Reports false when there is no active network, when mobile data is roaming, or for any other
	 * network type; only Wi-Fi changes apnType.
	 */
	public boolean hasInternet(Activity activity) {
		boolean flag = true;

		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo info = mConnectivity.getActiveNetworkInfo();

		if (info == null) {
			flag = false;
		} else {

			int netType = info.getType();
			info.getSubtype();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				// 无线上网
				apnType = 3;
				flag = info.isConnected();

			} else if ((netType == ConnectivityManager.TYPE_MOBILE)
					&& !mTelephony.isNetworkRoaming()) {

				flag = info.isConnected();

			} else {
				flag = false;
			}
		}
		return flag;
	}

	@Override
	protected void onResume() {

		super.onResume();

		progressBarGate = true;

		// Starts at 50 and adds 2 every 100 ms, so the bar reaches 98 and is hidden after about 24
		// ticks, roughly 2.4 seconds, unless a fetch resets the value.
		showProgressBarThread = new Thread() {
			public void run() {
				try {
					progressPercentage = 50;
					while (progressBarGate == true) {
						if ((progressPercentage < 100) && (lessThanH == true)) {
							progressPercentage += 2;
							progressBarHandler.sendMessage(progressBarHandler
									.obtainMessage());
						} else {
							lessThanH = false;
						}
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {

				}
			};
		};
		showProgressBarThread.start();
		bRTSP = false;
		// Passing false clears only the in-memory cache and keeps the files on disk.
		webView.clearCache(false);
		if(_this_page_url.length()>0){
			url = _this_page_url;
		}
		// Loading here means every return to this screen reloads the last page or the start URL.
		webView.loadUrl(url); // 加载链接
		image.setOnClickListener(imageLsnr); // 保存

		set.setOnClickListener(setListener); // 设置
		close.setOnClickListener(backLsnr); // 返回
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		progressBarGate = false;
		showProgressBarThread.interrupt(); // onResume starts a new one
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources; no method may touch webView after this.
		webView.destroy();
		webView = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Decisions use the child's result code, not the request code: 10 closes the loading
		// dialog, and 20 and 30 are passed on to this screen's caller with its own intent before
		// closing.
		switch (resultCode) {
		case 10:
			if (loadingDialog.isShowing()) {
				Message message = new Message();
				message.what = 2;
				progressBarHandler.sendMessage(message);
			}
			break;
		case 20:
			Intent intent1 = this.getIntent();
			GEBrowser.this.setResult(20, intent1);
			finish();
			break;
		case 30:
			Intent intent = this.getIntent();
			GEBrowser.this.setResult(30, intent);
			finish();
			break;
		default:
			break;
		}
	}
}// end class
