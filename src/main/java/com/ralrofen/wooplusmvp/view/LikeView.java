package com.ralrofen.wooplusmvp.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The like button of a moment: shows liked (selected) or not; the caller sets the state.
 */
public class LikeView extends AppCompatImageView {

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLiked() {
        setSelected(true);
    }

    public void deselectLike() {
        setSelected(false);
    }
}
