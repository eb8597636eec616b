/*
 * Shown to non-VIP users. It logs a display event and lets the presenter fill its title, message,
 * image and button. On a click it logs a second event and asks the presenter for an unlimited
 * extend.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.utils.FlurryAgent;

import gtq.com.im.R;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class EliminateFragment extends BaseFragment {

    /**
     * Null after the no-argument constructor; the fragment then only logs events.
     */
    ConversationContract.Presenter mPresenter;
    TextView title;
    TextView msg;
    TextView btn;
    ImageView image;

    public EliminateFragment(){
    }
    public EliminateFragment(ConversationContract.Presenter mPresenter){
        this.mPresenter = mPresenter;
    }
    @Override
    protected void findView(View view) {
        // The view ids come from three different R classes, gtq.com.im, com.ralrofen.melvafen and
        // gtq.com.httplib. The layout from getContentViewRes must contain each of them.
        title = (TextView)$( R.id.title);
        btn = (TextView)$( com.ralrofen.melvafen.R.id.btn);
        msg = (TextView)$(com.ralrofen.melvafen.R.id.msg);
        image = (ImageView)$(gtq.com.httplib.R.id.image);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the presenter check, so the click is recorded even when no
                // presenter is set.
                FlurryAgent.logEvent("ConversationList_Countdown_GetVIP");
                if (mPresenter != null) {
                    mPresenter.unlimitedExtendConvasation();
                }
            }
        });
    }

    @Override
    protected void initView() {
        if (mPresenter != null) {
            mPresenter.initEliminateFragment(msg,image,title,btn);
        }
        // Logged on every initView, whether or not a presenter filled the views.
        FlurryAgent.logEvent("UnlimitedExtends_Display_NotVIP");
    }

    @Override
    public int getContentViewRes() {
        // Fully qualified because the imported R in this file is gtq.com.im.R, not the one that
        // holds this layout.
        return com.ralrofen.melvafen.R.layout.fragment_eliminate;
    }
}
