package com.ralrofen.melvafen.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrofen.melvafen.cards.adapter.BaseCardAdapter;

/**
 * The card stack of the old card game (CardsMatchView, the liked screen). The stack itself is the
 * card component's SwipeCardsView; this name also takes the old screens' BaseCardAdapter.
 */
public class SwipeCardsView extends melvafen.mason.com.card.view.customview.SwipeCardsView {

    public SwipeCardsView(Context context) {
        super(context);
    }

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
}
