/*
 * Hosts two swappable content views, a card view and a search list, inside one frame layout, and
 * drives the location prompts the card view depends on. The state field records which view is
 * current. switchView adds the incoming view, cross-fades, and detaches the outgoing one when its
 * fade-out ends, while resume, onActivityResult and showPre forward to whichever view applies.
 * Location handling passes control among checkLocationPermission, checkOpenGps and
 * CardsFragmentPermissionsDispatcher, showing a banner or a blurred prompt when no provider is on.
 * VIP and upgrade listeners are registered in onActivityCreated and removed in onDestroy.
 */
package com.ralrofen.melvafen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.cards.CardsView;
import com.ralrofen.melvafen.cards.SearchListView;
import com.ralrofen.melvafen.databinding.FragmentCardsBinding;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.UpgradeAppManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.MyPreferencesPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.cards.CardsLocationFragment;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;

import io.rong.imkit.utilities.PermissionCheckUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The annotated location methods below are the ones CardsFragmentPermissionsDispatcher calls back
 * into. The class also receives VIP changes and upgrade results through the two listener
 * interfaces it implements.
 */
@RuntimePermissions
public class CardsFragment extends Fragment implements VIPManager.UserVIPChangeInterface, UpgradeAppManager.UpgradeListener {
    /**
     * Created the first time the card state is shown and then kept; it may be detached from
     * mRootView while the search list is showing.
     */
    private CardsView mCardsView;
    /**
     * Stays null until the search list is first shown, which is why every use of it is
     * null-checked.
     */
    private SearchListView mSearchListView;
    /**
     * The frame with id root that both content views are added to and removed from during a
     * switch.
     */
    private FrameLayout mRootView;


    /**
     * Values for state. switchView sets state before animating, and the fade-out listeners compare
     * against it to ignore a switch that has since been replaced.
     */
    private final int state_cards = 1;
    private final int state_searchlist = 2;
    private int state = state_cards;
    /**
     * Taken from the binding in onCreateView and looked up again by id in onActivityCreated;
     * showUndoPrompt reads its menu children.
     */
    Toolbar toolbar;

    /**
     * Inline banner that checkOpenGps shows when DBCommonDao.checkGpsCardIsOn() is true;
     * gpsChangeOpen hides it again.
     */
    private RelativeLayout card_location_rl;

    /**
     * The toolbar_card menu is inflated here so that its items exist when showUndoPrompt looks for
     * them. The view model comes from V2MainActivity.obtainViewModel for the host activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentCardsBinding binding = FragmentCardsBinding.inflate(inflater, container, false);
        binding.setViewmodel(V2MainActivity.obtainViewModel(getActivity()));
        binding.toolbar.inflateMenu(R.menu.toolbar_card);
        toolbar = binding.toolbar;
        return binding.getRoot();
    }

    /**
     * Returns the search list's answer whenever that view has been created, even while the cards
     * are showing; with no search list it returns false.
     */
    public boolean onBackPressed() {
        if (mSearchListView != null) {
            return mSearchListView.onBackPressed();
        }
        return false;
    }

    /**
     * 如果没有开启App的GPS也弹出窗口
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void checkAppGpsOpen() {
        // Called by the dispatcher once fine-location permission is held; it goes straight back
        // into the provider check.
        checkLocationPermission();
    }

    /**
     * The dispatcher acts only on request code 0, so results for any other code,
     * Permission_request_code included, end after the super call.
     */
    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CardsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Separate from the dispatcher's code 0 and the settings code CardsView.gps. onActivityResult
     * re-enters the permission check for it.
     */
    public static final int Permission_request_code = 200;

    /**
     * Builds a tap-target prompt about undo and points it at the toolbar's undo button.
     */
    public void showUndoPrompt() {
        MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(getActivity())
                .setPrimaryText(R.string.undo_tip_title)
                .setSecondaryText(R.string.undo_tip)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                .setBackgroundColour(getResources().getColor(R.color.deep_purple_A200))
                .setIcon(R.drawable.fragment_cards_toolbar_menu_rewind);

        // Assumes child 1 of the toolbar is its ActionMenuView and that the undo item is the last
        // menu child. If child 1 is anything else, the prompt is still shown but with no target
        // set.
        View view = toolbar.getChildAt(1);
        if (view instanceof ActionMenuView) {
            ActionMenuView menuView = (ActionMenuView) view;
            int undoIndex = menuView.getChildCount() - 1;
            builder.setTarget(menuView.getChildAt(undoIndex));
        }
        builder.show();
    }

    /**
     * Public entry that takes a permission result. It calls super, ignores the contents of both
     * arrays, and re-enters the provider check only when checkGpsCardIsOn() is false.
     */
    public void onActivityRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (!DBCommonDao.checkGpsCardIsOn()) {
            checkLocationPermission();
        }
    }

    /**
     * Runs when the permission has been denied permanently. The request is handed to
     * PermissionCheckUtil with Permission_request_code, and an activity result carrying that code
     * makes onActivityResult run the dispatcher check again.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onNeverAskAgain() {
        PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Permission_request_code);
    }

    /**
     * Runs after a denial that still allows a rationale; while checkGpsCardIsOn() is false it goes
     * back into the provider check.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onLocationDenied() {
        if (!DBCommonDao.checkGpsCardIsOn()) {
            checkLocationPermission();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so becomeVIP and loseVIP reach the card view
        // for as long as the fragment lives.
        VIPManager.addListener(this);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        mRootView = (FrameLayout) getView().findViewById(R.id.root);
        card_location_rl = (RelativeLayout) getView().findViewById(R.id.card_location_rl);
        // The banner's button applies the same provider test as btn1 in the blurred prompt
        // fragment built by checkOpenGps.
        card_location_rl.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Either GPS or network location is enough to proceed to the permission check.
                // With both off, the system location settings screen opens with code CardsView.gps.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    CardsFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(CardsFragment.this);
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, CardsView.gps);
                }


            }
        });
        // Always starts on the card view. No search list exists yet, so no fade-out runs, and the
        // card view's first refresh comes from onResume instead.
        switchView(state_cards);
        // After an upgrade, success() sets the needs-refresh preference and refreshes both views.
        UpgradeAppManager.addUpgradeListener(CardsFragment.this);
    }


    /**
     * Refreshes and resumes only the view that matches state, leaving the other view untouched. It
     * is called from onResume and is public for outside callers.
     */
    public void resume() {
        switch (state) {
            case state_cards:
                if (mCardsView != null) {
                    mCardsView.refresh();
                    mCardsView.onResume();
                }
                break;
            case state_searchlist:
                if (mSearchListView != null) {
                    mSearchListView.refresh();
                    mSearchListView.onResume();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resume();
    }

    /**
     * 去开定位开关
     *
     */
    public void checkOpenGps() {
        // Here LocationCustomManager makes the decision, whereas checkLocationPermission queries
        // the LocationManager providers directly.
        boolean isOpen = LocationCustomManager.checkGpsOpen();
        if (!isOpen) {
            // Passes -1 to the card view's changeState, then picks a prompt. If checkGpsCardIsOn()
            // is true, only the inline banner appears. Otherwise a CardsLocationFragment replaces
            // the content of content_blur and the activity shows it through dialogViewChange.
            mCardsView.changeState(-1);
            //是否弹出提示开启定位的view
            if (DBCommonDao.checkGpsCardIsOn()) {
                card_location_rl.setVisibility(View.VISIBLE);
            } else {
                // Every button path closes the blurred prompt with dialogViewChange(false, 500).
                // btn1 either runs the permission check or opens location settings, exactly like
                // the banner's button. btn2 only returns the card view to the loading state.
                CardsLocationFragment mFragment = new CardsLocationFragment(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点开启
                        if (v.getId() == R.id.btn1) {
                            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                CardsFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(CardsFragment.this);
                                ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 500);
                            } else {
                                //去设置Location开关
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, CardsView.gps);
                                ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 500);
                            }
                        } else if (v.getId() == R.id.btn2) {
                            if (mCardsView != null) {
                                mCardsView.changeState(CardsView.state_cards_loading);
                            }
                            ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 500);
                        }
                    }
                });

                ((BaseActivity) getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, mFragment).commit();
                ((BaseActivity) getActivity()).dialogViewChange(((BaseActivity) getActivity()), true, 500, false, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // However the prompt is dismissed, the card view goes back to
                        // state_cards_loading.
                        if (mCardsView != null) {
                            mCardsView.changeState(CardsView.state_cards_loading);
                        }
                    }
                });
            }
        } else {
            // With location reported on, the provider test runs instead; if either provider is on,
            // it ends in gpsChangeOpen.
            checkLocationPermission();
        }
    }

    /**
     * Hides the location banner if shown and puts the cards view back to state_cards_loading. It
     * also needs mCardsView to exist.
     */
    private void gpsChangeOpen() {
        if (card_location_rl.getVisibility() == View.VISIBLE) {
            card_location_rl.setVisibility(View.GONE);
        }
        mCardsView.changeState(CardsView.state_cards_loading);
    }

    /**
     * Despite the method's name, this tests providers rather than the permission. With both GPS
     * and network off it goes to checkOpenGps for a prompt; with either on it hides the banner and
     * reloads the cards. checkOpenGps calls back here when LocationCustomManager reports location
     * on, so the two methods hand control to each other.
     */
    private void checkLocationPermission() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            checkOpenGps();
        } else {
            gpsChangeOpen();
        }
    }

    /**
     * Only fires EventCode.Start_Search through AndroidEventManager; it switches no view by
     * itself.
     */
    public void switchToPicks() {
        AndroidEventManager.getInstance().runEvent(EventCode.Start_Search);
    }

    /**
     * Both animations last 300 ms and keep their end alpha because of setFillAfter. A faded-out
     * view therefore stays invisible until it is removed or animated again.
     */
    private void switchView(int state) {
        AlphaAnimation fadeout = new AlphaAnimation(1, 0);
        fadeout.setDuration(300);
        fadeout.setFillAfter(true);

        AlphaAnimation fadein = new AlphaAnimation(0, 1);
        fadein.setDuration(300);
        fadein.setFillAfter(true);
        // Set before any animation starts, so listeners left over from an earlier, interrupted
        // switch see the new state and return.
        this.state = state;
        switch (state) {
            case state_cards:
                // Reuses the kept view and re-adds it only if an earlier completed fade-out had
                // removed it from mRootView.
                if (mCardsView == null) {
                    mCardsView = new CardsView(getActivity(), this);
                }

                if (mCardsView.getParent() == null) {
                    mRootView.addView(mCardsView);
                }
                mCardsView.setVisibility(View.VISIBLE);
                mCardsView.clearAnimation();
                mCardsView.startAnimation(fadein);
                if (mSearchListView != null) {
                    mSearchListView.clearAnimation();
                    mSearchListView.startAnimation(fadeout);
                }
                // When the fade-out finishes, this branch detaches the search list and refreshes
                // the cards but does not call mCardsView.onResume, unlike the search-list branch.
                fadeout.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The outgoing view is detached only after its fade-out has finished, then
                        // the incoming view is refreshed. A later switch that clears this fade-out
                        // also ends it, and then the view stays.
                        if (CardsFragment.this.state != state_cards) {
                            return;
                        }
                        mRootView.removeView(mSearchListView);
                        mCardsView.refresh();
                    }
                });
                break;
            case state_searchlist:
                // Mirrors the card branch: the view is created lazily, re-added only when
                // detached, faded in, and the other view is faded out.
                if (mSearchListView == null) {
                    mSearchListView = new SearchListView(getActivity(), this);
                }

                if (mSearchListView.getParent() == null) {
                    mRootView.addView(mSearchListView);
                }
                mSearchListView.setVisibility(View.VISIBLE);
                mSearchListView.clearAnimation();
                mSearchListView.startAnimation(fadein);
                if (mCardsView != null) {
                    mCardsView.clearAnimation();
                    mCardsView.startAnimation(fadeout);
                }
                fadeout.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the card view's fade-out ends and state is still state_searchlist,
                        // the card view is detached and the search list is both refreshed and
                        // resumed.
                        if (CardsFragment.this.state != state_searchlist) {
                            return;
                        }
                        mRootView.removeView(mCardsView);
                        mSearchListView.refresh();
                        mSearchListView.onResume();
                    }
                });
                break;
        }
    }

    public void switchViewToCardsWithAnimation() {
        switchView(state_cards);
    }

    public void switchViewToSearchListWithAnimation() {
        switchView(state_searchlist);
    }

    /**
     * Starts a timed analytics event for the card feature, which onStop ends under the same name,
     * so each visible period is measured.
     */
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent("Duration_Feature_PlayCard", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Duration_Feature_PlayCard");
    }

    /**
     * Unregisters both listeners added in onActivityCreated and tells each view that was created
     * that it is being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VIPManager.removeListener(this);
        if (mCardsView != null) {
            mCardsView.onDestory();
        }
        if (mSearchListView != null) {
            mSearchListView.onDestory();
        }
        UpgradeAppManager.removeUpgradeListener(CardsFragment.this);
    }


    /**
     * Forwards to the search list only, so it does nothing until that view has been created.
     */
    public void showPre() {
        if (mSearchListView != null) {
            mSearchListView.showPre();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CardsView.gps is the location-settings screen opened from both location prompts.
        // Returning from it, whatever the result, re-runs the permission check, and then the result
        // falls through to the current view below.
        if (requestCode == CardsView.gps) {
            CardsFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(this);
        } else if (requestCode == Permission_request_code) {
            CardsFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(this);
        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (mCardsView != null) {
                mCardsView.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }

        // Results reach only the current view. For example, with state 1, code 5 resets the
        // cards-need-refresh preference and then goes to mCardsView.
        switch (state) {
            case state_cards:
                if (mCardsView != null) {
                    MyPreferencesPreferences.resetCardsNeedRefresh();
                    mCardsView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case state_searchlist:
                if (mSearchListView != null) {
                    mSearchListView.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * VIP changes reach the card view only; the search list is not told about them.
     */
    @Override
    public void becomeVIP() {
        if (mCardsView != null) {
            mCardsView.becomeVIP();
        }
    }

    @Override
    public void loseVIP() {
        if (mCardsView != null) {
            mCardsView.loseVIP();
        }
    }


    /**
     * On upgrade success, the needs-refresh preference is set and every view created so far is
     * refreshed, whichever state is current.
     */
    @Override
    public void success() {
        if (mCardsView != null) {
            MyPreferencesPreferences.setNeedRefresh();
            mCardsView.refresh();
        }
        if (mSearchListView != null) {
            MyPreferencesPreferences.setNeedRefresh();
            mSearchListView.refresh();
        }
    }

}
