/*
 * Pairs the card tip view and presenter types; neither adds anything to its base interface.
 */
package com.ralrofen.wooplusmvp.cardstip;

import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

public interface CardsTipContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
