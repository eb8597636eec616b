/*
 * Declares the chat screen's presenter contract: a daily and an unlimited extend-conversation
 * action, plus a setup call for the normal extend tip that takes two images and a text view.
 */
package com.ralrofen.wooplusmvp.RecentMessage.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;

public interface ChatContract {
  interface Presenter extends BasePresenter {
    void dailyExtendConvasation();

    void unlimitedExtendConvasation();

    void initTipNormalExtendView(ImageView iv_first, ImageView iv_second, TextView tv);

  }
}
