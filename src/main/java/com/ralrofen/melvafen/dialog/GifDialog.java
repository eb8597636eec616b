/*
 * Plays an animated GIF resource in a transparent dialog that a touch outside does not cancel, and
 * records in a static flag whether a GifDialog is showing.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.customview.GifMovieView;

public class GifDialog extends Dialog {

    /**
     * Shared by every instance and set by show, cancel, dismiss and setShow, so it holds the
     * result of the latest of those calls from any instance.
     */
    private static boolean isShow;

    public GifDialog(Context context) {
        super(context, R.style.Transparent);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_gif_tips);
        GifMovieView movie = (GifMovieView) findViewById(R.id.gift_animation);
        movie.setMovieResource(R.drawable.upgrade_new_version);
        movie.setPaused(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        isShow = true;
    }

    @Override
    public void cancel() {
        super.cancel();
        isShow = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
    }

    public static boolean isShow() {
        return isShow;
    }

    public static void setShow(boolean isShow) {
        GifDialog.isShow = isShow;
    }
}
