/*
 * Lays out one group's interest tags as selectable chips that wrap across rows inside a frame
 * layout. The constructor builds one TextView per bean and styles it by the group's state code. A
 * click on a chip toggles the bean's id in the selection set passed in, which holds at most five
 * ids, then notifies the adapter and the change listener. onMeasure places the chips only once, by
 * setting left and top margins row by row, and marks the view with a tag so later passes keep
 * those positions.
 */
package com.ralrofen.melvafen.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;

import java.util.HashSet;
import java.util.List;

public class InterestsChildItemView extends FrameLayout {
    /**
     * These hold the running right edge of the last placed chip plus spacing, and the bottom of
     * the current row plus spacing. They are never reset; the tag check in onMeasure keeps them
     * from accumulating twice.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Gap in pixels between chips and between rows.
     */
    private int spacing = ScreenUtils.dip2px(10);
    /**
     * Left indent in pixels at the start of every row.
     */
    private int newSpacing = ScreenUtils.dip2px(32);
    private Context context;
    private AnimatedExpandableListView.AnimatedExpandableListAdapter adapter;
    private List<InterestsBean> listBean;
    private String state;
    /**
     * The caller's set of selected bean ids. Clicks change it in place, so its owner sees the new
     * selection directly.
     */
    private HashSet<String> selectHashSet;
    private InterestsListView.ChangeListener changeListener;

    public InterestsChildItemView(Context context, AnimatedExpandableListView.AnimatedExpandableListAdapter adapter, List<InterestsBean> listBean, String state, HashSet<String> selectHashSet, InterestsListView.ChangeListener changeListener) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = context;
        this.adapter = adapter;
        this.listBean = listBean;
        this.state = state;
        this.selectHashSet = selectHashSet;
        this.changeListener = changeListener;
        dynamicView();
    }

    @SuppressLint("ResourceType")
    private void dynamicView() {
        try {
            for (int i = 0; i < listBean.size(); i++) {
                final InterestsBean bean = listBean.get(i);
                // The chip is inflated with no parent, so the FrameLayout params set next are the
                // ones onMeasure later casts and edits.
                final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.interets_textview_item, null);
                textView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setText(bean.getName());
                textView.setSelected(false);
                // state selects the chip style. Codes "1" to "9" each have their own background
                // and text color list, and any other value, including null, falls back to the
                // drinks style.
                if ("1".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_foods_button);
                    // The text color is a ColorStateList parsed from XML, so it follows the
                    // selected flag set on the chip.
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_foods_text_color)));
                } else if ("2".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_drinks_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_drinks_text_color)));
                } else if ("3".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_music_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_music_text_color)));
                } else if ("4".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_movies_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_movies_text_color)));
                } else if ("5".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_games_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_games_text_color)));
                } else if ("6".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_reading_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_reading_text_color)));
                } else if ("7".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_sports_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_sports_text_color)));
                } else if ("8".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_outdoors_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_outdoors_text_color)));
                } else if ("9".equals(state)) {
                    textView.setBackgroundResource(R.drawable.select_hobbies_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_hobbies_text_color)));
                } else {
                    textView.setBackgroundResource(R.drawable.select_drinks_button);
                    textView.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.select_drinks_text_color)));
                }
                // A chip starts selected when its id is already in the set, so earlier picks
                // appear on rebuild.
                if (selectHashSet.contains(bean.getIid())) {
                    textView.setSelected(true);
                }
                addView(textView);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is checked first, so a selected chip can always be cleared, even
                        // when the set is full.
                        if (selectHashSet.contains(bean.getIid())) {
                            selectHashSet.remove(bean.getIid());
                            textView.setSelected(false);
                        } else {
                            // Adding is refused once five ids are selected, and an error dialog is
                            // shown instead; a sixth click leaves the set and the chip unchanged.
                            if (selectHashSet.size() >= 5) {
                                ErrorDialog.showMessage(context, R.string.error_register3_interests);
                                return;
                            }
                            selectHashSet.add(bean.getIid());
                            textView.setSelected(true);
                        }
                        // Both callbacks may be null. The adapter refresh lets other rows redraw
                        // from the updated set.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (changeListener != null) {
                            changeListener.notifyChange();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while building chips is only logged, and the chips built so far remain.
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The tag marks layout as done. Margins are computed only on the first measure; later
        // measures keep the margins already stored in the children's params and the size from
        // super.onMeasure.
        if (getTag() == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                // For the first chip, open the first row: its bottom is the chip height plus
                // spacing, and x starts at the left indent.
                if (height == 0) {
                    height += v.getMeasuredHeight() + spacing;
                    width = newSpacing;
                }
                // Advance x past this chip. If less than one spacing would remain before the
                // screen edge, the chip wraps to a new row at the indent. Example at spacing 10,
                // indent 32, 100px chips, 360px screen: x goes 142, 252, 362, and 372 >= 360, so
                // the third chip wraps with x = 142.
                width += v.getMeasuredWidth() + spacing;
                if ((width + spacing) >= SizeUtils.getScreenWidth()) {
                    width = v.getMeasuredWidth() + spacing + newSpacing;
                    // The new row's bottom moves down by this chip's height plus spacing.
                    height += v.getMeasuredHeight() + spacing;
                }
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                // This turns the running edges into top-left margins. With the numbers above, the
                // first chip sits at left 142 - 100 = 42, the indent plus one spacing, and at top
                // 10.
                lp.leftMargin = width - v.getMeasuredWidth();
                lp.topMargin = height - v.getMeasuredHeight();
                v.setLayoutParams(lp);
                v.setTag(true);
            }
            setTag(true);
            // Width is the full screen width. Height is the bottom of the last row, including its
            // trailing spacing.
            setMeasuredDimension(ScreenUtils.getScreenWidth(), height);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }
}
