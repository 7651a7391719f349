/*
 * Drives the WhatsApp app through UiAutomator to send a text, picture, voice note or video to a
 * contact set in WhatsappParams. The constructor hands the activity name and helpers to ScriptTest
 * and fills the params from the command. do_action maps a WhatsappConst code to one of four
 * private methods. Each method finds widgets by label text or by class and index, taps fixed
 * screen fractions through clickButton, and sleeps fixed times between steps. Each method returns
 * true once its steps finish.
 */
package com.quararex.app.whatsapp;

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

public class WhatsappScriptTest extends ScriptTest {
	private static final String TAG = "whatsappScriptTest";
	private WhatsappParams m_whatsapp_params = null;
	/**
	 * Gives the labels matched against on-screen text; its fields stay null under the zh-TW, en-GB
	 * and en-US locales.
	 */
	private WhatsappScriptLang mLangText = new WhatsappScriptLang();
	
	protected Timer m_script_timer = null;
	protected TimerTask m_script_timer_task = null;
	
	public WhatsappScriptTest(ScriptClient trans, UiAutomatorTestCase uiAutomator, AppCmd cmd) {
		super("com.whatsapp/com.whatsapp.HomeActivity", trans, uiAutomator, cmd);
		// Must be created before parseWhatsappParams so the command has an object to fill.
		m_whatsapp_params = new WhatsappParams();
		// 读取whatsapp专用的参数配置
		mCmd.parseWhatsappParams(m_whatsapp_params);
	}

	@Override
	protected boolean do_action(int action_type) throws Exception {
		boolean result = false;
		// Any code not listed leaves result false, so do_action returns false without touching the
		// UI.
		switch(action_type) {
		case WhatsappConst.ACTION_TYPE_SEND_MSG:
			result = ActionSendMsg();
			break;
		case WhatsappConst.ACTION_TYPE_SEND_IMG:
			result = ActionSendImg();
			break;
		case WhatsappConst.ACTION_TYPE_SEND_VOICE:
			result = ActionSendVoice();
			break;
		case WhatsappConst.ACTION_TYPE_SEND_VIDEO:
			result = ActionSendVideo();
			break;
		}
		return result;
	}
	
	// 发送消息
	private boolean ActionSendMsg() throws Exception {
		Logger.d(TAG, "begin send msg in WhatsappScript");		
		// 点击对话
		findObjectByText(mLangText.session, "session", 3000).click();
		// 点击相应人的名字进入聊天界面
		findObjectByText(m_whatsapp_params.m_friend, "callee", 3000).click();
		// 输入消息
		findObjectByClassNameIndex("android.widget.EditText",0, 3000).setText(m_whatsapp_params.m_send_text);
		// Every send path calls sendPrepareClick() and sleeps 20 ms just before its final send
		// tap.
		sendPrepareClick();
		// 统一设置按下按键的间隔时间
		AppConst.MySleep(20);
		// 点击发送
		clickButton(0.90,0.94,100);
		// The point (0.90, 0.94) is the one the voice action long-presses, so text and voice share
		// one button position.
		return true;
	}
	
	// 发送图片
	private boolean ActionSendImg() throws Exception {
		Logger.d(TAG, "begin send img in WhatsappScript");		
		// 点击 +
		clickButton(0.93,0.08,100);
		AppConst.MySleep(500);
		// 点击图库
		findObjectByClassNameIndex("android.widget.ImageView", 2, 100).clickAndWaitForNewWindow();
		AppConst.MySleep(500);
		// 点击picture
		findObjectByText(mLangText.picture, "picture", 100).click();
		// 按图片质量选择图片
		if (m_whatsapp_params.m_picture_quality == 0)
		{
			// small
			UiScrollable appViews = new UiScrollable(new UiSelector().scrollable(true));
		    appViews.scrollTextIntoView("Small");
		    AppConst.MySleep(3000);
			findObjectByText("Small", "Small", 10000).click();
			Logger.d(TAG,"click small by m_picture_quality == 0");
			AppConst.MySleep(1000);
			// Every quality branch ends with a tap at (0.16, 0.28), the same point the video
			// action uses after picking its item.
			clickButton(0.16,0.28,100);
		}else if (m_whatsapp_params.m_picture_quality == 1)
		{
			// middle
			UiScrollable appViews = new UiScrollable(new UiSelector().scrollable(true));
		    appViews.scrollTextIntoView("Middle");
			findObjectByText("Middle", "Middle", 500).click();
			Logger.d(TAG,"click middle by m_picture_quality == 1");
			AppConst.MySleep(1000);
			clickButton(0.16,0.28,100);
		}else if (m_whatsapp_params.m_picture_quality == 2)
			{
			// big
			findObjectByText("Big", "Big", 500).clickAndWaitForNewWindow();
			Logger.d(TAG,"click big by m_picture_quality == 2");
			AppConst.MySleep(1000);
			clickButton(0.16,0.28,100);
		}else
		{
			// 默认small
			Logger.d(TAG,"click small by default");
			UiScrollable appViews = new UiScrollable(new UiSelector().scrollable(true));
		    appViews.scrollTextIntoView("Small");
			findObjectByText("Small", "Small", 500).click();
			AppConst.MySleep(1000);
			clickButton(0.16,0.28,100);
			}
		AppConst.MySleep(2000);
		// 检查发送按钮是否存在
		UiObject obj = getObjectByText(mLangText.send, "send", 1000);
		
		// getObjectByText can give null, unlike the findObjectByText results clicked directly
		// above. In that case a fixed point, (0.89, 0.78) here, stands in for the labelled send
		// button.
		if(obj != null)
		{
			// 点击发送按钮
			sendPrepareClick();
			AppConst.MySleep(20);
			obj.click();
		}
		else
		{
			sendPrepareClick();
			AppConst.MySleep(20);
			clickButton(0.89,0.78,100);
		}
		return true;
	}
	
	// 发送语音
	private boolean ActionSendVoice() throws Exception {
		// 长按麦克风发送语音消息
		sendPrepareClick();
		AppConst.MySleep(20);
		// 按住麦克风指定时长
		clickButtonWaitMs((int)(0.90*m_ui_point_x), (int)(0.94*m_ui_point_y), m_whatsapp_params.send_voice_duration_s * 1000);
		return true;
	}
	
	// 发送视频
	private boolean ActionSendVideo() throws Exception {
		Logger.d(TAG, "begin send video in WhatsappScript");		
		// 点击 +
		clickButton(0.93,0.08,100);
		AppConst.MySleep(500);
		// 点击图库
		findObjectByClassNameIndex("android.widget.ImageView", 2, 100).clickAndWaitForNewWindow();
		AppConst.MySleep(500);
		// 点击video
		findObjectByText(mLangText.video, "video", 100).click();
		// After the localized video label, an item whose text is exactly "Video" is clicked as
		// well.
		findObjectByText("Video", "Video", 500).click();
		// 点击视频确定
		AppConst.MySleep(1000);
		clickButton(0.16,0.28,100);
		AppConst.MySleep(1000);
		UiObject obj = getObjectByText(mLangText.send, "send", 1000);
		if(obj != null)
		{
			// 点击发送按钮
			sendPrepareClick();
			AppConst.MySleep(20);
			obj.click();
		}
		else
		{
			sendPrepareClick();
			AppConst.MySleep(20);
			// Falls back to (0.85, 0.88), not the (0.89, 0.78) the picture action uses.
			clickButton(0.85,0.88,100);
		}
		return true;
	}

}
