/*
 * Base JNI bridge for IPC. It declares the native functions, loads the native libraries on
 * construction, and turns each incoming message into an AppEvent for the listener. mPlatform is
 * static and shared by all instances, and each constructor overwrites it. Platform 0 loads the
 * library set without the 64 suffix; any other value loads the 64 set and then resets mPlatform to
 * 0.
 */
package com.quararex.app.common;

import com.dt.common.Logger;
import com.quararex.app.AppConst;

public class AppTransport {

	public native int ipc_init_server(String addr, String callback_name);
	public native void ipc_uninit_server(int handle);
	public native int ipc_run_test(int handle,String fpath,String initpar1,String initpar2);
	public native void ipc_send_command(int handle,String dev,int test_item,int event_id,String msg,int len);
	public native void ipc_send_command_new(int handle,String dev,int test_item,int event_id,String msg,int len,Object listener);
	public native void ipc_send_command_stream(int handle,String dev,int test_item,int event_id,byte[] msg);
	public native void ipc_set_su_file_path(int handle, String su_cmd, String lib_path);
	
	public native int ipc_init_client(String addr, String dev,int test_item,String callback_name);
	public native void ipc_uninit_client(int handle);
	public native void ipc_send_message(int handle,int event_id,String msg,int msg_len);
	public native void ipc_send_message_stream(int handle,int event_id,byte[] msg);
	
	private static final String TAG = "AppTransport";
	private AppEventListener mListener;
	/**
	 * This is static, so one object's platform value is visible to every instance until the next
	 * constructor sets it.
	 */
	private static int mPlatform = 0;

	
	/**
	 * Reads mPlatform, not the platform argument.
	 */
	private void LoadLibrary(int platform)
	{
		Logger.i(TAG, "load library platform:" + mPlatform);
		// Any Throwable, including UnsatisfiedLinkError, is only logged. Construction still
		// completes, and native calls then throw UnsatisfiedLinkError when invoked.
		try {
			if(mPlatform==0)
			{
				Logger.i(TAG, "start load gnustl_shared");
				System.loadLibrary("gnustl_shared");
				Logger.i(TAG, "start load ipc2tool");
				System.loadLibrary("ipc2tool");			
				Logger.i(TAG, "start load ipc2tool_jni_new");
				System.loadLibrary("ipc2tool_jni_new");	
				Logger.i(TAG, "load library ok");
			}
			else 
			{
				Logger.i(TAG, "start load gnustl_shared");
				System.loadLibrary("gnustl_shared");
				Logger.i(TAG, "start load ipc2tool64");
				System.loadLibrary("ipc2tool64");
				Logger.i(TAG, "start load ipc2tool_jni_64_new");
				System.loadLibrary("ipc2tool_jni_64_new");	
				Logger.i(TAG, "load library ok");
				mPlatform = 0;
			}
		} catch (Throwable tt) {
			Logger.i(TAG, "load library exception:"+tt.getMessage());
		}
	}
	
	
	public AppTransport(AppEventListener worker,int platform){
		mPlatform = platform;
		mListener = worker;
		LoadLibrary(mPlatform);
		
	}
	
	
	public void msg_callback(int test_item, int event_id,
			String dev, int tv_sec, int tv_usec, String data,int data_len) {
		Logger.i(TAG, "msg_callback dev:"+dev+" event_id:" + event_id + "data:"+data+" data_length:"+data_len);
		String str_data = "";
		// When data_len is 0 or negative, the event's data is stored as "" and the passed string
		// is not kept.
		if(data_len>0){
			str_data = data;
		}
		AppEvent curMsg = new AppEvent();
		curMsg.dev = dev;
		curMsg.test_item = test_item;
		curMsg.event_id = event_id;
		curMsg.data = str_data;
		curMsg.data_len = data_len;
		// Parses the raw data argument, not str_data, so key-values are read even when data_len is
		// 0.
		curMsg.map_key_values = AppConst.parseKeyValues(data);
		if(curMsg.map_key_values.containsKey("sub_event")){
			curMsg.sub_event = curMsg.map_key_values.get("sub_event");
		}
		// Delivered on whatever thread invoked this callback.
		mListener.do_recvmsg(curMsg);
	}

}
