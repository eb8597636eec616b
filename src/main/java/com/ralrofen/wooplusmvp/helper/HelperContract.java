/*
 * The view/presenter pair for the assistant timeline. The presenter loads data and hands a filled
 * HelpAdapter back through loadComplete. loadMoreComplete reports whether paging should continue.
 */
package com.ralrofen.wooplusmvp.helper;

import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

public interface HelperContract {
    interface View extends BaseView<Presenter> {

        void loadComplete(HelpAdapter helpAdapter);

        /**
         * true keeps loading more enabled and false turns it off. See
         * HelperFragment.loadMoreComplete.
         */
        void loadMoreComplete(boolean status);
    }

    interface Presenter extends BasePresenter {

        void startLodingData();

        void loadMore();

        void onViewDestroy();
    }
}
