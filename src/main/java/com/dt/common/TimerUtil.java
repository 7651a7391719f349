/*
 * Sleeps for the given delay and returns early, without error, when interrupted.
 */
package com.dt.common;

public class TimerUtil {

	// 普通的睡眠，中断时提前返回
	public static void Delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
