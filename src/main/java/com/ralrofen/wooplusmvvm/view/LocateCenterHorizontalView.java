/*
 * Wraps the caller's adapter in a private CenterAdapter that adds one spacer at each end and
 * shifts every position and change notice by one. The selected adapter position is kept in
 * mSelectPos. Both moveToPosition and the idle state after a scroll work out a target, scroll by
 * whole item widths, and call select. select clears the old item's look, marks the new one and
 * tells the listener. setItemWidth and setInitPos must be called before setAdapter, which reads
 * both for the first scroll, and a LinearLayoutManager must already be set.
 */
package com.ralrofen.wooplusmvvm.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal list of equal-width items (setItemWidth) whose selected item sits at the centre. The
 * adapter, which must implement IAutoLocateHorizontalView, is shown between two spacers half a free
 * width wide, so adapter position p is list position p + 1. moveToPosition(p) scrolls p to the centre
 * and selects it; after a fling the item nearest the centre is selected. Each change of selection is
 * shown through the adapter's onViewSelected and told to the OnSelectedPositionChangedListener.
 */
public class LocateCenterHorizontalView extends RecyclerView {

    public interface IAutoLocateHorizontalView {
        View getItemView();

        void onViewSelected(boolean isSelected, int position, RecyclerView.ViewHolder holder, int itemWidth);

        void sort();
    }

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int selectedPosition);
    }

    /**
     * View type for the two spacers; the wrapped adapter must not use this value for its own
     * items.
     */
    private static final int TYPE_SPACER = Integer.MIN_VALUE;

    /**
     * The caller's adapter, not the wrapper that the RecyclerView actually shows.
     */
    private Adapter mAdapter;
    private int mItemWidth;
    /**
     * Selection applied on every setAdapter; after that, mSelectPos follows the current choice.
     */
    private int mInitPos;
    private int mSelectPos;
    private OnSelectedPositionChangedListener mListener;

    public LocateCenterHorizontalView(Context context) {
        this(context, null);
    }

    public LocateCenterHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitPos(int initPos) {
        mInitPos = initPos;
        mSelectPos = initPos;
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public int getSelectedPosition() {
        return mSelectPos;
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Stored even when null, which stops moveToPosition and the idle snap from doing anything.
        mAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        ((IAutoLocateHorizontalView) adapter).sort();
        // Every new adapter starts from the initial position, not the last selection; this happens
        // after the adapter has sorted itself.
        mSelectPos = mInitPos;
        // mAdapter must be set before this line, since the wrapper's constructor registers its
        // observer on it.
        super.setAdapter(new CenterAdapter());
        // the leading spacer goes p item widths out of view, which puts adapter position p at the centre
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(0, -mSelectPos * mItemWidth);
    }

    /** Scrolls the adapter position to the centre and selects it; out-of-range positions are ignored. */
    public void moveToPosition(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        // Scrolls by the distance between the old and the new selection; for example, going from 2
        // to 5 with 200-pixel items scrolls 600 pixels toward later items.
        smoothScrollBy((position - mSelectPos) * mItemWidth, 0);
        // The selection changes at once, before the scroll ends. When the scroll stops, the idle
        // check finds this same position and changes nothing.
        select(position);
    }

    private void select(int position) {
        // The same position produces no callbacks and no listener call.
        if (position == mSelectPos) {
            return;
        }
        IAutoLocateHorizontalView adapter = (IAutoLocateHorizontalView) mAdapter;
        // Holders are looked up at p + 1 because of the leading spacer. A holder that is not laid
        // out comes back null and gets its look on its next bind instead.
        ViewHolder last = findViewHolderForAdapterPosition(mSelectPos + 1);
        if (last != null) {
            adapter.onViewSelected(false, mSelectPos, last, mItemWidth);
        }
        mSelectPos = position;
        ViewHolder current = findViewHolderForAdapterPosition(position + 1);
        if (current != null) {
            adapter.onViewSelected(true, position, current, mItemWidth);
        }
        if (mListener != null) {
            mListener.selectedPositionChanged(position);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Runs once the list stops, and only when there are items, a known item width and at least
        // one child on screen.
        if (state == SCROLL_STATE_IDLE && mAdapter != null && mItemWidth > 0 && mAdapter.getItemCount() > 0
                && getChildCount() > 0) {
            // the scroll offset of the first row shown (the scrollbar's estimate takes the spacers for items)
            View first = getChildAt(0);
            int row = getChildLayoutPosition(first);
            // For example, with a 1080-pixel view and 200-pixel items, each spacer is 440. If row
            // 3 is shown first with its left edge at -50, the offset is 440 + 2 * 200 + 50 = 890.
            int offset = (row > 0 ? Math.max(0, (getWidth() - mItemWidth) / 2) + (row - 1) * mItemWidth : 0) - first.getLeft();
            // The offset divided by the item width is the centred adapter position: 890 / 200 =
            // 4.45 rounds to 4, then it is clamped to the range of items.
            int nearest = Math.max(0, Math.min(mAdapter.getItemCount() - 1, Math.round(offset / (float) mItemWidth)));
            // In that example, dx is 4 * 200 - 890 = -90, a scroll of 90 pixels back that centres
            // item 4.
            int dx = nearest * mItemWidth - offset;
            // The snap scroll ends in another idle state, which comes back here with dx 0; that
            // stops the repetition.
            if (dx != 0) {
                smoothScrollBy(dx, 0);
            }
            select(nearest);
        }
    }

    private class CenterAdapter extends Adapter<ViewHolder> {

        CenterAdapter() {
            // Each range notice from the wrapped adapter is shifted by one so that it lands past
            // the leading spacer; onChanged refreshes everything and needs no shift.
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Two more than the wrapped count, for one spacer at each end, so an empty adapter
            // still gives two spacers.
            return mAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // List positions 0 and count - 1 are the spacers; every other position maps to adapter
            // position minus one.
            if (position == 0 || position == getItemCount() - 1) {
                return TYPE_SPACER;
            }
            return mAdapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_SPACER) {
                View spacer = new View(parent.getContext());
                // Width starts at 0; the real width is set each time the spacer is bound.
                spacer.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
                return new ViewHolder(spacer) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_SPACER) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // Half the free width, for example (1080 - 200) / 2 = 440. It is 0 before the view
                // is measured, or when an item is wider than the view.
                lp.width = Math.max(0, (getMeasuredWidth() - mItemWidth) / 2);
                holder.itemView.setLayoutParams(lp);
                return;
            }
            // Delegates with the position shifted back by one, then tells the adapter whether this
            // item is the selected one, so that a recycled view shows the right state.
            mAdapter.onBindViewHolder(holder, position - 1);
            ((IAutoLocateHorizontalView) mAdapter).onViewSelected(position - 1 == mSelectPos, position - 1, holder, mItemWidth);
        }
    }
}
