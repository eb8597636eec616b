/*
 * Drives an animated expandable list of interest groups, where each group has exactly one child
 * row holding all of its interests in an InterestsChildItemView. The constructor builds
 * selectHashMap, which maps each group's iid to the set of its child iids found in selectedIds,
 * and each group row shows that set's size as a count. Child rows are built once per group
 * position and cached. Each one gets the group's set from the map, the same object
 * getSelectHashMap returns, along with the change listener.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.customview.AnimatedExpandableListView;
import com.ralrofen.melvafen.customview.InterestsChildItemView;
import com.ralrofen.melvafen.customview.InterestsListView;
import com.ralrofen.melvafen.manager.ShowPhotoManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class InterestsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private Context context;
	private List<InterestsBean> items;
	/**
	 * Child row views keyed by group position; once built, a view is returned for that position
	 * without being rebound.
	 */
	private HashMap<Integer, View> hashMapViews = new HashMap<Integer, View>();
	private HashMap<String, HashSet<String>> selectHashMap = new HashMap<String, HashSet<String>>();
	private InterestsListView.ChangeListener changeListener;
	
	public InterestsAdapter(Context context, List<InterestsBean> items,
			List<String> selectedIds,InterestsListView.ChangeListener changeListener) {
		super();
		this.context = context;
		this.items = items;
		this.changeListener = changeListener;
		
		if(items != null){
		for(InterestsBean interestsBean : items){
			HashSet<String> selectedIdsItem = new HashSet<String>();
			// Every group gets a set, empty when nothing is selected, so getGroupView can read its
			// size without a null check, provided the group was in items when the adapter was
			// built.
			selectHashMap.put(interestsBean.getIid(), selectedIdsItem);
			if(selectedIds != null){
			// Keeps only ids that are children of this group: with selectedIds ["12", "31"] and
			// group children "11" and "12", the group's set becomes {"12"}; ids that match no
			// child are dropped.
			for(String id : selectedIds){
				for(InterestsBean interestsBean2 : interestsBean.getInterests()){
					if(id.equals(interestsBean2.getIid())){
						selectedIdsItem.add(interestsBean2.getIid());
					}
				}
			}
			}
		}
		}
	}

	private class GroupViewHolder {
		ImageView mIcon;
		TextView mName;
		TextView mCount;
		View mArrow;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.interests_group_item, null);
			holder = new GroupViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.mName = (TextView) convertView
					.findViewById(R.id.interest_name);
			holder.mCount = (TextView) convertView
					.findViewById(R.id.interest_count);
			holder.mArrow = convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		InterestsBean bean = items.get(groupPosition);
		// Groups with iids "1" to "9" use bundled drawables; any other iid has its icon loaded
		// through ShowPhotoManager.
		if("1".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_foods);
		}else if("2".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_drinks);
		}else if("3".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_music);
		}else if("4".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_movies);
		}else if("5".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_games);
		}else if("6".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_reading);
		}else if("7".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_sports);
		}else if("8".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_outdoors);
		}else if("9".equals(bean.getIid())){
			holder.mIcon.setImageResource(R.drawable.navigation_interests_hobbies);
		}else{
			ShowPhotoManager.displayInterestsICON(holder.mIcon, bean.getIid());
		}
		holder.mName.setText(bean.getName());
		// The badge shows the selected count, for example "2" for two selected interests, and is
		// hidden at zero.
		if(selectHashMap.get(bean.getIid()).size() != 0){
			holder.mCount.setVisibility(View.VISIBLE);
			holder.mCount.setText(selectHashMap.get(bean.getIid()).size()+"");
		}else{
			holder.mCount.setVisibility(View.GONE);
		}

		// The close drawable marks an expanded group and the open drawable a collapsed one.
		if (isExpanded) {
			holder.mArrow
					.setBackgroundResource(R.drawable.navigation_interests_close);
		} else {
			holder.mArrow
					.setBackgroundResource(R.drawable.navigation_interests_open);
		}
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole interests list whatever childPosition is, matching the single
		// child row.
		return items.get(groupPosition).getInterests();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// One child per group: all of a group's interests are laid out inside that one row.
		return 1;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Since the cache is keyed by position, a group keeps the row built for the bean that was
		// at that position the first time.
		View v = hashMapViews.get(groupPosition);
		if (v == null) {
			InterestsBean bean = items.get(groupPosition);
			v = LayoutInflater.from(context).inflate(R.layout.interests_child_item, null);
			// Receives this adapter, the group's interests and iid, the group's selected set and
			// changeListener.
			InterestsChildItemView interestsChildItemView = new InterestsChildItemView(
					context, this, bean.getInterests(), bean.getIid(),selectHashMap.get(bean.getIid()), changeListener);
			((ViewGroup)v.findViewById(R.id.container)).addView(interestsChildItemView);
			hashMapViews.put(groupPosition, v);
		}
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves, so they stay tied to a group only while items keeps
		// its order.
		return true;
	}

	/**
	 * Returns the map itself, not a copy, so callers read the sets as they stand at the moment of
	 * reading.
	 */
	public HashMap<String, HashSet<String>> getSelectHashMap() {
		return selectHashMap;
	}
}
