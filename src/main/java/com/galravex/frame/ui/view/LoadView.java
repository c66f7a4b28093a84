package com.galravex.frame.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * @描述内容： 加载视图，覆盖在内容之上，加载时拦截触摸
 */
public class LoadView extends FrameLayout {

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** 显示加载 */
	public void startLoad() {
		setVisibility(View.VISIBLE);
	}

	/** 隐藏加载 */
	public void stopLoad() {
		setVisibility(View.GONE);
	}
}
