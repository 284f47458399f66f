/*
 * Keeps the skin directory path in a static field and stores the chosen skin name in the "skin"
 * SharedPreferences. initSkinDir must run before SKIN_DIR is read, since the field is null until
 * then.
 */
package com.ixralin.std.theme.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 皮肤目录与当前皮肤的记录
 */
public class Constant {

	/**
	 * 皮肤解压目录（应用 files 目录下的 skin/，以分隔符结尾），由 initSkinDir 设置
	 */
	public static String SKIN_DIR;

	private static final String SKIN_PREFERENCES = "skin";
	private static final String APP_SKIN = "appSkin";

	/**
	 * 初始化皮肤目录，不存在则创建
	 */
	public static void initSkinDir(Context context) {
		// The trailing separator lets callers append a file name directly, e.g. SKIN_DIR + name.
		SKIN_DIR = context.getFilesDir().getAbsolutePath() + File.separator + "skin" + File.separator;
		// The mkdirs result is ignored; it returns false when the directory already exists.
		new File(SKIN_DIR).mkdirs();
	}

	/**
	 * 保存当前皮肤（包名表示使用解压的主题皮肤）
	 */
	public static void setAppSkin(Context context, String appSkin) {
		SharedPreferences sp = context.getSharedPreferences(SKIN_PREFERENCES, Context.MODE_PRIVATE);
		sp.edit().putString(APP_SKIN, appSkin).commit();
	}

	/**
	 * 获取当前皮肤，未保存时为null
	 */
	public static String getAppSkin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SKIN_PREFERENCES, Context.MODE_PRIVATE);
		return sp.getString(APP_SKIN, null);
	}
}
