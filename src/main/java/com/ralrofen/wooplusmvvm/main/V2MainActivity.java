package com.ralrofen.wooplusmvvm.main;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import banner.Banner;
import banner.SimpleResourceImageLoader;
import banner.listener.OnBannerListener;

import com.alibaba.fastjson.JSON;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bean.UrlMappedBean;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.UserStatus;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.runner.FestivalSignInRunner;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.FAQActivity;
import com.ralrofen.melvafen.activity.MyPreferenceActivity;
import com.ralrofen.melvafen.activity.PurchaseVIPScaleActivity;
import com.ralrofen.melvafen.activity.SettingsActivity;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ConfigItemBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.databinding.ActivityV2mainBinding;
import com.ralrofen.melvafen.databinding.IncludeDrawerHeaderMainBinding;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.fragment.MomentsFragment;
import com.ralrofen.melvafen.google.gcm.PushBean;
import com.ralrofen.melvafen.google.gcm.ServerUtilities;
import com.ralrofen.melvafen.helper.CampaignHelper;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.LocaleNotificationManager;
import com.ralrofen.melvafen.manager.QuestionManager;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.manager.UpgradeAppManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.PurchaseSaleVIPPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.dialogfragment.NormalDialogFragment;
import com.ralrofen.wooplusmvp.logincoin.LoginCoinActivity;
import com.ralrofen.wooplusmvp.logincoin.bean.DailyCoinBean;
import com.ralrofen.wooplusmvp.mycoin.MyCoinActivity;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvvm.ViewModelFactory;
import com.ralrofen.wooplusmvvm.card.MainCardFragment;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.chat.V2ChatFragment;
import com.ralrofen.wooplusmvvm.egg.MainEggFragment;
import com.ralrofen.wooplusmvvm.search.SearchListFragment;
import com.ralrofen.wooplusmvvm.search.SearchViewModel;
import com.ralrofen.wooplusmvvm.webevent.WebEventActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.bugly.crashreport.CrashReport;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.util.EndAnimatorListener;
import melvafen.mason.com.base.view.dialog.ImageSimpleDialog;

public class V2MainActivity extends BaseActivity implements View.OnClickListener,
        MomentsFragment.OnKeyboardShowListener, VIPManager.UserVIPChangeInterface, UpgradeAppManager.UpgradeListener, VIPManager.VIPListener, EventManager.OnEventListener {
    private static final String TAG = "V2MainActivity";
    /**
     * Tab positions. They must match the order of tabs in setupTabLayout. camera is the moments
     * tab.
     */
    private final int card = 0;
    private final int search = 1;
    private final int egg = 2;
    private final int message = 3;
    private final int camera = 4;
    /**
     * Read by the undo timer when it fires. While false, the undo view stays visible.
     */
    public static boolean UNDO_HIDE = true;
    public static final String SP_FIRST_OPEN = "sp_first_open";
    /**
     * 上一次打开时间
     */
    public static final String SP_LAST_OPEN_TIME = "sp_last_open_time";
    private long mCurTime;
    private long mLastTime;

    private long mPressedBackTime;
    /**
     * Window in ms for the second back press that exits the app.
     */
    private static final int MAX_DOUBLE_BACK_TIME = 2000;

    private int state = 0;
    private MainCardFragment mCardsFragment;
    private SearchListFragment mSearchListFragment;
    private V2ChatFragment mV2ChatFragment;
    private MomentsFragment mMomentsFragment;
    private MainEggFragment mMainEggFragment;
    private Fragment mCurrentFragment;
    private CampaignHelper mCampaignHelper;

    private boolean showCampaignAnim = false;
    private RedRemindManager.RedRemindManagerListener momentsRedRemindListener;
    private RedRemindManager.RedRemindManagerListener rmessageRedRemindListener;
    private Runnable mCoinChangeListener;
    private List<UndoViewListener> undoViewListeners = new ArrayList<>();
    public ActivityV2mainBinding v2mainBinding;
    private MainViewModel mViewModel;
    Timer undoTimer;
    TimerTask undoTimeTask;
    /**
     * 10 s between the undo view showing and hiding.
     */
    private final long UNDO_HIDE_TIME = 1000 * 10;

    NavigationView navigationView;
    View drawerHeaderView;
    Banner banner;
    MainNavigationListener actionsListener;
    String loginCoinResult;
    private static V2MainActivity instance;

    public static V2MainActivity getInsance() {
        return instance;
    }

    /**
     * Order matters: setupViewAndModel sets the content view and view model that
     * initNavigationView and the banner use. initNavigationView sets drawerHeaderView for the
     * banner. Tabs must exist before oldMainOnCreate, because managerMessage selects tabs by
     * position.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once, then the app-preference flag stops it from repeating.
        if (!PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), SP_FIRST_OPEN, false)) {
            FlurryAgent.logUploadFirstOpenTime();
            PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), SP_FIRST_OPEN, true);
        }
        setupViewAndModel();
        initNavigationView();
        setupNavigationViewAdView();
        setupTabLayout();
        oldMainOnCreate();
        setupAvatarListener();
        AndroidEventManager.getInstance().addEventListener(EventCode.Start_Cards, this);
        AndroidEventManager.getInstance().addEventListener(EventCode.showVipViewForUndo, this);
        AndroidEventManager.getInstance().addEventListener(EventCode.openMainDrawer, this);
        AndroidEventManager.getInstance().addEventListener(EventCode.Start_Search, this);
        AndroidEventManager.getInstance().addEventListener(EventCode.Show_DialogFragment, this);
        AndroidEventManager.getInstance().addEventListener(EventCode.Dismiss_DialogFragment, this);
        v2mainBinding.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override public void onDrawerSlide(@NonNull View view, float slideOffset) {
            }

            @Override public void onDrawerOpened(@NonNull View view) {
                // Any failure while reading the ad state is swallowed, so F1039 is still logged on
                // every open.
                try {
                    if (mViewModel.saleAdShow != null && mViewModel.saleAdShow.get()) {
                        FlurryAgent.logEvent("P1071");
                    }
                    // AD_ACTIVITY is the state getAdResource maps to the 214 activity banner.
                    if (mViewModel.getAdState() != null && mViewModel.getAdState().getValue().contains(MainViewModel.AD_ACTIVITY)) {
                        if (SessionBean.userIsVip()) {
                            FlurryAgent.logEvent("F1138_100Day_Show_Banner_VIP");
                        } else {
                            FlurryAgent.logEvent("F1136_100Day_Show_Banner_Normal");
                        }
                    }
                } catch (Exception e) {
                }
                FlurryAgent.logEvent("F1039");
            }

            @Override public void onDrawerClosed(@NonNull View view) {
            }

            @Override public void onDrawerStateChanged(int i) {
            }
        });
        CrashReport.setUserId(SessionBean.getUserId());
        try {
            // A missing Lottie asset is logged, not thrown, so creation continues.
            v2mainBinding.rewardcoin.setAnimation("rewardcoin.json");
            v2mainBinding.rewardcoin.setImageAssetsFolder("lottie_rewardcoin/");
            v2mainBinding.rewardvip.setAnimation("rewardvip.json");
            v2mainBinding.rewardvip.setImageAssetsFolder("lottie_rewardvip/");
        } catch (Exception e) {
            FlurryAgent.logException(e);
        }
        if (SessionBean.userIsVip()) {
            FlurryAgent.logEvent("F1106_VIPOnline");
        }
        if (isNotificationEnable(this)) {
            FlurryAgent.logEvent("F1130_Notification_On");
        } else {
            FlurryAgent.logEvent("F1131_Notification_Off");
        }
    }

    private void getPermisson(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(packageManager.getPackageInfo(context.getPackageName(), 0).packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < permissions.length; i++) {
                String permName = permissions[i];
                stringBuffer.append("permName" + permName + "\n");
            }
            Log.d(TAG, "getPermisson: " + stringBuffer.toString());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("##ddd", "Could'nt retrieve permissions for package");
        }

    }

    @Override protected void onStart() {
        super.onStart();
    }

    private void setupAvatarListener() {
        UserInfoManager.addHeaderListener(runnable);
    }

    /**
     * True only strictly between the two remote-config times (epoch ms). Both read 0 when no value
     * is set, and then this is always false.
     */
    private boolean isShowActivityIcon() {
        boolean showActivityIcon = System.currentTimeMillis() > FirebaseRemoteConfig.getInstance()
                .getLong("activity_214icon_starttime") && System.currentTimeMillis() < FirebaseRemoteConfig
                .getInstance()
                .getLong("activity_214icon_endtime");
        return showActivityIcon;
    }

    /**
     * Header listener: user status MainphotoDelete switches the ad state to AD_AVATARDELETE, any
     * other status to AD_DISMISS_AVATARDELETE.
     */
    Runnable runnable = new Runnable() {
        @Override public void run() {
            if (UserStatus.MainphotoDelete == SessionBean.getSessionBean().getSession().getUser().getStatus()) {
                mViewModel.changeAdState(MainViewModel.AD_AVATARDELETE);
            } else {
                mViewModel.changeAdState(MainViewModel.AD_DISMISS_AVATARDELETE);
            }
        }
    };

    /**
     * Tabs must be added in the order of the constants card..camera (0..4), because onTabSelected
     * and every getTabAt call map positions through them. The first tab added becomes selected
     * before the listener is attached, so no callback fires for it. The card fragment is shown by
     * the explicit switchFragment(card) in oldMainOnCreate.
     */
    private void setupTabLayout() {
        TabLayout tabLayout = v2mainBinding.tabLayout;
        // Read only once here. The unread-badge updates call isShowActivityIcon again each time,
        // so the icon set follows the window at that moment.
        if (isShowActivityIcon()) {
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_cards_activity), 0);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_search_activity), 1);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_egg_activity), 2);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_message_activity), 3);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_moment_activity), 4);
        } else {
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_cards), 0);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_search), 1);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_egg), 2);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_message), 3);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.activity_v2main_tablayout_icon_moment), 4);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case card:
                        switchFragment(card);
                        FlurryAgent.logEvent("F1001");
                        FlurryAgent.logEvent("F1003");
                        break;
                    case search:
                        switchFragment(search);
                        FlurryAgent.logEvent("F1010");
                        FlurryAgent.logEvent("F1011");
                        break;
                    case egg:
                        switchFragment(egg);
                        break;
                    case message:
                        switchFragment(message);
                        FlurryAgent.logEvent("F1020");
                        FlurryAgent.logEvent("F1021");
                        break;
                    // The camera tab opens moments. onTabSelected fires only when arriving from
                    // another tab. Taps on the tab that is already selected go to onTabReselected.
                    case camera:
                        // 一秒内连点两次则刷新 moments
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        if (mCurTime - mLastTime < 1000) {
                            if (state == camera) {
                                ((MomentsFragment) mCurrentFragment).pullRefreshMoments();
                            } else {
                                switchFragment(camera);
                                ((MomentsFragment) mCurrentFragment).pullRefreshMoments();
                            }
                        } else {
                            switchFragment(camera);
                        }
                        FlurryAgent.logEvent("F1026");
                        FlurryAgent.logEvent("F1027");
                        break;
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Only search and camera react to a repeated tap. Reselecting card, egg or message
            // does nothing.
            @Override public void onTabReselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case search:
                        // 在搜索界面点击刷新
                        if (state == search) {
                            mSearchListFragment.pullToRefresh();
                        }
                        break;
                    case camera:
                        // 在moments里反复点击相机键刷新
                        if (state == camera) {
                            ((MomentsFragment) mCurrentFragment).pullRefreshMoments();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Maps ad-state codes to banner images, keeping their order. Only AD_ACTIVITY, AD_SALE and
     * AD_COIN have images; other codes are dropped, so the result can be shorter or empty.
     */
    private List<Integer> getAdResource(List<Integer> state) {
        List<Integer> adResources = new ArrayList<>();
        for (int i : state) {
            switch (i) {
                case MainViewModel.AD_ACTIVITY:
                    adResources.add(R.drawable.mainad_214activity);
                    break;
                case MainViewModel.AD_COIN:
                    adResources.add(R.drawable.mainad_coin);
                    break;
                case MainViewModel.AD_SALE:
                    adResources.add(R.drawable.mainad_sale);
                    break;
            }
        }
        return adResources;
    }

    private void setupNavigationViewAdView() {
        banner = drawerHeaderView.findViewById(R.id.banner);
        //设置图片加载器
        banner.setImages(getAdResource(mViewModel.getAdState().getValue())).setImageLoader(new SimpleResourceImageLoader())
                //设置点击事件
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The banner stores drawable ids, so the image is unboxed and matched
                        // against those ids.
                        if (banner.getImage(position) == null) {
                            return;
                        }
                        switch ((int) banner.getImage(position)) {
                            case R.drawable.mainad_214activity:
                                if (SessionBean.userIsVip()) {
                                    FlurryAgent.logEvent("F1139_100Day_Click_Banner_VIP");
                                } else {
                                    FlurryAgent.logEvent("F1137_100Day_Click_Banner_Normal");
                                }
                                WebEventActivity
                                        .Start(V2MainActivity.this,
                                                TextUtils.isEmpty(FestivalSignInRunner.festivalState) ? mViewModel.getActivity214State() :
                                                        FestivalSignInRunner.festivalState);
                                break;
                            case R.drawable.mainad_coin:
                                if (actionsListener == null) {
                                    actionsListener = getMainNavigationListener();
                                }
                                actionsListener.onLoginCoinAd();
                                break;
                            case R.drawable.mainad_sale:
                                if (actionsListener == null) {
                                    actionsListener = getMainNavigationListener();
                                }
                                actionsListener.onSaleAd();
                                break;
                        }
                    }
                });
        // Ad presence on the drawer and banner visibility are always set together. A null or empty
        // state list hides the banner.
        if (mViewModel.getAdState().getValue() == null || mViewModel.getAdState().getValue().size() == 0) {
            v2mainBinding.drawerLayout.setHasAd(false);
            banner.setVisibility(View.GONE);
        } else {
            v2mainBinding.drawerLayout.setHasAd(true);
            banner.setVisibility(View.VISIBLE);
        }
        mViewModel.getAdState().observe(this, new Observer<List<Integer>>() {
            @Override public void onChanged(@Nullable List<Integer> integers) {
                if (integers == null || integers.size() == 0) {
                    v2mainBinding.drawerLayout.setHasAd(false);
                    banner.setVisibility(View.GONE);
                } else {
                    v2mainBinding.drawerLayout.setHasAd(true);
                    // The images are rebuilt from the new codes on every change, not only on first
                    // load.
                    banner.update(getAdResource(integers));
                    banner.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupViewAndModel() {
        // Inflated without a parent and bound by hand so the binding exists before setContentView.
        v2mainBinding = ActivityV2mainBinding.bind(LayoutInflater.from(this).inflate(R.layout.activity_v2main, null, false));
        mViewModel = obtainViewModel(this);
        v2mainBinding.setViewmodel(mViewModel);
        actionsListener = getMainNavigationListener();
        IncludeDrawerHeaderMainBinding includeDrawerHeaderMainBinding = IncludeDrawerHeaderMainBinding
                .bind(v2mainBinding.navView.getHeaderView(0));
        includeDrawerHeaderMainBinding.setViewmodel(mViewModel);
        includeDrawerHeaderMainBinding.setListener(actionsListener);
        setContentView(v2mainBinding.getRoot());
        obtainChatViewModel(V2MainActivity.this).start();
        mViewModel.getShow214Dialog().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    show214Dialog();
                }
            }
        });
    }

    private void show214Dialog() {
        FlurryAgent.logEvent("F1134_100Day_Show_Popup");
        ImageSimpleDialog imageSimpleDialog = new ImageSimpleDialog(this, R.color.activity214_dialog_bg, R.drawable.pink_btn_bg,
                R.drawable.dialog_214eventbg, getString(R.string.dialog214_text), getString(R.string.dialog214_btn_text),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        FlurryAgent.logEvent("F1135_100Day_Click_Popup");
                        WebEventActivity.Start(V2MainActivity.this,
                                TextUtils.isEmpty(FestivalSignInRunner.festivalState) ? mViewModel.getActivity214State() :
                                        FestivalSignInRunner.festivalState);
                    }
                });
        imageSimpleDialog.setCanceledOnTouchOutside(true);
        imageSimpleDialog.show();
    }

    /**
     * Scoped to the activity, so any fragment calling this with the same activity gets the same
     * SearchViewModel instance.
     */
    public static SearchViewModel obtainSearchViewModel(FragmentActivity activity) {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return ViewModelProviders.of(activity, factory).get(SearchViewModel.class);
    }

    /**
     * From KitKat up to N the notification op is read through reflection on AppOpsManager. From N
     * on the public API is used. Below KitKat, or if reflection throws, it reports enabled.
     */
    private boolean isNotificationEnable(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is static, so the object passed to get() is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                boolean appOpsClass1 = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                Log.d(TAG, "isNotificationEnable: appOpsClass" + appOpsClass1);
                return appOpsClass1;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                Log.d(TAG, "isNotificationEnable: areNotificationsEnabled" + areNotificationsEnabled);
                return areNotificationsEnabled;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isNotificationEnable: defalut");
        return true;
    }

    /**
     * Returns null instead of throwing if the factory or provider fails. The failure is logged.
     */
    public static ChatViewModel obtainChatViewModel(FragmentActivity activity) {
        try {
            ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
            return ViewModelProviders.of(activity, factory).get(ChatViewModel.class);
        } catch (Exception e) {
            FlurryAgent.logException(e);
            return null;
        }
    }

    public static MainViewModel obtainViewModel(FragmentActivity activity) {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return ViewModelProviders.of(activity, factory).get(MainViewModel.class);
    }

    @Override protected void onResume() {
        super.onResume();
        mViewModel.start();
        // The unread count is refreshed on every return to the screen.
        AndroidEventManager.getInstance().pushEvent(EventCode.Get_Unread_Count);
        Log.d("LoginCoinActivity", "onResume: ");
        showGetCoinTag(true);
        if (mSearchListFragment != null) {
            mSearchListFragment.resume();
        }
    }

    /**
     * The drawer is always 56 dp narrower than the screen. The header height comes from ViewUtils.
     */
    private void initNavigationView() {
        NavigationView nav_view = findViewById(R.id.nav_view);
        nav_view.setItemIconTintList(null);
        navigationView = findViewById(R.id.nav_view);
        ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels - SystemUtils.dipToPixel(this, 56);
        navigationView.setLayoutParams(layoutParams);
        drawerHeaderView = navigationView.getHeaderView(0);
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0).getLayoutParams();
        headerLayoutParams.height = ViewUtils.getShowViewHight(this);
        Log.d(TAG, "onCreate: " + headerLayoutParams.height);
        navigationView.getHeaderView(0).setLayoutParams(headerLayoutParams);
        if (navigationView != null) {
            // Child 0 of a NavigationView is its internal menu list. Its padding is cleared so
            // menu items sit flush under the header.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            navigationMenuView.setPadding(0, 0, 0, 0);
            if (navigationMenuView != null) {
                //去除垂直滚动条
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    private void loginCoinDrawerAnim(boolean flag) {
        View logincoin_iv = drawerHeaderView.findViewById(R.id.logincoin_iv);
        if (flag) {
            floatAnim(logincoin_iv, 0);
        } else {
            logincoin_iv.clearAnimation();
        }
    }

    private void saleDrawerAnim(boolean flag) {
        View sale_iv = drawerHeaderView.findViewById(R.id.sale_iv);
        View sale_bg = drawerHeaderView.findViewById(R.id.sale_bg);
        if (flag) {
            floatAnim(sale_iv, 0);
            alphaAnim(sale_bg, 0);
        } else {
            sale_iv.clearAnimation();
            sale_bg.clearAnimation();
        }
    }

    /**
     * Pulses alpha 1.0 → 0.3 → 1.0 every 2000 ms without end. Start and end values match, so the
     * loop is seamless.
     */
    private void alphaAnim(View v, int delay) {
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator scaleY_1 = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f, 1.0f);
        scaleY_1.setDuration(2000);
        scaleY_1.setRepeatCount(ValueAnimator.INFINITE);
        scaleY_1.setRepeatMode(ValueAnimator.INFINITE);
        scaleY_1.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY_1.start();
        animatorList.add(scaleY_1);
        AnimatorSet animatorSetScale_1 = new AnimatorSet();
        animatorSetScale_1.playTogether(animatorList);
        animatorSetScale_1.setStartDelay(delay);
        animatorSetScale_1.start();
    }

    /**
     * Bobs the view between -10 and +10 px every 2000 ms, repeating without end. Start and end
     * keyframes match, so each loop joins without a jump.
     */
    private void floatAnim(View v, int delay) {
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator scaleY_1 = ObjectAnimator.ofFloat(v, "translationY", -10f, 10f, -10f);
        scaleY_1.setDuration(2000);
        scaleY_1.setRepeatCount(ValueAnimator.INFINITE);
        scaleY_1.setRepeatMode(ValueAnimator.INFINITE);
        scaleY_1.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY_1.start();
        animatorList.add(scaleY_1);
        AnimatorSet animatorSetScale_1 = new AnimatorSet();
        animatorSetScale_1.playTogether(animatorList);
        animatorSetScale_1.setStartDelay(delay);
        animatorSetScale_1.start();
    }

    private MainNavigationListener getMainNavigationListener() {
        return new MainNavigationListener() {
            @Override public void onUserProfile() {
                FlurryAgent.logEvent("F1040");
                FlurryAgent.logEvent("F1057");
                Intent intent = new Intent(V2MainActivity.this, V320UserprofileActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("intent_open_userprofile_from", 3);
                intent.putExtras(extras);
                intent.putExtra("intent_user_id", SessionBean.getSessionBean().getSession().getUser().getUser_id());
                V2MainActivity.this.startActivity(intent);
            }

            @Override public void onPreference() {
                FlurryAgent.logEvent("F1041");
                Intent intent = new Intent(V2MainActivity.this, MyPreferenceActivity.class);
                intent.putExtra("intent_mypreference_from_rightmenu", true);
                V2MainActivity.this.startActivity(intent);
            }

            // F1042 is logged even for VIP users, who then get nothing. Others see the pay dialog
            // 250 ms after the drawer starts closing.
            @Override public void onGetVip() {
                FlurryAgent.logEvent("F1042");
                if (SessionBean.userIsVip()) {
                    return;
                }
                v2mainBinding.drawerLayout.closeDrawer(v2mainBinding.navView);
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override public void run() {
                        showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 5));
                    }
                }, 250);
                FlurryAgent.logEvent("Sidebar_GetVIP");
            }

            @Override public void onGetCoin() {
                FlurryAgent.logEvent("F1043");
                MyCoinActivity.start(V2MainActivity.this);
            }

            @Override public void onFeedBack() {
                FlurryAgent.logEvent("F1044");
                Intent intent = new Intent(V2MainActivity.this, FAQActivity.class);
                V2MainActivity.this.startActivity(intent);
            }

            @Override public void onSetting() {
                FlurryAgent.logEvent("F1045");
                Intent intent = new Intent(V2MainActivity.this, SettingsActivity.class);
                V2MainActivity.this.startActivity(intent);
            }

            @Override public void onSaleAd() {
                FlurryAgent.logEvent("P1072");
                Intent intent = new Intent(V2MainActivity.this, PurchaseVIPScaleActivity.class);
                V2MainActivity.this.startActivity(intent);
            }

            @Override public void onLoginCoinAd() {
                LoginCoinActivity.start(V2MainActivity.this);
            }
        };
    }

    /**
     * Sets the static instance read by getInsance, connects RongYun and registers listeners before
     * any tab is shown.
     */
    private void oldMainOnCreate() {
        instance = this;
        //RongYun
        RongYunManager.initRong(MelvaFenApplication.getInstance());
        RongYunManager.connect(this, SessionBean.getSessionBean().getSession().getRong(), 0);
        initRedRemind();
        VIPManager.addListener(this);
        QuestionManager.initQuestion();
        MomentsFragment.noticeMoments();
        RatingStarTipsManager.init();
        // The callback notification is cancelled first so only one is pending, timed from this
        // launch.
        LocaleNotificationManager.cancelCallBackNotification();
        LocaleNotificationManager.sendCallBackNotification(System.currentTimeMillis());
        // Removes cached URL mappings older than 8 hours (28,800,000 ms). Errors are only printed.
        deleteExpireUrlMap();
        VIPManager.getVIPDesc(this);
        getConfig();
        PurchaseSaleVIPPreferences.checkFirstLoginTime();
        checkIsNeedShowSaleVip();
        // These three event listeners are removed again in onDestroy.
        AndroidEventManager.getInstance().addEventListener(EventCode.Get_Unread_Count, this, false);
        AndroidEventManager.getInstance().addEventListener(EventCode.Get_Login_Coin, this, false);
        AndroidEventManager.getInstance().addEventListener(EventCode.Get_Marketing_Campaign, this, false);
        managerMessage(getIntent());
        CardsDataPreferences.clear(this);
        // The ban dialog shows once. The flag is cleared before the dialog appears.
        if (PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "showban24_dialog", false)) {
            PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "showban24_dialog", false);
            NormalDialogFragment.showNormalDialog(this, getString(R.string.ban24_dialog_title), getString(R.string.ban24_dialog_msg),
                    getString(R.string.Understand));
        }
        switchFragment(card);
        FlurryAgent.logEvent("F1002");

    }

    /** The app's config (tags, switches, log upload): the rows changed since the newest stored one go into DBCommonDao's table. */
    private void getConfig() {
        DBCommonDao.checkConfigCommonBeanTable();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("updated_at", DBCommonDao.getConfigMaxTime() + "");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.config, params, new RequestCustomCallBack<String>() {
            @Override public void onSuccess(String result) {
                DBCommonDao.saveOrUpdate(JSON.parseArray(JSON.parseObject(result).getString("configs"), ConfigItemBean.class));
            }

            @Override public boolean autoShowError() {
                return false;
            }
        });
    }

    private void deleteExpireUrlMap() {
        //checkRemoveCache
        try {
            DbUtils.create(MelvaFenApplication.getInstance()).delete(UrlMappedBean.class, WhereBuilder.b("createTime", "<",
                    System.currentTimeMillis() - 1000 * 60 * 60 * 8));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the drawer ad state for the sale offer and schedules or cancels its local
     * notifications. Non-VIP users with the sale switch on get the offer. Everyone else gets ad
     * state 3 and no sale notifications.
     */
    public void checkIsNeedShowSaleVip() {
        if (DBCommonDao.checkSalePurchaseVipIsOn() && !UserBean.getUserBean().isVIP()) {
            if (PurchaseSaleVIPPreferences.checkNeedShowSale()) {
                mViewModel.changeAdState(4);
                // End of the sale countdown. The reminder fires 10 minutes (600,000 ms) before it
                // and the close notice 1 s after it.
                long startCountDownTime = PurchaseSaleVIPPreferences.getStartCountDownTime() + (DBCommonDao.getSalePurchaseVipTime());
                LocaleNotificationManager.sendCallBackSaleVipNotification(startCountDownTime - 1000 * 60 * 10);
                LocaleNotificationManager.sendSaleVipCloseNotification(startCountDownTime + 1000);
            } else {
                long firstLoginTime = PurchaseSaleVIPPreferences.getFirstLoginTime();
                double betweenDays = Utils.betweenDays(firstLoginTime, System.currentTimeMillis());
                // Inside the first 7 days no sale is offered. Earlier sale notifications are
                // cancelled and the later window is scheduled instead.
                if (betweenDays < 7) {
                    LocaleNotificationManager.cancelSaleVipNotification();
                    mViewModel.changeAdState(3);
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(firstLoginTime);
                    int year = instance.get(Calendar.YEAR);
                    int month = instance.get(Calendar.MONTH);
                    int day = instance.get(Calendar.DAY_OF_MONTH);
                    // clear() drops the hour, minute, second and millisecond fields, so after only
                    // the date is set back the time is local midnight of the first-login day.
                    instance.clear();
                    instance.set(Calendar.YEAR, year);
                    instance.set(Calendar.MONTH, month);
                    instance.set(Calendar.DAY_OF_MONTH, day);
                    // Midnight of the first-login day plus 56 h 5 s. A first login on Monday at
                    // 15:00 gives a start of Wednesday 08:00:05 and an end (plus 128 h 5 s) of
                    // Saturday 08:00:05. Both products fit in an int: 128 h is 460,800,000 ms.
                    final long startTime = instance.getTimeInMillis() + (1000 * 60 * 60) * 56 + 5000;
                    final long endTime = instance.getTimeInMillis() + (1000 * 60 * 60) * 128 + 5000;
                    // The sale notification is scheduled only while its window has not yet opened.
                    // After the start time nothing is scheduled here.
                    if (System.currentTimeMillis() < startTime) {
                        LocaleNotificationManager.sendShowSaleVipNotification(startTime, endTime);
                    }
                }
            }
        } else {
            mViewModel.changeAdState(3);
            LocaleNotificationManager.cancelSaleVipNotification();
        }
    }

    private void initGoogleGCM() {
        String registrationId = GCMRegistrar.getRegistrationId(this);
        if (registrationId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
            ServerUtilities.register(this, registrationId);
        }
    }

    /**
     * Registers the unread listeners for the moments tab (position 4) and for RongYun messages. It
     * then triggers a local count and, 500 ms later, a private-chat count.
     */
    private void initRedRemind() {
        // 注册 moments 未读数监听
        momentsRedRemindListener = new RedRemindManager.RedRemindManagerListener() {
            @Override public void notifyCount(int count) {
                if (count > 0) {
                    // Until the moments fragment exists, the count is kept statically for it to
                    // pick up.
                    if (mMomentsFragment == null)
                        MomentsFragment.setUnReadMoments(count);

                    if (isShowActivityIcon()) {
                        v2mainBinding.tabLayout.getTabAt(4).setIcon(R.drawable.activity_v2main_tablayout_icon_moment_unread_activity);
                    } else {
                        v2mainBinding.tabLayout.getTabAt(4).setIcon(R.drawable.activity_v2main_tablayout_icon_moment_unread);
                    }
                } else {
                    if (isShowActivityIcon()) {
                        v2mainBinding.tabLayout.getTabAt(4).setIcon(R.drawable.activity_v2main_tablayout_icon_moment_activity);
                    } else {
                        v2mainBinding.tabLayout.getTabAt(4).setIcon(R.drawable.activity_v2main_tablayout_icon_moment);
                    }
                }
            }
        };
        // 注册 rMessage 通知监听
        rmessageRedRemindListener = new RedRemindManager.RedRemindManagerListener() {
            @Override public void notifyCount(final int count) {
                // Without a RongYun session the count is ignored. Otherwise the passed count is
                // not used; the conversation list is fetched again and published as
                // Get_Unread_Count.
                if (!SessionBean.getSessionBean().getSession().isRong()) {
                    return;
                }
                RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override public void onSuccess(List<Conversation> conversations) {
                        AndroidEventManager.getInstance().pushEvent(EventCode.Get_Unread_Count, conversations);
                    }

                    @Override public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        };
        RedRemindManager.addMomentsListener(momentsRedRemindListener);
        RedRemindManager.addRMessageListener(rmessageRedRemindListener);

        DBDao.countUnReadMessage();
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                // The RongYun client can still be null this soon after connect. Then the first
                // private unread count is skipped.
                if (RongIM.getInstance().getRongIMClient() != null)
                    RedRemindManager.notifyRMessageListener(RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE));
            }
        }, 500);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        managerMessage(intent);
    }

    /**
     * Routes a push intent to a tab or screen and records the launch time. The stored day, not the
     * time, decides "first open today". A missing value (0) compares as the epoch day. If reading
     * it fails, the open counts as not first today.
     */
    private void managerMessage(Intent intent) {
        boolean isFirstOpenToday = false;
        try {
            boolean isSameDay = BaseSystemUtils.getYMD(PreferenceUtils.getPrefLong(this, SP_LAST_OPEN_TIME, 0)).equals(BaseSystemUtils.getYMD());
            isFirstOpenToday = !isSameDay;
        } catch (Exception e) {
            Log.e(TAG, "managerMessage: ", e);
        }
        if (intent != null && intent.getSerializableExtra("intent_push_bean") != null) {
            FlurryAgent.logEvent("F1025");
            if (isFirstOpenToday) {
                FlurryAgent.logEvent("F1140_Launch_FromPush_First");
            }
            PushBean pushBean = (PushBean) intent.getSerializableExtra("intent_push_bean");
            if (v2mainBinding.drawerLayout != null && v2mainBinding.drawerLayout.isDrawerOpen(v2mainBinding.navView)) {
                v2mainBinding.drawerLayout.closeDrawer(v2mainBinding.navView);
            }
            // Push fields are checked in this order and only the first one present acts. Match,
            // poke and anything unrecognised go to the message tab.
            if (pushBean.getMessage() != null) {
                FlurryAgent.logEvent("F1022");
                BaseSystemUtils.executeMainThread(new Runnable() {
                    @Override public void run() {
                        FlurryAgent.logEvent("F1140_Launch_FromPush");
                    }
                }, 2000);
                v2mainBinding.tabLayout.getTabAt(message).select();
            } else if (pushBean.getMatch() != null) {
                // The match id is stored before the message tab opens.
                PushBean.setMatch_id(pushBean.getMatch().getId());
                FlurryAgent.logEvent("F1022");
                v2mainBinding.tabLayout.getTabAt(message).select();
            } else if (pushBean.getPoke() != null) {
                FlurryAgent.logEvent("F1022");
                v2mainBinding.tabLayout.getTabAt(message).select();
            } else if (pushBean.getRecall() != null) {
                // Recall values other than like, moment and playcard change nothing.
                if (pushBean.getRecall().equals("like")) {
                    v2mainBinding.tabLayout.getTabAt(card).select();
                } else if (pushBean.getRecall().equals("moment")) {
                    v2mainBinding.tabLayout.getTabAt(camera).select();
                } else if (pushBean.getRecall().equals("playcard")) {
                    v2mainBinding.tabLayout.getTabAt(card).select();
                }
            } else if (pushBean.getLocaleNotification() != null) {
                v2mainBinding.tabLayout.getTabAt(card).select();
            } else if (pushBean.getPersonSaleVIPBean() != null) {
                startActivity(new Intent(this, PurchaseVIPScaleActivity.class));
            } else if (pushBean.isMain_delete()) {
                FlurryAgent.logEvent("DeleteMainPhotoPush_Action");
                startActivity(new Intent(this, UploadMainPhotoActivity.class));
            } else {
                FlurryAgent.logEvent("F1022");
                v2mainBinding.tabLayout.getTabAt(message).select();
            }
        } else {
            if (isFirstOpenToday) {
                FlurryAgent.logEvent("F1141_Launch_FromPush_NotFirstTime");
            }
        }
        // Updated on every call, including onNewIntent, so only the first launch of a day is
        // reported as first.
        PreferenceUtils.setPrefLong(this, SP_LAST_OPEN_TIME, System.currentTimeMillis());
    }

    public void dismissScaleBtn() {
        LocaleNotificationManager.cancelSaleVipNotification();
    }

    /**
     * Reconnects RongYun, republishes the private unread count and empties the whole URL mapping
     * cache, not only expired rows.
     */
    @Override
    public void success() {
        if (state == message) {
            v2mainBinding.tabLayout.getTabAt(message).select();
        }
        RongYunManager.initRong(MelvaFenApplication.getInstance());
        RongYunManager.connect(this, SessionBean.getSessionBean().getSession().getRong(), 0);
        RedRemindManager.notifyRMessageListener(
                RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE));
        try {
            DbUtils.create(MelvaFenApplication.getInstance()).deleteAll(UrlMappedBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
    }

    @Override public void onClick(View view) {
    }

    /**
     * Position literals 0, 1 and 3 here are the card, search and message tabs.
     */
    @Override public void onEventRunEnd(Event event) {
        if (event.getEventCode() == EventCode.Start_Cards) {
            v2mainBinding.tabLayout.getTabAt(0).select();
        } else if (event.getEventCode() == EventCode.openMainDrawer) {
            v2mainBinding.drawerLayout.openDrawer(Gravity.START);
        } else if (event.getEventCode() == EventCode.showVipViewForUndo) {
            showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_undo, 13));
        } else if (event.getEventCode() == EventCode.Start_Search) {
            v2mainBinding.tabLayout.getTabAt(1).select();
        } else if (event.getEventCode() == EventCode.Show_DialogFragment) {
            showDialogFragment((Fragment) event.getParamAtIndex(0), false);
        } else if (event.getEventCode() == EventCode.Dismiss_DialogFragment) {
            dialogViewChange(this, false, 100,false);
        } else if (event.getEventCode() == EventCode.Get_Marketing_Campaign) {
            if (event.isSuccess()) {
                if (mCampaignHelper != null) {
                    mCampaignHelper.setData((MarketingCampaignBeanList) event.getReturnParamAtIndex(0));
                }
            }
        } else if (event.getEventCode() == EventCode.Get_Unread_Count) {
            // The runner's return value at index 0 is taken as the unread total. Any value above 0
            // shows the unread icon.
            int s = (int) event.getReturnParamAtIndex(0);
            if (s > 0) {
                if (isShowActivityIcon()) {
                    v2mainBinding.tabLayout.getTabAt(3).setIcon(R.drawable.activity_v2main_tablayout_icon_message_unread_activity);
                } else {
                    v2mainBinding.tabLayout.getTabAt(3).setIcon(R.drawable.activity_v2main_tablayout_icon_message_unread);
                }
            } else {
                if (isShowActivityIcon()) {
                    v2mainBinding.tabLayout.getTabAt(3).setIcon(R.drawable.activity_v2main_tablayout_icon_message_activity);
                } else {
                    v2mainBinding.tabLayout.getTabAt(3).setIcon(R.drawable.activity_v2main_tablayout_icon_message);
                }
            }
        } else if (event.getEventCode() == EventCode.Get_Login_Coin) {
            String loginCoinResult = (String) event.getReturnParamAtIndex(0);
            if (!TextUtils.isEmpty(loginCoinResult)) {
                DailyCoinBean dailyCoinBean = JSON.parseObject(loginCoinResult, DailyCoinBean.class);
                final long myRegisterTime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "register_time", 0l);
                // Both branches give the same mapping: AD_DISMISS_COIN when today's coin was
                // already received (received == 1), otherwise AD_COIN.
                if (dailyCoinBean.getDay() == 0 && !SystemUtils.isTomorrow(this, myRegisterTime)) {
                    if (dailyCoinBean.getReceived() == 1) {
                        mViewModel.changeAdState(MainViewModel.AD_DISMISS_COIN);
                    } else {
                        mViewModel.changeAdState(MainViewModel.AD_COIN);
                    }
                } else if (dailyCoinBean.getReceived() == 1) {
                    mViewModel.changeAdState(MainViewModel.AD_DISMISS_COIN);
                } else {
                    mViewModel.changeAdState(MainViewModel.AD_COIN);
                }
            }
        }
    }

    @Override
    public void becomeVIP() {
        mViewModel.vipTagShow.set(true);
        mViewModel.vipTagIcon.set(getResources().getDrawable(R.drawable.include_drawer_header_viptag));
        checkIsNeedShowSaleVip();
        mViewModel.changeAdState(3);
        AndroidEventManager.getInstance().pushEventRetry(EventCode.getFestival, 2000, false);
        FlurryAgent.logEvent("F1106_VIPOnline");
    }

    @Override
    public void loseVIP() {
        mViewModel.vipTagShow.set(false);
        mViewModel.vipTagIcon.set(getResources().getDrawable(R.drawable.activity_v2main_tablayout_icon_noviptag));
        // Sale-offer preferences are reset when VIP status is lost.
        PurchaseSaleVIPPreferences.clear(this);
    }

    @Override
    public void onError(ErrorBean msg) {
    }

    @Override public void result(VIPJSONBean json) {
        if (json != null && !Utils.isEmpty(json.getSidebar_icon())) {
            // The loaded icon is set as the view's background, not as an image.
            BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(findViewById(R.id.vip_icon), json.getSidebar_icon(),
                    new BitmapLoadCallBack<View>() {
                        @Override public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                                              BitmapLoadFrom from) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            container.setBackgroundDrawable(drawable);
                        }

                        @Override public void onLoadFailed(View container, String uri, Drawable drawable) {

                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the cards fragment whenever it exists, whichever tab is shown.
        if (mCardsFragment != null)
            mCardsFragment.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * super is deliberately not called. The fragment manager's state is therefore never saved, and
     * after recreation every tab fragment is built fresh instead of restored.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners run before the cards fragment. The fragment gets the result only while the
        // card tab is current, when switchFragment has already created it.
        notifyActivityResultListener(requestCode, resultCode, data);
        if (state == card) {
            mCardsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private List<ActivityResultListener> listeners = new LinkedList<>();

    public void addActivityResultListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners from inside their callback, because the list is
     * iterated directly.
     */
    private void notifyActivityResultListener(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : listeners) {
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void setTabCheckable(boolean checkable) {
        // Child 0 of a TabLayout is the strip holding one view per tab.
        LinearLayout tablinearLayout = (LinearLayout) v2mainBinding.tabLayout.getChildAt(0);
        for (int i = 0; i < tablinearLayout.getChildCount(); i++) {
            View childAt = tablinearLayout.getChildAt(i);
            if (childAt != null)
                childAt.setClickable(checkable);
        }
    }

    public void addUndoListener(UndoViewListener undoViewListener) {
        if (undoViewListeners != null)
            undoViewListeners.add(undoViewListener);
    }

    public void removeUndoListener(UndoViewListener undoViewListener) {
        if (undoViewListeners != null)
            undoViewListeners.remove(undoViewListener);
    }

    /**
     * Listeners must not remove themselves from inside onHide, because the list is iterated
     * directly.
     */
    public void notifyListenerHideUndo() {
        if (undoViewListeners != null)
            for (UndoViewListener undoViewListener : undoViewListeners) {
                undoViewListener.onHide();
            }
    }

    /**
     * Runs only once the undo tip has been shown. Any earlier countdown is cancelled, so only the
     * latest 10 s timer can hide the undo view.
     */
    public void onStartShowUndo() {
        if (PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), "undo_tip_show", false)) {
            if (undoTimer != null) {
                undoTimer.cancel();
            }
            undoTimer = new Timer();
            undoTimeTask = new TimerTask() {
                @Override public void run() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // UNDO_HIDE is read when the timer fires, on the UI thread, not when
                            // it is scheduled.
                            if (UNDO_HIDE) {
                                notifyListenerHideUndo();
                            }
                        }
                    });
                }
            };
            undoTimer.schedule(undoTimeTask, UNDO_HIDE_TIME);
        }
    }

    @Override public void onKeyboardShow(boolean isShow) {
        mViewModel.isKeyboardShow.set(isShow);
    }

    public void switchToMessage() {
        if (v2mainBinding != null && v2mainBinding.tabLayout != null && v2mainBinding.tabLayout.getTabAt(message) != null) {
            v2mainBinding.tabLayout.getTabAt(message).select();
        }
    }

    /**
     * Shows the fragment for a tab key (card, search, egg, message, camera), creating it on first
     * use and keeping it afterwards. Fragments are hidden and shown, never replaced, so each tab
     * keeps its view state. An unknown key still updates state but changes nothing on screen.
     */
    private void switchFragment(int key) {
        // state is set before the switch and always matches mCurrentFragment for known keys. The
        // casts to MomentsFragment elsewhere rely on this when state == camera.
        state = key;
        Fragment fragment = null;
        switch (key) {
            case card:
                if (mCardsFragment == null) {
                    mCardsFragment = MainCardFragment.newInstance();
                }
                fragment = mCardsFragment;
                // onResume is called by hand on every switch to the card tab, even if it is
                // already shown.
                mCardsFragment.onResume();
                break;
            case search:
                if (mSearchListFragment == null) {
                    mSearchListFragment = SearchListFragment.newInstance();
                }
                fragment = mSearchListFragment;
                break;
            case message:
                if (mV2ChatFragment == null) {
                    mV2ChatFragment = V2ChatFragment.newInstance();
                }
                fragment = mV2ChatFragment;
                break;
            case camera:
                if (mMomentsFragment == null) {
                    mMomentsFragment = new MomentsFragment();
                }
                fragment = mMomentsFragment;
                break;
            case egg:
                if (mMainEggFragment == null) {
                    mMainEggFragment = MainEggFragment.newInstance();
                }
                fragment = mMainEggFragment;
                break;
        }
        if (mCurrentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            if (fragment != null) {
                if (!fragment.isAdded()) {
                    // The very first fragment has nothing to hide. Every later first-time fragment
                    // is added while the current one is hidden.
                    if (mCurrentFragment == null) {
                        // commitAllowingStateLoss, because a switch can come from a push intent or
                        // event after state saving. Since onSaveInstanceState saves nothing, there
                        // is no fragment state to lose.
                        fm.beginTransaction().add(R.id.content_frame, fragment).commitAllowingStateLoss();
                    } else {
                        fm.beginTransaction().hide(mCurrentFragment).add(R.id.content_frame, fragment).commitAllowingStateLoss();
                    }
                } else {
                    fm.beginTransaction().hide(mCurrentFragment).show(fragment).commitAllowingStateLoss();
                }
                v2mainBinding.drawerLayout.closeDrawer(v2mainBinding.navView);
                mCurrentFragment = fragment;
            }
        }
    }

    /**
     * Back steps through the stacked dialog fragments first, then closes a shown dialog. Only with
     * nothing open does it count toward exiting.
     */
    @Override
    public void onBackPressed() {
        if (currenDialogFragment != null && currenDialogFragment.getLastFragmentDialog() != null) {
            showDialogFragment(currenDialogFragment.getLastFragmentDialog());
        } else if (showDialog) {
            if (MomentsFragment.reportdialogshow) {
                MomentsFragment.reportdialogshow = false;
            }
            dialogViewChange(this, false, 500);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
        } else {
            long curTime = System.currentTimeMillis();
            long t = curTime - mPressedBackTime;
            // A second press within 2000 ms exits. t > 0 keeps a backwards clock change from
            // exiting. The first press never exits, because mPressedBackTime starts at 0.
            if (mPressedBackTime > 0 && t > 0 && t <= MAX_DOUBLE_BACK_TIME) {
                MelvaFenApplication.getInstance().AppExitNormal();
            } else {
                mPressedBackTime = curTime;
                Utils.showToast(this, R.string.click_back_again);
            }
        }
    }

    public void clickCard() {
        v2mainBinding.tabLayout.getTabAt(0).select();
    }

    public void fullScreen(int show) {
        v2mainBinding.bottomcardsview.setVisibility(show);
    }

    /**
     * Asks for the daily coin only when this user has never collected one (stored time 0) or the
     * stored time counts as a new day. Otherwise ad state AD_DISMISS_COIN is set directly.
     */
    private void showGetCoinTag(boolean isClick) {
        if (isClick) {
            final long myRegisterTime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(),
                    SessionBean.getUserId() + "getlogincoin_time", 0l);
            if (myRegisterTime == 0 || SystemUtils.isTomorrow(this, myRegisterTime)) {
                // Retried after 5000 ms. The result arrives in onEventRunEnd as Get_Login_Coin.
                AndroidEventManager.getInstance().pushEventRetry(EventCode.Get_Login_Coin, 1000 * 5, false,
                        SessionBean.getSessionBean().getSession().getToken(),
                        TimeZone.getDefault().getRawOffset() / 1000 + "");
            } else {
                mViewModel.changeAdState(MainViewModel.AD_DISMISS_COIN);
            }
        }
    }

    /**
     * Unregisters everything registered in onCreate and oldMainOnCreate and saves the session.
     * super.onDestroy runs last.
     */
    @Override protected void onDestroy() {
        if (mCampaignHelper != null) {
            mCampaignHelper.onRelease();
        }
        SessionPreferences.storeSession(this, SessionBean.getSessionBean());
        UserInfoManager.removeHeaderListener(runnable);
        RedRemindManager.removeMomentsListener(momentsRedRemindListener);
        RedRemindManager.removeRMessageListener(rmessageRedRemindListener);
        CoinBean.removeChangeListener(mCoinChangeListener);
        VIPManager.removeListener(this);
        VIPManager.removeVIPListener(this);
        UpgradeAppManager.removeUpgradeListener(this);
        AndroidEventManager.getInstance().removeEventListener(EventCode.Get_Unread_Count, this);
        AndroidEventManager.getInstance().removeEventListener(EventCode.Get_Login_Coin, this);
        AndroidEventManager.getInstance().removeEventListener(EventCode.Get_Marketing_Campaign, this);
        super.onDestroy();
    }

    @Override public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public interface UndoViewListener {
        public void onHide();
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void showRewardCoin() {
        v2mainBinding.rewardcoin.setVisibility(View.VISIBLE);
        // Rewound to frame 0 so every call plays from the start. The view hides again when the
        // animation ends.
        v2mainBinding.rewardcoin.setFrame(0);
        v2mainBinding.rewardcoin.playAnimation();
        v2mainBinding.rewardcoin.addAnimatorListener(new EndAnimatorListener() {
            @Override public void onAnimationEnd(android.animation.Animator animation) {
                v2mainBinding.rewardcoin.setVisibility(View.GONE);
            }
        });
    }

    public void showRewardVip() {
        v2mainBinding.rewardvip.setVisibility(View.VISIBLE);
        // Rewound to frame 0 so every call plays from the start. The view hides again when the
        // animation ends.
        v2mainBinding.rewardvip.setFrame(0);
        v2mainBinding.rewardvip.playAnimation();
        v2mainBinding.rewardvip.addAnimatorListener(new EndAnimatorListener() {
            @Override public void onAnimationEnd(android.animation.Animator animation) {
                v2mainBinding.rewardvip.setVisibility(View.GONE);
            }
        });

    }

    private void showCoinTagAnimation() {
    }

}
