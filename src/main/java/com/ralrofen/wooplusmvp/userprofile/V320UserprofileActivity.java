/*
 * Hosts the user profile screen by putting a UserprofileFragment in R.id.content and wiring it to
 * a UserprofilePresenter. The static start helpers put an entry-source code and either a
 * serialized profile bean or a user id into the intent. onCreate reads those values back, from
 * saved state if there is any and otherwise from the intent. onSaveInstanceState writes the same
 * keys, so a recreated activity builds its presenter from the same inputs. Back presses,
 * permission results and activity results go to the fragment, and onDestroy releases the
 * presenter.
 */
package com.ralrofen.wooplusmvp.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;

import melvafen.mason.com.base.util.ActivityUtils;

/**
 * userprofile页面Activity
 */

public class V320UserprofileActivity extends BaseActivity {

    /**
     * Entry-source code passed to the presenter; -1 when the intent lacks it, and 0 when restored
     * state never stored it.
     */
    int from;
    /**
     * When this bean is non-null it drives the presenter; from the intent, userId is read only
     * when no bean arrived.
     */
    UserProfileItemBean userProfileItemBean;
    String userId;

    UserprofileFragment userprofileFragment;
    UserProfileContract.Presenter mPresenter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, V320UserprofileActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The start helpers share the extra keys that onCreate and onSaveInstanceState read, so a key
     * renamed here must be renamed there too.
     */
    public static void start(Activity activity, int from) {
        Intent intent = new Intent(activity, V320UserprofileActivity.class);
        intent.putExtra("intent_open_userprofile_from", from);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int from, UserProfileItemBean userProfileItemBean) {
        Intent intent = new Intent(activity, V320UserprofileActivity.class);
        intent.putExtra("intent_open_userprofile_from", from);
        intent.putExtra("user_profile", userProfileItemBean);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int from, String userId) {
        Intent intent = new Intent(activity, V320UserprofileActivity.class);
        intent.putExtra("intent_open_userprofile_from", from);
        intent.putExtra("intent_user_id", userId);
        activity.startActivity(intent);
    }

    /**
     * Same extras as the id-based start, but the caller gets the result in onActivityResult under
     * requestCode.
     */
    public static void startForResult(Activity activity, int from, String id, int requestCode){
        Intent intent = new Intent(activity, V320UserprofileActivity.class);
        intent.putExtra("intent_open_userprofile_from", from);
        intent.putExtra("intent_user_id", id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // A chained dialog fragment takes the back press first: its previous dialog is shown again
        // and the activity stays.
        if (currenDialogFragment != null
                && currenDialogFragment.getLastFragmentDialog() != null) {
            showDialogFragment(currenDialogFragment.getLastFragmentDialog());
            return;
        }

        // With a dialog showing, the dismiss listener is told first (with a null dialog), then
        // dialogViewChange(false) runs, so back closes the dialog, not the screen.
        if (showDialog) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
            dialogViewChange(this, false, 500);
        } else {
            // super.onBackPressed is never called, so the screen closes only when the fragment's
            // checkFinish returns true.
            if (userprofileFragment != null && userprofileFragment.checkFinish()){
                userprofileFragment.activityFinish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent("F1046");
        setContentView(R.layout.activity_mvpbase);

        // Saved state takes precedence over the intent.
        if(savedInstanceState != null){
            from = savedInstanceState.getInt("intent_open_userprofile_from");
            // The instanceof guard keeps a wrongly typed saved value from throwing a
            // ClassCastException; it is logged and the bean stays null, so userId is used instead.
            if(savedInstanceState.getSerializable("user_profile") instanceof UserProfileItemBean)
                userProfileItemBean = (UserProfileItemBean) savedInstanceState.getSerializable("user_profile");
            else if(savedInstanceState.getSerializable("user_profile") != null){
                FlurryAgent.logException(new IllegalAccessException("V320UserprofileActivity savedInstanceState no userProfileItemBean"));
            }
            // Unlike the intent path, userId is restored even when a bean was also restored.
            userId = savedInstanceState.getString("intent_user_id");

        }else {
            Intent intent = getIntent();
            // Returning right after finish leaves mPresenter null, which onDestroy checks for.
            if(intent == null){
                finish();
                FlurryAgent.logException(new IllegalAccessException("V320UserprofileActivity getIntent and savedInstanceState is null"));
                return;
            }

            from = intent.getIntExtra("intent_open_userprofile_from", -1);
            userProfileItemBean = (UserProfileItemBean) intent.getSerializableExtra("user_profile");
            if(userProfileItemBean == null){
                userId = intent.getStringExtra("intent_user_id");
            }

        }

        // After recreation the fragment manager has already restored the fragment, so looking it
        // up first avoids adding a second instance.
        userprofileFragment = (UserprofileFragment) getSupportFragmentManager().findFragmentById(R.id.content);

        if (userprofileFragment == null) {
            userprofileFragment = UserprofileFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), userprofileFragment, R.id.content);
        }

        // The id used for the timing check comes from the same source the presenter was built
        // from: the bean's user_id or userId.
        String userCharId;
        if(userProfileItemBean == null) {
            mPresenter = new UserprofilePresenter(from, userId, userprofileFragment);
            userCharId = userId;
        }else {
            mPresenter = new UserprofilePresenter(from, userProfileItemBean, userprofileFragment);
            userCharId = (userProfileItemBean).getUser_id();
        }

        // Reads a stored timestamp under "<id>_intoTime"; if it is non-zero and less than 1000 ms
        // have passed, an event is logged. Example: stored 10000, now 10600, gives 600 < 1000, so
        // it is logged.
        if (!TextUtils.isEmpty(userCharId)) {
            String intoTime = "_intoTime";
            String key = userCharId + intoTime;
            Long into = PreferenceUtils.getPrefLong(this, key, 0L);
            if (into != 0){
                Long in = System.currentTimeMillis() - into;
                if (in < 1000){
                    FlurryAgent.logEvent("TapCard_InAndOut");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is null when onCreate returned early on a missing intent.
        if(mPresenter != null){
            mPresenter.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then it goes to the fragment.
        if(userprofileFragment != null)
            userprofileFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(userprofileFragment != null)
            userprofileFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // slide the content in from the bottom on lollipop and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(userprofileFragment != null) {
                // The slide-in enter transition targets only the fragment's content view. The
                // fragment's other views are hidden while it runs and shown at the end.
                Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.slide_from_bottom);
                transition.addTarget(userprofileFragment.getContentView());
                getWindow().setEnterTransition(transition);

                transition.addListener(new Transition.TransitionListener() {
                    // Once a pause is seen, this flag stays true for this listener, so the other
                    // views stay GONE when the transition ends.
                    boolean isPause = false;

                    @Override
                    public void onTransitionStart(Transition transition) {
                        for (View v : userprofileFragment.getOtherView()) {
                            if (v != null)
                                v.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        if (isPause) {
                            for (View v : userprofileFragment.getOtherView()) {
                                if (v != null)
                                    v.setVisibility(View.GONE);
                            }
                        } else {
                            for (View v : userprofileFragment.getOtherView()) {
                                if (v != null) {
                                    v.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                        isPause = true;
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A from of 0 is not stored, but getInt on restore also returns 0 for a missing key, so
        // the value comes back the same.
        if(from != 0)
            outState.putInt("intent_open_userprofile_from", from);
        if(userProfileItemBean != null)
            outState.putSerializable("user_profile", userProfileItemBean);
        if(userId != null)
            outState.putString("intent_user_id", userId);

        // The keys are written before super so they are in the bundle the system keeps.
        super.onSaveInstanceState(outState);
    }
}
