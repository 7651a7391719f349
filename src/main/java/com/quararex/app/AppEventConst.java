package com.quararex.app;

/**
 * Event ids and sub-event names for the two device channels. The channel is chosen by the dev
 * string, so the same numbers and names mean different things on each channel.
 */
public class AppEventConst {

	public static final String APP_ANALYSIS_DEV = "APP_ANALYSIS_DEV";

	public static final String UISCRIPT_DEV = "UISCRIPT_DEV";

	public static final int APP_ANALYSIS_TEST = 1101;

	/**
	 * This has the same value as UISCRIPT_SEND_CMD, 1002. Test items and event ids are separate
	 * fields, so the clash does no harm.
	 */
	public static final int UISCRIPT_TEST = 1002;

	public static final int APP_ANALYSIS_INITED = 1;

	public static final int APP_ANALYSIS_OUTMSG = 2;

	public static final String SUBEVENT_ACTION_START = "ACTION_START";

	public static final String SUBEVENT_ACTION_SUCCESS = "ACTION_SUCCESS";

	public static final String SUBEVENT_ACTION_FAILED = "ACTION_FAILED";

	public static final String SUBEVENT_ACTION_REPORT = "ACTION_REPORT";

	public static final String SUBEVENT_DIAL_STREAM_QOS = "DIAL_STREAM_QOS";

	public static final int APP_ANALYSIS_QUIT = 5;

	/**
	 * The start, send and stop event ids (1001, 1002, 1006) match the UISCRIPT_* ones. Only the
	 * dev string tells them apart.
	 */
	public static final int APP_ANALYSIS_START_TEST = 1001;
	public static final int APP_ANALYSIS_SEND_CMD = 1002;

	public static final String SUBEVENT_SET_ACTION_TYPE = "SET_ACTION_TYPE";

	public static final int APP_ANALYSIS_STOP_TEST = 1006;

	public static final int UISCRIPT_INITED = 1;

	public static final int UISCRIPT_OUTMSG = 2;

	/**
	 * These strings are the same as the SUBEVENT_ACTION_* values above.
	 */
	public static final String SUBEVENT_UIS_ACTION_START = "ACTION_START";

	public static final String SUBEVENT_UIS_ACTION_SUCCESS = "ACTION_SUCCESS";

	public static final String SUBEVENT_UIS_ACTION_FAILED = "ACTION_FAILED";

	public static final String SUBEVENT_UIS_ACTION_REPORT = "ACTION_REPORT";

	public static final String SUBEVENT_UIS_GET_TOPACTIVITY = "GET_TOPACTIVITY";

	public static final String SUBEVENT_UIS_PREPARE_CLICK = "PREPARE_CLICK";

	public static final int UISCRIPT_QUIT = 5;

	public static final int UISCRIPT_START_TEST = 1001;
	public static final int UISCRIPT_SEND_CMD = 1002;

	public static final String SUBEVENT_UIS_SET_ACTION_TYPE = "SET_ACTION_TYPE";
	public static final String SUBEVENT_UIS_SET_TOP_ACTIVITY = "SET_TOP_ACTIVITY";
	public static final String SUBEVENT_UIS_NEED_ANSWER_CALL = "NEED_ANSWER_CALL";
	public static final String SUBEVENT_UIS_NEED_HANGUP_CALL = "NEED_HANGUP_CALL";

	public static final int UISCRIPT_STOP_TEST = 1006;

}
