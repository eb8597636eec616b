/*
 * Shows a new-year wish campaign screen with three parts: a paged list of other users' wishes, an
 * add-wish button capped by a per-user daily count, and a dismissible card that shows a campaign
 * web page. A WishBrowseContract.Presenter registers itself through setPresenter and is started on
 * every onResume. The presenter pushes its adapter in through showAdapter, reports paging through
 * setMoreComplete, and toggles the add button and the detail card. Scrolling to the end of the
 * list calls the presenter's loadNextOtherWish. The daily count is kept in preferences under keys
 * prefixed with the user id, and onResume raises it whenever the static ThankSponsors flag is set.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.wooplusmvp.campaign.newyear.postwish.PostWishActivity;

import melvafen.mason.com.base.core.BaseFragment;

public class WishBrowseFragment extends BaseFragment implements WishBrowseContract.View,View.OnClickListener {

    /**
     * Argument key under which newInstance stores the begin time and onCreate reads it back.
     */
    public static final String BENGINTIME = "bengin_time";
    long benginTime;
    WishBrowseContract.Presenter mPresenter;
    XRecyclerView mRecyclerView;
    ProgressBar progress;

    ImageView mEditimage;
    ImageButton close_btn;
    WebView webView;
    View card_ll;
    String detail_url = null;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The begin time is read before the superclass call; when no arguments are present,
        // benginTime stays 0.
        Bundle args = getArguments();
        if (args != null) {
            benginTime = args.getLong(BENGINTIME);
        }
        super.onCreate(savedInstanceState);
    }

    public static WishBrowseFragment newInstance(long benginTime) {
        Bundle args = new Bundle();
        args.putLong(BENGINTIME, benginTime);
        WishBrowseFragment fragment = new WishBrowseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_wishbrowse;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the presenter, which reloads both wish lists, so paging of the
        // other wishes starts again from the first page.
        if (mPresenter != null) {
            mPresenter.start();
        }

        int wish_num = PreferenceUtils.getPrefInt(MelvaFenApplication.getInstance(), SessionBean.getUserId() + "_day_wish_num",
                0);

        // Each pass through this branch counts one posted wish. The day counter goes up by one,
        // and the current time is stored so that checkShowAdd can reset the counter later. The
        // sponsors dialog then opens, and the flag is cleared so a later resume does not count the
        // same wish again.
        if (ThankSponsors) {
            PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(), SessionBean.getUserId() + "_day_wish_num",
                    wish_num+1);
            PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), SessionBean.getUserId() + "_last_wish_time",
                    System.currentTimeMillis());
            ((BaseActivity)getActivity()).showDialogFragment(SponsorsFragment.newInstance(), true);
            ThankSponsors = false;
        }
    }

    /**
     * 判断是否显示添加
     */
    private boolean checkShowAdd() {
        long last_time = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), SessionBean.getUserId() + "_last_wish_time", 0);

        //是否明天了，清空次数
        if (SystemUtils.isTomorrow(MelvaFenApplication.getInstance(), last_time)) {
            //clear
            PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(), SessionBean.getUserId() + "_day_wish_num", 0);
        }

        int wish_num = PreferenceUtils.getPrefInt(MelvaFenApplication.getInstance(), SessionBean.getUserId() + "_day_wish_num",
                0);

        // Adding stays allowed while the counter is below three: with counts 0, 1 and 2 the post
        // screen opens, and at 3 onClick shows a toast instead.
        return wish_num < 3;
    }

    /**
     * The flag is public and static, so any code can set it; onResume reads it, counts one wish
     * and clears it.
     */
    public static boolean ThankSponsors = false;

    @Override
    protected void findView(View root) {
        mRecyclerView = (XRecyclerView) $(R.id.recyclerView);
        mEditimage = (ImageView) $(R.id.edit_image);
        card_ll = (View) $(R.id.card_ll);
        close_btn = (ImageButton) $(R.id.close_btn);
        progress = (ProgressBar) $(R.id.progress);
        webView = (WebView) $(R.id.webview);
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mEditimage.setOnClickListener(this);

        mRecyclerView.setLoadingMoreProgressStyle(4);
        mRecyclerView.setLoadingMoreEnabled(true);
        // Pull refresh is off and onRefresh does nothing, so new items come only from onLoadMore,
        // which asks the presenter for the next page.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                mPresenter.loadNextOtherWish();
            }
        });

        // Scans the stored campaign list for the entry whose url is the wish campaign link and
        // keeps that entry's detail URL. Null entries and entries without data are skipped. A
        // later match replaces an earlier one, and when nothing matches, detail_url stays null.
        MarketingCampaignBeanList marketingCampaignBeanList = MarketingCampaignPreference.fetch(getActivity());

        for (MarketingCampaignBeanList.MarketingCampaignBean bean : marketingCampaignBeanList
                .getMarketing_campaign()) {

            if (bean == null) {
                continue;
            }
            if (bean.getUrl().equals("melvafen://marketing_campaign/ny2018wish")) {
                if (bean.getData() == null) {
                    continue;
                }
                detail_url = bean.getData().getDetail_url();
            }
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Links tapped in the page never load inside this view. Each one goes to a VIEW intent and
        // true is returned; a link that no app can open is only logged. The progress bar hides
        // when a page finishes loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
                return true;
            }
        });
        webView.loadUrl(detail_url);

        // Closing only hides the detail card; the presenter can show it again through
        // showMoreDetail.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_ll.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setPresenter(WishBrowseContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setMoreComplete(boolean hasMore) {
        mRecyclerView.loadMoreComplete();
        mRecyclerView.setLoadingMoreEnabled(hasMore);
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void showAdapter(RecyclerView.Adapter adapter) {
        if (mRecyclerView == null) {
            mRecyclerView = (XRecyclerView) $(R.id.mRecyclerView);
        }
        // The adapter is set only the first time; later starts pass the same adapter and leave the
        // list untouched.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showFragmentDialog(BaseFragment fragment) {
        if ((BaseActivity) getActivity() != null)
            ((BaseActivity) getActivity()).showDialogFragment(fragment);
    }

    @Override
    public Activity getBaseActivity() {
        return getActivity();
    }

    @Override
    public void changeAddImage(boolean isHide) {
        // true makes the add image visible and false hides it.
        if (isHide)
            mEditimage.setVisibility(View.VISIBLE);
        else
            mEditimage.setVisibility(View.GONE);
    }

    @Override
    public void showFeeling() {
        // The feelings dialog shows at most once, because the flag is saved right after it opens;
        // unlike the wish counter keys, this key carries no user id.
        boolean showFeel = PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "ShowWishFeel", false);
        if (!showFeel) {
            showFragmentDialog(new FeelingsFragment());
            PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "ShowWishFeel", true);
        }
    }

    @Override
    public void showMoreDetail() {
        card_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_image:
                // When the daily limit is reached, a toast is shown and the post screen is not
                // opened.
                if (!checkShowAdd()) {
                    ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.nomore_toast);
                    return;
                }

                PostWishActivity.start(getBaseActivity());
                break;
            case R.id.close:
                getActivity().finish();
                break;
        }
    }
}
