/*
 * Puts a colored view behind the status bar and another behind the navigation bar by adding them
 * to the window's decor view. Each starts hidden and can be shown only if the window already had
 * the matching translucent flag when the manager was built. Colors can be set at any time.
 */
package com.galravex.frame.tools.system;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 系统栏着色：在透明状态栏/导航栏后面放一个着色的视图，只有窗口设为透明的栏才着色
 */
public class SystemBarTintManager {

	private final View statusBarTintView;
	private final View navBarTintView;
	private final boolean statusBarAvailable;
	private final boolean navBarAvailable;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int flags = activity.getWindow().getAttributes().flags;
		// Flags are read once here, so making a bar translucent after construction does not enable
		// its tint.
		statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
		statusBarTintView = addTintView(decorView, "status_bar_height", Gravity.TOP);
		navBarTintView = addTintView(decorView, "navigation_bar_height", Gravity.BOTTOM);
	}

	private static View addTintView(ViewGroup decorView, String heightName, int gravity) {
		Resources res = decorView.getResources();
		int id = res.getIdentifier(heightName, "dimen", "android");
		// Heights come from the system dimension resources; a missing resource gives a height of
		// 0.
		int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		// Gravity places the status view at the top of the decor view and the navigation view at
		// the bottom.
		params.gravity = gravity;
		View view = new View(decorView.getContext());
		view.setLayoutParams(params);
		view.setVisibility(View.GONE);
		decorView.addView(view);
		return view;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled && statusBarAvailable ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarTintView.setVisibility(enabled && navBarAvailable ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}

	/** 状态栏与导航栏同色 */
	public void setTintColor(int color) {
		setStatusBarTintColor(color);
		// Both views get the color even while hidden, so it shows as soon as a view is enabled.
		navBarTintView.setBackgroundColor(color);
	}
}
