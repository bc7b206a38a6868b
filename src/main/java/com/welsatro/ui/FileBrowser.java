/*
 * Shows the photos and 3gp clips of a configured folder as a paged 3×3 thumbnail grid, newest
 * first, with paging, delete and open actions. onResume rebuilds everything each time the screen
 * returns: it reads scaling ratios and positions from SettingBean and its property reader, lists
 * and filters the folder, sorts it, then places each widget at an absolute position scaled by
 * hw_bili horizontally and hh_bili vertically. showPage fills the shared tableLayout for curPage.
 * Its cell listeners share flag, oneName, twoName, deleteName and selectedFlag with the delete
 * handler. Closing, and any child screen returning result code 10, hands result 10 back to the
 * caller.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welsatro.bean.SettingBean;
import com.welsatro.util.ReaderPropertyFile;

import java.io.File;

public class FileBrowser extends Activity {

	/**
	 * Static, so the folder chosen by one instance stays visible to later instances; onResume
	 * overwrites it from the settings each time.
	 */
	private static String rootPath = "/sdcard/"; // 文件路径
	private static TableRow.LayoutParams params = new TableRow.LayoutParams();

	/**
	 * After filtering, only the first fileCount entries are set; the array keeps the length of the
	 * raw listing, so slots from fileCount on are null.
	 */
	File[] files = null; // 总文件数目组
	/**
	 * Number of real files on the page drawn last, from 0 to 9; the cell listeners use it to know
	 * how many leading cells to clear.
	 */
	int ViewLength; // 显示文件的长度

	private int pageCount = 0; // 文件显示页数
	/**
	 * An instance field, so returning from a viewer keeps the same page; onResume and the delete
	 * handler clamp it after the file count changes.
	 */
	private int curPage = 0; // 当前页面

	private final int ROWS = 3;
	private final int COLUMNS = 3;
	
	private ImageView nextPageBtn;
	private ImageView perPageBtn;

	private TextView pageCountText; // 页面数目显示
	private TextView back; // 返回
	private TextView close; // 关闭
	private TextView delete; // 删除
	TableLayout tableLayout = null; // 页面动态布局
	/**
	 * Counts taps on thumbnails across the whole grid: 1 after the first tap, reset to 0 after the
	 * second tap or after a viewer is opened.
	 */
	private int flag = 0; // 标志位
	private boolean selectedFlag = false;// 是否选中的标志
	/**
	 * oneName and twoName hold the file names of the first and second tap, and a viewer opens when
	 * they match; plain names, not paths, are compared.
	 */
	private String oneName = ""; // 多文件选择动作
	private String twoName = ""; //
	/**
	 * Full path of the last tapped file; the delete button acts on it only while selectedFlag is
	 * true.
	 */
	private String deleteName = ""; // 删除
	private int fileCount; // 总文件数目
	int i = 0;
	ReaderPropertyFile readPro = null; // 配置文件参数
	private SettingBean settingBean;
	/**
	 * hw_bili scales horizontal property values (widths, x) and hh_bili vertical ones (heights,
	 * y); each configured value is multiplied and truncated to int.
	 */
	private double hw_bili; // 高宽比例参数
	private double hh_bili;
	private View fileBrowserlayerLayout; // 界面布局
	private Intent intent;

	@Override
	// 初始化界面
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that back and close can return this same intent with result code 10.
		intent = getIntent();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void onResume() {
		super.onResume();
		// The layout is inflated anew on each resume, so the table starts empty here and needs no
		// removeAllViews, unlike in the paging and delete handlers.
		fileBrowserlayerLayout = LayoutInflater.from(this).inflate(
				R.layout.filebrowser, null);
		setContentView(fileBrowserlayerLayout);
		// 获取实例化参数
		settingBean = SettingBean.getInstance();
		settingBean.getInfo(this);
		// 获取配置文件对象
		readPro = settingBean.getReadPro();
		hh_bili = settingBean.getHh_bili();
		hw_bili = settingBean.getHw_bili();
		//获取文件保存路径
		rootPath = settingBean.getImageSaveAdd();
		// 判断路径是否合法
		if (rootPath == null) {
			rootPath = "/sdcard";
		}
		// A path passes only if it is an existing directory under /sdcard or /mnt; e.g.
		// "/mnt/sdcard/DCIM" passes, while a plain file or "/data/x" falls back to /sdcard with a
		// warning.
		boolean isDir = new File(rootPath).isDirectory();
		if (!(isDir && rootPath.startsWith("/sdcard"))
				&& !(isDir && rootPath.startsWith("/mnt"))) {
			Toast.makeText(FileBrowser.this, "目前路径不存在或不在/sdcard\n目录下!",
					Toast.LENGTH_LONG).show();
			rootPath = "/sdcard";
		}
		// 加载文件组
		files = getFileDir(rootPath);
		File[] filesTemp = new File[files.length];
		int filesTempCursor = 0;
		for(int d = 0;d < files.length;d++)
		{
			String fileTempName = files[d].getName();
			// Names without a dot are skipped; the suffix after the last dot is matched
			// case-insensitively, so "a.JPG" and "b.3gp" are kept but "c.jpeg" is not.
			int spot = fileTempName.lastIndexOf('.');
			if(spot != -1)
			{
				String postfix = fileTempName.substring(spot+1, fileTempName.length());
				if(postfix.equalsIgnoreCase("3gp") || postfix.equalsIgnoreCase("jpg")
						||postfix.equalsIgnoreCase("png") || postfix.equalsIgnoreCase("bmp"))
				{
					filesTemp[filesTempCursor] = files[d];
					filesTempCursor++;
				}
			}			
		}
		files = filesTemp;
		fileCount = filesTempCursor;
		if(fileCount == 0)
		{
			Toast.makeText(getBaseContext(), "温馨提示:改目录下无图片...", Toast.LENGTH_SHORT).show();
		}
		// 初始化页数与页面显示
		pageCount = (fileCount + 8) / 9;
		// 判断当前页是否小于文件总量
		if (curPage >= pageCount) {
			// With no files the count is raised to 1 so the label has a page total; otherwise
			// curPage is pulled back to the last page, e.g. 2 pages and curPage 3 become curPage
			// 1.
			if (pageCount == 0)
				pageCount = 1;
			else
				curPage = pageCount - 1;
		}
		// 按时间顺序排列倒重新定义files数组
		for (int t = 0; t < fileCount; t++) {
			for (int m = 0; m < fileCount - t - 1; m++) {
				if(files[m].lastModified() < files[m + 1].lastModified())
				{
					File tempFile = files[m];
					files[m] = files[m + 1];
					files[m + 1] = tempFile;
				}
			}
		}
		// 初始化文件资源目录顶部bar的大小和位置
		int title_h = readPro.getIntValue("FileBrowser_title_h");
		int title_w = readPro.getIntValue("FileBrowser_title_w");
		int title_x = readPro.getIntValue("FileBrowser_title_x");
		ImageView title = (ImageView) fileBrowserlayerLayout
				.findViewById(R.id.title);
		AbsoluteLayout.LayoutParams title_params = new AbsoluteLayout.LayoutParams(
				(int) (title_w * hw_bili), (int) (title_h * hh_bili),
				(int) (title_x * hw_bili), 0);
		title.setLayoutParams(title_params);
		//底层bar1
		int bottom_h = readPro.getIntValue("FileBrowser_bottom_h");
		int bottom_w = readPro.getIntValue("FileBrowser_bottom_w");
		int bottom_x = readPro.getIntValue("FileBrowser_bottom_x");
		int bottom_y = readPro.getIntValue("FileBrowser_bottom_y");
		ImageView bottom = (ImageView) fileBrowserlayerLayout
				.findViewById(R.id.bottom);
		AbsoluteLayout.LayoutParams bottom_params = new AbsoluteLayout.LayoutParams(
				(int) (bottom_w * hw_bili), (int) (bottom_h * hh_bili),
				(int) (bottom_x * hw_bili), (int) (bottom_y * hh_bili));
		bottom.setLayoutParams(bottom_params);
		// 初始化文件路径参数
		int filetoolbar_h,filetoolbar_w,filetoolbar_x,filetoolbar_y;
		// On a 540×960 screen the file bar and the paging buttons take fixed values instead of
		// property values; these are still scaled by the ratios afterwards.
		if(settingBean.getP_height() == 960 && settingBean.getP_width() == 540)
		{
			filetoolbar_h = 55;
			filetoolbar_w = 400;
			filetoolbar_x = 40;
			filetoolbar_y = 666;
		}
		else
		{
			filetoolbar_h = readPro.getIntValue("FileBrowser_filetoolbar_h");
			filetoolbar_w = readPro.getIntValue("FileBrowser_filetoolbar_w");
			filetoolbar_x = readPro.getIntValue("FileBrowser_filetoolbar_x");
			filetoolbar_y = readPro.getIntValue("FileBrowser_filetoolbar_y");
		}
		ImageView filetoolbar = (ImageView) fileBrowserlayerLayout.findViewById(R.id.brs_filenamebar);
	    AbsoluteLayout.LayoutParams filetoolbar_params = 
			    new AbsoluteLayout.LayoutParams( (int)(filetoolbar_w * hw_bili),
				(int)(filetoolbar_h * hh_bili),(int)(filetoolbar_x * hw_bili),
				(int)(filetoolbar_y * hh_bili));
	    filetoolbar.setLayoutParams(filetoolbar_params);
	    // 初始化退回控件
		back = (TextView) fileBrowserlayerLayout.findViewById(R.id.brs_back);
		int back_x = readPro.getIntValue("FileBrowser_back_x");
		int back_y = readPro.getIntValue("FileBrowser_back_y");
		// Width and height are WRAP_CONTENT, so only the position is scaled here.
		AbsoluteLayout.LayoutParams back_params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (back_x * hw_bili), (int) (back_y * hh_bili));
		back.setLayoutParams(back_params);
		// 初始化推出控件
		close = (TextView) fileBrowserlayerLayout.findViewById(R.id.brs_close);
		int close_x = readPro.getIntValue("FileBrowser_close_x");
		int close_y = readPro.getIntValue("FileBrowser_close_y");
		AbsoluteLayout.LayoutParams close_params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (close_x * hw_bili), (int) (close_y * hh_bili));
		close.setLayoutParams(close_params);
		// 退回窗口数据
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Result 10 is the same code that onActivityResult passes upward when a child
				// screen returns it.
				setResult(10, intent);
				finish();
			}
		});
		// 退出窗口数据
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(10, intent);
				finish();
			}
		});
		// 实例化删除对象
		delete = (TextView) fileBrowserlayerLayout.findViewById(R.id.brs_delete);
		int delete_x = readPro.getIntValue("FileBrowser_delete_x");
		int delete_y = readPro.getIntValue("FileBrowser_delete_y");
		AbsoluteLayout.LayoutParams delete_params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (delete_x * hw_bili), (int) (delete_y * hh_bili));
		delete.setLayoutParams(delete_params);
		// 删除数据
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 未选中图片，不进行删除处理
				if (!selectedFlag) {
					Toast.makeText(FileBrowser.this, "请先选择您要删除的文件！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The path is captured when the button is pressed, so the dialog deletes that
					// file even if deleteName changes before it is confirmed.
					final File file = new File(deleteName);
					new AlertDialog.Builder(FileBrowser.this)
							.setTitle("注意!")
							.setMessage("确定要删除文件吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 删除本地文件
											file.delete();
											// 重新加载文件目录
											files = getFileDir(rootPath);
											File[] filesTemp = new File[files.length];
										    int filesTempCursor = 0;
									        for(int d = 0;d < files.length;d++)
								            {
										        String fileTempName = files[d].getName();
										        int spot = fileTempName.lastIndexOf('.');
										        if(spot != -1)
										        {
											        String postfix = fileTempName.substring(spot+1, fileTempName.length());
											        if(postfix.equalsIgnoreCase("3gp") || postfix.equalsIgnoreCase("jpg")
													      ||postfix.equalsIgnoreCase("png") || postfix.equalsIgnoreCase("bmp"))
											      {
												     filesTemp[filesTempCursor] = files[d];
												     filesTempCursor++;
											      }
										       }			
								             }
											// 刷新单选处理状态
											selectedFlag = false;
											// showPage appends rows to this same TableLayout, so
											// the old rows must go first or the grid would grow by
											// three rows on each rebuild.
											tableLayout.removeAllViews();
											files = filesTemp;
											fileCount = filesTempCursor;
											pageCount = (fileCount + 8) / 9;
											// 重新定义files数组
											for (int t = 0; t < fileCount; t++) {
												for (int m = 0; m < fileCount - t - 1; m++) {
													if (files[m].lastModified() < files[m + 1]
															.lastModified()) {
														File tempFile = files[m];
														files[m] = files[m + 1];
														files[m + 1] = tempFile;
													}
												}
											}
											// 重新判断页面位置
											if (curPage >= pageCount) {
												if (pageCount == 0)
													pageCount = 1;
												else
													curPage = pageCount - 1;
											}
											showPage(curPage);
											pageCountText.setText("" + (curPage + 1) 
													+ "/" + pageCount);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											return;
										}
									}).show();
				}

			}
		});

		// 显示文件
		// The rebuilt grid has no highlight, so a file tapped before the resume is no delete target.
		selectedFlag = false;
		showPage(curPage);
		// 初始化当前页面编号显示
		pageCountText = (TextView) fileBrowserlayerLayout
				.findViewById(R.id.brs_filenametext);
		int pageCountText_w = readPro.getIntValue("FileBrowser_pageCountText_w");
		int pageCountText_x = readPro.getIntValue("FileBrowser_pageCountText_x");
		int pageCountText_y = readPro.getIntValue("FileBrowser_pageCountText_y");
		AbsoluteLayout.LayoutParams pageCountText_params = new AbsoluteLayout.LayoutParams(
				(int) (pageCountText_w * hw_bili), AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(int) (pageCountText_x * hw_bili), (int) (pageCountText_y * hh_bili));
		pageCountText.setLayoutParams(pageCountText_params);
		// A second guard for the empty folder, so the total in the label is never shown as 0.
		if (pageCount == 0)
			pageCount = 1;
		pageCountText.setText("" + (curPage + 1) + "/" + pageCount);
		pageCountText.setGravity(Gravity.CENTER);
		// 实例化上一页控件
		perPageBtn = (ImageView) fileBrowserlayerLayout.findViewById(R.id.brs_perpage);
		int perPageBtn_w,perPageBtn_h,perPageBtn_y;
		if(settingBean.getP_height() == 960 && settingBean.getP_width() == 540)
		{
			perPageBtn_w = 56;
			perPageBtn_h = 56;
			perPageBtn_y = 665;
		}
		else
		{
			perPageBtn_w = readPro.getIntValue("FileBrowser_perPageBtn_w");
			perPageBtn_h = readPro.getIntValue("FileBrowser_perPageBtn_h");
			perPageBtn_y = readPro.getIntValue("FileBrowser_perPageBtn_y");
		}
		AbsoluteLayout.LayoutParams perPageBtn_params = new AbsoluteLayout.LayoutParams(
				(int) (perPageBtn_w * hw_bili),
				(int) (perPageBtn_h * hh_bili),
				(int) (0.0 * hw_bili),
				(int) (perPageBtn_y * hh_bili));
		perPageBtn.setLayoutParams(perPageBtn_params);
		// 上一页数据处理
		perPageBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Moves only while an earlier page exists. curPage must change before showPage,
				// which reads the field; the selection is dropped because the highlighted cell is
				// gone.
				if (curPage > 0) {
					curPage--;
					tableLayout.removeAllViews();
					showPage(curPage);
					pageCountText.setText("" + (curPage + 1) + "/"
							+ pageCount);
					selectedFlag = false;
				}
			}
		});
		// 实例化下一页控件
		nextPageBtn = (ImageView) fileBrowserlayerLayout.findViewById(R.id.brs_nextpage);
		int nextPageBtn_w,nextPageBtn_h,nextPageBtn_x,nextPageBtn_y;
		if(settingBean.getP_height() == 960 && settingBean.getP_width() == 540)
		{
			nextPageBtn_w = 56;
			nextPageBtn_h = 56;
			nextPageBtn_x = 424;
			nextPageBtn_y = 665;
		}
		else
		{
			nextPageBtn_w = readPro.getIntValue("FileBrowser_nextPageBtn_w");
			nextPageBtn_h = readPro.getIntValue("FileBrowser_nextPageBtn_h");
			nextPageBtn_x = readPro.getIntValue("FileBrowser_nextPageBtn_x");
			nextPageBtn_y = readPro.getIntValue("FileBrowser_nextPageBtn_y");
		}
		AbsoluteLayout.LayoutParams nextPageBtn_params = new AbsoluteLayout.LayoutParams(
				(int) (nextPageBtn_w * hw_bili),
				(int) (nextPageBtn_h * hh_bili),
				(int) (nextPageBtn_x * hw_bili),
				(int) (nextPageBtn_y * hh_bili));
		nextPageBtn.setLayoutParams(nextPageBtn_params);
		// 下一页数据处理
		nextPageBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// pageCount - 1 is the last page index, so with 2 pages only page 0 can move
				// forward.
				if (curPage < pageCount - 1) {
					tableLayout.removeAllViews();
					curPage++;
					showPage(curPage);
					pageCountText.setText("" + (curPage + 1)
							+ "/" + pageCount);
					selectedFlag = false;
				}
			}
		});
	}

	// 获取文件列表
	private File[] getFileDir(String filePath) {
		File f = new File(filePath);
		File[] files = f.listFiles();
		// 目录不存在或不可读时返回空数组
		if (files == null) {
			files = new File[0];
		}
		return files;
	}

	// 显示页面对应文件
	private void showPage(int pageNum) {
		int start = curPage * 9;
		int end;
		if (curPage * 9 + 8 >= fileCount) {
			end = fileCount - 1;
		} else
			end = curPage * 9 + 8;
		ViewLength = end - start + 1;
		int mm = 0;
		tableLayout = (TableLayout) fileBrowserlayerLayout
				.findViewById(R.id.FileTableLayout);
		//初始化布局控件大小和位置
		int tableLayout_w = readPro.getIntValue("FileBrowser_tableLayout_w");
		int tableLayout_h  = readPro.getIntValue("FileBrowser_tableLayout_h");
		int tableLayout_y = readPro.getIntValue("FileBrowser_tableLayout_y");
		AbsoluteLayout.LayoutParams tableLayout_params = 
			new AbsoluteLayout.LayoutParams((int)(tableLayout_w * hw_bili),
			(int)(tableLayout_h * hh_bili),(int)(0.0 * hw_bili),(int)(tableLayout_y * hh_bili));
		tableLayout.setLayoutParams(tableLayout_params); 
		tableLayout.setStretchAllColumns(true);
		tableLayout.setColumnStretchable(3, true);
		for (int row = 0; row < ROWS; row++) {
			TableRow tableRow = new TableRow(this);
			for (int col = 0; col < COLUMNS; col++) {
				ImageView view = new ImageView(this);
				if (mm < ViewLength) {
					// start advances with each real cell, so it walks files[curPage*9 .. end] in
					// sorted order.
					final String filepath = files[start].getPath();
					final String filename = files[start].getName();
					// Every listed file has a dot here, since the filter in onResume and the
					// delete handler skipped names without one.
					final String extension = filename.substring(filename.lastIndexOf(".") + 1);
					Bitmap bm;
					if (extension.equalsIgnoreCase("3gp")) {
						bm = BitmapFactory.decodeResource(getResources(),
								R.drawable.filevideo);
					} else {
						// Read at about the cell's width, not in full: a 2048-pixel-wide photo for a
						// 140-pixel cell gets sample size 14 (8 where only powers of 2 are taken).
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(filepath, options);
						// Integer division of the image width by the scaled cell width; for an
						// image narrower than the cell this gives 0, which BitmapFactory treats as
						// 1, so the image is read at full size.
						options.inSampleSize = options.outWidth
								/ (int) (readPro.getIntValue("FileBrowser_params_width") * hw_bili);
						options.inJustDecodeBounds = false;
						bm = BitmapFactory.decodeFile(filepath, options);
					}
					view.setImageBitmap(bm);
					view.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Trace: tapping A twice sets oneName A, then twoName A, and opens A.
							// Tapping A then B leaves the names A and B; a later single tap on B
							// sets oneName B, which already equals twoName, so B opens at once.
							flag++;
							if (flag == 1) {
								v.setPadding(3, 2, 3, 2);
								oneName = filename;
								deleteName = filepath;
								// Cells are cleared in row-major order, with w / COLUMNS giving
								// the row and w % COLUMNS the column (w = 4 is row 1, column 1);
								// placeholders after ViewLength are never highlighted.
								for (int w = 0; w < ViewLength; w++) {
									TableRow t = (TableRow) tableLayout
											.getChildAt(w / COLUMNS);
									ImageView vvv = (ImageView) t
											.getChildAt(w % COLUMNS);
									vvv.setBackgroundColor(Color.TRANSPARENT);
								}
								v.setBackgroundColor(Color.YELLOW);
								selectedFlag = true;
							}
							if (flag == 2) {
								v.setPadding(3, 2, 3, 2);
								twoName = filename;
								deleteName = filepath;
								for (int w = 0; w < ViewLength; w++) {
									TableRow t = (TableRow) tableLayout
											.getChildAt(w / COLUMNS);
									ImageView vvv = (ImageView) t
											.getChildAt(w % COLUMNS);
									vvv.setBackgroundColor(Color.TRANSPARENT);
								}
								v.setBackgroundColor(Color.YELLOW);
								flag = 0;
								selectedFlag = true;
							}

							if (oneName.equals(twoName)) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();

								// Clips go to RecordPlayer and images to FileDetail, each given
								// the path, the name and the current page; the result comes back
								// in onActivityResult.
								if (extension.equalsIgnoreCase("3gp")) {
									intent.setClass(FileBrowser.this,
											RecordPlayer.class);
								} else {
									intent.setClass(FileBrowser.this,
											FileDetail.class);
								}
								bundle.putString("file_path", filepath);
								bundle.putString("file_name", filename);
								bundle.putInt("currPage", curPage);
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);
								flag = 0;
							}
						}
					});
					//初始化view控件大小以及位置
					int params_height = readPro.getIntValue("FileBrowser_params_height");
					int params_width = readPro.getIntValue("FileBrowser_params_width");
					int params_bottomMargin = readPro.getIntValue("FileBrowser_params_bottomMargin");
					int params_topMargin = readPro.getIntValue("FileBrowser_params_topMargin");
					int params_leftMargin = readPro.getIntValue("FileBrowser_params_leftMargin");
					int params_rightMargin = readPro.getIntValue("FileBrowser_params_rightMargin");
					// params is one static object shared by every thumbnail, and each one resets
					// it to the same scaled size and margins; placeholders get no layout
					// parameters.
					params.height = (int)(params_height * hh_bili);
					params.width = (int)(params_width * hw_bili);
					params.bottomMargin = (int)(params_bottomMargin * hh_bili);
					params.topMargin = (int)(params_topMargin * hh_bili);
					params.leftMargin = (int)(params_leftMargin * hw_bili);
					params.rightMargin = (int)(params_rightMargin * hw_bili);
					view.setLayoutParams(params);
					start++;
					mm++;
				} else {
					Bitmap bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.fileinvisible);
					view = new ImageView(this);
					view.setImageBitmap(bm);
				}
				tableRow.addView(view);
			}
			tableLayout.addView(tableRow, new TableLayout.LayoutParams(COLUMNS, COLUMNS));
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK only resets the tap counter, and onResume then redraws the same page; 10
		// passes the close request up to this screen's caller; other codes do nothing here.
		switch (resultCode) {
		case RESULT_OK:
			flag = 0;
			break;
		case 10:
			setResult(10);
			finish();
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
