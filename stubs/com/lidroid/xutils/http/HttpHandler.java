// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http;

/** A request on its way; cancel stops its callback from being called. */
public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
