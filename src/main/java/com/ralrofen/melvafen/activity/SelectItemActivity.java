/*
 * Edits the ethnicity part of a FilterBean passed in the Intent as a multi-choice list and returns
 * the updated bean with RESULT_OK. The selected keys live in one HashSet. It is seeded from the
 * bean's comma-separated ethnicity, handed to the adapter, toggled by item clicks and joined back
 * into a string on submit. Cancel finishes without setting a result.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.SelectItemAdapter;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.utils.Utils;

import java.util.HashSet;

public class SelectItemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same instance is given to the adapter, so change it in place and then call
     * notifyDataSetChanged.
     */
    private HashSet<String> mSelectItem = new HashSet<String>();
    private SelectItemAdapter mAdapter;
    private ListView mListView;
    private View mSubmitView;
    private ImageView mSubmitImageView;
    private FilterBean filterBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        init();
    }


    private void init() {
        mSubmitView = findViewById(R.id.submit_btn);
        // Stays disabled until the first list click calls setSubmitEnable, which never disables it
        // again.
        mSubmitView.setEnabled(false);
        mSubmitView.setOnClickListener(this);

        mSubmitImageView = (ImageView) findViewById(R.id.submit_btn_img);
        // Must be non-null, because initSelectEthnicity and the submit handler both dereference
        // it.
        filterBean = (FilterBean) getIntent().getSerializableExtra("intent_FilterBean");

        initSelectEthnicity();
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        mSubmitView.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.back_desc_textview);
        tv.setText(R.string.ETHNICITY);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new SelectItemAdapter(this, JSONBean.getJSONBean().getEthnicity(), mSelectItem);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mAdapter.getItem(position);
                // A position whose adapter item is null clears the whole selection.
                if (item == null) {
                    mSelectItem.clear();
                } else {
                    String key = ((KeyValueBean) item).getKey();
                    if (mSelectItem.contains(key)) {
                        mSelectItem.remove(key);
                    } else {
                        mSelectItem.add(key);
                    }
                    // selecting every entry is the same as selecting none
                    if (mSelectItem.size() == mListView.getCount() - 1) {
                        mSelectItem.clear();
                        mListView.setSelection(0);
                    }
                }
                mAdapter.notifyDataSetChanged();
                setSubmitEnable();
            }

        });
        mListView.setAdapter(mAdapter);
    }

    private void initSelectEthnicity() {
        if (Utils.isEmpty(filterBean.getEthnicity()))
            return;
        // Repeated keys in the stored string collapse into one set entry.
        String[] ethnicity = filterBean.getEthnicity().split(",");
        for (int i = 0; i < ethnicity.length; i++) {
            mSelectItem.add(ethnicity[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mSelectItem.size() != 0) {
                    // Builds ",a,b" and then drops the leading comma to give "a,b". HashSet order
                    // is unspecified, so the joined order can differ from the list order. An empty
                    // set stores "".
                    String items = "";
                    for (String str : mSelectItem) {
                        items += "," + str;
                    }
                    items = items.substring(1);
                    filterBean.setEthnicity(items);
                } else {
                    filterBean.setEthnicity("");
                }
                setResult(RESULT_OK, new Intent().putExtra("intent_FilterBean", filterBean));
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    private void setSubmitEnable() {
        mSubmitView.setClickable(true);
        mSubmitView.setEnabled(true);
        mSubmitImageView.setBackgroundResource(R.drawable.navigation_sure_normal);
    }
}
