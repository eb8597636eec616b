/*
 * Asks the user to confirm unmatching someone. The constructor dims the screen behind the dialog
 * and fills the title and two lines of text with the given user name. It then sends clicks from
 * the root, cancel and unmatch views to onClick. Only the unmatch view runs the caller's callback,
 * and it runs it before the dialog is cancelled, so the callback still sees an open dialog.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class UnMatchDialog extends Dialog implements View.OnClickListener {

    private Runnable unmatchCallBack;

    public UnMatchDialog(Context context, String userName, Runnable unmatchCallBack) {
        super(context, R.style.WrapScreen);
        // Half-dims whatever lies behind the window while the dialog itself stays fully opaque;
        // the FLAG_DIM_BEHIND flag is what makes dimAmount take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.unmatchCallBack = unmatchCallBack;
        setContentView(R.layout.dialog_unmatch);
        ((TextView)findViewById(R.id.title)).setText(getContext().getResources().getString(R.string.Unmatch) + " " + userName);
        ((TextView)findViewById(R.id.content1)).setText(getContext().getResources().getString(R.string.Unmatch_confirm_1) + " " + userName + "?");
        ((TextView)findViewById(R.id.content2)).setText(getContext().getResources().getString(R.string.Unmatch_confirm_2).replace("s%", userName));
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.unmatch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                cancel();
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.unmatch:
                unmatchCallBack.run();
                cancel();
                break;
        }
    }
}
