/*
 * Saves and loads app settings in the private "megaproperties" SharedPreferences file, with each
 * SettingBean field stored under a key of the same name. setProperties writes every field and
 * marks inited as true. getProperties fills the bean from SettingBean.getInstance with the stored
 * values, or with defaults for keys that are missing.
 */
package com.welsatro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsatro.bean.SettingBean;

public class PropertyUtil {
	public static final String PREFS_NAME = "megaproperties";
	public void setProperties(Context context,SettingBean settingBean){
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		// inited is written only here, so getProperties reports false until the settings have been
		// saved once.
		editor.putBoolean("inited", true);
		editor.putString("userName", settingBean.getUserName());
		editor.putString("password", settingBean.getPassword());
		editor.putBoolean("isSave", settingBean.isSave());
		editor.putBoolean("isPrompt", settingBean.isPrompt());
		editor.putInt("streamingType", settingBean.getStreamingType());
		editor.putString("serverAdd", settingBean.getServerAdd());
		editor.putString("prefix", settingBean.getPrefix());
		editor.putString("imageSaveAdd", settingBean.getImageSaveAdd());
		editor.putInt("ptStepSize", settingBean.getPtStepSize());
		editor.putInt("zStepSize", settingBean.getZStepSize());
		editor.putString("version", settingBean.getVersion());
	    // commit writes to storage synchronously before returning.
	    editor.commit();
	}
	public SettingBean getProperties(Context context){
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // The bean from getInstance is changed in place and returned; no new bean is built.
	    SettingBean settingBean = SettingBean.getInstance();
		// Each default applies only when its key has never been stored.
		settingBean.setImageSaveAdd(settings.getString("imageSaveAdd", "/sdcard/megaeye"));
		settingBean.setInited(settings.getBoolean("inited", false));
		settingBean.setPtStepSize(settings.getInt("ptStepSize", 2));
		settingBean.setSave(settings.getBoolean("isSave", true));
		settingBean.setPrompt(settings.getBoolean("isPrompt", false));
		settingBean.setStreamingType(settings.getInt("streamingType", 2));
		settingBean.setZStepSize(settings.getInt("zStepSize", 2));
		settingBean.setServerAdd(settings.getString("serverAdd", "http://203.0.113.10/MSP/LoginPortal.do"));
		settingBean.setUserName(settings.getString("userName", "demouser"));
		settingBean.setPassword(settings.getString("password", "YOUR_PASSWORD"));
		settingBean.setPrefix(settings.getString("prefix", "654321"));
		settingBean.setVersion(settings.getString("version", "03_AD_RANDOM_V1.05.019"));
	    return settingBean;
	}
}
