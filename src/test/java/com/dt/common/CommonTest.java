/*
 * Robolectric tests of the shared helpers: Logger's line format, its output switch and its size
 * limit when reopening a file, TimerChecker's stop on success or on timeout, and ThreadWorker's
 * run and stop behaviour. After each test Logger is closed, output is turned back on and the log
 * file is deleted, so the tests do not depend on their order.
 */
package com.dt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	private final File file = new File("target/logtest/app.log");

	@After
	public void closeLog() {
		Logger.close();
		// Turned back on because loggerSilencedByOutputFalse turns it off, and later tests need
		// output.
		Logger.output = true;
		file.delete();
	}

	@Test
	public void loggerWritesEachLevelToItsFile() throws Exception {
		file.delete();
		Logger.open(file.getPath());
		Logger.i("T", "info");
		Logger.d("T", "debug");
		Logger.w("T", "warn");
		Logger.e("T", "error");
		Logger.e("T", new IllegalStateException("boom"));
		Logger.close();
		List<String> lines = Files.readAllLines(file.toPath());
		// Each line is a yyyy-MM-dd HH:mm:ss.SSS stamp and a space, then the level letter, the tag
		// and the message; an exception is written as its toString.
		String stamp = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";
		assertTrue(lines.get(0), lines.get(0).matches(stamp + "I T info"));
		assertTrue(lines.get(1).matches(stamp + "D T debug"));
		assertTrue(lines.get(2).matches(stamp + "W T warn"));
		assertTrue(lines.get(3).matches(stamp + "E T error"));
		assertTrue(lines.get(4).matches(stamp + "E T java.lang.IllegalStateException: boom"));
	}

	@Test
	public void loggerSilencedByOutputFalse() throws Exception {
		Logger.output = false;
		Logger.open(file.getPath());
		Logger.i("T", "info");
		// With output off, open does not even create the file.
		assertFalse(file.exists());
	}

	@Test
	public void loggerTruncatesAFileOver10MbEvenWhenAppending() throws Exception {
		file.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Exactly 10 MiB is not over the limit, so the append keeps the old bytes and the file
			// grows past 10 MiB.
			raf.setLength(10 * 1024 * 1024);
		}
		Logger.open(file.getPath(), true);
		Logger.i("T", "kept");
		Logger.close();
		assertTrue(file.length() > 10 * 1024 * 1024);

		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// One byte over 10 MiB: reopening in append mode truncates the file, leaving only the
			// new line.
			raf.setLength(10 * 1024 * 1024 + 1);
		}
		Logger.open(file.getPath(), true);
		Logger.i("T", "new");
		Logger.close();
		assertTrue(Files.readAllLines(file.toPath()).get(0).endsWith("I T new"));
		assertEquals(1, Files.readAllLines(file.toPath()).size());
	}

	/** Counts its checks; each one moves Robolectric's clock, which moves only when told. */
	static class Checker extends TimerChecker {
		int checks = 0;
		final int trueAt;

		Checker(int timeout, int trueAt) {
			super("Checker", timeout, 1);
			this.trueAt = trueAt;
		}

		@Override
		public boolean do_check() {
			SystemClock.sleep(300);
			// Counts first, so trueAt 3 succeeds on the third call; -1 never matches.
			return ++checks == trueAt;
		}
	}

	@Test
	public void timerCheckerStopsAtTrueOrPastItsTimeout() {
		Checker soon = new Checker(1000, 3);
		assertTrue(soon.run());
		assertEquals(3, soon.checks);
		Checker never = new Checker(1000, -1);
		// After the fourth check the clock reads 1200 ms, past the 1000 ms timeout, so run returns
		// false without a fifth check.
		assertFalse(never.run());
		assertEquals(4, never.checks); // at 0, 300, 600 and 900 ms
	}

	static class Worker extends ThreadWorker {
		volatile int works = 0, stops = 0, ends = 0;
		final int limit;

		Worker(int limit) {
			super("Worker");
			this.limit = limit;
		}

		@Override
		protected boolean do_work() {
			TimerUtil.Delay(5);
			// Pre-increment: with limit 3 the calls return true, true, false, so do_work runs
			// exactly three times.
			return ++works < limit;
		}

		@Override
		protected void do_stop() {
			stops++;
		}

		@Override
		protected void do_end() {
			ends++;
		}
	}

	@Test
	public void threadWorkerRunsUntilWorkReturnsFalseOrStop() throws Exception {
		Worker done = new Worker(3);
		done.start();
		// The thread ends once do_work returns false; join waits at most 5 s.
		done.m_task_thread.join(5000);
		assertEquals(3, done.works);

		// Stopped from another thread as soon as the worker thread exists, before it has run.
		for (int i = 0; i < 5; i++) {
			// Repeated five times so that stop meets the thread's start in different
			// interleavings.
			Worker endless = new Worker(Integer.MAX_VALUE);
			Thread stopper = new Thread(() -> {
				while (endless.m_task_thread == null) {
					Thread.yield();
				}
				endless.stop();
			});
			stopper.start();
			endless.start();
			stopper.join(5000);
			assertFalse(endless.m_task_thread.isAlive());
			// do_stop and do_end each run exactly once, even when stop arrives before any work.
			assertEquals(1, endless.stops);
			assertEquals(1, endless.ends);
		}

		Worker idle = new Worker(1);
		// Stopping a worker that was never started calls neither hook.
		idle.stop();
		assertEquals(0, idle.stops + idle.ends);
	}
}
