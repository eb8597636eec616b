/*
 * Animates through a field shared with its adapter: expandGroupWithAnimation marks the group in
 * the adapter's mAnimatingGroup before calling expandGroup, and the adapter's getChildView fades
 * in each child of that group as the list fetches it, clearing the mark at the last child.
 * Collapse works only on rows already on screen, fading the child rows below the group header and
 * posting collapseGroup after the same duration. With an adapter of any other type, expand is
 * plain while collapse still fades the visible rows.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with an animation: the children of a
 * group opened with expandGroupWithAnimation fade in; collapseGroupWithAnimation fades the open
 * children out and then collapses the group. Its adapter supplies the children through
 * getRealChildView / getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Fade length in milliseconds for both directions, and the delay before the deferred collapse.
     */
    private static final long DURATION = 250;

    private AnimatedExpandableListAdapter mAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            // Any other adapter leaves mAdapter as it was, null or a previous animated adapter.
            mAdapter = (AnimatedExpandableListAdapter) adapter;
        }
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (mAdapter != null) {
            // Set before expandGroup so the getChildView calls for the new rows see the mark; if
            // the group was already open and no child is fetched, the mark stays until that
            // group's last child is next fetched.
            mAdapter.mAnimatingGroup = groupPos;
        }
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (!isGroupExpanded(groupPos)) {
            return false;
        }
        // Flat position of the group header; the rows of an open group's children follow it
        // directly in flat order.
        int groupFlat = getFlatListPosition(getPackedPositionForGroup(groupPos));
        int first = getFirstVisiblePosition();
        boolean animated = false;
        // Only attached views are scanned: view index i sits at flat position first + i, e.g.
        // first 3 and i 2 give flat 5.
        for (int i = 0; i < getChildCount(); i++) {
            int flat = first + i;
            if (flat <= groupFlat) {
                continue;
            }
            long packed = getExpandableListPosition(flat);
            if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_CHILD
                    || getPackedPositionGroup(packed) != groupPos) {
                // Stops at the first row that is not a child of this group, since a group's
                // children are contiguous.
                break;
            }
            Animation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(DURATION);
            getChildAt(i).startAnimation(fade);
            animated = true;
        }
        // The group is open but none of its children are on screen (scrolled away or no children),
        // so it collapses at once.
        if (!animated) {
            return collapseGroup(groupPos);
        }
        // The collapse runs when the fades end; returning true reports it as started, not
        // finished.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, DURATION);
        return true;
    }

    /** An adapter whose children fade in when their group was opened with an animation. */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Package-private mark shared with the view; -1 means no group is animating.
         */
        int mAnimatingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Each child of the marked group fades in when its view is fetched; a null view is
            // returned without animation.
            if (groupPosition == mAnimatingGroup && view != null) {
                Animation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(DURATION);
                view.startAnimation(fade);
                if (isLastChild) {
                    // Cleared at the last child so later rebinds of the group, e.g. while
                    // scrolling, don't fade again; a group with no children never reaches this, so
                    // the mark stays.
                    mAnimatingGroup = -1;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
