/*
 * Callback that reports how an operation ended: success, or an error with a message.
 */
package com.ralrofen.wooplusmvp.base;

public interface PresenterCallBack {
    void onSuccess();

    void onError(String errorMessage);
}
