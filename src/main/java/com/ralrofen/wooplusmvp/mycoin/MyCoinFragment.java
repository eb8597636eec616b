/*
 * Shows the coin balance along with the buy and free coin lists. findView binds the widgets, and
 * initView then starts loading, asks the presenter to fill both layouts and makes the back button
 * finish the activity. setPresenter must be called before initView, which calls the presenter
 * directly. The balance is cached in my_number and mirrored into coin_number.
 */
package com.ralrofen.wooplusmvp.mycoin;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.customview.RequestView;

import melvafen.mason.com.base.core.BaseFragment;

public class MyCoinFragment extends BaseFragment implements MyCoinContract.View {
    private RequestView mRequestView;
    MyCoinContract.Presenter mPresenter;

    TextView coin_number;
    LinearLayout buy_coin_ll;
    LinearLayout free_coin_ll;
    ProgressDialog progressDialog;
    int my_number;
    View back;

    public static MyCoinFragment newInstance() {
        return new MyCoinFragment();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_mycoin;
    }

    @Override
    protected void findView(android.view.View view) {
        mRequestView = (RequestView) $(R.id.request);
        coin_number = (TextView) $(R.id.coin_number);
        buy_coin_ll = (LinearLayout) $(R.id.buy_coin_ll);
        free_coin_ll = (LinearLayout) $(R.id.free_coin_ll);
        back = (View) $(R.id.back);
    }

    @Override
    protected void initView() {

        // Loading stays visible until updateView hides the request view.
        mRequestView.startLoading();

        mPresenter.loadBuyCoinData(buy_coin_ll);
        mPresenter.loadFreeCoinData(free_coin_ll);

        // Created only here, so changeDialog called before initView would hit a null dialog.
        progressDialog = new ProgressDialog(getContext());

        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // getActivity returns null once the fragment is detached, hence the check.
                if (MyCoinFragment.this.getActivity() != null)
                    MyCoinFragment.this.getActivity().finish();
            }
        });
    }

    @Override
    public void setPresenter(MyCoinContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateView() {
        mRequestView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void changeDialog(boolean startDialog) {
        if (startDialog)
            progressDialog.show();
        else
            progressDialog.dismiss();
    }

    @Override
    public void shareComplete(int shareCoins) {
        // Adds to the cached balance, e.g. 40 plus a 10-coin share shows 50.
        my_number+=shareCoins;
        coin_number.setText(my_number+"");
    }

    @Override
    public void setCoinNumber(int coins) {
        // Replaces the cached balance, so later shareComplete calls add to this value.
        my_number = coins;
        coin_number.setText(coins+"");
    }

    @Override
    public void showRefreshView(Runnable runnable, ErrorBean errorBean) {
        mRequestView.showRefreshView(runnable,errorBean);
    }

    @Override
    public void showRefreshView(Runnable runnable) {
        mRequestView.showRefreshView(runnable);
    }
}
