/*
 * Static helpers for app-wide state. It holds a public network-error counter, stores the last
 * login in the "LoginUserConfig" SharedPreferences, and builds a confirm dialog whose button texts
 * and listeners come from the caller.
 */
package com.ixralin.std.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 全局变量与登录用户配置
 */
public class GlobalStatic {

	/** 连续网络异常的次数 */
	public static int g_iNetworkAnomalyCounter = 0;

	private static final String LOGIN_USER_CONFIG = "LoginUserConfig";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_PASSWORD = "password";

	/**
	 * @return 最近一次登录（保存）的用户名，没有时为""
	 */
	public static String getLoginUser(Context context) {
		// Reads the same file and key that savaLoginUserConfig writes, returning "" before any
		// save.
		return context.getSharedPreferences(LOGIN_USER_CONFIG, Context.MODE_PRIVATE)
				.getString(KEY_USER_NAME, "");
	}

	/**
	 * 保存登录的用户名和密码
	 */
	public static void savaLoginUserConfig(Context context, String userName, String password) {
		// Name and password are written in one edit and committed synchronously, so a later
		// getLoginUser sees the new name at once.
		SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_USER_CONFIG,
				Context.MODE_PRIVATE).edit();
		editor.putString(KEY_USER_NAME, userName);
		editor.putString(KEY_PASSWORD, password);
		editor.commit();
	}

	/**
	 * 显示确认对话框，按钮的监听为null时点击只关闭对话框
	 */
	public static AlertDialog showConfirmDialog(Context context, String positive, String negative,
			String message, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// Shown before return; keep the returned reference to dismiss the dialog from code.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener)
				.create();
		dialog.show();
		return dialog;
	}
}
