/*
 * Web view with a two-pixel-per-density-unit horizontal progress bar across its top, fed by its
 * own chrome client.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.ralrofen.melvafen.utils.ScreenUtils;

public class ProgressWebView extends WebView{
	private ProgressBar progressbar;
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Absolute params at x and y of 0 put the bar at the content's top-left corner.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(ScreenUtils.getDensity(getContext())*2), 0, 0));
		addView(progressbar);
		setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moving the bar to the scroll offset keeps it pinned to the visible top rather than
		// scrolling away with the page.
		LayoutParams params = (LayoutParams) progressbar.getLayoutParams();
		params.x=l;
		params.y=t;
		progressbar.setLayoutParams(params);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
    /**
     * Inner, not static, so it updates the outer view's bar; calling setWebChromeClient elsewhere
     * replaces it and the bar stops updating.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        //获取加载进度信息
        //当进度改变的时候调用
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any later lower value shows it again.
            if (newProgress == 100) {
                //进度条不可见
            	progressbar.setVisibility(View.GONE);
            } else {
                //进度条要改变
                //判断进度条当前隐藏还是显示的，如果是隐藏，就显示
                if (progressbar.getVisibility() == View.GONE) {
                	progressbar.setVisibility(View.VISIBLE);
                }
                //设置进度值
            	progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
