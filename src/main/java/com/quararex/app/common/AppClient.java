/*
 * Client side of the native IPC link. It connects to a server address for one dev and test item,
 * sends events through the returned handle, and passes incoming messages to
 * AppTransport.msg_callback for parsing. The normal and uiscript method pairs share the one
 * mClientHandle, so either uninit method closes a connection the other opened. Send methods
 * silently drop messages while the handle is 0.
 */
package com.quararex.app.common;

import com.dt.common.Logger;
import com.quararex.app.AppEventConst;

public class AppClient extends AppTransport {

	private static final String TAG = "AppClient";
	/**
	 * This client's connection; 0 means not connected.
	 */
	private int mClientHandle = 0;
	private String mServPath;
    private String mDev;
    private int mTestItem;

	public AppClient(AppEventListener worker, String servpath,String dev,int test_item, int platform){
		super(worker,platform);
		
		mServPath = servpath;
        mDev = dev;
        mTestItem = test_item;
		mClientHandle = 0;
		
	}

	public boolean init_client() {
		Logger.i(TAG, "init_client " + mServPath);			
		mClientHandle = ipc_init_client(mServPath,mDev,mTestItem,"msg_callback");
		// The native init reports failure by returning a zero handle, which also leaves the client
		// in the not-connected state.
		if (mClientHandle == 0) {
			Logger.e(TAG, "ipc_init_client failed!");
			return false;
		}
		return true;
	}
	
	public void uninit_client() {
		Logger.i(TAG, "uninit_client");
		// Closing twice is harmless, because the handle is cleared after the first close.
		if (mClientHandle != 0) {
			ipc_uninit_client(mClientHandle);
			mClientHandle = 0;
		}
	}

	/**
	 * data_len is passed through as given. It is not derived from data.
	 */
	public void send_message(int event_id,String data,int data_len) {
		Logger.i(TAG, "send_message " + event_id + data);
		if (mClientHandle != 0) {
			ipc_send_message(mClientHandle, event_id, data, data_len);
		}
	}
	/**
	 * Only delegates, so incoming messages get the base class parsing and reach the listener.
	 */
	@Override
	public void msg_callback(int test_item, int event_id,String dev,int tv_sec, int tv_usec, String data,int data_len){
		super.msg_callback(test_item,event_id,dev,tv_sec,tv_usec,data,data_len);
	}

    public boolean uiscript_init_client(String servpath) {
        Logger.d(TAG, "uiscript_init_client " + servpath);
        // This writes the same handle, so a connection that init_client made is closed first. It
        // uses the fixed dev "UISCRIPT_DEV" and test item 1002.
        uninit_client();
        mClientHandle = ipc_init_client(servpath,AppEventConst.UISCRIPT_DEV,AppEventConst.UISCRIPT_TEST,"msg_callback");
        if(mClientHandle==0)
        {
            Logger.e(TAG,"init_uiscript_client failed");
            return false;
        }
        return true;
    }

    /**
     * Same effect as uninit_client, because both clear the shared handle.
     */
    public void uiscript_uninit_client() {
        Logger.d(TAG, "uiscript_uninit_client");
        if(mClientHandle!=0){
            ipc_uninit_client(mClientHandle);
            mClientHandle = 0;
        }
    }

    public void uiscript_send_message(int event_id,String data,int data_len) {
        Logger.i(TAG, "uiscript_send_message " + event_id + data);
        if(mClientHandle!=0)
        {
            ipc_send_message(mClientHandle, event_id, data, data_len);
        }
    }
}
