/*
 * The only holder here with m_comment_text, which is read from the comment_text key.
 */
package com.quararex.app.facebook;

// 由AppCmd解析的命令参数
public class FacebookParams {
	public int m_apptest_mode = 0;
	public int m_user_type = 0;
	public String m_send_text = "";
	public String m_comment_text = "";
	public int m_picture_quality = 0;
}
