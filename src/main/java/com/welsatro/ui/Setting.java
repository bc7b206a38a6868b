/*
 * Builds a settings screen entirely in code and lets the user edit a server address, an access
 * prefix, a capture save path and two step sizes from 1 to 10. The Save handler writes these into
 * the shared SettingBean and persists them through PropertyUtil. onCreate creates every view and
 * places it with pixel values read from the property reader under keys named
 * Setting_<view>_<x|y|w|h>, each multiplied by the horizontal or vertical ratio. The first
 * onResume then loads a name=URL list from a file into the spinner and fills the views from
 * SettingBean; the path changes only through FilePathBrowser, and the step sizes only through ten
 * hit areas per bar. Leaving compares the network type recorded before the system APN settings
 * were opened with the current one, shows a notice when both are known and differ, and otherwise
 * finishes at once with result code 10 and the starting Intent.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welsatro.bean.CityServerInfo;
import com.welsatro.bean.SettingBean;
import com.welsatro.util.PropertyUtil;
import com.welsatro.util.ReaderPropertyFile;
import com.welsatro.util.SystemInfUtil;
import com.welsatro.util.ViewConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * There is no layout resource: every child of relativeLayout is placed only through its margins,
 * so where anything appears depends solely on the property values and the two ratios.
 */
public class Setting extends Activity{
    
    /**
	 * 创建视图对象
	 */
	public RelativeLayout relativeLayout;
	public ImageView title;
	/**
	 * Static labels; their text is set once in onCreate and never changes afterwards.
	 */
	private TextView spinner_text,pttxt,ztxt,netmanager,add_text,imageaddtxt,accountareatxt;
	private Spinner serverAdd;
	private EditText serverAddText, prefix,imagePath;
	private TextView ptBarNum, zBarNum;
	private ImageButton ptbar, zbar;
	/**
	 * Ten transparent hit areas laid over the pan/tilt bar image; button N stands for step size N,
	 * and only the one matching the current value gets the highlight drawable.
	 */
	private ImageButton ptBtnCV1, ptBtnCV2, ptBtnCV3, ptBtnCV4, ptBtnCV5,ptBtnCV6,ptBtnCV7,ptBtnCV8,ptBtnCV9,ptBtnCV10;
	/**
	 * The same scheme for the zoom bar, with its own ten hit areas and its own size keys.
	 */
	private ImageButton zBtnCV1, zBtnCV2, zBtnCV3, zBtnCV4, zBtnCV5,zBtnCV6,zBtnCV7,zBtnCV8,zBtnCV9,zBtnCV10;
	private Button wapRadio;
	/**
	 * Plain text views used as buttons: set runs the save handler, while back and close share
	 * backListener and leave without writing anything to SettingBean.
	 */
	private TextView close,back, set;
	public ImageView buttom;
	private ImageButton filePathBrowser;
	/**
	 * 创建数据对象
	 */
	private SettingBean settingBean; 
	/**
	 * Filled by onCityServersInit on the first resume; onGetCityInfo and the spinner listener
	 * iterate it, so it must be non-null before either runs.
	 */
	private List<CityServerInfo> cityServers; 
	CityServerInfo cityServer = new CityServerInfo(); 
	/**
	 * Index of the selected spinner row; row 0 is treated as the manual-entry row by the spinner
	 * listener.
	 */
	private int pos;
	/**
	 * Input box of the manual-entry dialog, recreated each time that dialog is built and read by
	 * its OK handler.
	 */
	private EditText editText;
	private BufferedReader bufferedReader;
	
	
	/**
	 * Set to true when the network button is pressed and reset to false when the first resume
	 * fills the form.
	 */
	private boolean isModifiedAPN;
	/**
	 * Working copy of the capture path: loaded from SettingBean at the end of onCreate, replaced
	 * by the chooser's result or a fallback, and shown in imagePath on resume; it reaches
	 * SettingBean only through that field when Save is pressed.
	 */
	private String tempImagePath="/";
	/**
	 * Horizontal (hw_bili) and vertical (hh_bili) ratios taken from SettingBean; raw property
	 * values are multiplied by them, e.g. an x of 100 with hw_bili 1.5 gives a 150-pixel left
	 * margin.
	 */
	private double hw_bili = 0; 
	private double hh_bili = 0;
	
	/**
	 * Device model string, compared in the path fallback to pick a different default directory.
	 */
	String model = Build.MODEL;		
    /**
     * Counts spinner selections and starts at -1, so a selection of row 0 that arrives before any
     * row above 0 has been chosen opens no manual-entry dialog.
     */
    int current=-1;
	/**
	 * 网络模式设置
	 */
	private int fapnType=0,lapnType=0;
	/**
	 * The Intent that started this screen; it is handed back unchanged with result code 10 on
	 * every exit path.
	 */
	private Intent intent;
	/**
	 * Id of the managed dialog that reports a network change, used by showDialog, onCreateDialog
	 * and removeDialog.
	 */
	private final int APNCHANGE=0;
	
	/**
	 * Reads the SIM line number from TelephonyManager and logs it before returning it; the value
	 * may be null, which the log prints as "null ".
	 */
	public String getLocalNumber() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm.getLine1Number();
        Log.e("PHOTO_NUMBER ", number+" ");
        return number;
    }
	/**
	 * Walks every interface and each of its addresses in enumeration order and returns the text
	 * form of the first non-loopback one, which may be IPv6; returns null when none exists or
	 * listing the interfaces throws SocketException.
	 */
	public String getLocalIpAddress() {
		
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface)en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                    	 String ip = inetAddress.getHostAddress();
                    	 
                    	 if(ip!=null){
                    		 return ip;
                    	 }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Refreshes fapnType, where both type fields use 0 for not yet known, 1 for an address
	 * starting with "10.", 2 for any other address and 3 for Wi-Fi. It returns false when there is
	 * no active network or background data is off; on Wi-Fi it sets fapnType to 3 even before
	 * checking the connection; mobile counts only when not roaming; any other type returns false.
	 */
	public boolean fhasInternet(Activity activity) {
		boolean flag = false;
		ConnectivityManager mConnectivity = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    	TelephonyManager mTelephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	NetworkInfo info = mConnectivity.getActiveNetworkInfo();
    	if (info == null || !mConnectivity.getBackgroundDataSetting()) {
    		flag = false;
    	} else {
    		int netType = info.getType();
    		info.getSubtype();
    		if (netType == ConnectivityManager.TYPE_WIFI) {
    			fapnType=3;
    			flag = info.isConnected();
    		} 
    		if(netType == ConnectivityManager.TYPE_MOBILE&&!mTelephony.isNetworkRoaming())
    		{
    			flag = info.isConnected();
    		}
    	}
    	return flag;
      
	}
	/**
	 * Same test as fhasInternet but without the background-data check, and it writes lapnType
	 * instead of fapnType.
	 */
	public boolean lhasInternet(Activity activity) {
		boolean flag = false;
		ConnectivityManager mConnectivity = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    	TelephonyManager mTelephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	NetworkInfo info = mConnectivity.getActiveNetworkInfo();
    	if (info == null ) {
    		flag = false;
    	} else {
    		int netType = info.getType();
    		info.getSubtype();
    		
    		if (netType == ConnectivityManager.TYPE_WIFI) {
    			lapnType=3;
    			flag = info.isConnected();
    		} 
    		if(netType == ConnectivityManager.TYPE_MOBILE&&!mTelephony.isNetworkRoaming())
    		{
    			flag = info.isConnected();
    			
    		}	
    	      
    	      
    	}
    	return flag;
	}
	
	/**
	 * Handles the back key itself and always returns true for it, so the default back behaviour
	 * never runs; every other key falls through to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// lhasInternet may set lapnType to 3, but the address test below replaces it whenever
			// a non-loopback address is found.
			boolean isConnectioned= lhasInternet(this);
			// When no network is connected, lapnType keeps its last value and back leaves at once.
			if(isConnectioned){
				String ip=getLocalIpAddress();
				
				if(ip!=null&&ip.indexOf("10.")==0){
					lapnType=1;
				}else if(ip!=null){
					lapnType=2;
				}
			
			}
			if(lapnType==2||lapnType!=3){	
			
			}
			if(isConnectioned){
				
				// The notice is shown only when a type was recorded before opening the APN
				// settings and it differs from the current one, e.g. fapnType 1 and lapnType 2;
				// the screen then stays open until OK is pressed in the dialog.
				if(fapnType!=lapnType&&fapnType!=0){
					showDialog(APNCHANGE);
				}else{
					if(fapnType==lapnType){
						this.setResult(10, intent);
						this.finish();
			            return true;
					}else{
						if(fapnType==0){
							this.setResult(10, intent);
							this.finish();
				            return true;
						}
					}

				}
			}else{
				this.setResult(10, intent);
				this.finish();
			}
			return true;
        }
        // Other keys, volume among them, get the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }
    
	
    /**
     * Builds the network-change notice for APNCHANGE, whose OK sets result 10 and finishes; it is
     * cancelable, so dismissing it without OK leaves the screen open, and any other id yields
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg=null;
        AlertDialog.Builder builder = null;
        switch (id) {
    	case APNCHANGE:
            builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle("网络提示");
            builder.setMessage("您好,手机网络已经切换成功!");
            builder.setPositiveButton("确认", 
    				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							Setting.this.setResult(10, intent);
							Setting.this.finish();
				           
						}
					});
            
    	break;
    	}
    	
        dlg = builder != null ? builder.create() : null;
        return dlg;
    }
    /**
     * Nothing is refreshed before the notice is shown again, because its text is fixed.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
    	case APNCHANGE:
    	break;
    	}
    }
	
    /**
     * Builds every view in code, in the order they are added, and registers only the spinner and
     * network listeners here; stored values and the remaining listeners are applied in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);        
    	  	
    	// 创建相对布局管理器    	
    	this.relativeLayout = new RelativeLayout(this);
    	// 为Activity布局添加背景图片
    	this.relativeLayout.setBackgroundResource(R.drawable.settingbg);
        this.setContentView(this.relativeLayout);    
        
      //获取配置对象实例
    	settingBean = SettingBean.getInstance();
    	// getInfo runs before the ratios and the property reader are taken from the bean below.
    	settingBean.getInfo(this);
    	hh_bili = settingBean.getHh_bili();
    	hw_bili = settingBean.getHw_bili();
    	
    	intent=getIntent();
    	//标题图片
	    this.title = new ImageView(this);
	    title.setBackgroundResource(R.drawable.title);
	    
	    this.close = new TextView(this);		
		this.buttom = new ImageView(this);
		this.buttom.setBackgroundResource(R.drawable.bottom);
		close.setText("OK");
		close.setTextSize(20);
		// 将控件加入相对布局
		this.relativeLayout.addView(title);
		this.relativeLayout.addView(close);
		this.relativeLayout.addView(buttom);
		
		// Source of every position and size on this screen, looked up by keys of the form
		// Setting_<view>_<x|y|w|h>.
		ReaderPropertyFile readPro =settingBean.getReadPro();
		
		//标题控件定位
		int title_h =readPro.getIntValue("Setting_title_h");
	    int title_w =readPro.getIntValue("Setting_title_w");
	    // Height is scaled by hh_bili and width by hw_bili; zero margins leave the title at the
	    // top-left corner.
	    onSetHeightAndWidth(title, relativeLayout, title_h *hh_bili, title_w *hw_bili);
	    onSetMargins(title, relativeLayout, 0, 0,0,0);
	    //关闭控件定位
	    int close_x =readPro.getIntValue("Setting_close_x");
	    int close_y =readPro.getIntValue("Setting_close_y");
	  	// The cast in onSetMargins truncates, e.g. close_x 401 with hw_bili 0.5 gives a 200-pixel
	  	// left margin.
	  	onSetMargins(close, relativeLayout,close_x *hw_bili, close_y *hh_bili, 0, 0);	
	  			
		//底部图片定位
	    int buttom_h =readPro.getIntValue("Setting_buttom_h");
	    int buttom_w =readPro.getIntValue("Setting_buttom_w");
	    int buttom_y =readPro.getIntValue("Setting_buttom_y");
	    onSetHeightAndWidth(buttom, relativeLayout, buttom_h *hh_bili, buttom_w *hw_bili);
	    // Only the top margin is set, so the bottom image sits at the left edge at its scaled y.
	    onSetMargins(buttom, relativeLayout, 0, buttom_y *hh_bili,0,0);
		
		//文本标签
		spinner_text=new TextView(this);
		spinner_text.setText("业务所在省、市");
		this.relativeLayout.addView(spinner_text);
		int spinner_text_x=readPro.getIntValue("Setting_spinner_text_x");
		int spinner_text_y=readPro.getIntValue("Setting_spinner_text_y");
		// WRAP_CONTENT is passed through unscaled.
		onSetHeightAndWidth(spinner_text, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(spinner_text, relativeLayout,spinner_text_x*hw_bili, spinner_text_y*hh_bili,0,0);
		
		
		add_text=new TextView(this);
		add_text.setText("全球眼门户服务器地址");
		this.relativeLayout.addView(add_text);
		int add_text_x=readPro.getIntValue("Setting_add_text_x");
		int add_text_y=readPro.getIntValue("Setting_add_text_y");
		onSetHeightAndWidth(add_text, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(add_text, relativeLayout,add_text_x*hw_bili, add_text_y*hh_bili,0,0);
		
		accountareatxt=new TextView(this);
		accountareatxt.setText("客户域");
		this.relativeLayout.addView(accountareatxt);
		int accountareatxt_x=readPro.getIntValue("Setting_accountareatxt_x");
		int accountareatxt_y=readPro.getIntValue("Setting_accountareatxt_y");
		onSetHeightAndWidth(accountareatxt, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(accountareatxt, relativeLayout,accountareatxt_x*hw_bili, accountareatxt_y*hh_bili,0,0);
				
		netmanager=new TextView(this);
		netmanager.setText("网络选择");
		this.relativeLayout.addView(netmanager);
		int netmanager_x=readPro.getIntValue("Setting_netmanager_x");
		int netmanager_y=readPro.getIntValue("Setting_netmanager_y");
		onSetHeightAndWidth(netmanager, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(netmanager, relativeLayout,netmanager_x*hw_bili, netmanager_y*hh_bili,0,0);
		
		imageaddtxt=new TextView(this);
		imageaddtxt.setText("抓图录像保存地址");
		this.relativeLayout.addView(imageaddtxt);
		int imageaddtxt_x=readPro.getIntValue("Setting_imageaddtxt_x");
		int imageaddtxt_y=readPro.getIntValue("Setting_imageaddtxt_y");
		onSetHeightAndWidth(imageaddtxt, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(imageaddtxt, relativeLayout,imageaddtxt_x*hw_bili, imageaddtxt_y*hh_bili,0,0);
		
		pttxt=new TextView(this);
		pttxt.setText("云台控制步长");
		this.relativeLayout.addView(pttxt);
		int pttxt_x=readPro.getIntValue("Setting_pttxt_x");
		int pttxt_y=readPro.getIntValue("Setting_pttxt_y");
		onSetHeightAndWidth(pttxt, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(pttxt, relativeLayout,pttxt_x*hw_bili, pttxt_y*hh_bili,0,0);
		
		ztxt=new TextView(this);
		ztxt.setText("镜头控制步长");
		this.relativeLayout.addView(ztxt);
		int ztxt_x=readPro.getIntValue("Setting_ztxt_x");
		int ztxt_y=readPro.getIntValue("Setting_ztxt_y");
		onSetHeightAndWidth(ztxt, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(ztxt, relativeLayout,ztxt_x*hw_bili, ztxt_y*hh_bili,0,0);
				
		// 创建相应组件对象
		serverAddText = new EditText(this);
		serverAddText.setSingleLine();
		serverAdd = new Spinner(this);
		prefix = new EditText(this);
		prefix.setSingleLine();
		imagePath = new EditText(this);
		imagePath.setSingleLine();
		
		filePathBrowser = new ImageButton(this);
		filePathBrowser.setBackgroundResource(R.drawable.settingfilebrowserclick);
		
		
		relativeLayout.addView(prefix);
		relativeLayout.addView(imagePath);
		relativeLayout.addView(filePathBrowser);
		relativeLayout.addView(serverAdd);
		relativeLayout.addView(serverAddText);
		
		
		//服务器地址设置
		int serverAddText_w = readPro.getIntValue("Setting_serverAddText_w");
		int serverAddText_x =readPro.getIntValue("Setting_serverAddText_x");
		int serverAddText_y =readPro.getIntValue("Setting_serverAddText_y");	
		serverAddText.setTextSize(15);
		// Height stays WRAP_CONTENT while the width is scaled; the same pattern is used for the
		// spinner, the prefix field, the browse button and the network button.
		onSetHeightAndWidth(serverAddText, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT,serverAddText_w * hw_bili);
		onSetMargins(serverAddText, relativeLayout, serverAddText_x *hw_bili, serverAddText_y *hh_bili,0, 0);
		
		//服务器下拉框设置
		int serverAdd_w = readPro.getIntValue("Setting_serverAdd_w");
		int serverAdd_x =readPro.getIntValue("Setting_serverAdd_x");
		int serverAdd_y =readPro.getIntValue("Setting_serverAdd_y");	
		onSetHeightAndWidth(serverAdd, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT,serverAdd_w * hw_bili);
		onSetMargins(serverAdd, relativeLayout, serverAdd_x *hw_bili, serverAdd_y *hh_bili,0, 0);		
		
		//访问前缀码设置
		int prefix_w = readPro.getIntValue("Setting_prefix_w");
		int prefix_x =readPro.getIntValue("Setting_prefix_x");
		int prefix_y =readPro.getIntValue("Setting_prefix_y");	
		onSetHeightAndWidth(prefix, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT,prefix_w * hw_bili);
		onSetMargins(prefix, relativeLayout, prefix_x *hw_bili, prefix_y *hh_bili,0, 0);
		
		//抓图保存地址设置
		int imagePath_w = readPro.getIntValue("Setting_imagePath_w");
		int imagePath_h = readPro.getIntValue("Setting_imagePath_h");
		int imagePath_x =readPro.getIntValue("Setting_imagePath_x");
		int imagePath_y =readPro.getIntValue("Setting_imagePath_y");	
		// The path field is the only input field whose height also comes from the properties.
		onSetHeightAndWidth(imagePath, relativeLayout,imagePath_h*hh_bili,imagePath_w * hw_bili);
		onSetMargins(imagePath, relativeLayout, imagePath_x *hw_bili, imagePath_y *hh_bili,0, 0);
		
		//文件浏览控件设置
		int filePathBrowser_w = readPro.getIntValue("Setting_filePathBrowser_w");
		int filePathBrowser_x =readPro.getIntValue("Setting_filePathBrowser_x");
		int filePathBrowser_y =readPro.getIntValue("Setting_filePathBrowser_y");	
		onSetHeightAndWidth(filePathBrowser, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT,filePathBrowser_w * hw_bili);
		onSetMargins(filePathBrowser, relativeLayout, filePathBrowser_x *hw_bili, filePathBrowser_y *hh_bili,0, 0);
		
		//设置服务器地址Spinner组件的OnItemSelectedListener监听
		serverAdd.setOnItemSelectedListener(serverAddListner);		
		
		
		// Save and Back are text views, placed like the labels with WRAP_CONTENT size and scaled
		// margins.
		set = new TextView(this);
		back = new TextView(this);		
		set.setText("保存");
		set.setTextSize(20);
		back.setText("返回");
		back.setTextSize(20);

		// 将保存和返回按钮加入相对布局
		this.relativeLayout.addView(set);
		this.relativeLayout.addView(back);
		
		//保存按钮定位
		int set_x =readPro.getIntValue("Setting_set_x");
		int set_y =readPro.getIntValue("Setting_set_y");	  
		onSetHeightAndWidth(set, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(set, relativeLayout, set_x*hw_bili,set_y*hh_bili,0, 0);
						
		//返回按钮定位
		int back_x =readPro.getIntValue("Setting_back_x");
		int back_y =readPro.getIntValue("Setting_back_y");	   
		onSetHeightAndWidth(back, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		onSetMargins(back, relativeLayout, back_x*hw_bili, back_y*hh_bili,0, 0);
		
		//网络设置按钮
		wapRadio = new Button(this);
		wapRadio.setText("网络选择");
		relativeLayout.addView(wapRadio);
		
		// Pressing this button records the current network type and opens the system APN settings.
		wapRadio.setOnClickListener(netManagerListner);
        
	    //网络设置按钮定位
		int wapRadio_x =readPro.getIntValue("Setting_wapRadio_x");
		int wapRadio_y =readPro.getIntValue("Setting_wapRadio_y");
		int wapRadio_w =readPro.getIntValue("Setting_wapRadio_w");
		onSetHeightAndWidth(wapRadio, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT,wapRadio_w * hw_bili);
		onSetMargins(wapRadio, relativeLayout, wapRadio_x*hw_bili, wapRadio_y*hh_bili,0, 0);	
		//云台长度参数设置
		int ptbar_h = readPro.getIntValue("Setting_ptbar_h");
		int ptbar_w = readPro.getIntValue("Setting_ptbar_w");
		int ptbar_x = readPro.getIntValue("Setting_ptbar_x");
		int ptbar_y = readPro.getIntValue("Setting_ptbar_y");
		ptbar = new ImageButton(this);
		ptbar.setBackgroundResource(R.drawable.settingptzbar);
        relativeLayout.addView(ptbar);
        // Background image of the pan/tilt bar; the ten hit areas below are positioned over it.
        onSetHeightAndWidth(ptbar, relativeLayout, ptbar_h * hh_bili,ptbar_w * hw_bili);
        onSetMargins(ptbar, relativeLayout,ptbar_x * hw_bili, ptbar_y * hh_bili,0, 0);
		
		//镜头长度参数设置
        int zbar_h = readPro.getIntValue("Setting_zbar_h");
		int zbar_w = readPro.getIntValue("Setting_zbar_w");
		int zbar_x = readPro.getIntValue("Setting_zbar_x");
		int zbar_y = readPro.getIntValue("Setting_zbar_y");
		zbar = new ImageButton(this);
		zbar.setBackgroundResource(R.drawable.settingptzbar);
		relativeLayout.addView(zbar);
        onSetHeightAndWidth(zbar, relativeLayout, zbar_h * hh_bili,zbar_w * hw_bili);
        onSetMargins(zbar, relativeLayout, zbar_x * hw_bili, zbar_y * hh_bili,0, 0);
        
      //云台步长按钮定位
        ptBtnCV1 = new ImageButton(this);
        ptBtnCV1.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV1);  	
	    int ptBtnCV1_h =readPro.getIntValue("Setting_ptBtnCV1_h");
        int ptBtnCV1_w =readPro.getIntValue("Setting_ptBtnCV1_w");
        int ptBtnCV1_x =readPro.getIntValue("Setting_ptBtnCV1_x");
        int ptBtnCV1_y =readPro.getIntValue("Setting_ptBtnCV1_y");
        // All ten pan/tilt hit areas share the size read from the CV1 keys; only their x and y
        // come from per-button keys.
        onSetHeightAndWidth(ptBtnCV1, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);
        onSetMargins(ptBtnCV1, relativeLayout, ptBtnCV1_x *hw_bili, ptBtnCV1_y *hh_bili, 0, 0);
        ptBtnCV2 = new ImageButton(this);
        ptBtnCV2.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV2);
        int ptBtnCV2_x =readPro.getIntValue("Setting_ptBtnCV2_x");
        int ptBtnCV2_y =readPro.getIntValue("Setting_ptBtnCV2_y");
        onSetHeightAndWidth(ptBtnCV2, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);
        onSetMargins(ptBtnCV2, relativeLayout, ptBtnCV2_x *hw_bili, ptBtnCV2_y *hh_bili, 0, 0);
        ptBtnCV3 = new ImageButton(this);
        ptBtnCV3.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV3);
        int ptBtnCV3_x =readPro.getIntValue("Setting_ptBtnCV3_x");
        int ptBtnCV3_y =readPro.getIntValue("Setting_ptBtnCV3_y");
        onSetHeightAndWidth(ptBtnCV3, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);
        onSetMargins(ptBtnCV3, relativeLayout, ptBtnCV3_x * hw_bili, ptBtnCV3_y *hh_bili, 0, 0);
        ptBtnCV4 = new ImageButton(this);
        ptBtnCV4.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV4);
        int ptBtnCV4_x =readPro.getIntValue("Setting_ptBtnCV4_x");
        int ptBtnCV4_y =readPro.getIntValue("Setting_ptBtnCV4_y");
        onSetHeightAndWidth(ptBtnCV4, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);	
        onSetMargins(ptBtnCV4, relativeLayout, ptBtnCV4_x * hw_bili, ptBtnCV4_y * hh_bili, 0, 0);
        ptBtnCV5= new ImageButton(this);
        ptBtnCV5.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV5);	
        int ptBtnCV5_x =readPro.getIntValue("Setting_ptBtnCV5_x");
        int ptBtnCV5_y =readPro.getIntValue("Setting_ptBtnCV5_y");
        onSetHeightAndWidth(ptBtnCV5, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);		        
        onSetMargins(ptBtnCV5, relativeLayout, ptBtnCV5_x *hw_bili, ptBtnCV5_y *hh_bili, 0, 0);
        ptBtnCV6 = new ImageButton(this);
        ptBtnCV6.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV6);  	
        int ptBtnCV6_x =readPro.getIntValue("Setting_ptBtnCV6_x");
        int ptBtnCV6_y =readPro.getIntValue("Setting_ptBtnCV6_y");
        onSetHeightAndWidth(ptBtnCV6, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);		        
        onSetMargins(ptBtnCV6, relativeLayout, ptBtnCV6_x * hw_bili,ptBtnCV6_y *hh_bili, 0, 0);
        ptBtnCV7 = new ImageButton(this);
        ptBtnCV7.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV7);  	
        int ptBtnCV7_x =readPro.getIntValue("Setting_ptBtnCV7_x");
        int ptBtnCV7_y =readPro.getIntValue("Setting_ptBtnCV7_y");
        onSetHeightAndWidth(ptBtnCV7, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);		        
        onSetMargins(ptBtnCV7, relativeLayout,ptBtnCV7_x *hw_bili,ptBtnCV7_y *hh_bili, 0, 0);
        ptBtnCV8 = new ImageButton(this);
        ptBtnCV8.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV8);
        int ptBtnCV8_x =readPro.getIntValue("Setting_ptBtnCV8_x");
        int ptBtnCV8_y =readPro.getIntValue("Setting_ptBtnCV8_y");
        onSetHeightAndWidth(ptBtnCV8, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);       
        onSetMargins(ptBtnCV8, relativeLayout, ptBtnCV8_x *hw_bili,ptBtnCV8_y *hh_bili, 0, 0);       
        ptBtnCV9= new ImageButton(this);
        ptBtnCV9.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV9);	
        int ptBtnCV9_x =readPro.getIntValue("Setting_ptBtnCV9_x");
        int ptBtnCV9_y =readPro.getIntValue("Setting_ptBtnCV9_y");
        onSetHeightAndWidth(ptBtnCV9, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);        
        onSetMargins(ptBtnCV9, relativeLayout, ptBtnCV9_x *hw_bili,ptBtnCV9_y * hh_bili, 0, 0);       
        ptBtnCV10= new ImageButton(this);
        ptBtnCV10.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(ptBtnCV10);
        int ptBtnCV10_x =readPro.getIntValue("Setting_ptBtnCV10_x");
        int ptBtnCV10_y =readPro.getIntValue("Setting_ptBtnCV10_y");
        onSetHeightAndWidth(ptBtnCV10, relativeLayout, ptBtnCV1_h *hh_bili, ptBtnCV1_w * hw_bili);		         
        onSetMargins(ptBtnCV10, relativeLayout, ptBtnCV10_x * hw_bili, ptBtnCV10_y *hh_bili, 0, 0);
     //镜头步长按钮定位
        zBtnCV1= new ImageButton(this);
        zBtnCV1.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV1);
        int zBtnCV1_h =readPro.getIntValue("Setting_zBtnCV1_h");
        int zBtnCV1_w =readPro.getIntValue("Setting_zBtnCV1_w");
        int zBtnCV1_x =readPro.getIntValue("Setting_zBtnCV1_x");
        int zBtnCV1_y =readPro.getIntValue("Setting_zBtnCV1_y");
        // The zoom hit areas likewise all take their size from the zBtnCV1 keys.
        onSetHeightAndWidth(zBtnCV1, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);
        onSetMargins(zBtnCV1, relativeLayout, zBtnCV1_x *hw_bili, zBtnCV1_y *hh_bili,0, 0);
        zBtnCV2= new ImageButton(this);
        zBtnCV2.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV2);
        int zBtnCV2_x =readPro.getIntValue("Setting_zBtnCV2_x");
        int zBtnCV2_y =readPro.getIntValue("Setting_zBtnCV2_y");
        onSetHeightAndWidth(zBtnCV2, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);	
        onSetMargins(zBtnCV2, relativeLayout,zBtnCV2_x *hw_bili, zBtnCV2_y *hh_bili,0, 0);
        zBtnCV3= new ImageButton(this);
        zBtnCV3.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV3);
        int zBtnCV3_x =readPro.getIntValue("Setting_zBtnCV3_x");
        int zBtnCV3_y =readPro.getIntValue("Setting_zBtnCV3_y");
        onSetHeightAndWidth(zBtnCV3, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);		
        onSetMargins(zBtnCV3, relativeLayout, zBtnCV3_x *hw_bili, zBtnCV3_y *hh_bili,0, 0);
        zBtnCV4= new ImageButton(this);
        zBtnCV4.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV4);
        int zBtnCV4_x =readPro.getIntValue("Setting_zBtnCV4_x");
        int zBtnCV4_y =readPro.getIntValue("Setting_zBtnCV4_y");
        onSetHeightAndWidth(zBtnCV4, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);		
        onSetMargins(zBtnCV4, relativeLayout, zBtnCV4_x *hw_bili, zBtnCV4_y *hh_bili,0,0);
        zBtnCV5= new ImageButton(this);
        zBtnCV5.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV5);	
        int zBtnCV5_x =readPro.getIntValue("Setting_zBtnCV5_x");
        int zBtnCV5_y =readPro.getIntValue("Setting_zBtnCV5_y");
        onSetHeightAndWidth(zBtnCV5, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);		
        onSetMargins(zBtnCV5, relativeLayout,zBtnCV5_x *hw_bili, zBtnCV5_y *hh_bili,0, 0);
        zBtnCV6= new ImageButton(this);
        zBtnCV6.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV6);
        int zBtnCV6_x =readPro.getIntValue("Setting_zBtnCV6_x");
        int zBtnCV6_y =readPro.getIntValue("Setting_zBtnCV6_y");
        onSetHeightAndWidth(zBtnCV6, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);		        
        onSetMargins(zBtnCV6, relativeLayout,zBtnCV6_x *hw_bili, zBtnCV6_y *hh_bili,0, 0);
        zBtnCV7= new ImageButton(this);
        zBtnCV7.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV7);
        int zBtnCV7_x =readPro.getIntValue("Setting_zBtnCV7_x");
        int zBtnCV7_y =readPro.getIntValue("Setting_zBtnCV7_y");
        onSetHeightAndWidth(zBtnCV7, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);		        
        onSetMargins(zBtnCV7, relativeLayout,zBtnCV7_x *hw_bili, zBtnCV7_y *hh_bili,0,0);
        zBtnCV8= new ImageButton(this);
        zBtnCV8.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV8);	
        int zBtnCV8_x =readPro.getIntValue("Setting_zBtnCV8_x");
        int zBtnCV8_y =readPro.getIntValue("Setting_zBtnCV8_y");
        onSetHeightAndWidth(zBtnCV8, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);        
        onSetMargins(zBtnCV8, relativeLayout,zBtnCV8_x * hw_bili,zBtnCV8_y *hh_bili,0,0);
        zBtnCV9= new ImageButton(this);
        zBtnCV9.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV9);
        int zBtnCV9_x =readPro.getIntValue("Setting_zBtnCV9_x");
        int zBtnCV9_y =readPro.getIntValue("Setting_zBtnCV9_y");
        onSetHeightAndWidth(zBtnCV9, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);		        
        onSetMargins(zBtnCV9, relativeLayout,zBtnCV9_x *hw_bili, zBtnCV9_y *hh_bili,0,0);
        zBtnCV10= new ImageButton(this);
        zBtnCV10.setBackgroundResource(R.drawable.settinginvisible);
        relativeLayout.addView(zBtnCV10);
        int zBtnCV10_x =readPro.getIntValue("Setting_zBtnCV10_x");
        int zBtnCV10_y =readPro.getIntValue("Setting_zBtnCV10_y");
        onSetHeightAndWidth(zBtnCV10, relativeLayout,zBtnCV1_h *hh_bili, zBtnCV1_w * hw_bili);		        
        onSetMargins(zBtnCV10, relativeLayout,zBtnCV10_x *hw_bili,zBtnCV10_y * hh_bili,0, 0);
        
        // Holds the current pan/tilt step size as text; Save reads it with Integer.parseInt, so it
        // must always contain a whole number.
        ptBarNum = new TextView(this);
        ptBarNum.setTextSize(20);
        int ptBarNum_x =readPro.getIntValue("Setting_ptBarNum_x");
        int ptBarNum_y =readPro.getIntValue("Setting_ptBarNum_y");
        relativeLayout.addView(ptBarNum);
        onSetHeightAndWidth(ptBarNum, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	  	onSetMargins(ptBarNum, relativeLayout,ptBarNum_x *hw_bili, ptBarNum_y *hh_bili,0, 0);
        
        zBarNum = new TextView(this);
        zBarNum.setTextSize(20);
        int zBarNum_x =readPro.getIntValue("Setting_zBarNum_x");
        int zBarNum_y =readPro.getIntValue("Setting_zBarNum_y");
        relativeLayout.addView(zBarNum);
        onSetHeightAndWidth(zBarNum, relativeLayout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        onSetMargins(zBarNum, relativeLayout,zBarNum_x * hw_bili, zBarNum_y *hh_bili,0, 0); 
        
        
        // On a new instance pos still holds its default 0 here, because only onResume and the
        // spinner listener assign it, so current keeps -1.
        if(pos!=0)
		{
			current++;
		}
		// The path is read from SettingBean once per instance; later resumes show tempImagePath,
		// not the stored value.
		tempImagePath=settingBean.getImageSaveAdd();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The stored values are loaded when the screen opens, while the list has no adapter yet. A
    	// later resume, back from the path chooser or the network settings, keeps the unsaved edits
    	// and shows only the path, which the chooser may have changed.
    	if (serverAdd.getAdapter() != null) {
    		// A value set by the chooser through onActivityResult is already in tempImagePath when
    		// this runs.
    		imagePath.setText(tempImagePath);
    		return;
    	}
    	// Must run before the loop below, since it creates cityServers.
    	onCityServersInit();
		// 保存所有城市名的集合
		List<String> cityNames = new ArrayList<String>(); 
		// 将从文件中读取出来的城市名放入创建的集合
		for (CityServerInfo cityS : cityServers) {
			// 有换行符, trim掉无用的空白
			cityNames.add(cityS.getCityName().trim());
		}
		// Row labels are the trimmed city names, in file order, so spinner positions match
		// cityServers indices.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cityNames);
		
		// 设置数据适配器风格
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		// 将适配器与Spinner绑定
		serverAdd.setAdapter(adapter);
		
		// Reverse lookup from the saved URL to its city name; if no entry has exactly that URL the
		// result is empty and the manual-entry label is looked for instead.
		String serverAddress = onGetCityInfo(settingBean.getServerAdd(), "");
		
		if(serverAddress.length() == 0) {
			serverAddress = "自行输入:";
		}
		// Selects the first row whose label matches; if none matches, the selection and pos stay
		// at row 0.
		for(int l = 0; l < serverAdd.getCount(); l++) {
			
			if(serverAdd.getItemAtPosition(l).toString().equals(serverAddress)) {
				
				pos = l;
				
				serverAddText.setText(onGetCityInfo("", serverAdd.getItemAtPosition(0).toString()));
				serverAdd.setSelection(l);
				
				break;
			}
		}
		serverAddText.setText(settingBean.getServerAdd());			
		prefix.setText(settingBean.getPrefix());
		imagePath.setText(tempImagePath);
		// The path cannot be typed; it changes only through the browse button.
		imagePath.setEnabled(false);
		int pss=settingBean.getPtStepSize();
		int zss=settingBean.getZStepSize();
		ptBarNum.setText(String.valueOf(pss));
		zBarNum.setText(String.valueOf(zss));
		// Highlights the hit area matching the stored value; a value outside 1 to 10 leaves all
		// hit areas plain while the number is still shown.
		setPtButton(pss);
		setZButton(zss);
		isModifiedAPN=false;
		// 对云台控制条设置监听器
		setPtOnclickListner();

		// 对镜头控制条设置监听器
		setZOnclickListner();
		
		// Listeners are set on the first resume and kept by later ones.
		filePathBrowser.setOnClickListener(filebrowseLsnr);
		set.setOnClickListener(setListener);
		back.setOnClickListener(backListener);
		close.setOnClickListener(backListener);		
		
    }
    
    /**
     * Drops the managed network notice so it is not kept past this screen's lifetime.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	removeDialog(APNCHANGE);
    }
    /**
     * Opens the folder chooser with the current path under request code 0, whose result
     * onActivityResult reads into tempImagePath.
     */
    private View.OnClickListener filebrowseLsnr = new View.OnClickListener() {  	
    	public void onClick(View v) {
    		File tempFile = new File(tempImagePath);
    		boolean isDir=tempFile.isDirectory();
    		// The browser opens only when a card is present and the path is an existing directory
    		// starting with /sdcard.
    		if (SystemInfUtil.isSDExist()&&isDir&&tempImagePath.startsWith("/sdcard")){
    			// The chooser receives the current path as the "imagePath" extra.
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("imagePath", tempImagePath);
    			intent.putExtras(bundle);
    			intent.setClass(Setting.this, FilePathBrowser.class);
    			startActivityForResult(intent, 0);
    		} else {
    			// In this branch the field text is not changed; the fallback path chosen below
    			// appears in imagePath on the next onResume.
    			Toast.makeText(Setting.this, "您好，该业务需外接存储卡，请插入后再试!", Toast.LENGTH_LONG).show();
    			// One specific device model gets a different fallback directory from all others.
    			if(model.equals("SCH-i909")){
    				tempImagePath="/sdcard/sd/megaeye";
    			}else{
    				tempImagePath="/sdcard/megaeye";
    			}
    		}
    	}
    };
    
    
    /**
	 * 保存按钮的监听器
	 */
    private View.OnClickListener setListener = new View.OnClickListener() {
    	// Copies every field into SettingBean and persists it before any network check, so the
    	// settings are saved even when the notice then keeps the screen open.
    	public void onClick(View v) {
    		// 保存设置
			settingBean.setPrefix(prefix.getText().toString());
			// The two step-size texts only ever hold numbers written by this class, either the
			// stored values or 1 to 10 from the hit areas.
			settingBean.setPtStepSize(Integer.parseInt(ptBarNum.getText().toString()));
			settingBean.setServerAdd(serverAddText.getText().toString());
			settingBean.setZStepSize(Integer.parseInt(zBarNum.getText().toString()));
			settingBean.setImageSaveAdd(imagePath.getText().toString());
			// Writes the whole bean to persistent storage through PropertyUtil, using this
			// Activity as the context.
			new PropertyUtil().setProperties(Setting.this,settingBean);
			// From here the same network comparison as the back key decides between finishing at
			// once and showing the notice.
			boolean isConnectioned= lhasInternet(Setting.this);
			if(isConnectioned){
				String ip=getLocalIpAddress();
				if(ip!=null&&ip.indexOf("10.")==0){
					lapnType=1;
				}else if(ip!=null){
					lapnType=2;
				}
			}
			if(lapnType==2||lapnType!=3){	
			
			}
			
			if(isConnectioned){
				if(fapnType!=lapnType&&fapnType!=0){
					showDialog(APNCHANGE);
				}else{
					if(fapnType==lapnType){
						Bundle retBundle=new Bundle();
						retBundle.putInt("apnType", lapnType);
						Setting.this.setResult(10,intent);
						Setting.this.finish();
			            
					}else{
						if(fapnType==0){
							new Bundle().putInt("apnType", 0);
							Setting.this.setResult(10,intent);
							Setting.this.finish();
			            
						}
					}
				}
			}else{
				Setting.this.setResult(10,intent);
				Setting.this.finish();
			}
    	}
    };
	
	/**
	 * 返回按钮的监听器
	 */
    private View.OnClickListener backListener = new View.OnClickListener() {  	
    	// Leaves without touching SettingBean, so every edit made on this screen is discarded; it
    	// uses the same network comparison as Save.
    	public void onClick(View v) {
    		boolean isConnectioned= lhasInternet(Setting.this);
			if(isConnectioned){
				String ip=getLocalIpAddress();
				if(ip!=null&&ip.indexOf("10.")==0){
					lapnType=1;
				}else if(ip!=null){
					lapnType=2;
				}
			}
			if(lapnType==2||lapnType!=3){				
			}
			
			if(isConnectioned){
				if(fapnType!=lapnType&&fapnType!=0){
					showDialog(APNCHANGE);
				}else{
					if(fapnType==lapnType){
						
						Setting.this.setResult(10,intent);
						Setting.this.finish();
			            
					}else{
						if(fapnType==0){
							
							Setting.this.setResult(10,intent);
							Setting.this.finish();
			            
						}
					}
				}
			}else{
				Setting.this.setResult(10,intent);
				Setting.this.finish();
			}
    	}
    };
    
    /**
     * 网络设置按钮的监听器
     */
    private View.OnClickListener netManagerListner = new View.OnClickListener() {
		
		// Records the network type before the user changes it, so the exit paths can tell whether
		// it changed.
		@Override
		public void onClick(View v) {
			
			isModifiedAPN = true;	
			  	boolean isConnectioned= fhasInternet(Setting.this);
			  	// Once fapnType is 3 it is not replaced here, even when the connection is now
			  	// mobile; on mobile the address prefix decides between 1 and 2.
			  	if(isConnectioned&&fapnType!=3){
			  		String ip=getLocalIpAddress();
			  		if(ip!=null&&ip.indexOf("10.")==0){
						fapnType=1;
					}else if(ip!=null){
						fapnType=2;
					}	
				}
			// Opens the system APN settings under request code 1; onActivityResult acts only on
			// RESULT_OK with extras.
			Intent netintent = new Intent("android.settings.APN_SETTINGS"); // 跳转至改变apn的activity
			startActivityForResult(netintent, 1);
		}    	
    };
   
    /**
     * 服务器下拉框设置
     */
    
	private AdapterView.OnItemSelectedListener serverAddListner = new AdapterView.OnItemSelectedListener() {				
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			pos = position;
			String serAdd = onGetCityInfo("", serverAdd.getItemAtPosition(pos).toString());
			
			// Row 0 advances current only after a selection has already made it non-negative; any
			// row above 0 always advances it.
			if(pos==0&&current>=0)
			{
				current++;
			}else if(pos>0)
			{
				current++;
				serverAddText.setText(serAdd);
			}
			if(current>=0&&pos==0)
			{
				editText = new EditText(Setting.this);
				editText.setText("http://");
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder
					.setTitle("请输入:")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String text = editText.getText().toString();
							serverAddText.setText(text);
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				builder.setView(editText);
				AlertDialog alert = builder.create();
				alert.show();
			}
			
		}

		// Refills the address field with the URL of the last selected row, which is empty when
		// that row has no matching name.
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			serverAddText.setText(onGetCityInfo("", serverAdd.getItemAtPosition(pos).toString()));
		}		
	};					

	/**
	 * 设置云台控制按钮监听
	 */
	protected void setPtOnclickListner() {
		// Each hit area highlights itself through setPtButton and writes its number into ptBarNum,
		// which is the value Save stores.
		ptBtnCV1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(1);
						ptBarNum.setText("1");
					}
				});
		ptBtnCV2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(2);
						ptBarNum.setText("2");
					}
				});
		ptBtnCV3.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(3);
						ptBarNum.setText("3");
					}
				});
		ptBtnCV4.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(4);
						ptBarNum.setText("4");
					}
				});
		ptBtnCV5.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(5);
						ptBarNum.setText("5");
					}
				});
		ptBtnCV6.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(6);
						ptBarNum.setText("6");
					}
				});
		ptBtnCV7.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(7);
						ptBarNum.setText("7");
					}
				});
		ptBtnCV8.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(8);
						ptBarNum.setText("8");
					}
				});
		ptBtnCV9.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(9);
						ptBarNum.setText("9");
					}
				});
		ptBtnCV10.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setPtButton(10);
						ptBarNum.setText("10");
					}
				});
	}
	/**
	 * 设置镜头控制按钮监听
	 */
	protected void setZOnclickListner() {
		// Zoom counterpart of setPtOnclickListner, writing into zBarNum.
		zBtnCV1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(1);				
				zBarNum.setText("1");
			}
		});
		zBtnCV2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton( 2);				
				zBarNum.setText("2");
			}
		});
		zBtnCV3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(3);				
				zBarNum.setText("3");
			}
		});
		zBtnCV4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(4);				
				zBarNum.setText("4");
			}
		});
		zBtnCV5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(5);				
				zBarNum.setText("5");
			}
		});
		zBtnCV6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(6);				
				zBarNum.setText("6");
			}
		});
		zBtnCV7.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(7);				
				zBarNum.setText("7");
			}
		});
		zBtnCV8.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(8);				
				zBarNum.setText("8");
			}
		});
		zBtnCV9.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(9);				
				zBarNum.setText("9");
			}
		});
		zBtnCV10.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setZButton(10);				
				zBarNum.setText("10");
			}
		});
	}
	/**
	 * Clears every pan/tilt hit area first, so at most one is highlighted; a step size outside 1
	 * to 10 leaves them all plain.
	 */
	protected void setPtButton(int ptStepSize) {
		setAllPtBtnInvisible();
		switch(ptStepSize){
		case 1:
			
			ptBtnCV1.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 2:
			
			ptBtnCV2.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 3:
			
			ptBtnCV3.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 4:
			
			ptBtnCV4.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 5:
			
			ptBtnCV5.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 6:
			
			ptBtnCV6.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 7:
			
			ptBtnCV7.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 8:
			
			ptBtnCV8.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 9:
			
			ptBtnCV9.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 10:
			
			ptBtnCV10.setBackgroundResource(R.drawable.settingptzbutton);
			break;
			
		}
	}
	
	/**
	 * Same as setPtButton for the zoom hit areas.
	 */
	protected void setZButton(int zStepSize) {
		setAllZBtnInvisible();
		switch(zStepSize){
		case 1:
			
			zBtnCV1.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 2:
			
			zBtnCV2.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 3:
			
			zBtnCV3.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 4:
			
			zBtnCV4.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 5:
			
			zBtnCV5.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 6:
			
			zBtnCV6.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 7:
			
			zBtnCV7.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 8:
			
			zBtnCV8.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 9:
			
			zBtnCV9.setBackgroundResource(R.drawable.settingptzbutton);
			break;
		case 10:
			
			zBtnCV10.setBackgroundResource(R.drawable.settingptzbutton);
			break;
			
		}
	}
	/**
	 * Resets all ten pan/tilt hit areas to the transparent drawable.
	 */
	private void setAllPtBtnInvisible() {
		ptBtnCV1.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV2.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV3.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV4.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV5.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV6.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV7.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV8.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV9.setBackgroundResource(R.drawable.settinginvisible);
		ptBtnCV10.setBackgroundResource(R.drawable.settinginvisible);
	}
	/**
	 * Resets all ten zoom hit areas to the transparent drawable.
	 */
	private void setAllZBtnInvisible() {
		zBtnCV1.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV2.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV3.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV4.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV5.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV6.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV7.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV8.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV9.setBackgroundResource(R.drawable.settinginvisible);
		zBtnCV10.setBackgroundResource(R.drawable.settinginvisible);
	}

	
	/**
	 * 服务器地址初始化
	 */
	private void onCityServersInit() {	
		// 创建一个集合对象，准备保存从文件中取得的城市地址与名字（每行格式为 名称=地址）
		cityServers = new ArrayList<CityServerInfo>();
		// Reads the list from a fixed file in the app's lib directory; if it is missing, the error
		// is logged and the list and spinner stay empty.
		File file=new File("/data/data/com.welsatro.ui/lib/libcityurlinfo.so");
		try {
			InputStream in=new FileInputStream(file);
			bufferedReader=new BufferedReader(new InputStreamReader(in));
			String line=null;
			while((line = bufferedReader.readLine())!=null){
				CityServerInfo cs = new CityServerInfo(); 
				int index= line.indexOf("=");
				String lname=line.substring(0,index);
				String lurl=line.substring(index+1,line.length());
				cs.setCityName(lname);
				cs.setCityUrl(lurl);
				cityServers.add(cs);
			}
			
			// Reached only when the whole file was read without an exception.
			bufferedReader.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * A non-empty cityUrl looks up the name for that URL, otherwise cityName looks up the URL;
	 * matching is exact, the loop does not stop, so the last match wins, and "" means no match.
	 */
	private String onGetCityInfo(String cityUrl, String cityName) {
		String result = "";
		for (CityServerInfo cityS : cityServers) {
			if (cityUrl.length() != 0) {
				if (cityUrl.equals(cityS.getCityUrl()))
					result = cityS.getCityName();// 有长度即表明根据地址来查询名称
			} else {
				if (cityName.equals(cityS.getCityName()))
					result = cityS.getCityUrl();// 没有长度即表明根据名称来查询地址					
			}
		}
		return result;
	}
	
	
	/**
	 * Acts on RESULT_OK from any request and takes the chooser's "imagePath" extra into
	 * tempImagePath; onResume, which runs after this callback, then shows it.
	 */
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle;
		Log.e("APN_Setting", resultCode+"");
		switch (resultCode) {
		
		case Activity.RESULT_OK:
			bundle = data.getExtras();
			if(!bundle.isEmpty()){
				tempImagePath=bundle.getString("imagePath");
			}			
			break;
		default:
			break;
		}
	}
	/**
	 * 设置控件位置
	 */
	public void onSetMargins(View view, ViewGroup viewGroup, double left,
			double top, double right, double bottom) {
		// Converts the scaled doubles to int by truncation, e.g. 37 * 1.5 = 55.5 becomes 55; every
		// caller in this class passes 0 for right and bottom.
		final ViewConfig vc = new ViewConfig();
		vc.RelativeLayoutInit(view, viewGroup);
		int i_left = (int) left;
		int i_top = (int) top;
		int i_right = (int) right;
		int i_bottom = (int) bottom;
		vc.onSetMargins(i_left, i_top, i_right, i_bottom);
		vc.onResult();
	}
	/**
	 * 设置控件高度和宽度，高度为0时不设置高度
	 */
	public void onSetHeightAndWidth(View view, ViewGroup viewGroup,
			double height, double width) {
		// A height of 0 leaves the height alone, while the width is always set; WRAP_CONTENT is a
		// non-zero constant, so it passes through the casts unchanged.
		final ViewConfig vc = new ViewConfig(view, viewGroup);
		if (height != 0) {
			int i_height = (int) height;
			vc.onSetHeight(i_height);
		}
		int i_width = (int) width;
		vc.onSetWidth(i_width);
		
		vc.onResult();
	}			
}
