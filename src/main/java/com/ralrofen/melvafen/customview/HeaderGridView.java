/*
 * setAdapter wraps the given adapter in HeaderAdapter, which puts columns() slots per header
 * before the wrapped items and shifts every item position by that count. An observer on the
 * wrapped adapter forwards its changes to the wrapper. Header slots are disabled and typed
 * IGNORE_ITEM_VIEW_TYPE, so the grid neither clicks nor recycles them.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the items. Each header takes a full row, that is
 * getNumColumns() positions: the first shows the header across the grid's width, the others are
 * empty. Item positions therefore follow the header rows.
 */
public class HeaderGridView extends GridView {

    private final List<View> mHeaders = new ArrayList<>();
    private ListAdapter mAdapter;
    private HeaderAdapter mWrapper;
    private DataSetObserver mObserver;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FrameLayout row = new FullWidthRow(getContext());
        row.addView(view);
        mHeaders.add(row);
        // With no wrapper there is nothing to notify yet. The wrapper built later by setAdapter
        // reads mHeaders, so headers added earlier still appear.
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering here stops the previous adapter's changes from reaching the new wrapper.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mWrapper = new HeaderAdapter();
        if (adapter != null) {
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    mWrapper.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    mWrapper.notifyDataSetInvalidated();
                }
            };
            adapter.registerDataSetObserver(mObserver);
        }
        // The grid only ever sees the wrapper, so positions in its callbacks include the header
        // slots.
        super.setAdapter(mWrapper);
    }

    private int mRequestedColumns;

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // getNumColumns() can report a non-positive count before the grid has measured. columns()
        // then falls back to this value, and to at least 1.
        mRequestedColumns = numColumns;
    }

    private int columns() {
        int measured = getNumColumns();
        return Math.max(measured > 0 ? measured : mRequestedColumns, 1);
    }

    /** Measures its header with the grid's full width, whatever the cell width is. */
    private class FullWidthRow extends FrameLayout {
        FullWidthRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // This is the grid's content width. Before the grid's first measure it is not
            // positive, and the incoming spec is kept.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {

        private int headerSlots() {
            // For example, two headers in a 3-column grid take slots 0 to 5, and the first item is
            // at position 6.
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerSlots() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            int slots = headerSlots();
            if (position < slots) {
                return null;
            }
            // Only item positions reach this line. It dereferences mAdapter, and without an
            // adapter getCount counts no item slots.
            return mAdapter.getItem(position - slots);
        }

        @Override
        public long getItemId(int position) {
            int slots = headerSlots();
            return position < slots ? -1 : mAdapter.getItemId(position - slots);
        }

        @Override
        public boolean isEnabled(int position) {
            int slots = headerSlots();
            return position >= slots && mAdapter.isEnabled(position - slots);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int slots = headerSlots();
            if (position < slots) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return mAdapter.getItemViewType(position - slots);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int slots = headerSlots();
            if (position < slots) {
                int cols = columns();
                // position / cols picks the header row. For example, position 4 with 3 columns is
                // header 1, column 1, which gets an empty spacer.
                View header = mHeaders.get(position / cols);
                if (position % cols == 0) {
                    return header;
                }
                View empty = new View(parent.getContext());
                // The header is measured here so the spacer can take its height and stand as tall
                // as the header in the same row.
                header.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                empty.setMinimumHeight(header.getMeasuredHeight());
                empty.setVisibility(INVISIBLE);
                return empty;
            }
            return mAdapter.getView(position - slots, convertView, parent);
        }
    }
}
