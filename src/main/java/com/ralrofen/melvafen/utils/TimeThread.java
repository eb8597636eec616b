/*
 * A background thread sleeps tickTime milliseconds at a time and posts each finished tick's count
 * through TimeHandler. TimeHandler calls TimeBack on its own thread until allTime is reached or
 * setRun(false) stops both the loop and the callbacks.
 */
package com.ralrofen.melvafen.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 每隔 tickTime 计时一次，将已计时的次数回调给 TimeBack，直到达到 allTime
 */
public class TimeThread extends Thread{
	
	TimeHandler mHandler;

	//总时间
	long allTime;
	
	//计时单位
	long tickTime;
	
	long currentTime;
	
	public TimeThread( long allTime, long tickTime,TimeBack timeBack) {
		super();
		this.allTime = allTime;
		this.tickTime = tickTime;
		// The no-argument Handler binds to the looper of the constructing thread, so build this on
		// a thread that has a looper.
		this.mHandler = new TimeHandler(timeBack);
	}
	
	public void setRun(boolean isRun){
		mHandler.setRun(isRun);
	}
	
	public static class TimeHandler extends Handler{
		boolean run = true;
		TimeBack timeBack;
		
		public TimeHandler(TimeBack timeBack) {
			super();
			this.timeBack = timeBack;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (timeBack != null && run) {
				timeBack.timetick(msg.what);
			}
		}
		
		public boolean isRun() {
			return run;
		}

		public void setRun(boolean run) {
			this.run = run;
		}
	}

	public static interface TimeBack{
		public void timetick(int currentTime);
	}

	@Override
	public void run() {
		super.run();
		currentTime = 0;
		while (currentTime < allTime && mHandler.isRun()) {
			try {
				TimeThread.sleep(tickTime);
				currentTime+=tickTime;
				// The message code is the tick count: allTime 3000 and tickTime 1000 post 1, 2 and
				// 3. An interrupt skips that tick's increment and the loop continues.
				mHandler.sendEmptyMessage((int) (currentTime/tickTime));
			} catch (InterruptedException e) {
			}
		}
		
	}
	
}
