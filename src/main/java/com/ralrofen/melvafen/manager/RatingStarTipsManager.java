package com.ralrofen.melvafen.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ralrofen.melvafen.bean.RatingStarMatchBean;
import com.ralrofen.melvafen.bean.RatingStarTipsBean;
import com.ralrofen.melvafen.dialog.RatingStarDialog;
import com.ralrofen.melvafen.dialog.RatingStarMatchDialog;
import com.ralrofen.melvafen.sharedpreferences.RatingStarPreferences;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;

/**
 * When to ask for a store rating. The moments tab asks (RatingStarDialog) once a day after the
 * user got enough likes and comments or opened a gift; the cards ask (RatingStarMatchDialog)
 * after a round, until the user rated or said no, at most once a day. Nothing is asked again
 * once five stars were given or the user closed the rating for good.
 */
public class RatingStarTipsManager {

    /** Likes and comments on the user's moments that make the moments tab ask. */
    static final int MOMENTS_COUNT_TO_ASK = 3;

    public interface RatingStarTipsListener {
        void ratedStars(int stars);

        void rating5Star();

        void rating5StarOver();

        void ratingLessStarOver();

        void cancel();
    }

    public interface RatingStarMatchListener {
        void rating5Star();

        void remindMeLater();

        void noThanks();
    }

    /** On the main screen's start: a new app version is noted once. */
    public static void init() {
        RatingStarTipsBean bean = RatingStarPreferences.fetch();
        String version = Utils.getVersionName();
        if (!version.equals(bean.getCurrentVersion())) {
            bean.setNewVersion(bean.getCurrentVersion() != null);
            bean.setCurrentVersion(version);
            RatingStarPreferences.save(bean);
        }
    }

    /** The user gave five stars, from either prompt. */
    public static boolean isRating5Star() {
        return RatingStarPreferences.isNormalRatingStar() || RatingStarPreferences.isMatchRatingStar();
    }

    public static void openGift() {
        RatingStarTipsBean bean = RatingStarPreferences.fetch();
        bean.setOpenGift(true);
        RatingStarPreferences.save(bean);
    }

    public static void increaseMomentsCommentAndFavCount(int count) {
        RatingStarTipsBean bean = RatingStarPreferences.fetch();
        bean.setMomentsCommentAndFavCount(bean.getMomentsCommentAndFavCount() + count);
        RatingStarPreferences.save(bean);
    }

    private static String today() {
        return TimeUtils.getTime("yyyy-MM-dd", System.currentTimeMillis());
    }

    /** Whether the moments tab asks now. */
    static boolean shouldShowTips(RatingStarTipsBean bean) {
        if (isRating5Star() || bean.isRating5Star() || bean.isRating5StarOver() || bean.isRatingLessOver()) {
            return false;
        }
        if (today().equals(bean.getLastShowDay())) {
            return false;
        }
        return bean.isOpenGift() || bean.getMomentsCommentAndFavCount() >= MOMENTS_COUNT_TO_ASK;
    }

    /** Asks for a rating on the moments tab when it is time. */
    public static void showTips(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final RatingStarTipsBean bean = RatingStarPreferences.fetch();
        if (!shouldShowTips(bean)) {
            return;
        }
        bean.setLastShowDay(today());
        bean.setLastShowTime(System.currentTimeMillis());
        bean.setMomentsCommentAndFavCount(0);
        bean.setOpenGift(false);
        RatingStarPreferences.save(bean);
        new RatingStarDialog(activity, new RatingStarTipsListener() {
            @Override
            public void ratedStars(int stars) {
                bean.setRatedStars(stars);
                RatingStarPreferences.save(bean);
            }

            @Override
            public void rating5Star() {
                bean.setRating5Star(true);
                RatingStarPreferences.save(bean);
                RatingStarPreferences.setIsNormalRatingStar();
            }

            @Override
            public void rating5StarOver() {
                bean.setRating5StarOver(true);
                RatingStarPreferences.save(bean);
            }

            @Override
            public void ratingLessStarOver() {
                bean.setRatingLessOver(true);
                RatingStarPreferences.save(bean);
            }

            @Override
            public void cancel() {
                RatingStarPreferences.save(bean);
            }
        }).show();
    }

    /** Whether the cards ask now. */
    static boolean shouldShowMatchTips(RatingStarMatchBean match) {
        if (isRating5Star() || match.isRating5Star() || match.isNoThanks()) {
            return false;
        }
        return match.getLastShowTime() == 0
                || !TimeUtils.getTime("yyyy-MM-dd", match.getLastShowTime()).equals(today());
    }

    /**
     * Asks for a rating after a cards round when it is time; afterClose runs when the prompt
     * closes. Returns whether it asked.
     */
    public static boolean showMatchTips(Context context, final Runnable afterClose) {
        if (context == null) {
            return false;
        }
        final RatingStarMatchBean match = RatingStarPreferences.fetchMatch();
        if (!shouldShowMatchTips(match)) {
            return false;
        }
        match.setLastShowTime(System.currentTimeMillis());
        match.setShowTimes(match.getShowTimes() + 1);
        RatingStarPreferences.saveMatch(match);
        RatingStarMatchDialog dialog = new RatingStarMatchDialog(context, new RatingStarMatchListener() {
            @Override
            public void rating5Star() {
                match.setRating5Star(true);
                RatingStarPreferences.saveMatch(match);
                RatingStarPreferences.setIsMatchRatingStar();
            }

            @Override
            public void remindMeLater() {
            }

            @Override
            public void noThanks() {
                match.setNoThanks(true);
                RatingStarPreferences.saveMatch(match);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (afterClose != null) {
                    afterClose.run();
                }
            }
        });
        dialog.show();
        return true;
    }
}
