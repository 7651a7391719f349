/* Stand-in for the phone's uiautomator test runner (com.android.uiautomator.testrunner): see UiAutomatorTestRunner. */
package com.android.uiautomator.testrunner;

import android.os.Bundle;

import com.android.uiautomator.core.UiDevice;

public class UiAutomatorTestCase {
	Bundle mParams = new Bundle();

	public UiDevice getUiDevice() {
		return UiDevice.getInstance();
	}

	/** The -e KEY VALUE pairs of the runtest command. */
	public Bundle getParams() {
		return mParams;
	}
}
