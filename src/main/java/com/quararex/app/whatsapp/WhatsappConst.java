/*
 * Holds the integer codes for the caller and callee roles and for the four send actions.
 * action_name returns the matching constant's name as text, and "unknown" for any other code.
 */
package com.quararex.app.whatsapp;

public class WhatsappConst {
	
	/// 固定支持字段const
	public static final int USER_TYPE_CALLER = 0;
	public static final int USER_TYPE_CALLEE = 1;
	
	/// 动作类型const
	public static final int ACTION_TYPE_SEND_MSG = 1602;
	public static final int ACTION_TYPE_SEND_IMG = 1604;
	public static final int ACTION_TYPE_SEND_VOICE = 1606;
	public static final int ACTION_TYPE_SEND_VIDEO = 1608;
	
	public static String action_name(int action_code) {
		String name = "unknown";
		switch(action_code) {
		case ACTION_TYPE_SEND_MSG:
			name = "ACTION_TYPE_SEND_MSG";
			break;
		case ACTION_TYPE_SEND_IMG:
			name = "ACTION_TYPE_SEND_IMG";
			break;
		case ACTION_TYPE_SEND_VOICE:
			name = "ACTION_TYPE_SEND_VOICE";
			break;
		case ACTION_TYPE_SEND_VIDEO:
			name = "ACTION_TYPE_SEND_VIDEO";
			break;
		}
		return name;
	}

}
