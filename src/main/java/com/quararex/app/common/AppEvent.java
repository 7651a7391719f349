/*
 * Plain holder for one received IPC message, filled by AppTransport.msg_callback.
 */
package com.quararex.app.common;

import java.util.Map;

public class AppEvent {
	public int test_item;
	public int event_id;
	public String data;
	public int data_len;
    public String sub_event;
    public String dev;
	public Map<String,String> map_key_values;
}
