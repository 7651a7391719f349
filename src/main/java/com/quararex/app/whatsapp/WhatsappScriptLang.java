package com.quararex.app.whatsapp;

import com.quararex.app.AppConst;

import java.util.Locale;

//语言初始化,默认简体中文
public class WhatsappScriptLang {

	WhatsappScriptLang()
	{
		Locale loc = Locale.getDefault();
		String loc_string = loc.getLanguage();
		String country_string = loc.getCountry();
		AppConst.Log_d("apptest line_lang", loc_string + "-" + country_string);
		// Chinese labels are set for every locale except zh-TW, en-GB and en-US. For those three,
		// every label field stays null.
		if (!("zh".equals(loc_string) && "TW".equals(country_string)) &&
			!("en".equals(loc_string) && "GB".equals(country_string)) &&
			!("en".equals(loc_string) && "US".equals(country_string))) {
			session = "对话";
			album = "相册";
			picture  = "照片";
			send = "发送";
			video  = "视频";
		}
	}
	
	public String session;
	public String album;
	public String picture ;
	public String send;
	public String video;
}
