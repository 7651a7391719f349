package com.quararex.app;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agent app from its start, AppTestActivity, with the script, analyser and phone of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTestActivityTest {
	static final String LINE = "cmd=CMD_APPTEST_START\r\napp_type=8\r\napp_pkg=jp.naver.line.android\r\n"
			+ "app_must_version=11.2;11.3\r\nfriend=Alice\r\nsend_text=hello\r\naction_type1=1202\r\n";

	private static void assertInOrder(String shown, String... parts) {
		int at = 0;
		for (String part : parts) {
			at = shown.indexOf(part, at);
			assertTrue(part + " not in order in:\n" + shown, at >= 0);
		}
	}

	@After
	public void nothingLeftRunning() throws Exception {
		Inbox.assertEnded("UiAutomatorTestRunner");
		Inbox.assertEnded("APP_ANALYSIS_DEV");
	}

	@Test
	public void lineMessageRunsToTheEnd() throws Exception {
		String shown = AppHost.start(LINE + "action_timeout_ms1=20000\r\n", "jp.naver.line.android", "11.2.1",
				"examples/screen.xml").until("APPTEST_END", 1);
		assertInOrder(shown, "event_name=APPTEST_START", "event_name=ACTION_START\r\naction_type=1202",
				"event_name=ACTION_SUCCESS\r\naction_type=1202", "event_name=APPTEST_END\r\nresult=0\r\ncode=0\r\n");
		assertTrue(AppHost.logged("text 400 1750 hello"));
		assertTrue(AppHost.logged("click 950 1750"));
	}

	@Test
	public void versionNotAcceptedEndsFirstWith2004() throws Exception {
		AppHost host = AppHost.start(LINE + "action_timeout_ms1=300\r\n", "jp.naver.line.android", "10.9", "examples/screen.xml");
		String shown = host.until("APPTEST_END", 1);
		assertInOrder(shown, "event_name=APPTEST_START", "event_name=APPTEST_END\r\nresult=1\r\ncode=2004\r\n");
		host.until("APPTEST_END", 2); // the action list still runs, with no server, to its timeout
	}

	@Test
	public void wecallSessionStoppedByCommand() throws Exception {
		// The stand-in analyser ends an action a second after its start. The command comes once the
		// activity is up, so the start shows at once and the stop comes well within that second.
		AppHost host = AppHost.start(null, "com.tencent.pb", "1.0", "examples/screen.xml");
		host.send("cmd=CMD_APPTEST_START\r\napp_type=5\r\napp_pkg=com.tencent.pb\r\nusertype=0\r\n"
				+ "dial_seconds=60\r\nsystem_quit_static=1\r\naction_type1=1505\r\naction_timeout_ms1=60000\r\n");
		host.until("event_name=ACTION_START", 1);
		host.send("cmd=CMD_APPTEST_STOP\r\n");
		assertInOrder(host.until("APPTEST_END", 1), "event_name=APPTEST_END\r\nresult=1\r\ncode=1002\r\n");
		assertTrue(AppHost.logged("click 166 423")); // hang up, at 0.52 and 0.9 of the 320x470 screen
		assertTrue(AppHost.logged("am force-stop com.tencent.mm"));
	}

	@Test
	public void actionTheScriptCannotDoTimesOut() throws Exception {
		String shown = AppHost.start("cmd=CMD_APPTEST_START\r\napp_type=10\r\napp_pkg=com.whatsapp\r\nfriend=Nobody\r\n"
				+ "send_text=hi\r\naction_type1=1602\r\naction_timeout_ms1=1000\r\n", "com.whatsapp", "2.24",
				"examples/screen.xml").until("APPTEST_END", 1);
		assertInOrder(shown, "event_name=ACTION_START", "event_name=ACTION_FAILED\r\naction_type=1602\r\ncode=1003",
				"event_name=APPTEST_END\r\nresult=1\r\ncode=1003\r\n");
	}
}
