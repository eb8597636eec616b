package com.ralrofen.wooplusmvp.campaign.newyear.postwish;

/**
 * The post-wish screen's presenter: the fragment does the work itself (the wish is posted when
 * its share completes), so the presenter only joins itself to the view.
 */
public class PostWishPresenter implements PostWishContract.Presenter {

    PostWishContract.View mView;

    public PostWishPresenter(PostWishContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }
}
