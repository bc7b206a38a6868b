/*
 * Lets the user walk external storage directory by directory and hand the directory currently
 * shown back to the calling screen. onCreate picks a start path, from a device-model override and
 * then an "imagePath" extra. It then scales each widget's absolute size and position by the ratios
 * from the shared settings singleton and its property file, and lists the start directory.
 * getFileDir rebuilds the parallel items/paths lists behind the ListView, and a row tap looks its
 * position up in paths to descend or to show a file dialog. The text in curPathShower is the
 * current directory that the set button returns.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsatro.bean.SettingBean;
import com.welsatro.util.ReaderPropertyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePathBrowser extends Activity{
	ListView pathlist;
	private List<String> items = null;
	/**
	 * Holds the full path for each row of items at the same index; both lists must grow in
	 * lockstep because a tapped position is looked up here.
	 */
	private List<String> paths = null;
	/**
	 * Static, so a model-specific root set in onCreate stays in effect for later instances in the
	 * same process.
	 */
	private static String rootPath="/sdcard";
	private TextView curPathShower;
	private TextView set;
	private TextView cancel;
	private TextView close;
	private ImageView title;
	private SettingBean settingBean;
	/**
	 * Vertical scale factor: heights and y offsets from the property file go through hh_bili,
	 * while widths and x offsets go through hw_bili.
	 */
	private double hh_bili;
	private double hw_bili;
	String model = Build.MODEL;
	@Override
	protected void onCreate(Bundle icicle) {
		 super.onCreate(icicle);
	     View filepathbrowserlayerLayout = LayoutInflater.from(this).inflate(R.layout.filepathbrowser, null);
        setContentView(filepathbrowserlayerLayout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String tempPath="/sdcard/megaeye";
		// Runs before the extras are read, so on this model an "imagePath" extra still overrides
		// the start path while the root stays under /sdcard/sd.
		if (model.equals("SCH-i909")) {
			tempPath = "/sdcard/sd/megaeye";
			rootPath = "/sdcard/sd";
		}
        Intent iniIntent=this.getIntent();
        Bundle iniBundle=iniIntent.getExtras();
        // An "imagePath" extra replaces the default start path; without extras or without that
        // key the default is used.
        if(iniBundle!=null&&iniBundle.getString("imagePath")!=null){
        	tempPath=iniBundle.getString("imagePath");
        }
        
        settingBean=SettingBean.getInstance();
        settingBean.getInfo(this);
        hh_bili=settingBean.getHh_bili();
        hw_bili=settingBean.getHw_bili();
        ReaderPropertyFile readPro=settingBean.getReadPro();
        int title_h=readPro.getIntValue("FilePathBrowser_title_h");
        int title_w=readPro.getIntValue("FilePathBrowser_title_w");
        int title_x=readPro.getIntValue("FilePathBrowser_title_x");
        title=(ImageView)filepathbrowserlayerLayout.findViewById(R.id.fpb_title);
       	// Scaled values are truncated by the int cast, e.g. title_w 481 with hw_bili 1.5 gives
       	// (int)721.5 = 721; the title's y is fixed at 0.
       	LayoutParams title_params=new LayoutParams((int)(title_w*hw_bili),(int)(title_h*hh_bili),(int)(title_x*hw_bili),0);
       	title.setLayoutParams(title_params);
       	int bottom_h=readPro.getIntValue("FilePathBrowser_bottom_h");
        int bottom_w=readPro.getIntValue("FilePathBrowser_bottom_w");
        int bottom_x=readPro.getIntValue("FilePathBrowser_bottom_x");
        int bottom_y=readPro.getIntValue("FilePathBrowser_bottom_y");
        ImageView bottom=(ImageView)filepathbrowserlayerLayout.findViewById(R.id.bottom);
       	LayoutParams bottom_params=new LayoutParams((int)(bottom_w*hw_bili),(int)(bottom_h*hh_bili),(int)(bottom_x*hw_bili),(int)(bottom_y*hh_bili));
       	bottom.setLayoutParams(bottom_params);
       	int pathlist_h=readPro.getIntValue("FilePathBrowser_pathlist_h");
        int pathlist_y=readPro.getIntValue("FilePathBrowser_pathlist_y");
        pathlist = (ListView) filepathbrowserlayerLayout.findViewById(R.id.pathlist);
        // The x offset is always 0 here, since 0 times any scale is 0.
        LayoutParams pathlist_params=new LayoutParams(LayoutParams.WRAP_CONTENT,(int)(pathlist_h*hh_bili),(int)(0*hw_bili),(int)(pathlist_y*hh_bili));
        pathlist.setLayoutParams(pathlist_params);
        pathlist.setOnItemClickListener(itemClickListen);
        int set_x=readPro.getIntValue("FilePathBrowser_set_x");
        int set_y=readPro.getIntValue("FilePathBrowser_set_y");
        set=(TextView)filepathbrowserlayerLayout.findViewById(R.id.fpb_set);
        LayoutParams set_params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,(int)(set_x*hw_bili),(int)(set_y*hh_bili));
        set.setLayoutParams(set_params);
        cancel=(TextView) filepathbrowserlayerLayout.findViewById(R.id.fpb_cancel);
        int cancel_x=readPro.getIntValue("FilePathBrowser_cancel_x");
        int cancel_y=readPro.getIntValue("FilePathBrowser_cancel_y");
        LayoutParams cancel_params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,(int)(cancel_x*hw_bili),(int)(cancel_y*hh_bili));
        cancel.setLayoutParams(cancel_params);
        int close_x=readPro.getIntValue("FilePathBrowser_close_x");
        int close_y=readPro.getIntValue("FilePathBrowser_close_y");
        close=(TextView)filepathbrowserlayerLayout.findViewById(R.id.fpb_close);
        LayoutParams close_params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,(int)(close_x*hw_bili),(int)(close_y*hh_bili));
        close.setLayoutParams(close_params);
   		int curPathShower_y=readPro.getIntValue("FilePathBrowser_curPathShower_y");
        curPathShower = (TextView)filepathbrowserlayerLayout.findViewById(R.id.mPath);
        LayoutParams curPathShower_params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,(int)(0*hw_bili),(int)(curPathShower_y*hh_bili));
        curPathShower.setLayoutParams(curPathShower_params);
        // Must come after curPathShower and pathlist are looked up, because getFileDir writes to
        // both.
        getFileDir(tempPath);
        set.setOnClickListener(setListener);
        cancel.setOnClickListener(cancelListener);
        close.setOnClickListener(cancelListener);
	}
	  
	/**
	 * Builds fresh lists on each call. At the root the two navigation rows are left out, so file
	 * rows start at position 0; elsewhere those rows take positions 0 and 1. The root test is
	 * exact string equality, so a path such as "/sdcard/" with a trailing slash gets the
	 * navigation rows.
	 */
	private void getFileDir(String filePath) {
		curPathShower.setText(filePath);
		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		File f = new File(filePath);
		File[] files = f.listFiles();

		if (!filePath.equals(rootPath)) {
			items.add("返回/sdcard：" + rootPath);
			paths.add(rootPath);
			items.add("返回上一层：../");
			// "/" has no parent, so its "../" row stays at "/".
			paths.add(f.getParent() != null ? f.getParent() : filePath);
		}

		// listFiles() returns null for a missing or unreadable directory
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				items.add(file.getName());
				paths.add(file.getPath());
			}
		}
	
		// The adapter shows items, in listFiles order, in the file_row layout; paths is not shown.
		ArrayAdapter<String> fileList =new ArrayAdapter<String>(this, R.layout.file_row, items);

        pathlist.setAdapter(fileList);
	}

	/**
	 * A field initializer, so it already exists when onCreate registers it with the list.
	 */
	AdapterView.OnItemClickListener	itemClickListen=new AdapterView.OnItemClickListener() {  
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
			 //要的就是点击的这个的position
			 onListItemClick(parent,view,position,id);  
		  }  
	  };  
	
	private void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		
		// Relies on paths matching the adapter's order, e.g. at /sdcard/megaeye position 1 is the
		// parent "/sdcard".
		File file = new File(paths.get(position));

		// 我们点击文件夹进入下一层，这样依赖就可以枚举所有文件
		if (file.isDirectory()){
			// 用getFileDir(String filePath)方法展开当前的文件树
			getFileDir(paths.get(position));
		}else {
			// Anything that is not a directory lands here, including a path that no longer exists;
			// the empty OK handler only lets the dialog close.
			new AlertDialog.Builder(this).setIcon(R.drawable.file).setTitle(
							"[" + file.getName() + "] 是一个文件！").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).show();
		}
	}
	
	/**
	 * Reads the path last passed to getFileDir back from the on-screen TextView, which is the only
	 * record of the current directory.
	 */
	public String getRecentPath(){
		return (String) curPathShower.getText();
	}
	  
	  
	 /**
	  * Returns RESULT_OK with the directory now on screen and finishes; the caller reads the
	  * chosen directory from the result.
	  */
	 OnClickListener setListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
           		intent.setClass(FilePathBrowser.this, Setting.class);
            	Bundle bundle = new Bundle();
            	bundle.putString("imagePath",getRecentPath());
            	intent.putExtras(bundle);
           		// The caller reads the chosen directory from "imagePath".
           		FilePathBrowser.this.setResult(RESULT_OK, intent);
            	FilePathBrowser.this.finish();
			}
	 };	
	 
	 /**
	  * Shared by the cancel and close buttons; it returns result code 10 with no extras, so the
	  * caller gets no path.
	  */
	 OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
           		intent.setClass(FilePathBrowser.this, Setting.class);
           		FilePathBrowser.this.setResult(10, intent);
            	FilePathBrowser.this.finish();
			}
	 };	
	 
	 /**
	  * Only delegates to the superclass; the activity keeps nothing here that needs releasing.
	  */
	 @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    }
}
