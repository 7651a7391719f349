/*
 * Callback through which received IPC events reach their handler; ScriptTestMain implements it.
 */
package com.quararex.app.common;

// 接收IPC消息
public interface AppEventListener {
	void do_recvmsg(AppEvent event);
}
