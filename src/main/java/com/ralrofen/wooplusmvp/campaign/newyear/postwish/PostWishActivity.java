/*
 * Hosts PostWishFragment in R.id.content and pairs it with a PostWishPresenter. onCreate reuses a
 * fragment the fragment manager already holds, as after recreation, and adds a new one only when
 * none is found; the presenter is then built around whichever fragment is in place.
 */
package com.ralrofen.wooplusmvp.campaign.newyear.postwish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.util.ActivityUtils;

public class PostWishActivity extends BaseActivity {

    PostWishFragment postWishFragment;
    PostWishPresenter postWishPresenter;

    public static void start(Activity context){
        // The new screen slides in from the bottom; 0 gives the current activity no exit
        // animation.
        context.startActivity(new Intent(context,PostWishActivity.class));
        if (context != null) {
            context.overridePendingTransition(R.anim.push_bottom_in,0);
        }
    }

    @Override
    protected void initStatusBar() {
        // The status bar takes the wishbrowse_bg color.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.wishbrowse_bg),false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvpbase);
        postWishFragment = (PostWishFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (postWishFragment==null){
            postWishFragment = PostWishFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),postWishFragment,R.id.content);
        }
        postWishPresenter = new PostWishPresenter(postWishFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
