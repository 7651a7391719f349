/*
 * Runs a test session on screen: commands arrive as key=value text in the launch Intent and again
 * through onNewIntent, and AppCmd parses each one. A start command builds an AppTest from the
 * numbered action keys, keeps it in m_apptest and starts it on a new thread so the UI thread is
 * not blocked. A stop command stops the kept test on another thread. Text the test posts to
 * m_handler is appended to the TextView and logged on the main looper.
 */
package com.quararex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

/**
 * 测试入口
 * The Intent extra "cmd" holds the command. CMD_APPTEST_START makes an AppTest with the numbered
 * action keys and starts it; CMD_APPTEST_STOP, sent to the running activity, stops it. Every
 * message of the test is shown on screen and logged.
 */
public class AppTestActivity extends Activity {
	private static final String TAG = "AppTestActivity";

	private TextView m_text_view = null;
	private AppTest m_apptest = null;

	/**
	 * Bound to the main looper, so text from the test's worker threads reaches the TextView only
	 * through here; msg.obj must be a String.
	 */
	private final Handler m_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String text = (String) msg.obj;
			m_text_view.append(text + "\n");
			AppConst.Log_i(TAG, text);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_text_view = new TextView(this);
		setContentView(m_text_view);

		// appanalysis和动态库放在应用的files目录
		String files_path = getFilesDir().getPath() + "/";
		// These are set before the first do_cmd, so a test started by the launch Intent already
		// sees the paths.
		EnvConfig.getInstance().dll_path = files_path;
		EnvConfig.getInstance().dll64_path = files_path;
		EnvConfig.getInstance().exe_path = files_path;

		do_cmd(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		do_cmd(intent);
	}

	// 命令中没有的键为空
	private static String value(AppCmd cmd, String key) {
		String value = cmd.m_key_values.get(key);
		return value == null ? "" : value;
	}

	private void do_cmd(Intent intent) {
		String params = intent.getStringExtra("cmd");
		if (params == null) {
			return;
		}
		AppCmd cmd = new AppCmd(params);
		if (AppConst.CMD_APPTEST_START.equals(cmd.m_cmd_name)) {
			final AppTest apptest = new AppTest(m_handler, getPackageManager(), cmd.m_app_type,
					value(cmd, "app_pkg"), value(cmd, "app_must_version"), this, cmd);
			apptest.SetAppQuitStatic(cmd.m_system_quit_static);
			// Reads action_type1, action_type2 and so on, and stops at the first missing index:
			// with keys 1 and 3 but no 2, only action 1 is added. The other keys of an index may
			// be absent and then reach my_parseInt as null.
			for (int i = 1; cmd.m_key_values.containsKey("action_type" + i); i++) {
				AppTestAction action = new AppTestAction();
				action.action_type = AppConst.my_parseInt(cmd.m_key_values.get("action_type" + i));
				action.action_timeout_ms = AppConst.my_parseInt(cmd.m_key_values.get("action_timeout_ms" + i));
				action.action_after_waitms = AppConst.my_parseInt(cmd.m_key_values.get("action_after_waitms" + i));
				// Any nonzero number turns the check on.
				action.action_tcpip_check = AppConst.my_parseInt(cmd.m_key_values.get("action_tcpip_check" + i)) != 0;
				apptest.m_action_list.add(action);
			}
			m_apptest = apptest;
			new Thread(new Runnable() {
				@Override
				public void run() {
					apptest.start();
				}
			}).start();
		} else if (AppConst.CMD_APPTEST_STOP.equals(cmd.m_cmd_name) && m_apptest != null) {
			final AppTest apptest = m_apptest;
			new Thread(new Runnable() {
				@Override
				public void run() {
					apptest.stop();
				}
			}).start();
		}
	}
}
