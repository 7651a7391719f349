package com.dt.common;

public abstract class ThreadWorker {
	
	private String TAG = "ThreadWorker";
	
	protected Thread m_task_thread = null;
	protected volatile boolean m_thread_running = false;//线程是否在运行,线程退出时设为false
	protected volatile boolean m_stop_flag = false;//准备要停止
	
	protected ThreadWorker(String tag) {
		TAG = tag;
	}
	
	public void start() {
		Logger.i(TAG, "start");
		m_task_thread = null;
		m_thread_running = false;
		m_stop_flag = false;
		do_start();
		// Set before the thread exists, so a stop() from now on stops it even before it has run.
		m_thread_running = true;
		AppRunnable task_runnable = new AppRunnable();
		m_task_thread = new Thread(task_runnable);
		m_task_thread.start();
		TimerUtil.Delay(1); // 触发执行
	}
	
	public void stop() {
		// Before start() has made the thread, or after it has exited, stop() does nothing and
		// do_end() is not called.
		if(!m_thread_running) {
			return;
		}
		Logger.i(TAG, "stop");
		// do_stop() runs after the flag is set, so a subclass can use it to unblock do_work().
		m_stop_flag = true;
		do_stop();
		if (m_thread_running) {
			try {
				m_task_thread.join();
			} catch (Exception e) {
				Logger.e(TAG, e);
			}
		}
		do_end();
		Logger.i(TAG, "stopped");
	}
	
	protected abstract boolean do_work();//这里具体的执行

	protected void do_start() {} // 给子类复写
	protected void do_stop() {}
	protected void do_end() {}
	
	class AppRunnable implements Runnable {

		@Override
		public void run() {
			m_thread_running = true;//线程已启动
			
			Logger.i(TAG, "ThreadWorker thread...");
			// The flag is checked only between do_work() calls, so a call that is running finishes
			// before the loop exits.
			do {	
				if (m_stop_flag) {// 已请求停止
					Logger.i(TAG, "cancel break");
					break;
				
				}
				
			}while(do_work());//do_work() 返回false时结束循环
			Logger.i(TAG, "ThreadWorker thread exit");
			m_thread_running = false;
		}
	}

}
