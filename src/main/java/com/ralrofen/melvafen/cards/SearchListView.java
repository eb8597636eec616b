/*
 * Shows a paged list of users from the search endpoint, with a slide-down preference panel for
 * gender, age, region, distance and the VIP-only user-type and ethnicity filters. The constructor
 * wires the views, loads the saved filter and starts a first search. In that search,
 * initOrUpdateDataView races a region lookup against a 15-second timer through gpsGet, so loadData
 * runs once per attempt. loadData fetches page 1 of local results and chains a non-local search
 * when fewer than 20 arrive. As the list scrolls, loadMore pages on, sharing pageNum, mIsLocal,
 * fristLoadOtherCountry and the stored coordinates with loadData. Filter edits go into the shared
 * FilterBean, are stored, and raise a refresh flag that refresh and pullToRefresh act on once the
 * panel closes; VIP changes arrive through the listener registered in the constructor, which
 * onDestory removes.
 */
package com.ralrofen.melvafen.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.RegionActivity;
import com.ralrofen.melvafen.adapter.SelectPickerItemAdapter;
import com.ralrofen.melvafen.bean.CountryBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SearchListBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.PullToRefreshView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.fragment.CardsFragment;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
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
import com.ralrofen.wooplusmvp.view.MultipleTextViewGroup;
import com.ralrofen.wooplusmvp.view.SlideUp;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.syncaller.BaseSyncCaller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.AgePickerMelvaFenDialog;

import melvafen.mason.com.base.bean.RegionBean;

/**
 * Full-screen search view owned by a CardsFragment. It handles its own clicks and listens for VIP
 * gain or loss so it can show or drop the VIP-only filters.
 */
public class SearchListView extends FrameLayout implements View.OnClickListener, VIPManager.UserVIPChangeInterface {
    private static final String TAG = "SearchListView";
    /**
     * Passed to the age picker through setDefaultMaxStartAge each time the age dialog opens.
     */
    private static final int mHighOfLowAge = 28;

    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;

    private RequestView mRequestView;

    private View mRegionRoot;

    private View mSearchNoneRootView;
    private View mAdjustFilterButton;

    private CardsFragment fragment;

    private FilterBean filterBean;
    private TextView mShowMeTextView;
    private TextView mRegionTextView;
    private TextView mAgeRangeTextView;

    private SearchListAdapter mAdapter;

    /**
     * Backing list handed to mAdapter, so it must only be changed in place. loadData clears it
     * only for local searches, and both loadData and loadMore append to it.
     */
    private List<Object> mListBean = new ArrayList<>();
    /**
     * Last page requested. loadData resets it to 1, loadMore pre-increments it before each
     * request, and a failed loadMore steps it back.
     */
    private int pageNum = 1;
    /**
     * The footer's presence in the ListView means the server reported more pages. loadMore returns
     * at once when no footer is attached, so removing it stops paging.
     */
    private View mFooterView;

    /**
     * Set before a loadMore request and cleared in both callbacks, so scroll events can't start a
     * second page request while one is running.
     */
    private boolean isLoadMore = false;

    private View mShowMeRoot;

    private View mAgeRoot;

    private View first_loading;

    private View preference_handle;

    private TextView hot_user;

    private TextView active_user;

    private TextView ethnicity;

    private MultipleTextViewGroup multiple_group;

    private View distance_root;
    private TextView distance_value;
    /**
     * Distance options as key and label pairs, built once by initDistance. Choosing key "0" sets
     * location_type 0, and any other key sets location_type 2.
     */
    List<KeyValueBean> distances;

    /**
     * Display texts of the selected ethnicity chips, not their keys. Closing the panel maps them
     * back to keys for filterBean.
     */
    private HashSet<String> mSelectEthItem = new HashSet<>();

    /**
     * The preference panel that slides down over the list. Its visibility changes drive the handle
     * icon and the host activity's full-screen state.
     */
    private SlideUp slideUp;

    /**
     * Slides the ethnicity chip group in and out under the ethnicity button.
     */
    private SlideUp ethSlideUp;

    private View next;

    private TextView preference_tv;

    private ImageView preference_iv;

    private View sliderView;

    private ScrollView scroll_view;

    /**
     * Preference key that is set after the panel has opened on its own once, so later launches
     * skip that first showing.
     */
    private static final String SHOW_SEARCH = "show_search";

    /**
     * Request code for the region picker. onActivityResult matches it to apply the returned
     * filter.
     */
    private final int region = 1001;

    /**
     * Request code that onActivityResult answers with a pull-to-refresh.
     */
    private final int filter = 1000;

    /**
     * Set by whichever comes first of region success, region failure or the timeout. It keeps
     * those three from each starting a first-page load.
     */
    private AtomicBoolean gpsGet = new AtomicBoolean(false);


    /**
     * initView must run before updateFilterView, because it assigns the text views and filterBean
     * that updateFilterView uses. initOrUpdateDataView needs mAdapter and mRequestView from
     * initView.
     */
    public SearchListView(Context context, CardsFragment fragment) {
        super(context);
        this.fragment = fragment;
        VIPManager.addListener(this);
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.search_list_view, this);
        initView();
        updateFilterView();
        FlurryAgent.logEvent("Duration_Feature_Searchlist");
        initOrUpdateDataView();
    }


    /**
     * Both branches use the same keys (160, 320, 480, 800, 1600, 0) and differ only in the label
     * strings picked by Utils.isUS. The null check builds the list once per view.
     */
    private void initDistance() {
        if (distances==null) {
            distances = new ArrayList<>();
            if (Utils.isUS()) {
                distances.add(new KeyValueBean("160",getContext().getString(R.string.Distance_mi0)));
                distances.add(new KeyValueBean("320",getContext().getString(R.string.Distance_mi1)));
                distances.add(new KeyValueBean("480",getContext().getString(R.string.Distance_mi2)));
                distances.add(new KeyValueBean("800",getContext().getString(R.string.Distance_mi3)));
                distances.add(new KeyValueBean("1600",getContext().getString(R.string.Distance_mi4)));
                distances.add(new KeyValueBean("0", getContext().getString(R.string.Anywhere)));
            }else {
                distances.add(new KeyValueBean("160",getContext().getString(R.string.Distance_km0)));
                distances.add(new KeyValueBean("320",getContext().getString(R.string.Distance_km1)));
                distances.add(new KeyValueBean("480",getContext().getString(R.string.Distance_km2)));
                distances.add(new KeyValueBean("800",getContext().getString(R.string.Distance_km3)));
                distances.add(new KeyValueBean("1600",getContext().getString(R.string.Distance_km4)));
                distances.add(new KeyValueBean("0", getContext().getString(R.string.Anywhere)));
            }
        }
    }

    /**
     * Returns true when the back press was used to close the open preference panel, and false so
     * the caller handles it otherwise.
     */
    public boolean onBackPressed() {
        if (slideUp.isVisible()){
            slideUp.hide();
            return true;
        }
        return false;
    }

    private void initOrUpdateDataView() {
        // Re-arms the race for this attempt. If the region comes back at 3 s, loadData runs with
        // its coordinates, and the timer firing at 15 s then fails compareAndSet and does nothing.
        gpsGet.set(false);

        LocationCustomManager.getRegionBean(new LocationCustomManager.RegionListener() {
            @Override
            public void onSuccess(RegionBean bean) {
                if (gpsGet.compareAndSet(false,true)){
                    loadData(bean.getLat(),bean.getLng(),bean.getCountryCode(),true);

                }
            }

            @Override
            public void onFailure() {
                if (gpsGet.compareAndSet(false,true)){
                    // Passing 0, 0 and "" makes loadData leave out the latitude, longitude and
                    // country_iso parameters.
                    loadData(0,0,"",true);

                }
            }
        });
        // Schedules a fallback after 15000 ms that loads without a location if neither region
        // callback has claimed gpsGet by then.
        AndroidEventManager.getInstance()
                .putbindsync(0, "sendHttpRequest", new BaseSyncCaller("sendHttpRequest", AndroidEventManager.getInstance()) {

                    @Override
                    public void action() {
                        if (gpsGet.compareAndSet(false,true)) {
                            loadData(0,0,"",true);
                            Log.i("GetGps","SearchListView Timeout");
                        }
                    }

                    @Override
                    public int syncexec() {
                        return 0;
                    }
                }, 15000);
    }

    /**
     * Looks up and wires every child view, builds both slide panels and the list, then syncs the
     * filter controls to the saved FilterBean.
     */
    private void initView() {
        // filterBean is the instance FilterManager holds, so changes made here are seen by
        // anything else reading FilterManager.
        filterBean = FilterManager.getFilterBean();
        multiple_group = (MultipleTextViewGroup) findViewById(R.id.multiple_group);
        // Chip texts follow the order of the ethnicity list, and mSelectEthItem later stores these
        // same texts.
        List<String> list = new ArrayList<>();
        for (KeyValueBean bean : JSONBean.getJSONBean().getEthnicity()) {
            list.add(bean.getText());
        }
        multiple_group.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                if (view instanceof TextView){
                    TextView textView = (TextView) view;
                    String s = textView.getText().toString();
                    // Tapping a selected chip deselects it and greys it out.
                    if (mSelectEthItem.contains(s)){
                        mSelectEthItem.remove(s);
                        view.setBackgroundResource(R.drawable.gary_line_btn);
                        textView.setTextColor(getResources().getColor(R.color.text66));
                        // Removing the last selected item clicks the ethnicity button.
                        // selectMelvaFenType(3) then sees an empty set, turns select type 3 off and
                        // hides the list.
                        if (mSelectEthItem.size()==0){
                            ethnicity.performClick();
                        }else{
                            // Other chips are still selected, so the ethnicity filter stays active
                            // as select type 3.
                            filterBean.setMelvafen_select_type(3);
                        }
                    }else {
                        // The first chip to be selected also turns the ethnicity button on and
                        // makes type 3 the active select type.
                        if (mSelectEthItem.size()==0) {
                            filterBean.setMelvafen_select_type(3);
                            ethnicity.setTextColor(getResources().getColor(R.color.white));
                            ethnicity.setBackgroundResource(R.drawable.primary_btn_bg);
                        }
                        mSelectEthItem.add(s);
                        view.setBackgroundResource(R.drawable.primary_btn_bg);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }

                    // Every chip toggle marks the search as needing a refresh, which refresh acts
                    // on once the panel closes.
                    MyPreferencesPreferences.setSearchNeedRefresh();
                }
            }
        });
        // The click listener is set before the chips are created from list.
        multiple_group.setTextViews(list);
        hot_user = (TextView) findViewById(R.id.hot_user);
        active_user = (TextView) findViewById(R.id.active_user);
        ethnicity = (TextView) findViewById(R.id.ethnicity);
        hot_user.setOnClickListener(this);
        active_user.setOnClickListener(this);
        ethnicity.setOnClickListener(this);
        mShowMeRoot = findViewById(R.id.show_me_root);
        mAgeRoot = findViewById(R.id.age_range_root);
        mAgeRangeTextView = (TextView) findViewById(R.id.age_range_value);
        mAgeRoot.setOnClickListener(this);
        mShowMeRoot.setOnClickListener(this);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        mRegionRoot = findViewById(R.id.region_root);
        mRegionRoot.setOnClickListener(this);
        mShowMeTextView = (TextView) findViewById(R.id.show_me_value);
        mRegionTextView = (TextView) findViewById(R.id.region_value);

        distance_root = findViewById(R.id.distance_root);
        distance_root.setOnClickListener(this);

        distance_value = (TextView) findViewById(R.id.distance_value);

        findViewById(R.id.search_filter_btn).setOnClickListener(this);
        first_loading =  findViewById(R.id.first_loading);
        mRequestView = (RequestView) findViewById(R.id.request);
        mSearchNoneRootView = findViewById(R.id.search_none_root);
        mAdjustFilterButton = findViewById(R.id.adjust_filter_btn);

        preference_handle = findViewById(R.id.preference_handle);
        preference_handle = findViewById(R.id.preference_handle);
        preference_handle = findViewById(R.id.preference_handle);

        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        sliderView = findViewById(R.id.slideView);
        preference_tv = (TextView) findViewById(R.id.preference_tv);
        preference_iv = (ImageView) findViewById(R.id.preference_iv);
        mAdjustFilterButton.setOnClickListener(this);

        preference_handle.setOnClickListener(this);

        initDistance();

        // Chip panel that starts hidden and slides from the top, with gestures off, so only code
        // can open or close it.
        ethSlideUp = new SlideUp.Builder(multiple_group)
                .withListeners(new SlideUp.Listener() {

                    @Override
                    public void onSlide(float percent) {

                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // Scrolls the preference form back to the top once the chip group has slid
                        // away.
                        if (visibility==View.GONE){
                            scroll_view.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }

                })
                .withTouchableArea(0f)
                .withGesturesEnabled(false)
                .withStartGravity(Gravity.TOP)
                .withLoggingEnabled(true)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        ethSlideUp.setEndVisiable(View.INVISIBLE);

        slideUp = new SlideUp.Builder(sliderView)
                .withListeners(new SlideUp.Listener() {

                    @Override
                    public void onSlide(float percent) {

                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // Panel closed: closed-handle icon, and the host activity's full-screen
                        // state is set to VISIBLE.
                        if (visibility==View.GONE){
                            preference_iv.setImageResource(R.drawable.search_trl_close);
                            preference_tv.setTextColor(getResources().getColor(R.color.textaa));
                            ((V2MainActivity)getContext()).fullScreen(View.VISIBLE);
                        } else {
                            FlurryAgent.logEvent("SearchList_Options_Display");
                            preference_iv.setImageResource(R.drawable.search_trl_open);
                            preference_tv.setTextColor(getResources().getColor(R.color.text66));
                            // The full-screen state is changed to GONE only when the loading or
                            // error view is hidden.
                            if (mRequestView.getVisibility()==View.GONE){
                                ((V2MainActivity)getContext()).fullScreen(View.GONE);
                            }
                        }
                    }
                })
                .withTouchableArea(0f)
                .withGesturesEnabled(false)
                .withStartGravity(Gravity.TOP)
                .withLoggingEnabled(true)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        // On the first launch only: shows the first_loading view and opens the panel after 1500
        // ms. The flag is stored right away, so this happens once.
        if (!PreferenceUtils.getPrefBoolean(getContext(), SHOW_SEARCH, false)){
            first_loading.setVisibility(VISIBLE);
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideUp.show();
                }
            },1500);
            PreferenceUtils.setPrefBoolean(getContext(), SHOW_SEARCH, true);
        }else {
            first_loading.setVisibility(GONE);
        }

        // switchLocation turns any saved type into 0 for non-VIP users, so they always start in
        // the default location mode.
        switchLocation(filterBean.getType());

        // The VIP badge icons stay visible only for non-VIP users.
        if (SessionBean.getSessionBean().getSession().getUser().isVIP()){
            findViewById(R.id.location_vip_icon).setVisibility(GONE);
            findViewById(R.id.advanced_vip_icon).setVisibility(GONE);
        } else {
            findViewById(R.id.location_vip_icon).setVisibility(VISIBLE);
            findViewById(R.id.advanced_vip_icon).setVisibility(VISIBLE);
        }

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        // Pull-up loading is off, because paging is driven by the scroll listener and the list
        // footer.
        mPullToRefreshView.setPullLoadEnable(false);
        mListView = (ListView) findViewById(R.id.list);
        // The footer is added before setAdapter, which older ListView versions require. loadData
        // and loadMore later add or remove it by the server's more flag.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.footer_auto_loading_view, null);
        mListView.addFooterView(mFooterView);
        mAdapter = new SearchListAdapter(getContext(), fragment, mListBean, 1000);
        mPullToRefreshView.setBackgroundResource(R.color.settings_background);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling settles. loadMore's own checks stop it when a page is
                // loading or no footer is attached.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItem - 4 <= mAdapter.getCount()) {
                    // Try to load the next page once scrolling stops
                    loadMore(mIsLocal);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position of the last visible row, including the footer when it is on screen.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mPullToRefreshView.setPullToRefreshListener(new PullToRefreshView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // When the filter_change preference is set, the filter is uploaded before
                // reloading. Only a successful upload clears the flag, so after a failure the list
                // still reloads and the upload is tried again next time.
                if (PreferenceUtils.getPrefBoolean(getContext(), "filter_change", false)){
                    FilterManager.uploadFilterBean(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "filter_change",false);
                            initOrUpdateDataView();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            initOrUpdateDataView();
                        }
                    });
                }else {
                    initOrUpdateDataView();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Non-VIP users go through restoreVipSelect, which may reset the VIP-only fields before it
        // calls updateVipView.
        if (SessionBean.getSessionBean().getSession().getUser().isVIP()){
            updateVipView();
        } else {
            restoreVipSelect();
        }

    }

    /**
     * Syncs the VIP-only controls (user-type buttons, ethnicity chips, region and distance
     * display) with filterBean.
     */
    private void updateVipView() {
        // The chip group is shown exactly when an ethnicity filter is saved.
        if (TextUtils.isEmpty(filterBean.getEthnicity())){
            showEthnicitySelectView(GONE);
        }else {
            showEthnicitySelectView(VISIBLE);
        }
        // Highlights the button for select type 1 (hot), 2 (active) or 3 (ethnicity). Type 0
        // leaves all three grey.
        switch (filterBean.getMelvafen_select_type()){
            case 0: {
                hot_user.setTextColor(getResources().getColor(R.color.text66));
                hot_user.setBackgroundResource(R.drawable.gary_line_btn);
                active_user.setTextColor(getResources().getColor(R.color.text66));
                active_user.setBackgroundResource(R.drawable.gary_line_btn);
                ethnicity.setTextColor(getResources().getColor(R.color.text66));
                ethnicity.setBackgroundResource(R.drawable.gary_line_btn);
                break;
            }
            case 1: {
                hot_user.setTextColor(getResources().getColor(R.color.white));
                hot_user.setBackgroundResource(R.drawable.primary_btn_bg);
                active_user.setTextColor(getResources().getColor(R.color.text66));
                active_user.setBackgroundResource(R.drawable.gary_line_btn);
                ethnicity.setTextColor(getResources().getColor(R.color.text66));
                ethnicity.setBackgroundResource(R.drawable.gary_line_btn);
                break;
            }
            case 2:
                active_user.setTextColor(getResources().getColor(R.color.white));
                active_user.setBackgroundResource(R.drawable.primary_btn_bg);
                hot_user.setTextColor(getResources().getColor(R.color.text66));
                hot_user.setBackgroundResource(R.drawable.gary_line_btn);
                ethnicity.setTextColor(getResources().getColor(R.color.text66));
                ethnicity.setBackgroundResource(R.drawable.gary_line_btn);
                break;
            case 3:
                ethnicity.setTextColor(getResources().getColor(R.color.white));
                ethnicity.setBackgroundResource(R.drawable.primary_btn_bg);
                hot_user.setTextColor(getResources().getColor(R.color.text66));
                hot_user.setBackgroundResource(R.drawable.gary_line_btn);
                active_user.setTextColor(getResources().getColor(R.color.text66));
                active_user.setBackgroundResource(R.drawable.gary_line_btn);
                break;
        }

        // Ethnicity is stored as comma-separated keys. Each key is mapped to its chip text, for
        // example "2,5" to the texts of keys 2 and 5, and unknown keys are skipped. Filling
        // mSelectEthItem lets closing the panel rebuild the same key list.
        if (!TextUtils.isEmpty(filterBean.getEthnicity())){
            String[] split = filterBean.getEthnicity().split(",");
            List<String> list1 = new ArrayList<String>();
            for (int i=0;i<split.length;i++){
                for (KeyValueBean bean : JSONBean.getJSONBean().getEthnicity()){
                    if (split[i].equals(bean.getKey())){
                        list1.add(bean.getText());
                        mSelectEthItem.add(bean.getText());
                        break;
                    }
                }
            }
            multiple_group.setSelects(list1);
        }

            // location_type 0 shows the placeholders for both region and distance, 1 shows the
            // region text, and 2 shows the distance label.
            switch (filterBean.getLocation_type()) {
                case 0:
                    findViewById(R.id.region_selected).setVisibility(VISIBLE);
                    mRegionTextView.setVisibility(GONE);
                    findViewById(R.id.distance_selected).setVisibility(VISIBLE);
                    findViewById(R.id.distance_value).setVisibility(GONE);
                    break;
                case 1:
                    // Country "0" stands for anywhere. It is shown as Anywhere and location_type
                    // drops back to 0.
                    if (filterBean.getRegion_country().equals("0")){
                        mRegionTextView.setText(R.string.Anywhere);
                        filterBean.setLocation_type(0);
                    }else {

                        CountryBean bean = new LocationDao().queryCountryByCode(filterBean.getRegion_country());
                        if (Utils.isEmpty(filterBean.getRegion_state())) {
                            mRegionTextView.setText(bean.getName());
                        } else {
                            mRegionTextView.setText(filterBean.getRegion_state() + ", " + bean.getName());
                        }
                    }

                    findViewById(R.id.region_selected).setVisibility(GONE);
                    mRegionTextView.setVisibility(VISIBLE);
                    findViewById(R.id.distance_selected).setVisibility(VISIBLE);
                    findViewById(R.id.distance_value).setVisibility(GONE);
                    break;
                case 2:
                    // Shows the label whose key matches the saved distance. With no match,
                    // distance_value keeps its previous text.
                    for (

                            KeyValueBean bean : distances) {
                        if (bean.getKey().equals(filterBean.getDistance())) {
                            distance_value.setText(bean.getText());
                        }
                    }
                    findViewById(R.id.region_selected).setVisibility(VISIBLE);
                    mRegionTextView.setVisibility(GONE);
                    findViewById(R.id.distance_selected).setVisibility(GONE);
                    findViewById(R.id.distance_value).setVisibility(VISIBLE);
                    break;
            }
    }

    /**
     * VISIBLE first makes the chips INVISIBLE, then after 100 ms scrolls the form to the bottom
     * and slides the chips in. GONE starts the slide-out and sets GONE 400 ms later.
     */
    private void showEthnicitySelectView(int trlView) {
        findViewById(R.id.eth_line_trl_iv).setVisibility(trlView);
        findViewById(R.id.eth_line_left).setVisibility(trlView);
        findViewById(R.id.eth_line_right).setVisibility(trlView);
        if (trlView==VISIBLE){
            multiple_group.setVisibility(INVISIBLE);
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                    ethSlideUp.show();
                }
            },100);

        } else {
            ethSlideUp.hide();
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiple_group.setVisibility(GONE);
                }
            },400);
        }
    }

    /**
     * Closing through here also hides first_loading. onClick calls this before it stores the
     * filter and refreshes.
     */
    public void hidePre() {
        if (slideUp.isVisible()){
            slideUp.hide();
            first_loading.setVisibility(GONE);
        }
    }

    /**
     * Opens the preference panel unless it is already showing.
     */
    public void showPre() {
        if (!slideUp.isVisible()){
            slideUp.show();
        }
    }

    // VIP-only location and user-type filters; others always search with location_type 0
    private void addVipSelectParams(RequestParams params) {
        // VIP users with a filter send their location_type with its region or distance fields.
        // Non-VIP users fall to the else branch.
        if (SessionBean.getSessionBean().getSession().getUser().isVIP() && filterBean != null) {
            params.addQueryStringParameter("location_type", "" + filterBean.getLocation_type());
            switch (filterBean.getLocation_type()) {
            case 1:
                if (!Utils.isEmpty(filterBean.getRegion_country())) {
                    params.addQueryStringParameter("region_country", filterBean.getRegion_country());
                }
                // region_state is left out when it equals the All States label, so only the
                // country is sent.
                if (!Utils.isEmpty(filterBean.getRegion_state()) && !MelvaFenApplication.getInstance().getResources().getString(R.string.All_States).equals(filterBean.getRegion_state())) {
                    params.addQueryStringParameter("region_state", filterBean.getRegion_state());
                }
                break;
            case 2:
                params.addQueryStringParameter("distance", filterBean.getDistance());
                break;
            }
            // Select type 0 adds no select parameter. Type 3 also sends the comma-separated
            // ethnicity keys.
            switch (filterBean.getMelvafen_select_type()){
            case 1:
                params.addQueryStringParameter("select", "" + filterBean.getMelvafen_select_type());
                break;
            case 2:
                params.addQueryStringParameter("select", "" + filterBean.getMelvafen_select_type());
                break;
            case 3:
                params.addQueryStringParameter("select", "" + filterBean.getMelvafen_select_type());
                params.addQueryStringParameter("ethnicitys", filterBean.getEthnicity());
                break;
            }
        }else {
            params.addQueryStringParameter("location_type", "0");
        }
    }

    /**
     * Coordinates and country from the latest loadData, which loadMore reuses for every later
     * page.
     */
    double mLat;
    double mLng;
    String mCountry_iso;
    /**
     * Whether the current listing is limited to the local country. The scroll listener passes it
     * to loadMore.
     */
    private boolean mIsLocal = true;
    /**
     * Starts a new listing at page 1 with the current filter. A local search that comes back short
     * or empty chains a non-local call with the same location.
     */
    private void loadData(final double lat, final double lng, final String country_iso, final boolean isLocal) {
        pageNum = 1;
        mIsLocal = isLocal;
        // A new local search re-arms fristLoadOtherCountry, so a later switch to non-local paging
        // restarts at page 1.
        if (isLocal) {
            fristLoadOtherCountry = true;
        }
        mRequestView.startLoading();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("page", "" + pageNum);
        mLat = lat;
        mLng = lng;
        mCountry_iso = country_iso;
        // Coordinates are sent only when both are non-zero, so the 0, 0 used on failure or timeout
        // leaves them out.
        if (lat!=0&&lng!=0) {
            params.addQueryStringParameter("latitude", "" + mLat);
            params.addQueryStringParameter("longitude", "" + mLng);
        }
        if (!TextUtils.isEmpty(country_iso)) {
            params.addQueryStringParameter("country_iso", mCountry_iso);
        }
        // country_limit=0 marks the request as non-local.
        if (!isLocal) {
            params.addQueryStringParameter("country_limit", "0");
        }

        // purchase_vip_today=1 is added when a payvip_time is stored and SystemUtils.isTomorrow
        // returns false for it.
        long payvip_time = PreferenceUtils.getPrefLong(
                MelvaFenApplication.getInstance(), "payvip_time", 0L);
        if (payvip_time != 0
                && !SystemUtils.isTomorrow(
                MelvaFenApplication.getInstance(), payvip_time)) {
            params.addQueryStringParameter("purchase_vip_today", "1");
        }

        params.addQueryStringParameter("match_gender", ""+filterBean.getMatch_gender());
        params.addQueryStringParameter("min_age", ""+filterBean.getMin_age());
        params.addQueryStringParameter("max_age", ""+filterBean.getMax_age());
        addVipSelectParams(params);
        // Only a local search clears the list. The non-local follow-up appends to the local
        // results already shown.
        if(isLocal) {
            mListBean.clear();
            mAdapter.notifyDataSetChanged();
        }

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.searchlist, params, new RequestCustomCallBack<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                // The VIP branch logs only when no payvip_time is stored or isTomorrow is true for
                // it, which is the opposite of the check that adds purchase_vip_today.
                if (!SessionBean.userIsVip()){
                    FlurryAgent.logEvent("Duration_Feature_Searchlist_NotVIP");
                }else {
                    long payvip_time = PreferenceUtils.getPrefLong(
                            MelvaFenApplication.getInstance(), "payvip_time", 0L);
                    if (payvip_time == 0
                            || SystemUtils.isTomorrow(
                            MelvaFenApplication.getInstance(), payvip_time))
                        FlurryAgent.logEvent("Duration_Feature_Searchlist_VIP");
                }

                mRequestView.setVisibility(GONE);

                mPullToRefreshView.stopRefresh();
                SearchListBean bean = JSONObject.parseObject(responseInfo, SearchListBean.class);
                // An empty or missing result from a local search retries as non-local. A non-local
                // search with nothing on screen shows the no-results view, and one after local
                // results keeps those results.
                if(null == bean || null == bean.getSearch_list() || bean.getSearch_list().size() == 0) {
                    if (isLocal) {
                        // Set to false because the non-local loadData call starts at page 1
                        // itself, so loadMore continues from page 2 rather than restarting.
                        fristLoadOtherCountry = false;
                        loadData(lat, lng, country_iso, false);
                    } else if(mListBean.size() == 0) {
                        mSearchNoneRootView.setVisibility(VISIBLE);
                        mPullToRefreshView.setVisibility(GONE);
                    }
                } else {
                    mSearchNoneRootView.setVisibility(GONE);
                    mPullToRefreshView.setVisibility(VISIBLE);
                    // more == 1 makes sure the footer is attached, and any other value removes it,
                    // which stops loadMore.
                    if (bean.getMore()==1) {
                        if (mListView.getFooterViewsCount()==0) {
                            mListView.addFooterView(mFooterView);
                        }
                    }else {
                        mListView.removeFooterView(mFooterView);
                    }
                    mListBean.addAll(bean.getSearch_list());
                    mAdapter.notifyDataSetChanged();
                    // A short local page chains the non-local search. For example, 12 local users
                    // are shown and then non-local page 1 is appended after them, with mIsLocal
                    // now false.
                    if (bean.getSearch_list().size()<20 && isLocal){
                        fristLoadOtherCountry = false;
                        loadData(lat, lng, country_iso, false);
                    }
                }
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // Shows the request view with a retry that repeats this exact call, including its
                // isLocal value.
                mPullToRefreshView.stopRefresh();
                mRequestView.setVisibility(VISIBLE);
                if (mRequestView.getVisibility() == View.VISIBLE) {
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            loadData(lat, lng, country_iso, isLocal);
                        }
                    }, errorBean);
                }
            }

            // Returning false keeps the shared error display off, because mRequestView shows the
            // error instead.
            @Override
            public boolean autoShowError() {
                return false;
            }

        });
    }

    /**
     * True until non-local paging starts. loadMore uses it once to restart the page count when
     * local paging runs out.
     */
    private boolean fristLoadOtherCountry = true;

    /**
     * Fetches the next page with the same parameters as loadData and appends it. When local pages
     * run out it switches itself to non-local paging.
     */
    private void loadMore(final boolean isLocal) {
        if (isLoadMore) return;
        if (mListView.getFooterViewsCount()==0)
            return;

        isLoadMore = true;
        // On the first switch to the non-local search while paging, the count restarts, so pageNum
        // goes back to 0 and the increment requests page 1.
        if (!isLocal && fristLoadOtherCountry){
            pageNum = 0;
            fristLoadOtherCountry = false;
        }
        mIsLocal = isLocal;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        // Pre-increments, so pageNum keeps the number of the page just requested. For example, 1
        // becomes a request for page 2.
        params.addQueryStringParameter("page", "" + (++pageNum));
        if (mLat!=0&&mLng!=0) {
            params.addQueryStringParameter("latitude", "" + mLat);
            params.addQueryStringParameter("longitude", "" + mLng);
        }
        if (!TextUtils.isEmpty(mCountry_iso)) {
            params.addQueryStringParameter("country_iso", mCountry_iso);
        }
        if (!isLocal) {
            params.addQueryStringParameter("country_limit", "0");
        }
        long payvip_time = PreferenceUtils.getPrefLong(
                MelvaFenApplication.getInstance(), "payvip_time", 0L);
        if (payvip_time != 0
                && !SystemUtils.isTomorrow(
                MelvaFenApplication.getInstance(), payvip_time)) {
            params.addQueryStringParameter("purchase_vip_today", "1");
        }
        params.addQueryStringParameter("match_gender", ""+filterBean.getMatch_gender());
        params.addQueryStringParameter("min_age", ""+filterBean.getMin_age());
        params.addQueryStringParameter("max_age", ""+filterBean.getMax_age());
        addVipSelectParams(params);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.searchlist, params, new RequestCustomCallBack<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                isLoadMore = false;
                SearchListBean bean = JSONObject.parseObject(responseInfo, SearchListBean.class);
                // A missing body on a local page switches to non-local paging. On a non-local page
                // it falls through, and the null bean removes the footer.
                if (null == bean || null == bean.getSearch_list()) {
                    if (isLocal) {
                        loadMore(false);
                        return;
                    }
                } else {
                    mListBean.addAll(bean.getSearch_list());
                    mAdapter.notifyDataSetChanged();
                    // A local page under 20 entries chains non-local paging. isLoadMore was
                    // already cleared, so the nested call isn't blocked. For example, local page 3
                    // with 7 users leads to non-local page 1.
                    if(bean.getSearch_list().size()<20 && isLocal){
                        loadMore(false);
                        return;
                    }
                }
                // As in loadData, the more flag decides whether the footer, and so further paging,
                // stays.
                if (bean != null && bean.getMore()==1) {
                    if (mListView.getFooterViewsCount()==0) {
                        mListView.addFooterView(mFooterView);
                    }
                }else {
                    mListView.removeFooterView(mFooterView);
                }

            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                super.onError(errorBean);
                // Undoes the ++pageNum so the next scroll asks for the same page again. isLoadMore
                // is cleared so that request is not blocked.
                pageNum--;
                isLoadMore = false;
            }

            @Override
            public boolean autoShowError() {
                // Returning true lets the shared error display report paging failures, since
                // mRequestView is not used here.
                return true;
            }
        });
    }


    /**
     * Toggles select type i (1 hot, 2 active, 3 ethnicity) and styles textView. Picking the active
     * type again resets it to 0.
     */
    private void selectMelvaFenType(int i,TextView textView){
        int melvafen_select_type = filterBean.getMelvafen_select_type();
        MyPreferencesPreferences.setSearchNeedRefresh();
        if (melvafen_select_type == i) {
            filterBean.setMelvafen_select_type(0);
            // Turning off the ethnicity type also slides the chip list away.
            if (i==3){
                showEthnicitySelectView(GONE);
            }
            textView.setTextColor(getResources().getColor(R.color.text66));
            textView.setBackgroundResource(R.drawable.gary_line_btn);
        } else {
            if (i != 3) {
                filterBean.setMelvafen_select_type(i);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.primary_btn_bg);
            }
            // The ethnicity button always opens the chips, but type 3 is active only when chips
            // are selected. For example, from type 0 with no chips it stays 0 and grey while the
            // chip list opens.
            if (i==3) {
                if (mSelectEthItem.size()!=0){
                    filterBean.setMelvafen_select_type(3);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackgroundResource(R.drawable.primary_btn_bg);
                }else {
                    filterBean.setMelvafen_select_type(0);
                    textView.setTextColor(getResources().getColor(R.color.text66));
                    textView.setBackgroundResource(R.drawable.gary_line_btn);
                }
                showEthnicitySelectView(VISIBLE);
            }else {
                // Switching to hot or active while the chip list is open, coming from type 0 or 3,
                // closes that list.
                if ((melvafen_select_type==3||melvafen_select_type==0)&&findViewById(R.id.eth_line_trl_iv).getVisibility()==VISIBLE){
                    showEthnicitySelectView(GONE);
                }
            }
        }
    }

    /**
     * Routes taps from every wired control. The three user-type buttons, region and distance show
     * the VIP purchase dialog for non-VIP users and return before changing the filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.active_user:
            FlurryAgent.logEvent("F1017");
            if (!UserBean.getUserBean().isVIP()) {
                FlurryAgent.logEvent("SearchList_Active_User_GetVIP");
                ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));
                return;
            }
            selectMelvaFenType(2,((TextView)v));
            // selectMelvaFenType styles only the tapped button, so the other two are greyed here.
            hot_user.setTextColor(getResources().getColor(R.color.text66));
            hot_user.setBackgroundResource(R.drawable.gary_line_btn);
            ethnicity.setTextColor(getResources().getColor(R.color.text66));
            ethnicity.setBackgroundResource(R.drawable.gary_line_btn);
            preference_tv.setText(filterBean.toTitleString());

            break;
        case R.id.hot_user:
            FlurryAgent.logEvent("F1016");
            if (!UserBean.getUserBean().isVIP()) {
                FlurryAgent.logEvent("SearchList_Hot_User_GetVIP");
                ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));
                return;
            }
            selectMelvaFenType(1,((TextView)v));
            active_user.setTextColor(getResources().getColor(R.color.text66));
            active_user.setBackgroundResource(R.drawable.gary_line_btn);
            ethnicity.setTextColor(getResources().getColor(R.color.text66));
            ethnicity.setBackgroundResource(R.drawable.gary_line_btn);
            preference_tv.setText(filterBean.toTitleString());


            break;
        case R.id.ethnicity:
            FlurryAgent.logEvent("F1018");
            if (!UserBean.getUserBean().isVIP()) {
                FlurryAgent.logEvent("SearchList_Ethnicity_GetVIP");
                ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));
                return;
            }
            selectMelvaFenType(3,((TextView)v));
            active_user.setTextColor(getResources().getColor(R.color.text66));
            active_user.setBackgroundResource(R.drawable.gary_line_btn);
            hot_user.setTextColor(getResources().getColor(R.color.text66));
            hot_user.setBackgroundResource(R.drawable.gary_line_btn);
            preference_tv.setText(filterBean.toTitleString());

            break;

            // Both buttons only open the preference panel.
            case R.id.adjust_filter_btn:
            case R.id.search_filter_btn:{
                FlurryAgent.logEvent("F1013");
                slideUp.show();
                break;
            }

            case R.id.region_root: //select-location
                FlurryAgent.logEvent("F1014");
                if (UserBean.getUserBean().isVIP()) {
                    // The picker receives the current filter. Its result, with request code
                    // region, is handled in onActivityResult.
                    Intent intent = new Intent(getContext(), RegionActivity.class);
                    intent.putExtra("intent_FilterBean", filterBean);
                    fragment.startActivityForResult(intent,region);
                } else {
                    FlurryAgent.logEvent("SearchList_Region_GetVIP");
                    ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));
                }
                break;

        case R.id.show_me_root: //Show Me
            SelectPickerManager.createBottomDialog(getContext(), JSONBean.getJSONBean().getSearchGender(), ""+filterBean.getMatch_gender(), new SelectPickerItemAdapter.ChooseItem() {

                @Override
                public void chooseItem(KeyValueBean item) {
                    // The cards filter is flagged changed and a refresh is requested only when the
                    // chosen gender differs. The new value and labels are applied either way.
                    if (filterBean.getMatch_gender() != Integer.parseInt(item.getKey())) {
                        filterBean.setCardsFilterChange(true);
                        MyPreferencesPreferences.setNeedRefresh();
                    }
                    filterBean.setMatch_gender(Integer.parseInt(item.getKey()));
                    setShowMe();
                    preference_tv.setText(filterBean.toTitleString());
                }
            }).show();
            break;
            case R.id.distance_root:
                FlurryAgent.logEvent("F1015");
                if (UserBean.getUserBean().isVIP()) {
                    SelectPickerManager.showDialog(getContext(), R.string.Distance, distances, null, new SelectPickerItemAdapter.ChooseItem() {
                        @Override
                        public void chooseItem(KeyValueBean item) {
                            distance_value.setText(item.getText());
                            findViewById(R.id.distance_selected).setVisibility(GONE);
                            findViewById(R.id.distance_value).setVisibility(VISIBLE);
                            MyPreferencesPreferences.setSearchNeedRefresh();
                            filterBean.setDistance(item.getKey());
                            // switchLocation(0) shows the region placeholder and sets type 0.
                            // location_type is then set to 0 for Anywhere ("0") and to 2 for any
                            // real distance.
                            switchLocation(0);
                            if (item.getKey().equals("0"))
                            {
                                filterBean.setLocation_type(0);
                            }else {
                                filterBean.setLocation_type(2);
                            }
                            CardsFilterPreferences.store(getContext(),filterBean);
                            preference_tv.setText(filterBean.toTitleString());
                        }
                    },true);
                } else {
                    FlurryAgent.logEvent("SearchList_Distance_GetVIP");
                    ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));
                }
                break;
            case R.id.age_range_root:
                // Settings go to the dialog's static mAgePicker, so they are applied after the
                // dialog has been constructed.
                final AgePickerMelvaFenDialog dialog = new AgePickerMelvaFenDialog(getContext(),R.style.Theme_wheel_dialog);
                AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(filterBean.getMin_age());
                AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(filterBean.getMax_age());
                AgePickerMelvaFenDialog.mAgePicker.setDefaultMaxStartAge(mHighOfLowAge);
                AgePickerMelvaFenDialog.mAgePicker.setOnAgeChangedExtendListener(new AgePicker.OnAgeChangedExtendListener() {
                    @Override
                    public void onAgeChanged(int highAge, int lowAge) {
                        // Keeps the range at least 10 years wide. If the low end moved and the gap
                        // drops under 10, the high end is pushed up, so low 30 and high 35 become
                        // high 40.
                        if(filterBean.getMin_age() != lowAge) {
                            if(highAge - lowAge < 10) {
                                highAge = lowAge + 10;
                                AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(highAge);
                                AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(lowAge);
                            }
                        } else {
                            // If only the high end moved and the gap is under 10, the low end is
                            // pulled down, so high 25 with low 20 becomes low 15.
                            if(filterBean.getMax_age() != highAge && highAge - lowAge < 10) {
                                lowAge = highAge - 10;
                                AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(lowAge);
                                AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(highAge);
                            }
                        }
                        if(filterBean.getMin_age() != lowAge || filterBean.getMax_age() != highAge) {
                            filterBean.setCardsFilterChange(true);
                        }
                        // Refresh is requested on every picker change, while the cards filter flag
                        // is set only when the range differs.
                        MyPreferencesPreferences.setNeedRefresh();
                        filterBean.setMin_age(lowAge);
                        filterBean.setMax_age(highAge);
                        preference_tv.setText(filterBean.toTitleString());
                    }
                });
                dialog.setOnAgeSetListener(new AgePickerMelvaFenDialog.onAgeSetListner() {
                    @Override
                    public void onAgeSet(AgePicker view, int minAge, int maxAge) {
                        // The age label on the form is updated only here, when the dialog
                        // confirms.
                        mAgeRangeTextView.setText(minAge+" - "+maxAge);
                        filterBean.setMin_age(minAge);
                        filterBean.setMax_age(maxAge);
                        MyPreferencesPreferences.setNeedRefresh();
                        preference_tv.setText(filterBean.toTitleString());
                    }
                });
                dialog.show();
                break;
            case R.id.next:
            case R.id.preference_handle:
                // The handle and next button toggle the panel. Closing it commits the chip
                // choices, stores the filter and runs refresh.
                if (!slideUp.isVisible()){
                    slideUp.show();
                }else {
                    hidePre();
                    if (mSelectEthItem.size()!=0) {
                        // Keys are joined with a leading comma that substring(1) then drops, so
                        // texts for keys 2 and 5 give "2,5". The key order follows the HashSet's
                        // iteration order.
                        String s = "";
                        for (String s1 :mSelectEthItem){
                            for (KeyValueBean bean : JSONBean.getJSONBean().getEthnicity()){
                                if (bean.getText().equals(s1)){
                                    s += "," + bean.getKey();
                                }
                            }
                        }
                        String substring = s.substring(1);
                        filterBean.setEthnicity(substring);
                    }else {
                        filterBean.setEthnicity("");
                    }
                    CardsFilterPreferences.store(getContext(),filterBean);
                    preference_tv.setText(filterBean.toTitleString());
                    refresh();
                }
                break;
        }
    }

    /**
     * Shows the label for the current match_gender and leaves the text unchanged when no label
     * matches.
     */
    private void setShowMe() {
        String value = JSONBean.getValueByKey("" + filterBean.getMatch_gender(), JSONBean.getJSONBean().getSearchGender());
        if (value != null) {
            mShowMeTextView.setText(value);
        }
    }

    /**
     * Re-reads filterBean from FilterManager, replacing the current reference, then refreshes the
     * age label, the panel title and Show Me.
     */
    private void updateFilterView() {
        filterBean = FilterManager.getFilterBean();
        mAgeRangeTextView.setText(filterBean.getMin_age()+" - "+filterBean.getMax_age());
        preference_tv.setText(filterBean.toTitleString());
        setShowMe();
    }

    /**
     * Re-applies the full-screen state when returning with the panel open and no request view
     * showing, then reloads the filter display.
     */
    public void onResume() {
        if (slideUp.isVisible()&&mRequestView.getVisibility()==View.GONE){
            ((V2MainActivity)getContext()).fullScreen(View.GONE);
        }

        updateFilterView();
    }

    /**
     * Removes the VIP listener added in the constructor. Without this call, VIPManager would keep
     * calling this view.
     */
    public void onDestory() {
        VIPManager.removeListener(this);
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case filter:
                pullToRefresh();
                break;
            case region:
                // The picker returns its own FilterBean, which replaces filterBean here before
                // switchLocation applies region mode to it.
                filterBean = (FilterBean) data.getSerializableExtra("intent_FilterBean");
                switchLocation(1);

                preference_tv.setText(filterBean.toTitleString());
                break;
            default:
                break;
            }
        }
    }

    /**
     * Applies location mode post (0 default, 1 region) to filterBean and the form. Non-VIP users
     * are always given 0, and other values change nothing.
     */
    private void switchLocation(int post) {
        int w = UserBean.getUserBean().isVIP() ? post : 0;
        switch (w) {
            case 0:
                // Mode 0 changes only type and the region display. location_type and distance stay
                // as they are.
                filterBean.setType(0);

                findViewById(R.id.region_selected).setVisibility(VISIBLE);
                mRegionTextView.setVisibility(GONE);
                break;
            case 1:
                filterBean.setLocation_type(1);
                filterBean.setType(1);
                // Region mode clears any distance, so only one location filter is sent.
                filterBean.setDistance("0");
                findViewById(R.id.region_selected).setVisibility(GONE);
                mRegionTextView.setVisibility(VISIBLE);

                findViewById(R.id.distance_selected).setVisibility(VISIBLE);
                distance_value.setText("");

                LocationDao locationDao = new LocationDao();
                // An empty, "0" or unknown country shows Anywhere and drops back to mode 0.
                // Otherwise it shows the country name, or "state, country" when a state is set.
                if (TextUtils.isEmpty(filterBean.getRegion_country())||filterBean.getRegion_country().equals("0")){
                    mRegionTextView.setText(R.string.Anywhere);
                    filterBean.setLocation_type(0);
                    filterBean.setType(0);
                }else {

                    CountryBean bean = locationDao.queryCountryByCode(filterBean.getRegion_country());
                    Log.d(TAG, "switchLocation: "+filterBean.getRegion_country());
                    if (bean == null) {
                        mRegionTextView.setText(R.string.Anywhere);
                        filterBean.setLocation_type(0);
                        filterBean.setType(0);
                    } else {
                        if (Utils.isEmpty(filterBean.getRegion_state())) {
                            mRegionTextView.setText(bean.getName());
                        } else {
                            mRegionTextView.setText(filterBean.getRegion_state() + ", " + bean.getName());
                        }
                    }
                }
                // Stores the filter and requests a search refresh, even when it fell back to
                // Anywhere.
                CardsFilterPreferences.store(getContext(), filterBean);
                MyPreferencesPreferences.setSearchNeedRefresh();
                break;
        }
    }

    /**
     * Reloads only when a search refresh was requested and the panel is closed. The flag is
     * cleared first, so one request gives one reload.
     */
    public void refresh() {
        boolean needRefresh = MyPreferencesPreferences.fetchSearchNeedRefresh();
        if(needRefresh && !slideUp.isShow()) {
            MyPreferencesPreferences.resetSearchNeedRefresh();
            pullToRefresh();
        }
    }

    public void pullToRefresh() {
        // Swaps the no-results view for the request view so the reload shows loading progress.
        if (mSearchNoneRootView.getVisibility() == VISIBLE) {
            mSearchNoneRootView.setVisibility(GONE);
            mRequestView.setVisibility(VISIBLE);
        }

        mListView.setSelection(0);
        // Posted to the main handler, so the pull-to-refresh starts after this call returns and
        // the list has moved to the top.
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.pullToRefresh();
            }
        });
    }

    /**
     * Only updates the badges and redraws the rows, leaving the filter unchanged.
     */
    @Override
    public void becomeVIP() {
        findViewById(R.id.location_vip_icon).setVisibility(GONE);
        findViewById(R.id.advanced_vip_icon).setVisibility(GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loseVIP() {
        findViewById(R.id.location_vip_icon).setVisibility(VISIBLE);
        findViewById(R.id.advanced_vip_icon).setVisibility(VISIBLE);
        restoreVipSelect();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears location, distance, select type and ethnicity, and stores the result, only when
     * filterBean exists and match_gender is non-zero. The form is resynced through updateVipView
     * either way.
     */
    private void restoreVipSelect() {
        if (filterBean!=null&&filterBean.getMatch_gender()!=0){
            filterBean.setLocation_type(0);
            filterBean.setRegion_state("");
            filterBean.setRegion_country("");
            filterBean.setDistance("0");
            filterBean.setMelvafen_select_type(0);
            filterBean.setEthnicity("");
            CardsFilterPreferences.store(getContext(), filterBean);
        }
        updateVipView();
    }
}
