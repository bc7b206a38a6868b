/*
 * Plays back a recorded video file on screen. onCreate scales every view from the design sizes in
 * the property file, sets up the native decoder, and then starts a PlayRecordThread with this
 * activity and the file path. decodeframe passes each chunk of data to the decoder and posts an
 * empty message. The Handler then puts a BMP header in front of the latest decoded pixels and
 * shows the result in the player view. The fields onenalbytes and bmpHeader are shared between
 * decodeframe and the Handler. playGate and pauseGate are public flags set by the buttons and
 * lifecycle methods; this class never reads them itself.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatro.bean.BMPImage;
import com.welsatro.bean.SettingBean;
import com.welsatro.jni.walkiesoftClassDecode;
import com.welsatro.util.ReaderPropertyFile;
import com.welsatro.util.socket.PlayRecordThread;

import java.nio.ByteBuffer;

/**
 * Every exit path (back key, close, back button) tells the thread to stop, clears playGate and
 * returns RESULT_OK with the launching intent; onDestroy also frees the decoder.
 */
public class RecordPlayer extends Activity{
	private View recordplayer;
	private ImageView player, back,pause, play;
	private TextView videoName, close,pauseAlert;
	private static final int VideoWidth = 320;
	private static final int VideoHeight = 240;
	/**
	 * Created and set up in onCreate before the playback thread starts, and released with
	 * freeAvcodec in onDestroy.
	 */
	private walkiesoftClassDecode testjni = null;// jni，用于解码处理数据
	// 用于存储一帧解码后的数据
	private byte[] onenalbytes = new byte[VideoWidth * VideoHeight * 3];
	/**
	 * After each frame this holds the backing array of pRGBBuffer, header first, and is the whole
	 * input to BitmapFactory.
	 */
	private byte[] bmpBytes = null;
	// 定义AVFrame的缓存
	private ByteBuffer pOutBuffer = ByteBuffer.allocate(VideoWidth
			* VideoHeight * 3);
	// 定义解码数据长度
	private int nOutBuffLen = 0;
	// 定义bmp文件头
	private BMPImage bmpHeader = new BMPImage(VideoWidth, VideoHeight);
	// 用于回放时加bmp文件头
	private ByteBuffer pRGBBuffer = ByteBuffer.allocate(VideoWidth * VideoHeight
			* 3 + 54);
	// Bitmap对象
	private Bitmap bm;
	// 回放文件线程
	private PlayRecordThread recordPlayerThread = null;
	/**
	 * The launching intent; it supplies the file extras and is handed back unchanged as the result
	 * data.
	 */
	private Intent intent = null;
	private float scaleW = 1, scaleH = 1;
	private Matrix matrix;
	/**
	 * Stays 0 until the decoder first reports a positive width and height, so bmpHeader is rebuilt
	 * from the real frame size at most once.
	 */
	private int nid = 0;// 控制首次接收到解码数据改变图片大小（仅一次）
	private SettingBean settingBean;
	/**
	 * Every design value is multiplied by one of these ratios and truncated by the int cast. For
	 * example, 101 * 0.75 = 75.75 becomes 75 pixels.
	 */
	private double ih_bili, iw_bili;// 全局屏幕比例常数
	
	/** onKeyDown
	 *  控制手机返回键功能
	 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same stop sequence as closeNBackLsnr: set the thread's playStopOrStart to 1, clear
		// playGate, return RESULT_OK, and finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			recordPlayerThread.playStopOrStart = 1;
			playGate = false;
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		// Other keys, volume among them, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/** onCreate
	 *  初始化视频查看界面，设置ImageView和TextView位置、大小，设置按钮监听事件
	 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordplayer = LayoutInflater.from(this).inflate(
				R.layout.recordplayer, null);
		setContentView(recordplayer);
		// 获取intent中的传递来的数据
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must put file_path and file_name in the extras; the path only goes to the
		// playback thread and the name is only displayed.
		String filePath = bundle.getString("file_path");
		String fileName = bundle.getString("file_name");
		// 获取配置文件内容
		settingBean = SettingBean.getInstance();
		// getInfo loads the configuration, and it must run before getReadPro and the ratio getters
		// are used below.
		settingBean.getInfo(this);
		// 获取比例常数
		ih_bili = settingBean.getHh_bili();
		iw_bili = settingBean.getHw_bili();
		ReaderPropertyFile readPro = settingBean.getReadPro();
		// 设置标题栏显示 剩余空间
		int title_h = readPro.getIntValue("RecordPlayer_title_h");
		// Each element's width, height, x and y come from the property file under a
		// "RecordPlayer_" key in design units; the title is placed at 0,0.
		int title_w = readPro.getIntValue("RecordPlayer_title_w");
		ImageView title = (ImageView) recordplayer
				.findViewById(R.id.player_title);
		ViewGroup.LayoutParams title_params = new AbsoluteLayout.LayoutParams(
				(int) (title_w * iw_bili), (int) (title_h * ih_bili), 0, 0);
		title.setLayoutParams(title_params);
		int playbg_h = readPro.getIntValue("RecordPlayer_playbg_h");
		int playbg_w = readPro.getIntValue("RecordPlayer_playbg_w");
		int playbg_y = readPro.getIntValue("RecordPlayer_playbg_y");
		ImageView playbg = (ImageView) recordplayer
				.findViewById(R.id.recordplayerbg);
		ViewGroup.LayoutParams playbg_params = new AbsoluteLayout.LayoutParams(
				(int) (playbg_w * iw_bili), (int) (playbg_h * ih_bili), 0,
				(int) (playbg_y * ih_bili));
		playbg.setLayoutParams(playbg_params);
		// 设置底部按钮区域
		int bottom_h = readPro.getIntValue("RecordPlayer_bottom_h");
		int bottom_w = readPro.getIntValue("RecordPlayer_bottom_w");
		int bottom_x = readPro.getIntValue("RecordPlayer_bottom_x");
		int bottom_y = readPro.getIntValue("RecordPlayer_bottom_y");
		ImageView bottom = (ImageView) recordplayer.findViewById(R.id.rpbottom);
		ViewGroup.LayoutParams bottom_params = new AbsoluteLayout.LayoutParams(
				(int) (bottom_w * iw_bili), (int) (bottom_h * ih_bili),
				(int) (bottom_x * iw_bili), (int) (bottom_y * ih_bili));
		bottom.setLayoutParams(bottom_params);
		// 播放回放图像窗口大小
		int player_h = readPro.getIntValue("RecordPlayer_player_h");
		int player_w = readPro.getIntValue("RecordPlayer_player_w");
		int player_y = readPro.getIntValue("RecordPlayer_player_y");
		player = (ImageView) recordplayer.findViewById(R.id.recordplayer);
		ViewGroup.LayoutParams player_params = new AbsoluteLayout.LayoutParams(
				(int) (player_w * iw_bili), (int) (player_h * ih_bili), 0,
				(int) (player_y * ih_bili));// 依赖于底部区域的高度
		player.setLayoutParams(player_params);
		// 查看文件名
		videoName = (TextView) recordplayer
				.findViewById(R.id.recordplayer_videoname);
		videoName.setText(fileName);
		int videoName_x = readPro.getIntValue("RecordPlayer_videoName_x");
		int videoName_y = readPro.getIntValue("RecordPlayer_videoName_y");
		// Text views keep WRAP_CONTENT size, so only their position is scaled.
		ViewGroup.LayoutParams videoName_params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (videoName_x*iw_bili),
				(int) (videoName_y*ih_bili));
		videoName.setLayoutParams(videoName_params);
		// 后退按钮
		int back_h = readPro.getIntValue("RecordPlayer_back_h");
		int back_w = readPro.getIntValue("RecordPlayer_back_w");
		int back_x = readPro.getIntValue("RecordPlayer_back_x");
		int back_y = readPro.getIntValue("RecordPlayer_back_y");
		back = (ImageView) recordplayer.findViewById(R.id.recordplayer_back);
		ViewGroup.LayoutParams back_params = new AbsoluteLayout.LayoutParams(
				(int) (back_w * iw_bili), (int) (back_h * ih_bili), (int) (back_x
						* iw_bili), (int) (back_y * ih_bili));
		back.setLayoutParams(back_params);
		// 关闭按钮
		int close_x = readPro.getIntValue("RecordPlayer_close_x");
		int close_y = readPro.getIntValue("RecordPlayer_close_y");
		close = (TextView) recordplayer.findViewById(R.id.recordplayer_close);
		ViewGroup.LayoutParams close_params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,  (int) (close_x
						* iw_bili),  (int) (close_y
								* ih_bili));
		close.setLayoutParams(close_params);
		// 暂停按钮
		int pause_h = readPro.getIntValue("RecordPlayer_pause_h");
		int pause_w = readPro.getIntValue("RecordPlayer_pause_w");
		int pause_x = readPro.getIntValue("RecordPlayer_pause_x");
		int pause_y = readPro.getIntValue("RecordPlayer_pause_y");
		pause = (ImageView) recordplayer.findViewById(R.id.recordplayer_pause);
		ViewGroup.LayoutParams pause_params = new AbsoluteLayout.LayoutParams(
				(int) (pause_w * iw_bili), (int) (pause_h * ih_bili),
				(int) (pause_x * iw_bili), (int) (pause_y * ih_bili));
		pause.setLayoutParams(pause_params);
		// 播放按钮
		int play_h = readPro.getIntValue("RecordPlayer_play_h");
		int play_w = readPro.getIntValue("RecordPlayer_play_w");
		int play_x = readPro.getIntValue("RecordPlayer_play_x");
		int play_y = readPro.getIntValue("RecordPlayer_play_y");
		play = (ImageView) recordplayer.findViewById(R.id.recordplayer_play);
		ViewGroup.LayoutParams play_params = new AbsoluteLayout.LayoutParams(
				(int) (play_w * iw_bili), (int) (play_h * ih_bili),
				(int) (play_x * iw_bili), (int) (play_y * ih_bili));
		play.setLayoutParams(play_params);
		// 暂停提示
		int pauseAlert_w = readPro.getIntValue("RecordPlayer_pauseAlert_w");
		int pauseAlert_x = readPro.getIntValue("RecordPlayer_pauseAlert_x");
		int pauseAlert_y = readPro.getIntValue("RecordPlayer_pauseAlert_y");
		pauseAlert = (TextView) recordplayer
				.findViewById(R.id.recordplay_pausealert);
		// Only the width of the pause alert is scaled; its height follows the text.
		ViewGroup.LayoutParams pauseAlert_params = new AbsoluteLayout.LayoutParams(
				(int) (pauseAlert_w * iw_bili),
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (pauseAlert_x
						* iw_bili), (int) (pauseAlert_y * ih_bili));
		pauseAlert.setLayoutParams(pauseAlert_params);
		// 录像按钮
		int vidicon_h = readPro.getIntValue("RecordPlayer_vidicon_h");
		int vidicon_w = readPro.getIntValue("RecordPlayer_vidicon_w");
		int vidicon_x = readPro.getIntValue("RecordPlayer_vidicon_x");
		int vidicon_y = readPro.getIntValue("RecordPlayer_vidicon_y");
		// The record, snapshot, lens-control and fullscreen images are only sized and placed here;
		// this class gives them no listeners.
		ImageView vidicon = (ImageView) recordplayer
				.findViewById(R.id.recordplayer_vidicon);
		ViewGroup.LayoutParams vidicon_params = new AbsoluteLayout.LayoutParams(
				(int) (vidicon_w * iw_bili), (int) (vidicon_h * ih_bili),
				(int) (vidicon_x * iw_bili), (int) (vidicon_y * ih_bili));
		vidicon.setLayoutParams(vidicon_params);
		// 录像中提示
		int vidiconning_h = readPro.getIntValue("RecordPlayer_vidiconning_h");
		int vidiconning_w = readPro.getIntValue("RecordPlayer_vidiconning_w");
		int vidiconning_x = readPro.getIntValue("RecordPlayer_vidiconning_x");
		int vidiconning_y = readPro.getIntValue("RecordPlayer_vidiconning_y");
		ImageView vidiconning = (ImageView) recordplayer
				.findViewById(R.id.player_vidiconning);
		ViewGroup.LayoutParams vidiconning_params = new AbsoluteLayout.LayoutParams(
				(int) (vidiconning_w * iw_bili),
				(int) (vidiconning_h * ih_bili), (int) (vidiconning_x * iw_bili),
				(int) (vidiconning_y * ih_bili));
		vidiconning.setLayoutParams(vidiconning_params);
		// 拍照按钮
		int camera_h = readPro.getIntValue("RecordPlayer_camera_h");
		int camera_w = readPro.getIntValue("RecordPlayer_camera_w");
		int camera_x = readPro.getIntValue("RecordPlayer_camera_x");
		int camera_y = readPro.getIntValue("RecordPlayer_camera_y");
		ImageView camera = (ImageView) recordplayer
				.findViewById(R.id.recordplayer_camera);
		ViewGroup.LayoutParams camera_params = new AbsoluteLayout.LayoutParams(
				(int) (camera_w * iw_bili), (int) (camera_h * ih_bili),
				(int) (camera_x * iw_bili), (int) (camera_y * ih_bili));
		camera.setLayoutParams(camera_params);
		// 镜头控制按钮
		int ptzcontrol_h = readPro.getIntValue("RecordPlayer_ptzcontrol_h");
		int ptzcontrol_w = readPro.getIntValue("RecordPlayer_ptzcontrol_w");
		int ptzcontrol_x = readPro.getIntValue("RecordPlayer_ptzcontrol_x");
		int ptzcontrol_y = readPro.getIntValue("RecordPlayer_ptzcontrol_y");
		ImageView ptzcontrol = (ImageView) recordplayer
				.findViewById(R.id.recordplayer_ptzcontrol);
		ViewGroup.LayoutParams ptzcontrol_params = new AbsoluteLayout.LayoutParams(
				(int) (ptzcontrol_w * iw_bili),
				(int) (ptzcontrol_h * ih_bili), (int) (ptzcontrol_x * iw_bili),
				(int) (ptzcontrol_y * ih_bili));
		ptzcontrol.setLayoutParams(ptzcontrol_params);
		// 全屏按钮
		int fullscreen_h = readPro.getIntValue("RecordPlayer_fullscreen_h");
		int fullscreen_w = readPro.getIntValue("RecordPlayer_fullscreen_w");
		int fullscreen_x = readPro.getIntValue("RecordPlayer_fullscreen_x");
		int fullscreen_y = readPro.getIntValue("RecordPlayer_fullscreen_y");
		ImageView fullscreen = (ImageView) recordplayer
				.findViewById(R.id.recordplayer_fullscreen);
		ViewGroup.LayoutParams fullscreen_params = new AbsoluteLayout.LayoutParams(
				(int) (fullscreen_w * iw_bili),
				(int) (fullscreen_h * ih_bili), (int) (fullscreen_x * iw_bili),
				(int) (fullscreen_y * ih_bili));
		fullscreen.setLayoutParams(fullscreen_params);
		// 添加关闭、后退、播放、暂停监听事件
		close.setOnClickListener(closeNBackLsnr);
		back.setOnClickListener(closeNBackLsnr);
		pause.setOnClickListener(pauseLsnr);
		play.setOnClickListener(playLsnr);
		// 初始化解码
		testjni = new walkiesoftClassDecode();
		// The decoder is certified and then initialised, both before the thread starts, because
		// decodeframe calls testjni as soon as data arrives.
		String key = "DECODER_CERT_KEY";
		ByteBuffer keybuf = ByteBuffer.wrap(key.getBytes(), 0, key.length());
		testjni.certification(keybuf, key.length());
		testjni.initAvcodec();
		// 初始化解码完毕，开启回放视频线程
		recordPlayerThread = new PlayRecordThread(this, filePath);
		recordPlayerThread.start();
	}

	/** closeNBackLsnr
	 *  关闭和后退按钮监听事件，关闭，退出回放
	 **/
	View.OnClickListener closeNBackLsnr = new View.OnClickListener() {
		public void onClick(View v) {
			recordPlayerThread.playStopOrStart = 1;
			playGate = false;
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/** pauseLsnr
	 *  暂停按钮监听事件，暂停视频回放
	 **/
	View.OnClickListener pauseLsnr = new View.OnClickListener() {
		public void onClick(View v) {
			// Pausing sets pauseGate and swaps the visible buttons. pause and play always hide
			// each other, so only one of them shows at a time.
			pauseGate = true;
			pauseAlert.setVisibility(View.VISIBLE);
			pause.setVisibility(View.INVISIBLE);
			play.setVisibility(View.VISIBLE);
		}
	};

	/** playLsnr
	 *  播放按钮监听事件，开始视频回放
	 **/
	View.OnClickListener playLsnr = new View.OnClickListener() {
		public void onClick(View v) {
			// Resuming reverses the pause listener: it clears pauseGate, hides the alert and play,
			// and shows pause.
			pauseGate = false;
			pauseAlert.setVisibility(View.INVISIBLE);
			play.setVisibility(View.INVISIBLE);
			pause.setVisibility(View.VISIBLE);
		}
	};

	/** decodeframe
	 *  jni解码函数，用于处理接收到的视频流数据
	 *  @param nalbytes 输入数据
	 * 	@param nInBuffLen 一次接收到的数据长度
	 **/
	public void decodeframe(byte[] nalbytes, int nInBuffLen) {
		// 接收到的原始数据相关变量定义
		ByteBuffer InBuffer = ByteBuffer.allocate(nInBuffLen);
		// InBuffer wraps the caller's whole nalbytes array without copying; nInBuffLen is passed
		// separately as the number of bytes to decode.
		InBuffer = ByteBuffer.wrap(nalbytes);
		// DecodeFrame's returned buffer replaces pOutBuffer. The nOutBuffLen passed in is the
		// value left from the previous call (0 on the first call).
		pOutBuffer = testjni.DecodeFrame(InBuffer, nInBuffLen, pOutBuffer,
				nOutBuffLen);
		// onenalbytes becomes the buffer's entire backing array. nOutBuffLen is therefore the
		// array length, 230400 (320*240*3) for the initial buffer, so a message is posted whenever
		// that array is non-empty.
		onenalbytes = pOutBuffer.array();
		nOutBuffLen = onenalbytes.length;
		if (nOutBuffLen > 0)
			H.sendMessage(H.obtainMessage());
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the activity, so
	 * handleMessage runs there and can touch views even when decodeframe runs on another thread.
	 * The message carries no data; the frame is read from the shared onenalbytes field.
	 */
	private Handler H = new Handler() {
		public void handleMessage(Message msg) {
			player.invalidate();
			// Runs on the first message where the decoder reports a valid size; until then the
			// 320x240 header from the field initialiser is used.
			if (nid == 0) {
				int nwidth = testjni.getBmpWidth();
				int nheight = testjni.getBmpheight();
				if (nwidth > 0 && nheight > 0) {
					nid = 1;
					System.out.println("nwidth:" + nwidth + ",nheight:"
							+ nheight);
					// The header now matches the decoder's reported size instead of the default
					// 320x240.
					bmpHeader = new BMPImage(nwidth, nheight);
					double p = 1;
					scaleW *= p;
					scaleH *= p;
					// 图像旋转90度
					matrix = new Matrix();
					matrix.postScale(scaleW, scaleH);
					matrix.postRotate(90);
				}
			}

			// Clearing resets the position to 0, so each frame is written from the start of the
			// buffer. The 54-byte header goes first and the pixels right after it, which gives
			// BitmapFactory a complete BMP file in memory. A frame bigger than 320x240 first gets a
			// buffer of its own size.
			if (pRGBBuffer.capacity() < 54 + onenalbytes.length)
				pRGBBuffer = ByteBuffer.allocate(54 + onenalbytes.length);
			pRGBBuffer.clear();
			pRGBBuffer.put(bmpHeader.getByte());
			pRGBBuffer.put(onenalbytes);
			// With the default sizes this array is 54 + 230400 = 230454 bytes. Because the buffer
			// only ever grows, its length can exceed header plus pixels after a larger frame.
			bmpBytes = pRGBBuffer.array();
			// decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
			// then clears the view.
			bm = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);
			player.setImageBitmap(bm);
		}
	};

	/** onDestroy
	 *  重译库函数，实现关闭回放界面时，结束解码线程，传递回放结局
	 **/
	protected void onDestroy() {
		// Shutdown order: clear playGate, wait briefly, interrupt the thread, and only then free
		// the decoder that decodeframe uses.
		super.onDestroy();
		playGate = false;
		try {
			Thread.sleep(20);// 使得解码线程被阻塞于等待数据状态
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The null check covers the case where onCreate stopped before the thread was created.
		if (recordPlayerThread != null)
			recordPlayerThread.interrupt();// 结束解码线程
		// 清理解码占用空间
		if (testjni != null)
			testjni.freeAvcodec();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Cleared by every exit path and by onDestroy; never set back to true in this class.
	 */
	public boolean playGate = true;// 播放主状态控制开关
	/**
	 * Toggled only by pauseLsnr and playLsnr.
	 */
	public boolean pauseGate = false;// 暂停状态控制开关
}
