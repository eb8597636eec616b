/*
 * Drives a slide-in undo button on the card screen and uploads the last passed card once undo is
 * no longer offered. The constructor parks the button off-screen to the left at half alpha.
 * showUndoView slides it in, pulses it, then calls onShowUndoView. hideUndoView first sends the
 * stored last pass to the server, then shrinks the button, resets it off-screen and calls
 * onHideUndoView. isUndoShow records which of the two was last requested, so onHide, the
 * UndoViewListener callback, only hides a shown button; subclasses supply the click action and
 * both hooks.
 */
package com.ralrofen.melvafen.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsGameUploadCachePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsLastPassPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class UndoHelper implements V2MainActivity.UndoViewListener, View.OnClickListener {
    View mUndoView;
    Context mContext;
    /**
     * Half of the display width left over beside the narrower of the two application widths, set
     * once in the constructor and used to place the button.
     */
    int btnMargin = 0;

    public UndoHelper(View undoView, Context context) {
        mUndoView = undoView;
        mContext = context;
        mUndoView.setOnClickListener(this);
        // undo btn to init

        int w = MelvaFenApplication.getInstance().getWidthH();
        int w1 = MelvaFenApplication.getInstance().getWidthW();
        // Picks whichever width is smaller, so the margin is half the spare space around it; e.g.
        // display 1080 with widths 1000 and 900 gives (1080 - 900) / 2 = 90.
        if (w > w1) {
            btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication
                    .getInstance()) - w1) / 2;
        } else {
            btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication
                    .getInstance()) - w) / 2;
        }
        // The button sits left of that margin by SystemUtils.dipToPixel of 15, and this value is
        // also the base of the hidden offset below.
        int leftMargin = btnMargin - SystemUtils.dipToPixel(MelvaFenApplication
                .getInstance(), 15);

        ((ViewGroup.MarginLayoutParams) mUndoView.getLayoutParams()).leftMargin = leftMargin;
        mUndoView.setOnClickListener(this);
        // Half alpha is the resting hidden look: showUndoView animates to 1 and hideUndoView puts
        // 0.5 back.
        mUndoView.setAlpha(0.5f);
        // start fully off-screen to the left
        undo_animX = leftMargin
                + SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 60);
        // hideUndoView reapplies this same negative offset when its animation ends, returning the
        // button to this starting place.
        mUndoView.setTranslationX(-undo_animX);
    }

    /**
     * Only unregisters from the main activity when its instance exists; nothing in this class
     * registers the helper.
     */
    public void release() {
        if (V2MainActivity.getInsance() != null) {
            V2MainActivity.getInsance().removeUndoListener(this);
        }
    }

    // 当前显示的地方需要隐藏
    @Override
    public void onHide() {
        // Repeated hide requests do nothing while the button is already hidden, so the last pass
        // is not sent again and the shrink does not replay.
        if (isUndoShow) {
            hideUndoView();
        }
    }

    @Override
    public void onClick(View v) {

        // The analytics event differs for non-VIP users but is logged before every click is handed
        // to the subclass, whatever the subclass then does.
        if (!SessionBean.userIsVip()) {
            FlurryAgent.logEvent("Rewind_Action_NotVIP");
        } else {
            FlurryAgent.logEvent("Rewind_Action");
        }

        onUndoClick(v);
    }

    /**
     * Called when the undo button is clicked.
     *
     * @param v the undo view
     */
    protected abstract void onUndoClick(View v);

    /**
     * Set true at the start of showUndoView and false in hideUndoView, before either animation
     * runs, so it holds the requested state rather than the animation's progress.
     */
    boolean isUndoShow = false;

    /**
     * Positive distance the button is pushed left while hidden: the computed left margin plus
     * dipToPixel of 60.
     */
    int undo_animX = 0;

    /**
     * Sets the shared UNDO_HIDE flag and tells the main activity undo is starting, then chains
     * three animations: slide in to full alpha over 300 ms, grow to 1.3x over 200 ms, settle back
     * to 1.0 with an overshoot over 300 ms.
     */
    public void showUndoView() {
        V2MainActivity.UNDO_HIDE = true;
        if (V2MainActivity.getInsance() != null) {
            V2MainActivity.getInsance().onStartShowUndo();
        }
        isUndoShow = true;
        ViewCompat.animate(mUndoView).translationX(0f).alpha(1f)
                .setDuration(300).setListener(new ViewPropertyAnimatorListener() {

            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {

                // Each step starts from the previous step's onAnimationEnd, so the steps run
                // strictly in order and the hook comes last.
                ViewCompat.animate(mUndoView).scaleX(1.3f)
                        .scaleY(1.3f).setDuration(200)
                        .setListener(new ViewPropertyAnimatorListener() {

                            @Override
                            public void onAnimationStart(View view) {

                            }

                            @Override
                            public void onAnimationEnd(View view) {

                                ViewCompat.animate(mUndoView)
                                        .scaleX(1.0f).scaleY(1.0f)
                                        .setDuration(300)
                                        .setListener(new ViewPropertyAnimatorListener() {

                                            @Override
                                            public void onAnimationEnd(View view) {
                                                mUndoView.clearAnimation();
                                                // The subclass hook runs only after the whole
                                                // slide-and-pulse sequence has ended.
                                                onShowUndoView();
                                            }

                                            @Override
                                            public void onAnimationCancel(View view) {

                                            }

                                            @Override
                                            public void onAnimationStart(View view) {

                                            }
                                        })
                                        .setInterpolator(new OvershootInterpolator()).start();
                            }

                            @Override
                            public void onAnimationCancel(View view) {

                            }
                        }).start();

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        })
                .setInterpolator(new FastOutSlowInInterpolator()).start();

    }

    protected abstract void onShowUndoView();

    /**
     * Adds the given like and pass to the cached upload lists and sends every cached user id in
     * one PUT; a null argument adds nothing to its list.
     */
    private void sendHttp(final UserProfileItemBean like, UserProfileItemBean pass) {

        // The cached lists are extended rather than replaced, so entries kept after an earlier
        // failed upload are sent again with the new one.
        final List<UserProfileItemBean> likeList = CardsGameUploadCachePreferences
                .fetchLike(MelvaFenApplication.getInstance());
        final List<UserProfileItemBean> passList = CardsGameUploadCachePreferences
                .fetchPass(MelvaFenApplication.getInstance());
        if (like != null) {
            likeList.add(like);
        }

        if (pass != null) {
            passList.add(pass);
        }

        RequestParams params = new RequestParams();
        // Each id becomes its own body parameter under a repeated array-style key; e.g. two cached
        // passes plus the new pass give three pass[] values, and null entries are skipped.
        params.addBodyParameter("token", SessionBean.getSessionBean()
                .getSession().getToken());
        params.addBodyParameter("ver", "320");
        for (int i = 0; i < likeList.size(); i++) {
            UserProfileItemBean l = likeList.get(i);
            if (l != null) {
                params.addBodyParameter("likes[]", l.getUser_id());
            }
        }

        for (int i = 0; i < passList.size(); i++) {
            UserProfileItemBean l = passList.get(i);
            if (l != null) {
                params.addBodyParameter("pass[]", l.getUser_id());
            }
        }
        HttpFactroy.HttpRequestFactroy(
                HttpRequest.HttpMethod.PUT,
                HttpConstant.like, params,
                new RequestCustomCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // Success replaces both caches with empty lists, dropping everything that
                        // was just sent.
                        CardsGameUploadCachePreferences.storeLike(
                                MelvaFenApplication.getInstance(), new ArrayList<UserProfileItemBean>());
                        CardsGameUploadCachePreferences.storePass(
                                MelvaFenApplication.getInstance(), new ArrayList<UserProfileItemBean>());
                    }

                    @Override
                    public boolean autoShowError() {
                        return false;
                    }

                    @Override
                    public void onError(@NonNull ErrorBean err) {
                        // keep the lists cached so they can be uploaded later
                        CardsGameUploadCachePreferences.storeLike(
                                MelvaFenApplication.getInstance(), likeList);

                        CardsGameUploadCachePreferences.storePass(
                                MelvaFenApplication.getInstance(), passList);

                    }

                });
    }

    /**
     * Once undo is withdrawn the stored last pass becomes final: it is uploaded as a pass, cleared
     * from the last-pass store and removed from the cached card data, all before the animation
     * starts.
     */
    public void hideUndoView() {
        UserProfileItemBean item = CardsLastPassPreferences.fetch(mContext);
        if (item != null) {
            sendHttp(null, item);
            CardsLastPassPreferences.clear(mContext);
            CardsDataPreferences.removeCard(mContext, item);
        }
        isUndoShow = false;

        // Shrinks to zero over 500 ms; the end listener then snaps the button back off-screen at
        // full scale and half alpha, ready for the next showUndoView.
        ViewCompat.animate(mUndoView).scaleY(0.0f).scaleX(0.0f)
                .setDuration(500).setInterpolator(new AnticipateOvershootInterpolator()).setListener(new ViewPropertyAnimatorListener() {

            @Override
            public void onAnimationEnd(View view) {
                mUndoView.clearAnimation();
                mUndoView
                        .setTranslationX(-undo_animX);

                mUndoView.setScaleX(1.0f);
                mUndoView.setScaleY(1.0f);
                mUndoView.setAlpha(0.5f);
                // Runs after that reset, so the subclass sees the button already back in its
                // hidden position.
                onHideUndoView();

            }

            @Override
            public void onAnimationCancel(View view) {

            }

            @Override
            public void onAnimationStart(View view) {

            }

        }).start();
    }

    protected abstract void onHideUndoView();
}
