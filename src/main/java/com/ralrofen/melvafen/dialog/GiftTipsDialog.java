/*
 * Bottom-anchored tips dialog that closes when its root view is tapped or the user touches outside
 * it.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrofen.melvafen.R;

public class GiftTipsDialog extends Dialog implements View.OnClickListener {

    public GiftTipsDialog(Context context) {
        super(context, R.style.Transparent);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_gift_tips);

        // Tapping anywhere on the root closes the dialog through cancel().
        findViewById(R.id.more_root).setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Pins the window to the bottom of the screen.
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more_root:
                cancel();
                break;
        }
    }
}
