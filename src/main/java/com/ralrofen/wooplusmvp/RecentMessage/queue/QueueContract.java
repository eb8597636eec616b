/*
 * Defines the two sides of the queue screen's MVP pair. The presenter filters and loads
 * conversation data, runs the rematch, block and delete flows, and fills the name, head and unread
 * views it is handed. The view switches between rematch states, shows the QueueAdapter and gift
 * state, and opens the block-me, delete-user and delete-expired-matches fragments.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.content.Intent;
import android.widget.TextView;

import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvp.base.PresenterCallBack;
import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

import java.util.List;
import java.util.Map;

public interface QueueContract {
  interface Presenter extends BasePresenter {
     List<RConversationBean> filter(List<RConversationBean> data);

    /**
     * The rematch result is delivered through the given callback rather than returned.
     */
    void doRematch(PresenterCallBack mCallback);

    void loadData(Map<String,String> stringStringMap);

    void setCurrentVipUnread(TextView view);

    void setCurrentNormalUnread(TextView view,TextView view2);

    void setCurrentName(TextView view);

    void setCurrentHead(android.view.View view);

    void blockMeClickOk();

    void userDeleteClickOk();

    void deletesureExpiredMatches();

    void deleteConversation();

    void startChat();

    String getUserId();

    int getGender();

    /**
     * The presenter fills the passed name texts, icon views and gift views itself, so the view
     * only supplies its widgets.
     */
    void loadUserDetail(TextView name_text,TextView name_small,List<android.view.View> icons,android.view.View gift_container,android.view.View gift_iv);

    void normalRematchGetVip();

    void initDeteleUserView(TextView nameTv);

    void initBlockMeTipView(TextView nameTv);

  }

  /**
   * BaseView is typed with this Presenter, so each queue view is paired with a
   * QueueContract.Presenter.
   */
  interface View extends BaseView<QueueContract.Presenter> {
    void showRematchWait();

    void showRematchNormal();

    void showRematchVIP();

    void startPoke();

    void showAdapter(QueueAdapter adapter);

    void showGiftOpen(boolean status);

    void showBlockMeTipFragment();

    void showDeteleUserFragment();

    void showDeleteSureExpiredMatches();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Takes a View visibility constant.
     */
    void changeViewVisiable(int newVisibility);
  }

}
