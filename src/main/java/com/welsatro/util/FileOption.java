/*
 * Creates a directory path one level at a time and logs each step. mkTreeDir walks the path and
 * calls mkdir for each prefix.
 */
package com.welsatro.util;

import android.util.Log;

import java.io.File;

public class FileOption {
	public FileOption(){
	}
	public static boolean mkTreeDir(String mkTreeDirName){
		boolean Flag = false;
		Flag=(new File(mkTreeDirName)).exists();
		// Builds "/a", then "/a/b" and so on, so "/sdcard/megaeye" creates "/sdcard" and then
		// "/sdcard/megaeye". The returned flag is the result for the last level.
		if(Flag == false){
			String tempName="";
			String[] strs = mkTreeDirName.split("/");
			for(int i=0; i < strs.length; i++){
				if(strs[i].length()!=0){ // 如果值得长度为0，那证明一定有两个//相邻或者在文件名前有两个//
					tempName = tempName + "/" + strs[i];
					Flag = mkdir(tempName) ;
				}
			}
		}else{
			Log.v("creat folder","folder is ready exists");
		}
		return Flag ;
	}
	/**
	 * Returns true if the directory already existed or was just created.
	 */
	public static boolean mkdir(String mkdirName){
		boolean Flag = false;
		try{
			File dirFile = new File(mkdirName);
			Flag = dirFile.exists();
			if (Flag == false) {
				Log.v("creat","The folder do not exist,now trying to create a one...");
				Flag = dirFile.mkdir();
				if (Flag == false) {
					Log.v("creat","Disable to make the folder,please check the disk is full or not.");
				}else{
					Log.v("creat",mkdirName + "Create successfully!");
				}
			}
		}catch(Exception err) {
			Log.v("creat","ELS - Chart : 文件夹创建发生异常");
			err.printStackTrace();
		}
		return Flag;
	}
}
