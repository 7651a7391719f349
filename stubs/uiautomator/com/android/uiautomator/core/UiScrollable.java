/* Stand-in for the phone's uiautomator framework: see UiSelector. Scrolls are swipes on the container. */
package com.android.uiautomator.core;

import android.graphics.Rect;

public class UiScrollable extends UiObject {
	private static final int MAX_SWIPES = 30;

	public UiScrollable(UiSelector container) {
		super(container);
	}

	/** Swipes the content up until a node with that text is on the screen. */
	public boolean scrollTextIntoView(String text) throws UiObjectNotFoundException {
		UiObject target = new UiObject(new UiSelector().text(text));
		for (int i = 0; i < MAX_SWIPES && !target.exists(); i++) {
			Rect r = getBounds();
			UiDevice.getInstance().swipe(r.centerX(), r.bottom - 1, r.centerX(), r.top + 1, 55);
		}
		return target.exists();
	}

	/** Flings the content down, back to its start. */
	public boolean flingToBeginning(int maxSwipes) throws UiObjectNotFoundException {
		Rect r = getBounds();
		for (int i = 0; i < maxSwipes; i++) {
			UiDevice.getInstance().swipe(r.centerX(), r.top + 1, r.centerX(), r.bottom - 1, 5);
		}
		return true;
	}
}
