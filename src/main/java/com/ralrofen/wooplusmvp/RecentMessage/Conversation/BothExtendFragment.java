/*
 * Shows the conversation-extend panel. The first button logs an analytics event and then asks the
 * presenter for the daily extend. The second button asks it for the unlimited extend. initView
 * logs two display events and gives the tip, vip tip, first button and heart views to the
 * presenter to fill in, so it relies on findView having set those fields first.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.FlurryAgent;

import melvafen.mason.com.base.core.BaseFragment;

/**
 * The presenter is set only by the one-argument constructor. The no-argument one leaves mPresenter
 * null, and both click handlers and initView then skip the presenter.
 */
@SuppressLint("ValidFragment")
public class BothExtendFragment extends BaseFragment {

    ConversationContract.Presenter mPresenter;
    View btn1, btn2, shape;
    TextView tip,vip_tip;
    ImageView heart;
    public BothExtendFragment() {
    }

    public BothExtendFragment(ConversationContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_both_extend;
    }

    @Override
    protected void findView(View contentView) {
        btn1 = (View) $(R.id.btn1);
        btn2 = (View) $(R.id.btn2);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action event is logged on every click, even when there is no presenter to
                // act on it.
                FlurryAgent.logEvent("Extend_24hrs_List_Action");
                if (mPresenter != null) {
                    mPresenter.onClickDailyExtend();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.unlimitedExtendConvasation();
                }
            }
        });
        vip_tip = (TextView)$(R.id.vip_tip);
        tip = (TextView)$(R.id.tip);
        heart = (ImageView)$(R.id.heart);
    }

    @Override
    protected void initView() {
        FlurryAgent.logEvent("Extend_24hrs_List_Entrance");
        FlurryAgent.logEvent("UnlimitedExtends_Display_NotVIP");
        if (mPresenter != null) {
            // The contract names this third parameter btn2, but the daily-extend button btn1 is
            // what is passed, so the presenter styles the first button.
            mPresenter.initNormalExtendView(tip,vip_tip,btn1,heart);
        }
    }
}
