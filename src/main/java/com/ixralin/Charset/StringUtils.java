/*
 * Null-tolerant string checks that treat null as empty or as equal to null.
 */
package com.ixralin.Charset;

public class StringUtils {
	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 两个字符串相等（都为 null 也算相等） */
	public static boolean isEquals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
