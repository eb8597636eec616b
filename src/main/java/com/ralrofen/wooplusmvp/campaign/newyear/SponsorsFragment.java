package com.ralrofen.wooplusmvp.campaign.newyear;

import android.view.View;

import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.core.BaseFragment;
import melvafen.mason.com.base.core.BaseLibBaseActivity;

/**
 * The thanks to the campaign's sponsors that WishBrowseFragment shows in the dialog area after a
 * wish was posted; its button closes the dialog.
 */
public class SponsorsFragment extends BaseFragment {
    View btn;

    public static SponsorsFragment newInstance() {
        return new SponsorsFragment();
    }

    @Override
    protected void findView(View contentView) {
        btn = (View) $(R.id.btn);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_sponsors;
    }

    @Override
    protected void initView() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof BaseLibBaseActivity) {
                    ((BaseLibBaseActivity) getActivity()).dialogViewChange(getActivity(), false, 200);
                }
            }
        });
    }
}
