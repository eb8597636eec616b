/*
 * A two-label row inflated from a layout, whose setters and getters pass straight through to the
 * left and right TextViews. Its only constructor takes attributes, so it is created from XML.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CustomTextView extends LinearLayout {
    TextView mLefTextView;
    TextView mRightTextView;
    Context mContext;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_textview, this);
        mLefTextView = (TextView) findViewById(R.id.left_textview_custom);
        mRightTextView = (TextView) findViewById(R.id.right_textview_custom);
    }

    public void setLeftText(String str){
        mLefTextView.setText(str);
    }

    public void setRightText(String str){
        mRightTextView.setText(str);
    }
    public String getLeftText(){
        // toString gives a plain String even when styled text was set on the view.
        return mLefTextView.getText().toString();
    }
    public String getRightText(){
        return mRightTextView.getText().toString();
    }
}
