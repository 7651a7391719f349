package com.quararex.app;

import com.dt.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppConst {
	public final static String MOBILE_USB_SHARE_IP_header = "192.168";
	public final static String MOBILE_DEFAULT_IP_ZERO = "0.0";
	/**
	 * This is not final, so other code may change it at run time.
	 */
	public static int eNC_AppTest = 0x12;

	public final static int APPTEST_RESP = -993;

	public static int APP_ANALYSIS_WEIXIN = 1;

	public final static int APP_TYPE_ID_WEIXIN = 1;
	public final static int APP_TYPE_ID_WECALL = 5;
	public final static int APP_TYPE_ID_INSTAGRAM = 7;
	public final static int APP_TYPE_ID_LINE = 8;
	public final static int APP_TYPE_ID_FACEBOOK = 9;
	public final static int APP_TYPE_ID_WHATSAPP = 10;
	public final static int APP_TYPE_ID_TWITTER = 11;

	public final static String CMD_APPTEST_START = "CMD_APPTEST_START";
	public final static String CMD_ACTION_START = "CMD_ACTION_START";

	public final static String CMD_APPTEST_STOP = "CMD_APPTEST_STOP";

	public final static int EVENT_APPTEST_START = 1;
	public final static int EVENT_ACTION_START = 2;
	public final static int EVENT_ACTION_SUCCESS = 3;
	public final static int EVENT_ACTION_FAILED = 4;
	/**
	 * The numbering is not in order: REPORT is 6 and END is 5.
	 */
	public final static int EVENT_ACTION_REPORT = 6;
	public final static int EVENT_APPTEST_END = 5;

	// 定义错误
	public final static int ERR_NOTDEFINE = -1; // 未定义
	public final static int ERR_SUCCESS = 0; // 成功
	public final static int ERR_UNKNOWN = 1000; // 未知错误
	public final static int ERR_USER_STOP = 1002;
	public final static int ERR_TIMEOUT = 1003;
	public final static int ERR_SCRIPT_TIMEOUT = 2001; // 脚本没有按时启动
	public final static int ERR_TCPIP_TIMEOUT = 2002; // 没能够与指定地址建立连接
	public final static int ERR_APP_NOTINSTALL = 2003; // APP程序未安装
	public final static int ERR_APP_APPVERSION_NOT_SUPPORT = 2004; // APP程序版本不支持
	public final static int ERR_THE_NETWORK_ISNOT_STABLE = 2101; // 网络不稳定
	public final static int ERR_THE_OTHER_SIDE_ISNOT_ONLINE = 2102; // 对端不在线
	public final static int ERR_CALL_FAILED = 2103; // 呼叫失败

	/**
	 * Any code not listed gives "unknown", the same text as ERR_UNKNOWN, so the text cannot tell
	 * the two apart.
	 */
	public static String err_what(int err) {
		String what = "unknown";
		switch (err) {

		case ERR_NOTDEFINE: // 未定义
			what = "not define";
			break;
		case ERR_SUCCESS: // 成功
			what = "success";
			break;
		case ERR_UNKNOWN: // 未知错误
			what = "unknown";
			break;
		case ERR_USER_STOP: // 用户停止
			what = "user stop";
			break;
		case ERR_TIMEOUT: // 超时
			what = "timeout";
			break;
		case ERR_SCRIPT_TIMEOUT: // 脚本没有按时启动
			what = "script timeout";
			break;
		case ERR_TCPIP_TIMEOUT: // 没能够与指定地址建立连接
			what = "tcpip timeout";
			break;
		case ERR_APP_NOTINSTALL: // APP程序未安装
			what = "app not install";
			break;
		case ERR_APP_APPVERSION_NOT_SUPPORT: // APP程序版本不支持
			what = "app version not support";
			break;
		case ERR_THE_NETWORK_ISNOT_STABLE: // 网络不稳定
			what = "the network is not stable";
			break;
		case ERR_THE_OTHER_SIDE_ISNOT_ONLINE: // 对端不在线
			what = "the other side is not online";
			break;
		case ERR_CALL_FAILED: // 呼叫失败
			what = "call fail";
			break;
		}
		return what;
	}

	/**
	 * An interrupt or a negative value ends the sleep silently. Callers cannot tell the wait was
	 * cut short.
	 */
	public static void MySleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {

		}
	}

	public static int my_parseInt(String val) {
		if (val != null) {
			return Integer.parseInt(val);
		} else {
			return 0;
		}
	}
	
	/**
	 * This uses the same format rules as AppCmd.parseCmd but returns a new map on every call. An
	 * empty or blank input gives an empty map.
	 */
	public static Map<String, String> parseKeyValues(String script_str) {
		Map<String, String> key_values=new HashMap<String, String>();
		if (script_str == null || script_str.trim().length() <= 0){
			return key_values;
		}
		String[] split_str = script_str.split("\r\n");
		for (String kv : split_str) {
			String[] arr = kv.split("=");
			if (arr.length == 2)
				key_values.put(arr[0], arr[1]);

		}
		return key_values;
	}

	/**
	 * The Log_* methods turn CRLF into commas so that a key/value message fits on one log line. A
	 * null info throws NullPointerException.
	 */
	public static void Log_i(String tag, String info) {
		Logger.i(tag, info.replace("\r\n", ","));
	}

	public static void Log_d(String tag, String info) {
		Logger.d(tag, info.replace("\r\n", ","));
	}

	public static void Log_e(String tag, String info) {
		Logger.e(tag, info.replace("\r\n", ","));
	}

}
