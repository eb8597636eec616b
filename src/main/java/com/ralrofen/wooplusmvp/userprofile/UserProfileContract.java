/*
 * Pairs a Presenter and a View for the user-profile screen. The View calls the Presenter for user
 * actions, activity results and loading, and the Presenter calls back with updataView, the default
 * or load-failure views, chat opening, results and finishing.
 */
package com.ralrofen.wooplusmvp.userprofile;

import android.content.Intent;

import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

public interface UserProfileContract {

    interface Presenter extends BasePresenter{
        void cardsMove(boolean like);
        void doBlock();
        int fromType();
        void doReport();
        void startChat();
        int getFrom();
        void photoGood();
        void visitUser();
        void release();
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void startLoadData();
    }

    interface View extends BaseView<Presenter>{
        void startTagActivity();
        void setResult(int resultCode, Intent data);
        void activityFinish();
        void openChat(RConversationBean drawerConversationBean);
        void updataView(UserProfileItemBean userProfileItemBean);
        void showDefaultView();
        void showLoadFialView(ErrorBean errorBean);
    }
}
