/*
 * Lets the user pick a country for a region filter and returns the updated FilterBean to the
 * caller. The list shows "Anywhere" (code "0") first, then every country from LocationDao. A
 * country with more than one state opens StateActivity for a result; any other country clears the
 * state and sends the filter straight back. An OK result from StateActivity is passed on as this
 * activity's own result under "intent_FilterBean".
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.CountryAdapter;
import com.ralrofen.melvafen.bean.CountryBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.location.LocationDao;
import com.ralrofen.melvafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private List<CountryBean> mListBean = new ArrayList<>();
    private CountryAdapter mAdapter;
    private FilterBean filterBean;
    /**
     * Request code for StateActivity, checked again in onActivityResult.
     */
    private final int state = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        init();
    }

    private void init() {
        // init dereferences filterBean, so callers must supply one under "intent_FilterBean".
        filterBean = (FilterBean) getIntent().getSerializableExtra("intent_FilterBean");

        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.COUNTRY);
        mListView = (ListView) findViewById(R.id.list);
        LocationDao locationDao = new LocationDao();

        //第一项表示任何国家
        CountryBean countryBean = new CountryBean();
        // Code "0" marks the catch-all first row rather than a real country.
        countryBean.setCode("0");
        countryBean.setName(getString(R.string.Anywhere));
        mListBean.add(countryBean);

        mListBean.addAll(locationDao.queryAllCountry());

        mAdapter = new CountryAdapter(this, mListBean);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                LocationDao locationDao = new LocationDao();
                // The country is set before the state lookup, so StateActivity receives the new
                // country.
                filterBean.setRegion_country(mListBean.get(position).getCode());

                // Countries with zero or one state skip the state screen.
                if (locationDao.queryStatesByCountryCode(filterBean.getRegion_country()).size() > 1) {
                    Intent intent = new Intent(CountryActivity.this, StateActivity.class);
                    intent.putExtra("intent_FilterBean", filterBean);
                    startActivityForResult(intent, state);
                } else {
                    // Clearing the state stops a state chosen earlier from staying paired with a
                    // different country.
                    filterBean.setRegion_state(null);
                    filterBean.setRegion_country(mListBean.get(position).getCode());
                    Intent intent = new Intent(CountryActivity.this, RegionActivity.class);
                    intent.putExtra("intent_FilterBean", filterBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mListView.setAdapter(mAdapter);
        // A country already held by the filter is shown as selected.
        if (!Utils.isEmpty(filterBean.getRegion_country())) {
            mAdapter.setSelectedCountryCode(mListView, filterBean.getRegion_country());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled state screen leaves this list open, so the user can pick again.
        if (resultCode == RESULT_OK && requestCode == state) {
            filterBean = (FilterBean) data.getSerializableExtra("intent_FilterBean");
            Intent intent = new Intent(CountryActivity.this, RegionActivity.class);
            intent.putExtra("intent_FilterBean", filterBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
