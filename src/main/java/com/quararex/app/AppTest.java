/*
 * Runs one app test as a task and reports each stage as CRLF-separated key=value text. do_start
 * reports the start, wakes and unlocks the screen, checks the installed version, starts the
 * server, analysis and UI script, then waits for both to report ready. do_work takes queued
 * actions one at a time. For each, apptest_action resets per-action state, asks the server to
 * start the action and spins until m_action_result leaves -1. That value is set elsewhere: by
 * do_recvmsg (analysis and UI-script events), do_timeout or do_stop. The per-action flags make
 * sure start and end events go out at most once, whichever source arrives first.
 */
package com.quararex.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;

import com.quararex.app.common.AppEvent;
import com.quararex.app.common.AppEventListener;
import com.dt.common.Logger;
import com.quararex.app.utils.SysUtils;
import com.dt.common.ProcUtil;
import com.dt.common.StrUtil;

import java.util.ArrayList;

/**
 * 功能测试
 * 
 */
public class AppTest extends TaskTest implements AppEventListener {

	private final String TAG = "AppTest";

	protected int m_apptype_id = 0; // 应用类型
	protected String m_app_pkg = ""; // 包名
	protected AppServer m_appserver = null; // app服务器
	protected Handler m_respHandler = null; // 发送消息的handler

	/**
	 * Volatile because do_start polls these flags in a sleep loop while do_recvmsg sets them.
	 */
	protected volatile boolean m_uiscript_inited = false; // 测试脚本初始化完成
	protected volatile boolean m_appanalysis_inited = false; // 分析初始化完成
	protected boolean m_uiscript_quited = false; // 测试脚本登出状态

	protected boolean m_appanalysis_quited = false; // 分析登出状态

	protected boolean m_system_quit_static = false;// 停止任务时是否结束应用进程

	protected ArrayList<AppTestAction> m_action_list = new ArrayList<AppTestAction>();
	protected AppTestAction m_curAction = null;
	protected int m_action_type = 0; // 当前执行的动作
	protected int m_action_timeout_ms = 0; // 当前执行动作的超时时间毫秒
	/**
	 * Volatile because apptest_action spins on it until another path writes a value other than -1.
	 */
	protected volatile int m_action_result = -1; // 当前执行动作的结果，-1为未结束0为成功其他为错误码
	protected int m_action_inner_delay = 0; // 当前执行动作内部耗时

	protected int m_up_bytes = 0; // 点击引发的上行流量
	protected int m_down_bytes = 0; // 点击引发的下行流量
	protected int m_click_delay = 0; // 点击响应耗时

	/**
	 * Shared by the analysis path, the UI-script path and do_timeout, so each of these events goes
	 * out once per action; apptest_action clears them.
	 */
	protected boolean m_action_startevent_send = false; // 动作启动消息是否发送
	protected boolean m_action_endevent_send = false; // 动作结束消息是否发送
	/**
	 * Set when the UI script reports success; do_timeout uses it to choose between a script
	 * timeout and a TCP/IP timeout.
	 */
	protected boolean m_action_end_script_success = false;

	public Context mContext = null;

	protected AppUIWakeLock m_app_ui_wake_lock = null;

	protected AppVersionChecker mVersionChecker;
	protected AppCmd m_app_cmd;

	public AppTest(Handler respHandler, PackageManager pm, int apptype_id,
			String app_pkg, String app_must_version, Context context,
			AppCmd cmd) {
		super(cmd);
		m_app_cmd = cmd;
		m_respHandler = respHandler;
		m_apptype_id = apptype_id;
		m_app_pkg = app_pkg;

		m_appserver = new AppServer(this);
		mContext = context;

		m_app_ui_wake_lock = new AppUIWakeLock();

		mVersionChecker = new AppVersionChecker(mContext, app_pkg,
				app_must_version);
	}

	public void SetAppQuitStatic(boolean system_quit_static) {
		m_system_quit_static = system_quit_static;
	}

	@Override
	protected void do_start() {

		// 测试开始
		do_response(AppConst.EVENT_APPTEST_START);

		// 点亮屏幕
		m_app_ui_wake_lock.screen_wake(mContext);
		// 去屏幕锁
		m_app_ui_wake_lock.keyguard_unlock(mContext);

		// 判断手机程序版本
		AppConst.Log_d(TAG, "check version");
		// Each failure below stores its code in m_action_result, then sends APPTEST_END with it;
		// do_response(AppConst.EVENT_APPTEST_END) reports result=0 only for code 0.
		int check_code = mVersionChecker.check();
		if (check_code != 0) {
			m_action_result = check_code;
			do_response(AppConst.EVENT_APPTEST_END);
			return;
		}

		// 初始化服务端
		AppConst.Log_d(TAG, "init server");
		if (!m_appserver.init_server()) {
			AppConst.Log_d(TAG, "init server fail");
			m_action_result = AppConst.ERR_UNKNOWN;
			do_response(AppConst.EVENT_APPTEST_END);
			return;
		}

		// 启动分析和测试脚本
		AppConst.Log_d(TAG, "run app analysis");
		if (!m_appserver.RunAppAnalysis()) {
			AppConst.Log_d(TAG, "run app analysis end");
			m_action_result = AppConst.ERR_UNKNOWN;
			do_response(AppConst.EVENT_APPTEST_END);
			return;
		}

		AppConst.Log_d(TAG, "run ui script");
		if (!m_appserver.RunUIScript()) {
			AppConst.Log_d(TAG, "run ui script end");
			m_action_result = AppConst.ERR_UNKNOWN;
			do_response(AppConst.EVENT_APPTEST_END);
			return;
		}

		// 等待测试和分析就绪
		int wait_times = 50;
		// Up to 50 polls of 100 ms, about 5 seconds; the loop ends early only when both sides have
		// reported init.
		while (wait_times > 0 && (!m_uiscript_inited || !m_appanalysis_inited)) {
			AppConst.MySleep(100);
			wait_times--;
		}
		// Each side is checked on its own so the log names the one that did not come up; both end
		// the test with ERR_UNKNOWN.
		if (!m_uiscript_inited) {
			AppConst.Log_d(TAG, "uiscript init failed");
			m_action_result = AppConst.ERR_UNKNOWN;
			do_response(AppConst.EVENT_APPTEST_END);
			return;
		}
		if (!m_appanalysis_inited) {
			AppConst.Log_d(TAG, "AppAnalysis init failed");
			m_action_result = AppConst.ERR_UNKNOWN;
			do_response(AppConst.EVENT_APPTEST_END);
			return;
		}

	}

	@Override
	protected boolean do_work() {

		AppConst.Log_d(TAG, "do_work");

		// The loop ends on a stop request, an empty queue, or the first action whose result is not
		// 0; APPTEST_END then carries the last m_action_result.
		while (true) {
			if (m_stop_flag) {
				AppConst.Log_d(TAG, "do_work error user stop");
				m_action_result = AppConst.ERR_USER_STOP;
				break;
			}

			if (m_action_list.isEmpty()) {
				AppConst.Log_d(TAG, "action is empty");
				break;
			}

			// Taking from the head runs actions in the order they were added.
			m_curAction = m_action_list.get(0);
			m_action_list.remove(0);
			m_action_type = m_curAction.action_type;
			m_action_timeout_ms = m_curAction.action_timeout_ms;

			AppConst.Log_d(TAG, "atcion start:" + m_action_type);
			apptest_action(m_action_type);

			AppConst.Log_d(TAG, "action end:" + AppConst.err_what(m_action_result));
			AppConst.Log_d(TAG, "action result:" + AppConst.err_what(m_action_result));

			// A failed action stops the run; the actions after it are not executed.
			if (m_action_result != 0) {
				break;
			}

			// The post-action pause applies only after a success.
			AppConst.MySleep(m_curAction.action_after_waitms);
		}

		// 关闭服务端连接
		// 关闭就关闭，不需要发送任何消息
		m_appserver.uninit_server();

		// 灭掉屏幕
		m_app_ui_wake_lock.screen_unwake();

		do_response(AppConst.EVENT_APPTEST_END);

		return false;

	}

	protected void do_response(int event_id) {

		do_response(event_id, m_action_type, m_action_result);
	}

	/**
	 * When m_stopWithNoEvent is set, every event is dropped, including APPTEST_END.
	 */
	protected void do_response(int event_id, int action_type, int action_result) {
		String event_str = "";

		if (this.m_stopWithNoEvent) {
			AppConst.Log_d(TAG, "stopWithNoEvent");
			return;
		}

		switch (event_id) {
		case AppConst.EVENT_APPTEST_START: // 测试开始
			event_str = "app_type=" + Integer.toString(m_apptype_id)
					+ "\r\nevent_name=APPTEST_START\r\n"
					+ "mobile_ip=" + SysUtils.getInnerIP() + "\r\n";
			send_msg(AppConst.APPTEST_RESP, event_str);
			break;

		case AppConst.EVENT_ACTION_START: // 动作开始
			// The timeout sent is the current action's, not a value passed in.
			event_str = "app_type=" + Integer.toString(m_apptype_id)
					+ "\r\nevent_name=ACTION_START" + "\r\naction_type="
					+ Integer.toString(action_type) + "\r\naction_timeout_ms="
					+ Integer.toString(m_action_timeout_ms) + "\r\n";

			send_msg(AppConst.APPTEST_RESP, event_str);
			break;

		case AppConst.EVENT_ACTION_SUCCESS: // 动作成功
			// The figures come from the last ACTION_SUCCESS handled; inner_delay is the only one
			// reset per action.
			event_str = "app_type=" + Integer.toString(m_apptype_id)
					+ "\r\nevent_name=ACTION_SUCCESS" + "\r\naction_type="
					+ Integer.toString(action_type) + "\r\n" + "inner_delay="
					+ m_action_inner_delay + "\r\n" + "up_bytes="
					+ m_up_bytes + "\r\n" + "down_bytes="
					+ m_down_bytes + "\r\n" + "click_delay="
					+ m_click_delay + "\r\n";

			send_msg(AppConst.APPTEST_RESP, event_str);
			break;

		case AppConst.EVENT_ACTION_FAILED: // 动作失败
			event_str = "app_type=" + Integer.toString(m_apptype_id)
					+ "\r\nevent_name=ACTION_FAILED\r\n" + "action_type="
					+ Integer.toString(action_type) + "\r\n" + "code="
					+ Integer.toString(action_result) + "\r\n" + "desc="
					+ AppConst.err_what(action_result) + "\r\n" + "inner_delay="
					+ m_action_inner_delay + "\r\n";

			send_msg(AppConst.APPTEST_RESP, event_str);
			break;

		case AppConst.EVENT_APPTEST_END: // 测试结束
			String result_str = "1";
			// result is a pass/fail summary: code 0 gives result=0, and any other code, including
			// -1, gives result=1 with the raw code and its description.
			if (action_result == 0) {
				result_str = "0";
			} else {
				result_str = "1";
			}
			event_str = "app_type=" + Integer.toString(m_apptype_id)
					+ "\r\nevent_name=APPTEST_END" + "\r\n"
					+ "result=" + result_str + "\r\n" + "code="
					+ Integer.toString(action_result) + "\r\n" + "desc="
					+ AppConst.err_what(action_result) + "\r\n";
			send_msg(AppConst.APPTEST_RESP, event_str);
			break;

		case AppConst.EVENT_ACTION_REPORT: // 动作进度
			// Progress is sent with event_name ACTION_STATUS.
			event_str = "app_type=" + Integer.toString(m_apptype_id)
					+ "\r\nevent_name=ACTION_STATUS\r\n" + "action_type="
					+ Integer.toString(action_type) + "\r\n" + "code="
					+ Integer.toString(action_result) + "\r\n" + "desc="
					+ AppConst.err_what(action_result) + "\r\n" + "inner_delay="
					+ m_action_inner_delay + "\r\n";

			send_msg(AppConst.APPTEST_RESP, event_str);
			break;

		case 1002: // 用户停止
			// Builds the same text as ACTION_FAILED.
			event_str = "app_type=" + Integer.toString(m_apptype_id)
					+ "\r\nevent_name=ACTION_FAILED\r\n" + "action_type="
					+ Integer.toString(action_type) + "\r\n" + "code="
					+ Integer.toString(action_result) + "\r\n" + "desc="
					+ AppConst.err_what(action_result) + "\r\n" + "inner_delay="
					+ m_action_inner_delay + "\r\n";

			send_msg(AppConst.APPTEST_RESP, event_str);
			break;

		default:
			break;
		}

	}

	protected void do_recv_analysis_msg(AppEvent event) {

		AppConst.Log_d(TAG, "analysis event_id:" + event.event_id + "sub_event:" + event.sub_event);

		// The start-test config describes a single app (app_count=1). The name and package both
		// use m_app_pkg, followed by the command's params as given.
		if (event.event_id == AppEventConst.APP_ANALYSIS_INITED) {
			String msg = "work_type=1\r\n";
			msg = msg + "app_type=" + m_apptype_id + "\r\n";
			msg = msg + "local_if=" + SysUtils.getInnerIP() + "\r\n";
			msg = msg + "app_count=" + 1 + "\r\n";
			msg = msg + "uid1=" + SysUtils.getAppUidByAppName(mContext, m_app_pkg) + "\r\n";
			msg = msg + "app_name1=" + m_app_pkg + "\r\n";
			msg = msg + "app_pkg1=" + m_app_pkg + "\r\n";
			msg = msg + mCmd.m_params;

			m_appserver.send_analysis_starttest(msg);

		} else if (event.event_id == AppEventConst.APP_ANALYSIS_OUTMSG) {
			if (event.sub_event.equals("ACTION_REPORT")) {
				// 发送进度
				int action_type = AppConst.my_parseInt(event.map_key_values.get("action_type"));
				int action_code = AppConst.my_parseInt(event.map_key_values.get("code"));
				m_action_inner_delay = AppConst.my_parseInt(event.map_key_values.get("inner_delay"));
				do_response(AppConst.EVENT_ACTION_REPORT, action_type, action_code);

				// 通知ui script需要接听
				String msg = "need_answer=1";
				m_appserver.send_script_subevent("NEED_ANSWER_CALL", msg);

			} else if (event.sub_event.equals("DIAL_STREAM_QOS")) {

				// The event data is appended unchanged after the header lines.
				String event_str = "app_type=" + Integer.toString(m_apptype_id)
						+ "\r\nevent_name=DIAL_STREAM_QOS\r\n" + event.data;

				send_msg(AppConst.APPTEST_RESP, event_str);

			} else if (event.sub_event.equals("ACTION_START")) {
				// Whichever path reports ACTION_START first sends it; later reports for the same
				// action are ignored.
				if (!m_action_startevent_send) {
					m_action_startevent_send = true;
					do_response(AppConst.EVENT_ACTION_START);
				}
			} else if (event.sub_event.equals("ACTION_SUCCESS")) {
				// The first end event for an action wins. Setting m_action_result to 0 lets
				// apptest_action's wait loop finish.
				if (!m_action_endevent_send) {
					m_action_endevent_send = true;

					m_action_inner_delay = AppConst.my_parseInt(event.map_key_values.get("inner_delay"));
					m_up_bytes= AppConst.my_parseInt(event.map_key_values.get("up_bytes"));
					m_down_bytes= AppConst.my_parseInt(event.map_key_values.get("down_bytes"));
					m_click_delay= AppConst.my_parseInt(event.map_key_values.get("click_delay"));
					AppConst.Log_d(TAG, "do_recv_analysis_msg sucess m_action_type:" + m_action_type);
					m_action_result = 0;

					do_response(AppConst.EVENT_ACTION_SUCCESS);
				}
			} else if (event.sub_event.equals("ACTION_FAILED")) {
				AppConst.Log_d(TAG, "do_recv_analysis_msg  action failed");
				// Unlike ACTION_SUCCESS, this has no once-only guard, so repeated failures each
				// send ACTION_FAILED. It still ends the action, so a later success can't replace it.
				m_action_endevent_send = true;
				// Any result other than -1 also ends the wait in apptest_action.
				m_action_result = AppConst.ERR_UNKNOWN;

				do_response(AppConst.EVENT_ACTION_FAILED);

			}
		}

	}

	protected void do_recv_uiscript_msg(AppEvent event) {

		if (event.event_id == AppEventConst.UISCRIPT_INITED) {
			// 返回屏幕像素大小，点击时需要

			Point pt = SysUtils.getDisplaySize(mContext);
			// The screen size is sent along with the command params so the script can click by
			// coordinates.
			String msg = mCmd.m_params + "\r\npoint_x=" + pt.x
					+ "\r\npoint_y=" + pt.y + "\r\n";

			Logger.d(TAG, "m_params:" + mCmd.m_params + "pt.x:" + pt.x
					+ " pt.y:" + pt.y);

			m_appserver.send_script_starttest(msg);

		} else if (event.event_id == AppEventConst.UISCRIPT_OUTMSG) {

			if (event.sub_event.equals("ACTION_START")) {
				// 不做tcpip检查时在这里发送，否则由分析报文发送
				if (!m_curAction.action_tcpip_check && !m_action_startevent_send) {
					m_action_startevent_send = true;

					do_response(AppConst.EVENT_ACTION_START);

				}
			} else if (event.sub_event.equals("ACTION_SUCCESS")) {
				// Recorded even when the analysis path owns the end event, so a later timeout can
				// be told apart from a TCP/IP timeout.
				m_action_end_script_success = true;

				// 不做tcpip检查时在此发送，否则等待分析报文
				if (!m_curAction.action_tcpip_check && !m_action_endevent_send) {
					m_action_endevent_send = true;

					m_action_inner_delay = AppConst.my_parseInt(event.map_key_values.get("inner_delay"));

					// For action type 0, m_action_result stays -1, so apptest_action keeps waiting
					// for another source to set it.
					if (m_action_type == 0) {
						// 打开应用，不在此报告成功
					} else {
						m_action_result = 0;

						do_response(AppConst.EVENT_ACTION_SUCCESS);
					}

				}

			}
			// This check is separate from the chain above, but the sub_event names differ, so at
			// most one branch runs.
			if (event.sub_event.equals("ACTION_REPORT")) {
				// 发送进度
				int action_type = AppConst.my_parseInt(event.map_key_values.get("action_type"));
				int action_result = AppConst.my_parseInt(event.map_key_values.get("code"));

				do_response(AppConst.EVENT_ACTION_REPORT, action_type, action_result);
			} else if (event.sub_event.equals("GET_TOPACTIVITY")) {
				String msg = "top_activity=" + SysUtils.getTopActivity(this.mContext);
				// Replies to the script's query with the current top activity.
				m_appserver.send_script_subevent("SET_TOP_ACTIVITY", msg);
			} else if (event.sub_event.equals("PREPARE_CLICK")) {
				// 通知analysis进行准备
				m_appserver.SetAppActionType(m_apptype_id, m_action_type);
			}

		} else if (event.event_id == 9006) {
			// Handled as a script timeout; ACTION_FAILED is sent without checking
			// m_action_endevent_send.
			AppConst.Log_d(TAG, "do_recv_uiscript_msg time out");
			m_action_result = AppConst.ERR_SCRIPT_TIMEOUT;

			do_response(AppConst.EVENT_ACTION_FAILED);
		}
	}

	@Override
	protected void do_timeout() {
		// If the start event has been sent, the action began and did not finish (ERR_TIMEOUT). If
		// not, a script that has not reported success gives ERR_SCRIPT_TIMEOUT. A script that
		// succeeded while the analysis stayed silent gives ERR_TCPIP_TIMEOUT.
		if (m_action_startevent_send) {
			AppConst.Log_d(TAG, "do_timeout m_action_startevent_send has send");
			m_action_result = AppConst.ERR_TIMEOUT;
		} else {
			if (!m_action_end_script_success) {
				AppConst.Log_d(TAG, "do_timeout script fail");
				m_action_result = AppConst.ERR_SCRIPT_TIMEOUT;
			} else {
				AppConst.Log_d(TAG, "do_timeout analysis fail");
				m_action_result = AppConst.ERR_TCPIP_TIMEOUT;
			}
		}

		// A missing START is sent first, so the receiver always sees a start before the failure;
		// each event still goes out at most once.
		if (!m_action_startevent_send) {
			m_action_startevent_send = true;

			do_response(AppConst.EVENT_ACTION_START);
		}

		if (!m_action_endevent_send) {
			m_action_endevent_send = true;

			do_response(AppConst.EVENT_ACTION_FAILED);
		}

	}

	protected void apptest_action(int action_type) {
		// 设置任务动作执行结果
		m_action_result = -1;
		// Resetting before the command is sent keeps state from the previous action out of this
		// one.
		m_action_startevent_send = false;
		m_action_endevent_send = false;
		m_action_inner_delay = 0;
		m_action_end_script_success = false;

		// 通过服务端发送消息起始测试动作
		m_appserver.SetUISActionType(m_apptype_id, action_type);

		// 启动动作超时计时器
		start_task_timer(m_action_timeout_ms);

		// 等待动作结束在超时中断
		while (m_action_result == -1) {
			// Polls every 10 ms. Only do_recvmsg, do_timeout or do_stop can end this wait by
			// writing a result.
			AppConst.MySleep(10);
		}

		// 停止动作超时计时器
		stop_task_timer();

	}

	@Override
	protected void do_stop() {
		AppConst.Log_d(TAG, "do_stop");

		// 设置任务结果
		m_action_result = AppConst.ERR_USER_STOP;

		// 关闭测试
		m_appserver.StopUIScript(m_apptype_id, StrUtil.isBoolean(m_system_quit_static));
		m_appserver.StopAppAnalysis();

		AppConst.Log_d(TAG, "killProcess start:" + m_system_quit_static);
		if (this.m_system_quit_static) {

			ProcUtil.killProcess("com.tencent.mm");

			AppConst.Log_d(TAG, "killProcess end");

		}

	}

	// 接受analysis，script和透传发来的消息
	@Override
	public void do_recvmsg(AppEvent event) {

		// Events are split by test_item. The handler runs before the inited flag is set, so the
		// start-test reply goes out before do_start's wait sees the flag.
		if (event.test_item == AppEventConst.APP_ANALYSIS_TEST) {
			// 记录分析服务器的状态
			do_recv_analysis_msg(event);

			if (event.event_id == AppEventConst.APP_ANALYSIS_INITED) {
				AppConst.Log_d(TAG, "set m_appanalysis_inited true");
				m_appanalysis_inited = true;
			} else if (event.event_id == AppEventConst.APP_ANALYSIS_QUIT) {
				AppConst.Log_d(TAG, "set m_appanalysis_quited true");
				m_appanalysis_quited = true;
			}
		} else {
			// 记录测试服务器的状态
			do_recv_uiscript_msg(event);

			if (event.event_id == AppEventConst.UISCRIPT_INITED) {
				AppConst.Log_d(TAG, "set m_uiscript_inited true");
				m_uiscript_inited = true;
			} else if (event.event_id == AppEventConst.UISCRIPT_QUIT) {
				AppConst.Log_d(TAG, "set m_uiscript_quited true");
				m_uiscript_quited = true;
			}
		}

	}

	// 向主界面发送消息
	@Override
	protected void do_sendmsg(int event_id, String msg) {

		// The event id becomes Message.what and the text becomes Message.obj; it is handled on the
		// Handler's thread.
		m_respHandler.obtainMessage(event_id, msg).sendToTarget();
	}

}
