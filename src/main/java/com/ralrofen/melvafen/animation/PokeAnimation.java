/*
 * Builds a dialog with the WrapScreen style and the poke_anim layout, starts the poke_anim
 * animation on its poke_anim view inside the constructor, and cancels the dialog 200 ms after that
 * animation ends, so a caller only needs to show it.
 */
package com.ralrofen.melvafen.animation;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;

public class PokeAnimation extends Dialog {
    public PokeAnimation(Context context) {
        super(context, R.style.WrapScreen);
        setContentView(R.layout.poke_anim);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.poke_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 200 ms pause holds the last frame on screen before the dialog closes.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                    }
                },200);
            }
        });
        findViewById(R.id.poke_anim).startAnimation(animation);
    }

}
