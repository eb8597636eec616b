/*
 * Shown when the message limit for user tId is reached. initView picks a gendered message from
 * WCardProvider. The button logs an event, opens GiftActivity for that user and closes the dialog
 * view.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.utils.FlurryAgent;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class MaxMessageFragment extends BaseFragment {

    TextView msg;
    View btn;
    /**
     * The only state; both initView and the click read it, and it is null after the no-argument
     * constructor.
     */
    String tId;

    public MaxMessageFragment(){
    }
    public MaxMessageFragment(String tId){
        this.tId = tId;
    }
    @Override
    protected void findView(View view) {
        btn = (View)$( R.id.btn);
        msg = (TextView)$(R.id.msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Message_Limited_Action");
                // The intent carries a MessageUserBean that holds only the user id, plus two
                // boolean flags for GiftActivity.
                Intent in = new Intent(getActivity(), GiftActivity.class);
                MessageUserBean messageUserBean = new MessageUserBean();
                messageUserBean.setUserID(tId);
                in.putExtra("intent_MessageUserBean", messageUserBean);
                in.putExtra("intent_from_adv_message",true);
                in.putExtra("intent_from_message",true);
                // Started from the host activity with request code 1, so the result reaches the
                // activity's onActivityResult, not this fragment.
                getActivity().startActivityForResult(in, 1);
                ((BaseActivity)getActivity()).dialogViewChange(getActivity(), false, 500);
            }
        });
    }

    @Override
    protected void initView() {
        FlurryAgent.logEvent("Message_Limited_Entrance");
        // Only a gender of 2 selects the "she" string; every other value falls to the "he" string.
        if (((WCardProvider) WCardProvider.getInstance()).getGender(tId) == 2) {
            msg.setText(R.string.max_message_msg_she);
        } else {
            msg.setText(R.string.max_message_msg_he);
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_maxmessage;
    }
}
