/*
 * Converts dip values to pixels using the display density.
 */
package com.ixralin.std.util;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public class DisplayUtil {

	/**
	 * dip转为像素
	 */
	public static int Dip2Px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results, e.g. 3dip at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
