/*
 * Adapts View.OnClickListener to one Listener callback: each instance holds a listener and an
 * integer source id and passes that id with the clicked view, so one Listener can tell many views
 * apart.
 */
package melvafen.mason.com.egg.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId ;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    public void onClick(android.view.View callerView) {
        mListener._internalCallbackOnClick(mSourceId, callerView);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callerView);
    }
}
