/*
 * Wraps the UI-script IPC client on top of AppTransport. uiscript_init_client opens the connection
 * and keeps its handle. uiscript_send_message and uiscript_uninit_client do nothing while the
 * handle is 0, so before a successful init or after uninit they are no-ops. Incoming messages
 * arrive in msg_callback, which passes them to the base class unchanged.
 */
package com.quararex.app;

import com.quararex.app.common.AppEventListener;
import com.quararex.app.common.AppTransport;
import com.dt.common.Logger;

public class ScriptClient extends AppTransport {

    private static final String TAG = "ScriptClient";

    private String mServPath;
    private String mDev;
    private int mTestItem;

    /**
     * This client's connection; 0 means not connected.
     */
    private int mClientHandle = 0;

    public ScriptClient(AppEventListener listen, String serv_path, String dev, int test_item, int platform) {
        super(listen, platform);

        mServPath = serv_path;
        mDev = dev;
        mTestItem = test_item;
        mClientHandle = 0;
    }

    // 接收msg，执行操作
    @Override
    public void msg_callback(int test_item, int event_id, String dev, int tv_sec, int tv_usec, String data,
            int data_len) {
        super.msg_callback(test_item, event_id, dev, tv_sec, tv_usec, data, data_len);
    }

    // 启动客服端
    public boolean uiscript_init_client(String serv_path) {
        Logger.d(TAG, "uiscript_init_client " + serv_path);

        // Uses the UI-script device and test-item constants. The string "msg_callback" matches the
        // name of the override above.
        mClientHandle = ipc_init_client(serv_path, AppEventConst.UISCRIPT_DEV, AppEventConst.UISCRIPT_TEST, "msg_callback");

        if (mClientHandle == 0) {

            Logger.e(TAG, "init_uiscript_client failed");
            return false;
        } else {
            return true;
        }
    }

    // 关闭客服端
    public void uiscript_uninit_client() {
        Logger.d(TAG, "uiscript_uninit_client");

        if (mClientHandle != 0) {

            ipc_uninit_client(mClientHandle);

            // Reset so later sends and a second uninit are skipped.
            mClientHandle = 0;
        }

    }

    // 发送数据
    public void uiscript_send_message(int event_id, String data, int data_len) {

        Logger.i(TAG, "uiscript_send_message " + event_id + data);

        if (mClientHandle != 0) {
            ipc_send_message(mClientHandle, event_id, data, data_len);
        }

    }
}
