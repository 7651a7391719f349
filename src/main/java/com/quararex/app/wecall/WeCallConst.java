/*
 * Defines integer codes for the two call roles and the six call actions. It also maps an action
 * code back to its constant's name as text, and any code outside the six gives "unknown".
 */
package com.quararex.app.wecall;

public class WeCallConst{
    
    /**
     * Compared against the role in the call parameters. Only the caller value is tested directly,
     * so any other value is handled as callee.
     */
    public static final int USER_TYPE_CALLER = 0;
    public static final int USER_TYPE_CALLEE = 1;

    public static final int ACTION_TYPE_CALLER_DIAL = 1501;
    public static final int ACTION_TYPE_CALLED_DIAL = 1502;
    public static final int ACTION_TYPE_CALLER_RING = 1503;
    public static final int ACTION_TYPE_CALLED_RING = 1504;
    public static final int ACTION_TYPE_CALLER_SESSION = 1505;
    public static final int ACTION_TYPE_CALLED_SESSION = 1506;

    /**
     * Example: 1503 returns "ACTION_TYPE_CALLER_RING", while 1500 or 1507 match no case and keep
     * "unknown".
     */
    public static String action_name(int action_code) {
        String action_name = "unknown";
        switch (action_code) {
        case ACTION_TYPE_CALLER_DIAL:
            action_name = "ACTION_TYPE_CALLER_DIAL";
            break;
        case ACTION_TYPE_CALLED_DIAL:
            action_name = "ACTION_TYPE_CALLED_DIAL";
            break;
        case ACTION_TYPE_CALLER_RING:
            action_name = "ACTION_TYPE_CALLER_RING";
            break;
        case ACTION_TYPE_CALLED_RING:
            action_name = "ACTION_TYPE_CALLED_RING";
            break;
        case ACTION_TYPE_CALLER_SESSION:
            action_name = "ACTION_TYPE_CALLER_SESSION";
            break;
        case ACTION_TYPE_CALLED_SESSION:
            action_name = "ACTION_TYPE_CALLED_SESSION";
            break;
        }
        return action_name;
    }
}
