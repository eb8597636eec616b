/*
 * Lets the user edit a match filter held in a FilterBean taken from FilterManager: shown gender,
 * age range, region, ethnicity and last-online. Each edit updates the bean and its row, then calls
 * setSubmitEnable, which unlocks the submit button that starts out disabled. Gender and age are
 * picked in dialogs here. Region and ethnicity are edited in other activities that return a
 * replacement bean. On submit the bean is flagged as changed and stored in CardsFilterPreferences.
 * A right-menu launch also uploads it, and other callers get RESULT_OK. VIP status is checked on
 * every resume and gates region, ethnicity and the last-online switch.
 */
package com.ralrofen.melvafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.materialdesign.Switch;
import com.ralrofen.melvafen.manager.FilterManager;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.MyPreferencesPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;

import java.util.List;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.AgePickerMelvaFenDialog;

public class MyPreferenceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell the region and
     * ethnicity screens apart.
     */
    private final int region = 1001;
    private final int ethnicity = 1002;

    private TextView mShowMeTextView;
    private TextView mAgeRangeTextView;
    private TextView mRegionTextView;
    private TextView mEthnicityTextView;

    private View mShowMeRoot;
    private View mAgeRoot;
    private View mAnywhereRoot;
    private View mAnywhereSelected;
    private View mRegionRoot;
    private View mEthnicityRoot;
    private View mLastOnlineRoot;

    //对于非vip用户的两个icon
    private View mLocationVipIcon;
    private View mAdvancedVipIcon;

    /**
     * Starts disabled and is only ever enabled, by setSubmitEnable, so submitting saves nothing
     * until some filter value has changed.
     */
    private ImageButton mSubmitImageView;
    private Switch mLastOnlineBtn;

    /**
     * Working copy that every control edits; it is replaced wholesale by the bean returned from
     * the region or ethnicity screen.
     */
    private FilterBean filterBean;

    /**
     * Passed to the age picker as its default max start age each time the age dialog opens.
     */
    private static final int mHighOfLowAge = 28;

    /**
     * Which screen opened this one, read from intent extras in init; each defaults to false when
     * its extra is absent.
     */
    private boolean isFromRightMenu = false;
    private boolean isFromCards = false;
    private boolean isFromSearchList = false;
    /**
     * Set only by gender and age edits; when true, submitting calls
     * MyPreferencesPreferences.setNeedRefresh. Region and ethnicity results do not set it.
     */
    private boolean isCardsAndSearchRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_preference);
        init();
    }

    /**
     * Reads the launch flags, wires listeners, then fills the rows from the current bean. The
     * search-list flag changes only the title, while the right-menu and cards flags hide the
     * location and advanced sections at the end.
     */
    private void init() {
        final Intent intent = getIntent();
        isFromRightMenu = intent.getBooleanExtra("intent_mypreference_from_rightmenu", false);
        isFromCards = intent.getBooleanExtra("intent_mypreference_from_cards", false);
        isFromSearchList = intent.getBooleanExtra("intent_mypreference_from_searchlist", false);

        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        if (isFromSearchList) {
            ((TextView) findViewById(R.id.title)).setText(R.string.SEARCH);
        } else {
            ((TextView) findViewById(R.id.title)).setText(R.string.MY_PREFERENCES);
        }
        mSubmitImageView = (ImageButton) findViewById(R.id.submit_btn);
        mSubmitImageView.setEnabled(false);
        mSubmitImageView.setOnClickListener(this);

        filterBean = FilterManager.getFilterBean();

        mShowMeRoot = findViewById(R.id.show_me_root);
        mAgeRoot = findViewById(R.id.age_range_root);
        mAnywhereRoot = findViewById(R.id.anywhere_root);
        mRegionRoot = findViewById(R.id.region_root);
        mLastOnlineRoot = findViewById(R.id.last_online_root);
        mEthnicityRoot = findViewById(R.id.ethnicity_root);

        mShowMeRoot.setOnClickListener(this);
        mAgeRoot.setOnClickListener(this);
        mAnywhereRoot.setOnClickListener(this);
        mRegionRoot.setOnClickListener(this);
        mEthnicityRoot.setOnClickListener(this);

        mShowMeTextView = (TextView) findViewById(R.id.show_me_value);
        mAgeRangeTextView = (TextView) findViewById(R.id.age_range_value);
        mAnywhereSelected = findViewById(R.id.anywhere_selected);
        mRegionTextView = (TextView) findViewById(R.id.region_value);
        mEthnicityTextView = (TextView) findViewById(R.id.ethnicity_value);

        mLastOnlineBtn = (Switch) findViewById(R.id.last_online_switch);

        mLocationVipIcon = findViewById(R.id.location_vip_icon);
        mAdvancedVipIcon = findViewById(R.id.advanced_vip_icon);

        // Any toggle copies the switch state into the bean and unlocks submit.
        mLastOnlineBtn.setOncheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(Switch switchView, boolean isChecked) {
                setLastOnline();
                setSubmitEnable();
            }
        });

        // Shown as "min - max": ages 25 and 35 give "25 - 35".
        mAgeRangeTextView.setText(filterBean.getMin_age() + " - " + filterBean.getMax_age());
        setShowMe();
        setEthnicity();
        bindView();
        if (isFromRightMenu || isFromCards) {
            findViewById(R.id.location_root).setVisibility(View.GONE);
            findViewById(R.id.advanced_root).setVisibility(View.GONE);
        }
    }

    /**
     * Syncs the switch with the bean's last-online flag; for non-VIP users, onResume then forces
     * it off again.
     */
    private void bindView() {
        if (filterBean.isLast_online()) {
            mLastOnlineBtn.setChecked(true);
        } else {
            mLastOnlineBtn.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a change in VIP status while another screen was on top shows up
        // when this one returns.
        checkIsVIP();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.submit_btn:
                // Nothing is saved until setSubmitEnable has run at least once.
                if (mSubmitImageView.isEnabled()) {
                    if (isCardsAndSearchRefresh) {
                        MyPreferencesPreferences.setNeedRefresh();
                    }
                    // Both branches flag the bean as changed and store it locally. Only the
                    // right-menu path uploads it, and it reports no result; other callers get
                    // RESULT_OK to react to.
                    if (isFromRightMenu) {
                        filterBean.setCardsFilterChange(true);
                        CardsFilterPreferences.store(this, filterBean);
                        FilterManager.uploadFilterBean(null, null);
                        finish();
                    } else {
                        filterBean.setCardsFilterChange(true);
                        CardsFilterPreferences.store(this, filterBean);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;

            case R.id.anywhere_root:
                switchLocation(0);
                break;
            case R.id.show_me_root:
                // Builds the choice list from the configured search-gender pairs and preselects
                // the entry whose key equals match_gender as a string. With keys "1","2" and
                // match_gender 2, entry 1 is checked; with no match, entry 0 is preselected.
                List<KeyValueBean> keyValueBeans = JSONBean.getJSONBean().getSearchGender();
                String[] arrays = new String[keyValueBeans.size()];
                int oldSelected = 0;
                for (int i = 0; i < keyValueBeans.size(); i++) {
                    arrays[i] = keyValueBeans.get(i).getText();
                    if (keyValueBeans.get(i).getKey().equals(filterBean.getMatch_gender() + "")) {
                        oldSelected = i;
                    }
                }
                new AlertDialog.Builder(this, R.style.AlertDialog)
                        .setSingleChoiceItems(arrays, oldSelected, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                dialog.dismiss();
                                // The chosen key is parsed back to an int, so each search-gender
                                // key has to be numeric or parseInt throws.
                                filterBean.setMatch_gender(Integer.parseInt(keyValueBeans.get(item).getKey()));
                                setShowMe();
                                setSubmitEnable();
                                isCardsAndSearchRefresh = true;
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show()
                        .getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.secondary_text));
                break;
            case R.id.age_range_root:
                AgePickerMelvaFenDialog ageDialog = new AgePickerMelvaFenDialog(this, R.style.Theme_wheel_dialog);
                // Last accepted low/high pair. It is held in an array so the anonymous listener
                // can update it between callbacks.
                final int[] lastAges = {filterBean.getMin_age(), filterBean.getMax_age()};
                // The picker is reached through the dialog class's static field, after the dialog
                // is constructed, and is seeded with the current range.
                AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(filterBean.getMin_age());
                AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(filterBean.getMax_age());
                AgePickerMelvaFenDialog.mAgePicker.setDefaultMaxStartAge(mHighOfLowAge);
                AgePickerMelvaFenDialog.mAgePicker.setOnAgeChangedExtendListener(new AgePicker.OnAgeChangedExtendListener() {
                    @Override
                    public void onAgeChanged(int highAge, int lowAge) {
                        // Keeps the range at least 10 years wide. lastAges holds the last
                        // accepted pair, so comparing against it shows which wheel moved. Low
                        // moved from 30 to 32 with high 35: high becomes 42. Only high moved, to
                        // 33 with low 30: low becomes 23.
                        int highAgeNew = highAge;
                        int lowAgeNew = lowAge;
                        if (lastAges[0] != lowAge) {
                            if (highAge - lowAge < 10) {
                                highAgeNew = lowAge + 10;
                                AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(highAgeNew);
                                AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(lowAgeNew);
                            }
                        } else {
                            if (lastAges[1] != highAge) {
                                if (highAge - lowAge < 10) {
                                    lowAgeNew = highAgeNew - 10;
                                    AgePickerMelvaFenDialog.mAgePicker.setCurrentLowAgeValue(lowAgeNew);
                                    AgePickerMelvaFenDialog.mAgePicker.setCurrentHighAgeValue(highAgeNew);
                                }
                            }
                        }

                        lastAges[0] = lowAgeNew;
                        lastAges[1] = highAgeNew;
                    }
                });
                // Fires when the user confirms. Only then are the new ages written to the bean,
                // shown in the row and marked for refresh.
                ageDialog.setOnAgeSetListener(new AgePickerMelvaFenDialog.onAgeSetListner() {
                    @Override
                    public void onAgeSet(AgePicker view, int lowAge, int highAge) {
                        mAgeRangeTextView.setText(lowAge + " - " + highAge);
                        filterBean.setMin_age(lowAge);
                        filterBean.setMax_age(highAge);
                        isCardsAndSearchRefresh = true;
                        setSubmitEnable();
                    }
                });
                ageDialog.show();
                break;
            case R.id.region_root:
                // Non-VIP users get the pay dialog instead; of the gated actions, only this region
                // path logs an analytics event.
                if (UserBean.getUserBean().isVIP()) {
                    Intent intent = new Intent(this, RegionActivity.class);
                    // The bean travels as a serializable extra, and onActivityResult reads the
                    // edited bean back under the same key.
                    intent.putExtra("intent_FilterBean", filterBean);
                    startActivityForResult(intent, region);
                } else {
                    FlurryAgent.logEvent("SearchList_FilterRegion_GetVIP");
                    showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 0));
                }
                break;
            case R.id.ethnicity_root:
                if (UserBean.getUserBean().isVIP()) {
                    final Intent ethnicityIntent = new Intent(this, SelectItemActivity.class);
                    ethnicityIntent.putExtra("intent_FilterBean", filterBean);
                    startActivityForResult(ethnicityIntent, ethnicity);
                } else {
                    showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 0));
                }
                break;
            // Clicks reach here only after checkIsVIP has made this activity the switch's listener
            // for a non-VIP user; a VIP tap falls through with no action.
            case R.id.last_online_switch:
                if (!UserBean.getUserBean().isVIP()) {
                    showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the bean untouched. On success the returned bean replaces the
        // current one entirely before its row is refreshed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case region:
                    setSubmitEnable();
                    filterBean = (FilterBean) data.getSerializableExtra("intent_FilterBean");
                    switchLocation(1);
                    break;

                case ethnicity:
                    setSubmitEnable();
                    filterBean = (FilterBean) data.getSerializableExtra("intent_FilterBean");
                    setEthnicity();
                    break;
            }
        }
    }

    private void setShowMe() {
        // Keys in the configured list are strings, so the int gender is converted before lookup; a
        // null result leaves the previous text in place.
        String showMeString = JSONBean.getValueByKey(filterBean.getMatch_gender() + "",
                JSONBean.getJSONBean().getSearchGender());
        if (showMeString != null) {
            mShowMeTextView.setText(showMeString);
        }
    }

    /**
     * Renders the comma-separated ethnicity keys as their display texts joined by commas, so keys
     * "3,5" become the text for 3, a comma, then the text for 5. An empty value shows the All
     * string.
     */
    private void setEthnicity() {
        String value = filterBean.getEthnicity();
        if (Utils.isEmpty(value)) {
            mEthnicityTextView.setText(R.string.All);
        } else {
            String[] ethnicities = value.split(",");
            String ethnicityText = "";
            for (int i = 0; i < ethnicities.length; i++) {
                if (i == 0) {
                    ethnicityText = ethnicityText
                            + JSONBean.getValueByKey(ethnicities[i], JSONBean.getJSONBean().getEthnicity());
                } else {
                    ethnicityText = ethnicityText + "," + JSONBean.getValueByKey(ethnicities[i], JSONBean.getJSONBean().getEthnicity());
                }
            }
            mEthnicityTextView.setText(ethnicityText);
        }
    }

    /**
     * Copies the switch's current state into the bean's last-online flag.
     */
    private void setLastOnline() {
        if (mLastOnlineBtn.isCheck()) {
            mLastOnlineBtn.setChecked(true);
            filterBean.setLast_online(true);
        } else {
            mLastOnlineBtn.setChecked(false);
            filterBean.setLast_online(false);
        }
    }

    /**
     * For non-VIP users the VIP icons show and the switch is locked and forced off in both the
     * view and the bean. The activity also becomes the switch's click listener, so a tap opens the
     * pay dialog.
     */
    private void checkIsVIP() {
        if (UserBean.getUserBean().isVIP()) {
            mLocationVipIcon.setVisibility(View.GONE);
            mAdvancedVipIcon.setVisibility(View.GONE);
            mLastOnlineBtn.setCanSwitch(true);
        } else {
            mLocationVipIcon.setVisibility(View.VISIBLE);
            mAdvancedVipIcon.setVisibility(View.VISIBLE);
            mLastOnlineBtn.setCanSwitch(false);
            mLastOnlineBtn.setChecked(false);
            mLastOnlineBtn.setOnClickListener(this);
            filterBean.setLast_online(false);
        }
    }

    // set the submit btn.
    private void setSubmitEnable() {
        mSubmitImageView.setClickable(true);
        mSubmitImageView.setEnabled(true);
        mSubmitImageView.setImageResource(R.drawable.ic_check_black_24dp);
    }

    private void switchLocation(int nowFlag) {
    }
}
