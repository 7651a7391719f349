/*
 * Stand-in for the phone's uiautomator framework: see UiSelector. The screen is the file
 * target/device/screen.xml, read anew on each lookup; clicks, swipes, text and Back are written as
 * lines to target/device/device.log.
 */
package com.android.uiautomator.core;

import org.w3c.dom.Element;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class UiDevice {
	private static final File SCREEN = new File("target/device/screen.xml");
	private static final File LOG = new File("target/device/device.log");
	private static final UiDevice sInstance = new UiDevice();

	public static UiDevice getInstance() {
		return sInstance;
	}

	public boolean click(int x, int y) {
		log("click " + x + " " + y);
		return true;
	}

	/** Each step takes 5 ms, as on the phone: the same start and end point is a long press. */
	public boolean swipe(int startX, int startY, int endX, int endY, int steps) {
		log("swipe " + startX + " " + startY + " " + endX + " " + endY + " " + steps);
		sleep(steps * 5);
		return true;
	}

	public boolean pressBack() {
		log("back");
		return true;
	}

	static Element screen() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(SCREEN).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	static synchronized void log(String line) {
		LOG.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(LOG, true)) {
			w.write(line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
