/*
 * Pairs the coin screen's view and presenter interfaces. The presenter fills the buy and free coin
 * layouts it is handed. The view reacts by hiding loading, toggling a progress dialog, setting the
 * coin count or offering a retry view.
 */
package com.ralrofen.wooplusmvp.mycoin;

import android.widget.LinearLayout;

import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

public interface MyCoinContract {
    interface View extends BaseView<Presenter> {
        void updateView();

        void changeDialog(boolean startDialog);

        void shareComplete(int shareCoins);

        void setCoinNumber(int my_number);

        void showRefreshView(Runnable runnable, ErrorBean bean);

        void showRefreshView(Runnable runnable);
    }

    interface Presenter extends BasePresenter {
        void loadBuyCoinData(LinearLayout buy_ll);

        void loadFreeCoinData(LinearLayout free_coin_ll);
    }
}
