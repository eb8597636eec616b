/*
 * Hosts CardsTipFragment in R.id.content and pairs it with a CardsPresenter. On first creation it
 * adds a new fragment. After recreation it looks up the restored fragment and builds a fresh
 * presenter for it, since the presenter is not saved. Activity results are also passed on to that
 * fragment.
 */
package com.ralrofen.wooplusmvp.cardstip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

public class CardsTipActivity extends BaseActivity {


    CardsTipFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvpbase);
        // A null bundle means first creation; otherwise the fragment manager has already restored
        // the fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, getSupportFragment()).commit();
        } else {
            fragment = (CardsTipFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            if (fragment != null) {
                new CardsPresenter(fragment);
            }
        }
    }


    public Fragment getSupportFragment() {
        fragment = new CardsTipFragment();
        // The presenter is built alongside every new fragment, so the two are always created as a
        // pair.
        new CardsPresenter(fragment);
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is null only if no fragment was found in R.id.content after recreation.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
