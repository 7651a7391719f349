package com.quararex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quararex.app.common.AppEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The script program as the app starts it: RunUIScript runs target/apptestjar.jar through the
 * stand-in su and uiautomator; the test plays the app and reads the stand-in phone's device log.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptTestMainTest {
	static final Path LOG = Paths.get("target/device/device.log");
	/**
	 * The runner's class name is on the script process's command line, so assertEnded on it tells
	 * whether the script still runs.
	 */
	static final String RUNNER = "UiAutomatorTestRunner";

	private final Inbox inbox = new Inbox();
	/**
	 * JUnit makes a new instance per test, so each test has its own server and inbox.
	 */
	private final AppServer server = new AppServer(inbox);

	/** Puts the example screen, with a text replaced, on the phone, starts the script and gives it START_TEST. */
	static void startScript(AppServer server, Inbox inbox, String from, String to, String keys) throws Exception {
		String screen = new String(Files.readAllBytes(Paths.get("examples/screen.xml")), "UTF-8");
		Files.createDirectories(LOG.getParent());
		// With from and to both empty, replace leaves the example screen unchanged.
		Files.write(Paths.get("target/device/screen.xml"), screen.replace(from, to).getBytes("UTF-8"));
		// Deleting the old log leaves only this test's actions for assertLogged.
		Files.deleteIfExists(LOG);
		assertTrue(server.init_server());
		assertTrue(server.RunUIScript());
		// START_TEST goes out only after UISCRIPT_INITED, once the script has connected.
		inbox.next(AppEventConst.UISCRIPT_INITED, null);
		server.send_script_starttest(keys + "point_x=1080\r\npoint_y=1920\r\n");
	}

	/** Runs one action and returns how it ended: ACTION_SUCCESS or ACTION_FAILED. */
	private AppEvent action(int app_type, int action_type) throws Exception {
		server.SetUISActionType(app_type, action_type);
		// The ACTION_START must name the requested action type; the next outcome message, matched
		// by the regex, is returned.
		AppEvent start = inbox.next(AppEventConst.UISCRIPT_OUTMSG, "ACTION_START");
		assertEquals(String.valueOf(action_type), start.map_key_values.get("action_type"));
		return inbox.next(AppEventConst.UISCRIPT_OUTMSG, "ACTION_(SUCCESS|FAILED)");
	}

	private void succeeds(int app_type, int... action_types) throws Exception {
		for (int action_type : action_types) {
			AppEvent end = action(app_type, action_type);
			// The failure message carries the action type and the outcome's data.
			assertEquals(action_type + " " + end.data, "ACTION_SUCCESS", end.sub_event);
		}
	}

	static String deviceLog() throws Exception {
		return new String(Files.readAllBytes(LOG), "UTF-8");
	}

	private void assertLogged(String... lines) throws Exception {
		String log = deviceLog();
		for (String line : lines) {
			// Each line must be a whole log line, at the start or after a newline and followed by
			// one, so "click 180 1250" does not match "click 180 12500".
			assertTrue(line + " not in:\n" + log, log.contains("\n" + line + "\n") || log.startsWith(line + "\n"));
		}
	}

	@After
	public void closeServer() throws Exception {
		server.uninit_server();
		// Waits up to 20 s for the script's runner process to end.
		Inbox.assertEnded(RUNNER);
	}

	@Test
	public void lineFailsAMessageWithNoSendIconThenOpensTheAppAndSendsMessageImageVoiceSticker() throws Exception {
		// Turning the ImageView at [900,1700] into a TextView takes away the send icon, so action
		// 1202 fails.
		startScript(server, inbox, "<node index=\"0\" text=\"\" class=\"android.widget.ImageView\" content-desc=\"\" bounds=\"[900,1700]",
				"<node index=\"0\" text=\"\" class=\"android.widget.TextView\" content-desc=\"\" bounds=\"[900,1700]",
				"app_type=8\r\nfriend=Alice\r\nsend_text=hello\r\n");
		assertEquals("ACTION_FAILED", action(8, 1202).sub_event);

		// Restoring the example screen lets actions 0 and 1202 to 1208 succeed.
		Files.write(Paths.get("target/device/screen.xml"), Files.readAllBytes(Paths.get("examples/screen.xml")));
		succeeds(8, 0, 1202, 1204, 1206, 1208);
		assertLogged("am start -n jp.naver.line.android/jp.naver.line.android.activity.main.MainActivity",
				"click 540 350", "text 400 1750 hello", "click 950 1750", // message
				"click 180 1150", "click 180 1250", "click 180 850", "click 900 1450", // image
				"swipe 135 1860 135 1860 400", "back", // voice
				"click 205 537"); // sticker
	}

	@Test
	public void whatsappSendsMessageImageVoiceVideoAndGoesOnAfterAMissingFriend() throws Exception {
		// Renaming Alice to Bob leaves the friend missing, so 1602 fails with code 1000; the test
		// then restores the screen and repeats 1602, which succeeds.
		startScript(server, inbox, "Alice", "Bob", "app_type=10\r\nfriend=Alice\r\nsend_text=hi\r\n");
		AppEvent end = action(10, 1602);
		assertEquals("ACTION_FAILED", end.sub_event);
		assertEquals("1000", end.map_key_values.get("code"));

		Files.write(Paths.get("target/device/screen.xml"), Files.readAllBytes(Paths.get("examples/screen.xml")));
		succeeds(10, 1602, 1604, 1606, 1608);
		assertLogged("click 180 150", "click 540 350", "text 400 1750 hi", "click 972 1804", // message
				"click 540 850", "click 180 1050", "click 180 1250", "click 900 1450", // image
				"swipe 972 1804 972 1804 400", // voice
				"click 540 1050", "click 900 1050"); // video
	}

	@Test
	public void instagramSendsImageVideoComment() throws Exception {
		startScript(server, inbox, "", "", "app_type=7\r\nfriend_name=Alice\r\n");
		succeeds(7, 7001, 7002, 7003);
		// The first swipe has the form flingToBeginning logs, from top+1 to bottom-1 at the centre
		// x: a container from 0 to 1920 high and centred at 540 gives 540 1 540 1919, in 5 steps.
		assertLogged("swipe 540 1 540 1919 5", "click 180 1250", "click 1004 153", // image
				"click 900 1050", // video
				"click 180 1350", "text 400 1750 How are you?", "click 1004 960", "back"); // comment
	}

	@Test
	public void wecallCallerDialsAndHangsUpCalleeAnswers() throws Exception {
		startScript(server, inbox, "", "", "app_type=5\r\nusertype=0\r\nfriend_name=Alice\r\ndial_seconds=1\r\n"
				+ "dial_timeout_ms=10000\r\n");
		succeeds(5, 1501);
		// As caller, 1501 dials; after NEED_HANGUP_CALL, 1505 hangs up.
		server.send_script_subevent("NEED_HANGUP_CALL", "");
		succeeds(5, 1505);
		assertLogged("click 135 1860", "click 540 350", "click 540 450", "click 540 550", "click 540 1632", "click 561 1728");

		// As callee, the script sends PREPARE_CLICK, and once NEED_ANSWER_CALL with need_answer=1
		// arrives it answers with click 831 1728.
		server.SetUISActionType(5, 1502);
		inbox.next(AppEventConst.UISCRIPT_OUTMSG, "PREPARE_CLICK");
		server.send_script_subevent("NEED_ANSWER_CALL", "need_answer=1");
		assertEquals("ACTION_SUCCESS", inbox.next(AppEventConst.UISCRIPT_OUTMSG, "ACTION_(SUCCESS|FAILED)").sub_event);
		assertLogged("click 831 1728");
	}

	@Test
	public void stopTestBringsQuitAndEndsTheScript() throws Exception {
		startScript(server, inbox, "", "", "app_type=8\r\n");
		// StopUIScript brings UISCRIPT_QUIT and makes the runner process end.
		server.StopUIScript(8, 0);
		inbox.next(AppEventConst.UISCRIPT_QUIT, null);
		Inbox.assertEnded(RUNNER);
	}
}
