package com.quararex.app.facebook;

import com.quararex.app.AppConst;

import java.util.Locale;

public class FacebookScriptLang{
	public String status;
	public String image;
	public String comment;
	public String send;
	public String finish;
	
	/**
	 * UI labels matched by the script. Only the final branch assigns them; for zh-TW, en-GB and
	 * en-US every field stays null.
	 */
	FacebookScriptLang(){
		Locale loc = Locale.getDefault();
		String language = loc.getLanguage();
		String country = loc.getCountry();
		AppConst.Log_d("apptest facebook_lang", language +"-"+country);
		if("zh".equals(language) && "TW".equals(country)){//台湾
			
		}else if("en".equals(language) && "GB".equals(country)){//英文
			
		}else if("en".equals(language) && "US".equals(country)){//美国
			
		}else{								//默认：简体中文
			status = "状态";
			image = "照片";
			comment = "评论";
			send = "发布";
			finish = "完成";
		}
	}
}
