/*
 * Shows a tip line above two tappable text options, "up" and "down", each tied to an optional
 * Runnable. Both constructors inflate the same layout and send clicks from both options to
 * onClick, which picks the Runnable by view id. Texts and callbacks can be given at construction
 * or replaced later through the setters. A click never closes the dialog itself, so a callback
 * that should end the prompt has to dismiss it; a touch outside the window cancels it.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CustomUpAndDownDialog extends Dialog implements View.OnClickListener {

    private TextView mTipsTextView;
    private TextView mUpTextView;
    private TextView mDownTextView;
    private Runnable up;
    private Runnable down;

    /**
     * Leaves both callbacks null, so taps do nothing until setUpListener or setDownListener is
     * called.
     */
    public CustomUpAndDownDialog(Context context) {
        super(context, R.style.Transparent);
        setContentView(R.layout.dialog_up_and_down);
        setCanceledOnTouchOutside(true);
        mTipsTextView = (TextView) findViewById(R.id.tips);
        mUpTextView = (TextView) findViewById(R.id.up);
        mDownTextView = (TextView) findViewById(R.id.down);
        mUpTextView.setOnClickListener(this);
        mDownTextView.setOnClickListener(this);
    }

    /**
     * upText and downText are string resource ids and go to the int overload of setText, while
     * tips is literal text.
     */
    public CustomUpAndDownDialog(Context context, Runnable up, Runnable down, String tips, int upText, int downText) {
        super(context, R.style.Transparent);
        setContentView(R.layout.dialog_up_and_down);
        setCanceledOnTouchOutside(true);
        mTipsTextView = (TextView) findViewById(R.id.tips);
        mUpTextView = (TextView) findViewById(R.id.up);
        mDownTextView = (TextView) findViewById(R.id.down);
        mUpTextView.setOnClickListener(this);
        mDownTextView.setOnClickListener(this);
        this.up = up;
        this.down = down;
        mTipsTextView.setText(tips);
        mUpTextView.setText(upText);
        mDownTextView.setText(downText);
    }

    public void setTips(int text) {
        mTipsTextView.setText(text);
    }

    public void setTips(String text) {
        mTipsTextView.setText(text);
    }

    public void setUpText(int resId) {
        mUpTextView.setText(resId);
    }

    public void setUpText(String text) {
        mUpTextView.setText(text);
    }

    public void setDownText(int resId) {
        mDownTextView.setText(resId);
    }

    public void setDownText(String text) {
        mDownTextView.setText(text);
    }

    public void setUpListener(Runnable run) {
        this.up = run;
    }

    public void setDownListener(Runnable run) {
        this.down = run;
    }

    @Override
    public void onClick(View v) {
        // A null callback is skipped rather than run, so an option without a listener does nothing
        // when tapped.
        switch (v.getId()) {
            case R.id.up:
                if (up != null) {
                    up.run();
                }
                break;
            case R.id.down:
                if (down != null) {
                    down.run();
                }
                break;
            default:
                break;
        }
    }
}
