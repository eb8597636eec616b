/*
 * Keeps a search filter, shows it in the bindable fields of an options panel, and loads paged
 * search results for it. The filter lives in filterBean, which the click handlers and dialogs
 * change in place, then store through CardsFilterPreferences and render again through
 * setupOptionForFilter. start() must run first: it reads the stored filter, then lets a region
 * lookup and a fallback caller race, and the first of them to finish starts loading page 0.
 * Results reach the view through SingleLiveEvents, and the loading and error states reach it
 * through ObservableFields. For users without VIP, the location, region, distance, select-type and
 * ethnicity options are cleared from the filter, both when it is rendered and when loseVIP fires,
 * unless match_gender is 0.
 */
package com.ralrofen.wooplusmvvm.search;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.SelectPickerItemAdapter;
import com.ralrofen.melvafen.bean.CountryBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SearchListBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.location.LocationDao;
import com.ralrofen.melvafen.manager.FilterManager;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.SelectPickerManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.MyPreferencesPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvvm.data.MvvmDataRepository;
import com.ralrofen.wooplusmvvm.data.MvvmDataSource;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.syncaller.BaseSyncCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.AgePickerMelvaFenDialog;

import melvafen.mason.com.base.bean.RegionBean;
import melvafen.mason.com.base.core.SingleLiveEvent;

public class SearchViewModel extends AndroidViewModel implements VIPManager.UserVIPChangeInterface {
    /**
     * Handed to the age picker as its default max start age in onAgeRangeClick.
     */
    private static final int mHighOfLowAge = 28;

    /**
     * requestView is true while the first round is waiting for a region and is cleared on region
     * success or on a result. It is not cleared when the region lookup fails and the load then
     * runs.
     */
    public final ObservableField<Boolean> requestView = new ObservableField<>();
    /**
     * Set true only when page 0 comes back empty, and cleared before every request.
     */
    public final ObservableField<Boolean> noDataView = new ObservableField<>();
    /**
     * Set true only by onDataNotAvailable, and cleared before every request.
     */
    public final ObservableField<Boolean> netFailView = new ObservableField<>();
    /**
     * Set true on region success and cleared when page 0 arrives or the load fails.
     */
    public final ObservableField<Boolean> firstLoadView = new ObservableField<>();

    /**
     * Holds filterBean.toTitleString(). It is refreshed after each change made from the panel.
     */
    public final ObservableField<String> preferenceText = new ObservableField<>();
    public final ObservableField<String> showMeValue = new ObservableField<>();
    public final ObservableField<String> ageRangeValue = new ObservableField<>();
    public final ObservableField<String> regionValue = new ObservableField<>();
    /**
     * The "Visiable" flags are the inverse of having a value: true when the matching value text is
     * empty, false when a region or distance label is shown.
     */
    public final ObservableField<Boolean> regionRowVisiable = new ObservableField<>();
    public final ObservableField<String> distanceValue = new ObservableField<>();
    public final ObservableField<Boolean> distanceRowVisiable = new ObservableField<>();


    /**
     * Each of the three option buttons has a colour and background pair. Selected uses
     * deep_purple_A200 with fragment_search_option_select; unselected uses main_text with
     * gary_line_btn.
     */
    public final ObservableField<Integer> hotUserTextColor = new ObservableField<>();
    public final ObservableField<Drawable> hotUserBg = new ObservableField<>();

    public final ObservableField<Integer> activeUserTextColor = new ObservableField<>();
    public final ObservableField<Drawable> activeUserBg = new ObservableField<>();

    public final ObservableField<Integer> ethnicityTextColor = new ObservableField<>();
    public final ObservableField<Drawable> ethnicityBg = new ObservableField<>();


    //来自服务端数据
    private final SingleLiveEvent<List<Object>> newListBeas = new SingleLiveEvent<>();
    /**
     * Page 0 results go to newListBeas and replace the list; later pages go here and are appended
     * by the observer.
     */
    private final SingleLiveEvent<List<Object>> moreListBeas = new SingleLiveEvent<>();

    /**
     * Display texts of the chosen ethnicities. Whether it is empty decides whether tapping the
     * ethnicity button can mark select type 3.
     */
    private final SingleLiveEvent<List<String>> multipleSelects = new SingleLiveEvent<>();

    /**
     * Set true before each request and on each result, and false only by the repository's noMore
     * callback.
     */
    private final SingleLiveEvent<Boolean> canLoadMore = new SingleLiveEvent<>();

    /**
     * Whether the ethnicity multi-select panel is shown. selectMelvaFenType unboxes its value, so
     * it must have been set once, which setupOptionForFilter does.
     */
    private final SingleLiveEvent<Boolean> showEthnicitySelectView = new SingleLiveEvent<>();

    private final SingleLiveEvent<Integer> locationType = new SingleLiveEvent<>();


    Context mContext;
    /**
     * The mutable filter shared by every handler. It stays null until start() or onActivityResult
     * assigns it, and most handlers dereference it.
     */
    FilterBean filterBean;

    /**
     * Built once in the constructor by setupDistances and used both for the distance picker and to
     * map a stored distance key back to its label.
     */
    List<KeyValueBean> distances;

    MvvmDataRepository mDatasRepository;


    /**
     * Builds the distance options, then registers with VIPManager so loseVIP can clear the VIP
     * options from the filter.
     */
    public SearchViewModel(@NonNull Application context, MvvmDataRepository mDatasRepository) {
        super(context);
        mContext = context;
        this.mDatasRepository = mDatasRepository;
        setupDistances();
        VIPManager.addListener(this);
    }


    private void setupDistances() {
        distances = new ArrayList<>();
        // Both branches use the same keys, and only the mi or km labels differ, so a stored
        // distance key stays valid when the unit changes. Key "0" is the Anywhere entry, which
        // onDistanceClick maps to location_type 0.
        if (Utils.isUS()) {
            distances.add(new KeyValueBean("160", mContext.getString(R.string.Distance_mi0)));
            distances.add(new KeyValueBean("320", mContext.getString(R.string.Distance_mi1)));
            distances.add(new KeyValueBean("480", mContext.getString(R.string.Distance_mi2)));
            distances.add(new KeyValueBean("800", mContext.getString(R.string.Distance_mi3)));
            distances.add(new KeyValueBean("1600", mContext.getString(R.string.Distance_mi4)));
            distances.add(new KeyValueBean("0", mContext.getString(R.string.Anywhere)));
        } else {
            distances.add(new KeyValueBean("160", mContext.getString(R.string.Distance_km0)));
            distances.add(new KeyValueBean("320", mContext.getString(R.string.Distance_km1)));
            distances.add(new KeyValueBean("480", mContext.getString(R.string.Distance_km2)));
            distances.add(new KeyValueBean("800", mContext.getString(R.string.Distance_km3)));
            distances.add(new KeyValueBean("1600", mContext.getString(R.string.Distance_km4)));
            distances.add(new KeyValueBean("0", mContext.getString(R.string.Anywhere)));
        }
    }


    /**
     * Acts only on REGION_REQUESTCODE with RESULT_OK, replacing filterBean with the serialized
     * extra. switchLocation(1) runs first because it can rewrite the location fields and store
     * them; setupOptionForFilter then renders the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == SearchListFragment.REGION_REQUESTCODE) {
            // Needs the result intent to carry the FilterBean extra, because switchLocation then
            // dereferences filterBean.
            filterBean = (FilterBean) data.getSerializableExtra("intent_FilterBean");

            switchLocation(1);
            setupOptionForFilter(filterBean);
        }


    }

    /**
     * Toggles one of the three select types (1, 2, 3). Tapping the selected type resets it to 0,
     * and for 3 also clears ethnicity and hides the panel. Picking 1 or 2 selects it and clears
     * ethnicity. Picking 3 always shows the panel, but keeps 3 only if texts are already chosen.
     * Example: current type 1, tap ethnicity with nothing chosen → type 0 and the ethnicity button
     * unstyled; onMultipleTVItemClick later sets 3. Only the tapped button is styled here.
     */
    private void selectMelvaFenType(int type, int id) {
        int melvafen_select_type = filterBean.getMelvafen_select_type();

        // Flags a search refresh for every tap, including a deselect.
        MyPreferencesPreferences.setSearchNeedRefresh();
        if (melvafen_select_type == type) {
            filterBean.setMelvafen_select_type(0);
            if (type == 3) {
                showEthnicitySelectView.setValue(false);
                filterBean.setEthnicity("");
            }
            setMelvafenTypeSelect(false, id);
        } else {
            //选中刷新
            if (type != 3) {
                filterBean.setMelvafen_select_type(type);
                setMelvafenTypeSelect(true, id);
                // 清空种族 filter
                filterBean.setEthnicity("");
            }

            if (type == 3) {
                if (multipleSelects.getValue() == null || multipleSelects.getValue().size() == 0) {
                    filterBean.setMelvafen_select_type(0);
                    setMelvafenTypeSelect(false, id);
                } else {
                    filterBean.setMelvafen_select_type(3);
                    setMelvafenTypeSelect(true, id);
                }
                showEthnicitySelectView.setValue(true);

            } else if ((melvafen_select_type == 3 || melvafen_select_type == 0) && showEthnicitySelectView.getValue()) {

                showEthnicitySelectView.setValue(false);
            }
        }
    }

    private void setMelvafenTypeSelect(boolean select, int id) {
        // Styles only the button whose id matches; any other id changes nothing.
        switch (id) {
            case R.id.hot_user:
                if (select) {
                    hotUserTextColor.set(mContext.getResources().getColor(R.color.deep_purple_A200));
                    hotUserBg.set(mContext.getResources().getDrawable(R.drawable.fragment_search_option_select));
                } else {
                    hotUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
                    hotUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));
                }
                break;
            case R.id.active_user:
                if (select) {
                    activeUserTextColor.set(mContext.getResources().getColor(R.color.deep_purple_A200));
                    activeUserBg.set(mContext.getResources().getDrawable(R.drawable.fragment_search_option_select));
                } else {
                    activeUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
                    activeUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));
                }
                break;
            case R.id.ethnicity:
                if (select) {
                    ethnicityTextColor.set(mContext.getResources().getColor(R.color.deep_purple_A200));
                    ethnicityBg.set(mContext.getResources().getDrawable(R.drawable.fragment_search_option_select));
                } else {
                    ethnicityTextColor.set(mContext.getResources().getColor(R.color.main_text));
                    ethnicityBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));
                }
                break;
        }
    }


    /**
     * Applies a location mode to filterBean and the region and distance rows. Case 0 sets type 0
     * and clears the region label, without storing. Case 1 switches to region mode, resets
     * distance to "0", then resolves the country code through LocationDao. If the code is missing,
     * is "0" or is unknown, the label becomes Anywhere and the location type falls back to 0. A
     * known country shows its name, or "state, country" when a state is set. Case 1 stores the
     * filter and flags a refresh. Case 2 and other values do nothing.
     */
    private void switchLocation(int type) {
        // Without VIP, case 0 runs whatever type is passed, so region mode cannot be turned on.
        switch (!UserBean.getUserBean().isVIP() ? 0 : type) {
            case 2:
                break;
            case 0:
                filterBean.setType(0);
                regionValue.set("");
                regionRowVisiable.set(true);
                break;
            case 1:
                filterBean.setLocation_type(1);
                filterBean.setType(1);
                filterBean.setDistance("0");
                regionValue.set("");
                regionRowVisiable.set(true);
                distanceValue.set("");
                distanceRowVisiable.set(true);

                // Example: country code found with name N and state S → regionValue "S, N", and
                // the location type stays 1.
                LocationDao dao = new LocationDao();
                if (!TextUtils.isEmpty(filterBean.getRegion_country()) && !filterBean.getRegion_country().equals("0")) {
                    CountryBean bean = dao.queryCountryByCode(filterBean.getRegion_country());
                    if (bean == null) {

                        regionValue.set(mContext.getString(R.string.Anywhere));
                        regionRowVisiable.set(false);
                        filterBean.setLocation_type(0);
                        filterBean.setType(0);
                    } else if (Utils.isEmpty(filterBean.getRegion_state())) {
                        regionValue.set(bean.getName());
                        regionRowVisiable.set(false);
                    } else {
                        regionValue.set(filterBean.getRegion_state() + ", " + bean.getName());
                        regionRowVisiable.set(false);
                    }
                } else {
                    regionValue.set(mContext.getString(R.string.Anywhere));
                    regionRowVisiable.set(false);
                    filterBean.setLocation_type(0);
                    filterBean.setType(0);
                }

                CardsFilterPreferences.store(mContext, filterBean);
                MyPreferencesPreferences.setSearchNeedRefresh();
                break;
            default:
                break;

        }


    }

    /**
     * @param filter 为空时作为刷新处理，不为空作为更新处理
     */
    private void setupOptionForFilter(FilterBean filter) {
        // A null argument means a refresh: the filter is read again from FilterManager. The rest
        // of the method dereferences filter without a check, so it must be non-null here.
        if (filter == null) {
            filter = FilterManager.getFilterBean();
        }
        // VIP is read from SessionBean here, while switchLocation and onDistanceClick read it from
        // UserBean. The reset is stored at once, so a later start() reads the reduced filter.
        if (!SessionBean.getSessionBean().getSession().getUser().isVIP() && filter != null && filter.getMatch_gender() != 0) {
            //不再是VIP时修改过滤配置,Gender不变，设置为Everyone的时候不再重置选项（此状态为无效）
            filter.setLocation_type(0);
            filter.setRegion_state("");
            filter.setRegion_country("");
            filter.setDistance("0");
            filter.setMelvafen_select_type(0);
            filter.setEthnicity("");
            CardsFilterPreferences.store(MelvaFenApplication.getInstance(), filter);
        }
        filterBean = filter;

        preferenceText.set(filter.toTitleString());
        // Looks up the label by gender key. An unknown key returns null and leaves the previous
        // showMeValue as it was.
        String gender = JSONBean.getValueByKey(filter.getMatch_gender() + "", JSONBean.getJSONBean().getSearchGender());
        if (gender != null) showMeValue.set(gender);

        // Shown as "min - max", for example 20 and 30 → "20 - 30".
        ageRangeValue.set(filter.getMin_age() + " - " + filter.getMax_age());

        if (TextUtils.isEmpty(filter.getEthnicity())) {
            showEthnicitySelectView.setValue(false);
        } else {
            showEthnicitySelectView.setValue(true);
        }

        // Styles all three buttons at once, so exactly one is highlighted for types 1 to 3 and
        // none for 0. Any other value leaves the styles as they were.
        switch (filter.getMelvafen_select_type()) {
            case 0:
                hotUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
                hotUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

                activeUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
                activeUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

                ethnicityTextColor.set(mContext.getResources().getColor(R.color.main_text));
                ethnicityBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

                break;
            case 1:
                hotUserTextColor.set(mContext.getResources().getColor(R.color.deep_purple_A200));
                hotUserBg.set(mContext.getResources().getDrawable(R.drawable.fragment_search_option_select));

                activeUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
                activeUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

                ethnicityTextColor.set(mContext.getResources().getColor(R.color.main_text));
                ethnicityBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

                break;
            case 2:
                hotUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
                hotUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

                activeUserTextColor.set(mContext.getResources().getColor(R.color.deep_purple_A200));
                activeUserBg.set(mContext.getResources().getDrawable(R.drawable.fragment_search_option_select));

                ethnicityTextColor.set(mContext.getResources().getColor(R.color.main_text));
                ethnicityBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));
                break;
            case 3:
                hotUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
                hotUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

                activeUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
                activeUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

                ethnicityTextColor.set(mContext.getResources().getColor(R.color.deep_purple_A200));
                ethnicityBg.set(mContext.getResources().getDrawable(R.drawable.fragment_search_option_select));
                break;
        }

        // Maps the comma-separated ethnicity keys to their display texts in key order. Keys with
        // no match are dropped. Example: "2,5" → [text of 2, text of 5]. An empty ethnicity leaves
        // multipleSelects as it was.
        if (!TextUtils.isEmpty(filter.getEthnicity())) {
            String[] ids = filter.getEthnicity().split(",");
            List<String> mTexts = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                for (KeyValueBean bean : JSONBean.getJSONBean().getEthnicity()) {
                    if (ids[i].equals(bean.getKey())) {
                        mTexts.add(bean.getText());
                        break;
                    }
                }
            }
            multipleSelects.setValue(mTexts);
        }

        // Renders the location mode. Case 1 resolves the country as switchLocation does, but a
        // fallback to 0 changes only the in-memory filter and is not stored. Case 2 shows the
        // label whose key equals the stored distance; if none matches, distanceValue keeps its
        // earlier text. Other values change neither row.
        switch (filter.getLocation_type()) {
            case 0:
                regionValue.set("");
                regionRowVisiable.set(true);
                distanceValue.set("");
                distanceRowVisiable.set(true);
                break;
            case 1:
                if (filter.getRegion_country().equals("0")) {
                    regionValue.set(mContext.getString(R.string.Anywhere));
                    regionRowVisiable.set(false);
                    filter.setLocation_type(0);
                } else {
                    CountryBean bean = new LocationDao().queryCountryByCode(filter.getRegion_country());

                    if (bean == null) {
                        regionValue.set(mContext.getString(R.string.Anywhere));
                        regionRowVisiable.set(false);
                        filter.setLocation_type(0);
                    } else if (Utils.isEmpty(filter.getRegion_state())) {
                        regionValue.set(bean.getName());
                        regionRowVisiable.set(false);
                    } else {
                        regionValue.set(filter.getRegion_state() + ", " + bean.getName());
                        regionRowVisiable.set(false);
                    }
                }
                distanceValue.set("");
                distanceRowVisiable.set(true);
                break;
            case 2:

                for (KeyValueBean bean : distances) {
                    if (bean.getKey().equals(filter.getDistance())) {
                        distanceValue.set(bean.getText());
                        distanceRowVisiable.set(false);
                    }
                }
                regionValue.set("");
                regionRowVisiable.set(true);
                break;
        }
    }

    /**
     * The filter must be rendered first, because loadData reads filterBean for its parameters.
     */
    public void start() {
        setupOptionForFilter(null);
        initOrUpdateDataView();
    }

    private void initOrUpdateDataView() {
        requestView.set(true);
        // Re-arms the latch so that, in this round, only the first of the three responders below
        // starts a load.
        gpsGet.set(false);
        // On success the region is stored for this and later pages. On failure the load goes ahead
        // with whatever mRegionBean an earlier round left, or with no location if there is none.
        LocationCustomManager.getRegionBean(new LocationCustomManager.RegionListener() {
            @Override
            public void onSuccess(RegionBean bean) {
                //主动申请为准，被动申请若主动申请并未失败，将忽略
                if (gpsGet.compareAndSet(false, true)) {
                    requestView.set(false);
                    firstLoadView.set(true);
                    mRegionBean = bean;
                    loadNewData();
                }
            }

            @Override
            public void onFailure() {
                //主动申请为准，被动申请若主动申请并未失败，将忽略
                if (gpsGet.compareAndSet(false, true)) {
                    loadNewData();
                }
            }
        });
        // A fallback caller bound with GPS_OUTTIME. Its action loads data only if neither region
        // callback has claimed the latch, so a slow region result after it is ignored.
        AndroidEventManager.getInstance().putbindsync(0, "sendHttpRequest", new BaseSyncCaller("sendHttpRequest", AndroidEventManager.getInstance()) {
            @Override
            public void action() {
                if (gpsGet.compareAndSet(false, true)) {
                    loadNewData();
                }
            }

            @Override
            public int syncexec() {
                return 0;
            }
        }, GPS_OUTTIME);

    }

    /**
     * Passed with the fallback caller in initOrUpdateDataView.
     */
    public static final int GPS_OUTTIME = 15000;


    RegionBean mRegionBean;
    /**
     * One-shot latch for each load round. compareAndSet lets exactly one of success, failure or
     * the fallback call loadNewData.
     */
    private AtomicBoolean gpsGet = new AtomicBoolean(false);

    private boolean mIsLocal = true;

    /**
     * 0 for the first page, raised by loadMoreData. The callbacks read it when the response
     * arrives, not when the request was sent, to decide where the results go.
     */
    private int pageNum = 0;
    public static final int FirstPageNum = 0;

    /**
     * Without a region, the request carries lat and lng 0 and an empty country code.
     */
    public void loadNewData() {
        pageNum = 0;
        if (mRegionBean != null) {
            loadData(mRegionBean.getLat(), mRegionBean.getLng(), mRegionBean.getCountryCode(), true);
        } else {
            loadData(0, 0, "", true);
        }
    }

    public void loadMoreData() {
        // Raised before the request, and not rolled back when the request fails or reports noMore.
        pageNum++;
        if (mRegionBean != null) {
            loadData(mRegionBean.getLat(), mRegionBean.getLng(), mRegionBean.getCountryCode(), true);
        } else {
            loadData(0, 0, "", true);
        }
    }

    private void loadData(double lat, double lng, String countryCode, boolean mIsLocal) {

        this.mIsLocal = mIsLocal;

        // Each optional parameter stays null unless its condition holds. paramIsLocal becomes "0"
        // only for a non-local call, and both shown callers pass true.
        String paramIsLocal = null;
        if (!mIsLocal) {
            paramIsLocal = "0";
        }

        String paramIsPremium = null;
        // Sends "1" when a pay-VIP time is stored and SystemUtils.isTomorrow reports false for it.
        long payVipTime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "payvip_time", 0);
        if (payVipTime != 0 && !SystemUtils.isTomorrow(MelvaFenApplication.getInstance(), payVipTime)) {
            paramIsPremium = "1";
        }

        // Gender and age are always sent. The location type stays "0" unless the VIP branch below
        // replaces it.
        String paramSearchGender = filterBean.getMatch_gender() + "";
        String paramSearchMinAge = filterBean.getMin_age() + "";
        String paramSearchMaxAge = filterBean.getMax_age() + "";
        String paramLocationType = "0";

        String paramRegionCountry = null;
        String paramRegionState = null;
        String paramSearchDistance = null;
        String paramSearchEthnicity = null;
        String paramMelvafenSelectType = null;

        // VIP only. Region mode sends the country, and the state unless it equals the All_States
        // string. Distance mode sends the distance key. Select type 1 or 2 is sent alone, and 3
        // also sends the ethnicity keys. Type 0 sends no select type.
        if (SessionBean.getSessionBean().getSession().getUser().isVIP() && filterBean != null) {
            paramLocationType = filterBean.getLocation_type() + "";
            switch (filterBean.getLocation_type()) {
                case 1:
                    if (!Utils.isEmpty(filterBean.getRegion_country())) {
                        paramRegionCountry = filterBean.getRegion_country();
                    }
                    if (!Utils.isEmpty(filterBean.getRegion_state()) && !(MelvaFenApplication.getInstance().getResources().getString(R.string.All_States).equals(filterBean.getRegion_state()))) {
                        paramRegionState = filterBean.getRegion_state();
                    }
                    break;
                case 2:
                    paramSearchDistance = filterBean.getDistance();
                    break;
            }

            switch (filterBean.getMelvafen_select_type()) {
                case 1:
                case 2:

                    paramMelvafenSelectType = filterBean.getMelvafen_select_type() + "";
                    break;
                case 3:
                    paramMelvafenSelectType = filterBean.getMelvafen_select_type() + "";
                    paramSearchEthnicity = filterBean.getEthnicity();
                    break;
            }
        }

        // Clears the earlier error states and re-enables paging before each request.
        noDataView.set(false);
        netFailView.set(false);
        canLoadMore.setValue(true);
        mDatasRepository.getNewSearchItems(SessionBean.getSessionBean().getSession().getToken(),
                pageNum + "", lat, lng, countryCode, paramIsLocal, paramIsPremium,
                paramSearchGender, paramSearchMinAge, paramSearchMaxAge, paramLocationType, paramRegionCountry, paramRegionState, paramSearchDistance,
                paramMelvafenSelectType, paramSearchEthnicity, new MvvmDataSource.LoadSearchItemCallback() {
                    @Override
                    public void onSearchItemLoaded(List<SearchListBean.DataBean.ListBean> searchList) {
                        requestView.set(false);
                        canLoadMore.setValue(true);
                        if (pageNum == FirstPageNum) {
                            firstLoadView.set(false);
                            newListBeas.setValue((ArrayList) searchList);
                            if (searchList.size() == 0) {
                                noDataView.set(true);
                            }
                        } else {
                            moreListBeas.setValue((ArrayList) searchList);
                        }
                    }

                    @Override
                    public void onDataNotAvailable() {
                        firstLoadView.set(false);
                        requestView.set(false);
                        noDataView.set(false);
                        netFailView.set(true);
                    }

                    @Override
                    public void noMore() {
                        canLoadMore.setValue(false);
                    }
                });

    }


    public void onDistanceClick() {

        // The picker opens with the current distance key preselected. A choice clears the region
        // row, shows the distance, calls switchLocation(0) to reset the type and the region, then
        // sets location_type 2, or 0 for the Anywhere key "0", and stores the filter.
        if (UserBean.getUserBean().isVIP()) {

            SelectPickerManager.showDialog(V2MainActivity.getInsance(), R.string.Distance, distances,
                    filterBean.getDistance(), new SelectPickerItemAdapter.ChooseItem() {
                        @Override
                        public void chooseItem(KeyValueBean bean) {

                            regionValue.set("");
                            regionRowVisiable.set(true);

                            distanceValue.set(bean.getText());
                            distanceRowVisiable.set(false);
                            MyPreferencesPreferences.setSearchNeedRefresh();

                            filterBean.setDistance(bean.getKey());
                            // Must come before the location_type assignment, because case 0 only
                            // sets the type and clears the region label. The order keeps the
                            // distance mode chosen here.
                            switchLocation(0);
                            if (bean.getKey().equals("0")) {
                                filterBean.setLocation_type(0);
                            } else {
                                filterBean.setLocation_type(2);
                            }
                            CardsFilterPreferences.store(mContext, filterBean);
                            preferenceText.set(filterBean.toTitleString());
                        }
                    }, true);

        } else {
            // Without VIP, the event is logged and the pay dialog is shown only when the current
            // activity is a BaseActivity.
            FlurryAgent.logEvent("SearchList_Distance_GetVIP");
            if (MelvaFenApplication.getInstance().currentActivity() != null && MelvaFenApplication.getInstance().currentActivity() instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) MelvaFenApplication.getInstance().currentActivity();
                baseActivity.showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));
            }

        }


    }


    /**
     * Turns the chosen display texts back into keys joined by commas. Example: texts of keys 2 and
     * 5 build ",2,5", and substring(1) drops the leading comma to give "2,5". An empty list clears
     * ethnicity but leaves the select type as it was.
     */
    public void onMultipleTVItemClick(List<String> items) {
        if (items.size() != 0) {
            String select = "";
            for (String mString : items) {
                for (KeyValueBean bean : JSONBean.getJSONBean().getEthnicity()) {
                    if (bean.getText().equals(mString)) {
                        select = select + "," + bean.getKey();
                    }
                }
            }

            String mSelect = select.substring(1);
            filterBean.setEthnicity(mSelect);
            filterBean.setMelvafen_select_type(3);
        } else {
            filterBean.setEthnicity("");
        }
        multipleSelects.setValue(items);
    }

    /**
     * Select-type, ethnicity, gender and age changes do not store themselves, so they persist here
     * when the panel closes.
     */
    public void onOptionViewHide() {
        CardsFilterPreferences.store(mContext, filterBean);
    }

    /**
     * selectMelvaFenType styles only the tapped button, so the other two are reset here.
     */
    public void onVipClickHotUser() {
        selectMelvaFenType(1, R.id.hot_user);

        activeUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
        activeUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

        ethnicityTextColor.set(mContext.getResources().getColor(R.color.main_text));
        ethnicityBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

        preferenceText.set(filterBean.toTitleString());
    }

    /**
     * Same pattern as onVipClickHotUser, for select type 2.
     */
    public void onVipClickActiveUser() {
        selectMelvaFenType(2, R.id.active_user);

        hotUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
        hotUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

        ethnicityTextColor.set(mContext.getResources().getColor(R.color.main_text));
        ethnicityBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

        preferenceText.set(filterBean.toTitleString());
    }

    /**
     * Same pattern for type 3. selectMelvaFenType may still leave the type at 0 if no ethnicity is
     * chosen yet.
     */
    public void onVipClickEthnicity() {
        selectMelvaFenType(3, R.id.ethnicity);

        hotUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
        hotUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

        activeUserTextColor.set(mContext.getResources().getColor(R.color.main_text));
        activeUserBg.set(mContext.getResources().getDrawable(R.drawable.gary_line_btn));

        preferenceText.set(filterBean.toTitleString());
    }


    public void onShowMeClick() {

        // The single-choice dialog lists the gender labels and preselects the one whose key
        // matches the filter, or index 0 if none matches.
        List<KeyValueBean> keyValueBeans = JSONBean.getJSONBean().getSearchGender();
        String[] ss = new String[keyValueBeans.size()];
        int selectIndex = 0;
        for (int i = 0; i < keyValueBeans.size(); i++) {
            ss[i] = keyValueBeans.get(i).getText();
            if (keyValueBeans.get(i).getKey().equals(filterBean.getMatch_gender() + ""))
                selectIndex = i;
        }

        new AlertDialog.Builder(V2MainActivity.getInsance(), R.style.AlertDialog).setSingleChoiceItems(ss, selectIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The change flag and the refresh are set only when the picked key differs.
                // Re-rendering can then clear the VIP options for a non-VIP user if the new gender
                // is not 0.
                if (filterBean.getMatch_gender() != Integer.parseInt(keyValueBeans.get(which).getKey())) {
                    filterBean.setCardsFilterChange(true);
                    MyPreferencesPreferences.setNeedRefresh();
                }

                filterBean.setMatch_gender(Integer.parseInt(keyValueBeans.get(which).getKey()));
                setupOptionForFilter(filterBean);
            }
        }).setNegativeButton(mContext.getString(R.string.cancel), null).show().getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.secondary_text));
    }

    /**
     * The picker is reached through the static AgePickerMelvaFenDialog.mAgePicker, so it is
     * configured after the dialog is built.
     */
    public void onAgeRangeClick() {
        AgePickerMelvaFenDialog dialog = new AgePickerMelvaFenDialog(V2MainActivity.getInsance(), R.style.Theme_wheel_dialog);
        AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(filterBean.getMin_age());
        AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(filterBean.getMax_age());
        AgePickerMelvaFenDialog.mAgePicker.setDefaultMaxStartAge(mHighOfLowAge);
        AgePickerMelvaFenDialog.mAgePicker.setOnAgeChangedExtendListener(new AgePicker.OnAgeChangedExtendListener() {
            @Override
            public void onAgeChanged(int high, int low) {

                // Keeps the range at least 10 wide. If low moved, high is pushed to low + 10. If
                // high moved, low is pulled to high - 10. Example: filter 20-40 and low dragged to
                // 35 → high 45. Note the callback receives high first.
                if (filterBean.getMin_age() != low) {

                    if (high - low < 10) {
                        high = low + 10;
                        AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(high);
                        AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(low);
                    }

                } else if (filterBean.getMax_age() != high) {
                    if (high - low < 10) {
                        low = high - 10;
                        AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(low);
                        AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(high);
                    }
                }

                if (filterBean.getMin_age() != low || filterBean.getMax_age() != high) {
                    filterBean.setCardsFilterChange(true);
                }

                // A refresh is flagged on every change event, while the change flag is set only
                // when the bounds really differ.
                MyPreferencesPreferences.setNeedRefresh();
                filterBean.setMin_age(low);
                filterBean.setMax_age(high);
                setupOptionForFilter(filterBean);

            }
        });
        dialog.setOnAgeSetListener(new AgePickerMelvaFenDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(AgePicker picker, int mLowAge, int mHighAge) {
                // Writes the final values from the dialog without the 10-year gap check or the
                // change flag that onAgeChanged applies.
                filterBean.setMin_age(mLowAge);
                filterBean.setMax_age(mHighAge);
                MyPreferencesPreferences.setNeedRefresh();
                setupOptionForFilter(filterBean);
            }
        });
        dialog.show();
    }

    /*************************************  LiveEvent  ***************************************************************/

    public SingleLiveEvent<List<Object>> getNewListBeas() {
        // The SingleLiveEvent getters below are observed by the view.
        return newListBeas;
    }

    public SingleLiveEvent<List<Object>> getMoreListBeas() {
        return moreListBeas;
    }

    public SingleLiveEvent<Boolean> getCanLoadMore() {
        return canLoadMore;
    }

    public SingleLiveEvent<Boolean> getShowEthnicitySelectView() {
        return showEthnicitySelectView;
    }

    public SingleLiveEvent<List<String>> getMultipleSelects() {
        return multipleSelects;
    }

    public SingleLiveEvent<Integer> getLocationType() {
        return locationType;
    }

    /**
     * Null until start() or onActivityResult assigns a filter.
     */
    public FilterBean getFilterBean() {
        return filterBean;
    }

    @Override
    public void becomeVIP() {

    }

    @Override
    public void loseVIP() {
        // Applies the same reset as setupOptionForFilter and stores it, but leaves the bound
        // fields as they are until the next render. Gender 0 is skipped.
        if (filterBean != null && filterBean.getMatch_gender() != 0) {
            //不再是VIP时修改过滤配置,Gender不变，设置为Everyone的时候不再重置选项（此状态为无效）
            filterBean.setLocation_type(0);
            filterBean.setRegion_state("");
            filterBean.setRegion_country("");
            filterBean.setDistance("0");
            filterBean.setMelvafen_select_type(0);
            filterBean.setEthnicity("");
            CardsFilterPreferences.store(MelvaFenApplication.getInstance(), filterBean);
        }
    }
}
