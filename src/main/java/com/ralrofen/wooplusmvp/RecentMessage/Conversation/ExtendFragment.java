/*
 * Offers an unlimited conversation extend: its button asks the presenter for one, and initView
 * only logs a display event, the same event name that EliminateFragment logs.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.FlurryAgent;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class ExtendFragment extends BaseFragment {
    /**
     * Null after the no-argument constructor, and then the button does nothing.
     */
    ConversationContract.Presenter mPresenter;
    View btn;

    public ExtendFragment(ConversationContract.Presenter mPresenter){
        this.mPresenter = mPresenter;
    }
    public ExtendFragment(){
    }

    @Override
    protected void findView(View view) {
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
        // Nothing in the layout is filled in here; the view shows whatever
        // fragment_unlimited_extend defines.
        FlurryAgent.logEvent("UnlimitedExtends_Display_NotVIP");
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_unlimited_extend;
    }
}
