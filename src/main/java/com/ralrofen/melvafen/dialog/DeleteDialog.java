/*
 * Confirmation dialog with a title and a delete action. A tap on the delete view runs the supplied
 * callback and then cancels, and a tap on the root view only cancels. The two constructors differ
 * only in whether the title is literal text or a string resource id.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class DeleteDialog extends Dialog implements View.OnClickListener {

    private Runnable deleteCallBack;

    public DeleteDialog(Context context, String title, Runnable run) {
        super(context, R.style.WrapScreen);
        // Keeps the dialog fully opaque, while FLAG_DIM_BEHIND darkens the screen behind it by the
        // dimAmount of 0.5.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_delete);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(title);
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        this.deleteCallBack = run;
    }

    public DeleteDialog(Context context, int title, Runnable run) {
        super(context, R.style.WrapScreen);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_delete);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(title);
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        this.deleteCallBack = run;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.root:
                cancel();
                break;
            case R.id.delete:
                // The callback runs before cancel, so it executes while the dialog is still
                // showing.
                deleteCallBack.run();
                cancel();
                break;
        }
    }
}
