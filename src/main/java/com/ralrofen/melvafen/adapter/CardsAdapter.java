/*
 * Supplies a ViewPager with two fixed pages built on demand from the fragment's activity: page 0
 * is a CardsView and page 1 is a SearchListView. Each page's view is cached in list by position
 * the first time it is instantiated and is reused whenever the pager asks for that page again.
 * Because getItemPosition always answers POSITION_NONE, notifyDataSetChanged makes the pager
 * destroy and re-instantiate both pages, which puts the same cached views back. The getters expose
 * the two views and return null until their page has been created.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.cards.CardsView;
import com.ralrofen.melvafen.cards.SearchListView;
import com.ralrofen.melvafen.fragment.CardsFragment;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter extends PagerAdapter {

    private List<View> list = new ArrayList<View>();

    private Context context;

    private CardsView cardsView;

    private SearchListView searchListView;

    private CardsFragment fragment;

    public CardsAdapter(CardsFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the container but kept in list, so instantiateItem can re-add
        // the same instance later.
        container.removeView(list.get(position));
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager every page has changed, which forces a destroy and
        // re-instantiate on each data-set change.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // list is indexed by page position; a slot stays null until that page is first created.
        View view = position < list.size() ? list.get(position) : null;
        if (view == null) {
            if (position == 0) {
                cardsView = new CardsView(context, fragment);
                view = cardsView;
            } else {
                searchListView = new SearchListView(context, fragment);
                view = searchListView;
            }
            // The list is padded with nulls up to the position, so page 1 can be stored even if
            // page 0 has not been created yet.
            while (list.size() <= position) {
                list.add(null);
            }
            list.set(position, view);
        }
        container.addView(view);
        return view;
    }

    /**
     * Returns null until page 0 has been instantiated.
     */
    public CardsView getCardsView(){
        return cardsView;
    }

    public SearchListView getSearchListView(){
        return searchListView;
    }

}
