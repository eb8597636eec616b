/*
 * Request callback that returns true from autoShowError, so error messages are shown as toasts.
 */
package com.ralrofen.melvafen.http;

public class RequestAutoErrorCallBack<T> extends  RequestCustomCallBack<T> {
    @Override
    public boolean autoShowError() {
        return true;
    }
}
