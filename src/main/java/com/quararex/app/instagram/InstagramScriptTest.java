/*
 * Drives the Instagram app through UiAutomator to post an image, post a video or add a comment.
 * The inherited do_action hook routes an InstagramConst action code to one private action method.
 * That method steps through the screens with taps at fixed screen fractions, text or description
 * lookups from InstagramScriptLang, and fixed sleeps between steps. Each action calls
 * sendPrepareClick and waits 20 ms just before its final send tap. Options such as the picture
 * quality come from InstagramParams, which is parsed once in the constructor.
 */
package com.quararex.app.instagram;

import com.android.uiautomator.core.UiScrollable;
import com.android.uiautomator.core.UiSelector;
import com.android.uiautomator.testrunner.UiAutomatorTestCase;
import com.quararex.app.AppCmd;
import com.quararex.app.AppConst;
import com.quararex.app.ScriptClient;
import com.quararex.app.ScriptTest;
import com.dt.common.Logger;

public class InstagramScriptTest extends ScriptTest {
	private static final String TAG = "InstagramScriptTest";
	
	private InstagramParams m_instagram_params = null;
	/**
	 * Built by the field initializer before the constructor body runs, so its texts are fixed when
	 * the test object is created.
	 */
	private InstagramScriptLang mLangText = new InstagramScriptLang();
	
	public InstagramScriptTest(ScriptClient trans,
			UiAutomatorTestCase uiAutomator, AppCmd cmd) {
		super("com.instagram.android/com.instagram.android.activity.MainTabActivity", trans, uiAutomator,
				cmd);
		m_instagram_params = new InstagramParams();
		// Called after super(...), which received cmd. The action methods read their options from
		// the params object passed here.
		mCmd.parseInstagramParams(m_instagram_params);
		
	}
	
	@Override
	protected boolean do_action(int action_type) throws Exception {
        boolean result = false;
        Logger.d(TAG, "do_action type:" + action_type);
		switch (action_type) {
			case InstagramConst.ACTION_TYPE_SEND_IMG:
				result = ActionSendIMG();
				break;
			
			case InstagramConst.ACTION_TYPE_SEND_VIDEO:
				result = ActionSendVideo();
				break;
				
			case InstagramConst.ACTION_TYPE_SEND_COMMENT:
				result = ActionSendComment();
				break;
				
			default:
				Logger.d(TAG, "unknown action:" + m_action_type);
				break;
		}
		return result;
    }
	
	private boolean ActionSendIMG() throws Exception {
		Logger.d(TAG, "m_friend:"+m_instagram_params.m_friend);

		AppConst.MySleep(1000);
		UiScrollable fresh = new UiScrollable(
				new UiSelector().scrollable(true));
		fresh.flingToBeginning(1);// fresh, move to top
		AppConst.MySleep(3000);

		// ActionSendVideo starts with the same three taps and 1 s waits, so a change to this start
		// must be mirrored in both methods.
		clickButton(0.5, 0.96, 100);
		AppConst.MySleep(1000);
		clickButton(0.17, 0.97, 100);
		AppConst.MySleep(1000);
		clickButton(0.29, 0.06, 100);
		AppConst.MySleep(1000);

		// Quality 0, 1 and 2 pick the Small, Middle and Big entries. Any other value, such as 3 or
		// -1, falls back to Small.
		if (m_instagram_params.m_picture_quality == 0) {
			// click small image
			findObjectByText(mLangText.small_img, "small_img", 10000).clickAndWaitForNewWindow();
		} else if (m_instagram_params.m_picture_quality == 1) {
			// click middle image
			findObjectByText(mLangText.middle_img, "middle_img", 10000).clickAndWaitForNewWindow();
		} else if (m_instagram_params.m_picture_quality == 2) {
			// click big image
			findObjectByText(mLangText.big_img, "big_img", 10000).clickAndWaitForNewWindow();
		} else {
			// default click small image
			findObjectByText(mLangText.small_img, "small_img", 10000).clickAndWaitForNewWindow();
		}

		AppConst.MySleep(2000);
		clickButton(0.93, 0.05, 100);
		AppConst.MySleep(3000);
		clickButton(0.93, 0.05, 100);
		AppConst.MySleep(3500);
		
		sendPrepareClick();
		Logger.d(TAG, "sendPrepareClick");
		AppConst.MySleep(20);
		clickButton(0.93, 0.08, 100);
		Logger.d(TAG, "send image");
		return true;
	}
	private boolean ActionSendVideo() throws Exception {
		AppConst.MySleep(1000);
		clickButton(0.5, 0.96, 100);
		AppConst.MySleep(1000);
		clickButton(0.17, 0.97, 100);
		AppConst.MySleep(1000);
		clickButton(0.29, 0.06, 100);
		AppConst.MySleep(1000);

		findObjectByText(mLangText.video_file, "video_file", 10000).clickAndWaitForNewWindow();
		AppConst.MySleep(1000);
		clickButton(0.93, 0.05, 100);
		AppConst.MySleep(2000);
		clickButton(0.93, 0.05, 100);
		AppConst.MySleep(3500);
		
		sendPrepareClick();
		AppConst.MySleep(20);
		clickButton(0.93, 0.08, 100);	
		
		Logger.d(TAG, "send video");
		return true;
	}
	
	private boolean ActionSendComment() throws Exception {
		AppConst.MySleep(2000);

		// click comment
		findObjectByContentDesc(mLangText.comment_tag, 1000).clickAndWaitForNewWindow();
		AppConst.MySleep(1000);

		findObjectByClassNameIndex("android.widget.EditText", 0, 1000).setText(mLangText.send_text);
		AppConst.MySleep(2000);
		
		sendPrepareClick();
		AppConst.MySleep(20);
		clickButton(0.93, 0.5, 100);
		AppConst.MySleep(2000);
		Logger.d(TAG, "send comment");
		
		run_uiback();
		run_uiback();
		return true;
	}
	
}
