/*
 * Displays the picks tip layout in a bottom-anchored dialog over a half-dimmed background, built
 * entirely in the constructor. Touching the root view or the area outside the window cancels it.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrofen.melvafen.R;

public class PicksTipsDialog extends Dialog implements View.OnClickListener {

    public PicksTipsDialog(Context context) {
        super(context, R.style.WrapScreen);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_picks_tips);
        // root is the only view given a listener, so onClick handles just that id.
        findViewById(R.id.root).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.alpha = 1.0f;
        attrs.dimAmount = 0.5f;
        attrs.gravity = Gravity.BOTTOM;
        window.setAttributes(attrs);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                cancel();
                break;
        }
    }
}
