/*
 * Shows a web page, given by URL, in a fragment with a close button. newInstance stores the URL in
 * the arguments, onCreate reads it back, and initView loads it into a JavaScript-enabled WebView
 * after findView has bound the views. Links tapped in the page are also offered to other apps
 * through VIEW intents. The close button asks the hosting BaseActivity to change its dialog view.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;

import melvafen.mason.com.base.core.BaseFragment;

public class WishMoreDetailFragment extends BaseFragment {

    public static final String URL = "url";

    ImageButton close_btn;
    ProgressBar progress;
    WebView webView;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, url stays null.
            url = args.getString(URL);
        }
        super.onCreate(savedInstanceState);
    }

    public static WishMoreDetailFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        WishMoreDetailFragment fragment = new WishMoreDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getContentViewRes() {
        return R.layout.fragment_wish_moredetail;
    }

    @Override
    protected void findView(View root) {
        close_btn = (ImageButton) $(R.id.close_btn);
        progress = (ProgressBar) $(R.id.progress);
        webView = (WebView) $(R.id.webview);
    }

    @Override
    protected void initView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar stays visible for two seconds after the page finishes, then
                // hides; the runnable is posted through the application's shared handler.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                }, 2000);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is sent to a VIEW intent, and returning false lets the WebView load it
                // as well; a link that no app can open is only logged.
                Log.d("ds", "shouldOverrideUrlLoading: " + url);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("ds", "No activity to handle: " + url, e);
                }
                return false;
            }
        });
        webView.loadUrl(url);

        // Closing passes the activity, false and 200 to the host's dialogViewChange; the fragment
        // itself removes nothing.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).dialogViewChange(getActivity(), false , 200);
            }
        });


    }
}
