/*
 * Shows one image file from storage at a zoom level the user can step through, with delete and
 * back actions, on a screen laid out at absolute pixel positions. onCreate reads each widget's
 * size and position from the property reader held by SettingBean and scales them by the screen
 * ratios. It then decodes the file named in the launching intent's extras and places it in the
 * image container. The zoom buttons call big and small, which share the scale factors and the mul
 * step counter; each rebuilds a scaled copy of the original bitmap and swaps it into the
 * container. Delete and back both finish with RESULT_OK, and a result code 10 from a child screen
 * is passed on to this screen's caller.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsatro.bean.SettingBean;
import com.welsatro.util.ReaderPropertyFile;

import java.io.File;

public class FileDetail extends Activity {
    
	private ImageButton bigBtn;
	private ImageButton smallBtn;
    private ImageView imageFileView;
    private TextView  brs_delete;
    private TextView  brs_back;
    private TextView  fileNameView;
    /**
     * Both fields are static, so every instance of the class shares them and each onCreate
     * overwrites them; the delete handler reads filePath when it is clicked, not when it is
     * created.
     */
    private static String fileName;
    private static String filePath;
    private AbsoluteLayout fileDetailAbso;
    private RelativeLayout fileRela;
    private Intent intent;
    private SettingBean settingBean =  SettingBean.getInstance();
    private Bitmap bmp;//原始位图
	/**
	 * These are the size of the decoded original, and every zoom scales from them, not from the
	 * previously zoomed copy.
	 */
	private int bmpWidth,bmpHeight;//原始图片宽高
	
	/*image缩放属性**/
	private int id = 0;
	/**
	 * This is the absolute scale applied to the original bitmap: each big multiplies it by 1.25
	 * and each small by 0.8, so from 1.0 one big gives 1.25 and a following small returns to 1.0.
	 */
	private float scaleWidth=1.0f, scaleHeight=1.0f;//每次放大1.25倍,缩小0.8倍
	/**
	 * These are the ratios from SettingBean: property values for widths and x are multiplied by
	 * hw_bili, and those for heights and y by hh_bili.
	 */
	double hh_bili;
	double hw_bili;
	/**
	 * This zoom step counter starts at the middle step 2. big raises it and hides zoom-in at 3,
	 * and small lowers it and hides zoom-out at 1. With both buttons showing at the start, the
	 * scale therefore stays among 0.8, 1.0 and 1.25.
	 */
	private int mul = 2;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater lif=LayoutInflater.from(this);
		View fileDetaillayerLayout = lif.inflate(R.layout.filedetail, null);
		setContentView(fileDetaillayerLayout);
		/*取消屏幕睡眠*/
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		/*控件布局*/
		settingBean =  SettingBean.getInstance();
		settingBean.getInfo(this);
		hh_bili=settingBean.getHh_bili();
		hw_bili=settingBean.getHw_bili();
		
		ReaderPropertyFile readPro = settingBean.getReadPro();
		/*标题布局start*/
		int title_w=readPro.getIntValue("FileDetail_title_w");
		int title_h=readPro.getIntValue("FileDetail_title_h");
		int title_x=readPro.getIntValue("FileDetail_title_x");
		ImageView title = (ImageView)fileDetaillayerLayout.findViewById(R.id.titleView);
		// For example, a property width of 480 with hw_bili 1.5 becomes 720 pixels, and the int
		// cast drops any fraction; the title always sits at y 0.
		AbsoluteLayout.LayoutParams title_params=new AbsoluteLayout.LayoutParams((int) (title_w*hw_bili),(int) (title_h*hh_bili),(int) (title_x*hw_bili),0);
		title.setLayoutParams(title_params);//标题布局end
		
		/*底层布局start*/
		int bottom_h=readPro.getIntValue("FileDetail_bottom_h");
		int bottom_w=readPro.getIntValue("FileDetail_bottom_w");
		int bottom_x=readPro.getIntValue("FileDetail_bottom_x");
		int bottom_y=readPro.getIntValue("FileDetail_bottom_y");
		ImageView bottom = (ImageView)fileDetaillayerLayout.findViewById(R.id.bottomView);
		AbsoluteLayout.LayoutParams bottom_params=new AbsoluteLayout.LayoutParams((int) (bottom_w*hw_bili),(int) (bottom_h*hh_bili),(int) (bottom_x*hw_bili),(int) (bottom_y*hh_bili));
		bottom.setLayoutParams(bottom_params);//底层布局end
		
		/*工具条布局start*/
		int filetoolbar_h;
		int filetoolbar_w;
		int filetoolbar_x;
		int filetoolbar_y;
		// On a 960 by 540 screen, the toolbar and the four zoom buttons below use fixed
		// coordinates instead of property values, but those still pass through the ratios.
		if(settingBean.getP_height()==960&&settingBean.getP_width()==540){
			filetoolbar_h=55;
			filetoolbar_w=400;
			filetoolbar_x=40;
			filetoolbar_y=655;
		}else{
			filetoolbar_h=readPro.getIntValue("FileDetail_filetoolbar_h");
			filetoolbar_w=readPro.getIntValue("FileDetail_filetoolbar_w");
			filetoolbar_x=readPro.getIntValue("FileDetail_filetoolbar_x");
			filetoolbar_y=readPro.getIntValue("FileDetail_filetoolbar_y");
		}
		ImageView filetoolbar = (ImageView)fileDetaillayerLayout.findViewById(R.id.bg);
		AbsoluteLayout.LayoutParams filetoolbar_params=new AbsoluteLayout.LayoutParams((int) (filetoolbar_w*hw_bili),(int) (filetoolbar_h*hh_bili),(int) (filetoolbar_x*hw_bili),(int) (filetoolbar_y*hh_bili));
		filetoolbar.setLayoutParams(filetoolbar_params);//工具条布局end
		
		/*图标*/
		int bigBtnAct_h;
		int bigBtnAct_w;
		int bigBtnAct_y;
		if(settingBean.getP_height()==960&&settingBean.getP_width()==540){
			bigBtnAct_h=56;
			bigBtnAct_w=56;
			bigBtnAct_y=655;
		}else{
			bigBtnAct_h=readPro.getIntValue("FileDetail_bigBtnAct_h");
			bigBtnAct_w=readPro.getIntValue("FileDetail_bigBtnAct_w");
			bigBtnAct_y=readPro.getIntValue("FileDetail_bigBtnAct_y");
		}
		ImageButton bigBtnAct = (ImageButton)fileDetaillayerLayout.findViewById(R.id.bigBtnAct);
		// The icon and the zoom-in button are pinned to x 0, so only their size and y come from
		// the settings.
		AbsoluteLayout.LayoutParams bigBtnAct_params=new AbsoluteLayout.LayoutParams((int) (bigBtnAct_w*hw_bili),(int) (bigBtnAct_h*hh_bili),0,(int) (bigBtnAct_y*hh_bili));
		bigBtnAct.setLayoutParams(bigBtnAct_params);//图标end
		
		/*放大按钮*/
		int bigBtn_h;
		int bigBtn_w;
		int bigBtn_y;
		if(settingBean.getP_height()==960&&settingBean.getP_width()==540){
			bigBtn_h=56;
			bigBtn_w=56;
			bigBtn_y=655;
		}else{
			bigBtn_h=readPro.getIntValue("FileDetail_bigBtn_h");
			bigBtn_w=readPro.getIntValue("FileDetail_bigBtn_w");
			bigBtn_y=readPro.getIntValue("FileDetail_bigBtn_y");
		}
		bigBtn = (ImageButton)fileDetaillayerLayout.findViewById(R.id.bigBtn);
		AbsoluteLayout.LayoutParams bigBtn_params=new AbsoluteLayout.LayoutParams((int) (bigBtn_w*hw_bili),(int) (bigBtn_h*hh_bili),0,(int) (bigBtn_y*hh_bili));
		bigBtn.setLayoutParams(bigBtn_params);//放大按钮end
		
		/*缩小图标*/
		int smallBtnAct_w;
		int smallBtnAct_h;
		int smallBtnAct_x;
		int smallBtnAct_y;
		if(settingBean.getP_height()==960&&settingBean.getP_width()==540){
			smallBtnAct_w=56;
			smallBtnAct_h=56;
			smallBtnAct_x=424;
			smallBtnAct_y=655;
		}else{
			smallBtnAct_h=readPro.getIntValue("FileDetail_smallBtnAct_h");
			smallBtnAct_w=readPro.getIntValue("FileDetail_smallBtnAct_w");
			smallBtnAct_x=readPro.getIntValue("FileDetail_smallBtnAct_x");
			smallBtnAct_y=readPro.getIntValue("FileDetail_smallBtnAct_y");
		}
		ImageButton smallBtnAct = (ImageButton)fileDetaillayerLayout.findViewById(R.id.smallBtnAct);
		AbsoluteLayout.LayoutParams smallBtnAct_params=new AbsoluteLayout.LayoutParams((int) (smallBtnAct_w*hw_bili),(int) (smallBtnAct_h*hh_bili),(int) (smallBtnAct_x*hw_bili),(int) (smallBtnAct_y*hh_bili));
		smallBtnAct.setLayoutParams(smallBtnAct_params);//缩小图标end
		
		/*缩小按钮*/
		int smallBtn_w;
		int smallBtn_h;
		int smallBtn_x;
		int smallBtn_y;
		if(settingBean.getP_height()==960&&settingBean.getP_width()==540){
			smallBtn_w=56;
			smallBtn_h=56;
			smallBtn_x=424;
			smallBtn_y=655;
		}else{
			smallBtn_h=readPro.getIntValue("FileDetail_smallBtn_h");
			smallBtn_w=readPro.getIntValue("FileDetail_smallBtn_w");
			smallBtn_x=readPro.getIntValue("FileDetail_smallBtn_x");
			smallBtn_y=readPro.getIntValue("FileDetail_smallBtn_y");
		}
		smallBtn = (ImageButton)fileDetaillayerLayout.findViewById(R.id.smallBtn);
		AbsoluteLayout.LayoutParams smallBtn_params=new AbsoluteLayout.LayoutParams((int) (smallBtn_w*hw_bili),(int) (smallBtn_h*hh_bili),(int) (smallBtn_x*hw_bili),(int) (smallBtn_y*hh_bili));
		smallBtn.setLayoutParams(smallBtn_params);//缩小图标按钮end
		
		/*删除*/
		int brs_delete_x=readPro.getIntValue("FileDetail_brs_delete_x");
		int brs_delete_y=readPro.getIntValue("FileDetail_brs_delete_y");
		brs_delete = (TextView)fileDetaillayerLayout.findViewById(R.id.brs_delete);
		// The delete and back labels keep their natural size, and only their position is scaled.
		AbsoluteLayout.LayoutParams brs_delete_params=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (brs_delete_x*hw_bili), (int) (brs_delete_y*hh_bili));
		brs_delete.setLayoutParams(brs_delete_params);//删除end
		
		/*返回*/
		int brs_back_x=readPro.getIntValue("FileDetail_brs_back_x");
		int brs_back_y=readPro.getIntValue("FileDetail_brs_back_y");
		brs_back = (TextView)fileDetaillayerLayout.findViewById(R.id.brs_back);
		AbsoluteLayout.LayoutParams brs_back_params=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,(int) (brs_back_x*hw_bili), (int) (brs_back_y*hh_bili));
		brs_back.setLayoutParams(brs_back_params);//返回end
		
		/*文件名*/
		int fileNameView_w=readPro.getIntValue("FileDetail_fileNameView_w");
		int fileNameView_x=readPro.getIntValue("FileDetail_fileNameView_x");
		int fileNameView_y=readPro.getIntValue("FileDetail_fileNameView_y");
		fileNameView = (TextView)fileDetaillayerLayout.findViewById(R.id.fileNameView);
		// This keeps a long file name on one line inside the fixed scaled width set below.
		fileNameView.setSingleLine(); 
		AbsoluteLayout.LayoutParams fileNameView_params=new AbsoluteLayout.LayoutParams((int) (fileNameView_w*hw_bili),AbsoluteLayout.LayoutParams.WRAP_CONTENT,(int) (fileNameView_x*hw_bili), (int) (fileNameView_y*hh_bili));
		fileNameView.setLayoutParams(fileNameView_params);//文件名end
		
		/*图片内容*/
		fileRela =(RelativeLayout)fileDetaillayerLayout.findViewById(R.id.fileDetailRelativeLayout);
		int fileRela_w=readPro.getIntValue("FileDetail_fileRela_w");
		int fileRela_h=readPro.getIntValue("FileDetail_fileRela_h");
		int fileRela_x=readPro.getIntValue("FileDetail_fileRela_x");
		int fileRela_y=readPro.getIntValue("FileDetail_fileRela_y");
		   AbsoluteLayout.LayoutParams fileRela_params=new AbsoluteLayout.LayoutParams((int) (fileRela_w*hw_bili),(int) (fileRela_h*hh_bili),(int) (fileRela_x*hw_bili) ,(int) (fileRela_y*hh_bili));
		fileRela.setLayoutParams(fileRela_params);//图片
		
		imageFileView =(ImageView)fileRela.findViewById(R.id.myImageView);
		intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The caller must supply both extras: file_path is decoded below and later deleted, while
		// file_name is only displayed.
		filePath = bundle.getString("file_path");
		fileName = bundle.getString("file_name");
		//设置图片
		bmp= BitmapFactory.decodeFile(filePath);
		// A missing, unreadable or non-image file gives no bitmap: the screen says so and closes.
		if (bmp == null) {
			Toast.makeText(this, "无法打开该图片!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		imageFileView.setImageBitmap(bmp);
		bmpWidth = bmp.getWidth();
		bmpHeight = bmp.getHeight(); 
		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_TOP is a yes/no rule for which any non-zero value counts as yes, so passing
		// the title id just pins the image to the top of fileRela; with CENTER_HORIZONTAL it ends
		// up top-centre.
		lpt.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.titleView);
		lpt.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		
		//放图
		fileRela.removeAllViews();
		// The container was emptied just before this call, so the image view becomes its only
		// child.
		fileRela.addView(imageFileView, lpt);
		
		// This is the root layout; the zoom methods detach fileRela from it and re-attach it on
		// every click.
		fileDetailAbso =(AbsoluteLayout)findViewById(R.id.fileDetailAbso);
		//设置文件名  
		fileNameView.setText(fileName);
		fileNameView.setGravity(Gravity.CENTER);
		
		
		bigBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 调用回调函数
				big();
				
			}
		});
		
		smallBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 调用回调函数
				small();
				
			}
		});
		
		brs_delete.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The file is built at click time from the static filePath.
				final File file = new File(filePath) ;
				new AlertDialog.Builder(FileDetail.this).setTitle("注意!").setMessage("确定要删除文件吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							  // The result is RESULT_OK, the same code that Back returns. A file
							  // that cannot be deleted keeps the screen open with a notice.
							  if (!file.delete()) {
								  Toast.makeText(FileDetail.this, "删除失败!", Toast.LENGTH_SHORT).show();
								  return;
							  }
							  setResult(RESULT_OK, intent);
							  finish();
						}
						
					})
				
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					// Cancel only closes the dialog, and the file stays.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
			
			
			
			}
		});

		brs_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// This returns the launching intent itself as the result data.
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		
	}
    
    //缩小
    private void small(){
    	// In this zoom-out step, the absolute scale shrinks by 0.8 and the image is rebuilt from
    	// the original; for example, from 1.0 the new bitmap is 0.8 times bmpWidth by 0.8 times
    	// bmpHeight.
    	double b =0.8;
    	scaleWidth=(float) (scaleWidth*b);
		scaleHeight=(float) (scaleHeight*b);
		
		Matrix matrix2 = new Matrix();
		matrix2.postScale(scaleWidth,scaleHeight);
		
		// A fresh filtered bitmap of the whole original is made on every click.
		Bitmap resizeBmp2 = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,matrix2, true);
		
		// Whatever the id, the container is emptied and detached from the root before it is added
		// back below.
		if (id == 0){
			fileRela.removeAllViews();
			fileDetailAbso.removeView(fileRela);
		}else{
			fileRela.removeAllViews();
			fileDetailAbso.removeView(fileRela);
		}
		
		// Each new image view gets the next id, counting from 1.
		id++;
		ImageView imageIv2 = new ImageView(FileDetail.this);
		imageIv2.setId(id);
		imageIv2.setImageBitmap(resizeBmp2);
		RelativeLayout.LayoutParams lpt2 = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpt2.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.titleView);
		lpt2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		fileRela.addView(imageIv2, lpt2);
		// addView without parameters reuses fileRela's existing AbsoluteLayout parameters, so the
		// container returns to its scaled position; as the root's last child it is now drawn over
		// the other widgets.
		fileDetailAbso.addView(fileRela);
		setContentView(fileDetailAbso);
		bigBtn.setVisibility(View.VISIBLE);
		// Reaching step 1 means the image is at 0.8, so no further zoom-out is offered until big
		// is pressed.
		mul--;
		if (mul <= 1){
			smallBtn.setVisibility(View.GONE);
		}
    }
    
    //放大
    private void big(){
    	// In this zoom-in step, which mirrors small, one click from 1.0 gives 1.25 times the
    	// original size, and the zoom-out button is shown again.
    	double b =1.25;
	    scaleWidth=(float) (scaleWidth*b);
		scaleHeight=(float) (scaleHeight*b);
		// 取得想要缩放的matrix参数
		Matrix matrix1 = new Matrix();
		matrix1.postScale(scaleWidth,scaleHeight);
		// 设定原始图片宽高,缩放后的图片宽高,是否对图片进行过滤处理(最影响性能的地方)
		Bitmap resizeBmp1 = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,matrix1, true);

		// As in small, the container is emptied and detached whatever the id, then re-attached
		// with the new view.
		if (id == 0){
			fileRela.removeAllViews();
			fileDetailAbso.removeView(fileRela);
		}else{
			fileRela.removeAllViews();
			fileDetailAbso.removeView(fileRela);
		}

		id++;
		ImageView imageIv1 = new ImageView(FileDetail.this);
		imageIv1.setId(id);
		imageIv1.setImageBitmap(resizeBmp1);
		RelativeLayout.LayoutParams lpt1 = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpt1.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.titleView);
		lpt1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		fileRela.addView(imageIv1, lpt1);
		fileDetailAbso.addView(fileRela);
		setContentView(fileDetailAbso);
		smallBtn.setVisibility(View.VISIBLE);
		
		mul ++;
		
		// Reaching step 3 (scale 1.25) hides zoom-in until small is pressed.
		if (mul >= 3){
			bigBtn.setVisibility(View.GONE);
		}
		
    }
    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 is handled: it is forwarded to this screen's caller and the screen
		// closes, while any other code is ignored.
		switch (resultCode) {
		case 10:

			setResult(10);
			this.finish();

			break;

		
		}

	}


	
}
