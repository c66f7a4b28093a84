/*
 * Decodes the image named in the intent, downsampled when large, and shows it in a view one screen
 * width tall through a Matrix. One-finger drags translate the matrix and pinches scale it about
 * the fingers' focus. On confirm the same matrix draws the bitmap into a side × side output, so
 * the saved square matches what the view shows.
 */
package com.galravex.ppys.tools.photo;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.galravex.ppys.R;

/**
 * 裁剪头像：图片（extra "path"）铺满正方形框，拖动、双指缩放选取区域；确定后把框内图片存为JPEG，
 * 以 extra "crop_image" 返回其路径
 */
public class ClipImageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	private ImageView clipView;
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	/** 裁剪框边长（屏幕宽） */
	private int side;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_layout);
		clipView = (ImageView) findViewById(R.id.clipImageLayout);
		findViewById(R.id.cancleBtn).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
		side = getResources().getDisplayMetrics().widthPixels;
		// The view is given a height equal to the screen width; the saved crop is always side ×
		// side whatever the view's width is.
		clipView.getLayoutParams().height = side;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the dimensions and no pixels.
		opts.inJustDecodeBounds = true;
		String path = getIntent().getStringExtra("path");
		BitmapFactory.decodeFile(path, opts);
		// 大图按2的幂缩小解码，长边不超过2048
		opts.inSampleSize = 1;
		// A 4000×3000 image gives 4000 at size 1, then 2000 at size 2, so inSampleSize stops at 2
		// and decodes to about 2000×1500.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 2048) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		// A missing or unreadable file ends the screen as cancelled.
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// 初始：等比缩放到刚好铺满裁剪框并居中
		float scale = (float) side / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Centres the scaled image: with side 1080, a 2000×1500 bitmap is scaled by 0.72 to
		// 1440×1080 and shifted left by 180.
		matrix.postTranslate((side - bitmap.getWidth() * scale) / 2, (side - bitmap.getHeight() * scale) / 2);
		// The MATRIX scale type makes the view draw with the image matrix as set.
		clipView.setScaleType(ImageView.ScaleType.MATRIX);
		clipView.setImageBitmap(bitmap);
		clipView.setImageMatrix(matrix);
		clipView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales about the pinch focus and builds on earlier moves; there is no limit, so
				// the image can shrink smaller than the box.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the detector first, so isInProgress is current for the check below.
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			// Moves by the change since the last event; lastX and lastY update on every event,
			// including DOWN, so each drag starts from where the finger landed.
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
		}
		lastX = event.getX();
		lastY = event.getY();
		clipView.setImageMatrix(matrix);
		clipView.invalidate();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.okBtn) {
			try {
				// RGB_565 has no alpha, so the canvas is filled white first and any part of the
				// box the image does not cover comes out white.
				Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(out);
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
				// Always the same cache file, so each crop overwrites the one before.
				File file = new File(getCacheDir(), "crop_image.jpg");
				FileOutputStream fos = new FileOutputStream(file);
				out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
				setResult(RESULT_OK, new Intent().putExtra("crop_image", file.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
			}
		} else {
			// Cancel, or any other click, ends the screen without a result path.
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
