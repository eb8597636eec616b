/*
 * Fits the old screens' adapter and listener types onto the card component's SwipeCardsView.
 * setAdapter wraps a BaseCardAdapter in an anonymous component adapter, and setCardsSlideListener
 * wraps the local CardsSlideListener in the component's listener. Forwarding is one to one: each
 * wrapped method calls the same-named method with the same arguments and returns its result, so
 * the wrappers keep no state of their own.
 */
package com.ralrofen.melvafen.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrofen.melvafen.cards.adapter.BaseCardAdapter;

/**
 * The card stack of the old card game (CardsMatchView, the liked screen). The stack itself is the
 * card component's SwipeCardsView; this name also takes the old screens' BaseCardAdapter and their
 * listener, which has no onCardEnd.
 */
public class SwipeCardsView extends melvafen.mason.com.card.view.customview.SwipeCardsView {

    /**
     * SlideType here is the type inherited from the component view, so values reach the old
     * listener unchanged.
     */
    public interface CardsSlideListener {
        void onShow(int index);

        void onCardVanish(int index, SlideType type);

        void onItemClick(View cardImageView, int index);

        boolean interceptorFly(int index, SlideType type);

        void flyStart(View cardImageView, SlideType type, int offset);

        void flyCancel(View cardImageView);
    }

    public SwipeCardsView(Context context) {
        super(context);
    }

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the inherited setAdapter by parameter type; a null adapter is still wrapped and
     * fails with NullPointerException on the first forwarded call.
     */
    public void setAdapter(final BaseCardAdapter adapter) {
        setAdapter(new melvafen.mason.com.card.view.adapter.BaseCardAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public void onBindData(int position, View view) {
                adapter.onBindData(position, view);
            }

            @Override
            public int getCardLayoutId() {
                return adapter.getCardLayoutId();
            }

            @Override
            public int getVisibleCardCount() {
                return adapter.getVisibleCardCount();
            }
        });
    }

    public void setCardsSlideListener(final CardsSlideListener listener) {
        // The anonymous listener holds the caller's listener; a null one throws only when a
        // callback fires.
        setCardsSlideListener(new melvafen.mason.com.card.view.customview.SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int index) {
                listener.onShow(index);
            }

            @Override
            public void onCardVanish(int index, SlideType type) {
                listener.onCardVanish(index, type);
            }

            @Override
            public void onItemClick(View cardImageView, int index) {
                listener.onItemClick(cardImageView, index);
            }

            @Override
            public boolean interceptorFly(int index, SlideType type) {
                // The old listener's answer goes back to the component unchanged.
                return listener.interceptorFly(index, type);
            }

            // Left empty because the old listener has nothing to receive it, so end-of-stack
            // events stop here.
            @Override
            public void onCardEnd() {
            }

            @Override
            public void flyStart(View cardImageView, SlideType type, int offset) {
                listener.flyStart(cardImageView, type, offset);
            }

            @Override
            public void flyCancel(View cardImageView) {
                listener.flyCancel(cardImageView);
            }
        });
    }
}
