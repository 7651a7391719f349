/*
 * Stand-in for the phone's uiautomator runner, started by stubs/bin/uiautomator in a plain JVM:
 * `[-e KEY VALUE]... -c CLASS` makes CLASS (a UiAutomatorTestCase) with those params and runs its
 * public void test* methods, then ends the process. liblog (stubs/native) gives android.util.Log
 * its natives here.
 */
package com.android.uiautomator.testrunner;

import java.lang.reflect.Method;

public class UiAutomatorTestRunner {
	public static void main(String[] args) throws Exception {
		System.loadLibrary("log");
		UiAutomatorTestCase test = null;
		android.os.Bundle params = new android.os.Bundle();
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals("-e") && i + 2 < args.length) {
				params.putString(args[++i], args[++i]);
			} else if (args[i].equals("-c")) {
				test = (UiAutomatorTestCase) Class.forName(args[++i]).getDeclaredConstructor().newInstance();
			}
		}
		if (test == null) {
			System.err.println("usage: runtest JAR [-e KEY VALUE]... -c CLASS");
			System.exit(1);
		}
		test.mParams = params;
		for (Method m : test.getClass().getMethods()) {
			if (m.getName().startsWith("test") && m.getParameterCount() == 0) {
				System.out.println("run " + m.getName());
				try {
					m.invoke(test);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		System.exit(0);
	}
}
