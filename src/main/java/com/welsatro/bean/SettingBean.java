/*
 * Holds the app's settings and screen metrics in one process-wide instance reached through
 * getInstance. Login, streaming, server, save-path and step values are plain fields that other
 * code sets and reads. getInfo must run with a Context before the screen fields, the two ratios or
 * getReadPro are used; until then they are zero or null. The ratios scale layout values given for
 * the 480x800 design screen to the real one.
 */
package com.welsatro.bean;

import android.content.Context;
import android.util.DisplayMetrics;

import com.welsatro.util.ReaderPropertyFile;

public class SettingBean {
	/** 布局配置文件所按的设计屏幕宽高 */
	public static final int DESIGN_WIDTH = 480;
	public static final int DESIGN_HEIGHT = 800;
	/**
	 * Created lazily by getInstance; every caller then shares this one object and its fields.
	 */
	private static SettingBean instance = null;
	private String userName;
	private String password;
	private boolean save;
	private boolean prompt;
	private int streamingType;
	private String serverAdd;
	private String prefix;
	private String imageSaveAdd;
	private int ptStepSize;
	private int zStepSize;
	private String version;
	private boolean inited;
	private int resolution;
	/**
	 * Screen size in pixels, filled by getInfo; zero before it runs.
	 */
	private int p_width;
	private int p_height;
	private double hw_bili;
	private double hh_bili;
	private ReaderPropertyFile readPro;

	private SettingBean() {
	}

	public static SettingBean getInstance() {
		if (instance == null) {
			instance = new SettingBean();
		}
		return instance;
	}

	/** 读取屏幕宽高, 算出与设计尺寸的比例, 并载入布局配置文件 */
	public void getInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		p_width = dm.widthPixels;
		p_height = dm.heightPixels;
		// Cast to double before dividing so the ratio keeps its fraction: a 720x1280 screen gives
		// hw_bili 1.5 and hh_bili 1.6, where int division would give 1 and 1.
		hw_bili = (double) p_width / DESIGN_WIDTH;
		hh_bili = (double) p_height / DESIGN_HEIGHT;
		// The properties file is loaded only on the first getInfo call; later calls reuse it, and
		// getReadPro returns null until then.
		if (readPro == null) {
			readPro = new ReaderPropertyFile();
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isSave() {
		return save;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	public boolean isPrompt() {
		return prompt;
	}

	public void setPrompt(boolean prompt) {
		this.prompt = prompt;
	}

	public int getStreamingType() {
		return streamingType;
	}

	public void setStreamingType(int streamingType) {
		this.streamingType = streamingType;
	}

	public String getServerAdd() {
		return serverAdd;
	}

	public void setServerAdd(String serverAdd) {
		this.serverAdd = serverAdd;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getImageSaveAdd() {
		return imageSaveAdd;
	}

	public void setImageSaveAdd(String imageSaveAdd) {
		this.imageSaveAdd = imageSaveAdd;
	}

	public int getPtStepSize() {
		return ptStepSize;
	}

	public void setPtStepSize(int ptStepSize) {
		this.ptStepSize = ptStepSize;
	}

	public int getZStepSize() {
		return zStepSize;
	}

	public void setZStepSize(int zStepSize) {
		this.zStepSize = zStepSize;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getP_width() {
		return p_width;
	}

	public int getP_height() {
		return p_height;
	}

	public double getHw_bili() {
		return hw_bili;
	}

	public double getHh_bili() {
		return hh_bili;
	}

	public ReaderPropertyFile getReadPro() {
		return readPro;
	}
}
