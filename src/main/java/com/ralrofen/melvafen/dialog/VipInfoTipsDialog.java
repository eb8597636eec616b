/*
 * Shows a VIP purchase letter addressed to the current user in a WrapScreen-styled dialog that
 * closes on an outside touch or on the confirm view.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.UserBean;

public class VipInfoTipsDialog extends Dialog {
    public VipInfoTipsDialog(Context context) {
        super(context, R.style.WrapScreen);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_vip_info_tips);
        setCanceledOnTouchOutside(true);
        // Every #USERNAME# placeholder in the letter string is replaced with the display name from
        // UserBean.getUserBean(), read once when the dialog is built.
        String info = getContext().getString(R.string.VIP_Purchase_Letter).replace("#USERNAME#", UserBean.getUserBean().getDisplay_name());
        ((TextView) findViewById(R.id.name)).setText(info);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
