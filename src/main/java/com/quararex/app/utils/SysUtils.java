/*
 * Static device queries: the first non-loopback IPv4 address, an app's uid, the screen size in
 * pixels, and the class of the top activity. When nothing is found they return an empty string or
 * -1 instead of throwing.
 */
package com.quararex.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.dt.common.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class SysUtils {

	private static final String TAG = "SysUtils";

	// 手机在网络上的IPv4地址，没有时为空
	public static String getInnerIP() {
		try {
			// Returns the first match in interface enumeration order, so with several active
			// networks which address comes back depends on that order.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
		return "";
	}

	// 应用的uid，未安装时为-1
	public static int getAppUidByAppName(Context context, String pkg_name) {
		try {
			return context.getPackageManager().getApplicationInfo(pkg_name, 0).uid;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, e);
			// Only a missing package gives -1; other exceptions are not caught here.
			return -1;
		}
	}

	// 屏幕像素大小
	public static Point getDisplaySize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	// 最上层activity的类名，没有时为空
	public static String getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for a single task, the frontmost one; a null or empty list, or a task with no
		// topActivity, gives an empty string.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}
}
