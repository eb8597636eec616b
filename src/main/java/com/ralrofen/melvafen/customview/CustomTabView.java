/*
 * A tab label inflated from a layout into this LinearLayout, showing its selected state only
 * through the title colour. Its single constructor takes attributes, so it is built from XML.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CustomTabView extends LinearLayout {

    private View mRootView;
    private TextView mTitleTextView;
    Context mContext;

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * init view
     */
    private void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tabview, this);
        mTitleTextView = (TextView) findViewById(R.id.title_textview);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Selected tabs use text_blue and others use text_black. The colour is looked up in
        // resources on every call.
        if (isSelected) {
            mTitleTextView.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        } else {
            mTitleTextView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
    }

    public void setText(String title) {
        mTitleTextView.setText(title);
    }
}
