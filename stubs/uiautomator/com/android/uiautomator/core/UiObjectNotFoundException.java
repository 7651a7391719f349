/* Stand-in for the phone's uiautomator framework: see UiSelector. */
package com.android.uiautomator.core;

public class UiObjectNotFoundException extends Exception {
	public UiObjectNotFoundException(String msg) {
		super(msg);
	}
}
