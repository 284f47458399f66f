/*
 * Lazily created singleton holding a stack of activities. Callers push with addActivity and remove
 * with finishActivity.
 */
package com.ixralin.std.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理：打开的界面入栈，销毁时出栈
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除并结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// finish is skipped when the activity is already finishing, so a call made after
			// finish has begun does not repeat it.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
