/*
 * Robolectric tests of AppCmd parsing and AppConst helpers. They check which common keys become
 * fields, which lines count as key=value pairs, how a non-numeric value affects the keys after it,
 * which key names each params parser reads, and the text for each error code.
 */
package com.quararex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quararex.app.facebook.FacebookParams;
import com.quararex.app.instagram.InstagramParams;
import com.quararex.app.line.LineParams;
import com.quararex.app.twitter.TwitterParams;
import com.quararex.app.wecall.WeCallParams;
import com.quararex.app.weixin.WeiXinParams;
import com.quararex.app.whatsapp.WhatsappParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppCmdTest {

	@Test
	public void commonKeysBecomeFields() {
		// Lines are key=value pairs, each ended by CRLF; m_params keeps the whole text unchanged.
		String text = "cmd=CMD_APPTEST_START\r\napp_type=8\r\npoint_x=1080\r\npoint_y=1920\r\nsystem_quit_static=1\r\n";
		AppCmd cmd = new AppCmd(text);
		assertEquals(AppConst.CMD_APPTEST_START, cmd.m_cmd_name);
		assertEquals(8, cmd.m_app_type);
		assertEquals(1080, cmd.m_cmd_point_x);
		assertEquals(1920, cmd.m_cmd_point_y);
		assertTrue(cmd.m_system_quit_static);
		assertEquals(text, cmd.m_params);

		cmd = new AppCmd("app_type=5\r\n");
		// Without a cmd key the name stays null and the quit flag stays false.
		assertNull(cmd.m_cmd_name);
		assertFalse(cmd.m_system_quit_static);
	}

	@Test
	public void onlyCrlfLinesWithOneEqualsSignAreKept() {
		// Result: a=5 wins over a=1. b=2=3 has two equals signs, c= has an empty value, and
		// d=6\ne=7 forms one CRLF line with two equals signs, so all three are dropped.
		String text = "a=1\r\nb=2=3\r\nc=\r\na=5\r\nd=6\ne=7\r\n";
		// AppCmd and AppConst.parseKeyValues must give the same map for the same text.
		for (Map<String, String> map : new Map[] { new AppCmd(text).m_key_values, AppConst.parseKeyValues(text) }) {
			assertEquals(Map.of("a", "5"), map);
		}
		// Blank text and null text both give an empty map instead of an exception.
		assertTrue(AppConst.parseKeyValues(" ").isEmpty());
		assertTrue(new AppCmd(null).m_key_values.isEmpty());
	}

	@Test
	public void nonNumericValueStopsTheRest() {
		// system_quit_static=yes fails first, so the valid app_type and point_x that follow stay
		// at 0.
		AppCmd cmd = new AppCmd("system_quit_static=yes\r\napp_type=8\r\npoint_x=10\r\n");
		assertEquals(0, cmd.m_app_type);
		assertEquals(0, cmd.m_cmd_point_x);

		// friend_name is read before dial_seconds=x fails, so m_friend is Al, dial_timeout_ms
		// stays 0 and the parser returns false.
		cmd = new AppCmd("usertype=1\r\nfriend_name=Al\r\ndial_seconds=x\r\ndial_timeout_ms=5\r\n");
		WeCallParams wc = new WeCallParams();
		assertFalse(cmd.parseWeCallParams(wc));
		assertEquals("Al", wc.m_friend);
		assertEquals(0, wc.m_dial_timeout_ms);
	}

	@Test
	public void eachAppReadsItsOwnKeys() {
		// One text holds every key, so each parser's choice between friend and friend_name, and
		// between dial_seconds and video_seconds, becomes visible.
		AppCmd cmd = new AppCmd("apptest_mode=2\r\nusertype=1\r\nfriend=Line\r\nfriend_name=Named\r\nsend_text=hi\r\n"
				+ "comment_text=nice\r\npicture_quality=2\r\ndo_dial=1\r\ndial_seconds=30\r\nvideo_seconds=40\r\n"
				+ "dial_timeout_ms=9000\r\nwork_mode=3\r\n");

		WeCallParams wc = new WeCallParams();
		assertTrue(cmd.parseWeCallParams(wc));
		assertEquals("Named", wc.m_friend);
		assertEquals(1, wc.m_user_type);
		assertEquals(30, wc.m_dial_seconds);
		assertEquals(9000, wc.m_dial_timeout_ms);

		WeiXinParams wx = new WeiXinParams();
		assertTrue(cmd.parseWeiXinParams(wx));
		assertEquals("Named", wx.m_friend);
		// m_dial_seconds is 40 from video_seconds, not 30 from dial_seconds.
		assertEquals(40, wx.m_dial_seconds);
		// The text has no voice key, so the default of 2 stays.
		assertEquals(2, wx.m_send_voice_duration_s);
		assertEquals(3, wx.m_work_mode);
		assertEquals(1, wx.m_do_dial);

		InstagramParams ig = new InstagramParams();
		assertTrue(cmd.parseInstagramParams(ig));
		assertEquals("Named", ig.m_friend);
		assertEquals(2, ig.m_picture_quality);

		LineParams line = new LineParams();
		assertTrue(cmd.parseLineParams(line));
		// This parser reads friend, which gives Line rather than Named.
		assertEquals("Line", line.m_friend);
		assertEquals(30, line.m_dial_seconds);
		assertEquals("hi", line.m_send_text);

		WhatsappParams wa = new WhatsappParams();
		assertTrue(cmd.parseWhatsappParams(wa));
		assertEquals("Line", wa.m_friend);
		assertEquals(2, wa.m_apptest_mode);

		FacebookParams fb = new FacebookParams();
		assertTrue(cmd.parseFacebookParams(fb));
		assertEquals("nice", fb.m_comment_text);

		TwitterParams tw = new TwitterParams();
		assertTrue(cmd.parseTwitterParams(tw));
		assertEquals("hi", tw.m_send_text);
	}

	@Test
	public void errorCodesHaveTheirText() {
		// -1 maps to "not define", while unlisted codes such as 1000 and 42 give "unknown".
		assertEquals("not define", AppConst.err_what(-1));
		assertEquals("success", AppConst.err_what(0));
		assertEquals("user stop", AppConst.err_what(1002));
		assertEquals("timeout", AppConst.err_what(1003));
		assertEquals("app version not support", AppConst.err_what(2004));
		assertEquals("call fail", AppConst.err_what(2103));
		assertEquals("unknown", AppConst.err_what(1000));
		assertEquals("unknown", AppConst.err_what(42));
	}
}
