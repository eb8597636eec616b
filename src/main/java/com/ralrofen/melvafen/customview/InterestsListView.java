/*
 * Shows the interest categories as an animated expandable list under a title header, with a dock
 * that pins a copy of the open group's header to the top while its children scroll. Groups come
 * from JSONBean. The adapter receives the preselected interests and the change listener, which the
 * two plain constructors leave null. Group clicks expand or collapse with animation and keep
 * countExpand, and the expand listener closes every other group. The scroll listener reads the top
 * visible row to show or hide the dock, refills it, and shifts it up through getShowHeight as the
 * next group header arrives. getSelectedHashSet merges the per-group selections held by the
 * adapter.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.InterestsAdapter;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.manager.ShowPhotoManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class InterestsListView extends FrameLayout {

    private View mHeaderView;
    private AnimatedExpandableListView mListView;
    private InterestsAdapter mAdapter;
    private View mDockView;
    private View mDockArrow;
    private ImageView mDockIcon;
    private TextView mDockName;
    /**
     * The group the dock stands for. It is set on every expand and read by the dock click and by
     * updateDockView.
     */
    private int mGroupPosition;
    /**
     * Height of a group header row, measured while scrolling. The dock is not managed until this
     * is non-zero.
     */
    private int indicatorGroupHeight;
    /**
     * The group the dock tracks, or -1 before any expansion. At -1, dock positioning in onScroll
     * is skipped.
     */
    private int groupExpandPosition = -1;
    private int firstVisiblePosition;
    private int visibleItemSum;
    private List<InterestsBean> items;
    /**
     * Only group clicks change this, adding 1 per expand and subtracting 1 per collapse. The dock
     * can show only while it is above zero.
     */
    private int countExpand = 0;
    private List<String> interests;
    private ChangeListener changeListener;

    public InterestsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InterestsListView(Context context) {
        super(context);
        initView();
    }

    public InterestsListView(Context context, List<String> interests) {
        super(context);
        this.interests = interests;
        initView();
    }

    public InterestsListView(Context context, List<String> interests, ChangeListener changeListener) {
        super(context);
        this.interests = interests;
        this.changeListener = changeListener;
        initView();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating with this view as root attaches the layout's children, so the findViewById
        // calls below resolve inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_interests_view, this);

        // Inflated without a parent and added as the list header, so flat position 0 is this title
        // and not a group.
        mHeaderView = View.inflate(getContext(), R.layout.interests_title_item, null);
        mListView = (AnimatedExpandableListView) findViewById(R.id.listview);
        mDockView = findViewById(R.id.interest_dock_root);
        // Tapping the dock collapses its group, scrolls back to that group's header and hides the
        // dock.
        mDockView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.collapseGroupWithAnimation(mGroupPosition);
                mListView.smoothScrollToPosition(mListView.getFlatListPosition(
                        ExpandableListView.getPackedPositionForGroup(mGroupPosition)));
                mDockView.setVisibility(View.GONE);
            }
        });
        mDockIcon = (ImageView) mDockView.findViewById(R.id.icon);
        mDockName = (TextView) mDockView.findViewById(R.id.interest_name);
        mDockArrow = mDockView.findViewById(R.id.arrow);

        items = JSONBean.getJSONBean().getInterests();
        mListView.setGroupIndicator(null);
        mAdapter = new InterestsAdapter(getContext(), items, interests, changeListener);
        // addHeaderView comes before setAdapter, which older Android versions require.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {

                // Returning true consumes the click, so groups open and close only through the
                // animated calls here.
                if (mListView.isGroupExpanded(groupPosition)) {
                    mListView.collapseGroupWithAnimation(groupPosition);
                    countExpand--;
                } else {
                    mListView.expandGroupWithAnimation(groupPosition);
                    countExpand++;
                    // After 300 ms on the app's handler, the list jumps so the expanded group's
                    // header becomes the first visible row.
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        public void run() {
                            mListView.setSelection(mListView.getFlatListPosition(
                                    ExpandableListView.getPackedPositionForGroup(groupPosition)));
                        }
                    }, 300);
                }
                return true;
            }
        });

        // only one group stays expanded at a time
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // Records the expanded group for the dock before the loop collapses the others.
                groupExpandPosition = groupPosition;
                mGroupPosition = groupPosition;
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    if (groupPosition != i && mListView.isGroupExpanded(i)) {
                        mListView.collapseGroupWithAnimation(i);
                    }
                }

            }
        });


        mListView.setOnChildClickListener(null);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisiblePosition = firstVisibleItem;
                visibleItemSum = visibleItemCount;
                // At the very top, with the title header showing, the dock is hidden.
                if (firstVisibleItem == 0) {
                    mDockView.setVisibility(GONE);
                }
                // Finds the row under the list's top-left corner, which is the row partly scrolled
                // off the top.
                int pos = view.pointToPosition(0, 0);
                if (pos != AdapterView.INVALID_POSITION) {

                    long pvPos = mListView.getExpandableListPosition(pos);
                    int childPos = ExpandableListView.getPackedPositionChild(pvPos);
                    int groupPos = ExpandableListView.getPackedPositionGroup(pvPos);

                    // top item is a group header: remember its height for docking
                    if (childPos == AdapterView.INVALID_POSITION) {
                        // getChildAt takes an index among the visible rows, hence the subtraction
                        // of the first visible position.
                        View item = mListView.getChildAt(pos - mListView.getFirstVisiblePosition());
                        indicatorGroupHeight = item.getHeight();
                    }
                    if (indicatorGroupHeight == 0) {
                        return;
                    }
                    if (countExpand > 0) {
                        // Because groupExpandPosition is assigned groupPos just above, visibility
                        // depends only on whether the top row's group is expanded. updateDockView
                        // fills the dock from mGroupPosition, the last expanded group.
                        groupExpandPosition = groupPos;
                        updateDockView();
                        if (groupExpandPosition == groupPos && mListView.isGroupExpanded(groupPos)) {
                            mDockView.setVisibility(VISIBLE);
                        } else {
                            mDockView.setVisibility(GONE);
                        }
                    }
                    if (countExpand == 0) {
                        mDockView.setVisibility(GONE);
                    }
                }

                if (groupExpandPosition == -1) {
                    return;
                }
                // The margin is -(header height - visible height). With a 60px header and the next
                // group's header at y 40, the dock rises 20px as if pushed up. With no other group
                // in reach, the margin is 0.
                int showHeight = getShowHeight();

                MarginLayoutParams layoutParams = (MarginLayoutParams) mDockView
                        .getLayoutParams();
                layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
                mDockView.setLayoutParams(layoutParams);
            }
        });
    }

    public HashSet<String> getSelectedHashSet() {
        // Merges every group's selected ids into a new set. Duplicates across groups collapse, and
        // changing the result leaves the adapter's sets untouched.
        HashMap<String, HashSet<String>> map = mAdapter.getSelectHashMap();
        HashSet<String> returnSet = new HashSet<String>();
        for (Map.Entry<String, HashSet<String>> entry : map.entrySet()) {
            HashSet<String> hashSet = entry.getValue();
            returnSet.addAll(hashSet);
        }
        return returnSet;
    }

    private void updateDockView() {
        mDockIcon = (ImageView) mDockView.findViewById(R.id.icon);
        mDockName = (TextView) mDockView.findViewById(R.id.interest_name);
        mDockArrow = mDockView.findViewById(R.id.arrow);
        // mGroupPosition indexes items, so group positions must follow the order of the interests
        // list. Ids "1" to "9" use bundled icons, and any other id loads its icon through
        // ShowPhotoManager.
        InterestsBean bean = items.get(mGroupPosition);
        if ("1".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_foods);
        } else if ("2".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_drinks);
        } else if ("3".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_music);
        } else if ("4".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_movies);
        } else if ("5".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_games);
        } else if ("6".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_reading);
        } else if ("7".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_sports);
        } else if ("8".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_outdoors);
        } else if ("9".equals(bean.getIid())) {
            mDockIcon.setImageResource(R.drawable.navigation_interests_hobbies);
        } else {
            ShowPhotoManager.displayInterestsICON(mDockIcon, bean.getIid());
        }
        mDockName.setText(bean.getName());
        // The arrow always shows the close state, because the dock is made visible only for an
        // expanded group.
        mDockArrow.setBackgroundResource(R.drawable.navigation_interests_close);
    }

    private int getShowHeight() {
        // Starts from the full header height. If the row at y = indicatorGroupHeight belongs to a
        // different group, that row's top is returned instead, so the dock slides up as the next
        // group arrives.
        int showHeight = indicatorGroupHeight;
        int nextExpandPosition = -1;
        int nextExpandChildPosition = mListView.pointToPosition(0,
                indicatorGroupHeight);
        if (nextExpandChildPosition != ListView.INVALID_POSITION) {
            long nextExpandPos = mListView.getExpandableListPosition(nextExpandChildPosition);
            nextExpandPosition = ExpandableListView.getPackedPositionGroup(nextExpandPos);
        }
        if (nextExpandChildPosition != ListView.INVALID_POSITION && nextExpandPosition != groupExpandPosition) {
            View viewNext = mListView.getChildAt(nextExpandChildPosition - mListView.getFirstVisiblePosition());
            showHeight = viewNext.getTop();
        }
        return showHeight;
    }

    /**
     * Called without arguments each time a chip's selection toggles; getSelectedHashSet gives the
     * current state.
     */
    public interface ChangeListener {
        void notifyChange();
    }
}
