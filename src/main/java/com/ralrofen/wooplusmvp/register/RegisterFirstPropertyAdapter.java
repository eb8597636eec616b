/*
 * Drives an animated expandable list of profile properties on a registration screen. Each entry of
 * listBean is either a list of KeyValueBean options or some other object that stands for the
 * free-text about-me row. Group rows show a title and the current choice. List groups expand into
 * a radio group of options, while the height, occupation and ethnicity lists, matched by reference
 * against JSONBean, open a picker dialog instead. Choices from radio buttons or dialogs go into
 * selectedHashMap, are reported through itemCheckedListener, and are followed by a delayed scroll
 * to the next group. Child views are cached per group object, and clearSelected resets both the
 * map and those cached views.
 */
package com.ralrofen.wooplusmvp.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.NecessaryInformationFirstActivity;
import com.ralrofen.melvafen.adapter.RegisterPropertyAdapter;
import com.ralrofen.melvafen.adapter.SelectPickerItemAdapter;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.AnimatedExpandableListView;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.SelectPickerManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.interester.InterestsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Supplies child counts and child views through the getRealChildrenCount and getRealChildView
 * overrides of its animated base class.
 */
public class RegisterFirstPropertyAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context context;
    /**
     * Entries that are ArrayLists are option groups whose elements must be KeyValueBean, and any
     * other entry is rendered as the about-me row; group positions are indexes into this list.
     */
    private List<Object> listBean;

    /**
     * Keyed by the group's own list object from listBean, so lookups depend on reference identity;
     * each group holds at most one entry, and a later choice overwrites the earlier one.
     */
    private HashMap<Object, KeyValueBean> selectedHashMap = new HashMap<Object, KeyValueBean>();

    private RegisterPropertyAdapter.ItemCheckedListener itemCheckedListener;

    /**
     * Holds one inflated radio-group child per group object so the convertView passed in is
     * ignored and each group keeps its own buttons and checked state across rebinds.
     */
    private HashMap<Object, View> childViewHashMap = new HashMap<Object, View>();
    private RegisterPropertyAdapter.GroupClickListener groupClickListener;
    private AnimatedExpandableListView listView;

    /**
     * Installs click handling on listView at once, so listView must be non-null, and it replaces
     * any group or child click listener set on that view earlier.
     */
    public RegisterFirstPropertyAdapter(Context context, List<Object> listBean, final AnimatedExpandableListView listView, RegisterPropertyAdapter.ItemCheckedListener itemCheckedListener, RegisterPropertyAdapter.GroupClickListener groupClickListener) {
        this.context = context;
        this.listBean = listBean;
        this.itemCheckedListener = itemCheckedListener;
        this.groupClickListener = groupClickListener;
        this.listView = listView;
        initListViewListener();
    }

    private void initListViewListener() {
        // Returning true tells ExpandableListView the click is handled, so its built-in expand and
        // collapse is skipped and clickGroup decides instead; the external listener runs after
        // clickGroup.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                clickGroup(groupPosition);
                if (groupClickListener != null) {
                    groupClickListener.groupClickListener(groupPosition);
                }
                return true;

            }
        });
        // Child clicks are not used; a selection arrives through each radio button's own check
        // listener.
        listView.setOnChildClickListener(null);
    }


    @Override
    public int getGroupCount() {
        return listBean.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {

        // The height, occupation and ethnicity groups have no children because they are chosen in
        // a dialog; the == checks match only the exact list instances held by JSONBean, and every
        // other entry reports one child.
        if (listBean.get(groupPosition) == JSONBean.getJSONBean().getHeight()) {
            return 0;
        } else if (listBean.get(groupPosition) == JSONBean.getJSONBean().getOccupation()) {
            return 0;
        } else if (listBean.get(groupPosition) == JSONBean.getJSONBean().getEthnicity()) {
            return 0;
        } else {
            return 1;
        }
    }


    @Override
    public Object getGroup(int groupPosition) {
        return listBean.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are built directly in getRealChildView, so no child data object is exposed.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, so they follow list order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder gViewHolder;
        if (convertView == null) {
            gViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_property_item, null);
            gViewHolder.mTitle = (TextView) convertView.findViewById(R.id.item_title);
            gViewHolder.mSelected = (TextView) convertView.findViewById(R.id.item_selected);
            gViewHolder.select_ll = (LinearLayout) convertView.findViewById(R.id.select_ll);
            gViewHolder.tap = (ImageView) convertView.findViewById(R.id.tap_left);
            gViewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(gViewHolder);
        } else {
            gViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The divider is hidden under the last group only.
        if (groupPosition == listBean.size() - 1) {
            gViewHolder.line.setVisibility(View.GONE);
        }
        final int newGroupPosition;
        // A position of -1 is read as the first group.
        if (groupPosition == -1) {
            newGroupPosition = 0;
        } else {
            newGroupPosition = groupPosition;
        }

        if (listBean.get(newGroupPosition) instanceof ArrayList) {

            final List tempListBean = (List) listBean.get(newGroupPosition);
            KeyValueBean keyValueBean = selectedHashMap.get(tempListBean);
            // Blue is the default for a real choice; the placeholder branches below switch to
            // black.
            gViewHolder.mSelected.setTextColor(context.getResources().getColor(R.color.text_blue));
            // Picker-backed groups always show the selection line: "Tap to choose" plus the tap
            // icon when nothing is stored, otherwise the chosen text.
            if (tempListBean == JSONBean.getJSONBean().getHeight()) {
                gViewHolder.select_ll.setVisibility(View.VISIBLE);
                gViewHolder.line.setVisibility(View.VISIBLE);
                gViewHolder.mSelected.setVisibility(View.VISIBLE);
                if (keyValueBean == null) {
                    gViewHolder.mSelected.setTextColor(context.getResources().getColor(R.color.text_black));
                    gViewHolder.mSelected.setText(R.string.Tap_to_choose);
                    gViewHolder.tap.setVisibility(View.VISIBLE);
                } else {
                    gViewHolder.tap.setVisibility(View.GONE);
                    gViewHolder.mSelected.setText(keyValueBean.getText());
                }
            } else if (tempListBean == JSONBean.getJSONBean().getOccupation()) {
                gViewHolder.mSelected.setVisibility(View.VISIBLE);
                if (keyValueBean == null) {
                    gViewHolder.mSelected.setTextColor(context.getResources().getColor(R.color.text_black));
                    gViewHolder.mSelected.setText(R.string.Tap_to_choose);
                    gViewHolder.tap.setVisibility(View.VISIBLE);
                } else {
                    gViewHolder.tap.setVisibility(View.GONE);
                    gViewHolder.mSelected.setText(keyValueBean.getText());
                }
            } else if (tempListBean == JSONBean.getJSONBean().getEthnicity()) {
                gViewHolder.select_ll.setVisibility(View.VISIBLE);
                gViewHolder.line.setVisibility(View.VISIBLE);
                gViewHolder.mSelected.setVisibility(View.VISIBLE);
                if (keyValueBean == null) {
                    gViewHolder.mSelected.setTextColor(context.getResources().getColor(R.color.text_black));
                    gViewHolder.mSelected.setText(R.string.Tap_to_choose);
                    gViewHolder.tap.setVisibility(View.VISIBLE);
                } else {
                    gViewHolder.tap.setVisibility(View.GONE);
                    gViewHolder.mSelected.setText(keyValueBean.getText());
                }
            } else if (!isExpanded && keyValueBean != null && gViewHolder.mSelected.getVisibility() == View.GONE) {
                gViewHolder.tap.setVisibility(View.GONE);
                gViewHolder.mSelected.setVisibility(View.VISIBLE);
                gViewHolder.mSelected.setText(keyValueBean.getText());
                AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                mAlphaAnimation.setDuration(200);
                gViewHolder.mSelected.startAnimation(mAlphaAnimation);
            } else if (!isExpanded && keyValueBean != null) {
                gViewHolder.tap.setVisibility(View.GONE);
                gViewHolder.mSelected.setVisibility(View.VISIBLE);
                gViewHolder.mSelected.setText(keyValueBean.getText());
            } else {
                gViewHolder.mSelected.setVisibility(View.GONE);
            }


            // Titles are chosen by reference; body type and body shape each match either of two
            // item lists, and any list matched by none of these is titled as Interests.
            if (tempListBean == JSONBean.getJSONBean().getBody_type().getItem1()) {
                gViewHolder.mTitle.setText(R.string.Body_Type);
            } else if (tempListBean == JSONBean.getJSONBean().getBody_type().getItem2()) {
                gViewHolder.mTitle.setText(R.string.Body_Type);
            } else if (tempListBean == JSONBean.getJSONBean().getBody_shape().getItem1()) {
                gViewHolder.mTitle.setText(R.string.Body_Shape);
            } else if (tempListBean == JSONBean.getJSONBean().getBody_shape().getItem2()) {
                gViewHolder.mTitle.setText(R.string.Body_Shape);
            } else if (tempListBean == JSONBean.getJSONBean().getEthnicity()) {
                gViewHolder.mTitle.setText(R.string.Ethnicity);
            } else if (tempListBean == JSONBean.getJSONBean().getOccupation()) {
                gViewHolder.mTitle.setText(R.string.Occupation);
            } else if (tempListBean == JSONBean.getJSONBean().getDrinking()) {
                gViewHolder.mTitle.setText(R.string.Drinking);
            } else if (tempListBean == JSONBean.getJSONBean().getSmoking()) {
                gViewHolder.mTitle.setText(R.string.Smoking);
            } else if (tempListBean == JSONBean.getJSONBean().getChildren()) {
                gViewHolder.mTitle.setText(R.string.Children);
            } else if (tempListBean == JSONBean.getJSONBean().getAnnual_income()) {
                gViewHolder.mTitle.setText(R.string.Annual_Income);
            } else if (tempListBean == JSONBean.getJSONBean().getReligion()) {
                gViewHolder.mTitle.setText(R.string.Religion);
            } else if (tempListBean == JSONBean.getJSONBean().getHeight()) {
                gViewHolder.mTitle.setText(R.string.Height);
            } else {
                gViewHolder.mTitle.setText(R.string.Interests);
                gViewHolder.select_ll.setVisibility(View.VISIBLE);
                gViewHolder.line.setVisibility(View.VISIBLE);
                gViewHolder.mSelected.setVisibility(View.VISIBLE);
                // The interests row reads the logged-in user's interests rather than
                // selectedHashMap; if there is no session bean, the row keeps whatever the
                // recycled view showed.
                if (SessionBean.getSessionBean() != null) {
                    UserBean user = SessionBean.getSessionBean().getSession().getUser();
                    if (user == null || user.getInterests() == null || user.getInterests().size() == 0) {
                        gViewHolder.mSelected.setTextColor(context.getResources().getColor(R.color.text_black));
                        gViewHolder.mSelected.setText(R.string.Tap_to_choose);
                        gViewHolder.mSelected.setVisibility(View.VISIBLE);
                        gViewHolder.tap.setVisibility(View.VISIBLE);

                    } else {
                        if (user.getInterests().size() > 1) {
                            // Summarises several interests as the first name from
                            // DictionaryManager plus a count of the rest, so three interests give
                            // "<first name>, +2 more".
                            gViewHolder.mSelected.setText(DictionaryManager.getInterests(user.getInterests()).get(0).getName() + ", +" + (user.getInterests().size() - 1) + " more");
                        } else if (user.getInterests().size() > 0) {
                            gViewHolder.mSelected.setText(DictionaryManager.getInterests(user.getInterests()).get(0).getName());
                        }
                        gViewHolder.mSelected.setTextColor(context.getResources().getColor(R.color.textbule));
                        gViewHolder.mSelected.setVisibility(View.VISIBLE);
                        gViewHolder.tap.setVisibility(View.GONE);
                        // The done control is enabled only when interests exist and the about-me
                        // text is non-empty, which requires the context to be a
                        // NecessaryInformationFirstActivity.
                        if (!TextUtils.isEmpty(user.getAboutme())) {
                            ((NecessaryInformationFirstActivity) context).showDoneClick(true);
                        } else {
                            ((NecessaryInformationFirstActivity) context).showDoneClick(false);
                        }
                    }
                }

            }
        } else {
            // Non-list entries are the about-me row; middle ellipsizing keeps both the start and
            // the end of long text visible.
            gViewHolder.mTitle.setText(R.string.edit_aboutme_title);
            gViewHolder.select_ll.setVisibility(View.VISIBLE);
            gViewHolder.line.setVisibility(View.VISIBLE);
            gViewHolder.mSelected.setVisibility(View.VISIBLE);
            gViewHolder.mSelected.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            if (SessionBean.getSessionBean() != null) {
                UserBean user = SessionBean.getSessionBean().getSession().getUser();
                if (user == null || TextUtils.isEmpty(user.getAboutme())) {
                    gViewHolder.mSelected.setTextColor(context.getResources().getColor(R.color.text_black));
                    gViewHolder.mSelected.setText(R.string.Tap_to_edit);
                    gViewHolder.mSelected.setVisibility(View.VISIBLE);
                    gViewHolder.tap.setVisibility(View.VISIBLE);
                } else {
                    // A failure while setting the about-me text is logged through FlurryAgent so
                    // the row still renders.
                    try {
                        gViewHolder.mSelected.setText(user.getAboutme());
                    } catch (Exception e) {
                        FlurryAgent.logException(e);
                    }
                    gViewHolder.mSelected.setTextColor(context.getResources().getColor(R.color.textbule));
                    gViewHolder.mSelected.setVisibility(View.VISIBLE);
                    gViewHolder.tap.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {


        final Object object = listBean.get(groupPosition);

        View childView = childViewHashMap.get(object);


        if (childView == null) {
            childView = LayoutInflater.from(context).inflate(R.layout.adapter_property_radiobutton1, null);

            RadioGroup radioGroup = (RadioGroup) childView.findViewById(R.id.item_select_radiogroup);
            radioGroup.setVisibility(View.VISIBLE);
            // Returning false leaves touches on the group itself to normal handling.
            radioGroup.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Keeping the group unfocusable stops it from taking focus away from the list row.
            radioGroup.setFocusable(false);


            if (listBean.get(groupPosition) instanceof ArrayList) {
                List list = (List) listBean.get(groupPosition);
                // Adds one radio button per option, in list order.
                for (int i = 0; i < list.size(); i++) {
                    final KeyValueBean bean = (KeyValueBean) list.get(i);
                    final RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.adapter_property_radiobutton, null);
                    // Consuming ACTION_DOWN keeps the button's default press handling out of the
                    // way, and ACTION_UP checks it directly, which fires the check listener below.
                    radioButton.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    radioButton.setChecked(true);
                                    return false;
                                default:
                                    return false;
                            }
                        }
                    });
                    radioButton.setText(bean.getText());
                    radioButton.setFocusable(false);
                    radioGroup.addView(radioButton);

                    // Unchecks, such as the previous button losing its check when another is
                    // chosen, are ignored because only isChecked true acts. The group collapses,
                    // the choice is stored before the listener is called so it sees the new map,
                    // and then the scroll is scheduled.
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {

                                listView.collapseGroupWithAnimation(groupPosition);

                                selectedHashMap.put(object, bean);
                                if (itemCheckedListener != null) {
                                    itemCheckedListener.itemCheckedListener(selectedHashMap);
                                }
                                smoothToPosition(groupPosition);

                            }

                        }
                    });
                }
                // Only option groups are cached; the about-me row's child is inflated again on
                // every call.
                childViewHashMap.put(object, childView);
            }
        }
        return childView;

    }

    /**
     * 延时滚动到下一项
     *
     */
    private void smoothToPosition(final int groupPosition) {
        // After 600 ms on the application handler, scrolls so position groupPosition + 1 lands at
        // the top. Where smoothScrollToPositionFromTop is not available, at API levels up to
        // GINGERBREAD_MR1, it selects that group and scrolls to it instead.
        if (groupPosition < getGroupCount()) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {

                @Override
                @SuppressLint("NewApi")
                public void run() {
                    if (Utils.getAndroidSDKVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        listView.smoothScrollToPositionFromTop(groupPosition + 1, 0);
                    } else {
                        listView.setSelectedGroup(groupPosition + 1);
                        listView.smoothScrollToPosition(groupPosition + 1);
                    }
                }
            }, 600);


        }
    }


    public interface GroupClickListener {
        public void groupClickListener(int groupPosition);
    }

    /**
     * Called from the list's group click handler. The stored choice is read before anything
     * changes, so the collapse decision below reflects the state before this click.
     */
    public void clickGroup(final int groupPosition) {
        if (listBean.get(groupPosition) instanceof ArrayList) {
            final List tempListBean = (List) listBean.get(groupPosition);
            KeyValueBean value = selectedHashMap.get(tempListBean);
            notifyDataSetChanged();
            // Picker groups open a SelectPickerManager dialog. Its callback stores the choice
            // under the list object, informs the listener, rebinds the rows so the header shows
            // the text, and schedules the scroll.
            if (tempListBean == JSONBean.getJSONBean().getHeight()) {
                SelectPickerManager.showDialog(context, R.string.Height, tempListBean, null, new SelectPickerItemAdapter.ChooseItem() {

                    @Override
                    public void chooseItem(KeyValueBean keyValueBean) {
                        selectedHashMap.put(tempListBean, keyValueBean);
                        if (itemCheckedListener != null) {
                            itemCheckedListener.itemCheckedListener(selectedHashMap);
                        }
                        notifyDataSetChanged();
                        smoothToPosition(groupPosition);

                    }
                }, true);
            } else if (tempListBean == JSONBean.getJSONBean().getOccupation()) {
                SelectPickerManager.showDialog(context, R.string.Occupation, tempListBean, null, new SelectPickerItemAdapter.ChooseItem() {

                    @Override
                    public void chooseItem(KeyValueBean keyValueBean) {
                        selectedHashMap.put(tempListBean, keyValueBean);
                        if (itemCheckedListener != null) {
                            itemCheckedListener.itemCheckedListener(selectedHashMap);
                        }
                        notifyDataSetChanged();
                        smoothToPosition(groupPosition);

                    }
                }, true);
            } else if (tempListBean == JSONBean.getJSONBean().getEthnicity()) {
                SelectPickerManager.showDialog(context, R.string.Ethnicity, tempListBean, null, new SelectPickerItemAdapter.ChooseItem() {

                    @Override
                    public void chooseItem(KeyValueBean keyValueBean) {
                        selectedHashMap.put(tempListBean, keyValueBean);
                        if (itemCheckedListener != null) {
                            itemCheckedListener.itemCheckedListener(selectedHashMap);
                        }
                        notifyDataSetChanged();
                        smoothToPosition(groupPosition);
                    }
                }, true);
            } else {
                // Every other list group, including radio-button groups, starts InterestsActivity
                // for a result with request code 0, but only when the context is an Activity.
                Intent i = new Intent(context, InterestsActivity.class);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(i, 0);
                }
            }

            // A collapsed group always expands, and an expanded group collapses only if it already
            // had a choice. For example, clicking an expanded radio group with nothing chosen
            // leaves it open.
            if(!listView.isGroupExpanded(groupPosition)) {
                listView.expandGroupWithAnimation(groupPosition);
            }else if(listView.isGroupExpanded(groupPosition)&&value!=null){
                listView.collapseGroupWithAnimation(groupPosition);
            }



        } else {
            // The about-me row opens RegisterInfoEditActivity for a result, again only from an
            // Activity context.
            Intent i = new Intent(context, RegisterInfoEditActivity.class);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(i, 0);
            }
        }
    }

    /**
     * Cached on each group view through setTag, so findViewById runs only when a row is first
     * inflated.
     */
    private class GroupViewHolder {
        TextView mTitle;
        TextView mSelected;
        ImageView tap;
        LinearLayout select_ll;
        View line;

    }

    /**
     * Returns the adapter's own map rather than a copy, so changes by callers alter the adapter's
     * state.
     */
    public HashMap<Object, KeyValueBean> getSelectedHashMap() {
        return selectedHashMap;
    }

    public interface ItemCheckedListener {
        void itemCheckedListener(HashMap<Object, KeyValueBean> selectedHashMap);
    }


    /**
     * Empties the choices and unchecks every cached radio group. The resulting uncheck events add
     * nothing because the check listeners act only on isChecked true. No notifyDataSetChanged is
     * called here, so group headers keep their old text until the next rebind.
     */
    public void clearSelected() {
        selectedHashMap.clear();
        for (int i = 0; i < listBean.size(); i++) {
            if (childViewHashMap.get(listBean.get(i)) != null) {
                RadioGroup radioGroup = ((RadioGroup) childViewHashMap.get(listBean.get(i)).findViewById(R.id.item_select_radiogroup));
                if (radioGroup != null) {
                    radioGroup.clearCheck();
                }
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself as selectable, so touches reach the radio buttons inside it.
        return true;
    }


}
