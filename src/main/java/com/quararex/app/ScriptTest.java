/*
 * Base for the per-app UI scripts run under UiAutomator. The app sends SEND_CMD messages to
 * do_recvmsg, which queues action numbers and records the top activity and call requests in
 * volatile fields. do_work then takes at most one queued action per call. Action 0 launches
 * m_component with am start, and any other number goes to the subclass's do_action. Responses go
 * back through m_trans as CRLF key=value text, timed from the action's start. Helper methods find
 * UI objects by text, class, index or description, and click at absolute coordinates or at
 * fractions of the screen.
 */
package com.quararex.app;

import com.android.uiautomator.core.UiObject;
import com.android.uiautomator.core.UiSelector;
import com.android.uiautomator.testrunner.UiAutomatorTestCase;
import com.dt.common.Logger;
import com.quararex.app.common.AppEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 脚本测试基类
 * SET_ACTION_TYPE queues an action; the worker thread runs it and reports ACTION_START, then
 * ACTION_SUCCESS or ACTION_FAILED, to the app through the ScriptClient.
 */
public abstract class ScriptTest extends TaskTest {
	private static final String TAG = "ScriptTest";

	protected String m_component = ""; // 应用启动组件 pkg/activity
	/**
	 * This is the channel back to the app for every response and subevent.
	 */
	protected ScriptClient m_trans = null;
	protected UiAutomatorTestCase m_uiAutomator = null;

	/**
	 * Copied from the command's point_x and point_y; clicks given as screen fractions are scaled
	 * by these two values.
	 */
	protected int m_ui_point_x = 0; // 屏幕宽度像素
	protected int m_ui_point_y = 0; // 屏幕高度像素
	protected volatile String m_topActivity = ""; // 最上层activity
	/**
	 * Cleared by requestTopActivity and set again when the reply arrives.
	 */
	protected volatile boolean m_topActivity_set = false;
	/**
	 * do_recvmsg sets this to 1, and nothing in this class clears it.
	 */
	protected volatile int m_need_answer = 0; // 需要接听
	protected volatile int m_need_hangup = 0; // 需要挂断

	protected int m_action_type = 0; // 当前动作
	/**
	 * A subclass that sets this before returning false has its code reported; while it is -1,
	 * do_work sends ERR_UNKNOWN.
	 */
	protected int m_action_result = -1; // 当前动作的错误码，-1为未设置
	protected long m_action_start_time = 0; // 当前动作开始时间毫秒

	/**
	 * do_recvmsg fills this unbounded queue, and do_work drains it one action per call in arrival
	 * order.
	 */
	private LinkedBlockingQueue<Integer> m_action_queue = new LinkedBlockingQueue<Integer>();

	public ScriptTest(String component, ScriptClient trans, UiAutomatorTestCase uiAutomator, AppCmd cmd) {
		super(cmd);
		m_component = component;
		m_trans = trans;
		m_uiAutomator = uiAutomator;
		m_ui_point_x = cmd.m_cmd_point_x;
		m_ui_point_y = cmd.m_cmd_point_y;
	}

	// 执行一个动作，成功返回true
	protected abstract boolean do_action(int action_type) throws Exception;

	// app发来的SEND_CMD
	public void do_recvmsg(AppEvent event) {
		// add never blocks on the unbounded queue. A message with no action_type passes null to
		// my_parseInt.
		if (AppEventConst.SUBEVENT_UIS_SET_ACTION_TYPE.equals(event.sub_event)) {
			m_action_queue.add(AppConst.my_parseInt(event.map_key_values.get("action_type")));
		} else if (AppEventConst.SUBEVENT_UIS_SET_TOP_ACTIVITY.equals(event.sub_event)) {
			String top_activity = event.map_key_values.get("top_activity");
			// A reply without top_activity still counts as an answer and leaves an empty name, so
			// the wait in requestTopActivity ends.
			m_topActivity = top_activity == null ? "" : top_activity;
			m_topActivity_set = true;
		} else if (AppEventConst.SUBEVENT_UIS_NEED_ANSWER_CALL.equals(event.sub_event)) {
			m_need_answer = 1;
		} else if (AppEventConst.SUBEVENT_UIS_NEED_HANGUP_CALL.equals(event.sub_event)) {
			m_need_hangup = 1;
		}
	}

	@Override
	protected boolean do_work() {
		Integer action_type = null;
		try {
			// Gives null after 100 ms with nothing queued, or when interrupted; the method then
			// returns true without doing anything.
			action_type = m_action_queue.poll(100, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		}
		if (action_type == null) {
			return true;
		}
		m_action_type = action_type;
		// Reset for each action so that a code left over from the previous action is never
		// reported.
		m_action_result = -1;
		m_action_start_time = System.currentTimeMillis();
		// Sent before the action runs, so its inner_delay is close to 0.
		do_response(AppEventConst.UISCRIPT_OUTMSG, AppEventConst.SUBEVENT_UIS_ACTION_START, 0, m_action_type);

		boolean success = false;
		try {
			// Action 0 is the same for every app: announce a click, then launch the component and
			// wait for am to exit. success does not depend on am's exit value.
			if (m_action_type == 0) {
				// 打开应用
				sendPrepareClick();
				Runtime.getRuntime().exec(new String[] { "am", "start", "-n", m_component }).waitFor();
				success = true;
			} else {
				success = do_action(m_action_type);
			}
		} catch (Exception e) {
			trace_msg("action " + m_action_type + " exception: " + e);
		}

		if (success) {
			do_response(AppEventConst.UISCRIPT_OUTMSG, AppEventConst.SUBEVENT_UIS_ACTION_SUCCESS, 0, m_action_type);
		} else {
			// If m_action_result is still -1 the code becomes ERR_UNKNOWN; if a subclass set 1003,
			// then 1003 is sent.
			int code = m_action_result == -1 ? AppConst.ERR_UNKNOWN : m_action_result;
			do_response(AppEventConst.UISCRIPT_OUTMSG, AppEventConst.SUBEVENT_UIS_ACTION_FAILED, code, m_action_type);
		}
		// Returns true even after a failure.
		return true;
	}

	// inner_delay是动作开始到现在的毫秒数
	protected void do_response(int event_id, String sub_event, int code, int action_type) {
		// Example: action 1202 with code 0, finishing 850 ms after its start, gives
		// sub_event=X\r\naction_type=1202\r\ncode=0\r\ninner_delay=850\r\n, and the length passed
		// is msg's char count.
		String msg = "sub_event=" + sub_event + "\r\naction_type=" + action_type + "\r\ncode=" + code
				+ "\r\ninner_delay=" + (System.currentTimeMillis() - m_action_start_time) + "\r\n";
		m_trans.uiscript_send_message(event_id, msg, msg.length());
	}

	private void send_subevent(String sub_event) {
		// Carries only the sub_event line, with no action, code or delay.
		String msg = "sub_event=" + sub_event + "\r\n";
		m_trans.uiscript_send_message(AppEventConst.UISCRIPT_OUTMSG, msg, msg.length());
	}

	// 通知app点击即将发生
	protected void sendPrepareClick() {
		send_subevent(AppEventConst.SUBEVENT_UIS_PREPARE_CLICK);
	}

	// 向app请求最上层activity，最多等3秒
	protected void requestTopActivity() {
		// Cleared before sending so that an earlier reply is not taken as the answer to this
		// request.
		m_topActivity_set = false;
		send_subevent(AppEventConst.SUBEVENT_UIS_GET_TOPACTIVITY);
		// At most 30 checks 100 ms apart, about 3 s; on timeout m_topActivity keeps its previous
		// value.
		for (int i = 0; i < 30 && !m_topActivity_set; i++) {
			AppConst.MySleep(100);
		}
	}

	private UiObject getObject(UiSelector selector, int wait_ms) {
		UiObject obj = new UiObject(selector);
		// waitForExists waits up to wait_ms; null means the object never appeared.
		return obj.waitForExists(wait_ms) ? obj : null;
	}

	private UiObject findObject(UiSelector selector, String name, int wait_ms) throws ScriptException {
		UiObject obj = getObject(selector, wait_ms);
		if (obj == null) {
			// The caller's name goes into the message: the name Send gives "result: Send not
			// found".
			throw new ScriptException("result: " + name + " not found");
		}
		return obj;
	}

	protected UiObject findObjectByText(String text, String name, int wait_ms) throws ScriptException {
		return findObject(new UiSelector().text(text), name, wait_ms);
	}

	/**
	 * Returns null instead of throwing when the object is absent; name is not used.
	 */
	protected UiObject getObjectByText(String text, String name, int wait_ms) {
		return getObject(new UiSelector().text(text), wait_ms);
	}

	protected UiObject findObjectByTextContains(String text, String name, int wait_ms) throws ScriptException {
		return findObject(new UiSelector().textContains(text), name, wait_ms);
	}

	protected UiObject findObjectByClassName(String class_name, int wait_ms) throws ScriptException {
		return findObject(new UiSelector().className(class_name), class_name, wait_ms);
	}

	protected UiObject findObjectByClassNameIndex(String class_name, int index, int wait_ms) throws ScriptException {
		// For errors the name joins class and index, for example "android.widget.Button 2".
		return findObject(new UiSelector().className(class_name).index(index), class_name + " " + index, wait_ms);
	}

	protected UiObject findObjectByContentDesc(String desc, int wait_ms) throws ScriptException {
		return findObject(new UiSelector().description(desc), desc, wait_ms);
	}

	// 四层class/index查找，每层是上一层的子节点
	protected UiObject getObjectByClassNameIndex(String class1, int index1, String class2, int index2,
			String class3, int index3, String class4, int index4, int wait_ms) {
		// The four class/index pairs are nested child selectors, so each level is matched under
		// the one before it.
		return getObject(new UiSelector().className(class1).index(index1)
				.childSelector(new UiSelector().className(class2).index(index2)
				.childSelector(new UiSelector().className(class3).index(index3)
				.childSelector(new UiSelector().className(class4).index(index4)))), wait_ms);
	}

	// 按屏幕比例点击，之后等待wait_ms
	protected void clickButton(double percent_x, double percent_y, int wait_ms) {
		// The fractions are truncated: 0.52 and 0.9 of a 320x470 screen give the point 166, 423.
		clickButton((int) (m_ui_point_x * percent_x), (int) (m_ui_point_y * percent_y));
		AppConst.MySleep(wait_ms);
	}

	protected void clickButton(int x, int y) {
		m_uiAutomator.getUiDevice().click(x, y);
	}

	// 长按ms毫秒，每步5毫秒
	protected void clickButtonWaitMs(int x, int y, int ms) {
		// Each swipe step takes about 5 ms, so ms/5 steps hold the press for roughly ms. For
		// example, 1000 ms gives 200 steps, and anything under 5 ms gives 0 steps.
		m_uiAutomator.getUiDevice().swipe(x, y, x, y, ms / 5);
	}

	protected void run_uiback() {
		m_uiAutomator.getUiDevice().pressBack();
	}

	protected void trace_msg(String msg) {
		Logger.d(TAG, "trace: " + msg);
	}
}
