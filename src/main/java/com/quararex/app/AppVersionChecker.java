package com.quararex.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dt.common.Logger;

public class AppVersionChecker {

	// Context object
	private Context mContext;
	private String mPkgName; // package name of the app
	/**
	 * Separated by ';'. An empty string means any installed version passes.
	 */
	private String mSupport_versions; // 将要测的版本集合，多个版本使用;分割

	private static final String TAG = "AppVersionChecker";

	public AppVersionChecker(Context context, String pkg_name,
			String support_versions) {
		this.mContext = context;
		this.mPkgName = pkg_name;
		this.mSupport_versions = support_versions;

	}

	// do check work, return AppConst code
	public int check() {

		String app_version = "";

		try {
			AppConst.Log_d(TAG, "packet version:" + mPkgName);

			PackageInfo pkg_info = mContext.getPackageManager().getPackageInfo(
					mPkgName, 0);
			app_version = pkg_info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, e);
			// 2003 means the package is missing or has no version name.
			return AppConst.ERR_APP_NOTINSTALL;
		}

		if (app_version == null || app_version.equals("")) {
			AppConst.Log_d(TAG, mPkgName + " not install");

			return AppConst.ERR_APP_NOTINSTALL;
		}

		// 如果要求版本为空直接返回成功
		if (mSupport_versions .equals("")) {

			return 0;
		}

		// check whether app's version is must
		boolean valid_version = false;

		// Trailing empty entries are dropped by split; an empty entry between two ';' matches no
		// version.
		String[] must_versions = mSupport_versions.split(";");
		for (String must_ver : must_versions) {
			// Whole version parts: a required "6.7" accepts an installed "6.7" or "6.7.3", but not
			// "16.7" or "6.70".
			if (app_version.equals(must_ver) || app_version.startsWith(must_ver + ".")) {
				valid_version = true;
				break;
			}
		}

		if (!valid_version) {
			AppConst.Log_d(TAG, mPkgName + " version error. now version="
					+ app_version + " must_version=" + mSupport_versions);

			return AppConst.ERR_APP_APPVERSION_NOT_SUPPORT;
		}

		return 0;
	}

}
