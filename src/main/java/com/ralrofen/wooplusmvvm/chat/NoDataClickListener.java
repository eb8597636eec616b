/*
 * Callbacks for taps on the empty-data and network-failure views.
 */
package com.ralrofen.wooplusmvvm.chat;

public interface NoDataClickListener {
    void onClickNoDataView();
    void onClickNetFailView();
}
