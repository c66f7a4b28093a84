/*
 * Builds both panes in the constructor in a fixed order, so the left pane is drawn beneath the
 * centre pane and the shadow strip is the centre pane's first child. Content is set into the panes
 * afterwards, and showLeftView only changes the centre pane's left margin.
 */
package com.galravex.ppys.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左右两栏：左栏（宽为总宽的1/3）在下，中间栏在上；showLeftView 把中间栏右移露出左栏。
 * bgShadeContent 是中间栏左边缘的阴影条。
 */
public class SlidingMenu extends FrameLayout {

	private final FrameLayout left;
	private final FrameLayout center;
	/** 中间栏左边缘的阴影 */
	public View bgShadeContent;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		left = new FrameLayout(context);
		// The width is a third of the display width, not of this view; a 1080 px wide display
		// gives 360 px even when the menu itself is narrower.
		addView(left, new LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 3,
				LayoutParams.MATCH_PARENT));
		center = new FrameLayout(context);
		addView(center, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bgShadeContent = new View(context);
		bgShadeContent.setBackgroundColor(0x33000000);
		// A 4 dp strip, which is 12 px at density 3, added before any centre content.
		center.addView(bgShadeContent, new LayoutParams((int) (4 * context.getResources().getDisplayMetrics().density),
				LayoutParams.MATCH_PARENT));
	}

	public void setLeftView(View view) {
		left.removeAllViews();
		left.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View view) {
		center.removeView(view);
		// Content goes in at index 0 so the shadow strip stays drawn above it; removing the view
		// first means setting the same view again moves it back to index 0 instead of failing.
		center.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 露出左栏，中间栏占余下的宽度 */
	public void showLeftView() {
		LayoutParams lp = (LayoutParams) center.getLayoutParams();
		// The margin equals the left pane's layout width, so the centre pane slides across by
		// exactly that pane.
		lp.leftMargin = left.getLayoutParams().width;
		center.setLayoutParams(lp);
	}
}
