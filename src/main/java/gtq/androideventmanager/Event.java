package gtq.androideventmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of an event: its code, the params it was pushed with, the values its runner returns and
 * whether the run succeeded.
 */
public class Event {
    private final int mEventCode;
    private final Object[] mParams;
    private final List<Object> mReturnParams = new ArrayList<Object>();
    private volatile boolean mSuccess;

    public Event(int eventCode, Object... params) {
        mEventCode = eventCode;
        mParams = params == null ? new Object[0] : params;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public Object[] getParams() {
        return mParams;
    }

    /** The param at index, or null when the event was pushed with fewer params. */
    public Object getParamAtIndex(int index) {
        return index >= 0 && index < mParams.length ? mParams[index] : null;
    }

    public synchronized void addReturnParam(Object param) {
        mReturnParams.add(param);
    }

    /** The returned value at index, or null when the runner returned fewer. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getReturnParamAtIndex(int index) {
        return index >= 0 && index < mReturnParams.size() ? (T) mReturnParams.get(index) : null;
    }

    public synchronized void clearReturnParams() {
        mReturnParams.clear();
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }
}
