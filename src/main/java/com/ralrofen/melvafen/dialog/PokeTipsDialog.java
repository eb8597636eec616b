/*
 * Shows the poke-button tip as a bottom-aligned dialog with the Transparent style and no dim flag.
 * It sizes its views from the screen width in the constructor. Tapping the container or outside
 * the window cancels it.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.ScreenUtils;

/**
 * poke btn tips
 */

public class PokeTipsDialog extends Dialog {

    public PokeTipsDialog(Context context) {
        super(context, R.style.Transparent);
        setContentView(R.layout.dialog_poke_tips);

        // The layout params are edited before the first layout, so the widths apply when the
        // dialog shows. The button and triangle each span half the screen width (a width of 1080
        // gives 540), and the container spans the full width.
        findViewById(R.id.poke_btn).getLayoutParams().width = ScreenUtils.getScreenWidth() / 2;
        findViewById(R.id.tringle_root).getLayoutParams().width = ScreenUtils.getScreenWidth() / 2;
        findViewById(R.id.container).getLayoutParams().width = ScreenUtils.getScreenWidth();

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = Gravity.BOTTOM;
        window.setAttributes(attrs);
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PokeTipsDialog.this.cancel();
            }
        });
    }
}
