/*
 * Shows two option groups, body type and body shape, picked by gender from JSONBean, in an
 * expandable list with every group expanded. Above the list sits a row of step markers, one per
 * group; each selection or group click calls showSelectedIndicator, which slides one marker in or
 * out so the number of visible markers follows the number of selections. Next() requires a
 * selection in both groups and writes their keys to the bean. reloadData() clears earlier choices
 * and rebuilds the groups and markers for the current gender.
 */
package com.ralrofen.melvafen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.RegisterPropertyAdapter;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.RegisterBean;
import com.ralrofen.melvafen.customview.AnimatedExpandableListView;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterSecondFragment extends Fragment {

	/**
	 * Each inner list is one group. Index 0 is body type and index 1 is body shape, and Next()
	 * depends on that order; the adapter's selected map is keyed by these inner list objects.
	 */
	private List<List<KeyValueBean>> mListBean = new ArrayList<List<KeyValueBean>>();

	private AnimatedExpandableListView mListView;

	private ViewGroup mStepContainer;

	private RegisterPropertyAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_email_second,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		// Must run before initStep(), which sizes the marker row from mListBean.size(). On this
		// first call mAdapter is still null, so initListBean skips the refresh.
		initListBean();
		initStep();
		mListView = (AnimatedExpandableListView) getView().findViewById(
				R.id.listview);
		mAdapter = new RegisterPropertyAdapter(getActivity(), mListBean,
				mListView, new RegisterPropertyAdapter.ItemCheckedListener() {

					@Override
					public void itemCheckedListener(
							HashMap<Object, KeyValueBean> selectedHashmap) {
						showSelectedIndicator();

					}
				}, new RegisterPropertyAdapter.GroupClickListener() {

					@Override
					public void groupClickListener(int groupPosition) {
						showSelectedIndicator();
					}
				});

		mListView.setAdapter(mAdapter);
		// Removes the default expand and collapse arrow.
		mListView.setGroupIndicator(null);
		mListView.requestFocusFromTouch();
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}

	private void initStep() {
		mStepContainer = (ViewGroup) getView().findViewById(
				R.id.step_container);
		// Rebuilds the row only when the count differs. With 2 groups and 2 existing markers, the
		// markers and their visibility are kept.
		if (mStepContainer.getChildCount() != mListBean.size()) {

			mStepContainer.removeAllViews();
			for (int i = 0; i < mListBean.size(); i++) {
				LayoutInflater.from(getActivity()).inflate(R.layout.property_step,
						mStepContainer);
			}
		}
	}

	// slide one step marker in or out so the visible markers match the selection count
	private void showSelectedIndicator() {
		int selectedSize = mAdapter.getSelectedHashMap().size();
		int bezeredSize = 0;
		for (int i = 0; i < mStepContainer.getChildCount(); i++) {
			if (mStepContainer.getChildAt(i).findViewById(R.id.step_tips)
					.getVisibility() == View.VISIBLE) {
				bezeredSize++;
			}
		}
		// Only one marker changes per call. With 2 selected and 0 visible, marker 0 slides in from
		// the left by its own width, and marker 1 waits for the next call.
		if (selectedSize > bezeredSize) {
			final View v = mStepContainer.getChildAt(bezeredSize)
					.findViewById(R.id.step_tips);
			v.setVisibility(View.VISIBLE);
			v.clearAnimation();
			TranslateAnimation translateAnimation = new TranslateAnimation(
					-v.getWidth(), 0, 0, 0);
			translateAnimation.setDuration(500);
			v.startAnimation(translateAnimation);

		} else if (selectedSize < bezeredSize) {
			// The last visible marker stays VISIBLE while it slides out and becomes INVISIBLE only
			// in onAnimationEnd, so a call made during the slide still counts it.
			final View v = mStepContainer.getChildAt(bezeredSize - 1)
					.findViewById(R.id.step_tips);

			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					-v.getWidth(), 0, 0);
			translateAnimation.setDuration(500);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.INVISIBLE);

				}
			});
			v.clearAnimation();
			v.startAnimation(translateAnimation);
		}
	}

	private void initListBean() {
		mListBean.clear();
		// Gender decides which item list, item1 or item2, feeds both groups.
		if (Utils.isMan(getRegisterBean().getGender())) {
			mListBean.add(JSONBean.getJSONBean().getBody_type().getItem1());
			mListBean.add(JSONBean.getJSONBean().getBody_shape().getItem1());
		} else {
			mListBean.add(JSONBean.getJSONBean().getBody_type().getItem2());
			mListBean.add(JSONBean.getJSONBean().getBody_shape().getItem2());
		}
		// On later calls from reloadData the adapter exists, so it is told the data changed and
		// every group is expanded again.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();

			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mListView.expandGroup(i);
			}
		}
	}

	public void reloadData() {
		// Does nothing before the fragment is attached or when no bean is available.
		if(getActivity()==null || getRegisterBean()== null){
			return;
		}
		getRegisterBean().setBodyType(null);
		getRegisterBean().setBodyShape(null);
		// Selections are cleared before the lists are rebuilt because the selected map is keyed by
		// the old group lists.
		mAdapter.clearSelected();
		initListBean();
		initStep();
	}

	public boolean Next() {
		// A null lookup means nothing is selected in that group.
		if (mAdapter.getSelectedHashMap().get(mListBean.get(0)) == null) {
			ErrorDialog.showMessage(getActivity(),
					R.string.error_register2_body_type);
		} else if (mAdapter.getSelectedHashMap().get(
						mListBean.get(1)) == null) {
			ErrorDialog.showMessage(getActivity(),
					R.string.error_register2_body_shape);
		} else {
			getRegisterBean().setBodyType(
					mAdapter.getSelectedHashMap()
							.get(mListBean.get(0)).getKey());
			getRegisterBean().setBodyShape(
					mAdapter.getSelectedHashMap()
							.get(mListBean.get(1)).getKey());

			return true;
		}
		return false;
	}

	private RegisterBean getRegisterBean() {

		return null;
	}
}
