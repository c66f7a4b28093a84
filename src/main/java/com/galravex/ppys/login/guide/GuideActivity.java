/*
 * Shows three swipeable guide pages with the title bar hidden, each a new GuideFragment given its
 * page number.
 */
package com.galravex.ppys.login.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.R;

/**
 * 引导页：三页GuideFragment，最后一页进入登录
 */
public class GuideActivity extends BaseActivity {

	@ViewInject(id = R.id.pager_guide)
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setHeadViewVisible(false);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				GuideFragment fragment = new GuideFragment();
				Bundle args = new Bundle();
				// Pages are numbered from 1, so position 0 gives index 1 and the last position, 2,
				// gives index 3.
				args.putInt("index", position + 1);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				// A fixed page count; changing it also changes the index the last page receives.
				return 3;
			}
		});
	}
}
