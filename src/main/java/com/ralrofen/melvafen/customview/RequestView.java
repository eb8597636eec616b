package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrofen.melvafen.bean.ErrorBean;

/**
 * Covers a screen while its first request runs: startLoading shows a spinner; showRefreshView
 * shows the error (when given) and a retry button that starts loading again and runs the retry.
 * The screen hides the view (GONE) once its data is there.
 */
public class RequestView extends FrameLayout {

    private final ProgressBar mProgressBar;
    private final LinearLayout mRefreshGroup;
    private final TextView mMessageView;
    private final Button mRefreshButton;

    public RequestView(Context context) {
        this(context, null);
    }

    public RequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRefreshGroup = new LinearLayout(context);
        mRefreshGroup.setOrientation(LinearLayout.VERTICAL);
        mRefreshGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        mMessageView = new TextView(context);
        mMessageView.setGravity(Gravity.CENTER);
        mRefreshGroup.addView(mMessageView);
        mRefreshButton = new Button(context);
        mRefreshButton.setText("Refresh");
        mRefreshGroup.addView(mRefreshButton);
        addView(mRefreshGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startLoading();
    }

    /** Shows the spinner (and the view itself). */
    public void startLoading() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mRefreshGroup.setVisibility(View.GONE);
    }

    /** Shows the retry button; a tap shows the spinner again and runs the retry. */
    public void showRefreshView(final Runnable runnable) {
        showRefreshView(runnable, null);
    }

    /** As showRefreshView(Runnable, ErrorBean); showMessage false leaves the message out. */
    public void showRefreshView(Runnable runnable, ErrorBean errorBean, boolean showMessage) {
        showRefreshView(runnable, showMessage ? errorBean : null);
    }

    /** As showRefreshView(Runnable), with the error's message above the button. */
    public void showRefreshView(final Runnable runnable, ErrorBean errorBean) {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mRefreshGroup.setVisibility(View.VISIBLE);
        String message = errorBean == null ? null : errorBean.getErrorMsg();
        mMessageView.setText(message == null ? "" : message);
        mMessageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        mRefreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoading();
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }
}
