package com.quararex.app;

// 一个测试动作
public class AppTestAction {
	public int action_type = 0; // 动作类型
	public int action_timeout_ms = 0; // 超时时间毫秒
	public int action_after_waitms = 0; // 成功后等待毫秒
	public boolean action_tcpip_check = false; // 是否由分析确认结果
}
