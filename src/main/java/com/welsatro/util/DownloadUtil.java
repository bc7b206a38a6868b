/*
 * Downloads a URL's content on a background thread into a temp file, and reports the outcome in
 * two ways: in a DownloadMcuResult, and through a Handler that cancels the browser's download
 * dialog and shows a toast. downloadMcu works out the file name parts, then getFile starts a
 * thread that runs getDataSource. The result object is returned before that thread finishes, so
 * its fields are filled in later.
 */
package com.welsatro.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.welsatro.bean.DownloadMcuResult;
import com.welsatro.ui.GEBrowser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {
	protected static final String TAG = "com.welsatro.uti.DownloadUtil";
	private String downloadURL;
	private String fileName;
	private String fileExName;
	private String currentTempFilePath;
	private GEBrowser browser;
	private Handler mHandler;
	private DownloadMcuResult result;
	public DownloadUtil(String downloadURL,GEBrowser browser){
		this.downloadURL = downloadURL;
		this.browser = browser;
		result = new DownloadMcuResult();
	}
	public DownloadMcuResult downloadMcu(){
		// The no-argument Handler binds to the calling thread's Looper. A message with what 0
		// means success and 1 means failure.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				browser.downloadDialog.cancel();
				Toast.makeText(browser, msg.what == 0 ? "下载完毕，请卸载本程序后再安装！" : "下载失败！", 5).show();
			}
		};
		// For ".../get?f=app.apk" or ".../files/app.apk", fileName becomes "app" and fileExName
		// becomes "apk".
		if (downloadURL.lastIndexOf("=")!=-1){
			fileName = downloadURL.substring(downloadURL.lastIndexOf("=")+1,downloadURL.lastIndexOf("."));
		}else{
			fileName = downloadURL.substring(downloadURL.lastIndexOf("/")+1,downloadURL.lastIndexOf("."));
		}
		fileExName = downloadURL.substring(downloadURL.lastIndexOf(".")+1, downloadURL.length()).toLowerCase();
		getFile(downloadURL);
		return result;
	}
	private void getFile(final String downloadPath) {
		try {
			// Any exception from the download is caught here on the worker thread and reported as
			// a failure with message 1.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						getDataSource(downloadPath);
					} catch (Exception e) {
						e.printStackTrace();
						result.setSuccess(false);
						result.setResultMessage("下载失败！");
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}
				}
			};
			new Thread(r).start();
		} catch (Exception e) {
			result.setResultMessage("下载失败！");
			e.printStackTrace();
		}

	}
	private  void getDataSource(String downloadURL) throws Exception {
		if (!URLUtil.isNetworkUrl(downloadURL)) {
			result.setSuccess(false);
			result.setResultMessage("下载链接不符合规范!");
			mHandler.sendMessage(mHandler.obtainMessage(1));
		} else {
			URL myURL = new URL(downloadURL);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// createTempFile rejects prefixes shorter than three characters, and that exception
			// also reaches the worker's catch.
			File myTempFile = File.createTempFile(fileName, "." + fileExName);
			currentTempFilePath = myTempFile.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream(myTempFile);
			byte buf[] = new byte[128];
			try {
				do {
					int numread = is.read(buf);
					// read returns -1 at the end of the stream, which ends the copy in 128-byte
					// chunks.
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);
			} catch (Exception e) {
				is.close();
				fos.close();
				throw e;
			}
			try {
				is.close();
				fos.close();
				result.setSuccess(true);
				result.setResultMessage("下载成功!");
				// obtainMessage() leaves what at 0, which picks the success toast.
				mHandler.sendMessage(mHandler.obtainMessage());
			} catch (Exception ex) {
				Log.e(TAG, "error: " + ex.getMessage(), ex);
				result.setSuccess(false);
				result.setResultMessage("InputStream关闭失败!");
				mHandler.sendMessage(mHandler.obtainMessage(1));
			}
		}
	}
}
