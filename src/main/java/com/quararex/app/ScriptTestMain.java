/*
 * Script side of the test, running inside UiAutomator. testMain opens a ScriptClient to serv_path,
 * sends INITED, then sleeps in 100 ms steps until m_quit is set. Events arrive at do_recvmsg:
 * START_TEST builds the ScriptTest subclass for the command's app type and starts it, SEND_CMD is
 * passed on to that test, and STOP_TEST or 9006 sets m_quit. After the loop the test is stopped,
 * QUIT is sent, and only then is the client uninitialised.
 */
package com.quararex.app;

import com.android.uiautomator.testrunner.UiAutomatorTestCase;
import com.dt.common.Logger;
import com.quararex.app.common.AppEvent;
import com.quararex.app.common.AppEventListener;
import com.quararex.app.instagram.InstagramScriptTest;
import com.quararex.app.line.LineScriptTest;
import com.quararex.app.wecall.WeCallScriptTest;
import com.quararex.app.whatsapp.WhatsappScriptTest;

/**
 * 脚本入口
 * Started by AppServer.RunUIScript as `uiautomator runtest apptestjar.jar -e serv_path ADDR
 * -e PlatFrom 0|1 -c com.quararex.app.ScriptTestMain`. testMain connects to the app, runs the
 * script test of START_TEST's app type, and returns after STOP_TEST or a lost connection.
 */
public class ScriptTestMain extends UiAutomatorTestCase implements AppEventListener {
	private static final String TAG = "ScriptTestMain";

	private ScriptClient m_client = null;
	private ScriptTest m_test = null;
	/**
	 * volatile so the waiting loop in testMain sees the flag that do_recvmsg sets.
	 */
	private volatile boolean m_quit = false;

	public void testMain() {
		String serv_path = getParams().getString("serv_path");
		int platform = AppConst.my_parseInt(getParams().getString("PlatFrom"));
		m_client = new ScriptClient(this, serv_path, AppEventConst.UISCRIPT_DEV, AppEventConst.UISCRIPT_TEST, platform);
		// If the client cannot connect, testMain returns at once: nothing is sent and no test
		// starts.
		if (!m_client.uiscript_init_client(serv_path)) {
			return;
		}
		m_client.uiscript_send_message(AppEventConst.UISCRIPT_INITED, "", 0);

		while (!m_quit) {
			AppConst.MySleep(100);
		}
		if (m_test != null) {
			m_test.stop();
		}
		m_client.uiscript_send_message(AppEventConst.UISCRIPT_QUIT, "", 0);
		m_client.uiscript_uninit_client();
		Logger.i(TAG, "script end");
	}

	private ScriptTest make_test(AppCmd cmd) {
		switch (cmd.m_app_type) {
		case AppConst.APP_TYPE_ID_WECALL:
			return new WeCallScriptTest(m_client, this, cmd);
		case AppConst.APP_TYPE_ID_INSTAGRAM:
			return new InstagramScriptTest(m_client, this, cmd);
		case AppConst.APP_TYPE_ID_LINE:
			return new LineScriptTest(m_client, this, cmd);
		case AppConst.APP_TYPE_ID_WHATSAPP:
			return new WhatsappScriptTest(m_client, this, cmd);
		default:
			// Unknown app types give null, which do_recvmsg logs instead of starting a test.
			return null;
		}
	}

	@Override
	public void do_recvmsg(AppEvent event) {
		switch (event.event_id) {
		case AppEventConst.UISCRIPT_START_TEST:
			// A second START_TEST replaces m_test without stopping the first test; only the latest
			// one is stopped when the loop ends.
			m_test = make_test(new AppCmd(event.data));
			if (m_test == null) {
				Logger.e(TAG, "no script for app type in " + event.data);
			} else {
				m_test.start();
			}
			break;
		case AppEventConst.UISCRIPT_SEND_CMD:
			// A SEND_CMD that arrives before START_TEST, or after an unknown app type, is dropped.
			if (m_test != null) {
				m_test.do_recvmsg(event);
			}
			break;
		case AppEventConst.UISCRIPT_STOP_TEST:
		case 9006: // 连接断开
			m_quit = true;
			break;
		default:
			break;
		}
	}
}
