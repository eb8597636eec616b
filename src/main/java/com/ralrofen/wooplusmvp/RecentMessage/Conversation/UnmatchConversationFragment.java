/*
 * Confirms unmatching a conversation. initView shows the message line only to non-VIP users. It
 * then has the presenter fill the title, tip and message from string resources and attaches the
 * confirm and cancel listeners. The listeners are set after the presenter check, so without a
 * presenter neither button responds.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class UnmatchConversationFragment extends BaseFragment {
    ConversationContract.Presenter mPresenter;
    View btn;
    TextView cancel;
    TextView title;
    TextView tip;
    TextView msg;

    public UnmatchConversationFragment(){
    }
    public UnmatchConversationFragment(ConversationContract.Presenter mPresenter){
        this.mPresenter = mPresenter;
    }
    @Override
    protected void findView(View view) {
        btn = (View)$(R.id.btn);
        cancel = (TextView)$(R.id.cancel);
        // The title id comes from gtq.com.im.R while the others come from com.ralrofen.melvafen.R. The
        // layout must contain both.
        title = (TextView)$( gtq.com.im.R.id.title);
        tip = (TextView)$( R.id.tip);
        msg = (TextView)$(R.id.msg);

    }

    @Override
    protected void initView() {
        // Runs before the presenter check, so the message visibility is set even when there is no
        // presenter.
        if (UserBean.getUserBean().isVIP()) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setVisibility(View.VISIBLE);
        }
        // Returning here leaves both buttons without listeners, including cancel, which would not
        // need the presenter.
        if (mPresenter == null) {
            return;
        }
        // Each view is passed with its own string resource; the message text is set even when the
        // message is hidden for VIP users.
        mPresenter.setCurrentName(title, R.string.unmatchconversation_title);
        mPresenter.setCurrentName(tip,R.string.unmatchconversation_tip);
        mPresenter.setCurrentName(msg, R.string.unmatchconversation_msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, because the listener is attached only after mPresenter was
                // found non-null, and nothing shown reassigns it.
                mPresenter.unmatchConversation();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((V2MainActivity) getActivity()).dialogViewChange(getActivity(), false, 500);
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_unmatchconversation;
    }
}
