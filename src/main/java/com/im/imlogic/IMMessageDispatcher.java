/*
 * Delivers received IM messages to a listener, either at once on the caller's thread or through
 * one background worker. dispatchReceiveMessage stamps each message with the logged-in user. While
 * the worker is starting or running, the message is queued in mWaitings; otherwise it is
 * dispatched immediately. The worker drains mPendings, waits briefly for new entries, moves them
 * from mWaitings into mPendings, then sleeps. dispatchReceiveMessageNow checks the owner against
 * the current user, records receive state in IMDB for some message kinds, calls the listener and
 * logs the outcome.
 */
package com.im.imlogic;

import android.text.TextUtils;

import com.im.imcore.IMBridger;
import com.im.imcore.IMCore;
import com.im.imcore.IMDB;
import com.im.imtools.IMDebuger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class IMMessageDispatcher {
  /**
   * Created lazily by getInstance with double-checked locking; volatile makes the fully built
   * instance visible to other threads.
   */
  public static volatile IMMessageDispatcher _singleton = null;

  /**
   * Set only to non-empty IDs by onUserLogin. Cleared by onUserLogout and by a successful stop.
   */
  public String mCurrentUserID = null;
  public Thread mWorkThread = null;

  /**
   * 0 stopped, 1 starting, 2 running, 3 stopping. start moves 0 to 1, the worker moves 1 to 2,
   * stop moves 1 or 2 to 3, and the worker sets 0 when it leaves its loop.
   */
  public AtomicInteger mWorkState = new AtomicInteger(0);

  /**
   * Holds everything dispatchReceiveMessageNow needs later, including the owner captured when the
   * message was queued.
   */
  public static class IMDispatcherData {
    public String owner = null;

    public IMMsg msg = null;

    public int packetSize = 0;
    public int waitLength = 0;
    public int bufferSize = 0;

    public IMBridger.IMReceiveMessageListener listener = null;
  }

  /**
   * Callers add here under this list's own lock. The worker moves entries into mPendings while
   * holding that lock, then drains mPendings outside it.
   */
  public final List<IMDispatcherData> mWaitings = new ArrayList<>();
  public final List<IMDispatcherData> mPendings = new ArrayList<>();

  public final Runnable mWorkRunnable =
          new Runnable() {
            @Override
            public void run() {
              // This swap fails if stop already set the state to 3. The loop then runs one pass
              // and exits because the state is not 2.
              mWorkState.compareAndSet(1, 2);

              while (true) {
                long beginTime = System.currentTimeMillis();

                handle();

                long totalTime = Math.abs(System.currentTimeMillis() - beginTime);

                // The sleep shrinks as the last pass grows. Under 5 ms of work sleeps 45 ms, 10 to
                // 19 ms sleeps 30 ms, and 40 ms or more sleeps 5 ms, so a busy queue is polled
                // more often.
                long sleepTime = 5;
                if (totalTime >= 40) {
                  sleepTime = 5;
                } else if (totalTime >= 30) {
                  sleepTime = 10;
                } else if (totalTime >= 20) {
                  sleepTime = 20;
                } else if (totalTime >= 10) {
                  sleepTime = 30;
                } else if (totalTime >= 5) {
                  sleepTime = 40;
                } else {
                  sleepTime = 45;
                }

                try {
                  Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                } catch (Exception e) {
                  e.printStackTrace();
                } catch (Throwable t) {
                  t.printStackTrace();
                }

                // The state is checked only after a full pass and sleep. Stop may therefore wait
                // about 333 + 167 + 45 ms, plus any listener call that overruns the pending
                // budget.
                if (2 != mWorkState.get()) {
                  break;
                }
              }

              // stop polls for this 0 to learn that the worker has finished.
              mWorkState.set(0);
            }
          };

  private int handle() {
    handlePendings(333);
    handleWaitings(167);
    return 0;
  }

  /**
   * Time is checked before each message, so one slow listener call can run past the timeout. The
   * remaining entries keep their order for the next pass.
   */
  private void handlePendings(int timeout) {
    long beginTime = System.currentTimeMillis();

    while (true) {
      long passTime = Math.abs(System.currentTimeMillis() - beginTime);
      if (passTime > timeout) {
        break;
      }

      if (mPendings.isEmpty()) {
        break;
      }

      IMDispatcherData data = mPendings.remove(0);
      if (null == data) {
        break;
      }

      dispatchReceiveMessageNow(
              data.owner, data.msg, data.packetSize, data.waitLength, data.bufferSize, data.listener);
    } // while (true)
  }

  private void handleWaitings(int timeout) {
    synchronized (mWaitings) {
      if (null == mWorkThread) {
        return;
      }

      // The worker waits only when nothing is queued, and the notify in pushWaitMessage ends the
      // wait early. A new message therefore reaches mPendings without the full 167 ms delay.
      if ((mWaitings.size() <= 0) && (timeout > 0)) {
        try {
          mWaitings.wait(timeout);
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }

      if (mWaitings.size() > 0) {
        mPendings.addAll(mWaitings);
        mWaitings.clear();
      }
    } // mWaitings
  }

  /**
   * Returns -1 for null data, -2 with no worker thread, and -3 unless the state is starting or
   * running. Any non-zero result makes dispatchReceiveMessage return -3, and the message is not
   * delivered.
   */
  private int pushWaitMessage(IMDispatcherData data) {
    if (null == data) return -1;

    synchronized (mWaitings) {
      if (null == mWorkThread) return -2;

      if ((1 != mWorkState.get()) && (2 != mWorkState.get())) {
        return -3;
      }

      mWaitings.add(data);
      mWaitings.notify();
    }

    return 0;
  }

  public static IMMessageDispatcher getInstance() {
    if (null == _singleton) {
      synchronized (IMMessageDispatcher.class) {
        if (null == _singleton) {
          _singleton = new IMMessageDispatcher();
        }
      }
    }

    return _singleton;
  }

  public IMMessageDispatcher() {
    super();
  }

  public boolean isStarting() {
    return (1 == mWorkState.get());
  }

  public boolean isStarted() {
    return (2 == mWorkState.get());
  }

  /**
   * Both lists are counted under the mWaitings lock. The listener receives this count as the
   * remaining backlog.
   */
  public int size() {
    synchronized (mWaitings) {
      int total = 0;

      total += mWaitings.size();
      total += mPendings.size();

      return total;
    }
  }

  /**
   * Returns 0 when already starting or running. -2 means a thread is still recorded, as after a
   * stop that timed out; -3 means the state was not 0.
   */
  public int start() {
    if (isStarting() || isStarted()) {
      return 0;
    }

    synchronized (this) {
      if (null != mWorkThread) {
        return -2;
      }

      if (!mWorkState.compareAndSet(0, 1)) {
        return -3;
      }

      IMCore.writeLogContent(true, "IM_DISPATCH_THREAD_STARTING");

      mWorkThread = new Thread(mWorkRunnable);
      mWorkThread.setName("IM_DISPATCH_THREAD");
      mWorkThread.start();
    }

    return 0;
  }

  public int stop(int timeout) {
    synchronized (this) {
      if (null == mWorkThread) {
        return 0;
      }

      // A state of 0 with a thread still recorded means the worker has already finished, so only
      // the reference is cleared.
      if (mWorkState.compareAndSet(0, 0)) {
        mWorkThread = null;
        return 0;
      }

      // If neither swap succeeds, the state is already 3 from another stop call, and this call
      // returns 0 without waiting.
      if ((!mWorkState.compareAndSet(1, 3)) && (!mWorkState.compareAndSet(2, 3))) {
        return 0;
      }
    }

    IMCore.writeLogContent(true, "IM_DISPATCH_THREAD_STOPING");

    // Polls every 100 ms until the worker sets 0 or timeout ms pass. With a timeout of 500, that
    // is about five checks.
    if (null != mWorkThread) {
      long beginTime = System.currentTimeMillis();

      while (true) {
        long passTime = Math.abs(System.currentTimeMillis() - beginTime);
        if (passTime > timeout) {
          break;
        }

        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        } catch (Throwable t) {
          t.printStackTrace();
        }

        if (0 == mWorkState.get()) {
          break;
        }
      } // while (true)
    }

    // On timeout, -1 is returned and mWorkThread stays set, so start refuses with -2 until a later
    // stop sees state 0. Queued entries are kept in either case.
    if (0 != mWorkState.get()) {
      return -1;
    }

    synchronized (this) {
      mWorkThread = null;
    }

    mCurrentUserID = null;

    return 0;
  }

  public void onUserLogin(String userID) {
    if (!TextUtils.isEmpty(userID)) {
      mCurrentUserID = userID;
    }
  }

  public void onUserLogout() {
    mCurrentUserID = null;
  }

  public int dispatchReceiveMessage(
          IMMsg msg,
          int packetSize,
          int waitLength,
          int bufferSize,
          IMBridger.IMReceiveMessageListener listener) {
    if (msg == null) {
      return -1;
    }
    if (null == listener) {
      return -2;
    }

    // When no worker is starting or running, the listener runs right away on the caller's thread,
    // with the current user as owner.
    if ((!isStarting()) && (!isStarted())) {
      dispatchReceiveMessageNow(mCurrentUserID, msg, packetSize, waitLength, bufferSize, listener);
    } else { // wait
      IMDispatcherData data = new IMDispatcherData();

      data.owner = mCurrentUserID;
      data.msg = msg;

      data.packetSize = packetSize;
      data.waitLength = waitLength;

      data.bufferSize = bufferSize;
      data.listener = listener;

      if (0 != pushWaitMessage(data)) {
        return -3;
      }
    } // if/else

    return 0;
  }

  public int dispatchReceiveMessageNow(
          String owner,
          IMMsg msg,
          int packetSize,
          int waitLength,
          int bufferSize,
          IMBridger.IMReceiveMessageListener listener) {
    if (msg == null) {
      return -1;
    }
    if (null == listener) {
      return -2;
    }

    int result = -1;

    // A message is handled only when its owner is non-empty and equal to the current user at
    // dispatch time. Entries queued before a logout or a user change only produce an invalid-user
    // log line.
    boolean ownerValid = (!TextUtils.isEmpty(owner));
    if (ownerValid) {
      String curUserID = mCurrentUserID;

      if (TextUtils.isEmpty(curUserID) || (!curUserID.contentEquals(owner))) {
        ownerValid = false;
      }
    }
    if (ownerValid) {
      result = 0;
    }

    // result, updateResult and removeResult all start at -1 for an invalid owner and 0 otherwise.
    // The log line then shows which database steps ran.
    int updateResult = result;
    int removeResult = result;

    String messageType = "IM_DISPATCH_THREAD_HANDLE_MESSAGE";
    // In every valid kind, subType 101 goes to IMDebuger instead of the listener, and no state
    // removal follows.
    if ((ownerValid) && (msg.isChatroomMessage())) {
      if (101 == msg.subType) {
        IMDebuger.handle(msg);
      } else {
        result =
                listener.onIMReceiveMessageHandler(
                        owner, msg, size(), packetSize, waitLength, bufferSize);
      }
    } else {
      // Private, group and system messages first set receive state in IMDB, with first arguments
      // 3, 2 and 4. If the listener returns non-zero, that state is removed again. Chatroom and
      // event messages skip IMDB.
      if ((ownerValid) && (msg.isPrivateMessage())) {
        updateResult =
                IMDB.setReceiveMessageStateBySMsgID(
                        3, msg.smsgid, 4);

        if (101 == msg.subType) {
          IMDebuger.handle(msg);
        } else {
          result =
                  listener.onIMReceiveMessageHandler(
                          owner, msg, size(), packetSize, waitLength, bufferSize);

          if (result != 0) {
            removeResult =
                    IMDB.removeReceiveMessageStateBySMsgID(
                            3,
                            msg.smsgid,
                            4);
          }
        }
      } else {
        if ((ownerValid) && (msg.isEventMessage())) {
          // 收到事件通知
          if (101 == msg.subType) {
            IMDebuger.handle(msg);
          } else {
            result =
                    listener.onIMReceiveMessageHandler(
                            owner, msg, size(), packetSize, waitLength, bufferSize);
          }
        } else {
          if ((ownerValid) && (msg.isGroupMessage())) {
            updateResult =
                    IMDB.setReceiveMessageStateBySMsgID(
                            2, msg.smsgid, 4);

            if (101 == msg.subType) {
              IMDebuger.handle(msg);
            } else {
              result =
                      listener.onIMReceiveMessageHandler(
                              owner, msg, size(), packetSize, waitLength, bufferSize);

              if (result != 0) {
                removeResult =
                        IMDB.removeReceiveMessageStateBySMsgID(
                                2, msg.smsgid, 4);
              }
            }
          } else {
            if ((ownerValid) && (msg.isSystemMessage())) {
              updateResult =
                      IMDB.setReceiveMessageStateBySMsgID(
                              4,
                              msg.smsgid,
                              4);

              if (101 == msg.subType) {
                IMDebuger.handle(msg);
              } else {
                int subType = msg.subType;
                // 100: upload user log request
                if (100 == subType) {
                  // For an upload-log request, the content is read as a string map. An optional
                  // filter listener may add file and directory parameters from the "appArgs" key,
                  // or the lowercase "appargs" key. The upload runs even when no filter is set.
                  // The message listener is not called.
                  Map<String, String> params = IMJsonHelper.toStringKVMap(msg.getMsgContent());
                  if ((null != params) && (params.size() > 0)) {
                    Map<String, String> fileParams = null;
                    Map<String, String> fileParam = null;

                    IMBridger.IMUploadLogFilterListener uploadLogFilterListener =
                            IMBridger.mUploadLogFilterListener;
                    if (null != uploadLogFilterListener) {
                      String appArgs = params.get("appArgs");
                      if (null == appArgs) {
                        appArgs = params.get("appargs");
                      }
                      fileParams = uploadLogFilterListener.onIMUploadLogFilterFile(appArgs);
                      fileParam = uploadLogFilterListener.onIMUploadLogFilterDirectory(appArgs);
                    }

                    IMBaseHelper.getInstance().uploadUserLogByParams(params, fileParam, fileParams);
                  }
                } else {
                  if (0 == subType) {
                    result =
                            listener.onIMReceiveMessageHandler(
                                    owner, msg, size(), packetSize, waitLength, bufferSize);

                    if (result != 0) {
                      removeResult =
                              IMDB.removeReceiveMessageStateBySMsgID(
                                      4,
                                      msg.smsgid,
                                      4);
                    }
                  } else {
                    // Other system subtypes reach neither the listener nor IMDB removal; they are
                    // only logged under this label.
                    messageType = "IM_DISPATCH_THREAD_HANDLE_UNKNOW_GROUP_MESSAGE";
                  }
                }
              }
            } else {
              if (ownerValid) {
                messageType = "IM_DISPATCH_THREAD_HANDLE_UNKNOW_TYPE_MESSAGE";
              } else {
                messageType = "IM_DISPATCH_THREAD_HANDLE_INVALID_USERID";
              }
            }
          }
        }
      }
    }

    // A log line is written for every message. It records the owner, the three results, command
    // and type fields, ids, times, dbid, origin and the current backlog size.
    messageType +=
            "("
                    + owner
                    + ")  RET("
                    + result
                    + ","
                    + updateResult
                    + ","
                    + removeResult
                    + ") CMD("
                    + msg.cmdType
                    + ","
                    + msg.subType
                    + ","
                    + msg.getMsgType()
                    + ") ID("
                    + msg.cmsgid
                    + ","
                    + msg.smsgid
                    + ","
                    + msg.sequence
                    + ") TIME("
                    + msg.ctime
                    + ","
                    + msg.stime
                    + ") DBID("
                    + msg.dbid
                    + ") ORIGIN("
                    + msg.origin
                    + ") WAIT("
                    + size()
                    + ")";

    IMCore.writeLogContent(true, messageType);

    // Returns 0 for any non-null message and listener, whatever the listener or IMDB calls
    // returned.
    return 0;
  }
}
