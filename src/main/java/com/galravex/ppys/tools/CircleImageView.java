/*
 * A circular avatar view that adds nothing to RoundImageView; it only forwards the two
 * constructors, so all drawing comes from the parent class.
 */
package com.galravex.ppys.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.galravex.frame.ui.view.roundimage.RoundImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
