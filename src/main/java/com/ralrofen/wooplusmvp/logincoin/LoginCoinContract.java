/*
 * Pairs the daily coin fragment (View) with its presenter. The presenter fills the seven day
 * items, posts the claim, and answers per-day number and factor queries that the view uses to draw
 * the received overlay.
 */
package com.ralrofen.wooplusmvp.logincoin;

import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

import java.util.List;

public interface LoginCoinContract {

    interface View extends BaseView<Presenter> {

        void updateCoinView();

        void showReceivedCoinView(int day, boolean anim);

        void finish();

    }


    interface Presenter extends BasePresenter {


        /**
         * The shown presenter only acts on a list of exactly seven item views.
         */
        void initItemView(List<android.view.View> views);

        void postCoin();

        int getFactor(int day);

        int getNumber(int day);
    }
}
