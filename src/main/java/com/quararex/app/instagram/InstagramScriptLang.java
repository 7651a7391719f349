/*
 * Holds the label and message texts that the Instagram script searches for or types, fixed once
 * from the device's default locale when an instance is built.
 */
package com.quararex.app.instagram;

import com.quararex.app.AppConst;

import java.util.Locale;

public class InstagramScriptLang {
	
	public String img_filename = "AppTest";
	public String small_img = "Small";
	public String middle_img = "Middle";
	public String big_img = "Big";
	public String video_file = "Video";
	public String send_text = "How are you?";
	public String add_comment = "添加评论...";
	public String comment_tag = "评论";
	
	/**
	 * The locale is read only here, at construction. The language-country pair, e.g. "zh-TW", is
	 * logged before the branches run, so the log shows which locale an instance saw.
	 */
	InstagramScriptLang() {
		Locale loc = Locale.getDefault();
		String language = loc.getLanguage();
		String country = loc.getCountry();
		
		AppConst.Log_d("apptest instragram_lang",language+"-"+country);
		
		// every locale currently keeps the default texts
		if (("zh".equals(language)) && ("TW".equals(country))) {
		} else if (("en".equals(language)) && ("GB".equals(country))) {
		} else if (("en".equals(language)) && ("US".equals(country))) {
		}	
		else if (("en".equals(language))) {
		}
	}
}
