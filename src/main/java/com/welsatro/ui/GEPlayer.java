/*
 * Plays a live camera stream in a full-window activity. onCreate sizes every widget from a
 * property file, parses the launching URL for the device name, pan-tilt-zoom (PTZ) rights, host
 * and port, then starts the receive, multicast and TCP client threads. Encoded data goes through
 * decodeframe into the native decoder, and each decoded frame is pushed into a five-slot ring. A
 * SurfaceView drawing thread pops frames, adds a BMP header, draws them scaled (or rotated in full
 * screen) and saves snapshots. A one-second timer drives timeHandler, which updates the
 * elapsed-time label, hides connection hints and raises timeout or error dialogs. The flags and
 * ring cursors are plain fields, shared between the UI thread and the drawing thread with no
 * synchronization in this class.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsatro.bean.BMPImage;
import com.welsatro.bean.HistoryUrl;
import com.welsatro.bean.SettingBean;
import com.welsatro.jni.walkiesoftClassDecode;
import com.welsatro.util.RandomUtil;
import com.welsatro.util.ReaderPropertyFile;
import com.welsatro.util.SystemInfUtil;
import com.welsatro.util.TimeTools;
import com.welsatro.util.UTF82CN;
import com.welsatro.util.ptz.PtzUdpClient;
import com.welsatro.util.socket.GEPlayerMulticastPacketThread;
import com.welsatro.util.socket.GEPlayerReceiveThread;
import com.welsatro.util.socket.TCPClientThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The decoder must exist (onStart) before decodeframe runs. closeGEPlayer is the single path that
 * stops the network threads and finishes the activity.
 */
public class GEPlayer extends Activity {
	private Intent intent;
	/**
	 * Starts as a 20 KB direct buffer. decodeframe replaces it with a wrap of each incoming byte
	 * array.
	 */
	private ByteBuffer pInBuffer;
	private MyView myView;
	private RelativeLayout relLO;
	private RelativeLayout.LayoutParams layoutPrms; //视频布局
	ReaderPropertyFile readPro;
	private ViewGroup.LayoutParams params;
	public SettingBean settingBean;
	public boolean tcpMsgShowGate;

	/**
	 * Nothing in this class assigns it, so DecodeFrame always receives 0 as the output length.
	 */
	private int nOutBuffLen = 0;
	/**
	 * Sized for one 320x240 frame at 3 bytes per pixel: 320*240*3 = 230400. DecodeFrame returns
	 * the buffer that replaces it.
	 */
	private ByteBuffer pOutBuffer;
	private int VideoWidth = 0;// 视频宽度
	private int VideoHeight = 0;// 视频高度
	/**
	 * Stretch factors for full-screen drawing. The drawing thread computes them once, on the first
	 * frame after nid goes true.
	 */
	private float scaleW = 1;
	private float scaleH = 1;
	/**
	 * Raised by the drawing thread when it first has a frame size. timeHandler then hides the
	 * connection hints.
	 */
	private boolean nid = false;
	/**
	 * Full-screen mode. The full-screen button sets it and a touch-down clears it. The drawing
	 * thread and onResume choose layout and draw path from it.
	 */
	private boolean nfullid = false;
	/**
	 * Snapshot request. The camera button raises it and the drawing thread lowers it after saving
	 * the next drawn frame.
	 */
	private boolean bpaizhao = false;
	/**
	 * True when the first decoded frame was not 320x240. It selects the fixed scale factors in the
	 * drawing thread.
	 */
	private boolean bQCIF = false;
	/**
	 * Gate for drawing. decodeframe raises it on every decoded frame, the pause button lowers it,
	 * and onDestroy lowers it.
	 */
	private boolean bThread = false;
	/**
	 * Ring of decoded frames. decodeframe writes at videoBufferPushCursor and the drawing thread
	 * reads at videoBufferPopCursor. A slot whose length in videoBufferCurLenght is 0 counts as
	 * empty.
	 */
	private byte[][] videoBuffer = null;  //交换缓冲区
	private int[] videoBufferCurLenght; //交换缓冲区中每帧数据的有效长度
	/**
	 * Both cursors wrap modulo this count. For example, a cursor at 4 moves to (4+1)%5 = 0, so a
	 * sixth frame pushed before any pop reuses slot 0.
	 */
	private int videoBufferMaxLenght = 5;  //交换缓冲区的最大帧数
	private int videoBufferPushCursor = 0;
	private int videoBufferPopCursor = 0;

	private ImageView player_fullscreen, player_back;
	private TextView player_close;
	private ImageView player_ptzcontrol, player_ptzcontrolling, player_camera, player_vidicon;
	private ImageView player_pause, player_play, player_vidiconning;
	// 云台
	private ImageView ptz_left, ptz_right, ptz_up, ptz_down, ptz_pull, ptz_push,  
								ptz_open, ptz_close;
	/**
	 * Scale ratios from SettingBean. Widths and x positions from the property file are multiplied
	 * by hw_bili, heights and y positions by hh_bili, and the result is cast down to whole pixels.
	 */
	private double hh_bili;
	private double hw_bili;

	private TextView player_puName;
	public TextView player_timer;
	private Timer timer;
	public TextView alert_step1, alert_step2, alert_step3, alert_step4, alert_step5;
	/**
	 * History source: supplies the play URL and the last URL, which initOrinParam returns through
	 * the result intent.
	 */
	private HistoryUrl hstrUrl;

	private View geplayerLayout;  //layout布局
	private String puNameUrl, rtspStr, info;
	private Bundle bundle = null;
	private String lastUrl = null;
	/**
	 * Both stay null until decodeframe first sees a non-zero frame size. Once they are set, the
	 * size and ring setup never run again for this activity.
	 */
	private Rect qcifRectSrc, qcifRectDes; // 源位图位置 ；目标位置（surface）
	/**
	 * bm holds the current frame and is recycled at the end of each drawing-loop pass. btp holds
	 * the scaled full-screen copy and is recycled just before the next one is made.
	 */
	private Bitmap bm, btp;

	/**
	 * Created anew in every onStart. onDestroy frees its codec.
	 */
	private walkiesoftClassDecode testjni = null; // 声明jni对象;
	/**
	 * Built once by the drawing thread for the first frame size. Its bytes are prepended to every
	 * frame before bitmap decoding.
	 */
	private BMPImage bmpHeader = null;

	public TCPClientThread tcpClient = null;
	public String puName = null; //设备名称
	public String puName4File = null; //用于保存图片时的设备名称
	/**
	 * Host and port are overwritten in onCreate from the stream URL. The initial values remain
	 * only when the host text is empty.
	 */
	private String ip = "192.168.1.1";
	/**
	 * "1" enables PTZ. initGEPlayer reads it from a PuProperty parameter, and initPTZSocket sets
	 * it back to "0" when no PTZ address is usable.
	 */
	private String ptzCtrlEnable = "0";
	private int port = 554;
	/**
	 * Starts from the digit after "StreamingType=" in the URL. decodeframe overwrites it: 2 for a
	 * 320x240 frame, 1 otherwise.
	 */
	private int type = 1;
	private DisplayMetrics dm = null;
	private Matrix matrix;
	/**
	 * 0 before any recording. The record button sets 1 and the stop button sets 2.
	 */
	public int vidiconFlag = 0; // 录像
	public GEPlayer instance = null;
	private PtzUdpClient ptzUdpClient;
	// 此标识判断初始化初始化发送线程时第在用,还是第二次用
	public boolean isStartRequest = false;
	/**
	 * While raised, each timer tick counts in castPacketTimer until ResultData has an entry. This
	 * class only ever lowers it.
	 */
	public boolean castPacketStartFlag = false;
	private int castPacketTimer = 0;
	/**
	 * Wrapped with Collections.synchronizedMap. timeHandler only tests whether it is empty, as the
	 * sign that data has arrived.
	 */
	public Map ResultData; // 判断是否有视频传送过来
	private GEPlayerReceiveThread receiveThread;
	private GEPlayerMulticastPacketThread castPacketThread;
	
	/**
	 * A what=2 message to timeHandler shows the errorInfoStr dialog only when this equals 2.
	 */
	public int errorInfo = 1; //错误提示对话框标记，默认值为1，不显示错误提示对话框
	public String errorInfoStr = ""; //错误提示信息内容
	
	/**
	 * Set to true by the pause button and back to false by the play button.
	 */
	public boolean isPuasePlay = false; //视频是否暂停
	String model = Build.MODEL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated once and kept in geplayerLayout, because every later findViewById
		// goes through it.
		super.onCreate(savedInstanceState);

		geplayerLayout = LayoutInflater.from(this).inflate(R.layout.geplayer, null);
		setContentView(geplayerLayout);
		setTitle("全球眼播放器");
		// Keeps the screen on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Display size in pixels. decodeframe and the drawing thread compare it against fixed size
		// brackets to choose draw rectangles and scale factors.
		dm = new DisplayMetrics(); //创建显示器管理
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		settingBean = SettingBean.getInstance();
		// The settings are loaded with this context before the property reader and ratios are
		// taken from them.
		settingBean.getInfo(this);
		readPro = settingBean.getReadPro();
		// Base size and y position of the video container. onCreate, onResume and onTouchEvent use
		// them to restore the normal, non-full-screen layout.
		params_h = readPro.getIntValue("GEPlayer_relLO_h");
		params_w = readPro.getIntValue("GEPlayer_relLO_w");
		params_y = readPro.getIntValue("GEPlayer_relLO_y");
		hh_bili = settingBean.getHh_bili();
		hw_bili = settingBean.getHw_bili();

		// title
		int title_h = readPro.getIntValue("GEPlayer_title_h");
		int title_w = readPro.getIntValue("GEPlayer_title_w");
		ImageView title = (ImageView) geplayerLayout.findViewById(R.id.player_title);
		// Example of the sizing rule: title_w 480 with hw_bili 1.5 gives 720 px. The title sits at
		// 0,0.
		AbsoluteLayout.LayoutParams title_params = new AbsoluteLayout.LayoutParams ((int)(title_w*hw_bili),
				 (int)(title_h*hh_bili), 0, 0);
		title.setLayoutParams(title_params);

		// playbg
		int playbg_h = readPro.getIntValue("GEPlayer_playbg_h");
		int playbg_w = readPro.getIntValue("GEPlayer_playbg_w");
		int playbg_y = readPro.getIntValue("GEPlayer_playbg_y");
		ImageView playbg = (ImageView) geplayerLayout.findViewById(R.id.player_bg);
		AbsoluteLayout.LayoutParams playbg_params = new AbsoluteLayout.LayoutParams
				((int)(playbg_w*hw_bili), (int)(playbg_h*hh_bili), 0, (int)(playbg_y*hh_bili));
		playbg.setLayoutParams(playbg_params);

		// bottom
		int bottom_h = readPro.getIntValue("GEPlayer_bottom_h");
		int bottom_w = readPro.getIntValue("GEPlayer_bottom_w");
		int bottom_x = readPro.getIntValue("GEPlayer_bottom_x");
		int bottom_y = readPro.getIntValue("GEPlayer_bottom_y");
		ImageView bottom = (ImageView) geplayerLayout.findViewById(R.id.bottom);
		AbsoluteLayout.LayoutParams bottom_params = new AbsoluteLayout.LayoutParams
				 ((int)(bottom_w*hw_bili), (int)(bottom_h*hh_bili), (int)(bottom_x*hw_bili),
				 (int)(bottom_y*hh_bili));
		bottom.setLayoutParams(bottom_params);

		// Resets the hint gate and the timeout counter. initOrinParam must run here because every
		// later step reads rtspStr or puNameUrl.
		tcpMsgShowGate = true;
		castPacketStartFlag = false;
		castPacketTimer = 0;
		initOrinParam(); // 初始化默认参数

		// Receives the decoder and the buffers before the view exists, so decodeframe never sees
		// null buffers.
		ResultData = Collections.synchronizedMap(new HashMap());
		pInBuffer = ByteBuffer.allocateDirect(20480); //申请20K直接缓冲区
		pOutBuffer = ByteBuffer.allocate(230400); // 320*240空间*3 byte
		nid = false;
		nfullid = false;
		bThread = false;
		// The drawing surface is aligned top-center in the container. onResume replaces it with a
		// fresh instance.
		myView = new MyView(this); //开辟surface视频显示区
		relLO = (RelativeLayout) geplayerLayout.findViewById(R.id.RelativeLayout01); 
		layoutPrms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutPrms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutPrms.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		relLO.addView(myView, layoutPrms);
		
		// The container gets its normal size from the property values. The full-screen button and
		// onTouchEvent swap this layout.
		params = new AbsoluteLayout.LayoutParams((int)
				(params_w * hw_bili), (int) (params_h * hh_bili), 0,
				(int) (params_y * hh_bili));
		relLO.setLayoutParams(params);

		// Daemon timer whose task first fires after one second and then every second, posting
		// message 1 to timeHandler.
		timer = new Timer(true);
		timer.schedule(timerTask, 1000, 1000);
		// Must run before initGEPlayer's full-screen listener can be used, because that listener
		// disables player_back and player_close, which are created here.
		setCloseLsnr();
		// 视频播放
		initGEPlayer(puNameUrl);
		// 初始化云台控制
		if (ptzCtrlEnable.equals("1")) {
			initPTZSocket(rtspStr);
		}
		// 初始化播放时与提示对话框
		initAlert();

		// 从通道返回的url中获得ip 与port
		String ipport = rtspStr.substring(7);
		int flag = ipport.indexOf('/');
		ipport = ipport.substring(0, flag != -1 ? flag : ipport.length()); // 无路径时到串尾
		int div = ipport.indexOf(':');
		// A match only counts when its index is above 0, so a URL that starts with this key is
		// treated as having none.
		int rtsppb = rtspStr.indexOf("VauRtspPort=");

		// The port is chosen in this order: an explicit host:port wins; otherwise the VauRtspPort=
		// parameter (12 characters long) up to the next '&' or the end; otherwise 554. For example,
		// "host:8554/..." gives port 8554.
		if (div != -1) {
			ip = ipport.substring(0, div);
			port = Integer.parseInt(ipport.substring(div + 1));
		} else if (rtsppb > 0) {
			ip = ipport;
			// The value after "VauRtspPort=" is cut at the next '&', or at the end of the URL.
			String temprtsppb = rtspStr.substring(rtsppb + 12, rtspStr
					.length());
			int end = (temprtsppb + "&").indexOf("&");
			port = Integer.parseInt(temprtsppb.substring(0, end));
		} else if (ipport.length() > 0) {
			ip = ipport;
			port = 554;
		}
		// Threads start last, after the URL fields and the decoder buffers are set.
		startTcpUdpThread();
	}
	
	private void startTcpUdpThread() {
		// 启动线程
		receiveThread = new GEPlayerReceiveThread(this);
		castPacketThread = new GEPlayerMulticastPacketThread(this);
		receiveThread.start();
		castPacketThread.start();
		try {
			// 启动连接socket线程
			tcpClient = new TCPClientThread(rtspStr, GEPlayer.this);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private void initOrinParam() {
		// The launching intent must carry extras with "rtspStr". A null bundle or missing key
		// throws here or at the indexOf below.
		intent = getIntent();
		bundle = intent.getExtras();
		hstrUrl = HistoryUrl.getInstante();
		puNameUrl = hstrUrl.getVideoPlayUrl();
		// 得到最新历史记录
		lastUrl = hstrUrl.popUrl();
		rtspStr = bundle.getString("rtspStr");
		info = bundle.getString("info");
		// When the history has no play URL, puNameUrl becomes the same String object as rtspStr.
		// The reference comparison below then skips the second search.
		if (puNameUrl == null) {
			puNameUrl = rtspStr;
		}
		// Reads the one character after "StreamingType=" (14 characters long). For example,
		// "...StreamingType=2&..." gives type 2.
		int index = rtspStr.indexOf("StreamingType=");
		if (index > 0) {
			type = Integer.valueOf(rtspStr.substring(index + 14, index + 15));
		} else if (rtspStr != puNameUrl) {
			index = puNameUrl.indexOf("StreamingType=");
			if (index > 0) {
				type = Integer.valueOf(puNameUrl.substring(index + 14, index + 15));
			}
		}

		// The popped history URL goes back onto the same intent, which closeGEPlayer later passes
		// to setResult.
		bundle.putString("url", lastUrl);
		intent.putExtras(bundle);
	}

	//初始化播放时与提示对话框
	int params_h, params_w, params_y; //播放surface组件尺寸参数；
	/**
	 * Places the five hint labels. timeHandler hides steps 1–4 once video is drawn, and the pause
	 * button shows step 5.
	 */
	private void initAlert() {
		int alert_step1_x = readPro.getIntValue("GEPlayer_alert_step1_x");
		int alert_step1_y = readPro.getIntValue("GEPlayer_alert_step1_y");
		alert_step1 = (TextView) geplayerLayout.findViewById(R.id.alertstep1);
		AbsoluteLayout.LayoutParams alert_step1_params = new AbsoluteLayout.LayoutParams ( 
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(int)(alert_step1_x*hw_bili), (int)(alert_step1_y*hh_bili));
		alert_step1.setLayoutParams(alert_step1_params);

		int alert_step2_x = readPro.getIntValue("GEPlayer_alert_step2_x");
		int alert_step2_y = readPro.getIntValue("GEPlayer_alert_step2_y");
		alert_step2 = (TextView) geplayerLayout.findViewById(R.id.alertstep2);
		AbsoluteLayout.LayoutParams alert_step2_params = new AbsoluteLayout.LayoutParams (
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(int)(alert_step2_x*hw_bili), (int)(alert_step2_y*hh_bili));
		alert_step2.setLayoutParams(alert_step2_params);

		int alert_step3_x = readPro.getIntValue("GEPlayer_alert_step3_x");
		int alert_step3_y = readPro.getIntValue("GEPlayer_alert_step3_y");
		alert_step3 = (TextView) geplayerLayout.findViewById(R.id.alertstep3);
		AbsoluteLayout.LayoutParams alert_step3_params = new AbsoluteLayout.LayoutParams (
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(int)(alert_step3_x*hw_bili), (int)(alert_step3_y*hh_bili));
		alert_step3.setLayoutParams(alert_step3_params);

		
		
		int alert_step4_x = readPro.getIntValue("GEPlayer_alert_step4_x");
		int alert_step4_y = readPro.getIntValue("GEPlayer_alert_step4_y");
		alert_step4 = (TextView) geplayerLayout.findViewById(R.id.alertstep4);
		AbsoluteLayout.LayoutParams alert_step4_params = new AbsoluteLayout.LayoutParams (
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(int)(alert_step4_x*hw_bili), (int)(alert_step4_y*hh_bili));
		alert_step4.setLayoutParams(alert_step4_params);

		int alert_step5_x = readPro.getIntValue("GEPlayer_alert_step5_x");
		int alert_step5_y = readPro.getIntValue("GEPlayer_alert_step5_y");
		alert_step5 = (TextView) geplayerLayout.findViewById(R.id.alertstep5);
		AbsoluteLayout.LayoutParams alert_step5_params = new AbsoluteLayout.LayoutParams (
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(int)(alert_step5_x*hw_bili), (int)(alert_step5_y*hh_bili));
		alert_step5.setLayoutParams(alert_step5_params);
	}

	//////////////////////////////////云台控制/////////////////////////////////////////////////////////////////////

	private void initPTZSocket(String rtspStr) {

		// Each of VauPtzAdd, VauPtzPort and PuId-ChannelNo is read from rtspStr as the text after
		// '=' up to the next '&' or the end. For example, "VauPtzPort=5060&x" gives "5060". A key
		// that is absent takes a fixed default. When puNameUrl is a different string, each key
		// missing from rtspStr is then looked up there.
		String ptzAdd, ptzPort, puIdChannelNo;
		// 判断是否有云台控制地址
		int markAdd = rtspStr.indexOf("VauPtzAdd");
		int markPort = rtspStr.indexOf("VauPtzPort");
		int markPuid = rtspStr.indexOf("PuId-ChannelNo");
		Log.e("markAdd", markAdd + "...");
		if (markAdd != -1) {
			int markAddEnd = rtspStr.indexOf("&", markAdd);
			if (markAddEnd != -1) {
				ptzAdd = rtspStr.substring(markAdd, markAddEnd).split("=")[1];
			} else {
				ptzAdd = rtspStr.substring(markAdd, rtspStr.length()).split("=")[1];
			}
		} else {
			ptzAdd = "192.168.1.1";
		}

		if (markPort != -1) {
			int markPortEnd = rtspStr.indexOf("&", markPort);
			if (markPortEnd != -1) {
				ptzPort = rtspStr.substring(markPort, markPortEnd);
				ptzPort = ptzPort.split("=")[1];
			} else {
				ptzPort = rtspStr.substring(markPort, rtspStr.length());
				ptzPort = ptzPort.split("=")[1];
			}
		} else {
			ptzPort = "5060";
		}

		if (markPuid != -1) {
			int markPuidEnd = rtspStr.indexOf("&", markPuid);
			if (markPuidEnd != -1) {
				puIdChannelNo = rtspStr.substring(markPuid, markPuidEnd).split("=")[1];
			} else {
				puIdChannelNo = rtspStr.substring(markPuid, rtspStr.length()).split("=")[1];
			}
		} else {
			puIdChannelNo = "";
		}

		// rtspStr中没有时，从puNameUrl中查找
		if (!puNameUrl.equals(rtspStr) && markAdd == -1) {

			markAdd = puNameUrl.indexOf("VauPtzAdd");
			Log.e("wqmarkAdd", markAdd + "puNameUrl");
			if (markAdd != -1) {
				int markAddEnd = puNameUrl.indexOf("&", markAdd);
				if (markAddEnd != -1) {
					ptzAdd = puNameUrl.substring(markAdd, markAddEnd).split("=")[1];
				} else {
					ptzAdd = puNameUrl.substring(markAdd, puNameUrl.length()).split("=")[1];
				}
			} else {
				ptzAdd = "192.168.1.1";
			}
		}

		if (!puNameUrl.equals(rtspStr) && markPort == -1) {

			markPort = puNameUrl.indexOf("VauPtzPort");
			if (markPort != -1) {
				int markPortEnd = puNameUrl.indexOf("&", markPort);
				if (markPortEnd != -1) {
					ptzPort = puNameUrl.substring(markPort, markPortEnd);
					ptzPort = ptzPort.split("=")[1];
				} else {
					ptzPort = puNameUrl.substring(markPort, puNameUrl.length());
					ptzPort = ptzPort.split("=")[1];
				}
			} else {
				ptzPort = "5060";
			}
		}

		if (!puNameUrl.equals(rtspStr) && markPuid == -1) {

			markPuid = puNameUrl.indexOf("PuId-ChannelNo");
			if (markPuid != -1) {
				int markPuidEnd = puNameUrl.indexOf("&", markPuid);
				if (markPuidEnd != -1) {
					puIdChannelNo = puNameUrl.substring(markPuid, markPuidEnd).split("=")[1];
				} else {
					puIdChannelNo = puNameUrl.substring(markPuid, puNameUrl.length()).split("=")[1];
				}
			} else {
				puIdChannelNo = "";
			}
		}

		// The literal text "null" for either the address or the port counts as absent, which
		// disables PTZ below.
		if (ptzAdd.equals("null") || ptzPort.equals("null")) {
			ptzAdd = null;
			ptzPort = null;
		}

		// The PTZ buttons were only looked up when ptzCtrlEnable was "1", hence the guard. Both
		// toggle icons are hidden, and the flag drops to "0" so later full-screen and touch code
		// skip the buttons.
		if (ptzAdd == null || ptzPort == null) {

			if (ptzCtrlEnable.equals("1")) {
				ptz_left.setEnabled(false);
				ptz_right.setEnabled(false);
				ptz_up.setEnabled(false);
				ptz_down.setEnabled(false);
				ptz_pull.setEnabled(false);
				ptz_push.setEnabled(false);
				ptz_open.setEnabled(false);
				ptz_close.setEnabled(false);
			}
			player_ptzcontrol.setVisibility(View.INVISIBLE);
			player_ptzcontrolling.setVisibility(View.INVISIBLE);
			player_ptzcontrolling.setEnabled(false);
			player_ptzcontrol.setEnabled(false);
			player_ptzcontrolling.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(GEPlayer.this.getBaseContext(),
							"温馨提示:该视频无云台控制权限...", Toast.LENGTH_SHORT).show();
				}
			});
			ptzCtrlEnable = "0";
			Toast.makeText(GEPlayer.this.getBaseContext(),
					"温馨提示:云台控制地址不可用...", Toast.LENGTH_SHORT).show();
			return;
		}
		// Built only when both the address and the port are present. It carries the user name and
		// the pan/tilt and zoom step sizes from the settings.
		ptzUdpClient = new PtzUdpClient(this, ptzAdd, Integer.parseInt(ptzPort),
				settingBean.getUserName(), puIdChannelNo, settingBean
				.getPtStepSize(), settingBean.getZStepSize());
	}

	/**
	 * Each PTZ button sends its own fixed action code through ptzUdpClient. The listeners are
	 * attached only when ptzCtrlEnable is "1".
	 */
	private OnClickListener ptz_leftListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ptzUdpClient.ptzAction(3);
		}
	};

	private OnClickListener ptz_rightListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ptzUdpClient.ptzAction(4);
		}
	};

	private OnClickListener ptz_downListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ptzUdpClient.ptzAction(2);
		}
	};

	private OnClickListener ptz_upListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ptzUdpClient.ptzAction(1);
		}
	};
	private OnClickListener ptz_openListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ptzUdpClient.ptzAction(5);
		}
	};
	private OnClickListener ptz_closeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ptzUdpClient.ptzAction(6);
		}
	};
	private OnClickListener ptz_pullListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ptzUdpClient.ptzAction(7);
		}
	};
	private OnClickListener ptz_pushListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ptzUdpClient.ptzAction(8);
		}
	};

	
	
	///////////////////////////////////////////////////////视频播放/////////////////////////////////////////////////////////

	int nret = 0; // decode函数调用返回值


	/**
	 * Lays out the playback widgets, reads PTZ rights and the device name from the URLs, and wires
	 * all playback, record, snapshot and full-screen buttons. The parameter shadows the field of
	 * the same name.
	 */
	private void initGEPlayer(String puNameUrl) {
		// 播放暂停按钮
		int pause_h = readPro.getIntValue("GEPlayer_pause_h");
		int pause_w = readPro.getIntValue("GEPlayer_pause_w");
		int pause_x = readPro.getIntValue("GEPlayer_pause_x");
		int pause_y = readPro.getIntValue("GEPlayer_pause_y");
		player_pause = (ImageView) geplayerLayout.findViewById(R.id.player_pause);
		player_play = (ImageView) geplayerLayout.findViewById(R.id.player_play);
		AbsoluteLayout.LayoutParams pause_params = new AbsoluteLayout.LayoutParams 
					((int)(pause_w*hw_bili), (int)(pause_h*hh_bili), (int)(pause_x*hw_bili),
					 (int)(pause_y*hh_bili));
		player_pause.setLayoutParams(pause_params);

		// 播放按钮
		int play_h = readPro.getIntValue("GEPlayer_play_h");
		int play_w = readPro.getIntValue("GEPlayer_play_w");
		int play_x = readPro.getIntValue("GEPlayer_play_x");
		int play_y = readPro.getIntValue("GEPlayer_play_y");
		AbsoluteLayout.LayoutParams play_params = new AbsoluteLayout.LayoutParams 
					((int)(play_w*hw_bili), (int)(play_h*hh_bili), (int)(play_x*hw_bili),
					(int)(play_y*hh_bili));
		player_play.setLayoutParams(play_params);

		// 录像
		int vidicon_h = readPro.getIntValue("GEPlayer_vidicon_h");
		int vidicon_w = readPro.getIntValue("GEPlayer_vidicon_w");
		int vidicon_x = readPro.getIntValue("GEPlayer_vidicon_x");
		int vidicon_y = readPro.getIntValue("GEPlayer_vidicon_y");
		player_vidicon = (ImageView) geplayerLayout.findViewById(R.id.player_vidicon);
		AbsoluteLayout.LayoutParams vidicon_params = new AbsoluteLayout.LayoutParams
				((int)(vidicon_w*hw_bili), (int)(vidicon_h*hh_bili), (int)(vidicon_x*hw_bili),
				(int)(vidicon_y*hh_bili));
		player_vidicon.setLayoutParams(vidicon_params);
		
		int vidiconning_h = readPro.getIntValue("GEPlayer_vidiconning_h");
		int vidiconning_w = readPro.getIntValue("GEPlayer_vidiconning_w");
		int vidiconning_x = readPro.getIntValue("GEPlayer_vidiconning_x");
		int vidiconning_y = readPro.getIntValue("GEPlayer_vidiconning_y");
		player_vidiconning = (ImageView) geplayerLayout.findViewById(R.id.player_vidiconning);
		AbsoluteLayout.LayoutParams vidiconning_params = new AbsoluteLayout.LayoutParams
				 ((int)(vidiconning_w*hw_bili), (int)(vidiconning_h*hh_bili),
				 (int)(vidiconning_x*hw_bili), (int)(vidiconning_y*hh_bili));
		player_vidiconning.setLayoutParams(vidiconning_params);

		// 照相机 
		int camera_h = readPro.getIntValue("GEPlayer_camera_h");
		int camera_w = readPro.getIntValue("GEPlayer_camera_w");
		int camera_x = readPro.getIntValue("GEPlayer_camera_x");
		int camera_y = readPro.getIntValue("GEPlayer_camera_y");
		player_camera = (ImageView) geplayerLayout.findViewById(R.id.player_camera);
		AbsoluteLayout.LayoutParams camera_params = new AbsoluteLayout.LayoutParams 
				( (int)(camera_w*hw_bili), (int)(camera_h*hh_bili), (int)(camera_x*hw_bili),
				(int)(camera_y*hh_bili));
		player_camera.setLayoutParams(camera_params);

		// 云台控制标识
		int ptzcontrolling_h = readPro.getIntValue("GEPlayer_ptzcontrolling_h");
		int ptzcontrolling_w = readPro.getIntValue("GEPlayer_ptzcontrolling_w");
		int ptzcontrolling_x = readPro.getIntValue("GEPlayer_ptzcontrolling_x");
		int ptzcontrolling_y = readPro.getIntValue("GEPlayer_ptzcontrolling_y");
		player_ptzcontrolling = (ImageView) geplayerLayout.findViewById(R.id.player_ptzcontrolling);
		AbsoluteLayout.LayoutParams ptzcontrolling_params = new AbsoluteLayout.LayoutParams 
				((int)(ptzcontrolling_w*hw_bili), (int)(ptzcontrolling_h*hh_bili),
				(int)(ptzcontrolling_x*hw_bili), (int)(ptzcontrolling_y*hh_bili));
		player_ptzcontrolling.setLayoutParams(ptzcontrolling_params);

		// 云台
		int ptzcontrol_h = readPro.getIntValue("GEPlayer_ptzcontrol_h");
		int ptzcontrol_w = readPro.getIntValue("GEPlayer_ptzcontrol_w");
		int ptzcontrol_x = readPro.getIntValue("GEPlayer_ptzcontrol_x");
		int ptzcontrol_y = readPro.getIntValue("GEPlayer_ptzcontrol_y");
		player_ptzcontrol = (ImageView) geplayerLayout.findViewById(R.id.player_ptzcontrol);
		AbsoluteLayout.LayoutParams ptzcontrol_params = new AbsoluteLayout.LayoutParams 
				((int)(ptzcontrol_w*hw_bili), (int)(ptzcontrol_h*hh_bili),
				(int)(ptzcontrol_x*hw_bili), (int)(ptzcontrol_y*hh_bili));
		player_ptzcontrol.setLayoutParams(ptzcontrol_params);

		// 全屏 
		int fullscreen_h = readPro.getIntValue("GEPlayer_fullscreen_h");
		int fullscreen_w = readPro.getIntValue("GEPlayer_fullscreen_w");
		int fullscreen_x = readPro.getIntValue("GEPlayer_fullscreen_x");
		int fullscreen_y = readPro.getIntValue("GEPlayer_fullscreen_y");
		player_fullscreen = (ImageView) geplayerLayout.findViewById(R.id.player_fullscreen);
		AbsoluteLayout.LayoutParams fullscreen_params = new AbsoluteLayout.LayoutParams 
			((int)(fullscreen_w*hw_bili), (int)(fullscreen_h*hh_bili),
			(int)(fullscreen_x*hw_bili), (int)(fullscreen_y*hh_bili));
		player_fullscreen.setLayoutParams(fullscreen_params);

		// 摄像机名字 
		int puName_x = readPro.getIntValue("GEPlayer_puName_x");
		int puName_y = readPro.getIntValue("GEPlayer_puName_y");
		player_puName = (TextView) geplayerLayout.findViewById(R.id.player_puname);
		AbsoluteLayout.LayoutParams puName_params = new AbsoluteLayout.LayoutParams 
			(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
			(int)(puName_x*hw_bili), (int)(puName_y*hh_bili));
		player_puName.setLayoutParams(puName_params);

		// 计时器
		int timer_x = readPro.getIntValue("GEPlayer_timer_x");
		int timer_y = readPro.getIntValue("GEPlayer_timer_y");
		player_timer = (TextView) geplayerLayout.findViewById(R.id.player_timer);
		AbsoluteLayout.LayoutParams timer_params = new AbsoluteLayout.LayoutParams 
				(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(int)(timer_x*hw_bili), (int)(timer_y*hh_bili));
		player_timer.setLayoutParams(timer_params);

		// PuProperty is taken from puNameUrl first and from rtspStr only when puNameUrl lacks it.
		// When neither has it, ptzCtrlEnable keeps its value.
		int markCtrl = puNameUrl.indexOf("PuProperty");
		int rmarkCtrl = rtspStr.indexOf("PuProperty");
		if (markCtrl != -1) {
			int markCtrlEnd = puNameUrl.indexOf("&", markCtrl);
			if (markCtrlEnd != -1) {
				ptzCtrlEnable = puNameUrl.substring(markCtrl, markCtrlEnd);
				ptzCtrlEnable = ptzCtrlEnable.split("=")[1];
			} else {
				ptzCtrlEnable = puNameUrl.substring(markCtrl, puNameUrl
						.length());
				ptzCtrlEnable = ptzCtrlEnable.split("=")[1];
			}
		} else if (rmarkCtrl != -1) {
			int markCtrlEnd = rtspStr.indexOf("&", rmarkCtrl);
			if (markCtrlEnd != -1) {
				ptzCtrlEnable = rtspStr.substring(rmarkCtrl, markCtrlEnd);
				ptzCtrlEnable = ptzCtrlEnable.split("=")[1];
			} else {
				ptzCtrlEnable = rtspStr.substring(rmarkCtrl, rtspStr.length());
				ptzCtrlEnable = ptzCtrlEnable.split("=")[1];
			}
		}

		// PTZ enabled: the eight direction and lens buttons are laid out and wired, and the two
		// toggle icons show or hide the pad.
		if (ptzCtrlEnable.equals("1")) {
			player_ptzcontrol.setEnabled(true);

			// 云台左键
			int left_h = readPro.getIntValue("GEPlayer_left_h");
			int left_w = readPro.getIntValue("GEPlayer_left_w");
			int left_x = readPro.getIntValue("GEPlayer_left_x");
			int left_y = readPro.getIntValue("GEPlayer_left_y");
			ptz_left = (ImageView) geplayerLayout.findViewById(R.id.ptz_left);
			// Every PTZ button reuses the left button's width, height and y. Only the x position
			// is read separately per button.
			AbsoluteLayout.LayoutParams left_params = new AbsoluteLayout.LayoutParams 
					((int)(left_w*hw_bili), (int)(left_h*hh_bili), (int)(left_x*hw_bili), 
					 (int)(left_y*hh_bili));
			ptz_left.setLayoutParams(left_params);

			// 云台右键
			int right_x = readPro.getIntValue("GEPlayer_right_x");
			ptz_right = (ImageView) geplayerLayout.findViewById(R.id.ptz_right);
			AbsoluteLayout.LayoutParams right_params = new AbsoluteLayout.LayoutParams 
					((int)(left_w*hw_bili), (int)(left_h*hh_bili), (int)(right_x*hw_bili),
					 (int)(left_y*hh_bili));
			ptz_right.setLayoutParams(right_params);

			// 云台上键
			int up_x = readPro.getIntValue("GEPlayer_up_x");
			ptz_up = (ImageView) geplayerLayout.findViewById(R.id.ptz_up);
			AbsoluteLayout.LayoutParams up_params = new AbsoluteLayout.LayoutParams 
					((int)(left_w*hw_bili), (int)(left_h*hh_bili), (int)(up_x*hw_bili), 
					(int)(left_y*hh_bili));
			ptz_up.setLayoutParams(up_params);

			// 云台下键
			int down_x = readPro.getIntValue("GEPlayer_down_x");
			ptz_down = (ImageView) geplayerLayout.findViewById(R.id.ptz_down);
			AbsoluteLayout.LayoutParams down_params = new AbsoluteLayout.LayoutParams 
					((int)(left_w*hw_bili), (int)(left_h*hh_bili), (int)(down_x*hw_bili),
					(int)(left_y*hh_bili));
			ptz_down.setLayoutParams(down_params);

			// 云台拉近
			int pull_x = readPro.getIntValue("GEPlayer_pull_x");
			ptz_pull = (ImageView) geplayerLayout.findViewById(R.id.ptz_pull);
			AbsoluteLayout.LayoutParams pull_params = new AbsoluteLayout.LayoutParams
					 ((int)(left_w*hw_bili), (int)(left_h*hh_bili), (int)(pull_x*hw_bili),
					 (int)(left_y*hh_bili));
			ptz_pull.setLayoutParams(pull_params);

			// 云台推远
			int push_x = readPro.getIntValue("GEPlayer_push_x");
			ptz_push = (ImageView) geplayerLayout.findViewById(R.id.ptz_push);
			AbsoluteLayout.LayoutParams push_params = new AbsoluteLayout.LayoutParams 
					((int)(left_w*hw_bili), (int)(left_h*hh_bili), (int)(push_x*hw_bili),
					(int)(left_y*hh_bili));
			ptz_push.setLayoutParams(push_params);

			// 云台光圈
			int open_x = readPro.getIntValue("GEPlayer_open_x");
			ptz_open = (ImageView) geplayerLayout.findViewById(R.id.ptz_open);
			AbsoluteLayout.LayoutParams open_params = new AbsoluteLayout.LayoutParams 
					((int)(left_w*hw_bili), (int)(left_h*hh_bili), (int)(open_x*hw_bili),
					(int)(left_y*hh_bili));
			ptz_open.setLayoutParams(open_params);

			// 云台光圈
			int close_x = readPro.getIntValue("GEPlayer_ptz_close_x");
			ptz_close = (ImageView) geplayerLayout.findViewById(R.id.ptz_close);
			AbsoluteLayout.LayoutParams close_params = new AbsoluteLayout.LayoutParams 
					((int)(left_w*hw_bili), (int)(left_h*hh_bili), (int)(close_x*hw_bili), 
					(int)(left_y*hh_bili));
			ptz_close.setLayoutParams(close_params);

			ptz_left.setOnClickListener(ptz_leftListener);
			ptz_right.setOnClickListener(ptz_rightListener);
			ptz_up.setOnClickListener(ptz_upListener);
			ptz_down.setOnClickListener(ptz_downListener);
			ptz_pull.setOnClickListener(ptz_pullListener);
			ptz_push.setOnClickListener(ptz_pushListener);
			ptz_open.setOnClickListener(ptz_openListener);
			ptz_close.setOnClickListener(ptz_closeListener);
			// The "controlling" icon hides the pad and shows the "control" icon. The "control"
			// icon below does the reverse, so exactly one of the two is visible.
			player_ptzcontrolling.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					player_ptzcontrolling.setVisibility(View.INVISIBLE);
					player_ptzcontrol.setVisibility(View.VISIBLE);
					ptz_left.setVisibility(View.INVISIBLE);
					ptz_right.setVisibility(View.INVISIBLE);
					ptz_up.setVisibility(View.INVISIBLE);
					ptz_down.setVisibility(View.INVISIBLE);
					ptz_pull.setVisibility(View.INVISIBLE);
					ptz_push.setVisibility(View.INVISIBLE);
					ptz_open.setVisibility(View.INVISIBLE);
					ptz_close.setVisibility(View.INVISIBLE);
				}
			});

			player_ptzcontrol.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					player_ptzcontrol.setVisibility(View.INVISIBLE);
					player_ptzcontrolling.setVisibility(View.VISIBLE);
					ptz_left.setVisibility(View.VISIBLE);
					ptz_right.setVisibility(View.VISIBLE);
					ptz_up.setVisibility(View.VISIBLE);
					ptz_down.setVisibility(View.VISIBLE);
					ptz_pull.setVisibility(View.VISIBLE);
					ptz_push.setVisibility(View.VISIBLE);
					ptz_open.setVisibility(View.VISIBLE);
					ptz_close.setVisibility(View.VISIBLE);
				}
			});

		} else {
			// PTZ not permitted: only the "controlling" icon stays visible, and tapping it just
			// shows a notice.
			player_ptzcontrol.setVisibility(View.INVISIBLE);
			player_ptzcontrolling.setVisibility(View.VISIBLE);
			player_ptzcontrol.setEnabled(false);
			player_ptzcontrolling.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(GEPlayer.this.getBaseContext(), "温馨提示:该视频无云台控制权限...", Toast.LENGTH_SHORT).show();
				}
			});
		}

		// 播放器监听
		player_pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowering bThread stops the drawing thread from popping frames, but decodeframe
				// raises it again on the next decoded frame.
				bThread = false;
				alert_step5.setVisibility(View.VISIBLE);
				player_pause.setVisibility(View.INVISIBLE);
				player_play.setVisibility(View.VISIBLE);
				isPuasePlay = true;
			}
		});
		player_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert_step5.setVisibility(View.INVISIBLE);
				player_play.setVisibility(View.GONE);
				player_pause.setVisibility(View.VISIBLE);
				isPuasePlay = false;
			}
		});

		player_vidicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Recording needs external storage with at least 2 MB free; free bytes are divided
				// by 1024 twice to get MB. It then clears the multicast thread's two record flags
				// and sets vidiconFlag to 1.
				if(SystemInfUtil.isSDExist()){
					if((SystemInfUtil.getFreeStorage() / 1024 / 1024) < 2){
						Toast.makeText(GEPlayer.this, "您好,检测到存储空间不足1MB，请检查！",
								Toast.LENGTH_SHORT).show();
					}else{
						castPacketThread.recordFlag = 0;
						castPacketThread.recordFlagP = 0;
						player_vidiconning.setVisibility(View.VISIBLE);
						vidiconFlag = 1;
						Toast.makeText(GEPlayer.this, "开始录像 . . . ",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(GEPlayer.this, "您好，该业务需外接存储卡，请插入后再试!",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		player_vidiconning.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				player_vidiconning.setVisibility(View.GONE);
				// Stops recording by setting vidiconFlag to 2 and hiding the stop icon.
				vidiconFlag = 2;
				
				Toast.makeText(GEPlayer.this, "您好，录像已保存到：" + settingBean.getImageSaveAdd() + 
						"目录下，进入“图像”功能可对其进行管理。", Toast.LENGTH_LONG).show();
			}
		});

		player_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same storage checks as recording. It raises bpaizhao so the drawing
				// thread saves the next drawn frame, and plays a sound from a raw resource as
				// feedback.
				if(SystemInfUtil.isSDExist()){
					if((SystemInfUtil.getFreeStorage() / 1024 / 1024) < 2){
						Toast.makeText(GEPlayer.this, "您好,检测到存储空间不足1MB，请检查！",
								Toast.LENGTH_SHORT).show();
					}else{
						bpaizhao = true;
						MediaPlayer myPlayer1 = new MediaPlayer();

						AssetFileDescriptor fd =  getResources().openRawResourceFd(R.drawable.camera);
						try {
							myPlayer1.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),  fd.getLength());
							myPlayer1.prepare();
						} catch (IllegalArgumentException e2) {
							e2.printStackTrace();
						} catch (IllegalStateException e2) {
							e2.printStackTrace();
						} catch (IOException e2) {
							e2.printStackTrace();
						}

						myPlayer1.start();
						Toast.makeText(GEPlayer.this, "您好，图像已保存到：" + settingBean.getImageSaveAdd() + 
								"目录下，进入“图像”功能可对其进行管理。", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(GEPlayer.this, "您好，该业务需外接存储卡，请插入后再试!",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		player_fullscreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enters full screen: the container fills its parent at 0,0 and every control is
				// disabled. A touch-down in onTouchEvent reverses both.
				nfullid = true;
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams (
						AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT,
						0, 0);
				relLO.setLayoutParams(params);
				player_pause.setEnabled(false);
				player_play.setEnabled(false);
				player_vidicon.setEnabled(false);
				player_vidiconning.setEnabled(false);
				player_camera.setEnabled(false);

				player_ptzcontrol.setEnabled(false);
				player_ptzcontrolling.setEnabled(false);
				player_fullscreen.setEnabled(false);
				player_back.setEnabled(false);
				player_close.setEnabled(false);
				if (ptzCtrlEnable.equals("1")) {
					player_ptzcontrolling.setEnabled(false);
					player_ptzcontrol.setEnabled(false);
					ptz_left.setEnabled(false);
					ptz_right.setEnabled(false);
					ptz_up.setEnabled(false);
					ptz_down.setEnabled(false);
					ptz_pull.setEnabled(false);
					ptz_push.setEnabled(false);
					ptz_open.setEnabled(false);
					ptz_close.setEnabled(false);
				}
			
			}
		});
		// PuName is taken from puNameUrl first, then from rtspStr. Its value is a hex string that
		// UTF82CN.hexString2String turns into the display name.
		int markPuName = puNameUrl.indexOf("PuName");
		int rmarkPuName = rtspStr.indexOf("PuName");
		if (markPuName != -1) {
			int markPuNameEnd = puNameUrl.indexOf("&", markPuName);
			if (markPuNameEnd != -1) {
				puName = puNameUrl.substring(markPuName, markPuNameEnd);
				puName = puName.split("=")[1];
			} else {
				puName = puNameUrl.substring(markPuName, puNameUrl.length());
				puName = puName.split("=")[1];
			}
			puName = UTF82CN.hexString2String(puName);
			player_puName.setText(puName);
			//超过10位，只取前9位，用于保存文件名称
			if (puName.length() > 10) {
				puName4File = puName.substring(0, 9) ;
			} else {
				puName4File = puName;
			}
			
		} else if(rmarkPuName != -1) {
			int markPuNameEnd = rtspStr.indexOf("&", rmarkPuName);
			if (markPuNameEnd != -1) {
				puName = rtspStr.substring(rmarkPuName, markPuNameEnd);
				puName = puName.split("=")[1];
			} else {
				puName = rtspStr.substring(rmarkPuName, rtspStr.length());
				puName = puName.split("=")[1];
			}
			puName = UTF82CN.hexString2String(puName);
			player_puName.setText(puName);
			//超过10位，只取前9位，用于保存文件名称
			if (puName.length() > 10) {
				puName4File = puName.substring(0, 9) ;
			} else {
				puName4File = puName;
			}
			
		} else {
			// With no name found, both the label and the file-name prefix are empty.
			puName = "";
			player_puName.setText(puName);
			
			//超过10位，只取前9位，用于保存文件名称
			if (puName.length() > 10) {
				puName4File = puName.substring(0, 9) ;
			} else {
				puName4File = puName;
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops drawing and the clock and frees the native codec. The network threads are stopped
		// only by closeGEPlayer.
		bThread = false;
		timer.cancel();
		if (testjni != null) {
			testjni.freeAvcodec();
		}
		bThread = false;
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the drawing view. Removing the old SurfaceView destroys its surface, which
		// stops that view's drawing thread, and the new view's surfaceCreated starts a fresh one.
		relLO.removeAllViewsInLayout();
		myView = new MyView(this); // 开辟surface
		relLO = (RelativeLayout) geplayerLayout
				.findViewById(R.id.RelativeLayout01); // 获取布局管理器
		layoutPrms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutPrms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutPrms.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		relLO.addView(myView, layoutPrms); // 加入新的View
		// Restores the container size for the current mode, so a full-screen session resumes in
		// full screen.
		if (nfullid) {
			params = new AbsoluteLayout.LayoutParams (
					AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT,
					0, 0);
			relLO.setLayoutParams(params);
		} else {
			 
			params = new AbsoluteLayout.LayoutParams 
					((int)(params_w * hw_bili), (int) (params_h * hh_bili), 0,
					(int) (params_y * hh_bili));
			relLO.setLayoutParams(params);
		}

		// Tells the new drawing thread to start, or restart, the TCP client.
		isStartRequest = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Creates a new decoder and certifies it before initialization. The result of initAvcodec
		// goes into the nret field, which decodeframe checks.
		testjni = new walkiesoftClassDecode();

		String key = "DECODER_LICENSE_KEY";
		ByteBuffer keybuf = ByteBuffer.wrap(key.getBytes(), 0, key.length());
		testjni.certification(keybuf, key.length());
		nret = testjni.initAvcodec();
		// Any result other than 5 shows a dialog. OK closes the player. Cancel leaves it open with
		// nret still not 5, so decodeframe ignores all input.
		if (nret != 5) {
			new AlertDialog.Builder(this)
			.setTitle("注意!")
			.setMessage("解码库初始化失败,请退出重试!")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					closeGEPlayer();
				}
			})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
				}
			}).setCancelable(false).show();
		}
	}

	/**
	 * Places the back and close controls. Both ask for confirmation before calling closeGEPlayer.
	 */
	private void setCloseLsnr() {
		// 返回
		int back_h = readPro.getIntValue("GEPlayer_player_back_h");
		int back_w = readPro.getIntValue("GEPlayer_player_back_w");
		int back_x = readPro.getIntValue("GEPlayer_player_back_x");
		int back_y = readPro.getIntValue("GEPlayer_player_back_y");
		player_back = (ImageView) geplayerLayout.findViewById(R.id.player_back);
		AbsoluteLayout.LayoutParams back_params = new AbsoluteLayout.LayoutParams 
					((int)(back_w*hw_bili), (int)(back_h*hh_bili), (int)(back_x*hw_bili), 
					(int)(back_y*hh_bili));
		player_back.setLayoutParams(back_params);

		// 关闭
		int close_h = readPro.getIntValue("GEPlayer_player_close_h");
		int close_w = readPro.getIntValue("GEPlayer_player_close_w");
		int close_x = readPro.getIntValue("GEPlayer_player_close_x");
		int close_y = readPro.getIntValue("GEPlayer_player_close_y");
		player_close = (TextView) geplayerLayout.findViewById(R.id.player_close);
		AbsoluteLayout.LayoutParams close_params = new AbsoluteLayout.LayoutParams 
				( (int)(close_w*hw_bili), (int)(close_h*hh_bili), (int)(close_x*hw_bili), 
				(int)(close_y*hh_bili));
		player_close.setLayoutParams(close_params);

		player_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(GEPlayer.this)
				.setTitle("提示")
				.setMessage("您确定退出视频播放")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						closeGEPlayer();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).setCancelable(false).show();
			}
		});

		player_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(GEPlayer.this)
				.setTitle("提示")
				.setMessage("您确定退出视频播放")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						closeGEPlayer();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).setCancelable(false).show();
			}
		});
	}

	/**
	 * Returns true for every key, so no key reaches the default handling. Back opens the same exit
	 * confirmation as the buttons.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您确定退出视频播放")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					closeGEPlayer();
				}
			})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
				}
			}).setCancelable(false).show();
		}
		return true;
	}

	/**
	 * Decodes one input array of nInBuffLen bytes into pOutBuffer and pushes the frame into the
	 * ring. Input is dropped while nret, copied locally from the field, is not 5.
	 */
	public void decodeframe(byte[] nalbytes, int nInBuffLen) {
		int nret = this.nret;
		try {
			if (nret == 5) {
				pInBuffer.clear();
				pInBuffer = ByteBuffer.wrap(nalbytes, 0, nInBuffLen);
				pOutBuffer.clear();
				pOutBuffer = testjni.DecodeFrame(pInBuffer, nInBuffLen, pOutBuffer,
						nOutBuffLen);

				// Runs only until the first non-zero frame size. A 320x240 frame gives type 2. Any
				// other size is treated as 176x144 with bQCIF true.
				if ((qcifRectSrc == null && qcifRectDes == null)) {
					VideoWidth = testjni.getBmpWidth();// 视频宽度
					VideoHeight = testjni.getBmpheight();// 视频高度
					System.out.println(VideoWidth + "___" + VideoHeight);
					// 正常缓冲设置方式
					if (VideoHeight != 0 && VideoWidth != 0) {
						if (VideoWidth == 320 && VideoHeight == 240) {
							type = 2;
						} else {
							type = 1;
						}
						if (type == 2) {
							VideoWidth = 320;
							VideoHeight = 240;
							bQCIF = false;
							qcifRectSrc = new Rect(0, 0, 320, 240);
							// The destination rectangle depends on the display bracket. A 440–600
							// px wide, 740–1280 px high display gets 480x360 scaled by the ratios;
							// for example, 480x800 with both ratios 1.0 gives 480x360. A 220–260
							// by 300–340 display gets 240x180 scaled, and other displays get a
							// fixed size.
							if (dm.heightPixels <= 1280
									&& dm.heightPixels >= 740
									&& dm.widthPixels <= 600
									&& dm.widthPixels >= 440) {
								qcifRectDes = new Rect(0, 0, (int)(480*hw_bili) , (int)(360*hh_bili) );
							} else if (dm.heightPixels >= 300
									&& dm.heightPixels <= 340
									&& dm.widthPixels <= 260
									&& dm.widthPixels >= 220) {
								qcifRectDes = new Rect(0, 0, (int)(240*hw_bili) , (int)(180*hh_bili) );
							} else {
								qcifRectDes = new Rect(0, 0, 320, 240);
							}

						} else {
							VideoWidth = 176;
							VideoHeight = 144;
							bQCIF = true;
							qcifRectSrc = new Rect(0, 0, 176, 144);
							if (dm.heightPixels <= 1280
									&& dm.heightPixels >= 740
									&& dm.widthPixels <= 600
									&& dm.widthPixels >= 440) {
								qcifRectDes = new Rect(0, 0, (int)(480*hw_bili) , (int)(360*hh_bili) );
							} else if (dm.heightPixels >= 300
									&& dm.heightPixels <= 340
									&& dm.widthPixels <= 260
									&& dm.widthPixels >= 220) {
								qcifRectDes = new Rect(0, 0, (int)(240*hw_bili) , (int)(180*hh_bili) );
							} else {
								qcifRectDes = new Rect(0, 0, 320, 360);
							}
						}
						//按视频尺寸重建交换缓冲区
						videoBuffer = new byte[videoBufferMaxLenght][VideoWidth * VideoHeight * 3];
						videoBufferCurLenght = new int[videoBufferMaxLenght];
						videoBufferPushCursor = 0;
						videoBufferPopCursor = 0;
						for(int i = 0; i < videoBufferMaxLenght; i++){
							videoBufferCurLenght[i] = 0;
						}
					}
				}

				if (pOutBuffer.array().length > 0) {
					bThread = true;
					//使用交换缓冲区
					//交换缓冲区的输入进行更新
					if(videoBufferCurLenght != null && videoBuffer != null){
						videoBufferCurLenght[videoBufferPushCursor] = pOutBuffer.array().length;
						videoBuffer[videoBufferPushCursor] = pOutBuffer.array();
					}
					
					videoBufferPushCursor = (videoBufferPushCursor + 1 ) % videoBufferMaxLenght;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// An index error is logged and the frame is dropped, leaving the ring state as it was.
			Log.e("GEPlayer", "ArrayIndexOutOfBoundsException" + e.getMessage());
		}
	}

	/**
	 * Drawing surface. Each surfaceCreated starts a MyThread loop, and surfaceDestroyed lowers
	 * bbThread and interrupts that thread so the loop ends.
	 */
	class MyView extends SurfaceView implements SurfaceHolder.Callback {
		// surface 对象
		private SurfaceHolder holder;
		private Canvas canvas;
		private Thread canvesThread;

		/**
		 * Per view. A view created in onResume starts with it true, independent of the old view.
		 */
		public boolean bbThread = true;

		public MyView(Context context) {
			super(context);
			holder = getHolder();
			holder.addCallback(this);
			setFocusable(true);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			canvesThread = new Thread(new MyThread());
			canvesThread.start();

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			bbThread = false;
			// Interrupting breaks the thread out of its 80 ms sleep, so it sees bbThread false
			// promptly.
			if(canvesThread != null && ! canvesThread.isInterrupted()){
				canvesThread.interrupt();
				Log.e("canvesThread.interrupt()", "" + canvesThread.isInterrupted());
			}
			
		}

		class MyThread implements Runnable {
			// 线程运行函数,
			public void run() {
				Paint mPaint = new Paint();
				
				// 230400 bytes of pixels plus a 54-byte BMP header. This holds the largest frame
				// size decodeframe sets up.
				ByteBuffer videoTempBf = ByteBuffer.allocate(230454); // 320*240*3 byte + 54 byte bmp文件头
				while (bbThread) {
					// onResume raises isStartRequest. This thread consumes the flag once and
					// starts the TCP client; if that thread is already running, its socket is
					// closed first and the main thread (where its handler must be made) puts a new
					// client for the same URL in its place and raises the flag again. A client still
					// in state NEW is simply started.
					if (isStartRequest) {
						isStartRequest = false;
						if (tcpClient != null
								&& tcpClient.getState() == Thread.State.RUNNABLE) {
							tcpClient.closeSocket();
							timeHandler.post(new Runnable() {
								public void run() {
									try {
										tcpClient = new TCPClientThread(rtspStr, GEPlayer.this);
										isStartRequest = true;
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});
						}
						if (tcpClient != null
								&& tcpClient.getState() == Thread.State.NEW) {
							tcpClient.start();
						}
					}

					// Drawing waits until a frame size is known and bThread is raised.
					if (bThread && VideoWidth > 0 && VideoHeight > 0
							&& type > 0) {

						if (!nid) {
							nid = true;
							bmpHeader = new BMPImage(VideoWidth,
									VideoHeight);
							// The factors are picked once. QCIF uses fixed multiples of the
							// ratios. The large display bracket has fixed pairs for three specific
							// Build.MODEL values and ratio-scaled pairs otherwise, and the
							// remaining brackets use their own multiples.
							if (bQCIF) {
								scaleW = (float) (4.37 * hh_bili); 
								scaleH = (float) (3.33 * hw_bili);
							} else {
								if (dm.heightPixels <= 1280
										&& dm.heightPixels >= 740
										&& dm.widthPixels <= 600
										&& dm.widthPixels >= 440) {
									
									if (model.equals("XT800") || model.equals("N930")) {
										scaleW = 2.4f; 
										scaleH = 2.0f; 
									} else if ("SCH-i909".equals(model)) {
										scaleW = 2.2f;
										scaleH = 2.0f;
									} else {
										
										scaleW = (float) (2.4 * hh_bili); 
										scaleH = (float) (2.0 * hw_bili); //比例根据分辨率和原尺寸转换动态设置
									}
								} else if (dm.heightPixels <= 340
										&& dm.heightPixels >= 300
										&& dm.widthPixels <= 260
										&& dm.widthPixels >= 220) {
									scaleW = (float) (0.85 * hw_bili);
									scaleH = (float) (1.0 * hh_bili);
								} else {
									scaleW = (float) (2.0 * hw_bili);
									scaleH = (float) (1.6 * hh_bili);
								}
							}
							// 得到bitmap拉伸缩放因子
							matrix = new Matrix();
							matrix.postScale(scaleW, scaleH);
							matrix.postRotate(90);
						}
						
						//交换缓冲区中有可用位图数据，则取其中的当前位图显示，播放索引增加，并将可重用缓冲区长度置0
						if(videoBufferCurLenght != null && videoBufferCurLenght[videoBufferPopCursor] > 0){
							videoTempBf.clear();
							videoTempBf.put(bmpHeader.getByte()); //bmp文件头
							videoTempBf.put(videoBuffer[videoBufferPopCursor]); //bmp位图数据
							
							videoBufferCurLenght[videoBufferPopCursor] = 0;
							videoBufferPopCursor = (videoBufferPopCursor + 1) % videoBufferMaxLenght;
							// The whole temporary array, header plus pixels, is decoded into a
							// Bitmap.
							bm = BitmapFactory.decodeByteArray(videoTempBf.array(), 0, videoTempBf.array().length); // 转bitmap
							canvas = holder.lockCanvas(null); // 获得canvas对象
							if (canvas != null) {
								// Normal mode maps the frame rectangle onto the destination
								// rectangle. Full screen draws a scaled, rotated copy at the
								// origin, recycling the previous copy first.
								if (!nfullid) {
									canvas
									.drawBitmap(bm, qcifRectSrc,
											qcifRectDes, mPaint);
								} else {
									if (btp != null) {
										btp.recycle(); // 上一帧的缩放位图已画完
									}
									btp = Bitmap.createBitmap(bm, 0, 0,
											bm.getWidth(), bm.getHeight(),
											matrix, true);
									canvas.drawBitmap(btp, (float) 0, (float) 0, mPaint);
								}
								holder.unlockCanvasAndPost(canvas); // 解锁
							}
							// Writes the same header-plus-pixel bytes just drawn. The file goes to
							// the image folder, named from puName4File, a timestamp, three random
							// digits and ".jpg".
							if (bpaizhao) {
								bpaizhao = false;
								try {
									StringBuilder picName = new StringBuilder();
									picName.append(settingBean.getImageSaveAdd()).append(File.separator).append(puName4File).append(TimeTools.getTimestamp()).append(RandomUtil.getRandomNum3bit()).append(".jpg");
									FileOutputStream file = new FileOutputStream(picName.toString());
									file.write(videoTempBf.array(), 0, videoTempBf.array().length);
									file.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

					//非常重要，该语句能保证该变量释放
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
						bm = null;
					}
					try {
						// An interrupt from surfaceDestroyed makes the sleep throw. The loop then
						// ends because bbThread is already false.
						if (canvesThread != null && ! canvesThread.isInterrupted()) {
							// 绘图间隔80毫秒
							Thread.sleep(80);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) { //上下触屏
		// Only a touch-down while in full screen acts. It restores the normal container size and
		// re-enables every control. The event still goes to the superclass.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (nfullid) {
				nfullid = false;
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						(int) (params_w * hw_bili), (int) (params_h*hh_bili), 0,
						(int) (params_y*hh_bili));
				relLO.setLayoutParams(params);
				player_pause.setEnabled(true);
				player_play.setEnabled(true);
				player_vidicon.setEnabled(true);
				player_vidiconning.setEnabled(true);
				player_camera.setEnabled(true);

				player_ptzcontrol.setEnabled(true);
				player_ptzcontrolling.setEnabled(true);
				player_fullscreen.setEnabled(true);
				player_back.setEnabled(true);
				player_close.setEnabled(true);
	
				if (ptzCtrlEnable.equals("1")) {
					player_ptzcontrolling.setEnabled(true);
					player_ptzcontrol.setEnabled(true);
					ptz_left.setEnabled(true);
					ptz_right.setEnabled(true);
					ptz_up.setEnabled(true);
					ptz_down.setEnabled(true);
					ptz_pull.setEnabled(true);
					ptz_push.setEnabled(true);
					ptz_open.setEnabled(true);
					ptz_close.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sets the result code, 20 when the "info" extra was present and 10 otherwise, on the intent
	 * that carries "url". It then stops the receive and multicast threads, closes the TCP socket,
	 * interrupts and drops each thread, and finishes.
	 */
	public void closeGEPlayer() {
		Log.e("关闭时间INfo:", info + "信息");
		if (info != null) {
			setResult(20, intent);
		} else {
			setResult(10, intent);
		}
		//关闭线程
		if(receiveThread != null){
			receiveThread.stopReceivePackage();
		}
		if(castPacketThread != null){
			castPacketThread.stopCastPacket();
		}
		if(tcpClient != null){
			tcpClient.closeSocket(); //关闭当前TCP连接
		}
		
		if(receiveThread != null && ! receiveThread.isInterrupted()){
			receiveThread.interrupt();
			receiveThread = null;
		}
		if(castPacketThread != null && ! castPacketThread.isInterrupted()){
			castPacketThread.interrupt();
			castPacketThread = null;
		}

		if(tcpClient != null && ! tcpClient.isInterrupted()){
			tcpClient.interrupt();
			tcpClient = null;
		}
		
		GEPlayer.this.finish();
	}

	/**
	 * Runs on the timer's thread and only posts message 1, so every UI change happens in
	 * timeHandler on the main thread.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			timeHandler.sendMessage(message);
		}
	};

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages are
	 * handled there. what=1 is the one-second tick and what=2 is an error report.
	 */
	public final Handler timeHandler = new Handler() {
		int hour, minute, second;
		// Clock text in "HH:MM:SS" form followed by two spaces. GetRecTime edits it in place.
		StringBuilder sb = new StringBuilder("00:00:00" + "  ");
		String doubleZero = "00", singleZero = "0";

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// The second is counted before GetRecTime formats it, so the first tick shows
				// 00:00:01.
				second++;
				// Hides hints 1–4 once, after the drawing thread has set nid. Lowering the gate
				// stops later ticks from repeating this.
				if (tcpMsgShowGate ) {
					if (nid) {
						alert_step1.setVisibility(View.INVISIBLE);
						alert_step2.setVisibility(View.INVISIBLE);
						alert_step3.setVisibility(View.INVISIBLE);
						alert_step4.setVisibility(View.INVISIBLE);
						castPacketStartFlag = false;
						tcpMsgShowGate = false;
					}
				}
				// 判断视频是否正常
				if (castPacketStartFlag) {
					castPacketTimer++;
					if (ResultData!=null && !ResultData.isEmpty()) {
						castPacketStartFlag = false;
						
					}
					//大于等于20秒仍未收到数据则提示
					if (castPacketTimer > 19 ) {
						alert_step1.setVisibility(View.INVISIBLE);
						alert_step2.setVisibility(View.INVISIBLE);
						alert_step3.setVisibility(View.INVISIBLE);
						alert_step4.setVisibility(View.INVISIBLE);
						castPacketStartFlag = false;
						new AlertDialog.Builder(GEPlayer.this)
							.setTitle("注意!")
							.setMessage("收不到视频服务器发送的UDP包，请退出播放器后重新连接！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											closeGEPlayer();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).setCancelable(false).show();
					}
				}

				player_timer.setText(GetRecTime());
				break;
			case 2:
				// An error report shows errorInfoStr in a dialog whose only button closes the
				// player.
				if (errorInfo == 2) {
					new AlertDialog.Builder(GEPlayer.this)
						.setTitle("注意!")
						.setMessage(errorInfoStr)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										closeGEPlayer();
									}
								}).setCancelable(false).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

		// Rolls the counters over and writes two-digit fields. For example, second 60 at minute 0
		// gives "00:01:00", and minute 60 gives the next hour, such as "01:00:00". When the hour
		// reaches 99, the whole clock resets to "00:00:00".
		private CharSequence GetRecTime() {

			if (second == 60) {
				second = 0;
				minute++;
				sb.replace(6, 8, doubleZero);

				if (minute == 60) {
					minute = 0;
					sb.replace(3, 5, doubleZero);

					hour++;
					if (hour < 10) {
						sb.replace(0, 2, singleZero + hour);
					} else if (hour == 99) {
						hour = 0;
						minute = 0;
						second = 0;
						sb.replace(0, 8, "00:00:00");
					} else {
						sb.replace(0, 2, String.valueOf(hour));
					}
				} else if (minute < 10) {
					sb.replace(3, 5, singleZero + minute);
				} else {
					sb.replace(3, 5, String.valueOf(minute));
				}

			} else if (second < 10) {
				sb.replace(6, 8, singleZero + second);
			} else {
				sb.replace(6, 8, String.valueOf(second));
			}
			return sb.toString();
		}
	};
}
