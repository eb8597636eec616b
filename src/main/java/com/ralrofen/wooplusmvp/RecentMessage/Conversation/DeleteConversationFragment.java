/*
 * Confirms deleting a conversation. The confirm button asks the presenter to delete it, and cancel
 * asks the hosting activity to close the dialog view. Both listeners are attached in initView to
 * the views that findView bound.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class DeleteConversationFragment extends BaseFragment{

    ConversationContract.Presenter mPresenter;
    TextView cancel;
    View btn;

    public DeleteConversationFragment(){
    }
    public DeleteConversationFragment(ConversationContract.Presenter mPresenter){
        this.mPresenter = mPresenter;
    }
    @Override
    protected void findView(View view) {
        btn = (View)$(R.id.btn);
        cancel = (TextView)$( R.id.cancel);
    }

    @Override
    protected void initView() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the no-argument constructor there is no presenter, and confirm does
                // nothing.
                if (mPresenter != null) {
                    mPresenter.deleteConversation();
                }
            }
        });
        // Cancel does not use the presenter and works without one, but the host must be a
        // V2MainActivity or the cast throws ClassCastException.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((V2MainActivity) getActivity()).dialogViewChange(getActivity(), false, 500);
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_deleteconversation;
    }
}
