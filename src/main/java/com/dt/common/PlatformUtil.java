package com.dt.common;

public class PlatformUtil {

	/**
	 * The process runs on the phone's libc, so a 64-bit process means a 64-bit libc.
	 */
	public static boolean isLibc64() {
		return System.getProperty("os.arch", "").contains("64");
	}
}
