/*
 * Shows a two-button prompt that runs the caller's like or cancel Runnable and then closes itself.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralrofen.melvafen.R;

public class CardLikeTipsDialog extends Dialog implements View.OnClickListener {
    private Runnable like;
    private Runnable cancel;
    private View mCancelButon;
    private View mLikeButton;
    public CardLikeTipsDialog(Context context, Runnable like, Runnable cancel){
        super(context, R.style.Transparent);
        this.like= like;
        this.cancel = cancel;
        setContentView(R.layout.dialog_card_like_tips);

        this.mLikeButton = findViewById(R.id.like);
        this.mCancelButon = findViewById(R.id.cancel);

        this.mLikeButton.setOnClickListener(this);
        this.mCancelButon.setOnClickListener(this );

        // With back-key cancelling off, the dialog closes only through one of its two buttons or
        // by code.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like:
                // The caller's Runnable runs before the dialog is cancelled; both Runnables must
                // be non-null.
                this.like.run();
                this.cancel();
                break;
            case R.id.cancel:
                this.cancel.run();
                this.cancel();
                break;
        }
    }
}
