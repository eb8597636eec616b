/*
 * Compound view that inflates a title-and-content layout into itself and exposes the two text
 * fields through setters and status calls. The constructor inflates the layout, then caches the
 * child views, so all other methods need the inflated views to exist. Setting either text makes
 * that view visible. noContent hides the content and turns the title red, while resetContent only
 * hides the content.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class BeautifulTextview extends RelativeLayout {

    RelativeLayout mMainView;
    TextView	 mTextViewTitle;
    TextView	 mTextViewContent;
    Context mContext;



    public BeautifulTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // makes the findViewById lookups below succeed.
        LayoutInflater.from(getContext()).inflate(R.layout.beautiful_textview, this);
        mMainView 				= (RelativeLayout) findViewById(R.id.relative_beautiful_textview);
        mTextViewTitle			= (TextView) findViewById(R.id.textViewTitle);
        mTextViewContent	= (TextView) findViewById(R.id.textViewContent);

    }



    public void setLeftText(String lText){
        this.mTextViewTitle.setText(lText);
        this.mTextViewTitle.setVisibility(View.VISIBLE);
    }

    public void setRightText(String rText){
        this.mTextViewContent.setText(rText);
        this.mTextViewContent.setVisibility(View.VISIBLE);
    }

    public void setSingleline(boolean condition){
        this.mTextViewContent.setSingleLine(condition);
    }

    /**
     * True forces exactly one line on the content, and false lifts its line cap by setting the
     * maximum to Integer.MAX_VALUE.
     */
    public void setMultiLines(boolean condition){
        if(condition)
            this.mTextViewContent.setLines(1);
        else
            this.mTextViewContent.setMaxLines(Integer.MAX_VALUE);

    }

    public String getText(){
        return this.mTextViewContent.getText().toString();
    }

    /**
     * Always returns true after hiding the content and coloring the title red.
     */
    public boolean noContent(){
        this.mTextViewContent.setVisibility(GONE);
        errorTitle();
        return true;
    }
    /**
     * Hides the content only, so a red title set by errorTitle stays red.
     */
    public boolean resetContent(){
        this.mTextViewContent.setVisibility(GONE);
        return true;
    }
    public  void errorTitle(){
        this.mTextViewTitle.setTextColor(Color.RED);
    }
}
