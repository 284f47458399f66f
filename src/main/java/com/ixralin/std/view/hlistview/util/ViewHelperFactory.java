/*
 * create picks a helper by SDK level and returns it as ViewHelperDefault, so callers use one API
 * on every version. The base class implements each operation with calls that exist on all
 * versions.
 */
package com.ixralin.std.view.hlistview.util;

import android.os.Build;
import android.view.View;

/**
 * 按系统版本创建View操作的帮助类
 */
public class ViewHelperFactory {

	/**
	 * 按当前API版本选择帮助类：16及以上ViewHelper16，14及以上ViewHelper14，否则ViewHelperDefault
	 */
	public static ViewHelperDefault create(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return new ViewHelper16(view);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new ViewHelper14(view);
		}
		return new ViewHelperDefault(view);
	}

	/**
	 * View相关操作的帮助类，只用所有版本都有的API
	 */
	public static class ViewHelperDefault {

		protected View view;

		public ViewHelperDefault(View view) {
			this.view = view;
		}

		public boolean isHardwareAccelerated() {
			return false;
		}

		public void setScrollX(int value) {
			// Keeps the current vertical scroll and changes only the horizontal one.
			view.scrollTo(value, view.getScrollY());
		}

		public void postOnAnimation(Runnable runnable) {
			// Falls back to post, so the runnable runs on a later pass of the message loop rather
			// than with the next animation frame.
			view.post(runnable);
		}
	}
}
