/*
 * Declares the presenter and view interfaces of the liked screen. The presenter receives card
 * swipes with their direction and slide type, undo, profile opening, the shown index and teardown;
 * the view switches between none, normal, VIP and vanished states, shows or hides undo, and
 * receives the LikedAdapter to display.
 */
package com.ralrofen.wooplusmvp.liked;

import com.ralrofen.melvafen.cards.SwipeCardsView;
import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

public interface LikedContract {
    interface Presenter extends BasePresenter{

        void cardVanish(int direction , SwipeCardsView.SlideType isPass);

        void bindDataNormalView(final android.view.View root);

        void openUserProfile();

        void undoClick();
        void onViewDestroy();

        void setShowIndex(int index);

        int getLikeSize();
    }

    interface View extends BaseView<Presenter>{
        void showNoneView();
        void showNormalView();
        void showVipView();
        void showVanishNoneView();
        void showUndoView();
        void hideUndoView();
        void refreshListBeanUndoPass(final int index);
        void showCardsAdapter(LikedAdapter adapter);
    }
}
