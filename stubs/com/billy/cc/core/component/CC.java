// Stand-in for CC (com.billy.cc.core.component), the component bus; called members only.
// The build plugin of the library registers every IComponent of the app; here ComponentRegistry
// does that from its list of the app's component classes.
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One call of an action of a named component. Made with obtainBuilder(name)...build(), run with
 * call() (waits for the result) or callAsyncCallbackOnMainThread (hands it to a callback).
 */
public class CC {
    private static final String TAG = "CC";
    /** How long call() waits for a result sent after onCall returned, unless told otherwise. */
    public static final long DEFAULT_TIMEOUT = 2000;

    private static volatile Application sApplication;
    private static boolean sVerboseLog;
    private static final AtomicLong sCallIds = new AtomicLong();
    private static final Map<String, CC> sRunning = new ConcurrentHashMap<String, CC>();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String componentName;
    private final String actionName;
    private final Map<String, Object> params;
    private final long timeout;
    private final Context context;
    private String callId;
    private volatile CCResult result;
    private final CountDownLatch resultLatch = new CountDownLatch(1);

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        params = builder.params;
        timeout = builder.timeout;
        context = builder.context;
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** The app of the running process (a host that makes a new one, as the tests' does, gets the new one). */
    public static Application getApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Application current = (Application) activityThread.getMethod("currentApplication").invoke(null);
            if (current != null) {
                sApplication = current;
            }
        } catch (Exception e) {
            Log.e(TAG, "no application", e);
        }
        return sApplication;
    }

    public static void enableVerboseLog(boolean enable) {
        sVerboseLog = enable;
    }

    /** Hands the result of a running call to its caller; ignored once the call has ended. */
    public static void sendCCResult(String callId, CCResult ccResult) {
        CC cc = callId == null ? null : sRunning.get(callId);
        if (cc == null) {
            if (sVerboseLog) {
                Log.w(TAG, "result for a call that is not running: " + callId);
            }
            return;
        }
        cc.setResult(ccResult);
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Context getContext() {
        return context != null ? context : getApplication();
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    /** The param under key, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key, T defaultValue) {
        Object value = params.get(key);
        return value == null ? defaultValue : (T) value;
    }

    private synchronized void setResult(CCResult ccResult) {
        if (result == null) {
            result = ccResult == null ? CCResult.error(CCResult.CODE_ERROR_EXCEPTION_RESULT, "null result") : ccResult;
            resultLatch.countDown();
        }
    }

    /** Runs the action on this thread and returns its result. */
    public CCResult call() {
        callId = componentName + ":" + actionName + ":" + sCallIds.incrementAndGet();
        IComponent component = ComponentRegistry.get(componentName);
        if (component == null) {
            return CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component named " + componentName);
        }
        sRunning.put(callId, this);
        try {
            if (sVerboseLog) {
                Log.i(TAG, "call " + callId + " params " + params);
            }
            boolean sendsLater;
            try {
                sendsLater = component.onCall(this);
            } catch (Throwable e) {
                Log.e(TAG, "component " + componentName + " failed", e);
                setResult(CCResult.error(CCResult.CODE_ERROR_EXCEPTION_RESULT, String.valueOf(e)));
                return result;
            }
            if (result == null && sendsLater) {
                try {
                    if (timeout <= 0) {
                        resultLatch.await();
                    } else {
                        resultLatch.await(timeout, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (result == null) {
                    setResult(CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "timeout"));
                }
            } else if (result == null) {
                setResult(CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, "no result sent"));
            }
            return result;
        } finally {
            sRunning.remove(callId);
        }
    }

    /** Runs the action on a worker thread and hands its result to callback on the main thread. */
    public String callAsyncCallbackOnMainThread(final IComponentCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final CCResult ccResult = call();
                if (callback != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(CC.this, ccResult);
                        }
                    });
                }
            }
        });
        return componentName + ":" + actionName;
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private final Map<String, Object> params = new HashMap<String, Object>();
        private long timeout = DEFAULT_TIMEOUT;
        private Context context;

        Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** Waits for the result as long as it takes. */
        public Builder setNoTimeout() {
            timeout = 0;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
