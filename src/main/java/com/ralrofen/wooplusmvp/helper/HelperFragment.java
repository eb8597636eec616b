/*
 * The assistant timeline screen. It shows a vertical XRecyclerView with paging but without
 * pull-to-refresh. The presenter must be set through setPresenter before the view is built,
 * because initView starts the first load and onResume calls start. Scrolling past a 70dp limit
 * hides the title shadow. Reaching the end asks the presenter for another page, and
 * loadMoreComplete then ends the spinner and decides whether paging stays enabled.
 */
package com.ralrofen.wooplusmvp.helper;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.SystemUtils;

import melvafen.mason.com.base.core.BaseFragment;

public class HelperFragment extends BaseFragment implements HelperContract.View {

    public static HelperFragment newInstance() {
        return new HelperFragment();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_helper;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, and mPresenter must already be set here.
        mPresenter.start();
    }

    XRecyclerView recyclerView;
    View title_shadow_bg;

    @Override
    protected void findView(View rootView) {
        recyclerView = (XRecyclerView) $(R.id.recyclerView);
        title_shadow_bg = (View) $(R.id.title_shadow_bg);
        View back = (View) $(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initView() {
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so the empty onRefresh below is never triggered. Only the bottom
        // load-more spinner is used.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Each end-of-list event asks the presenter for the next page. The spinner keeps
                // going until loadMoreComplete is called.
                mPresenter.loadMore();
            }
        });

        recyclerView.setScrollAlphaChangeListener(new XRecyclerView.ScrollAlphaChangeListener() {

            @Override
            public void onAlphaChange(int alpha) {
                Log.d("onAlphaChange", "onAlphaChange: " + alpha);
                // Any alpha change hides the shadow, and nothing in this class shows it again.
                title_shadow_bg.setVisibility(View.GONE);
            }

            @Override
            public int setLimitHeight() {
                // The 70dp limit is converted to pixels with the application context because
                // XRecyclerView expects a pixel height.
                return SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 70);
            }
        });
        ViewCompat.setLayerType(title_shadow_bg, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        // The first load starts once the listeners are in place, so its result can reach
        // loadComplete on a configured list.
        mPresenter.startLodingData();
    }

    HelperContract.Presenter mPresenter;

    @Override
    public void setPresenter(HelperContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadMoreComplete(boolean status) {
        recyclerView.loadMoreComplete();
        // Passing false stops further onLoadMore calls, which is how the presenter signals that
        // the last page was reached.
        recyclerView.setLoadingMoreEnabled(status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Lets the presenter drop its work for this view. The null check covers a fragment
            // that was never given a presenter.
            mPresenter.onViewDestroy();
        }
    }

    @Override
    public void loadComplete(HelpAdapter helpAdapter) {
        // The presenter supplies the whole adapter, so each call replaces the list's adapter
        // instead of adding rows.
        recyclerView.setAdapter(helpAdapter);
    }
}
