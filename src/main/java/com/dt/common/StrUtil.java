/*
 * Maps a boolean to 1 or 0 where a numeric flag is needed.
 */
package com.dt.common;

public class StrUtil {

	// true为1，false为0
	public static int isBoolean(boolean value) {
		return value ? 1 : 0;
	}
}
