/*
 * Shows one page of the guide, picking its image from the "index" argument; only the third page
 * reveals a text view that opens LoginActivity and finishes the hosting activity.
 */
package com.galravex.ppys.login.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.ppys.R;
import com.galravex.ppys.login.LoginActivity;

/**
 * 引导页Fragment
 */
public class GuideFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root;
		// the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_guide, null);
		ImageView img = (ImageView) view.findViewById(R.id.img_guide);

		// The creator must set the arguments; a missing "index" key reads as 0 and falls to
		// default, leaving the image unset.
		int index = getArguments().getInt("index");

		switch (index) {
		case 1:
			img.setImageResource(R.drawable.icon_guide_first);
			break;
		case 2:
			img.setImageResource(R.drawable.icon_guide_two);
			break;
		case 3:
			img.setImageResource(R.drawable.icon_guide_three);
			TextView tvGuide = (TextView) view.findViewById(R.id.tv_guide);
			tvGuide.setVisibility(View.VISIBLE);
			tvGuide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);

					// Finishing the host removes the guide from the back stack, so Back from login
					// does not return here.
					getActivity().finish();
				}
			});
			break;
		default:
			break;
		}

		return view;
	}

}
