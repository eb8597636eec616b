/*
 * Forwards a view click to a shared Listener along with the source id fixed at construction, so
 * one listener can tell many click sources apart.
 */
package com.ralrofen.melvafen.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
    public interface Listener {
        public void _internalCallbackOnClick(int sourceId,  android.view.View callbackArg_0);
    }
}
