/*
 * Shows the VIP extend offer. findView binds the heart icon, heart text and button, and the button
 * asks the presenter for an unlimited extend. initView lets the presenter fill the heart views.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class VipExtendFragment extends BaseFragment {
    /**
     * Null after the no-argument constructor; the button then does nothing, and the heart views
     * keep their layout defaults.
     */
    ConversationContract.Presenter mPresenter;
    TextView heart_tv;
    ImageView heart;
    View btn;

    public VipExtendFragment(){
    }
    public VipExtendFragment(ConversationContract.Presenter mPresenter){
        this.mPresenter = mPresenter;
    }
    @Override
    protected void findView(View view) {
        heart = (ImageView)$(R.id.heart);
        heart_tv = (TextView)$(R.id.heart_tv);
        btn = (View)$(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.unlimitedExtendConvasation();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Unlike DailyExtendTipFragment, no avatar is passed; only the heart icon and its text are
        // filled.
        if (mPresenter != null) {
            mPresenter.initTipVipExtendView(heart,heart_tv);
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_vipextend;
    }
}
