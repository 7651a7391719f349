/*
 * Action codes and user roles for a Facebook test. action_name maps an action code to its constant
 * name for logging.
 */
package com.quararex.app.facebook;

public class FacebookConst {
	
	/*******Constants of facebook********/
	public static final int ACTION_TYPE_SEND_STATUS = 1402;
	public static final int ACTION_TYPE_SEND_COMMENT = 1404;
	public static final int ACTION_TYPE_SEND_IMG = 1406;
	public static String action_name(int id){
		// Any other code, for example 1403, returns "unknown".
		String name = "unknown";
		switch(id){
		case ACTION_TYPE_SEND_STATUS:
			name = "ACTION_TYPE_SEND_STATUS";
			break;
		case ACTION_TYPE_SEND_COMMENT:
			name = "ACTION_TYPE_SEND_COMMENT";
			break;
		case ACTION_TYPE_SEND_IMG:
			name = "ACTION_TYPE_SEND_IMG";
			break;
		}
		return name;
	}
	public static final int USER_TYPE_CALLER = 0;
	public static final int USER_TYPE_CALLEE = 1;
	/*******Constants of facebook********/
}
