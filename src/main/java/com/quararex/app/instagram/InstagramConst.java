/*
 * Defines the integer codes for the Instagram script's user roles and actions, and maps an action
 * code back to its constant's name for log output.
 */
package com.quararex.app.instagram;

public class InstagramConst {
		//user type
		public static final int USER_TYPE_CALLER = 0;
		public static final int USER_TYPE_CALLEE = 1;
		
		public static final int ACTION_TYPE_SEND_IMG = 7001;
		public static final int ACTION_TYPE_SEND_VIDEO = 7002;
		public static final int ACTION_TYPE_SEND_COMMENT = 7003;
		
		
		/**
		 * Returns the matching constant name, such as "ACTION_TYPE_SEND_VIDEO" for 7002. Any code
		 * without a case, like 7004, keeps the initial "unknown".
		 */
		public static String action_name(int action_code) {
        	String name = "unknown";
        	switch (action_code) {
	        	case ACTION_TYPE_SEND_IMG:
	        		name = "ACTION_TYPE_SEND_IMG";
	        		break;
	        	case ACTION_TYPE_SEND_VIDEO:
	        		name = "ACTION_TYPE_SEND_VIDEO";
	        		break;
	        	case ACTION_TYPE_SEND_COMMENT:
	        		name = "ACTION_TYPE_SEND_COMMENT";
	        		break;
        		default:
        			break;
        	}
        	return name;
        }
}
