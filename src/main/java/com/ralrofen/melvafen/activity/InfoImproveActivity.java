/*
 * Builds a short questionnaire from the profile fields the user has left empty, lets them pick one
 * answer per field, and sends the answers to the server. initBean gives each empty field a random
 * rank bounded by its weight from the question data, sorts by rank and keeps at most three fields
 * as list groups. The done button only works once every group has a selection; on click the
 * choices go out in a PUT request. On success they are copied into the stored profile, card
 * loading is refreshed and the screen closes.
 */
package com.ralrofen.melvafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.component.ComponentForCard;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.RegisterPropertyAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.QuestionJsonBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.AnimatedExpandableListView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.manager.QuestionManager;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;
import com.ralrofen.melvafen.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

//完善资料
public class InfoImproveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the user's choices in a map keyed by option list; showSubmit and onClick both read its
	 * selected map.
	 */
	private RegisterPropertyAdapter mAdapter;
	private AnimatedExpandableListView mListView;
	/**
	 * One inner list of options per group shown, in rank order; the interests group is an empty
	 * list.
	 */
	private List<List<KeyValueBean>> mListBean = new ArrayList<List<KeyValueBean>>();
	/**
	 * Profile loaded in initBean; it decides which fields count as empty, and onSuccess updates
	 * and stores it.
	 */
	private UserProfileItemBean userProfileItemBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_improve);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result for request code 0 that came back OK redraws the list, so changes made on
		// the other screen show up.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * initBean must run before the adapter is built, because the adapter is handed mListBean and
	 * its group count comes from it.
	 */
	private void init() {

		initBean();

		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		// Done starts disabled. showSubmit runs only from the adapter callbacks, so with zero
		// groups it never becomes clickable.
		findViewById(R.id.done).setClickable(false);
		mListView = (AnimatedExpandableListView) findViewById(R.id.listview);

		// Both a checked item and a group click re-check whether every group now has an answer.
		mAdapter = new RegisterPropertyAdapter(InfoImproveActivity.this, mListBean, mListView, new RegisterPropertyAdapter.ItemCheckedListener() {

			@Override
			public void itemCheckedListener(HashMap<Object, KeyValueBean> hashMap) {
				showSubmit();
			}
		}, new RegisterPropertyAdapter.GroupClickListener() {
			@Override
			public void groupClickListener(int groupPosition) {
				showSubmit();
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		mListView.requestFocusFromTouch();
		// Expands every group so all options are visible at once.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}

	}

	private void showSubmit() {
		// Submit is allowed only when the number of chosen answers equals the number of groups.
		// For example, three groups need three entries; with two, the button stays grey and can't
		// be clicked.
		if (mAdapter.getSelectedHashMap().size() == mAdapter.getGroupCount()) {
			((TextView) findViewById(R.id.done)).setTextColor(getResources().getColor(R.color.textbule));
			findViewById(R.id.done).setClickable(true);
		} else {
			((TextView) findViewById(R.id.done)).setTextColor(getResources().getColor(R.color.gargd0));
			findViewById(R.id.done).setClickable(false);
		}
	}

	/**
	 * Each empty field gets a random int in [0, power), so fields with larger power tend to rank
	 * higher. With height power 10 and religion power 2, religion draws only 0 or 1 while height
	 * draws 0..9. A field whose power is 0 or less is never offered.
	 */
	private void initBean() {
		LinkedList<RandomValue> list = new LinkedList<>();
		final QuestionJsonBean questionJson = QuestionManager.loadData();
		userProfileItemBean = UserProfilePreferences.fetch();
		Random random = new Random();
		// Interests count as empty when the list is null or has no items, and their power comes
		// from the interest field rather than from the shared field list.
		if (userProfileItemBean.getInterests() == null || userProfileItemBean.getInterests().size() == 0) {
			int power = questionJson.getProfile_questions().getAlternative_fields().getInterest_field().getPower();
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("interests", value));
			}
		}

		if (Utils.isProfileEmpty(userProfileItemBean.getHeight())) {
			int power = QuestionManager.getPower(questionJson.getProfile_questions().getAlternative_fields().getFields(), "height");
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("height", value));
			}
		}
		if (Utils.isProfileEmpty(userProfileItemBean.getOccupation())) {
			int power = QuestionManager.getPower(questionJson.getProfile_questions().getAlternative_fields().getFields(), "occupation");
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("occupation", value));
			}
		}
		if (Utils.isProfileEmpty(userProfileItemBean.getReligion())) {
			int power = QuestionManager.getPower(questionJson.getProfile_questions().getAlternative_fields().getFields(), "religion");
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("religion", value));
			}
		}
		if (Utils.isProfileEmpty(userProfileItemBean.getSmoking())) {
			int power = QuestionManager.getPower(questionJson.getProfile_questions().getAlternative_fields().getFields(), "smoking");
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("smoking", value));
			}
		}
		if (Utils.isProfileEmpty(userProfileItemBean.getDrinking())) {

			int power = QuestionManager.getPower(questionJson.getProfile_questions().getAlternative_fields().getFields(), "drinking");
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("drinking", value));
			}
		}
		if (Utils.isProfileEmpty(userProfileItemBean.getEthnicity())) {
			int power = QuestionManager.getPower(questionJson.getProfile_questions().getAlternative_fields().getFields(), "ethnicity");
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("ethnicity", value));
			}
		}
		if (Utils.isProfileEmpty(userProfileItemBean.getChildren())) {
			int power = QuestionManager.getPower(questionJson.getProfile_questions().getAlternative_fields().getFields(), "children");
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("children", value));
			}
		}
		if (Utils.isProfileEmpty(userProfileItemBean.getAnnual_income())) {
			int power = QuestionManager.getPower(questionJson.getProfile_questions().getAlternative_fields().getFields(), "annualIncome");
			if (power > 0) {
				int value = random.nextInt(power);
				list.add(new RandomValue("annualIncome", value));
			}
		}
		// Sorts highest rank first, so the cut to three below keeps the highest-ranked fields.
		insertSort(list);

		// At most three groups are added; if fewer fields are empty, all of them are used.
		for (int i = 0; i < list.size() && i < 3; i++) {
			RandomValue values = list.get(i);
			if ("height".equals(values.getKey())) {
				mListBean.add(JSONBean.getJSONBean().getHeight());
			} else if ("interests".equals(values.getKey())) {
				// Interests get an empty option list rather than JSONBean choices; the values sent
				// for interests come from the session user in onClick.
				mListBean.add(new ArrayList<KeyValueBean>());
			} else if ("occupation".equals(values.getKey())) {
				mListBean.add(JSONBean.getJSONBean().getOccupation());
			} else if ("religion".equals(values.getKey())) {
				mListBean.add(JSONBean.getJSONBean().getReligion());
			} else if ("smoking".equals(values.getKey())) {
				mListBean.add(JSONBean.getJSONBean().getSmoking());
			} else if ("drinking".equals(values.getKey())) {
				mListBean.add(JSONBean.getJSONBean().getDrinking());
			} else if ("ethnicity".equals(values.getKey())) {
				mListBean.add(JSONBean.getJSONBean().getEthnicity());
			} else if ("children".equals(values.getKey())) {
				mListBean.add(JSONBean.getJSONBean().getChildren());
			} else if ("annualIncome".equals(values.getKey())) {
				mListBean.add(JSONBean.getJSONBean().getAnnual_income());
			}
		}

	}

	/**
	 * Insertion sort in descending order of value. [3,7,1]: i=1 swaps 7 ahead of 3, giving
	 * [7,3,1]; at i=2, 1 is not greater than 3, so nothing moves. The strict > keeps ties in their
	 * original order.
	 */
	private void insertSort(LinkedList<RandomValue> list) {
		int j, i;
		int size = list.size();
		for (i = 1; i < size; i++) {
			int position = list.get(i).getValue(); // 记录待插入的数值
			j = i;
			// position holds the value taken from index i, which moves down one slot on each swap,
			// so it keeps being compared with the next element above it.
			while (j > 0 && position > list.get(j - 1).getValue()) {
				Collections.swap(list, j, j - 1);
				j--;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_btn:
			finish();
				break;

			case R.id.done:

				// The dialog is kept final so both callbacks can close it, on success and on
				// error.
				final LoadingDialog loadingDialog = new LoadingDialog(this);
				loadingDialog.show();
				// Each answer is looked up using the same JSONBean lists that initBean placed in
				// mListBean. A field that was not offered yields null and is left out of the
				// request.
				final HashMap<Object, KeyValueBean> selectedHashMap = mAdapter.getSelectedHashMap();
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
				// With no selections, only the token is sent.
				if (selectedHashMap.size() > 0) {
					if (selectedHashMap.get(JSONBean.getJSONBean().getEthnicity()) != null) {
						params.addBodyParameter("user[ethnicity]", selectedHashMap.get(JSONBean.getJSONBean().getEthnicity()).getKey());
					}
					if (selectedHashMap.get(JSONBean.getJSONBean().getOccupation()) != null) {
						params.addBodyParameter("user[occupation]", selectedHashMap.get(JSONBean.getJSONBean().getOccupation()).getKey());
					}
					if (selectedHashMap.get(JSONBean.getJSONBean().getDrinking()) != null) {
						params.addBodyParameter("user[drinking]", selectedHashMap.get(JSONBean.getJSONBean().getDrinking()).getKey());
					}
					if (selectedHashMap.get(JSONBean.getJSONBean().getSmoking()) != null) {
						params.addBodyParameter("user[smoking]", selectedHashMap.get(JSONBean.getJSONBean().getSmoking()).getKey());
					}
					if (selectedHashMap.get(JSONBean.getJSONBean().getHeight()) != null) {
						params.addBodyParameter("user[height]", selectedHashMap.get(JSONBean.getJSONBean().getHeight()).getKey());
					}
					if (selectedHashMap.get(JSONBean.getJSONBean().getChildren()) != null) {
						params.addBodyParameter("user[children]", selectedHashMap.get(JSONBean.getJSONBean().getChildren()).getKey());
					}
					if (selectedHashMap.get(JSONBean.getJSONBean().getReligion()) != null) {
						params.addBodyParameter("user[religion]", selectedHashMap.get(JSONBean.getJSONBean().getReligion()).getKey());
					}
					if (selectedHashMap.get(JSONBean.getJSONBean().getAnnual_income()) != null) {
						params.addBodyParameter("user[annual_income]", selectedHashMap.get(JSONBean.getJSONBean().getAnnual_income()).getKey());
					}
					// Interests are taken from the session user, not from this screen. Each one is
					// added under the same array-style key, and nothing is added when the list is
					// empty.
					List<String> interests = SessionBean.getSessionBean().getSession().getUser().getInterests();
					if (interests.size() != 0) {
						for (String str : interests) {
							params.addBodyParameter("user[interests][]", str);
						}
					}

				}

				// The same selectedHashMap is read again in onSuccess, so the values stored
				// locally match the ones sent.
				HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.modify_user, params, new RequestAutoErrorCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						loadingDialog.cancel();
						// The profile is stored again only when something was selected. Interests
						// are copied only when the session holds some.
						if (selectedHashMap.size() > 0) {
							List<String> interests = SessionBean.getSessionBean().getSession().getUser().getInterests();
							if (interests.size() != 0) {
								userProfileItemBean.setInterests(interests);
							}
							if (selectedHashMap.get(JSONBean.getJSONBean().getEthnicity()) != null) {
								userProfileItemBean.setEthnicity(selectedHashMap.get(JSONBean.getJSONBean().getEthnicity()).getKey());
							}
							if (selectedHashMap.get(JSONBean.getJSONBean().getOccupation()) != null) {
								userProfileItemBean.setOccupation(selectedHashMap.get(JSONBean.getJSONBean().getOccupation()).getKey());
							}
							if (selectedHashMap.get(JSONBean.getJSONBean().getDrinking()) != null) {
								userProfileItemBean.setDrinking(selectedHashMap.get(JSONBean.getJSONBean().getDrinking()).getKey());
							}
							if (selectedHashMap.get(JSONBean.getJSONBean().getSmoking()) != null) {
								userProfileItemBean.setSmoking(selectedHashMap.get(JSONBean.getJSONBean().getSmoking()).getKey());
							}
							if (selectedHashMap.get(JSONBean.getJSONBean().getHeight()) != null) {
								userProfileItemBean.setHeight(selectedHashMap.get(JSONBean.getJSONBean().getHeight()).getKey());
							}
							if (selectedHashMap.get(JSONBean.getJSONBean().getChildren()) != null) {
								userProfileItemBean.setChildren(selectedHashMap.get(JSONBean.getJSONBean().getChildren()).getKey());
							}
							if (selectedHashMap.get(JSONBean.getJSONBean().getReligion()) != null) {
								userProfileItemBean.setReligion(selectedHashMap.get(JSONBean.getJSONBean().getReligion()).getKey());
							}
							if (selectedHashMap.get(JSONBean.getJSONBean().getAnnual_income()) != null) {
								userProfileItemBean.setAnnual_income(selectedHashMap.get(JSONBean.getJSONBean().getAnnual_income()).getKey());
							}
							UserProfilePreferences.store(userProfileItemBean);
						}
						// Runs after every successful request, even one with no selections, before
						// the screen closes.
						CardsManager.refreshCooling();
						ComponentForCard.notifyCardLoading();
						InfoImproveActivity.this.finish();
					}

					@Override
					public void onError(@NonNull ErrorBean errorBean) {
						super.onError(errorBean);
						loadingDialog.cancel();
					}
				});

				break;
		}
	}

	/**
	 * Pairs a profile field name with its random rank; insertSort orders these by rank.
	 */
	private class RandomValue {

		String key;
		int value;

		public RandomValue(String key, int value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public int getValue() {
			return value;
		}
	}
}
