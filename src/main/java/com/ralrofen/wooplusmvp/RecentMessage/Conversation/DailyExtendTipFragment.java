/*
 * Shows a daily-extend tip and passes its one button click to a presenter. The presenter may be a
 * chat presenter or a conversation presenter. Each callback tests for ChatContract.Presenter first
 * and otherwise casts to ConversationContract.Presenter. findView binds the avatar, heart icon,
 * heart text and button, and initView hands those views to the presenter to fill, so initView
 * relies on findView having run first.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.wooplusmvp.RecentMessage.chat.ChatContract;
import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class DailyExtendTipFragment extends BaseFragment {
    /**
     * Stored as the common BasePresenter type so either constructor can fill it; it stays null
     * after the no-argument constructor, and then the click and initView do nothing.
     */
    BasePresenter mPresenter;
    TextView heart_tv;
    ImageView heart;
    View btn;
    CircleImageView iv_avatar;

    public DailyExtendTipFragment(){
    }
    public DailyExtendTipFragment(ConversationContract.Presenter mPresenter){
        this.mPresenter = mPresenter;
    }
    public DailyExtendTipFragment(ChatContract.Presenter mPresenter){
        this.mPresenter = mPresenter;
    }
    @Override
    protected void findView(View view) {
        iv_avatar = (CircleImageView)$(R.id.iv_avatar);
        heart = (ImageView)$(R.id.heart);
        heart_tv = (TextView)$(R.id.heart_tv);
        btn = (View)$(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else branch assumes that any non-null presenter that is not a
                // ChatContract.Presenter is a ConversationContract.Presenter.
                if(mPresenter instanceof ChatContract.Presenter){
                    ((ChatContract.Presenter)mPresenter).dailyExtendConvasation();
                }else if(mPresenter != null){
                    ((ConversationContract.Presenter)mPresenter).dailyExtendConvasation();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Same dispatch as the click handler; the presenter fills the three bound views itself.
        if(mPresenter instanceof ChatContract.Presenter){
            ((ChatContract.Presenter)mPresenter).initTipNormalExtendView(iv_avatar,heart,heart_tv);
        }else if(mPresenter != null){
            ((ConversationContract.Presenter)mPresenter).initTipNormalExtendView(iv_avatar,heart,heart_tv);
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_dailyextend;
    }
}
