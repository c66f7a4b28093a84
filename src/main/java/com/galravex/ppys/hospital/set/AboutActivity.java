/*
 * Shows the app's version on the about screen, with a text back button in the title bar that
 * closes the screen.
 */
package com.galravex.ppys.hospital.set;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.R;

/**
 * 关于：应用版本与简介
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(id = R.id.iv_public_title_left)
	ImageView imgLeft;
	@ViewInject(id = R.id.tv_pp_title_left, click = "onClick")
	TextView tvLeft;
	@ViewInject(id = R.id.tv_app_version)
	TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The image back arrow is hidden and the text arrow shown instead, because only tvLeft is
		// bound to onClick.
		imgLeft.setVisibility(View.GONE);
		tvLeft.setVisibility(View.VISIBLE);
		setTitle(R.string.about);
		try {
			// Reads this package's versionName and prefixes it with V; if the package lookup
			// fails, the label is left empty.
			tvVersion.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tvVersion.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// The base activity's click handling runs first, and the screen closes only for the text
		// back button.
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		}
	}
}
