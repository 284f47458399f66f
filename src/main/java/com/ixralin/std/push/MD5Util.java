/*
 * Forwards each call unchanged to com.ixralin.Encrypt.MD5.getMD5String and returns its result.
 */
package com.ixralin.std.push;

import com.ixralin.Encrypt.MD5;

/**
 * MD5 摘要（小写十六进制），与 com.ixralin.Encrypt.MD5 相同
 */
public class MD5Util {
	public static String getMD5String(String str) {
		return MD5.getMD5String(str);
	}
}
