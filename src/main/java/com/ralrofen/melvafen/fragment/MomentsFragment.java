/*
 * Shows the moments feed: the list is first restored from a cache in MomentsPreferences, then
 * fetched from the server with an optional gender filter and extended page by page as the user
 * scrolls. Items live in mListBean, which DynamicAdapter shares, while historyMomentsBean holds
 * the last first-page response that is written back to the cache. Replies are typed in a bottom
 * bar that appears when a global-layout check sees the root view shrink. Photos taken or picked go
 * through SelectPhotoManager to MomentsSubmitActivity, and the posted moment comes back through
 * onActivityResult. onAttach must run before any layout pass because the host activity becomes the
 * keyboard listener.
 */
package com.ralrofen.melvafen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import banner.Banner;
import banner.listener.OnBannerListener;
import banner.loader.ImageLoaderInterface;

import com.alibaba.fastjson.JSONObject;
import com.github.clans.fab.FloatingActionMenu;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.UserStatus;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.MomentsNewCommentsActivity;
import com.ralrofen.melvafen.activity.MomentsSubmitActivity;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.adapter.DynamicAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MomentBean;
import com.ralrofen.melvafen.bean.MomentsBean;
import com.ralrofen.melvafen.bean.MomentsItemAuthorBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemReplysBean;
import com.ralrofen.melvafen.bean.MomentsNoticeBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.ClickListView;
import com.ralrofen.melvafen.customview.RedMiniPoint;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.databinding.FragmentMomentsBinding;
import com.ralrofen.melvafen.helper.CampaignHelper;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.LogManager;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.manager.UpgradeAppManager;
import com.ralrofen.melvafen.manager.UserAlertManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.melvafen.sharedpreferences.MomentsCountDownPreferences;
import com.ralrofen.melvafen.sharedpreferences.MomentsPreferences;
import com.ralrofen.melvafen.sharedpreferences.MomentsSendLimitPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvvm.main.MainViewModel;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.ralrofen.wooplusmvvm.view.SwipeRefreshView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

@RuntimePermissions
public class MomentsFragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener, UpgradeAppManager.UpgradeListener,
        VIPManager.UserVIPChangeInterface {
    /**
     * Campaign banner used as the list header; null while no campaign bitmaps are stored, and
     * rebuilt by addCampaign and removeCampaign.
     */
    View headView;
    private int length;
    private TextView exploreTextView;
    private TextView allNearbyTextView;

    /**
     * Set in onCreateView; callbacks that can arrive outside the view's lifetime check it for null
     * first.
     */
    FragmentMomentsBinding mFragmentMomentsBinding;
    MainViewModel mainViewModel;
    /**
     * Taken from the "more" flag of the latest response (1 means more pages exist); when false,
     * load-more only stops the spinner.
     */
    boolean canLoadMore = true;
    /**
     * The same list instance is handed to DynamicAdapter, so every change here must be followed by
     * notifyDataSetChanged. A refresh replaces the contents, loadMore appends, and a posted moment
     * is inserted at index 0.
     */
    private List<MomentsItemBean> mListBean = new ArrayList<>();
    /**
     * Root-view height from the first layout pass taken while the fragment is showing; any later
     * height below it is read as the soft keyboard being open.
     */
    private int mInitHeight = -1;
    private LinearLayout mSendViewGroup;
    /**
     * Page last requested; loadMore pre-increments it, so the first load-more asks for page 2.
     */
    private int page = 1;
    private OnKeyboardShowListener onKeyboardShowListener;
    private EditText mSendTextEditText;
    private Button mSendCommentButton;
    private DynamicAdapter mDynamicAdapter;
    /**
     * Adapter position of the moment being commented on, set by commentListener and read by
     * scrollList and the send button.
     */
    private int commentItemPosition;
    private int commentOffsetY;
    private TextView mConnectingTips;

    /**
     * Filter values: the dialog index (0, 1, 2) maps directly to them, and refreshMoments sends
     * gender 2 for WOMEN and 1 for MEN, with no gender parameter for BOTH.
     */
    private final int BOTH = 0;
    private final int WOMEN = 1;
    private final int MEN = 2;
    private int state = BOTH;
    /**
     * Last server response for the first page, tagged with the filter state. Its moment objects
     * are the same ones placed in mListBean, so reply edits made on those rows are included when
     * saveMoments stores it.
     */
    private MomentsBean historyMomentsBean;
    /**
     * Built lazily on the first tap of the title and kept for the fragment's lifetime.
     */
    private PopupWindow mMomentsMenuPopupWindow;
    private View mTitleRoot;
    private ListView mListView;
    private RequestView mRequestView;
    private LinearLayout mNoMomentsViewGroup;
    private RedMiniPoint mUnReadNumText;
    private View mGoTopView;
    /**
     * False while the fragment is hidden, so the keyboard detection ignores layout changes that
     * belong to other screens.
     */
    boolean isShow = true;
    private Runnable mainPhotoChangeListener;
    private RedRemindManager.RedRemindManagerListener momentsRedRemindListener;
    /**
     * Campaign id to banner image; getCampaignBitmap and the banner click handler both iterate
     * this map, so banner position n maps to the nth key.
     */
    private HashMap<String, Bitmap> mCampaignIdToBitmap = new HashMap<String, Bitmap>();
    /**
     * Static so an unread count can be stored through setUnReadMoments before the view exists;
     * onActivityCreated applies it once and resets it to 0.
     */
    private static int unReadMoments;
    /**
     * While true, the global-layout listener skips keyboard handling entirely.
     */
    public static boolean reportdialogshow;
    /**
     * Capture target for the camera, named from the creation time in milliseconds under the
     * external cache path plus "/melvafen".
     */
    private File file = new File(SystemUtils.getExternalCachePath(MelvaFenApplication
            .getInstance()) + "/melvafen", System.currentTimeMillis() + ".jpg");
    /**
     * Passed as the request code when starting MomentsSubmitActivity, and matched against the
     * result code in onActivityResult.
     */
    public static final int momentsRequestCode = 1000;
    /**
     * Step counter for the popup backdrop fade, shared by showBgTransparent and hideBgTransparent;
     * it counts down from maxCount and is reset to maxCount when it reaches 0.
     */
    private final int maxCount = 21;
    private int count = maxCount;
    private float mLastY = 0;
    private View mMenuNewMomentsBtn;



    /**
     * Any change in VIP status re-runs a full refresh through the pull-to-refresh view, which
     * calls refreshMoments after its delay.
     */
    @Override
    public void becomeVIP() {
        if (mFragmentMomentsBinding != null) {
            mFragmentMomentsBinding.pullToRefreshView.autoRefresh();
        }
    }

    @Override
    public void loseVIP() {
        if (mFragmentMomentsBinding != null) {
            mFragmentMomentsBinding.pullToRefreshView.autoRefresh();
        }
    }

    /**
     * Inflates the data-bound layout and wires the toolbar; the list itself is set up later in
     * onActivityCreated, once getView() is available.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mFragmentMomentsBinding = FragmentMomentsBinding.inflate(inflater, container, false);
        // The view model is obtained from the host activity, so toolbarMenuUnread is shared with
        // the main screen.
        mainViewModel = V2MainActivity.obtainViewModel(getActivity());
        mFragmentMomentsBinding.setViewmodel(mainViewModel);

        // toolbar 的处理
        // 为 toolbar 增加menu
        mFragmentMomentsBinding.toolbar.inflateMenu(R.menu.toolbar_moment);
        // The unread flag starts cleared; refreshMomentsUnRead sets it when the notice request or
        // RedRemindManager reports a count.
        mainViewModel.toolbarMenuUnread.set(false);
        mFragmentMomentsBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens only when a V2MainActivity instance is registered; otherwise
                // the tap does nothing.
                if (V2MainActivity.getInsance() != null) {
                    V2MainActivity.getInsance().v2mainBinding.drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        mFragmentMomentsBinding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both notification menu ids open the new-comments screen; one event is recorded
                // for either, plus a second event that tells the unread variant apart from the
                // plain one.
                if (item.getItemId() == R.id.notification || item.getItemId() == R.id.notification_unread) {
                    FlurryAgent.logEvent("F1036");
                    if (item.getItemId() != R.id.notification) {
                        FlurryAgent.logEvent("F1037");
                    }else {
                        FlurryAgent.logEvent("F1038");
                    }
                    Intent u = new Intent(getActivity(), MomentsNewCommentsActivity.class);
                    startActivity(u);
                    // Notifying listeners with 0 reaches refreshMomentsUnRead through the listener
                    // registered in initMenu, which clears the toolbar's unread flag.
                    RedRemindManager.notifyMomentsListener(0);
                }else if(item.getItemId() == R.id.filter){
                    String[] mMomentsFilters=getResources().getStringArray(R.array.moment_filter);
                    // Turns the current filter into the checked row, assuming the array order is
                    // both, women, men; for example, state MEN checks row 2.
                    int select;
                    switch (state) {
                        case WOMEN:
                            select=1;
                            break;
                        case MEN:
                            select=2;
                            break;
                        default:
                            select=0;
                            break;
                    }
                    // Choosing a row dismisses the dialog and calls changeState with refresh
                    // enabled; choosing the row that is already active changes nothing.
                    new AlertDialog.Builder(getContext(), R.style.AlertDialog).setSingleChoiceItems(mMomentsFilters, select, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            switch (whichButton) {
                                case 0:
                                    changeState(false,BOTH);
                                    break;
                                case 1:
                                    changeState(false,WOMEN);
                                    break;
                                case 2:
                                    changeState(false,MEN);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show().getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.secondary_text));
                }
                return true;
            }
        });


        setupFab();
        return mFragmentMomentsBinding.getRoot();
    }

    /**
     * 根据gender改变陈述
     */
    private void changeState(boolean notRefresh,int state) {
        // The title icon is updated even when the state has not changed; loadData relies on this
        // to set the icon for the cached filter without starting a refresh.
        switch (state) {
            case WOMEN:
                mFragmentMomentsBinding.ivMomentTitleGender.setAlpha(1.0f);
                mFragmentMomentsBinding.ivMomentTitleGender.setImageResource(R.drawable.fragment_moment_title_gender_woman);
                break;
            case MEN:
                mFragmentMomentsBinding.ivMomentTitleGender.setAlpha(1.0f);
                mFragmentMomentsBinding.ivMomentTitleGender.setImageResource(R.drawable.fragment_moment_title_gender_man);
                break;
            case BOTH:
                mFragmentMomentsBinding.ivMomentTitleGender.setAlpha(0f);
                break;
        }

        if (this.state == state) {
            return;
        }
        this.state = state;

        // With a refresh, the loading and empty views are hidden and the list scrolls to the top.
        // After 200 ms autoRefresh triggers onRefresh, which waits another 1200 ms and then reads
        // the new state field.
        if (!notRefresh) {
            mFragmentMomentsBinding.pullToRefreshView.setVisibility(View.VISIBLE);
            mRequestView.setVisibility(View.GONE);
            mNoMomentsViewGroup.setVisibility(View.GONE);
            mListView.setSelection(0);
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFragmentMomentsBinding.pullToRefreshView.autoRefresh();
                }
            }, 200);
        }
    }

    /**
     * The menu starts hidden without animation; showMoments and showNoMoments reveal it later with
     * the show animation set here.
     */
    private void setupFab() {
        mFragmentMomentsBinding.fam.hideMenu(false);
        mFragmentMomentsBinding.fam.setClosedOnTouchOutside(true);
        mFragmentMomentsBinding.fam.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
        mFragmentMomentsBinding.fam.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
        mFragmentMomentsBinding.takePhoto.setOnClickListener(this);
        mFragmentMomentsBinding.album.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // OnKeyboardShowListener. The upgrade listener added here is removed in onDestroy.
        onKeyboardShowListener = (OnKeyboardShowListener) activity;
        UpgradeAppManager.addUpgradeListener(this);
    }

    /**
     * Once the user has chosen never to be asked again, the camera permission is requested again
     * through PermissionCheckUtil with request code 100.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onNeverAskAgain() {
        PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    /**
     * Reached through MomentsFragmentPermissionsDispatcher after the camera permission is granted;
     * the picture is saved to file and returns to onActivityResult.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    protected void onClickPhoto() {
        if (!checkSubmitPhoto()) {
            return;
        }
        if (file == null) {
            new File(SystemUtils.getExternalCachePath(MelvaFenApplication
                    .getInstance()) + "/melvafen", System.currentTimeMillis() + ".jpg");
        }
        SelectPhotoManager.createFile(file);
        SelectPhotoManager.takePhoto(MomentsFragment.this, file);
    }

    /**
     * Two gates, checked in order: without a usable main photo the user is sent to upload one, and
     * otherwise MomentsSendLimitPreferences may block posting with a toast. Returns true only when
     * both pass.
     */
    private boolean checkSubmitPhoto() {
        if (!SessionBean.checkMainPhotoIsOK()) {
            startActivity(new Intent(getActivity(), UploadMainPhotoActivity.class));
            return false;
        }else if(MomentsSendLimitPreferences.checkTimes()){
            Utils.showToast(getActivity(),R.string.Moment_post_too_often);
            return false;
        }
        return true;
    }

    /**
     * The order matters: initViews looks up the views, initParams attaches the adapter that
     * initMyPhotoChangeListener and loadData notify, and initMenu registers the unread listener
     * that refreshMomentsUnRead feeds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initParams();
        initMyPhotoChangeListener();
        loadData();
        initMenu();

        if (unReadMoments > 0) {
            refreshMomentsUnRead(unReadMoments);
            unReadMoments = 0;
        }

        VIPManager.addListener(MomentsFragment.this);

    }

    @Override
    public void onResume() {
        super.onResume();
        RatingStarTipsManager.showTips(getActivity());
    }

    /**
     * The popup content is inflated once and captured by every listener below, so all taps act on
     * the same view tree.
     */
    private void initMenu() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_moments_menu, null);


        // The listener is kept in a field so onDestroyView can unregister the same instance.
        RedRemindManager.addMomentsListener(momentsRedRemindListener = new RedRemindManager.RedRemindManagerListener() {
            @Override
            public void notifyCount(int count) {
                refreshMomentsUnRead(count);
            }
        });

        exploreTextView = ((TextView) view.findViewById(R.id.explore));
        allNearbyTextView = (TextView) view.findViewById(R.id.all_nearby);


        // Both filter entries only play the dismiss animation; their runnables are empty.
        exploreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMomentsMenuPopupWindow != null) {
                    dismissPopwindow(view, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });
        allNearbyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMomentsMenuPopupWindow != null) {
                    dismissPopwindow(view, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });

        // Tapping the title toggles the popup. The first tap builds it, and a tap on its
        // full-screen backdrop closes it through the same animated path.
        getView().findViewById(R.id.moments_title_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMomentsMenuPopupWindow == null) {
                    mMomentsMenuPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mMomentsMenuPopupWindow.setAnimationStyle(R.style.CustomPopupAnimation);
                    mMomentsMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ((ImageView) getView().findViewById(R.id.moments_arrow)).setImageResource(R.drawable.moment_menu_arrow);
                        }
                    });
                    mMomentsMenuPopupWindow.setContentView(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissPopwindow(view, null);
                        }
                    });
                }
                if (mMomentsMenuPopupWindow.isShowing()) {
                    dismissPopwindow(view, null);
                } else {
                    // On opening, the item slide-in animation and the backdrop fade start
                    // together, and the arrow flips to point up; the dismiss listener flips it
                    // back.
                    mMomentsMenuPopupWindow.showAsDropDown(mTitleRoot);
                    mMomentsMenuPopupWindow.showAtLocation(mTitleRoot, Gravity.BOTTOM, 0, 0);
                    view.findViewById(R.id.title_items).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.item_show));
                    showBgTransparent(view.findViewById(R.id.title_items_bg));
                    ((ImageView) getView().findViewById(R.id.moments_arrow)).setImageResource(R.drawable.arrow_up);
                }
            }
        });
    }

    /**
     * Any positive count sets the toolbar's unread flag, while zero or a negative value clears it.
     */
    public void refreshMomentsUnRead(int unread) {
        if(unread>0){
            mainViewModel.toolbarMenuUnread.set(true);
        }else{
            mainViewModel.toolbarMenuUnread.set(false);
        }
    }

    /**
     * Darkens the backdrop in steps 5 ms apart. Each step sets black with alpha (maxCount - count)
     * * 8, so 21 calls give 20 visible steps, from alpha 8 up to 160. The chain stops as soon as
     * the popup is no longer showing.
     */
    private void showBgTransparent(final View view) {
        count--;
        if (count <= 0) {
            count = maxCount;
            return;
        }
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mMomentsMenuPopupWindow.isShowing()) {
                    return;
                }
                // Shifting left by 24 puts the value in the alpha byte and leaves RGB at 0; for
                // example, count 10 gives (21 - 10) * 8 = 88, which is 0x58000000.
                view.setBackgroundColor(((maxCount - count) * 8) << 24);
                showBgTransparent(view);
            }
        }, 5);
    }

    /**
     * The reverse of showBgTransparent: alpha count * 8 falls from 160 down to 8. This works
     * because dismissPopwindow keeps the popup showing until its own animation ends.
     */
    private void hideBgTransparent(final View view) {
        count--;
        if (count <= 0) {
            count = maxCount;
            return;
        }
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mMomentsMenuPopupWindow.isShowing()) {
                    return;
                }
                view.setBackgroundColor((count * 8) << 24);
                hideBgTransparent(view);
            }
        }, 5);
    }

    /**
     * The backdrop fade and the slide-out run in parallel. setFillAfter holds the items in their
     * hidden position until onAnimationEnd dismisses the popup, and only then is the optional
     * runnable run.
     */
    private void dismissPopwindow(final View view, final Runnable runnable) {
        hideBgTransparent(view.findViewById(R.id.title_items_bg));

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.item_hide);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMomentsMenuPopupWindow.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.findViewById(R.id.title_items).startAnimation(animation);
    }


    /**
     * Undoes the VIP and unread registrations made while the view was set up; the header and
     * upgrade listeners stay until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VIPManager.removeListener(MomentsFragment.this);
        RedRemindManager.removeMomentsListener(momentsRedRemindListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoManager.removeHeaderListener(mainPhotoChangeListener);
        UpgradeAppManager.removeUpgradeListener(this);
    }

    /**
     * Redraws the list whenever UserInfoManager reports a header change; mDynamicAdapter is
     * already set because initParams runs first.
     */
    private void initMyPhotoChangeListener() {
        mainPhotoChangeListener = new Runnable() {
            @Override
            public void run() {
                mDynamicAdapter.notifyDataSetChanged();
            }
        };
        UserInfoManager.addHeaderListener(mainPhotoChangeListener);
    }

    private void initViews() {
        mTitleRoot = getView().findViewById(R.id.title_root);

        mConnectingTips = (TextView) getView().findViewById(R.id.connecting_tips);
        mRequestView = (RequestView) getView().findViewById(R.id.request);
        // The request view is invalidated straight away and made visible with its loading state at
        // the end of initViews, until loadData chooses what to show.
        mRequestView.postInvalidate();

        mListView = (ListView) getView().findViewById(R.id.listview);

        mSendViewGroup = (LinearLayout) getView().findViewById(R.id.send_viewgroup);
        mSendTextEditText = (EditText) getView().findViewById(R.id.send_text_edittext);
        mNoMomentsViewGroup = (LinearLayout) getView().findViewById(R.id.no_moments_viewgroup);
        mSendCommentButton = (Button) getView().findViewById(R.id.send_comment_button);
        mGoTopView = getView().findViewById(R.id.go_top_view);
        mMenuNewMomentsBtn = getView().findViewById(R.id.moments_menu_btn);
        mUnReadNumText = (RedMiniPoint) getView().findViewById(R.id.unread_num);


        // The send button uses the secondary text colour while the input is empty and switches to
        // another colour as soon as it holds text.
        mSendTextEditText.addTextChangedListener(new TextWatcher() {


            @SuppressLint("ResourceType")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mSendCommentButton.setTextColor(getResources().getColor(R.color.secondary_text));
                } else {
                    mSendCommentButton.setTextColor(getResources().getColor(
                            R.drawable.send_text_color));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mGoTopView.setOnClickListener(this);
        mSendCommentButton.setOnClickListener(this);
        mMenuNewMomentsBtn.setOnClickListener(this);
        // The campaign header, if any, is added before initParams sets the adapter.
        headView = creatCampaignView();
        if (headView != null) {
            mListView.addHeaderView(headView);
        }
        mFragmentMomentsBinding.pullToRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        mFragmentMomentsBinding.pullToRefreshView.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.deep_purple_A200));
        mFragmentMomentsBinding.pullToRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more waits 1200 ms before requesting the next page; when no more pages
                // exist it only stops the loading indicator.
                if (canLoadMore) {
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    }, 1200);
                } else {
                    mFragmentMomentsBinding.pullToRefreshView.setLoading(false);
                }
            }
        });


        mFragmentMomentsBinding.pullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull waits 1200 ms, then reloads the first page with the current filter and
                // turns go-top tracking back on in onScroll.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshMoments(state);
                        mIsGoTop = true;
                    }
                }, 1200);
            }
        });
        mFragmentMomentsBinding.pullToRefreshView.setOnScrollListener(MomentsFragment.this);

        final View activityRootView = getView().findViewById(R.id.rl);
        // Runs on every layout pass of the root view. Example: a baseline of 1800 px and a new
        // height of 1100 px mean the keyboard is open, so the host is told, the FAB hides and the
        // send bar appears; returning to 1800 px reverses this.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!isShow || reportdialogshow) {
                    return;
                }
                if (mInitHeight == -1) {
                    mInitHeight = activityRootView.getHeight();
                }

                if (activityRootView.getHeight() < mInitHeight) {
                    onKeyboardShowListener.onKeyboardShow(true);
                    mFragmentMomentsBinding.fam.setVisibility(View.GONE);
                    showSend();
                } else {
                    onKeyboardShowListener.onKeyboardShow(false);
                    mFragmentMomentsBinding.fam.setVisibility(View.VISIBLE);
                    mSendViewGroup.setVisibility(View.GONE);
                }


            }
        });

        ((ClickListView) getView().findViewById(R.id.listview)).setOnCustomClickListener(new ClickListView.onCustomClickListener() {
            @Override
            public void onClick() {
                // Any tap on the list closes the soft keyboard, which in turn hides the send bar
                // through the layout check above.
                ScreenUtils.hideSoftKeyboard(getActivity());
            }
        });
        mFragmentMomentsBinding.fam.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) FlurryAgent.logEvent("F1033");
            }
        });

        mRequestView.setVisibility(View.VISIBLE);
        mRequestView.startLoading();
    }

    /**
     * The adapter gets the shared mListBean, the comment listener that opens the reply bar, and a
     * callback that persists the list after an item changes.
     */
    private void initParams() {
        mDynamicAdapter = new DynamicAdapter(getActivity(), commentListener, new DynamicAdapter.OnDataChange() {
            @Override
            public void saveMoments() {
                MomentsFragment.this.saveMoments();

            }
        }, mListBean);
        mListView.setAdapter(mDynamicAdapter);
    }

    /**
     * Restores the cached list and its filter. changeState then only sets the title icon, because
     * the field already equals the argument. An empty cache shows the loader and requests at once;
     * otherwise the cached list stays up and a refresh starts only when the last sync is older
     * than 3,600,000 ms.
     */
    private void loadData() {
        historyMomentsBean = MomentsPreferences.fetchMomentsBean(getActivity());
        if (historyMomentsBean != null && historyMomentsBean.getMoments() != null) {
            mListBean.addAll(historyMomentsBean.getMoments());
            mDynamicAdapter.notifyDataSetChanged();
            state = historyMomentsBean.getState();
        }
        changeState(false,state);
        if (mListBean.size() == 0) {
            showLoadingAndRequest();
        } else {
            showMoments();
            long last = MomentsCountDownPreferences.fetch(getActivity());
            long current = System.currentTimeMillis();
            // 如果本次时间减上次同步时间大于一个小时，就重新拉取；否则用本地数据
            if (current - last > 1000 * 60 * 60) {
                mFragmentMomentsBinding.pullToRefreshView.autoRefresh();
            }
        }
    }

    /**
     * Used for the first load and as the retry action on the error screen; the FAB stays hidden
     * while loading.
     */
    private void showLoadingAndRequest() {
        mRequestView.setVisibility(View.VISIBLE);
        mNoMomentsViewGroup.setVisibility(View.GONE);
        mFragmentMomentsBinding.fam.hideMenu(false);
        mRequestView.startLoading();
        refreshMoments(state);
    }

    private void showMoments() {
        mFragmentMomentsBinding.pullToRefreshView.setVisibility(View.VISIBLE);
        mRequestView.setVisibility(View.GONE);
        mNoMomentsViewGroup.setVisibility(View.GONE);
        // A hidden FAB is first reset without animation and then shown with its animation 300 ms
        // later; an already visible FAB is left alone.
        if (mFragmentMomentsBinding.fam.isMenuHidden()) {
            mFragmentMomentsBinding.fam.hideMenu(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFragmentMomentsBinding.fam.showMenu(true);
                }
            }, 300);
        }
        // The tip is marked as shown before the prompt is built, so it is attempted at most once.
        if (!InitCommonPreferences.isShowedMomentsBtnTips()) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InitCommonPreferences.setShowedMomentsBtnTips();
                    MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(getActivity())
                            .setPrimaryText(R.string.Moments_tip_title)
                            .setSecondaryText(R.string.Moments_Share_Photos)
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                            .setFocalPadding(R.dimen.dp40)
                            .setFocalColour(getResources().getColor(android.R.color.transparent))
                            .setBackgroundColour(getResources().getColor(R.color.deep_purple_A200));
                    // The prompt is centred on the FAB. x is display width minus half of
                    // fab_size_normal minus 14 dp, and y is visible height minus 1.5 times
                    // btg_fab_action_size plus 10 dp.
                    builder.setTarget(ViewUtils
                                    .getDisplayWidth(getContext())
                                    - getResources().getDimension(R.dimen.fab_size_normal)
                                    / 2 - SystemUtils.dipToPixel(getContext(), 14),
                            ViewUtils.getShowViewHight(getActivity())
                                    - getResources().getDimension(R.dimen.btg_fab_action_size) * 3 / 2 + SystemUtils.dipToPixel(getContext(), 10));
                    builder.show();
                }
            }, 0);
        }
    }

    /**
     * The empty state hides both the list and the loader. The FAB animations are set again before
     * the menu is shown 300 ms later.
     */
    private void showNoMoments() {
        mFragmentMomentsBinding.pullToRefreshView.setVisibility(View.GONE);
        mRequestView.setVisibility(View.GONE);
        mNoMomentsViewGroup.setVisibility(View.VISIBLE);
        mFragmentMomentsBinding.fam.hideMenu(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFragmentMomentsBinding.fam.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                mFragmentMomentsBinding.fam.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
                mFragmentMomentsBinding.fam.showMenu(true);
            }
        }, 300);
    }

    /**
     * Public entry point for refreshing from outside: it jumps to the top, then after 500 ms
     * triggers the same pull-to-refresh path as a manual pull.
     */
    public void pullRefreshMoments() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFragmentMomentsBinding != null)
                    mFragmentMomentsBinding.pullToRefreshView.autoRefresh();
            }
        }, 500);
    }

    /**
     * Loads the first page. The state argument is captured by the callback and written into the
     * response, so the cache remembers which filter produced it.
     */
    public void refreshMoments(final int state) {
        LogManager.startLoadingMoment();
        FlurryAgent.logEvent("Duration_Moment_Loading", true);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean()
                .getSession().getToken());
        params.addQueryStringParameter("source", String.valueOf(0));
        if (state == MEN) {
            params.addQueryStringParameter("gender", String.valueOf(1));
        } else if (state == WOMEN) {
            params.addQueryStringParameter("gender", String.valueOf(2));
        }
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                mFragmentMomentsBinding.pullToRefreshView.setRefreshing(false);
                // A successful first-page load resets paging, so the next loadMore asks for page
                // 2.
                page = 1;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("status", "success");
                FlurryAgent.endTimedEvent("Duration_Moment_Loading", params);

                MomentsBean response = JSONObject.parseObject(data,
                        MomentsBean.class);
                response.setState(state);
                List<MomentsItemBean> temps = response.getMoments();
                historyMomentsBean = response;


                // An empty or missing list switches to the empty state but leaves mListBean
                // unchanged; only a non-empty list replaces the rows.
                if (temps != null && temps.size() != 0) {
                    // 展示动态列表
                    showMoments();

                    if (response.getMore() == 1) {
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    mListBean.clear();
                    mListBean.addAll(temps);
                    mDynamicAdapter.notifyDataSetChanged();
                } else {
                    showNoMoments();
                }

                // After each successful load, the unread notice and the main-photo status are
                // fetched again; the response and the sync time are then written for the next
                // start.
                noticeMoments();

                checkMainPhotoAndMomentsAvaliable();

                //  保存动态列表
                MomentsPreferences.storeMomentsBean(getActivity(), response);
                // 保存同步时间
                MomentsCountDownPreferences.store(getActivity());
                LogManager.endLoadingMoment(true);
            }

            @Override
            public void onError(@NonNull ErrorBean bean) {
                super.onError(bean);
                mFragmentMomentsBinding.pullToRefreshView.setRefreshing(false);
                // The retry screen is used only while the initial loader is still on screen; when
                // a list is already shown, the failure appears only as the two-second tip.
                if (mRequestView.getVisibility() == View.VISIBLE) {
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingAndRequest();
                        }
                    }, bean);
                }
                showNetworkState(bean.getMessage());

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("status", "failure");
                FlurryAgent.endTimedEvent("Duration_Moment_Loading", params);

                LogManager.endLoadingMoment(false);
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    /**
     * Shows the tip and hides it again after 2000 ms.
     */
    private void showNetworkState(String message) {
        mConnectingTips.setText(message);
        mConnectingTips.setVisibility(View.VISIBLE);
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mConnectingTips.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private void showNetworkState(int messageId) {
        mConnectingTips.setText(messageId);
        mConnectingTips.setVisibility(View.VISIBLE);
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mConnectingTips.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Requests the next page with the same token, source and gender rules as refreshMoments.
     * Results are appended to mListBean only, so historyMomentsBean and the cache keep just the
     * first page.
     */
    public void loadMore() {
        FlurryAgent.logEvent("Duration_Moment_LoadMore", true);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean()
                .getSession().getToken());

        // page is advanced before the request is sent, and onError steps it back. A successful
        // refresh sets it back to 1.
        params.addQueryStringParameter("page", ++page + "");
        params.addQueryStringParameter("source", String.valueOf(0));
        if (state == MEN) {
            params.addQueryStringParameter("gender", String.valueOf(1));
        } else if (state == WOMEN) {
            params.addQueryStringParameter("gender", String.valueOf(2));
        }
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment, params, new RequestCustomCallBack<String>(getActivity()) {
            @Override
            public void onSuccess(String data) {
                FlurryAgent.endTimedEvent("Duration_Moment_LoadMore");

                MomentsBean response = JSONObject.parseObject(data,
                        MomentsBean.class);
                List<MomentsItemBean> temps = response.getMoments();

                mFragmentMomentsBinding.pullToRefreshView.setLoading(false);
                // The server's "more" flag decides whether the next load-more gesture will issue a
                // request at all.
                if (response.getMore() == 1) {
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                if (temps != null) {
                    mListBean.addAll(temps);
                    mDynamicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(@NonNull ErrorBean bean) {
                page--;
                mFragmentMomentsBinding.pullToRefreshView.setLoading(false);
                showNetworkState(bean.getMessage());
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The FAB menu is closed on every result, whatever the request.
        mFragmentMomentsBinding.fam.close(false);

        // RESULT_OK covers both camera and album results. SelectPhotoManager decodes the image
        // into file, and a bitmap that passes the minimum-size check opens the submit screen with
        // its path.
        if (Activity.RESULT_OK == resultCode) {
            if (file == null) {
                new File(SystemUtils.getExternalCachePath(MelvaFenApplication
                        .getInstance()) + "/melvafen", System.currentTimeMillis() + ".jpg");
            }
            SelectPhotoManager.tempFile = file;
            SelectPhotoManager.createFile(SelectPhotoManager.tempFile);
            SelectPhotoManager.managerActivityResultWithoutClip(getActivity(), requestCode, resultCode, data,
                    new SelectPhotoManager.SelectPhotoCallBack() {
                        @Override
                        public void callBack(File file, Bitmap bitmap) {
                            if (!BitmapUtil.checkBitmapMinSize(bitmap)) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), MomentsSubmitActivity.class);
                            intent.putExtra("file", file.getAbsolutePath());
                            startActivityForResult(intent, momentsRequestCode);
                        }
                    }, getFile());
        } else if (momentsRequestCode == resultCode) {
            MomentBean response = (MomentBean) data.getSerializableExtra("post_moment");
            if (response != null && response.getMoment() != null) {
                if (mListBean.size() > 0) {
                    response.getMoment().setMomentsNoticeBean(mListBean.get(0).getMomentsNoticeBean());
                    mListBean.get(0).setMomentsNoticeBean(null);
                }
                mListBean.add(0, response.getMoment());
                mDynamicAdapter.notifyDataSetChanged();
                mListView.smoothScrollToPosition(0);
            }
            // showMoments also replaces the empty state, so a first post becomes visible even when
            // the feed had no moments.
            showMoments();
        }
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher turns the permission result into a call to onClickPhoto or
        // onNeverAskAgain.
        MomentsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                FlurryAgent.logEvent("F1034");
                    // The camera path goes through the permission dispatcher, while the album path
                    // below only needs the posting gates in checkSubmitPhoto.
                    MomentsFragmentPermissionsDispatcher.onClickPhotoWithPermissionCheck(this);
                break;
            case R.id.album:
                FlurryAgent.logEvent("F1035");
                if (!checkSubmitPhoto()) {
                    return;
                }
                SelectPhotoManager.choosePhoto(MomentsFragment.this,file);
                break;
            case R.id.go_top_view:
                FlurryAgent.logEvent("F1059");
                // Turning go-top tracking off keeps the button hidden in onScroll until the next
                // pull-to-refresh turns it back on; the list jumps up and refreshes after 300 ms.
                mIsGoTop = false;
                mListView.smoothScrollToPosition(0);
                mListView.setSelection(0);
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mFragmentMomentsBinding != null) {
                            mFragmentMomentsBinding.pullToRefreshView.autoRefresh();
                        }
                    }
                }, 300);
                break;
            // Mirrors the toolbar notification item: one common event, then a second that depends
            // on whether the unread dot is visible, then opening the comments screen and clearing
            // the unread count.
            case R.id.moments_menu_btn:
                FlurryAgent.logEvent("F1036");
                if (mUnReadNumText.getVisibility() == View.VISIBLE) {
                    FlurryAgent.logEvent("F1037");
                } else {
                    FlurryAgent.logEvent("F1038");
                }
                Intent intent = new Intent(getActivity(), MomentsNewCommentsActivity.class);
                startActivity(intent);
                RedRemindManager.notifyMomentsListener(0);
                break;
            case R.id.send_comment_button:
                // The reply is shown at once: the text is trimmed of line breaks and ignored if
                // empty, then the input is cleared, the bar hidden and the keyboard closed before
                // the request is sent.
                String sendText = mSendTextEditText.getText().toString();
                sendText = Utils.cutEnter(sendText);

                if (Utils.isEmpty(sendText)) {
                    return;
                }
                mSendTextEditText.setText("");
                mSendViewGroup.setVisibility(View.GONE);
                ScreenUtils.hideSoftKeyboard(getActivity());

                // commentItemPosition is an adapter position, so it indexes the adapter directly;
                // the header offset is added only when scrolling.
                MomentsItemBean item = (MomentsItemBean) mDynamicAdapter.getItem(commentItemPosition);
                List<MomentsItemReplysBean> replysBeans = item.getReplys();

                if (replysBeans == null) {
                    replysBeans = new ArrayList<MomentsItemReplysBean>();
                }
                final MomentsItemReplysBean itemReplysBean = new MomentsItemReplysBean();
                itemReplysBean.setContent(sendText);
                itemReplysBean.setCreated_at("" + System.currentTimeMillis());
                MomentsItemAuthorBean temp = new MomentsItemAuthorBean();
                temp.setDisplay_name(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
                temp.setGender(SessionBean.getSessionBean().getSession().getUser().getGender() + "");
                temp.setPhoto_url(SessionBean.getSessionBean().getSession().getUser().getPhoto_url());
                temp.setUser_id(SessionBean.getSessionBean().getSession().getUser().getUser_id());
                MomentsItemAuthorBean replyAuthor = null;
                // A reply bean in the input's tag comes from onCommentItemClick and makes this a
                // reply to that author, sent as "ref"; with no tag the reply goes to the moment
                // itself.
                if (mSendTextEditText.getTag() instanceof MomentsItemReplysBean) {
                    MomentsItemReplysBean tag = (MomentsItemReplysBean) mSendTextEditText.getTag();
                    itemReplysBean.setRef(tag.getAuthor());
                    replyAuthor = tag.getAuthor();
                }
                itemReplysBean.setAuthor(temp);

                // The reply is added locally and the count increased before the server answers;
                // the reply id is filled in only when the request succeeds.
                replysBeans.add(itemReplysBean);
                item.setReplys_count(item.getReplys_count() + 1);
                item.setReplys(replysBeans);
                mDynamicAdapter.notifyDataSetChanged();

                RequestParams params = new RequestParams();
                params.addBodyParameter("token", SessionBean.getSessionBean()
                        .getSession().getToken());
                params.addBodyParameter("mid", item.getMid());
                params.addBodyParameter("official", item.getOfficial() + "");
                if (replyAuthor != null) {
                    params.addBodyParameter("ref", replyAuthor.getUser_id());
                }
                params.addBodyParameter("content", sendText);

                HttpFactroy.HttpRequestFactroy(HttpConstant.moment_reply, params, new RequestCustomCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(data);
                            String id = (String) object.get("id");
                            itemReplysBean.setRid(id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean autoShowError() {
                        return false;
                    }
                });

                // Saved right away, so the cached reply has no id until onSuccess sets it on the
                // same object.
                saveMoments();
                break;
            default:
                break;
        }
    }

    /**
     * Stores nothing until a response or the cache has supplied historyMomentsBean.
     */
    public void saveMoments() {
        if (historyMomentsBean != null) {
            MomentsPreferences.storeMomentsBean(getActivity(), historyMomentsBean);
        }
    }

    /**
     * Both callbacks open the keyboard, record the target row and its offset, and scroll that row
     * into view above the reply bar.
     */
    private DynamicAdapter.OnCommentClickListener commentListener = new DynamicAdapter.OnCommentClickListener() {
        @Override
        public void onCommentClick(int position, int offsetY) {

            ScreenUtils.showSoftKeyboard(getActivity());
            commentItemPosition = position;
            commentOffsetY = offsetY;
            scrollList();
            // A comment on the moment itself clears any previous reply target, hint and text.
            mSendTextEditText.setText("");
            mSendTextEditText.setHint("");
            mSendTextEditText.setTag(null);
        }

        @Override
        public void onCommentItemClick(int position, int offsetY, final MomentsItemReplysBean itemAuthorBean) {
            ScreenUtils.showSoftKeyboard(getActivity());
            mSendTextEditText.setText("");
            // A reply to a reply whose author has no user id falls back to a plain comment;
            // otherwise the reply is tagged for the send button and the hint shows "@" and the
            // author's display name.
            if (itemAuthorBean == null
                    || Utils.isEmpty(itemAuthorBean.getAuthor().getUser_id())) {
                mSendTextEditText.setTag(null);
                mSendTextEditText.setHint("");
            } else {
                mSendTextEditText.setTag(itemAuthorBean);
                mSendTextEditText.setHint("@" + itemAuthorBean.getAuthor().getDisplay_name());
            }
            commentItemPosition = position;
            commentOffsetY = offsetY;
            // The height of one comment row is added so the tapped reply, not just the row's top,
            // ends above the bar.
            commentOffsetY += getResources().getDimension(R.dimen.commentLy_height);
            scrollList();
        }
    };

    /**
     * The 300 ms delay lets the list shrink for the keyboard first. The row's top is then placed
     * at list height minus offset; for example, height 1000 and offset 300 put it at 700 px. The
     * header count is added because list positions include header views.
     */
    private void scrollList() {
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int listH = mListView.getHeight();
                mListView.setSelectionFromTop(commentItemPosition + mListView.getHeaderViewsCount(), listH - commentOffsetY);

            }
        }, 300);


    }

    /**
     * After 100 ms the bar is shown and focused, and its text is set to itself so the cursor can
     * be moved to the end.
     */
    private void showSend() {
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSendViewGroup.setVisibility(View.VISIBLE);
                mSendTextEditText.setFocusable(true);
                mSendTextEditText.requestFocus();
                mSendTextEditText.setText(mSendTextEditText.getText());
                Editable ea = mSendTextEditText.getText();
                mSendTextEditText.setSelection(ea.length());
            }
        }, 100);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private int mPreviousVisibleItem;
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsGoTop = true;
    private int lastTop = 0;

    /**
     * Decides whether to show the go-top button. With the first row unchanged, the comparison
     * against location always meets 0 and nothing changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mListView.getChildCount() <= 0) {
            return;
        }
        mPreviousVisibleItem = firstVisibleItem;

        if (!mIsGoTop) {
            mGoTopView.setVisibility(View.GONE);
            return;
        }

        // never filled, so both entries stay 0
        int[] location = new int[2];
        // When the first visible row changes, a larger index (scrolling down) hides the button and
        // a smaller one shows it; for example, going from 5 to 4 shows it. At row 0 it is always
        // hidden.
        if (firstVisibleItem > 0) {
            if (firstVisibleItem == mListViewFirstItem) {
                if (mScreenY > location[1]) {
                    mGoTopView.setVisibility(View.GONE);
                } else if (mScreenY < location[1]) {
                    FlurryAgent.logEvent("F1059");
                    mGoTopView.setVisibility(View.VISIBLE);
                }
                mScreenY = location[1];
            } else {
                if (firstVisibleItem > mListViewFirstItem) {
                    mGoTopView.setVisibility(View.GONE);
                } else {
                    FlurryAgent.logEvent("F1058");
                    mGoTopView.setVisibility(View.VISIBLE);
                }
                mListViewFirstItem = firstVisibleItem;
                mScreenY = location[1];
            }

        } else {
            mGoTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the title bar from its current offset back to 0 over 100 ms.
     */
    private void showMomentsTitle() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleRoot, "translationY",
                new float[]{ViewHelper.getTranslationY(mTitleRoot), 0});
        animator.setDuration(100);
        animator.start();
        animator.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.interpolator.linear));

    }

    /**
     * Slides the title bar up by its own height over 100 ms, moving it off the top edge.
     */
    private void hideMomentsTitle() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleRoot, "translationY",
                new float[]{ViewHelper.getTranslationY(mTitleRoot), -mTitleRoot.getHeight()});
        animator.setDuration(100);
        animator.start();
        animator.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.interpolator.linear));
    }

    /**
     * When the fragment becomes visible again it refetches the notice and the main-photo status.
     * isShow also gates the keyboard detection in the layout listener.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            noticeMoments();
            checkMainPhotoAndMomentsAvaliable();
        }
        isShow = !hidden;
    }

    /**
     * 使用接口请求 Moment Notice
     */
    public static void noticeMoments() {

        // Without a session no request is made. A count of 0 from the server is not sent on, so it
        // never clears an unread badge by itself.
        if (SessionBean.getSessionBean() == null)
            return;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_moment_notice, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                MomentsNoticeBean momentsNoticeBean = JSONObject.parseObject(data,
                        MomentsNoticeBean.class);
                if (momentsNoticeBean.getNotice().getCount() > 0) {
                    RedRemindManager.notifyMomentsListener(momentsNoticeBean.getNotice().getCount());
                }
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    /**
     * Only stores the count; onActivityCreated applies it when the view is next created and then
     * resets it.
     */
    public static void setUnReadMoments(int count) {
        unReadMoments = count;
    }

    /**
     * Fetches the user's own profile and passes it to checkMainPhoto. UserAlertManager.tipsMoment
     * runs as soon as the request is queued, without waiting for the response.
     */
    private void checkMainPhotoAndMomentsAvaliable() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean()
                .getSession().getToken());
        params.addQueryStringParameter("user_id", SessionBean.getSessionBean()
                .getSession().getUser().getUser_id());

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                final UserProfileItemBean userinfobean = JSONObject.parseObject(data,
                        UserProfileItemBean.class);
                checkMainPhoto(userinfobean);
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
        UserAlertManager.tipsMoment();
    }

    /**
     * Marks the user's main photo as deleted when the first photo has status 5.
     */
    private void checkMainPhoto(UserProfileItemBean userinfobean) {
        List<PhotoObjectsBean> photoObjectsList = userinfobean.getPhoto_objects();
        if (photoObjectsList != null && photoObjectsList.size() > 0 && photoObjectsList.get(0).getStatus() == 5) {
            SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.MainphotoDelete);
            // The updated session is written through SessionPreferences before header listeners
            // are notified.
            SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
            UserInfoManager.notifyHeaderView(true);
        }
    }

    /**
     * The file is also passed to managerActivityResultWithoutClip as the target for the processed
     * image.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Starts a timed event when the fragment becomes visible, ended in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent("Duration_Feature_Moments", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Duration_Feature_Moments");
    }

    /**
     * True only when the stored session's user status equals MainphotoDelete.
     */
    private boolean isMainPhotoDelete() {
        if (SessionBean.getSessionBean().getSession().getUser().getStatus() == UserStatus.MainphotoDelete) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Upgrade callback: clears the cached feed so it cannot be restored, then forces a fresh load
     * from the top.
     */
    @Override
    public void success() {
        MomentsPreferences.clear(MelvaFenApplication.getInstance());
        pullRefreshMoments();
    }

    /**
     * Must be implemented by the host activity; it is told true or false on every layout pass
     * while the fragment is shown.
     */
    public interface OnKeyboardShowListener {
        void onKeyboardShow(boolean isShow);
    }

    /**
     * put replaces any bitmap already stored for the same id; the header is then removed and
     * rebuilt from the whole map.
     */
    public void addCampaign(String campaignId, Bitmap bitmap) {
        if (mCampaignIdToBitmap != null) {
            mCampaignIdToBitmap.put(campaignId, bitmap);
            if (mListView != null) {
                mListView.removeHeaderView(headView);
                headView = creatCampaignView();
                if (headView != null) {
                    mListView.addHeaderView(headView);
                }
            }
        }
    }

    /**
     * After the last campaign is removed, creatCampaignView returns null and the list is left
     * without a header.
     */
    public void removeCampaign(String campaignId) {
        if (mCampaignIdToBitmap != null) {
            mCampaignIdToBitmap.remove(campaignId);
            if (mListView != null) {
                mListView.removeHeaderView(headView);
                headView = creatCampaignView();
                if (headView != null) {
                    mListView.addHeaderView(headView);
                }
            }
        }
    }

    /**
     * Builds a banner that rotates every 3000 ms through the stored bitmaps. A tap maps the banner
     * position back to a campaign id by walking the keys in the same map order that
     * getCampaignBitmap uses for the images.
     */
    private View creatCampaignView() {
        if (mCampaignIdToBitmap == null || mCampaignIdToBitmap.size() == 0) {
            return null;
        }
        View campaignBanner = View.inflate(getContext(), R.layout.view_momentcampaign_banner, null);
        Banner banner = (Banner) campaignBanner;
        banner.setImages(getCampaignBitmap())
                .setImageLoader(new CampaignImageLoader()).start();
        banner.setDelayTime(3000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mCampaignIdToBitmap != null) {
                    FlurryAgent.logEvent("MomentBanner_Tap");
                    List<String> tempList = new ArrayList<String>();
                    for (Map.Entry<String, Bitmap> map : mCampaignIdToBitmap.entrySet()) {
                        tempList.add(map.getKey());
                    }
                    CampaignHelper.clickCampaign(getActivity(), tempList.get(position));
                }

            }
        });
        return campaignBanner;
    }

    /**
     * Each path the banner passes in is one of the Bitmaps from getCampaignBitmap, drawn as a
     * background and stretched to fill the view with FIT_XY.
     */
    public class CampaignImageLoader implements ImageLoaderInterface<View> {

        @Override
        public void displayImage(Context context, Object path, View imageView, int position) {
            ImageView view = (ImageView) imageView;
            view.setBackgroundDrawable(new BitmapDrawable((Bitmap) path));
        }

        @Override
        public View createImageView(Context context) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }

    /**
     * Returns the bitmaps in the map's iteration order; the click handler in creatCampaignView
     * depends on that order matching the order of the keys.
     */
    private List<Bitmap> getCampaignBitmap() {
        List<Bitmap> campaignList = new ArrayList<Bitmap>();
        for (Map.Entry<String, Bitmap> map : mCampaignIdToBitmap.entrySet()) {
            campaignList.add(map.getValue());
        }
        return campaignList;
    }
}
