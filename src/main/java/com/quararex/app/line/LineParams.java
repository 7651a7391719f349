/*
 * Public fields; send_voice_duration_s starts at 2 seconds, and the other fields start at zero or
 * empty.
 */
package com.quararex.app.line;

// 由AppCmd解析的命令参数
public class LineParams {
	public int m_apptest_mode = 0;
	public int m_user_type = 0;
	public String m_friend = "";
	public String m_send_text = "";
	public int m_picture_quality = 0;
	public int m_do_dial = 0;
	public int m_dial_seconds = 0;
	public int send_voice_duration_s = 2;
}
