/*
 * Static helpers that convert between strings, UTF-8 bytes and lowercase hex text, and decode
 * URL-encoded UTF-8. MD5 and AESEncrypt build on toHex and hexToBytes.
 */
package com.ixralin.Charset;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CharTools {
	/**
	 * Index 0 to 15 maps a 4-bit value to its lowercase hex digit.
	 */
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** 字符串的 UTF-8 字节转为小写十六进制文本 */
	public static String toHexString(String str) {
		try {
			byte[] bytes = str.getBytes("UTF-8");
			return toHex(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** 字节数组 [off, off+len) 转为小写十六进制文本 */
	public static String toHex(byte[] data, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++) {
			// Masking with 0x0f undoes sign extension. For example, byte -81 (0xAF) gives 0xA and
			// 0xF, that is "af".
			sb.append(HEX[(data[i] >> 4) & 0x0f]).append(HEX[data[i] & 0x0f]);
		}
		return sb.toString();
	}

	/** 十六进制文本转为字节数组 */
	public static byte[] hexToBytes(String hex) {
		// An odd-length text drops its last character. A non-hex pair throws
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt returns 0 to 255, and the cast keeps the low 8 bits. For example, "ff"
			// becomes byte -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/** 十六进制文本按 UTF-8 还原为字符串 */
	public static String hexToString(String hex) {
		try {
			return new String(hexToBytes(hex), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** URL 编码（UTF-8）的文本解码；null 原样返回，无法解码时返回原文 */
	public static String Utf8URLdecode(String str) {
		if (str == null)
			return null;
		try {
			// '+' decodes to a space. A malformed escape such as "%zz" throws and falls into the
			// catch.
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}
}
