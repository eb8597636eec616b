/*
 * Holds the main screen's bindable state and chooses the toolbar navigation icon among the 214
 * activity, coin, sale and avatar-delete ads. The constructor subscribes to the festival event and
 * queues it. onEventRunEnd turns the result into changeAdState calls and may fire the one-shot
 * show214Dialog. changeAdState keeps the active ad codes in adState, sorts them so the smallest
 * code picks the icon, and sends every icon it sets to the card component through CC. start()
 * fills coin, name and VIP fields from SessionBean.
 */
package com.ralrofen.wooplusmvvm.main;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.billy.cc.core.component.CC;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.runner.FestivalSignInRunner;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.wooplusmvvm.webevent.FestivalJsonBean;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melvafen.mason.com.base.core.SingleLiveEvent;
import melvafen.mason.com.base.util.BaseSystemUtils;

public class MainViewModel extends AndroidViewModel implements EventManager.OnEventListener {

    /**
     * Ad codes passed to changeAdState. Only AD_ACTIVITY, AD_SALE and AD_COIN are ever stored in
     * the adState list, and their numeric order is the display priority: after sorting, 0 beats 4
     * and 4 beats 5. The dismiss codes and AD_AVATARDELETE only change flags.
     */
    public static final int AD_ACTIVITY = 0;
    public static final int AD_DISMISS_ACTIVITY = 1;
    public static final int AD_DISMISS_COIN = 2;
    public static final int AD_DISMISS_SALE = 3;
    public static final int AD_SALE = 4;
    public static final int AD_COIN = 5;
    public static final int AD_DISMISS_AVATARDELETE = 6;
    public static final int AD_AVATARDELETE = 7;

    /**
     * Preference keys for the 214 dialog. _1 stores the time in milliseconds of the first show, _2
     * is rewritten with the time of every later show, and _FOR214 is a flag set when the dialog
     * was shown on DAY_214.
     */
    public static final String SP_SHOW214ACTIVITYDIALOG_1 = "SP_SHOW214ACTIVITYDIALOG_1";
    public static final String SP_SHOW214ACTIVITYDIALOG_2 = "SP_SHOW214ACTIVITYDIALOG_2";
    public static final String SP_SHOW214ACTIVITYDIALOG_FOR214 = "SP_SHOW214ACTIVITYDIALOG_FOR214";
    /**
     * Compared for equality with the string BaseSystemUtils.getYMD gives for the current time.
     */
    public static final String DAY_214 = "20190214";

    /**
     * Matched against the festival response: the event slug must equal ACTIVITY_214_NAME, and
     * link_to chooses between the vip and detail states.
     */
    public static final String ACTIVITY_214_NAME = "vd2019";
    public static final String ACTIVITY_214_STATE_VIP = "vip";
    public static final String ACTIVITY_214_STATE_DETAIL = "detail";

    public final ObservableField<Boolean> toolbarMenuUnread = new ObservableField<>();
    public final ObservableField<String> imageUrl = new ObservableField<>();
    public final ObservableField<String> userName = new ObservableField<>();
    public final ObservableField<String> userCoin = new ObservableField<>();
    public final ObservableField<Drawable> toolbarNavigationIcon = new ObservableField<>();
    public final ObservableField<Drawable> vipTagIcon = new ObservableField<>();
    public final ObservableBoolean vipTagShow = new ObservableBoolean(false);
    public final ObservableBoolean loginCoinAdShow = new ObservableBoolean(false);
    public final ObservableBoolean saleAdShow = new ObservableBoolean(false);
    public final ObservableBoolean isAvatarDelete = new ObservableBoolean(false);

    public final ObservableBoolean isKeyboardShow = new ObservableBoolean(false);
    //表示2.14活动弹窗是否可显示
    boolean can214DialogShow = false;

    /**
     * Which ads are active, kept apart from the adState list. The avatar-delete ad lives only here
     * and in isAvatarDelete, never in the list. The branches of changeAdState read these flags to
     * decide which icon to fall back to.
     */
    private boolean showAvatarDeleteAd = false;
    private boolean showSaleAd = false;
    private boolean showCoinAd = false;
    //表示2.14活动的状态
    private String activity214State = "none";

    /**
     * 表示广告的状态
     */
    private final SingleLiveEvent<List<Integer>> adState = new SingleLiveEvent<>();
    /**
     * 2.14活动弹窗是否需要显示
     */
    private final SingleLiveEvent<Boolean> show214Dialog = new SingleLiveEvent<>();

    /**
     * The Application passed to the constructor, so keeping it does not tie the model to an
     * activity's lifetime.
     */
    private Context mContext;

    /**
     * Seeds adState with an empty list so changeAdState starts from a non-null value. It then
     * registers for the getFestival result and queues that event through pushEventRetry. onCleared
     * removes the listener.
     */
    public MainViewModel(@NonNull Application application) {
        super(application);
        this.mContext = application;
        adState.setValue(new ArrayList<Integer>());
        AndroidEventManager.getInstance().addEventListener(EventCode.getFestival, this);
        AndroidEventManager.getInstance().pushEventRetry(EventCode.getFestival, 2000L, false);
    }

    /**
     * Reads coin, VIP state and display name through chained SessionBean getters with no null
     * checks. The CoinBean listener rewrites userCoin on every coin change. The toolbar icon is
     * reset to the user icon and sent to the card component, which replaces any ad icon chosen
     * earlier.
     */
    public void start() {
        userCoin.set("" + SessionBean.getSessionBean().getSession().getCoin().getCoin_number());
        CoinBean.addChangeListener(new Runnable() {
            @Override
            public void run() {
                userCoin.set("" + SessionBean.getSessionBean().getSession().getCoin().getCoin_number());
            }
        });
        vipTagShow.set(SessionBean.userIsVip());
        if (SessionBean.userIsVip()) {
            vipTagIcon.set(mContext.getResources().getDrawable(R.drawable.include_drawer_header_viptag));
        } else {
            vipTagIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_tablayout_icon_noviptag));
        }
        toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_user));
        notifyComponentToolbarChange(toolbarNavigationIcon.get());
        userName.set(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
    }

    /**
     * Sets can214DialogShow from the stored show history. On DAY_214, if the day is not yet
     * flagged, the dialog is allowed at once. Otherwise, or once flagged, the count decides: never
     * shown allows it, shown once allows it only on a day other than the first show's, and shown
     * twice blocks it. Example: _1 holds yesterday's time and _2 is 0, so dateString1 differs from
     * today and the result is true; saving then writes _2, and later calls give false.
     */
    public void loadIsShow214Activity() {
        String today = BaseSystemUtils.getYMD(System.currentTimeMillis());
        if (today.equals(DAY_214)) {
            boolean show214 = PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), SP_SHOW214ACTIVITYDIALOG_FOR214, false);
            if (!show214) {
                can214DialogShow = true;
                return;
            }
        }
        long show1 = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), SP_SHOW214ACTIVITYDIALOG_1, 0);
        //从来没有显示过
        if (show1 == 0) {
            can214DialogShow = true;
        } else {
            long show2 = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), SP_SHOW214ACTIVITYDIALOG_2, 0);
            //只显示过一次
            if (show2 == 0) {
                // Both sides go through getYMD, so the stored time and now are compared in the
                // same string form.
                String dateString1 = BaseSystemUtils.getYMD(show1);
                if (dateString1.equals(today)) {
                    can214DialogShow = false;
                } else {
                    can214DialogShow = true;
                }
            } else {
                can214DialogShow = false;
            }
        }
    }

    /**
     * Records one show. On DAY_214 it sets the day flag; it then writes the time to _1 on the
     * first show and to _2 on each later show, so _2 ends up holding the latest one.
     */
    private void saveShow214Dialog() {
        String today = BaseSystemUtils.getYMD(System.currentTimeMillis());
        if (today.equals(DAY_214)) {
            PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), SP_SHOW214ACTIVITYDIALOG_FOR214, true);
        }
        long show1 = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), SP_SHOW214ACTIVITYDIALOG_1, 0);
        if (show1 == 0) {
            PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), SP_SHOW214ACTIVITYDIALOG_1, System.currentTimeMillis());
        } else {
            PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), SP_SHOW214ACTIVITYDIALOG_2, System.currentTimeMillis());
        }

    }

    /**
     * Sends the drawable to the card component's ToolbarDrawable action through CC. Every toolbar
     * icon change in this class is followed by this call, so the component receives each icon in
     * turn.
     */
    private void notifyComponentToolbarChange(final Drawable drawable) {
        CC.obtainBuilder("card")
                .setActionName("ToolbarDrawable")
                .addParam("drawable", drawable)
                .build().call();
    }

    /**
     * The ImageView is filled through UserInfoManager.displayMasterHead with both flags true.
     */
    @BindingAdapter({"bind:imageUrl"})
    public static void loadImage(ImageView view, String url) {
        UserInfoManager.displayMasterHead(view, true, true);
    }

    /**
     * Exposes the SingleLiveEvent as MutableLiveData; observers receive the same list object that
     * changeAdState edits in place.
     */
    public MutableLiveData<List<Integer>> getAdState() {
        return adState;
    }

    public SingleLiveEvent<Boolean> getShow214Dialog() {
        return show214Dialog;
    }


    /**
     * 根据状态改变广告显示
     *
     * @param type 广告状态类型
     */
    public void changeAdState(int type) {
        // A null value is replaced so the rest of the method can work on a list. The list is
        // edited in place and published again with setValue at the end.
        if (adState.getValue() == null) {
            adState.setValue(new ArrayList<Integer>());
        }
        List<Integer> list = adState.getValue();
        switch (type) {
            case AD_ACTIVITY:
                // The contains check keeps each code in the list at most once.
                if (!list.contains(AD_ACTIVITY)) {
                    list.add(type);
                }
                // The activity ad pushes out the sale ad, and AD_SALE refuses to enter while
                // AD_ACTIVITY is present.
                if (list.contains(AD_SALE)) {
                    // new Integer selects remove(Object), which removes by value; remove(4) with
                    // an int would remove the element at index 4 instead.
                    list.remove(new Integer(AD_SALE));
                }
                break;
            case AD_DISMISS_ACTIVITY:
                list.remove(new Integer(AD_ACTIVITY));
                break;
            case AD_COIN:
                if (!list.contains(AD_COIN)) {
                    list.add(type);
                }
                // A coin ad hides the sale banner, and an active avatar-delete ad takes the icon
                // back.
                showCoinAd = true;
                loginCoinAdShow.set(true);
                saleAdShow.set(false);
                toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_coin));
                notifyComponentToolbarChange(toolbarNavigationIcon.get());
                if (showAvatarDeleteAd) {
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_avatardelete));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                }
                break;
            case AD_SALE:
                // While the activity ad is active, a sale request only reaches the final icon
                // choice, and showSaleAd stays unchanged.
                if (list.contains(AD_ACTIVITY))
                    break;
                if (!list.contains(AD_SALE)) {
                    list.add(type);
                }
                showSaleAd = true;
                // A pending coin ad keeps the sale banner hidden. For a VIP user the method
                // returns before sorting and setValue, so the list keeps AD_SALE without observers
                // being told and the icon is not recomputed.
                if (!showCoinAd) {
                    if (SessionBean.userIsVip())
                        return;
                    FlurryAgent.logEvent("P1069");
                    loginCoinAdShow.set(false);
                    saleAdShow.set(true);
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_sale));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                }
                if (showAvatarDeleteAd) {
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_avatardelete));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                }
                break;
            case AD_AVATARDELETE:
                showAvatarDeleteAd = true;
                isAvatarDelete.set(true);
                toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_avatardelete));
                notifyComponentToolbarChange(toolbarNavigationIcon.get());
                break;
            case AD_DISMISS_COIN:
                // Falls back to the sale banner if a sale ad is still active, otherwise to the
                // user icon. For a VIP user the sale path breaks straight to the final icon
                // choice.
                list.remove(new Integer(AD_COIN));
                showCoinAd = false;
                if (showSaleAd) {
                    if (SessionBean.userIsVip())
                        break;
                    loginCoinAdShow.set(false);
                    saleAdShow.set(true);
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_sale));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                    FlurryAgent.logEvent("P1069");
                } else {
                    loginCoinAdShow.set(false);
                    saleAdShow.set(false);
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_user));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                }
                if (showAvatarDeleteAd) {
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_avatardelete));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                }
                break;
            case AD_DISMISS_SALE:
                // The user icon set here can be replaced by the avatar-delete icon and then by the
                // final choice below.
                list.remove(new Integer(AD_SALE));
                showSaleAd = false;
                saleAdShow.set(false);
                toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_user));
                notifyComponentToolbarChange(toolbarNavigationIcon.get());
                if (showAvatarDeleteAd) {
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_avatardelete));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                }
                break;
            case AD_DISMISS_AVATARDELETE:
                // Restores the icon of the next active ad in the order coin, sale, user. With a
                // sale ad, a VIP user returns early here as in AD_SALE, after the event is logged.
                showAvatarDeleteAd = false;
                isAvatarDelete.set(false);
                if (showCoinAd) {
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_coin));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                } else if (showSaleAd) {
                    FlurryAgent.logEvent("P1069");
                    if (SessionBean.userIsVip())
                        return;
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_sale));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                } else {
                    toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_user));
                    notifyComponentToolbarChange(toolbarNavigationIcon.get());
                }
                break;
        }
        // Sorting makes list.get(0) the smallest code. Example: AD_COIN and then AD_SALE leave [5,
        // 4], which sorts to [4, 5], so the sale icon is chosen even though the coin branch had
        // set the coin icon.
        if (list.size() != 0) {
            Collections.sort(list);
        }
        // This final choice runs unless a branch returned, and its icon is the one left in
        // toolbarNavigationIcon. An active avatar-delete ad overrides every list entry.
        if (!isAvatarDelete.get()) {
            if (list.size() != 0) {
                int state = list.get(0);
                switch (state) {
                    case AD_ACTIVITY: {
                        toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_214activity));
                        notifyComponentToolbarChange(toolbarNavigationIcon.get());
                        break;
                    }
                    case AD_COIN: {
                        toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_coin));
                        notifyComponentToolbarChange(toolbarNavigationIcon.get());
                        break;
                    }
                    case AD_SALE: {
                        toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_sale));
                        notifyComponentToolbarChange(toolbarNavigationIcon.get());
                        break;
                    }
                    default: {
                        toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_user));
                        notifyComponentToolbarChange(toolbarNavigationIcon.get());
                        break;
                    }
                }
            } else {
                // An empty list, for example after every ad has been dismissed, shows the user
                // icon.
                toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_user));
                notifyComponentToolbarChange(toolbarNavigationIcon.get());
            }
        } else {
            toolbarNavigationIcon.set(mContext.getResources().getDrawable(R.drawable.activity_v2main_toolbar_navicon_avatardelete));
            notifyComponentToolbarChange(toolbarNavigationIcon.get());
        }
        adState.setValue(list);
    }

    /**
     * Stays "none" until a festival result sets vip or detail; dismissing the activity ad leaves
     * it unchanged.
     */
    public String getActivity214State() {
        return activity214State;
    }

    /**
     * Removes the listener added in the constructor, so the event manager stops calling this model
     * once it is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        AndroidEventManager.getInstance().removeEventListener(EventCode.getFestival, this);
    }

    /**
     * Handles only getFestival. A detail value in FestivalSignInRunner.festivalState shows the
     * activity ad without reading the event result. Otherwise only a successful event is read, and
     * its first return parameter is cast to FestivalJsonBean. A slug other than ACTIVITY_214_NAME
     * leaves the ad state untouched.
     */
    @Override
    public void onEventRunEnd(Event event) {
        if (event.getEventCode() == EventCode.getFestival) {
            if (ACTIVITY_214_STATE_DETAIL.equals(FestivalSignInRunner.festivalState)) {
                MainViewModel.this.changeAdState(MainViewModel.AD_ACTIVITY);
                activity214State = ACTIVITY_214_STATE_DETAIL;
            } else {
                if (event.isSuccess()) {
                    // Must run before can214DialogShow is read below, because only this call sets
                    // it.
                    loadIsShow214Activity();
                    FestivalJsonBean response = (FestivalJsonBean) event.getReturnParamAtIndex(0);
                    if (ACTIVITY_214_NAME.equals(response.getData().getEvent_slug())) {
                        // VIP users never get the vip-state prompt. For them a vip link skips this
                        // branch and, not being detail, dismisses the activity ad.
                        if (ACTIVITY_214_STATE_VIP.equals(response.getData().getLink_to()) && !SessionBean.userIsVip()) {
                            if (can214DialogShow) {
                                // The dialog fires before the show is recorded, and that record
                                // limits later shows through loadIsShow214Activity.
                                show214Dialog.setValue(true);
                                saveShow214Dialog();
                            }
                            changeAdState(MainViewModel.AD_ACTIVITY);
                            activity214State = ACTIVITY_214_STATE_VIP;
                        } else if (ACTIVITY_214_STATE_DETAIL.equals(response.getData().getLink_to())) {
                            changeAdState(MainViewModel.AD_ACTIVITY);
                            activity214State = ACTIVITY_214_STATE_DETAIL;
                        } else {
                            changeAdState(MainViewModel.AD_DISMISS_ACTIVITY);
                        }
                    }
                }
            }
        }
    }
}
