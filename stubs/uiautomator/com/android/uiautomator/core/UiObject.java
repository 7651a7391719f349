/*
 * Stand-in for the phone's uiautomator framework: see UiSelector. The object is looked up in the
 * screen file on each use; what it does goes to the device log through UiDevice.
 */
package com.android.uiautomator.core;

import android.graphics.Rect;

import org.w3c.dom.Element;

public class UiObject {
	protected final UiSelector mSelector;

	public UiObject(UiSelector selector) {
		mSelector = selector;
	}

	private Element node() {
		Element root = UiDevice.screen();
		return root == null ? null : mSelector.find(root);
	}

	public boolean exists() {
		return node() != null;
	}

	public boolean waitForExists(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (!exists()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			UiDevice.sleep(100);
		}
		return true;
	}

	/** bounds="[left,top][right,bottom]" */
	public Rect getBounds() throws UiObjectNotFoundException {
		Element node = node();
		if (node == null) {
			throw new UiObjectNotFoundException(mSelector.toString());
		}
		String[] v = node.getAttribute("bounds").replaceAll("[^0-9,]+", ",").replaceAll("^,|,$", "").split(",");
		return new Rect(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
	}

	public boolean click() throws UiObjectNotFoundException {
		Rect r = getBounds();
		return UiDevice.getInstance().click(r.centerX(), r.centerY());
	}

	/**
	 * In this stub it only clicks and returns the click's result, without waiting, unlike
	 * uiautomator, which waits for a new window and returns whether one appeared.
	 */
	public boolean clickAndWaitForNewWindow() throws UiObjectNotFoundException {
		return click();
	}

	public boolean clickAndWaitForNewWindow(long timeout) throws UiObjectNotFoundException {
		return click();
	}

	public boolean setText(String text) throws UiObjectNotFoundException {
		Rect r = getBounds();
		UiDevice.log("text " + r.centerX() + " " + r.centerY() + " " + text);
		return true;
	}
}
