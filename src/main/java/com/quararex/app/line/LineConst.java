/*
 * Holds the integer codes for the LINE script's user roles and its five actions, plus a lookup
 * that turns an action code into its constant's name for logging.
 */
package com.quararex.app.line;

public class LineConst {
		//user type
		public static final int USER_TYPE_CALLER = 0;
		public static final int USER_TYPE_CALLEE = 1;
		
		
		public static final int ACTION_TYPE_SEND_MSG = 1202;
		public static final int ACTION_TYPE_SEND_IMG = 1204;
		public static final int ACTION_TYPE_SEND_VOICE = 1206;
		public static final int ACTION_TYPE_SEND_STICKER = 1208;
		public static final int ACTION_TYPE_SEND_VIDEO = 1209;
		
	
		/**
		 * Returns the name of the matching constant, e.g. "ACTION_TYPE_SEND_IMG" for 1204. Any
		 * code without a case keeps the default "unknown".
		 */
		public static String action_name(int action_code) {
        	String name = "unknown";
        	switch (action_code) {
	        	case ACTION_TYPE_SEND_MSG:
	        		name = "ACTION_TYPE_SEND_MSG";
	        		break;
	        	case ACTION_TYPE_SEND_IMG:
	        		name = "ACTION_TYPE_SEND_IMG";
	        		break;
	        	case ACTION_TYPE_SEND_VOICE:
	        		name = "ACTION_TYPE_SEND_VOICE";
	        		break;
	        	case ACTION_TYPE_SEND_STICKER:
	        		name = "ACTION_TYPE_SEND_STICKER";
	        		break;
        		default:
        			break;
        	}
        	return name;
        }
}
