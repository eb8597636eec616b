/*
 * Lets the user pick a country and state for a search filter and hands the edited filter back to
 * the caller. The FilterBean arrives in the launching intent, the state list is filled from
 * LocationDao for the filter's country, and LocationCustomManager is asked for the device's
 * current region when location is on, with the screen updated from its callbacks. If the filter
 * has no country, one is taken from the located region, or from the default locale's country when
 * location is off or the lookup fails. Picking a state, tapping the current-region row, or
 * returning a filter from CountryActivity all end in submitRegion, which returns the filter with
 * RESULT_OK and closes.
 */
package com.ralrofen.melvafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.StateAdapter;
import com.ralrofen.melvafen.bean.CountryBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.StateBean;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.location.LocationDao;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import melvafen.mason.com.base.bean.RegionBean;

public class RegionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status line for the current region: loading, failure, the turn-on prompt, or the located
     * "state,country" text.
     */
    private TextView mRegionTextView;

    /**
     * Marker shown when the located region matches the filter or has just been chosen.
     */
    private View mRegionSelected;

    private View mRegionProgress;

    private TextView mCountryName;

    private ListView mListView;

    /**
     * Last located region; stays null until a lookup succeeds, and a tap on the region row is
     * ignored while it is null.
     */
    private RegionBean regionBean;

    /**
     * The filter being edited; a CountryActivity result replaces this object outright rather than
     * merging into it.
     */
    private FilterBean filterBean;

    private StateAdapter mAdapter;

    private View mRegionRoot;

    /**
     * Backing list handed to every StateAdapter built here; item clicks index into it, so it must
     * hold the same rows the adapter shows.
     */
    private List<StateBean> mListBean = new ArrayList<StateBean>();

    /**
     * Set when the last location lookup failed; it turns a tap on the region row into a retry
     * instead of a submit.
     */
    private boolean isLoadingRegionFailed;

    // request codes for startActivityForResult
    private final int country = 1001;

    /**
     * Same value as the literal passed when opening location settings, so that result reaches the
     * gps case in onActivityResult.
     */
    private final int gps = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        init();
    }

    private void init() {
        // The launching intent must carry this extra, because showRegion reads filterBean without
        // a null check.
        filterBean = (FilterBean) getIntent().getSerializableExtra("intent_FilterBean");

        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.REGION);

        mRegionRoot = findViewById(R.id.current_region_root);
        mRegionRoot.setOnClickListener(this);
        mRegionTextView = (TextView) findViewById(R.id.current_region);
        mRegionProgress = findViewById(R.id.current_region_progress);
        mRegionSelected = findViewById(R.id.current_region_selected);

        mCountryName = (TextView) findViewById(R.id.country_name);
        mListView = (ListView) findViewById(R.id.list);

        findViewById(R.id.select_country_btn).setOnClickListener(this);
        showRegion();
    }

    private void showRegion() {
        // The adapter is built here only when the filter already names a country; otherwise the
        // location callbacks or the location-off branch build it.
        if(!Utils.isEmpty(filterBean.getRegion_country())){
            // Country code "0" stands for Anywhere: the list gets a single synthetic state with
            // that label and the adapter receives no country.
            if(filterBean.getRegion_country().equals("0")){
                mCountryName.setText( R.string.Anywhere);
                List<StateBean> list = new ArrayList<>();
                StateBean stateBean = new StateBean();
                stateBean.setName(getString(R.string.Anywhere));
                list.add(stateBean);
                mListBean.addAll(list);
                mAdapter = new StateAdapter(this, null, mListBean);
            }else{
                LocationDao locationDao = new LocationDao();
                CountryBean countryBean = locationDao.queryCountryByCode(filterBean.getRegion_country());
                // An unknown code leaves the country label and the list as they were, but an
                // adapter is still built with a null country.
                if (countryBean != null) {
                    mCountryName.setText(countryBean.getName());
                    mListBean.clear();
                    mListBean.addAll(locationDao.queryStatesByCountryCode(countryBean.getCode()));
                }
                mAdapter = new StateAdapter(this, countryBean, mListBean);
            }
            mListView.setAdapter(mAdapter);
        }
        // With location on, the list comes from the filter or the located region; with it off,
        // from the filter or the locale.
        if (LocationCustomManager.checkGpsOpen()) {
            mRegionTextView.setText(R.string.Loading_your_location);
            mRegionProgress.setVisibility(View.VISIBLE);
            LocationCustomManager.getRegionBean(new LocationCustomManager.RegionListener() {
                @Override
                public void onSuccess(RegionBean bean) {
                    regionBean = bean;
                    isLoadingRegionFailed = false;
                    // The marker appears only when both the located country code and the located
                    // state name equal the filter's values.
                    if (bean.getCountryCode() != null && bean.getCountryCode().equals(filterBean.getRegion_country())
                            && bean.getStateName() != null && bean.getStateName().equals(filterBean.getRegion_state())) {
                        mRegionSelected.setVisibility(View.VISIBLE);
                    }

                    LocationDao locationDao = new LocationDao();
                    CountryBean countryBean = locationDao.queryCountryByCode(bean.getCountryCode());
                    // Whether the country was found is recorded before a null result is swapped
                    // for an empty bean, so the name lookups below cannot hit null.
                    boolean countryFound = countryBean != null;
                    if (countryBean == null) {
                        countryBean = new CountryBean();
                    }
                    // Example: state S and country name C give "S,C"; with no state it is just
                    // "C". Unlike getCurrentRegion, no space follows the comma.
                    String region = "";
                    region += TextUtils.isEmpty(bean.getStateName()) ? "" : bean.getStateName() + ",";
                    region += TextUtils.isEmpty(countryBean.getName()) ? "" : countryBean.getName();
                    mRegionTextView.setText(region);
                    // The located region seeds the filter only when the filter had no country, so
                    // a country chosen earlier is never overwritten here. The state is copied only
                    // if one was located.
                    if(countryFound && Utils.isEmpty(filterBean.getRegion_country())) {
                        mCountryName.setText(countryBean.getName());
                        mListBean.clear();
                        mListBean.addAll(locationDao.queryStatesByCountryCode(countryBean.getCode()));
                        filterBean.setRegion_country(countryBean.getCode());
                        if(bean != null && !TextUtils.isEmpty(bean.getStateName())) {
                            filterBean.setRegion_state(bean.getStateName());
                        }
                        mAdapter = new StateAdapter(RegionActivity.this, countryBean, mListBean);
                        mListView.setAdapter(mAdapter);
                    }
                    mRegionProgress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {
                    isLoadingRegionFailed = true;
                    mRegionProgress.setVisibility(View.GONE);
                    mRegionTextView.setText(R.string.Failed_load_location);

                    // Fallback to the device locale's country code; the code is stored on the
                    // filter even when LocationDao has no matching country.
                    if(Utils.isEmpty(filterBean.getRegion_country())) {
                        String countryCode = Locale.getDefault().getCountry();
                        filterBean.setRegion_country(countryCode);
                        LocationDao locationDao = new LocationDao();
                        CountryBean countryBean = locationDao.queryCountryByCode(countryCode);
                        if (countryBean != null) {
                            mCountryName.setText(countryBean.getName());
                            mListBean.clear();
                            mListBean.addAll(locationDao.queryStatesByCountryCode(countryBean.getCode()));
                        }
                        // Built even when countryBean is null, in which case mListBean keeps its
                        // earlier contents.
                        mAdapter = new StateAdapter(RegionActivity.this, countryBean, mListBean);
                        mListView.setAdapter(mAdapter);
                    }
                }
            });
        } else {
            // Location is off: the row invites the user to turn it on, and the filter falls back
            // to the locale country as in onFailure.
            mRegionTextView.setText(R.string.Tap_turn_on_location);
            mRegionProgress.setVisibility(View.GONE);
            if(Utils.isEmpty(filterBean.getRegion_country())) {

                String countryCode = Locale.getDefault().getCountry();
                filterBean.setRegion_country(countryCode);
                LocationDao locationDao = new LocationDao();
                CountryBean countryBean = locationDao.queryCountryByCode(countryCode);
                if (countryBean != null) {
                    mCountryName.setText(countryBean.getName());
                    mListBean.clear();
                    mListBean.addAll(locationDao.queryStatesByCountryCode(countryBean.getCode()));
                }
                mAdapter = new StateAdapter(RegionActivity.this, countryBean, mListBean);
                mListView.setAdapter(mAdapter);
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterBean.setType(1);
                filterBean.setRegion_state(mListBean.get(position).getName());
                submitRegion();
            }
        });

        // Highlights the state already held by the filter, which relies on mAdapter having been
        // set by this point.
        if(!Utils.isEmpty(filterBean.getRegion_state())){
            mAdapter.setSelectedStateName(mListView, filterBean.getRegion_state());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.current_region_root:
                if (LocationCustomManager.checkGpsOpen()) {
                    // After a failed lookup, a tap retries. Otherwise it submits the located
                    // country and state, overwriting both filter fields.
                    if (isLoadingRegionFailed) {
                        getCurrentRegion();
                    } else {
                        if (regionBean == null) return;
                        mRegionSelected.setVisibility(View.VISIBLE);
                        filterBean.setType(1);
                        filterBean.setRegion_country(regionBean.getCountryCode());
                        filterBean.setRegion_state(regionBean.getStateName());
                        submitRegion();
                    }

                } else {
                    // With location off, the dialog's positive button opens the system location
                    // settings. Returning from there reaches the gps case, which retries the
                    // lookup.
                    CustomDialog dialog = new CustomDialog(this,
                            getResources().getString(R.string.GPS_title),
                            getResources().getString(R.string.GPS_desc),
                            getResources().getString(R.string.GPS_settings),
                            getResources().getString(R.string.GPS_not_now),
                            getResources().getColor(R.color.text_blue));
                    dialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {

                        @Override
                        public void onClickOk(CustomDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 1002);
                        }

                        @Override
                        public void onClickCancel(CustomDialog dialog) {
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                    dialog.show();
                    // The negative button is recoloured only after show().
                    Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    btn.setTextColor(getResources().getColor(R.color.secondary_text));
                }
                break;
            case R.id.select_country_btn:
                // CountryActivity receives the current filter and must return it under the same
                // extra key for the country case below.
                Intent intent1 = new Intent(this, CountryActivity.class);
                intent1.putExtra("intent_FilterBean",filterBean);
                startActivityForResult(intent1,country);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A country result replaces the whole filter and submits at once; no data or a null filter
        // leaves the screen open. The gps case ignores the result code and simply retries, doing
        // nothing if location is still off.
        switch (requestCode){
            case country:
                if(data != null){
                   filterBean = (FilterBean) data.getSerializableExtra("intent_FilterBean");
                    if(filterBean != null){
                        submitRegion();
                    }
                }
                break;
            case gps:
                getCurrentRegion();
                break;
        }
    }

    /**
     * Unlike the first lookup in showRegion, a success here always overwrites the filter's country
     * and state and submits straight away.
     */
    private void getCurrentRegion() {
        if (LocationCustomManager.checkGpsOpen()) {
            mRegionTextView.setText(R.string.Loading_your_location);
            mRegionProgress.setVisibility(View.VISIBLE);
            LocationCustomManager.getRegionBean(new LocationCustomManager.RegionListener() {
                @Override
                public void onSuccess(RegionBean bean) {
                    regionBean = bean;
                    isLoadingRegionFailed = false;
                    mRegionSelected.setVisibility(View.VISIBLE);
                    filterBean.setType(1);
                    filterBean.setRegion_country(bean.getCountryCode());
                    filterBean.setRegion_state(bean.getStateName());
                    CountryBean countryBean = new LocationDao().queryCountryByCode(bean.getCountryCode());
                    // Joins the state and country name with ", "; an unknown country contributes
                    // an empty name.
                    mRegionTextView.setText((TextUtils.isEmpty(bean.getStateName()) ? "" : bean.getStateName() + ", ") + (countryBean == null ? "" : countryBean.getName()));
                    mRegionProgress.setVisibility(View.GONE);

                    submitRegion();
                }

                @Override
                public void onFailure() {
                    isLoadingRegionFailed = true;
                    mRegionProgress.setVisibility(View.GONE);
                    mRegionTextView.setText(R.string.Failed_load_location);
                }
            });
        }
    }

    private void submitRegion() {
        // The localized "All States" row is stored as a null state, so the returned filter covers
        // the whole country; any other name is passed through unchanged.
        if(getString(R.string.All_States).equals(filterBean.getRegion_state())){
            filterBean.setRegion_state(null);
        }
        Intent intent = new Intent();
        intent.putExtra("intent_FilterBean", filterBean);
        // The caller reads the updated filter from the "intent_FilterBean" extra, and this screen
        // closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
