/*
 * In AppCmdTest, m_friend is read from friend_name, not friend.
 */
package com.quararex.app.wecall;

// 由AppCmd解析的命令参数
public class WeCallParams {
	public int m_user_type = 0;
	public String m_friend = "";
	public int m_dial_seconds = 0;
	public int m_dial_timeout_ms = 0;
}
