/*
 * Adds an interests list view, built in code, to the root container, and in Next() requires at
 * least one selected interest before storing the selected set in the bean.
 */
package com.ralrofen.melvafen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.RegisterBean;
import com.ralrofen.melvafen.customview.InterestsListView;
import com.ralrofen.melvafen.dialog.ErrorDialog;

import java.util.HashSet;

public class RegisterThirdFragment extends Fragment {

	private InterestsListView mInterestsListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_third, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {

		// The view is created in code and appended as the last child of register_third_root.
		mInterestsListView = new InterestsListView(getActivity());
		((ViewGroup) getView().findViewById(R.id.register_third_root))
				.addView(mInterestsListView);
	}

	public boolean Next() {
		HashSet<String> selectedHashSet = mInterestsListView.getSelectedHashSet();
		// An empty set shows an error dialog and returns false; the set is stored only when it has
		// at least one entry.
		if (selectedHashSet.isEmpty()) {
			ErrorDialog.showMessage(getActivity(),
					R.string.error_register3_interests_empty);
		} else {
			getRegisterBean().setInterests(selectedHashSet);
			return true;
		}
		return false;
	}

	private RegisterBean getRegisterBean() {

		return null;
	}
}
