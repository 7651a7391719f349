package com.quararex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quararex.app.common.AppClient;
import com.quararex.app.common.AppEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's IPC classes over the native stand-in library and analyser (stubs/native). */
@RunWith(RobolectricTestRunner.class)
public class IpcTest {

	@Test
	public void serverAndClientTalkBothWaysAndSeeTheOtherGo() throws Exception {
		Inbox serverInbox = new Inbox(), clientInbox = new Inbox(), otherInbox = new Inbox();
		com.quararex.app.common.AppServer server = new com.quararex.app.common.AppServer(serverInbox);
		com.quararex.app.common.AppServer other = new com.quararex.app.common.AppServer(otherInbox);
		assertTrue(server.init_server());
		assertTrue(other.init_server());
		// A second server takes the next port: with the first at port P, other is at P+1.
		int port = Integer.parseInt(server.getServAddr().substring("tcp://:".length()));
		assertEquals("tcp://:" + (port + 1), other.getServAddr());

		AppClient client = new AppClient(clientInbox, server.getServAddr(), "DEV_A", 77, 0);
		assertTrue(client.init_client());
		// Data is key=value lines ending in CRLF; the server parses them into map_key_values,
		// non-ASCII value included, and sub_event picks out the event.
		String data = "sub_event=HELLO\r\nk=值\r\n";
		client.send_message(2, data, data.length());
		AppEvent e = serverInbox.next(2, "HELLO");
		assertEquals("DEV_A", e.dev);
		assertEquals(77, e.test_item);
		assertEquals(data, e.data);
		assertEquals("值", e.map_key_values.get("k"));

		// StartTest, send_command and StopTest reach the client as events 1001, 1002 and 1006,
		// addressed by the device and test item the client gave at construction.
		server.StartTest("DEV_A", 77, "a=1\r\n");
		assertEquals("1", clientInbox.next(1001, null).map_key_values.get("a"));
		server.send_command("DEV_A", 77, "SET_ACTION_TYPE", "action_type=3");
		assertEquals("3", clientInbox.next(1002, "SET_ACTION_TYPE").map_key_values.get("action_type"));
		server.StopTest("DEV_A", 77);
		assertEquals("", clientInbox.next(1006, null).data);

		client.uninit_client();
		// The client's uninit shows on the server as 9006 carrying that client's device and test
		// item.
		e = serverInbox.next(9006, null);
		assertEquals("DEV_A", e.dev);
		assertEquals(77, e.test_item);

		AppClient second = new AppClient(clientInbox, other.getServAddr(), "DEV_B", 78, 0);
		assertTrue(second.init_client());
		// Here the server goes first, so the client side gets the 9006.
		other.uninit_server();
		clientInbox.next(9006, null);
		second.uninit_client();
		server.uninit_server();
		// Once the server is uninitialised, a new client to its address fails to init.
		assertFalse(new AppClient(clientInbox, server.getServAddr(), "DEV_C", 1, 0).init_client());
	}

	@Test
	public void runTestOfNoExecutableFails() {
		com.quararex.app.common.AppServer server = new com.quararex.app.common.AppServer(new Inbox());
		assertTrue(server.init_server());
		// RunTest gives false when its executable is no runnable program: pom.xml is a plain file,
		// target/native a directory.
		assertFalse(server.RunTest("target/native", "pom.xml", "", ""));
		assertFalse(server.RunTest("target/native", "target/native", "", ""));
		server.uninit_server();
	}

	@Test
	public void analyserStartsReportsAndQuits() throws Exception {
		Inbox inbox = new Inbox();
		AppServer server = new AppServer(inbox);
		// exe_path is set before RunAppAnalysis, which runs the analyser under it.
		EnvConfig.getInstance().exe_path = "target/native/";
		assertTrue(server.init_server());
		assertTrue(server.RunAppAnalysis());
		AppEvent e = inbox.next(AppEventConst.APP_ANALYSIS_INITED, null);
		assertEquals(AppEventConst.APP_ANALYSIS_DEV, e.dev);
		assertEquals(AppEventConst.APP_ANALYSIS_TEST, e.test_item);

		// For app type 8 and action 1202 the analyser answers ACTION_REPORT with the action type,
		// then ACTION_START, then ACTION_SUCCESS with non-negative byte counts.
		server.SetAppActionType(8, 1202);
		assertEquals("1202", inbox.next(2, "ACTION_REPORT").map_key_values.get("action_type"));
		inbox.next(2, "ACTION_START");
		e = inbox.next(2, "ACTION_SUCCESS");
		assertTrue(Long.parseLong(e.map_key_values.get("up_bytes")) >= 0);
		assertTrue(Long.parseLong(e.map_key_values.get("down_bytes")) >= 0);

		server.StopAppAnalysis();
		inbox.next(AppEventConst.APP_ANALYSIS_QUIT, null);
		assertEquals(AppEventConst.APP_ANALYSIS_DEV, inbox.next(9006, null).dev);
		// Waits until no process whose command line contains appanalysis is left.
		Inbox.assertEnded("appanalysis");

		// the script's client on the same server
		ScriptClient script = new ScriptClient(inbox, server.getServAddr(), AppEventConst.UISCRIPT_DEV,
				AppEventConst.UISCRIPT_TEST, 1);
		assertTrue(script.uiscript_init_client(server.getServAddr()));
		script.uiscript_send_message(1, "", 0);
		e = inbox.next(1, null);
		assertEquals(AppEventConst.UISCRIPT_DEV, e.dev);
		assertEquals(AppEventConst.UISCRIPT_TEST, e.test_item);
		// send_script_subevent reaches the script client as event 1002 under that sub_event.
		server.send_script_subevent("SET_TOP_ACTIVITY", "top_activity=X");
		assertEquals("X", inbox.next(1002, "SET_TOP_ACTIVITY").map_key_values.get("top_activity"));
		script.uiscript_uninit_client();
		server.uninit_server();
	}
}
