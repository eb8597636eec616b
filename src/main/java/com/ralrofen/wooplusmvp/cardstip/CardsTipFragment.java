/*
 * Shows the card tip layout with a single button that finishes the hosting activity. It stores
 * whatever presenter is handed to setPresenter but never calls it.
 */
package com.ralrofen.wooplusmvp.cardstip;

import android.annotation.SuppressLint;
import android.view.View;

import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class CardsTipFragment extends BaseFragment implements CardsTipContract.View {
    CardsTipContract.Presenter mPresenter;

    @Override
    public void setPresenter(CardsTipContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_cardtip;
    }

    View btn;

    @Override
    protected void findView(View view) {
        btn = (View) $(R.id.btn);
    }

    @Override
    protected void initView() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity closes the whole tip screen, not just this fragment.
                getActivity().finish();
            }
        });
    }


}
