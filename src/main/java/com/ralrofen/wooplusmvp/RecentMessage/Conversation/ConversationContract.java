/*
 * Pairs the conversation-list screen's View and Presenter in one MVP contract. The View side only
 * draws: the list adapter, empty, loading and failure states, the connection banner, the ad, and
 * the extend, unmatch and delete dialogs. The Presenter side loads and filters conversations,
 * deletes or unmatches them, and handles extend actions, sometimes by filling in views handed to
 * it. ConversationFragment implements View and creates a ConversationPresenter. The dialog
 * fragments it opens get that same Presenter and call back into it.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

import java.util.List;
import java.util.Map;

public interface ConversationContract {
    interface View extends BaseView<Presenter> {

        void showAdapter(RecyclerView.Adapter adapter);

        void showNoDateView();

        void dismissNoDateView();

        void showLoadingView();

        void dismissLoadingView();

        void showLoadFailView(String error);

        void showLoadingDialog();

        void dismissLoadDialog();

        void showHelpDialog();

        @Deprecated
        void showVipHeartDialog();

        void showExtendDialog();

        void showConnectingView();

        void showConnectedView();

        void showNetFailView();

        void showGetConnected(boolean hasNewConnected);

        void intoChatView();

        void reloadQueueView();
        /**
         * Lets the presenter reach the host activity. In ConversationFragment this is
         * getActivity(), which is null while the fragment is detached.
         */
        Activity getFragmentActivity();

        void showUnmatchView();

        void showDeleteUserTip();

        void showUserdeleteDialog();

        void showDeleteView();

        void showExtendDailyTipView();

        /**
         * The Runnable comes from the presenter and is passed on unchanged to the dialog as its
         * extra action.
         */
        void showAlreadyUnmatchDialog(Runnable deleteConversation);

        /**
         * ConversationFragment treats gender 1 as male and every other value as female when
         * picking the text.
         */
        void showAlreadyUnmatchHasGiftDialog(int gender);

        void showAdView();

        void dismissAdView();
        void showHeartDialog();

        @Deprecated
        void showNormalHeartCanDailyDialog();

        void notifyConversationChange();

    }

    interface Presenter extends BasePresenter {


        /**
         * Called on every onResume of the fragment and again each time the fragment is unhidden.
         */
        void resume();

        /**
         * Called from the fragment's onDestroy, after the framework's own teardown.
         */
        void onViewDestory();

        void setCurrentName(TextView nameView, int currentTab);

        /**
         * The fragment's retry button calls this with null params, so implementations must accept
         * a null map.
         */
        void loadAllDatas(Map<String, String> params);

        /**
         * 过滤回话
         */
        List<RConversationBean> filter(List<RConversationBean> list);

        void deleteConversation();

        void unmatchConversation();

        void startActivityForResult(Intent intent, int requestCode);

        void onCloseUserDeleteTip();

        void dailyExtendConvasation();

        void unlimitedExtendConvasation();

        void initTipNormalExtendView(ImageView hotView, ImageView honeyView, TextView extendTime);
        void initTipVipExtendView(ImageView heart, TextView tip);

        /**
         * Wired to the daily-extend button of BothExtendFragment.
         */
        void onClickDailyExtend();

        void initEliminateFragment(TextView tip, ImageView heart, TextView vip_tip,TextView vipTip);

        /**
         * Fills in the extend panel. The view passed as btn2 is that panel's first, daily-extend
         * button.
         */
        void initNormalExtendView(TextView tip, TextView vip_tip, android.view.View btn2,ImageView heart);
    }
}
