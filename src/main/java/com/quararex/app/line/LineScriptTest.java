/*
 * Drives the LINE app through UiAutomator to send a text, an image, a voice clip or a sticker.
 * do_action maps a LineConst code to one private action method. Each method moves through the app
 * with taps at fixed screen fractions, lookups by text or by class and index, and fixed sleeps.
 * The friend name, message text, picture quality and voice length come from LineParams, parsed in
 * the constructor, while album and button labels come from LineScriptLang. Each action calls
 * sendPrepareClick and pauses 20 ms just before its sending tap or press; for text this happens
 * only when the send icon is found.
 */
package com.quararex.app.line;

import android.graphics.Rect;

import com.android.uiautomator.core.UiObject;
import com.android.uiautomator.core.UiScrollable;
import com.android.uiautomator.core.UiSelector;
import com.android.uiautomator.testrunner.UiAutomatorTestCase;
import com.quararex.app.AppCmd;
import com.quararex.app.AppConst;
import com.quararex.app.ScriptClient;
import com.quararex.app.ScriptTest;
import com.dt.common.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class LineScriptTest extends ScriptTest {

	private static final String TAG = "lineScriptTest";
	
	private LineParams m_line_params = null;
	
	/**
	 * Created by the field initializer, so the device locale is read once, when the test object is
	 * built.
	 */
	private LineScriptLang mLangText = new LineScriptLang();

	protected Timer m_script_timer = null;

	protected TimerTask m_script_timer_task = null;
	
	/**
	 * These are the values inWhichUI returns. UI_UNKNOWN (-1) covers any top activity other than
	 * the two matched names.
	 */
	private static final int UI_MAIN = 2;
	private static final int UI_CHAT = 3;
	
	private static final int UI_UNKNOWN = -1;
	
	public LineScriptTest(ScriptClient trans,
			UiAutomatorTestCase uiAutomator, AppCmd cmd) {
		super("jp.naver.line.android/jp.naver.line.android.activity.main.MainActivity", trans, uiAutomator,
				cmd);
		m_line_params = new LineParams();
		mCmd.parseLineParams(m_line_params);
	}

	@Override
	protected boolean do_action(int action_type) throws Exception {
        boolean result = false;
		switch (action_type) {
			case LineConst.ACTION_TYPE_SEND_MSG:
				result = ActionSendMsg();
				break;
			
			case LineConst.ACTION_TYPE_SEND_IMG:
				result =  ActionSendImg();
				break;
			
			case LineConst.ACTION_TYPE_SEND_VOICE:
				result =  ActionSendVoice();
				break;
			
			case LineConst.ACTION_TYPE_SEND_STICKER:
				result =  ActionSendSticker();
				break;
			
			default:
				break;
		}
		return result;
    }
    
    private int inWhichUI() {
    	// Refreshes m_topActivity before comparing it with the full class names of the main and
    	// chat-history activities.
    	requestTopActivity();
    	int cur_UI = UI_UNKNOWN;
    	Logger.d(TAG, "after requestTopActivity: ");
    	if(m_topActivity.equals("jp.naver.line.android.activity.main.MainActivity")) {
        	cur_UI = UI_MAIN;
    	} else if(m_topActivity.equals("jp.naver.line.android.activity.chathistory.ChatHistoryActivity")) {
        	cur_UI = UI_CHAT;
        }
        Logger.d(TAG, "cur_UI=" + cur_UI);
        return cur_UI;
    }
  
    private boolean ActionSendMsg() throws Exception {
    	Logger.d(TAG, "begin send mag in LineScript");
    	
        // ActionSendVoice starts with the same tap and friend lookup, so a layout change affects
        // both.
        clickButton(0.3, 0.16, 100);
        findObjectByText(m_line_params.m_friend, "callee", 10000).click();

        UiObject editText = findObjectByClassNameIndex("android.widget.EditText", 0, 5000);
        editText.setText(m_line_params.m_send_text);
        
        Logger.d(TAG, "after send.");
        // The send icon is found by a fixed chain of child indexes. If it is absent after 1 s, the
        // text is not sent and the action fails.
        UiObject send_button = getObjectByClassNameIndex("android.widget.LinearLayout", 5,
        		"android.widget.LinearLayout", 0, "android.widget.LinearLayout", 3,
        		"android.widget.ImageView", 0, 1000);
				
        if (send_button != null) { 
        	sendPrepareClick();
        	AppConst.MySleep(20);
        	send_button.click();
        }
    	// Returns true only when the send icon was found and clicked.
    	return send_button != null;
    }
		
	private boolean ActionSendImg() throws Exception {
		
		Logger.d(TAG, "begin send image in LineScript");
		AppConst.MySleep(1000);
		clickButton(0.075, 0.95, 100);
	
    	// The newer label is tried first with getObjectByText, and its null result triggers the
    	// lookup of the older label. Only that fallback uses findObjectByText.
    	UiObject get_image = getObjectByText(mLangText.select_image_new, "select_image_new", 5000);
    	if(get_image == null)
    		get_image = findObjectByText(mLangText.select_image, "select_image", 5000);
    	
		get_image.clickAndWaitForNewWindow();
		
		AppConst.MySleep(1000);		
		Logger.d("lineScriptTest", "m_picture_quality=" + m_line_params.m_picture_quality);	
		
		// If no "Big" text appears within 1 s, the all_pictures entry is clicked and 1 s is
		// allowed to pass before a size is chosen.
		UiObject big_enable = getObjectByText("Big", "big album", 1000);
		
		if(big_enable == null)
		{
			findObjectByText(mLangText.all_pictures, "all_pictures", 1000).click();
			AppConst.MySleep(1000);
		}

		// When "Small" (quality 0) or "Middle" (quality 1) is not found within 1 s, the first
		// scrollable view is scrolled until that text is in view. Quality 2 and the default branch
		// skip the scroll, and any value outside 0 to 2, e.g. 5, takes the Small click. Every
		// branch then opens the ImageView at index 1.
		if (m_line_params.m_picture_quality == 0) {
			// click small image
			UiObject small_enable = getObjectByText("Small", "small", 1000);
			if(small_enable == null) {
				UiScrollable smallViews = new UiScrollable(new UiSelector().scrollable(true));
				smallViews.scrollTextIntoView("Small");
			}
			findObjectByText("Small", "Small", 1000).click();
			Logger.d("lineScriptTest", "click small by m_picture_quality == 0");
			findObjectByClassNameIndex("android.widget.ImageView", 1, 10000).clickAndWaitForNewWindow();
		} else if (m_line_params.m_picture_quality == 1) {
			// click middle image
			UiObject middle_enable = getObjectByText("Middle", "middle", 1000);
			if(middle_enable == null) {
				UiScrollable middleViews = new UiScrollable(new UiSelector().scrollable(true));
				middleViews.scrollTextIntoView("Middle");
			}
			findObjectByText("Middle", "Middle", 1000).click();
			Logger.d("lineScriptTest", "click middle by m_picture_quality == 1");
			findObjectByClassNameIndex("android.widget.ImageView", 1, 10000).clickAndWaitForNewWindow();
		} else if (m_line_params.m_picture_quality == 2) {
			// click big image
			findObjectByText("Big", "Big", 1000).click();

			Logger.d("lineScriptTest", "click big by m_picture_quality == 2");
			findObjectByClassNameIndex("android.widget.ImageView", 1, 10000).clickAndWaitForNewWindow();
			
		} else {
			Logger.d("lineScriptTest", "click small by default");
			findObjectByText("Small", "Small", 1000).click();
			findObjectByClassNameIndex("android.widget.ImageView", 1, 10000).clickAndWaitForNewWindow();
		}

		sendPrepareClick();	
		AppConst.MySleep(20);
		findObjectByTextContains(mLangText.send, "send", 10000).clickAndWaitForNewWindow();

		return true;
	}
    
	private boolean ActionSendVoice() throws Exception {
		clickButton(0.3, 0.16, 100);
        findObjectByText(m_line_params.m_friend, "callee", 10000).click();
        AppConst.MySleep(1000);
		
		Logger.d(TAG, "begin send voice in LineScript");
		clickButton(0.92, 0.96, 100);
		
		UiObject click1 = findObjectByClassName("android.widget.Button", 10000);
		// The press lands at the centre of this button, e.g. (540, 1800) for bounds (440,
		// 1700)-(640, 1900).
		Rect rect = click1.getBounds();
		
    	// The duration is configured in seconds, so send_voice_duration_s = 5 gives a 5000 ms hold
    	// below.
    	sendPrepareClick();
    	AppConst.MySleep(20);
    	// hold the record button for the configured duration
    	clickButtonWaitMs(rect.centerX(), rect.centerY(), m_line_params.send_voice_duration_s*1000);
    	
    	AppConst.MySleep(1000);
    	run_uiback();
		return true;
	}
		
	private boolean ActionSendSticker() throws Exception {
	    	
		Logger.d(TAG, "begin send sticker in LineScript");
	    	
	    // Four taps at fixed screen fractions with 500 ms gaps. Nothing is looked up, so the
	    // sticker sent depends only on the layout, and the method returns true unless a call
	    // throws.
	    clickButton(0.17, 0.95, 100);
	    AppConst.MySleep(500);
	    clickButton(0.23, 0.15, 100);

	    AppConst.MySleep(500);
	   	clickButton(0.12, 0.25, 100);
	   	AppConst.MySleep(500);

	   	sendPrepareClick();
	   	AppConst.MySleep(20);
	   	clickButton(0.19, 0.28, 100);
		return true;
	 }	
}
