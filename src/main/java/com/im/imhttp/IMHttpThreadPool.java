/*
 * Runs HTTP work items on a small pool of background threads that share one first-in-first-out
 * task list. pushTask checks the request, appends a task and wakes one waiting worker. When queued
 * tasks outnumber live threads, it also starts another thread: resident ones up to the minimum,
 * then temporary ones up to the maximum. Each worker pops tasks, waiting up to one second when the
 * list is empty, and runs each task's executor on its own thread. mCurActiveThreadTotal is raised
 * before a thread starts and lowered when that thread leaves its loop.
 */
package com.im.imhttp;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IMHttpThreadPool {
  public int mMinActiveThreadTotal = 1;
  public int mMaxActiveThreadTotal = 4;

  public final AtomicInteger mCurActiveThreadTotal = new AtomicInteger(0);
  /**
   * Resident workers leave their loop only after this turns false. It is checked after each handle
   * call, so a worker may finish one more task or one more one-second wait first.
   */
  public final AtomicBoolean mRunning = new AtomicBoolean(true);
  public final List<Thread> mThreads = new ArrayList<>();
  /**
   * Every read and write of this list happens inside synchronized (mTasks), which is also the
   * monitor that idle workers wait on.
   */
  public final List<CMHttpThreadTask> mTasks = new ArrayList<>();

  private boolean createTaskThread(final boolean temp, final int awaitMillis) {
    Runnable runnable = new Runnable() {
      private long mTempBeginTime = 0;

      @Override
      public void run() {
        while (true) {
          if (temp) {
            long currentTime = System.currentTimeMillis();
            // The idle deadline is set on the first pass. A temporary thread with awaitMillis
            // 10000 started at time T exits at about T+10000 ms unless it handles a task first.
            if (0 == mTempBeginTime) {
              mTempBeginTime = currentTime + awaitMillis;
            } else if (currentTime >= mTempBeginTime) {
              Log.d("IM_THREAD", "TIMEOUT EXITED!");
              mCurActiveThreadTotal.decrementAndGet();
              return;
            }
          }

          if (handle(true)) {
            // Handling a task moves the deadline out again, so a temporary thread lives until it
            // has been idle for a full awaitMillis.
            mTempBeginTime = System.currentTimeMillis() + awaitMillis;
          }

          if (!mRunning.get()) {
            break;
          }
        }

        Log.d("IM_THREAD", "NORMAL EXITED!");
        mCurActiveThreadTotal.decrementAndGet();
      }
    };

    String taskType = temp ? "CMHTTP_THREAD_TEMP" : "CMHTTP_THREAD_RESIDENT";

    Thread task = new Thread(runnable);
    task.setName(taskType);
    task.start();

    Log.d("IM_THREAD", "STARTED!");
    return true;
  }

  /**
   * Returns true whenever a task was taken from the list, even if it had no request or executor
   * and was dropped. That still resets a temporary thread's deadline.
   */
  private boolean handle(boolean await) {
    CMHttpThreadTask task = popTask(await);
    if (null == task) {
      return false;
    }

    if ((task.mRequest != null) && (task.mExecutor != null)) {
      task.mExecutor.onCMHttpExecuteTask(task);
    }

    return true;
  }

  /**
   * Takes the head of the list. With await set, an empty list is waited on for up to 1000 ms so
   * the worker loop does not spin; null comes back if nothing arrived. An interrupt is printed and
   * treated like a timeout.
   */
  private CMHttpThreadTask popTask(boolean await) {
    synchronized (mTasks) {
      if (mTasks.isEmpty()) {
        if (!await) {
          return null;
        }

        try {
          mTasks.wait(1000);
        } catch (InterruptedException ie) {
          ie.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        } catch (Throwable t) {
          t.printStackTrace();
        }

        if (mTasks.isEmpty()) {
          return null;
        }
      }

      try {
        return mTasks.remove(0);
      } catch (Exception e) {
        e.printStackTrace();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    return null;
  }

  /**
   * The two constructors set only the request, response and executor, leaving the three listener
   * fields null.
   */
  public static class CMHttpThreadTask {
    public IMHttpUploadFile.CMHttpUploadFileListener mUploadListener;
    public IMHttpDownloadFile.CMHttpDownloadListener mDownloadListener;

    public IMHttpClient.CMHttpEventListener mEventListener;

    public IMHttpRequest mRequest;
    public IMHttpResponse mResponse;

    public IMHttpThreadPool.CMHttpThreadTaskExecutor mExecutor;

    public CMHttpThreadTask() {
      super();
    }

    public CMHttpThreadTask(IMHttpRequest request,
                            IMHttpResponse response, IMHttpThreadPool.CMHttpThreadTaskExecutor executor) {
      super();

      this.mRequest = request;
      this.mResponse = response;

      this.mExecutor = executor;
    }
  }

  public interface CMHttpThreadTaskExecutor {
    public void onCMHttpExecuteTask(CMHttpThreadTask task);
  }

  /**
   * Returns false only for a null or invalid request. Otherwise the task is queued and true is
   * returned, even when no new thread is started.
   */
  public boolean pushTask(
          IMHttpRequest request, IMHttpResponse response, IMHttpThreadPool.CMHttpThreadTaskExecutor executor) {
    if ((null == request) || request.isInvalid()) {
      return false;
    }

    CMHttpThreadTask task = new CMHttpThreadTask(request, response, executor);

    boolean isNeedThread = false;
    boolean isNeedTemp = false;

    synchronized (mTasks) {
      mTasks.add(task);

      // Wakes at most one worker blocked in popTask, so the new task is taken without that worker
      // waiting out its timeout.
      mTasks.notify();

      isNeedTemp = (mMinActiveThreadTotal <= 0);

      int taskTotal = mTasks.size();
      int activeTotal = mCurActiveThreadTotal.get();

      // Start resident threads up to the minimum, then temporary ones up to the maximum
      if (taskTotal > activeTotal) {
        // Example with min 1 and max 4: no threads and one task starts a resident thread. One
        // thread and three queued tasks starts a temporary one. Four threads never get a fifth.
        if ((activeTotal <= 0) || (activeTotal < mMinActiveThreadTotal)) {
          isNeedThread = true;
        } else if (activeTotal < mMaxActiveThreadTotal) {
          isNeedThread = true;
          isNeedTemp = true;
        }
      }

      if (isNeedThread) {
        // The thread is counted before it starts, so a concurrent pushTask already sees the new
        // total. The decrement undoes this if creation reports failure.
        mCurActiveThreadTotal.incrementAndGet();

        if (!createTaskThread(isNeedTemp, 1000 * 10)) {
          mCurActiveThreadTotal.decrementAndGet();
        }
      }
    } // synchronized (mTasks)

    return true;
  }

  public IMHttpThreadPool() {
    super();
  }

  /**
   * Clamps the minimum into 1..4 and the maximum into min..8. For example, (0, 20) gives 1 and 8,
   * and (3, 2) gives 3 and 3.
   */
  public IMHttpThreadPool(int minThreadTotal, int maxThreadTotal) {
    super();

    if (minThreadTotal < 1) {
      mMinActiveThreadTotal = 1;
    } else if (minThreadTotal > 4) {
      mMinActiveThreadTotal = 4;
    } else {
      mMinActiveThreadTotal = minThreadTotal;
    }

    if (maxThreadTotal < mMinActiveThreadTotal) {
      mMaxActiveThreadTotal = mMinActiveThreadTotal;
    } else if (maxThreadTotal > 8) {
      mMaxActiveThreadTotal = 8;
    } else {
      mMaxActiveThreadTotal = maxThreadTotal;
    }
  }
}
