package com.quararex.app;

import com.quararex.app.common.AppEventListener;
import com.quararex.app.common.AppTransport;
import com.dt.common.PlatformUtil;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Starts the IPC server and the test processes, and sends them commands as CRLF key=value text.
 */
public class AppServer extends AppTransport {
	private final String TAG = "AppServer";

	private String mServAddr = "";
	/**
	 * This is static, so every AppServer shares one handle. uninit_server on any instance closes
	 * it for all of them.
	 */
	private static int mIpcServerHandle_tag = 0;

	public AppServer(AppEventListener listener) {
		super(listener, 0);
	}

	/**
	 * Tries TCP ports 9201 to 9300 in order and keeps the first one that binds. mServAddr stays
	 * empty if none binds.
	 */
	public boolean init_server() {
		mServAddr = "";
		for (int i = 0; i < 100; i++) {
			String serv_addr = "tcp://:" + (9201 + i);
			AppConst.Log_i(TAG, "ipc_init_server:" + serv_addr);
			// The callback is named by string, so it must stay in step with the name of
			// msg_callback below.
			mIpcServerHandle_tag = ipc_init_server(serv_addr, "msg_callback");
			if (mIpcServerHandle_tag != 0) {
				mServAddr = serv_addr;
				break;
			}

		}
		if (mIpcServerHandle_tag == 0) {
			AppConst.Log_e(TAG, "init server failed");
			return false;
		}
		AppConst.Log_i(TAG, "init_server ok " + mServAddr);
		return true;
	}

	public void uninit_server() {
		if (mIpcServerHandle_tag != 0) {
			ipc_uninit_server(mIpcServerHandle_tag);
			mIpcServerHandle_tag = 0;
			AppConst.Log_i(TAG, "uninit_server");
		}
	}

	public String getServAddr() {
		return mServAddr;
	}

	/**
	 * This needs a successful init_server first. Otherwise handle 0 is passed to the native calls.
	 */
	public boolean RunAppAnalysis() {
		AppConst.Log_i(TAG, "dll_path:" + EnvConfig.getInstance().dll_path);
		AppConst.Log_i(TAG, "exe_path:" + EnvConfig.getInstance().exe_path);

		ipc_set_su_file_path(mIpcServerHandle_tag, "su -c",
				"export LD_LIBRARY_PATH=" + EnvConfig.getInstance().dll_path);

		int success = ipc_run_test(mIpcServerHandle_tag,
				EnvConfig.getInstance().exe_path + "appanalysis",
				AppEventConst.APP_ANALYSIS_DEV, "");
		if (success == 0) {
			AppConst.Log_e(TAG, "RunAppAnalysis failed");
			return false;
		}
		AppConst.Log_i(TAG, "RunAppAnalysis ok");
		return true;

	}

	/**
	 * Sends the script to a root shell on stdin and returns true as soon as it is written. It does
	 * not wait for uiautomator to start or succeed.
	 */
	public boolean RunUIScript() {
		AppConst.Log_i(TAG, "RunUIScript start");

		String cmd = "";
		// PlatFrom is 0 with dll_path and 1 with dll64_path. The runner is given mServAddr so it
		// can connect back, which is why init_server must run first.
		if (!PlatformUtil.isLibc64()) {
			cmd = "export LD_LIBRARY_PATH=" + EnvConfig.getInstance().dll_path
					+ " \n";
			cmd += "uiautomator runtest apptestjar.jar -e serv_path "
					+ mServAddr + " -e PlatFrom 0"
					+ " -c com.quararex.app.ScriptTestMain \n";
			AppConst.Log_i(TAG, "RunUIScript start x86");
		} else {
			cmd = "export LD_LIBRARY_PATH=" + EnvConfig.getInstance().dll64_path
					+ " \n";
			cmd += "uiautomator runtest apptestjar.jar -e serv_path "
					+ mServAddr + " -e PlatFrom 1"
					+ " -c com.quararex.app.ScriptTestMain \n";
			AppConst.Log_i(TAG, "RunUIScript start 64");
		}
		
		AppConst.Log_i(TAG, "script cmd:" + cmd);
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd);
			// The closing "exit" ends the su shell after the script lines.
			os.writeBytes("exit\n");
			os.close();
		} catch (IOException e) {
			AppConst.Log_e(TAG, "RunUIScript failed " + e.getMessage());
			if (process != null) {
				process.destroy();
			}
			return false;
		}
		AppConst.Log_i(TAG, "RunUIScript ok");
		return true;
	}

	/**
	 * Every send below does nothing while the handle is 0, and the caller gets no result.
	 */
	public void StopAppAnalysis() {
		AppConst.Log_i(TAG, "StopAppAnalysis");
		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag,
					AppEventConst.APP_ANALYSIS_DEV,
					AppEventConst.APP_ANALYSIS_TEST,
					AppEventConst.APP_ANALYSIS_STOP_TEST, "", 0);
	}

	/**
	 * Uses the keys that AppCmd reads (app_type, cmd, system_quit_static). Each line ends in CRLF
	 * so parseCmd splits them apart.
	 */
	public void StopUIScript(int app_type, int system_quit_static) {
		String event_data = "app_type=" + app_type + "\r\n" + "cmd="
				+ AppConst.CMD_APPTEST_STOP + "\r\n" + "system_quit_static="
				+ system_quit_static + "\r\n";

		AppConst.Log_i(TAG, "StopUIScript:" + event_data);
		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag,
					AppEventConst.UISCRIPT_DEV,
					AppEventConst.UISCRIPT_TEST,
					AppEventConst.UISCRIPT_STOP_TEST, event_data,
					event_data.length());
	}

	public void SetAppActionType(int app_type, int action_type) {
		AppConst.Log_i(TAG, "SetAppActionType:" + action_type);
		String event_data = "sub_event="
				+ AppEventConst.SUBEVENT_SET_ACTION_TYPE + "\r\n"
				+ "action_type=" + action_type + "\r\n";

		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag,
					AppEventConst.APP_ANALYSIS_DEV,
					AppEventConst.APP_ANALYSIS_TEST,
					AppEventConst.APP_ANALYSIS_SEND_CMD, event_data,
					event_data.length());
	}

	public void SetUISActionType(int app_type, int action_type) {
		AppConst.Log_i(TAG, "SetUISActionType:" + action_type);
		String event_data = "sub_event="
				+ AppEventConst.SUBEVENT_UIS_SET_ACTION_TYPE + "\r\n"
				+ "action_type=" + action_type + "\r\n";

		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag,
					AppEventConst.UISCRIPT_DEV,
					AppEventConst.UISCRIPT_TEST,
					AppEventConst.UISCRIPT_SEND_CMD, event_data,
					event_data.length());
	}

	public void send_script_starttest(String msg) {

		AppConst.Log_i(TAG, "send_script_starttest " + msg);
		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag,
					AppEventConst.UISCRIPT_DEV,
					AppEventConst.UISCRIPT_TEST,
					AppEventConst.UISCRIPT_START_TEST, msg, msg.length());
	}

	/**
	 * msg must already be CRLF-separated key=value lines. A trailing CRLF is added after it.
	 */
	public void send_script_subevent(String sub_event, String msg) {
		AppConst.Log_i(TAG, "send_script_cmd " + msg);
		String cmd = "sub_event=" + sub_event + "\r\n" + msg + "\r\n";

		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag,
					AppEventConst.UISCRIPT_DEV,
					AppEventConst.UISCRIPT_TEST,
					AppEventConst.UISCRIPT_SEND_CMD, cmd, cmd.length());
	}

	public void send_analysis_starttest(String msg) {
		AppConst.Log_i(TAG, "send_analysis_starttest " + msg);
		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag,
					AppEventConst.APP_ANALYSIS_DEV,
					AppEventConst.APP_ANALYSIS_TEST,
					AppEventConst.APP_ANALYSIS_START_TEST, msg, msg.length());
	}

	/**
	 * Like RunAppAnalysis, but the caller supplies the library path, executable, device and
	 * arguments.
	 */
	public boolean RunTest(String libPath, String exeFile, String dev,
			String args) {
		ipc_set_su_file_path(mIpcServerHandle_tag, "su -c",
				"export LD_LIBRARY_PATH=" + libPath);

		int success = ipc_run_test(mIpcServerHandle_tag, exeFile, dev, args);
		if (success == 0) {
			AppConst.Log_e(TAG, "RunTest failed");
			return false;
		}
		AppConst.Log_i(TAG, "RunTest ok");
		return true;

	}

	public void StartTest(String dev, int test_item, String msg) {

		AppConst.Log_i(TAG, "StartTest " + msg);

		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag, dev, test_item,
					AppEventConst.APP_ANALYSIS_START_TEST, msg, msg.length());
	}

	public void StopTest(String dev, int test_item) {
		AppConst.Log_i(TAG, "StopTest");

		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag, dev, test_item,
					AppEventConst.APP_ANALYSIS_STOP_TEST, "", 0);
	}

	public void send_starttest(String dev, int test_item, String msg) {
		AppConst.Log_i(TAG, "send_starttest " + msg);

		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag, dev, test_item,
					AppEventConst.APP_ANALYSIS_START_TEST, msg, msg.length());
	}
	
	/**
	 * wc_param is passed through to the native side as an extra argument next to the text message.
	 */
	public void send_starttest_new(String dev, int test_item, String msg,Object wc_param) {
		AppConst.Log_i(TAG, "send_starttest_new " + msg);

		if (mIpcServerHandle_tag != 0)
			ipc_send_command_new(mIpcServerHandle_tag, dev, test_item,
					AppEventConst.APP_ANALYSIS_START_TEST, msg, msg.length(),wc_param);
	}

	public void send_command(String dev, int test_item, String sub_event,
			String msg) {
		AppConst.Log_i(TAG, "send_command " + msg);
		String cmd = "sub_event=" + sub_event + "\r\n" + msg + "\r\n";

		if (mIpcServerHandle_tag != 0)
			ipc_send_command(mIpcServerHandle_tag, dev, test_item,
					AppEventConst.APP_ANALYSIS_SEND_CMD, cmd, cmd.length());
	}

	/**
	 * Only delegates to AppTransport. Incoming events are handled by the listener given to the
	 * constructor.
	 */
	@Override
	public void msg_callback(int test_item, int event_id, String dev,
			int tv_sec, int tv_usec, String data, int data_len) {
		super.msg_callback(test_item, event_id, dev, tv_sec, tv_usec, data,
				data_len);
	}

}
