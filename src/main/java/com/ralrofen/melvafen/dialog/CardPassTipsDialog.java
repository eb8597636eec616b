/*
 * Shows a two-button prompt that runs the caller's pass or cancel Runnable and then closes itself.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralrofen.melvafen.R;

public class CardPassTipsDialog extends Dialog implements View.OnClickListener{
    private Runnable pass;
    private Runnable cancel;
    private View mPassButton;
    private View mCancelButon;
    public CardPassTipsDialog(Context context, Runnable pass, Runnable cancel) {
        super(context, R.style.Transparent);
        this.pass = pass;
        this.cancel = cancel;
        setContentView(R.layout.dialog_card_pass_tips);
        this.mPassButton = findViewById(R.id.pass);
        this.mCancelButon = findViewById(R.id.cancel);
        this.mPassButton.setOnClickListener(this);
        this.mCancelButon.setOnClickListener(this);

        // The back key cannot cancel it, so one of the two buttons, each tied to a Runnable, is
        // the user's way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pass:
                // this.cancel() here is Dialog.cancel(), not the cancel Runnable field; it runs
                // after the Runnable, which must be non-null.
                this.pass.run();
                this.cancel();
                break;
            case R.id.cancel:
                this.cancel.run();
                this.cancel();
                break;
        }
    }
}
