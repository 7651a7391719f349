/*
 * Stand-in for the phone's uiautomator framework (com.android.uiautomator), written for this
 * project: only the members it calls. A selector matches the nodes of the screen file, a
 * uiautomator window dump (target/device/screen.xml), by text, content-desc, class, index,
 * scrollable and child selector.
 */
package com.android.uiautomator.core;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UiSelector {
	private String mText, mTextContains, mDesc, mDescContains, mClass;
	private String mIndex, mScrollable;
	private UiSelector mChild;

	public UiSelector text(String text) { mText = text; return this; }
	public UiSelector textContains(String text) { mTextContains = text; return this; }
	public UiSelector description(String desc) { mDesc = desc; return this; }
	public UiSelector descriptionContains(String desc) { mDescContains = desc; return this; }
	public UiSelector className(String className) { mClass = className; return this; }
	public UiSelector index(int index) { mIndex = String.valueOf(index); return this; }
	public UiSelector scrollable(boolean val) { mScrollable = String.valueOf(val); return this; }
	public UiSelector childSelector(UiSelector selector) { mChild = selector; return this; }

	private static boolean is(String want, Element node, String attr) {
		return want == null || want.equals(node.getAttribute(attr));
	}

	private static boolean has(String want, Element node, String attr) {
		return want == null || node.getAttribute(attr).contains(want);
	}

	private boolean matches(Element node) {
		return is(mText, node, "text") && has(mTextContains, node, "text")
				&& is(mDesc, node, "content-desc") && has(mDescContains, node, "content-desc")
				&& is(mClass, node, "class") && is(mIndex, node, "index")
				&& is(mScrollable, node, "scrollable");
	}

	/** The first node below root, in screen order, that this selector and its child selector match. */
	Element find(Element root) {
		NodeList nodes = root.getElementsByTagName("node");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			if (matches(node)) {
				Element found = mChild == null ? node : mChild.find(node);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "UiSelector[text=" + mText + ", textContains=" + mTextContains + ", desc=" + mDesc
				+ ", descContains=" + mDescContains + ", class=" + mClass + ", index=" + mIndex
				+ ", scrollable=" + mScrollable + (mChild == null ? "" : ", child=" + mChild) + "]";
	}
}
