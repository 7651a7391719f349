package com.quararex.app.line;

import com.quararex.app.AppConst;

import java.util.Locale;

public class LineScriptLang {

	public String friends;
	public String chat;
	public String dynamic_news;
	public String call;
	public String more;
	public String select_image;
	public String select_image_new;
	public String all_pictures;
	public String select;
	public String send;
	public String big_picture;
	public String keep;
	public String sure;
		
	/**
	 * All fields stay null for zh-TW, en-GB and en-US. Only other locales get the label texts that
	 * LineScriptTest searches for.
	 */
	LineScriptLang() {
		Locale loc = Locale.getDefault();
		String language = loc.getLanguage();
		String country = loc.getCountry();
		AppConst.Log_d("apptest line_lang", language+"-"+country);
		
		// texts are only set for locales other than zh-TW, en-GB and en-US
		if (!(("zh".equals(language)) && ("TW".equals(country)))
				&& !(("en".equals(language)) && ("GB".equals(country)))
				&& !(("en".equals(language)) && ("US".equals(country)))) {
			friends = "好友";
			chat = "聊天";
			dynamic_news = "动态消息";
			call = "\u0368通话";
			more = "更多";
			select_image = "选择照片";
			select_image_new = "选取照片";
			all_pictures = "全部照片";
			select = "选择";
			send = "发送";
			big_picture = "大照片";
			keep = "Keep";
			sure = "确定";
		}
	}
}
