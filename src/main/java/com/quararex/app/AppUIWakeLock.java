/*
 * Keeps the screen on and the keyguard off while a test runs. Both locks are static, so every
 * instance shares one wake lock and one keyguard lock. screen_wake replaces any held wake lock
 * with a full one that turns the screen on, and screen_unwake releases and clears it.
 * keyguard_unlock reuses a single KeyguardLock, which keyguard_lock re-enables.
 */
package com.quararex.app;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class AppUIWakeLock {

	private static String tag = "AppUIWakeLock";

	private static PowerManager.WakeLock sWakeLock;

	/**
	 * The lock that disabled the keyguard; only it can enable the keyguard again.
	 */
	private static KeyguardManager.KeyguardLock sKeyguardLock;

	public void screen_wake(Context context) {

		AppConst.Log_e(tag, "screen_wake");
		try {
			// Releasing first keeps repeated calls from leaving an earlier lock held.
			if (sWakeLock != null) {
				sWakeLock.release();
			}

			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(
					(PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
					tag);

			sWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void keyguard_unlock(Context context) {

		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Created once and kept, so later calls reuse the same lock.
		if (sKeyguardLock == null) {
			sKeyguardLock = keyguardManager.newKeyguardLock(tag);
		}
		sKeyguardLock.disableKeyguard();
	}

	public void keyguard_lock(Context context) {

		AppConst.Log_d(tag, "screen_lock");

		if (sKeyguardLock != null) {
			sKeyguardLock.reenableKeyguard();
		}
	}

	public void screen_unwake() {
		AppConst.Log_d(tag, "screen_dark");
		try {
			if (sWakeLock != null) {
				sWakeLock.release();
				sWakeLock = null;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
