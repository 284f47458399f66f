/*
 * Wraps SimpleDateFormat so that formatting and parsing return null instead of throwing on a bad
 * pattern, null input or unparseable text; a new formatter is created on each call.
 */
package com.ixralin.std.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */

public class DateUtil {

	/**
	 *@param format  格式描述  type:yyyy-MM-dd hh:mm:ss
	 *@param date     日期
	 *@return   String
	 */
	public static String formatDate(String format, Date date) {
		String strDate = null;

		try {
			SimpleDateFormat fmt = new SimpleDateFormat(format);
			strDate = fmt.format(date);
		} catch (Exception e) {
		}
		return strDate;
	}
	public static Date formatToDate(String format, String  date) {
		Date  parsedDate = null;

		try {
			SimpleDateFormat fmt = new SimpleDateFormat(format);
			parsedDate = fmt.parse(date);
		} catch (Exception e) {
		}
		return parsedDate;
	}
}
