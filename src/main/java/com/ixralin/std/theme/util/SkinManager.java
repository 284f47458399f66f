/*
 * Turns an image file into a Drawable tied to the context's resources, so it is scaled for the
 * display density.
 */
package com.ixralin.std.theme.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 从皮肤目录加载图片
 */
public class SkinManager {

	/**
	 * 由图片文件创建Drawable，文件不存在或无法解码时返回null
	 */
	public static Drawable createDrawableByPath(Context context, String path) {
		// Existence is checked before decoding. decodeFile returns null for data it cannot decode,
		// which the next check covers.
		if (!new File(path).exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
