/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters through CharTools.toHex.
 */
package com.ixralin.Encrypt;

import com.ixralin.Charset.CharTools;

import java.security.MessageDigest;

public class MD5 {
	/** 字符串 UTF-8 字节的 MD5，小写十六进制 */
	public static String getMD5String(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			return CharTools.toHex(digest, 0, digest.length);
		} catch (Exception e) {
			// A null input also lands here and gives "", as does a missing MD5 algorithm.
			e.printStackTrace();
			return "";
		}
	}
}
