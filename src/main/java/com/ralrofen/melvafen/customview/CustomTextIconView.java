/*
 * A settings-style row with left and right texts, an arrow, and divider lines above and below, all
 * inflated from one layout in the constructor. Callers toggle the visibility of each part and set
 * or read the two texts. Only child view references are stored here, so all state lives in those
 * child views.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CustomTextIconView extends LinearLayout {
    private TextView mLefTextView;
    private TextView mRightTextView;
    private ImageView mArrowImageView;
    private View mUpLineView;
    private View mDownLineView;
    private Context mContext;

    /**
     * This is the only constructor, so the row comes from XML. initView must finish before any
     * show, hide or text method, because each of them uses the child views.
     */
    public CustomTextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_texticonview, this);
        mLefTextView = (TextView) findViewById(R.id.left_textview_custom);
        mRightTextView = (TextView) findViewById(R.id.right_textview_custom);
        mArrowImageView = (ImageView) findViewById(R.id.arrow_imageview);
        mUpLineView =  findViewById(R.id.up_line_view);
        mDownLineView =  findViewById(R.id.down_line_view);
    }

    public void showUpLine() {
        mUpLineView.setVisibility(View.VISIBLE);
    }

    public void showDownLine() {
        mDownLineView.setVisibility(View.VISIBLE);
    }

    public void hideUpLine() {
        // GONE takes the line out of layout, so its height goes too.
        mUpLineView.setVisibility(View.GONE);
    }

    public void hideDownLine() {
        mDownLineView.setVisibility(View.GONE);
    }

    public void showArrow() {
        mArrowImageView.setVisibility(View.VISIBLE);
    }

    public void hideArrow() {
        // Unlike the other hide methods, this uses INVISIBLE, so the arrow keeps its space and the
        // right text does not shift.
        mArrowImageView.setVisibility(View.INVISIBLE);
    }

    public void showLeftText() {
        mLefTextView.setVisibility(View.VISIBLE);
    }

    public void hideLeftText() {
        mLefTextView.setVisibility(View.GONE);
    }

    public void showRightText() {
        mRightTextView.setVisibility(View.VISIBLE);
    }

    public void hideRightText() {
        mRightTextView.setVisibility(View.GONE);
    }

    public void setLeftText(String str) {
        mLefTextView.setText(str);
    }

    public void setRightText(String str) {
        mRightTextView.setText(str);
    }
    public String getLeftText(){
        return (String) mLefTextView.getText();
    }
    public String getRightText(){
        return (String) mRightTextView.getText();
    }
}
