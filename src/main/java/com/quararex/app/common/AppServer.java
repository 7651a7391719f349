/*
 * Server side of the native IPC link. init_server binds the first free TCP port from 9201 and
 * records the address so clients can be pointed at it with getServAddr. RunTest launches a test
 * program through su with a library path. The start, stop and command methods send events for a
 * dev and test item over the server handle. Senders do nothing until init_server has succeeded.
 */
package com.quararex.app.common;

import com.dt.common.Logger;
import com.quararex.app.AppEventConst;

public class AppServer extends AppTransport{
	private final String TAG = "AppServer";
	private String mServAddr = "";
	private int mIpcServerHandle = 0;
	
	public AppServer(AppEventListener worker){
		super(worker,0);
	}
	
	public boolean init_server(){
	    // Cleared first, so a failed init leaves no address from an earlier run.
	    mServAddr = "";
		for(int i=0;i<100;i++){
		    String serv_addr = "tcp://:"+(9201+i);
	        Logger.i(TAG, "ipc_init_server:"+serv_addr);
            mIpcServerHandle = ipc_init_server(serv_addr, "msg_callback");
            if(mIpcServerHandle!=0){
                mServAddr = serv_addr;
                break;
            }
		}
		if(mIpcServerHandle == 0){
			Logger.e(TAG, "init server failed");
			return false;
		}
		Logger.i(TAG, "init_server ok "+mServAddr);
		return true;
	}
	public void uninit_server(){
		if(mIpcServerHandle!=0)
		{
			ipc_uninit_server(mIpcServerHandle);
			mIpcServerHandle = 0;
			Logger.i(TAG, "uninit_server");
		}
	}
	public String getServAddr(){
		return mServAddr;
	}
	public boolean RunTest(String libpath,String fpath,String par1,String par2)
	{
		// The program runs via "su -c", with LD_LIBRARY_PATH exported to libpath. Unlike the
		// senders, this uses the handle without checking it for 0.
		ipc_set_su_file_path(mIpcServerHandle, "su -c", "export LD_LIBRARY_PATH="+libpath);
		int ret = ipc_run_test(mIpcServerHandle, fpath, par1, par2);
		// The native call reports failure as 0.
		if(ret==0)
		{
			Logger.e(TAG, "RunTest failed");
			return false;
		}
		Logger.i(TAG, "RunTest ok");
		return true;
	}
	public void StartTest(String dev,int test_item,String str_initpar){
		Logger.i(TAG, "StartTest "+str_initpar);
		if(mIpcServerHandle!=0){
			// The length is the String's char count. A null str_initpar throws only when a handle
			// exists, because length() is called inside the check.
			ipc_send_command(mIpcServerHandle, dev, test_item, AppEventConst.APP_ANALYSIS_START_TEST, str_initpar, str_initpar.length());
		}
	}
	public void StopTest(String dev,int test_item){
		Logger.i(TAG, "StopTest");
		if(mIpcServerHandle!=0){
			ipc_send_command(mIpcServerHandle, dev,test_item, AppEventConst.APP_ANALYSIS_STOP_TEST, "", 0);
		}
	}
	
	public void send_starttest(String dev, int test_item, String initpar) {
		 Logger.i(TAG, "send_starttest "+initpar);
			if(mIpcServerHandle!=0){
				ipc_send_command(mIpcServerHandle, dev,test_item, AppEventConst.APP_ANALYSIS_START_TEST, initpar, initpar.length());
			}	
	}
	
	/**
	 * Same as send_starttest, but also hands a listener object to the native side.
	 */
	public void send_starttest_new(String dev, int test_item, String initpar,Object listener) {
        Logger.i(TAG, "send_starttest_new "+initpar);
           if(mIpcServerHandle!=0){
               ipc_send_command_new(mIpcServerHandle, dev,test_item, AppEventConst.APP_ANALYSIS_START_TEST, initpar, initpar.length(),listener);
           }   
   }

	public void send_command(String dev, int test_item, String cmd, String str) {
		Logger.i(TAG, "send_command "+str);
		// Example: cmd "stop" with str "a=1" gives "sub_event=stop\r\na=1\r\n".
		String str_cmd = "sub_event="+cmd+"\r\n"+str+"\r\n";
		if(mIpcServerHandle!=0){
			ipc_send_command(mIpcServerHandle, dev,test_item, AppEventConst.APP_ANALYSIS_SEND_CMD, str_cmd, str_cmd.length());
		}
	}
	
	@Override
	public void msg_callback(int test_item, int event_id,String dev,int tv_sec, int tv_usec, String data,int data_len){
		super.msg_callback(test_item,event_id,dev,tv_sec,tv_usec,data,data_len);
	}


}
