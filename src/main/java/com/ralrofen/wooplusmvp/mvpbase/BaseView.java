/*
 * View contract that receives its typed presenter through setPresenter.
 */
package com.ralrofen.wooplusmvp.mvpbase;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
