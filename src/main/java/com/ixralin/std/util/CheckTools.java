/*
 * Wraps four precompiled patterns. Each check requires the whole string to match and throws
 * NullPointerException for null input.
 */
package com.ixralin.std.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class CheckTools {

	/** 手机号：11位，以13~19开头 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 用户名：字母开头，字母、数字或下划线，6~20位 */
	private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,19}$");
	/** 密码：6~16位可见字符，不含空格 */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");
	/** 邮箱 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isMobileNO(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}

	public static boolean isUserName(String userName) {
		return USER_NAME.matcher(userName).matches();
	}

	public static boolean isPassword(String password) {
		return PASSWORD.matcher(password).matches();
	}

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
