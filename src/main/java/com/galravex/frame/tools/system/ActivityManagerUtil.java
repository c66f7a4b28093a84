/*
 * Process-wide registry of activities that callers add and finish. Each activity is held at most
 * once, in insertion order.
 */
package com.galravex.frame.tools.system;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActivityManagerUtil {

	private static ActivityManagerUtil instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManagerUtil() {
	}

	/**
	 * 单例
	 */
	public static synchronized ActivityManagerUtil getInstance() {
		if (instance == null) {
			instance = new ActivityManagerUtil();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		// contains keeps duplicates out, so adding the same activity twice leaves one entry.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 从栈中移除Activity，未结束时结束它
	 */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activityStack.remove(activity);
		// The activity is removed either way, and finish is called only on one not already
		// finishing or destroyed.
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	/**
	 * 结束栈中所有Activity
	 */
	public void finishAllActivity() {
		// Works on a copy and clears first, so the loop is not disturbed if finishing leads to
		// calls that change the stack.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
