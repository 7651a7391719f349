/*
 * Formats the current time to the millisecond; Locale.US keeps the digits and separators
 * independent of the device locale.
 */
package com.dt.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	// 当前时间，精确到毫秒
	public static String formatNowMs() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}
}
