/*
 * A test screen that plays a slide-up-and-hide animation on a button and carries a photo workflow.
 * showChoiceType opens a dialog to take a photo, pick one from the gallery, or preview the current
 * one. A taken or picked image goes to ClipImageActivity, and the cropped file it returns is
 * recompressed in place. Request codes START_ALBUM, START_CAMERA and START_CROP tie each started
 * activity to its branch in onActivityResult, and imgPath holds the last cropped path.
 */
package com.galravex.ppys.jpush;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.galravex.frame.tools.log.MyLog;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.R;
import com.galravex.ppys.common.PictureManager;
import com.galravex.ppys.hospital.consultandshare.ShowPic;
import com.galravex.ppys.tools.photo.ClipImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_test);
		// Created before any click so the dialog handlers and onActivityResult can use it.
		picManager = new PictureManager(this);
		final Button button=(Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves the button from its place up by its own height (y delta -1.0 relative to
				// self).
				TranslateAnimation mHiddenAction = new TranslateAnimation(  
	                      Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,   
	                      0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
	                      Animation.RELATIVE_TO_SELF, -1.0f);  
	              // The animation is attached rather than started directly, and the button is set
	              // GONE right after.
	              mHiddenAction.setDuration(1500);  
	              button.setAnimation(mHiddenAction);
	              button.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Built once on the first showChoiceType call and reused after that.
	 */
	PublicDialog dialog = null;// 对话框
	
	/** 初始化 **/
	private final int START_ALBUM = 1;// 相册
	private final int START_CAMERA = 2;// 摄像头
	private final int START_CROP = 3;// 截取图片
	
	/**
	 * Empty until a crop result arrives; the tvLookBig handler uses it to choose between local
	 * preview and ShowPic.
	 */
	public String imgPath="";
	
	private PictureManager picManager = null;// 获取图片
	
	/** 选择方式 示例协助获取图片 **/
	public void showChoiceType() {
		System.out.println("eeeee showTeckPictureWay3----");
		// Stops with a toast when getFreeDiskSpace returns less than 4 * 1024 = 4096.
		if(PictureManager.getFreeDiskSpace() < 4 * 1024){// SD卡空间不足
			TipsTool.showToastTips(this,
					R.string.payment_get_picture_not_support);
		}else{
			TextView tvPhoto = null,tvFromLocal = null,tvLookBig = null,tvCancel = null;
			// The text views are looked up only while building the dialog, so on later calls they
			// stay null and the listeners set the first time stay in place.
			if (dialog == null) {
				dialog = new PublicDialog(this);
				dialog.setBottomVisible(false);
				dialog.setTitle(R.string.public_remind);
				
				LayoutInflater inflater = LayoutInflater.from(this);
				View contentView = inflater.inflate(
						R.layout.photo_get_way_choice_layout, null);

				tvPhoto = (TextView) contentView.findViewById(R.id.photo_tv_photo);
				tvFromLocal = (TextView) contentView
						.findViewById(R.id.photo_tv_from_local);
				tvLookBig = (TextView) contentView
						.findViewById(R.id.photo_tv_look_big);
				tvCancel = (TextView) contentView.findViewById(R.id.photo_tv_cancel);
				
				dialog.setContentView(contentView);
			}
			if (tvPhoto != null) {
				tvPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startCapture();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
			if (tvFromLocal != null) {
				tvFromLocal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startAlbum();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
			if (tvLookBig != null) {
				tvLookBig.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(imgPath != null && !"".equals(imgPath)){
							picManager.previewImg(Environment.getExternalStorageDirectory() + "/clip_temp.jpg");
						}else{
							Intent intent = new Intent(TestActivity.this,ShowPic.class);
							// With no cropped image, ShowPic is opened with the URL that
							// PictureManager holds.
							intent.putExtra("picUrl", picManager.getImgUrl());
							startActivity(intent);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
			if (tvCancel != null) {
				tvCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
			if (dialog != null) {
				// 必须在最后进行显示
				dialog.showDialog();
			}
		}
		
	}
	
	/** 从相册中选择 **/
	private void startAlbum() {
		try {
			// ACTION_GET_CONTENT is tried first; if no activity handles it, ACTION_PICK on the
			// external image store is tried, and a second failure is only printed.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, START_ALBUM);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, START_ALBUM);
			} catch (Exception pickError) {
				pickError.printStackTrace();
			}
		}
	}

	/** 开启系统活动 **/
	private void startCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to clip_temp.jpg in external storage, and the
		// START_CAMERA branch then passes that file to the crop screen.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"clip_temp.jpg")));
		
		startActivityForResult(intent, START_CAMERA);		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		MyLog.e("onActivityResult-----------child");

		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_ALBUM:
				startCropImageActivity(getFilePath(data.getData()));
				break;
			case START_CAMERA:
				startCropImageActivity(Environment.getExternalStorageDirectory() + "/clip_temp.jpg");
				break;
			case START_CROP:
				 // ClipImageActivity returns the cropped file's path in the "crop_image" extra.
				 imgPath = data.getStringExtra("crop_image");
				 if(imgPath != null && !"".equals(imgPath)){
					 Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
	                    FileOutputStream fos;
						try {
							fos = new FileOutputStream(imgPath);
		                    // The bitmap decoded from the file is passed through picManager.comp
		                    // and written back over the same path as JPEG at quality 50.
		                    picManager.comp(bitmap).compress(Bitmap.CompressFormat.JPEG, 50, fos);
		                    fos.close();

							File file=new File(imgPath);
		                    // Logs the new size in KB using integer division, e.g. 51300 bytes
		                    // gives 50.
		                    Log.e("filelength", file.length()/1024 + "");
						} catch (IOException e) {
							e.printStackTrace();
						}
				 }
				break;
			}
		}
	}

	/** 启动选择图片编辑 **/
	private void startCropImageActivity(String path) {
		System.out.println("路径：" + path);
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, START_CROP);
	}
	
	/** 通过Uri获得绝对路径 **/
	public String getFilePath(Uri mUri){
		String path = null;
		try {
				// file URIs give their path directly; other schemes are resolved through a content
				// resolver query.
				if(mUri.getScheme().equals("file")){
					path = mUri.getPath();
				}else{
					path = getFilePathByUri(mUri);
				}
			} catch (FileNotFoundException e) {}
			return path;
	}
	
	  /**
	   * 据Uri获取图片的绝对路径
	   * @param mUri 图片Uri
	   * @return 查询结果第一行的文件路径列（DATA），无结果时为null
	   * @throws FileNotFoundException
	   */
	  private String getFilePathByUri(Uri mUri) throws FileNotFoundException{
	    String path = null;
	    // Asks only for the MediaStore DATA column, so cursor column 0 is that path.
	    Cursor cursor = getContentResolver()
	        .query(mUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
	    // 取文件路径列，无结果时为null
	    path = cursor.moveToFirst() ? cursor.getString(0) : null;
	    cursor.close();
	    return path;
	  }
}
