/*
 * Small string helpers: color parsing, blank checks, and log formatting of map lists.
 */
package com.ixralin.std.util;

import android.graphics.Color;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 主题颜色字符串（"#RRGGBB" 或 "#AARRGGBB"）转为颜色值
	 */
	public static int transfer(String colour) {
		// parseColor throws IllegalArgumentException for a malformed string.
		return Color.parseColor(colour);
	}

	/**
	 * 字符串是否为null或空
	 */
	public static boolean isNull(String str) {
		// Whitespace-only strings also count, e.g. "  " returns true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 列表中的每个map输出为一行 "key=value, key=value"，用于日志
	 */
	public static String mapsToString(List<HashMap<String, Object>> maps) {
		StringBuilder builder = new StringBuilder();
		// Each map becomes one line ending in a newline. An empty map gives an empty line, and
		// entries appear in HashMap iteration order.
		for (HashMap<String, Object> map : maps) {
			boolean first = true;
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (!first) {
					builder.append(", ");
				}
				builder.append(entry.getKey()).append("=").append(entry.getValue());
				first = false;
			}
			builder.append("\n");
		}
		return builder.toString();
	}
}
