/*
 * Each instance points at the ACache folder inside the app cache directory. put and getAsObject
 * map a key to one file there and serialize a single object into it. Errors are printed and
 * swallowed, so callers only ever see a skipped write or a null read.
 */
package com.ixralin.std.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的磁盘缓存：每个键一个文件，保存在 应用缓存目录/ACache 下，值以对象序列化方式存取
 */
public class ACache {

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// The folder is created on every get call; mkdirs does nothing when it already exists.
		cacheDir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	private File getFile(String key) {
		// The file name is the key's hashCode in decimal, e.g. "a" becomes "97". Keys with equal
		// hash codes share one file.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存一个可序列化对象，覆盖同键的旧值
	 */
	public void put(String key, Serializable value) {
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream truncates any previous file for this key, which is how the old
			// value gets replaced.
			oos = new ObjectOutputStream(new FileOutputStream(getFile(key)));
			oos.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取对象，没有缓存或读取失败时返回null
	 */
	public Object getAsObject(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			// The caller must cast the result. A stored class that no longer deserializes falls
			// into the catch and returns null.
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
