/*
 * Defines how the wish-browsing screen and its presenter talk to each other. The view offers
 * display operations such as showing the list adapter, dialogs and paging completion. The
 * presenter loads wishes, pages in more, and tracks whether a new wish may be added.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

import melvafen.mason.com.base.core.BaseFragment;

public interface WishBrowseContract {

    interface View extends BaseView<Presenter> {
        Activity getBaseActivity();

        void showAdapter(RecyclerView.Adapter adapter);

        void showFeeling();

        void showFragmentDialog(BaseFragment fragment); // 显示dialog

        void setMoreComplete(boolean isMorro);

        void showMoreDetail();

        void changeAddImage(boolean isShow);

        void finish();
    }

    interface Presenter extends BasePresenter {

        void loadData();

        boolean loadNextOtherWish();

        /**
         * WishBrowseAdapter calls this on every header bind: with false while the countdown runs,
         * and with true after it ends.
         */
        void setCanAddNewWish(boolean canAddNewWish);

        void setCanAddNewWishNoShowFeel(boolean canAddNewWish);
    }
}
