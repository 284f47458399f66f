/*
 * Encrypts and decrypts bytes with AES in ECB mode with PKCS5 padding. Every failure is printed
 * and turned into a null result instead of an exception.
 */
package com.ixralin.Encrypt;

import com.ixralin.Charset.CharTools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节（16 个字符）
 */
public class AESEncrypt {
	/**
	 * With PKCS5 padding, 20 plain bytes encrypt to 32, and exactly 16 bytes also give 32 because
	 * a full pad block is added.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/** 十六进制文本转为字节数组，不是十六进制时返回 null */
	public static byte[] toByte(String hex) {
		// A null or non-hex text throws inside hexToBytes and becomes null here. An odd length is
		// not rejected.
		try {
			return CharTools.hexToBytes(hex);
		} catch (Exception e) {
			return null;
		}
	}

	/** 加密，失败返回 null */
	public static byte[] encryptData(String key, byte[] data) {
		// data must be non-null, since its length is read before the try in doFinal.
		return doFinal(Cipher.ENCRYPT_MODE, key, data, 0, data.length);
	}

	/** 解密 data[off, off+len)，失败返回 null */
	public static byte[] decryptData(String key, byte[] data, int off, int len) {
		return doFinal(Cipher.DECRYPT_MODE, key, data, off, len);
	}

	private static byte[] doFinal(int mode, String key, byte[] data, int off, int len) {
		try {
			// A new Cipher is made per call, so no cipher state is shared between calls or
			// threads.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// AES accepts only 16, 24 or 32 key bytes. Any other length fails in init and returns
			// null.
			cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return cipher.doFinal(data, off, len);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
