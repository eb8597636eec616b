/*
 * Drives an expandable profile form in which each group is one option list held by JSONBean,
 * matched by reference. Height and occupation groups open a picker dialog, an empty list opens
 * InterestsActivity, and every other group expands to a single child holding a radio group of its
 * options. Choices land in selectedHashMap keyed by the group's list, and each change is reported
 * through ItemCheckedListener. Group headers are rebound from that map. After a choice, the group
 * collapses and the list scrolls toward the next group 600 ms later.
 */
package com.ralrofen.melvafen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.AnimatedExpandableListView;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.SelectPickerManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.interester.InterestsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterPropertyAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private Context context;
	private List<List<KeyValueBean>> listBean;
	private ItemCheckedListener itemCheckedListener;
	private GroupClickListener groupClickListener;
	private AnimatedExpandableListView listView;

	/**
	 * Chosen option per group, keyed by the group's list object; HashMap finds these keys through
	 * List equals and hashCode. It also holds the string key "interests", whose value is an empty
	 * placeholder meaning the user already has interests. The whole map is passed to
	 * ItemCheckedListener on each change.
	 */
	private HashMap<Object, KeyValueBean> selectedHashMap = new HashMap<Object, KeyValueBean>();
	/**
	 * One inflated radio-group view per group list, so the options and their checked state survive
	 * rebinding; clearSelected walks these views to uncheck them.
	 */
	private HashMap<Object, View> childViewHashMap = new HashMap<Object, View>();// 缓存groupChildView

	public RegisterPropertyAdapter(Context context, List<List<KeyValueBean>> listBean,
			AnimatedExpandableListView listView, ItemCheckedListener itemCheckedListener,
			GroupClickListener groupClickListener) {
		this.context = context;
		this.listBean = listBean;
		this.itemCheckedListener = itemCheckedListener;
		this.groupClickListener = groupClickListener;
		this.listView = listView;
		initListViewListener();
	}

	private void initListViewListener() {
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				clickGroup(groupPosition);
				if (groupClickListener != null) {
					groupClickListener.groupClickListener(groupPosition);
				}
				// Returning true consumes the click, so the view's default expand and collapse
				// never run; clickGroup alone decides whether to expand, collapse, open a picker
				// or start InterestsActivity.
				return true;
			}
		});
		// No child click handler: selection happens through the radio buttons' own touch and
		// checked listeners.
		listView.setOnChildClickListener(null);
	}

	@Override
	public int getGroupCount() {
		return listBean.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listBean.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_property_item, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.item_title);
			holder.mSelected = (TextView) convertView.findViewById(R.id.item_selected);
			holder.select_ll = (LinearLayout) convertView.findViewById(R.id.select_ll);
			holder.tap = (ImageView) convertView.findViewById(R.id.tap_left);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Only ArrayList groups are bound here; for any other List implementation the view is
		// returned with just its holder set up.
		if (listBean.get(groupPosition) instanceof ArrayList) {
			List<KeyValueBean> listKeyValueBean = listBean.get(groupPosition);
			// Null when nothing has been chosen for this group yet.
			KeyValueBean mKeyValueBean = selectedHashMap.get(listKeyValueBean);
			// Blue is the default for a chosen value; the branches below switch to black when they
			// show the tap prompt.
			holder.mSelected.setTextColor(context.getResources().getColor(R.color.text_blue));
			// Height and occupation are chosen in a dialog rather than inline, so their header
			// always shows either the chosen text or the tap prompt, whether or not the group is
			// expanded.
			if (listKeyValueBean == JSONBean.getJSONBean().getHeight()) {
				holder.select_ll.setVisibility(View.VISIBLE);
				holder.mSelected.setVisibility(View.VISIBLE);
				if (mKeyValueBean == null) {
					holder.tap.setVisibility(View.VISIBLE);
					holder.mSelected.setTextColor(context.getResources().getColor(R.color.text_black));
					holder.mSelected.setText(R.string.Tap_to_choose);
				} else {
					holder.tap.setVisibility(View.GONE);
					holder.mSelected.setText(mKeyValueBean.getText());
				}
			} else if (listKeyValueBean == JSONBean.getJSONBean().getOccupation()) {
				holder.select_ll.setVisibility(View.VISIBLE);
				holder.mSelected.setVisibility(View.VISIBLE);
				if (mKeyValueBean == null) {
					holder.tap.setVisibility(View.VISIBLE);
					holder.mSelected.setTextColor(context.getResources().getColor(R.color.text_black));
					holder.mSelected.setText(R.string.Tap_to_choose);
				} else {
					holder.tap.setVisibility(View.GONE);
					holder.mSelected.setText(mKeyValueBean.getText());
				}
			} else if (!isExpanded && null != mKeyValueBean && holder.mSelected.getVisibility() == View.GONE) {
				holder.mSelected.setVisibility(View.VISIBLE);
				holder.mSelected.setText(mKeyValueBean.getText());
				AlphaAnimation title_anim = new AlphaAnimation(0, 1);
				title_anim.setDuration(200);
				holder.tap.setVisibility(View.GONE);
				holder.mSelected.startAnimation(title_anim);
			} else if (!isExpanded && null != mKeyValueBean) {
				holder.select_ll.setVisibility(View.VISIBLE);
				holder.tap.setVisibility(View.GONE);
				holder.mSelected.setText(mKeyValueBean.getText());
			} else {
				holder.tap.setVisibility(View.VISIBLE);
				holder.select_ll.setVisibility(View.GONE);
			}

			// Titles are picked by reference against JSONBean's lists; a list that matches none of
			// them is treated as the interests group.
			if (listKeyValueBean == JSONBean.getJSONBean().getEthnicity()) {
				holder.mTitle.setText(R.string.Ethnicity);
			} else if (listKeyValueBean == JSONBean.getJSONBean().getOccupation()) {
				holder.mTitle.setText(R.string.Occupation);
			} else if (listKeyValueBean == JSONBean.getJSONBean().getDrinking()) {
				holder.mTitle.setText(R.string.Drinking);
			} else if (listKeyValueBean == JSONBean.getJSONBean().getSmoking()) {
				holder.mTitle.setText(R.string.Smoking);
			} else if (listKeyValueBean == JSONBean.getJSONBean().getChildren()) {
				holder.mTitle.setText(R.string.Children);
			} else if (listKeyValueBean == JSONBean.getJSONBean().getAnnual_income()) {
				holder.mTitle.setText(R.string.Annual_Income);
			} else if (listKeyValueBean == JSONBean.getJSONBean().getReligion()) {
				holder.mTitle.setText(R.string.Religion);
			} else if (listKeyValueBean == JSONBean.getJSONBean().getHeight()) {
				holder.mTitle.setText(R.string.Height);
			} else {
				holder.mTitle.setText(R.string.Interests);
				if (SessionBean.getSessionBean() != null) {
					UserBean user = SessionBean.getSessionBean().getSession().getUser();
					if (user != null && user.getInterests() != null && user.getInterests().size() != 0) {
						// Example: three interests show the first interest's name followed by ",
						// +2 more"; a single interest shows its name alone.
						if (user.getInterests().size() > 1) {
							holder.mSelected.setText(DictionaryManager.getInterests(user.getInterests()).get(0).getName() + ", +"
									+ (user.getInterests().size() - 1) + " more");
						} else if (user.getInterests().size() > 0) {
							holder.mSelected.setText(DictionaryManager.getInterests(user.getInterests()).get(0).getName());
						}
						holder.mSelected.setTextColor(context.getResources().getColor(R.color.textbule));
						holder.mSelected.setVisibility(View.VISIBLE);
						holder.select_ll.setVisibility(View.VISIBLE);
						holder.tap.setVisibility(View.GONE);

						// A placeholder entry marks interests as answered. It is stored and the
						// listener is fired on every bind of this header, not only when something
						// changes.
						selectedHashMap.put("interests", new KeyValueBean());
						itemCheckedListener.itemCheckedListener(selectedHashMap);
					} else {
						holder.mSelected.setTextColor(context.getResources().getColor(R.color.text_black));
						holder.mSelected.setText(R.string.Tap_to_choose);
						holder.mSelected.setVisibility(View.VISIBLE);
						holder.tap.setVisibility(View.VISIBLE);
						holder.select_ll.setVisibility(View.VISIBLE);

						// With no interests the marker is removed, so the listener sees the
						// interests question as unanswered.
						selectedHashMap.remove("interests");
						itemCheckedListener.itemCheckedListener(selectedHashMap);
					}
				}
			}
		}
		return convertView;
	}

	@Override
	public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final Object mListBeanObject = listBean.get(groupPosition);

		// The passed convertView is ignored; each group reuses its own cached view, so checked
		// state stays with the right group.
		convertView = childViewHashMap.get(mListBeanObject);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_property_radiobutton1, null);
			final RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.item_select_radiogroup);

			// Returns false so touches on the group itself are not consumed.
			radioGroup.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			radioGroup.setFocusable(false);
			List<KeyValueBean> listKeyValueBean = listBean.get(groupPosition);
			for (int i = 0; i < listKeyValueBean.size(); i++) {
				final KeyValueBean bean = listKeyValueBean.get(i);

				final RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.adapter_property_radiobutton, null);
				radioButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Consuming ACTION_DOWN keeps the button's default click handling from
						// starting, and the check is set by hand on ACTION_UP instead.
						// setChecked(true) on a button that is already checked does not fire the
						// checked listener, so tapping the current option again does nothing.
						switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								radioButton.setChecked(true);
								return false;
							case MotionEvent.ACTION_DOWN:
								return true;
						}
						return false;
					}
				});

				radioButton.setText(bean.getText());
				radioButton.setFocusable(false);
				radioGroup.addView(radioButton);

				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Unchecks caused by RadioGroup switching or by clearSelected arrive with
						// isChecked false and are ignored.
						if (isChecked) {
							// Order: collapse, record the choice under this group's list, tell the
							// listener, then schedule the scroll to the next group.
							listView.collapseGroupWithAnimation(groupPosition);
							selectedHashMap.put(mListBeanObject, bean);
							if (itemCheckedListener != null) {
								itemCheckedListener.itemCheckedListener(selectedHashMap);
							}
							smoothToPosition(groupPosition);// 跳转至下一项
						}
					}
				});
			}
			// Cached only after all buttons are added, under the same list object that
			// selectedHashMap uses as its key.
			childViewHashMap.put(mListBeanObject, convertView);
		}

		return convertView;
	}

	private void smoothToPosition(final int groupPosition) {
		// Runs on the application handler 600 ms later and targets position groupPosition + 1. For
		// example, a choice in group 2 scrolls to position 3.
		if (groupPosition < getGroupCount()) {
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				public void run() {
					// Above API 10 the list scrolls so the target sits at the top; older platforms
					// select the group first and then scroll to it.
					if (Utils.getAndroidSDKVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
						// 多级列表，有父列表，要加1
						listView.smoothScrollToPositionFromTop(groupPosition + 1, 0);
					} else {
						// 强制跳转会为跳到组的Header顶部，最上方
						listView.setSelectedGroup(groupPosition + 1);
						// 跳转到指定位置
						listView.smoothScrollToPosition(groupPosition + 1);
					}
				}
			}, 600);
		}
	}

	public void clickGroup(int groupPosition) {
		final int position = groupPosition;
		final List<KeyValueBean> tempListBean = listBean.get(groupPosition);
		final Object object_key = tempListBean;
		// Read before any dialog opens, so the collapse test below uses the selection as it was at
		// click time.
		final KeyValueBean tmpBean = selectedHashMap.get(object_key);
		// Rebinds the headers so the clicked group switches between prompt and value display.
		notifyDataSetChanged();

		if (tempListBean == JSONBean.getJSONBean().getHeight()) {
			// A choice made in the picker is stored under this group's list, reported, redrawn and
			// followed by the delayed scroll, as with an inline radio choice but without a
			// collapse.
			SelectPickerManager.showDialog(context, R.string.Height, JSONBean.getJSONBean().getHeight(), null,
					new SelectPickerItemAdapter.ChooseItem() {
						@Override
						public void chooseItem(KeyValueBean keyValue) {
							selectedHashMap.put(object_key, keyValue);
							if (itemCheckedListener != null) {
								itemCheckedListener.itemCheckedListener(selectedHashMap);
							}
							notifyDataSetChanged();
							smoothToPosition(position);
						}
					}, true);
		} else if (tempListBean == JSONBean.getJSONBean().getOccupation()) {
			SelectPickerManager.showDialog(context, R.string.Occupation, JSONBean.getJSONBean().getOccupation(), null,
					new SelectPickerItemAdapter.ChooseItem() {
						@Override
						public void chooseItem(KeyValueBean keyValue) {
							selectedHashMap.put(object_key, keyValue);
							if (itemCheckedListener != null) {
								itemCheckedListener.itemCheckedListener(selectedHashMap);
							}
							notifyDataSetChanged();
							smoothToPosition(position);
						}
					}, true);
		} else if (tempListBean.size() == 0) {
			Intent mIntent = new Intent(context, InterestsActivity.class);
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(mIntent, 0);
			}
		}
		// A collapsed group is expanded. An expanded group collapses only if it already has a
		// selection, so a second tap on an unanswered group keeps its options open. Height,
		// occupation and empty groups have no children, so expanding them shows nothing below the
		// header.
		if (!listView.isGroupExpanded(groupPosition)) {
			listView.expandGroupWithAnimation(groupPosition);
		} else if (listView.isGroupExpanded(groupPosition) && tmpBean != null) {
			listView.collapseGroupWithAnimation(groupPosition);
		}
	}

	private class GroupViewHolder {
		TextView mTitle;
		TextView mSelected;
		LinearLayout select_ll;
		ImageView tap;
	}

	public HashMap<Object, KeyValueBean> getSelectedHashMap() {
		return selectedHashMap;
	}

	/**
	 * Empties all selections, including the interests marker, and unchecks every cached radio
	 * group; the listener is not called here.
	 */
	public void clearSelected() {
		selectedHashMap.clear();
		for (int i = 0; i < listBean.size(); i++) {
			if (childViewHashMap.get(listBean.get(i)) != null) {
				RadioGroup mRadioGroup = (RadioGroup) childViewHashMap.get(listBean.get(i)).findViewById(
						R.id.item_select_radiogroup);
				if (mRadioGroup != null) {
					mRadioGroup.clearCheck();
				}
			}
		}

	}

	public interface ItemCheckedListener {
		public void itemCheckedListener(HashMap<Object, KeyValueBean> childListHashMap);
	}

	public interface GroupClickListener {
		public void groupClickListener(int parentPosition);
	}

	/**
	 * Height, occupation and the empty interests list get no children; every other group gets
	 * exactly one child, the radio group listing all of its options.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		if (listBean.get(groupPosition) == JSONBean.getJSONBean().getHeight()) {
			return 0;
		} else if (listBean.get(groupPosition) == JSONBean.getJSONBean().getOccupation()) {
			return 0;
		} else if (listBean.get(groupPosition).size() == 0)
			return 0;
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children carry no data object; getRealChildView builds the rows straight from the
		// group's list.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they stay stable only while listBean keeps its order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
