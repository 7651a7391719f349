package com.quararex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.quararex.app.common.AppEvent;
import com.quararex.app.common.AppEventListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A listener that keeps every event, for the tests to wait on. */
public class Inbox implements AppEventListener {
	public final LinkedBlockingQueue<AppEvent> events = new LinkedBlockingQueue<AppEvent>();

	@Override
	public void do_recvmsg(AppEvent event) {
		events.add(event);
	}

	/** The next event with that id and (unless null) a sub_event matching that pattern, skipping others; fails after 20 s. */
	public AppEvent next(int event_id, String sub_event) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		for (AppEvent e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (e.event_id == event_id && (sub_event == null || e.sub_event != null && e.sub_event.matches(sub_event))) {
				return e;
			}
		}
		assertNotNull("no event " + event_id + " " + sub_event, null);
		return null;
	}

	/** Fails when a process whose command line names that word is still running after 20 s. */
	public static void assertEnded(String word) throws InterruptedException {
		for (int i = 0; i < 200 && running(word); i++) {
			Thread.sleep(100);
		}
		assertFalse("still running: " + word, running(word));
	}

	private static boolean running(String word) {
		return ProcessHandle.allProcesses().anyMatch(p -> p.isAlive()
				&& p.info().commandLine().orElse("").contains(word));
	}
}
