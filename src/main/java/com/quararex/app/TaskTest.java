/*
 * Abstract base for test tasks that run a timeout watchdog. start_task_timer schedules a TimerTask
 * that polls every 100 ms and calls do_timeout once the time since the last start or reset reaches
 * m_timeout_ms. reset_task_timer pushes that deadline forward, and stop_task_timer waits for a
 * running do_timeout to finish before it cancels. send_msg forwards to do_sendmsg, which
 * subclasses override; both default hooks only log.
 */
package com.quararex.app;

import com.dt.common.ThreadWorker;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TaskTest extends ThreadWorker{
    private static final String TAG = "TaskTest";
	protected Timer m_timer = null;
	protected TimerTask m_timer_task = null;
	protected long m_timeout_ms;
	protected long m_timeout_startime;
	protected boolean m_timeout_processing = false;
    protected boolean m_stopWithNoEvent = false;
    protected AppCmd mCmd = null;


    public TaskTest(AppCmd cmd){
        super("TaskTest");
        mCmd = cmd;
    }

	public void send_msg(int event_id,String msg){
	    do_sendmsg(event_id,msg);
	}
	protected void do_sendmsg(int event_id,String msg){
		AppConst.Log_d(TAG, "do_sendmsg:"+msg);
	}
	protected void do_timeout(){
		AppConst.Log_d(TAG, "do_timeout");
	}
	public void start_task_timer(long timeout_ms){
		AppConst.Log_d(TAG, "waiting task timeout_ms:"+timeout_ms);
		m_timeout_ms = timeout_ms;
		m_timeout_startime = System.currentTimeMillis();
		if(m_timer == null){
			m_timer = new Timer();
		}
		if(m_timer_task != null){ // a second start replaces the task that is running
			m_timer_task.cancel();
		}
		m_timer_task = new TimerTask() {
			@Override
			public void run() {
				long cur_time = System.currentTimeMillis();
				// Example: timeout 3000 ms started at t fires at the first poll at or after
				// t+3000. The start time is not advanced here, so do_timeout runs again on every
				// later poll until a reset or stop.
				if(m_timeout_ms <= (cur_time - m_timeout_startime)){   //timeout
					AppConst.Log_d(TAG, "do_timeout");
					// This flag lets stop_task_timer wait until the callback returns.
					m_timeout_processing = true;
					do_timeout();
					m_timeout_processing = false;
				}
			}
		};
		// A delay of 0 and a period of 100 ms make the timeout fire up to about 100 ms late.
		m_timer.schedule(m_timer_task, 0, 100);
	}
	public void reset_task_timer(){
		AppConst.Log_d(TAG, "reset_task_timer");
		// Only the start time moves. The scheduled task keeps running and reads the new value on
		// its next poll.
		m_timeout_startime = System.currentTimeMillis(); 
	}
	public void stop_task_timer() {
		if (m_timer != null) {
			// Polls in 10 ms steps while a do_timeout is running on the timer thread.
			while(m_timeout_processing){
				AppConst.MySleep(10);
			}
			m_timer.cancel();
			m_timer = null;
		}
		if (m_timer_task != null) {
			m_timer_task.cancel();
			m_timer_task = null;
		}
	}
}
