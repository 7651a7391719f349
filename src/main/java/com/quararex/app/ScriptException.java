/*
 * Checked error that a script raises when a UI element is not found.
 */
package com.quararex.app;

// 脚本找不到界面元素等错误
public class ScriptException extends Exception {
	public ScriptException(String msg) {
		super(msg);
	}
}
