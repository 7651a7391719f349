package com.quararex.app;

import com.quararex.app.facebook.FacebookParams;
import com.quararex.app.instagram.InstagramParams;
import com.quararex.app.line.LineParams;
import com.quararex.app.twitter.TwitterParams;
import com.dt.common.Logger;
import com.quararex.app.wecall.WeCallParams;
import com.quararex.app.weixin.WeiXinParams;
import com.quararex.app.whatsapp.WhatsappParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one command received as CRLF-separated key=value lines, with the common keys turned into
 * fields and every pair kept in m_key_values for the per-app parse methods.
 */
public class AppCmd {
	private final String TAG = "AppCmd";
	public String m_cmd_name = "";
	public int m_app_type = 0;
	public int m_cmd_point_x = 0;
	public int m_cmd_point_y = 0;
	public String m_params = "";
	public boolean m_system_quit_static = false;
	public Map<String, String> m_key_values = new HashMap<String, String>();

	/**
	 * Parse failures are logged, not thrown. The fields are filled in order, so a non-numeric
	 * value stops the rest: a bad system_quit_static leaves app_type and both points at 0.
	 */
	public AppCmd(String params) {
		try {
			m_params = params;
			parseCmd(params);
			// This is null when no "cmd" line is present.
			m_cmd_name = m_key_values.get("cmd");
			// A missing key counts as 0, so the flag is true only for a present, nonzero value.
			if (my_parseInt(m_key_values.get("system_quit_static")) == 0) {
				Logger.e(TAG, "system_quit_static = false");
				m_system_quit_static = false;
			} else {
				Logger.e(TAG, "system_quit_static = true");
				m_system_quit_static = true;
			}
			m_app_type = my_parseInt(m_key_values.get("app_type"));
			m_cmd_point_x = my_parseInt(m_key_values.get("point_x"));
			m_cmd_point_y = my_parseInt(m_key_values.get("point_y"));
		} catch (Exception e) {
			Logger.e(TAG, e);
		}

	}

	/**
	 * Returns false only when a numeric key has a non-integer value. Fields assigned before that
	 * key keep their new values.
	 */
	public boolean parseWeCallParams(WeCallParams wc_params) {
		AppConst.Log_d(TAG, "parseWeCallParams");

		try {
			wc_params.m_user_type = my_parseInt(m_key_values.get("usertype"));
			wc_params.m_friend = m_key_values.get("friend_name");
			wc_params.m_dial_seconds = my_parseInt(m_key_values
					.get("dial_seconds"));
			wc_params.m_dial_timeout_ms = my_parseInt(m_key_values
					.get("dial_timeout_ms"));
			return true;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return false;
		}
	}

	/**
	 * The dial length comes from "video_seconds", not "dial_seconds". The voice duration is fixed
	 * at 2 seconds, whatever the command says.
	 */
	public boolean parseWeiXinParams(WeiXinParams wx_params) {
		AppConst.Log_d(TAG, "parseWeiXinParams");
		try {
			wx_params.m_apptest_mode = my_parseInt(m_key_values
					.get("apptest_mode"));

			wx_params.m_user_type = my_parseInt(m_key_values.get("usertype"));
			wx_params.m_friend = m_key_values.get("friend_name");
			wx_params.m_send_text = m_key_values.get("send_text");
			wx_params.m_picture_quality = my_parseInt(m_key_values
					.get("picture_quality"));
			wx_params.m_do_dial = my_parseInt(m_key_values.get("do_dial"));
			wx_params.m_dial_seconds = my_parseInt(m_key_values
					.get("video_seconds"));
			wx_params.m_send_voice_duration_s = 2;
			wx_params.m_work_mode = my_parseInt(m_key_values.get("work_mode"));
			return true;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return false;
		}
	}

	public boolean parseInstagramParams(InstagramParams instagram_params) {
		AppConst.Log_d(TAG, "parseInstagramParams");
		try {
			instagram_params.m_apptest_mode = my_parseInt(m_key_values
					.get("apptest_mode"));

			instagram_params.m_user_type = my_parseInt(m_key_values
					.get("usertype"));
			instagram_params.m_friend = m_key_values.get("friend_name");
			instagram_params.m_send_text = m_key_values.get("send_text");
			instagram_params.m_picture_quality = my_parseInt(m_key_values
					.get("picture_quality"));
			return true;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return false;
		}
	}

	public boolean parseLineParams(LineParams line_params) {
		AppConst.Log_d(TAG, "parseLineParams");
		try {
			line_params.m_apptest_mode = my_parseInt(m_key_values
					.get("apptest_mode"));
			line_params.m_user_type = my_parseInt(m_key_values.get("usertype"));
			// Line and Whatsapp read the peer from "friend". WeiXin, WeCall and Instagram read it
			// from "friend_name".
			line_params.m_friend = m_key_values.get("friend");
			line_params.m_send_text = m_key_values.get("send_text");
			line_params.m_picture_quality = my_parseInt(m_key_values
					.get("picture_quality"));
			line_params.m_do_dial = my_parseInt(m_key_values.get("do_dial"));
			line_params.m_dial_seconds = my_parseInt(m_key_values
					.get("dial_seconds"));
			return true;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return false;
		}
	}

	public boolean parseFacebookParams(FacebookParams facebook_params) {
		AppConst.Log_d(TAG, "parseFacebookParams");
		try {
			facebook_params.m_apptest_mode = my_parseInt(m_key_values
					.get("apptest_mode"));

			facebook_params.m_user_type = my_parseInt(m_key_values
					.get("usertype"));
			facebook_params.m_send_text = m_key_values.get("send_text");
			facebook_params.m_comment_text = m_key_values.get("comment_text");
			facebook_params.m_picture_quality = my_parseInt(m_key_values
					.get("picture_quality"));

			return true;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return false;
		}
	}

	public boolean parseWhatsappParams(WhatsappParams whatsapp_params) {
		AppConst.Log_d(TAG, "parseWhatsappParams");
		try {
			whatsapp_params.m_apptest_mode = my_parseInt(m_key_values
					.get("apptest_mode"));

			whatsapp_params.m_user_type = my_parseInt(m_key_values
					.get("usertype"));
			whatsapp_params.m_friend = m_key_values.get("friend");
			whatsapp_params.m_send_text = m_key_values.get("send_text");
			whatsapp_params.m_picture_quality = my_parseInt(m_key_values
					.get("picture_quality"));
			whatsapp_params.m_do_dial = my_parseInt(m_key_values.get("do_dial"));
			whatsapp_params.m_dial_seconds = my_parseInt(m_key_values
					.get("dial_seconds"));
			return true;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return false;
		}
	}
	
	public boolean parseTwitterParams(TwitterParams twitter_params) {
		AppConst.Log_d(TAG, "parseTwitterappParams");
		try {
			twitter_params.m_apptest_mode = my_parseInt(m_key_values
					.get("apptest_mode"));

			twitter_params.m_user_type = my_parseInt(m_key_values
					.get("usertype"));
			twitter_params.m_send_text = m_key_values.get("send_text");
			twitter_params.m_picture_quality = my_parseInt(m_key_values
					.get("picture_quality"));
			return true;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return false;
		}
	}

	/**
	 * A missing key gives 0. An empty string, surrounding spaces or a non-integer value throws
	 * NumberFormatException, which the callers catch.
	 */
	private int my_parseInt(String val) {
		if (val != null) {
			return Integer.parseInt(val);
		} else {
			return 0;
		}
	}

	/**
	 * Only lines with exactly one '=' and text on both sides are kept. "a=b=c" and "a=" are
	 * dropped, and a repeated key keeps its last value. Lines must be split by CRLF: "a=1\nb=2"
	 * splits into three parts on '=', so the whole line is dropped.
	 */
	private Map<String, String> parseCmd(String str) {
		m_key_values.clear();
		if (str == null || str.trim().length() <= 0)
			return m_key_values;

		String[] split_str = str.split("\r\n");
		for (String kv : split_str) {
			String[] arr = kv.split("=");
			if (arr.length == 2)
				m_key_values.put(arr[0], arr[1]);

		}

		return m_key_values;
	}
}
