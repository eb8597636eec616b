/*
 * Detects the soft keyboard from changes in this layout's height and scrolls the attached list to
 * its last row when the keyboard opens. setListView must be called before the first layout in
 * which the keyboard is up, because onLayout then scrolls that list.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class MessageRelativeLayout extends RelativeLayout {

    /**
     * Largest bottom edge seen so far, taken as the height with no keyboard.
     */
    private int mHeight;
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;
    private boolean isNeedToScrollBottom = false;
    private boolean isFirst = true; 
    
    private ListView listView;

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // For example, a first layout with b = 1800 stores 1800; a later b = 1000 leaves it at
        // 1800.
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
        } else {
            mHeight = mHeight < b ? b : mHeight;
        }


        // A bottom below the stored maximum means the keyboard is up. A bottom equal to it means
        // the keyboard is down, and the next opening is flagged for a scroll.
        if (mHasInit && mHeight > b) {
            mHasKeyboard = true;
            if (isFirst) {
                isFirst = false;
                isNeedToScrollBottom = true;
        }
        } else if (mHeight == b) {
            mHasKeyboard = false;
            isNeedToScrollBottom = true;
        }

        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
        setVisibility(View.VISIBLE);
        }

        // Tracing the example: layout at 1800 sets the flag, layout at 1000 has a keyboard and the
        // flag, so the list scrolls once and the flag clears until the height returns to 1800.
        if (mHasKeyboard && isNeedToScrollBottom) {
            isNeedToScrollBottom = false;
            listView.smoothScrollToPosition(listView.getCount() - 1);
        }
    }
}
