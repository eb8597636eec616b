/*
 * Presenter contract with a single start method for implementations to fill.
 */
package com.ralrofen.wooplusmvp.mvpbase;

public interface BasePresenter {
    void start();
}
