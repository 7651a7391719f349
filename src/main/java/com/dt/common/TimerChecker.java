/*
 * Calls do_check() every interval ms until it returns true or more than timeout ms of
 * elapsedRealtime have passed, and returns true only in the first case; both outcomes log at error
 * level.
 */
package com.dt.common;

import android.os.SystemClock;

public abstract class TimerChecker {
	
	private String TAG = "TimerWorker";
	private int timeout = 0;
	private int interval;
	
	public TimerChecker(String tag, int timeout, int interval) {
		TAG = tag;
		this.timeout = timeout;
		this.interval = interval;
	}
	
	public boolean run() {
		boolean result = false;
		long t1 = SystemClock.elapsedRealtime();
		while (true) {
			long t2 = SystemClock.elapsedRealtime();
			// The test is strict, so with timeout 0 do_check() still runs once before the time
			// check can fail.
			if (t2 - t1 > this.timeout) {
				result = false;
				Logger.e(TAG, "TimerWorker timeout");
				break;
			}
			if (do_check()) {
				result = true;
				Logger.e(TAG, "do_check true");
				break;
			}
			TimerUtil.Delay(this.interval);
		}
		return result;
	}

	public abstract boolean do_check();
}
