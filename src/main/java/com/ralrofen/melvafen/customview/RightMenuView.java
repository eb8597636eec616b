package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;

/** The legacy main screen's right drawer: head photo, name, coins, VIP, preferences, feedback, settings. */
public class RightMenuView extends FrameLayout {

    public RightMenuView(Context context) {
        this(context, null);
    }

    public RightMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_right_menu, this, true);
    }
}
