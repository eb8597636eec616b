/*
 * Shows the VIP tips layout in a Transparent-styled dialog that is cancelled by a touch outside it
 * or by a click on the confirm view.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralrofen.melvafen.R;

public class VipTipsDialog extends Dialog {
    public VipTipsDialog(Context context) {
        super(context, R.style.Transparent);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_vip_tips);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
