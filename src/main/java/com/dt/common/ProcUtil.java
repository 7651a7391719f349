/*
 * Force-stops an app package through a root shell, waits for the command to exit, and logs any
 * failure.
 */
package com.dt.common;

public class ProcUtil {

	private static final String TAG = "ProcUtil";

	// 通过su结束应用进程，等待命令结束
	public static void killProcess(String name) {
		try {
			Runtime.getRuntime().exec(new String[] { "su", "-c", "am force-stop " + name }).waitFor();
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}
}
