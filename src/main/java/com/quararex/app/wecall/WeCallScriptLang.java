/*
 * Holds the on-screen label strings that the call script searches for, chosen once in the
 * constructor from the device's default locale. The script reads the public fields directly, and
 * for the three excluded locales below they all stay null.
 */
package com.quararex.app.wecall;

import com.quararex.app.AppConst;

import java.util.Locale;

public class WeCallScriptLang {
	
	public String free;
	public String free_call;
	public String call_phone;
	public String voice_call;
	public String address_book;
	public String NetWorkError;
	public String remove;
	public String Sure;
	public String incoming;
	public String answer;
	public String LeaveWording;
	public String CallError;
	public String refuse;
	public String Calling;
	public String IsHangUp;
	public String Connecting;
	public String NetWorkWaiting;

	/**
	 * Package-private, so only code in this package builds it. The locale is read once here, so a
	 * later locale change does not alter an existing instance.
	 */
	WeCallScriptLang(){
		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();
		String country = loc.getCountry();
		AppConst.Log_d("apptest weixin_lang", lang + "-" + country);
    	// For zh-TW, en-GB and en-US every field stays null. All other locales get the Chinese
    	// labels.
    	if(("zh".equals(lang) && "TW".equals(country))
    			|| ("en".equals(lang) && "GB".equals(country))
    			|| ("en".equals(lang) && "US".equals(country))){
    		// no texts are set for these locales
    	}else{
    		free = "免费";
    		free_call = "免费通话";
			address_book = "联系人";
    		NetWorkError = "网络不可用";
    		remove = "取消";
    		Sure = "确定";
			incoming = "来电";
    		answer = "接听";
			refuse = "拒绝";
			LeaveWording = "语音留言中…";
			IsHangUp = "已挂断";
			CallError = "呼叫失败";
			Calling = "正在呼叫…";
			NetWorkWaiting = "对方网络可能不稳定，请等待";
			Connecting = "连接中…";
			call_phone = "打电话";
			voice_call = "语音通话";
		}
	}
}
