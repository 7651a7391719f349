/*
 * Tests the result codes of AppVersionChecker on a Robolectric package manager: check() may
 * install the package under the given version name, then checks it against a semicolon-separated
 * list of required versions.
 */
package com.quararex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckerTest {

	private static int check(String installed, String must_versions) {
		Context context = RuntimeEnvironment.getApplication();
		// With null, nothing is installed, so the package is absent rather than present with no
		// version.
		if (installed != null) {
			PackageInfo info = new PackageInfo();
			info.packageName = "jp.naver.line.android";
			info.versionName = installed;
			shadowOf(context.getPackageManager()).installPackage(info);
		}
		return new AppVersionChecker(context, "jp.naver.line.android", must_versions).check();
	}

	@Test
	public void notInstalledOrNoVersionIs2003() {
		// A missing package and an empty version name both give 2003.
		assertEquals(2003, check(null, ""));
		assertEquals(2003, check("", ""));
	}

	@Test
	public void versionNotListedIs2004() {
		// 11.1.0 is under neither listed version, so 2004.
		assertEquals(2004, check("11.1.0", "11.2;11.3"));
	}

	@Test
	public void listedOrAnyVersionIs0() {
		assertEquals(0, check("11.3.1", "11.2;11.3"));
		// An empty list accepts any installed version, here 9.0.
		assertEquals(0, check("9.0", ""));
	}
}
