/*
 * Shows a dimmed prompt with a user's avatar and two choices, chat or later, each running a caller
 * Runnable and then closing the dialog.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.manager.UserInfoManager;

public class CoinsCancelDialog extends Dialog implements View.OnClickListener {
    private MessageUserBean messageUserBean;
    private Runnable chatRunnable;
    private Runnable laterRunnable;
    public CoinsCancelDialog(Context context,MessageUserBean messageUserBean,Runnable chatRunnable,Runnable  laterRunnable) {
        super(context, R.style.Transparent);
        this.messageUserBean=messageUserBean;
        this.chatRunnable=chatRunnable;
        this.laterRunnable=laterRunnable;
        init();
    }

    private void init(){
        // Window attributes are set before the content view: full opacity for the dialog and half
        // dimming behind it, which FLAG_DIM_BEHIND turns on.
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.alpha=1.0f;
        lp.dimAmount=0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_coins_cancel);
        // Without a user bean the header view keeps whatever the layout shows.
        if(messageUserBean!=null){
            UserInfoManager.displayUserHead(findViewById(R.id.header),messageUserBean .getUserID(),messageUserBean.getGender());
        }
        findViewById(R.id.chat).setOnClickListener(this);
        findViewById(R.id.later).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.chat:
                // Cancelable stays at the Dialog default, so the back key can close it without
                // running either Runnable.
                chatRunnable.run();
                cancel();
            break;
            case R.id.later:
                laterRunnable.run();
                cancel();
                break;
        }
    }
}
