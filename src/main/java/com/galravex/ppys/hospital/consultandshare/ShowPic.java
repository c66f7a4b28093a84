/*
 * Shows one picture from the "picUrl" extra through JNSmartBitmap, with img_fan_default as
 * placeholder and as fallback when the extra is null or empty, and closes on any touch.
 */
package com.galravex.ppys.hospital.consultandshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galravex.frame.libraries.JNSmartBitmap;
import com.galravex.ppys.R;

/**
 * 显示大图，点击任意处关闭
 */
public class ShowPic extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pic_layout);
		String url = getIntent().getStringExtra("picUrl");
		ImageView img = (ImageView) findViewById(R.id.img_show);
		if(url != null && !"".equals(url)){
			JNSmartBitmap fb = JNSmartBitmap.create(this);
			fb.display(img, url, R.drawable.img_fan_default,
					R.drawable.img_fan_default);
		}else{
			img.setImageResource(R.drawable.img_fan_default);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
