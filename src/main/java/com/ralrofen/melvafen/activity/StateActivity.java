/*
 * Lets the user pick a state for a filter. onCreate reads the filter and builds a list with an All
 * States row followed by the states stored for the filter's country. It shows that list with the
 * current choice marked. A row tap writes that row's name into the filter and returns the whole
 * filter as the result, changed only in its state.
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
import com.ralrofen.melvafen.adapter.StateAdapter;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.StateBean;
import com.ralrofen.melvafen.location.LocationDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The states of the filter's country (extra "intent_FilterBean"), after an "All States" row. A
 * tap stores the state's name as the filter's region state and returns the filter.
 */
public class StateActivity extends BaseActivity {

    private FilterBean filterBean;
    private final List<StateBean> mListBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        // The caller must send this extra, since every step below reads the filter.
        filterBean = (FilterBean) getIntent().getSerializableExtra("intent_FilterBean");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.All_States);
        LocationDao locationDao = new LocationDao();
        // The first row is a bean holding only the localized All States name, so choosing it
        // stores that text as the region state.
        StateBean all = new StateBean();
        all.setName(getString(R.string.All_States));
        mListBean.add(all);
        mListBean.addAll(locationDao.queryStatesByCountryCode(filterBean.getRegion_country()));
        ListView listView = (ListView) findViewById(R.id.list);
        StateAdapter adapter = new StateAdapter(this, locationDao.queryCountryByCode(filterBean.getRegion_country()), mListBean);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 stores the All States label itself, not null.
                filterBean.setRegion_state(mListBean.get(position).getName());
                Intent intent = new Intent();
                intent.putExtra("intent_FilterBean", filterBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Marks the earlier choice only when there is one; it is passed to the adapter by name.
        if (filterBean.getRegion_state() != null) {
            adapter.setSelectedStateName(listView, filterBean.getRegion_state());
        }
    }
}
