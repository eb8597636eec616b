/*
 * Fills profile cards for the swipe stack from a list of user profiles. onBindData hides the like
 * and dislike overlays, starts the photo load, shows name, age and the first address part, sizes
 * the photo square and sets a description line. showUserDesc builds that line: for men it first
 * tries a praise-tag phrase from getTagWord; otherwise, and always for women, it takes a random
 * phrase from a category chosen by distance, the hot flag (women only) and shared interests. The
 * photo callbacks compare the view's tag with their request URL, so a late result for a card now
 * showing someone else is dropped.
 */
package com.ralrofen.melvafen.cards.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import melvafen.mason.com.card.data.bean.CardWordingJsonBean;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.TagsBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.com.im.image.GImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melvafen.mason.com.base.view.ImageLoadingImageView;

public class MainCardsAdapter extends BaseCardAdapter<UserProfileItemBean> {
	Context mContext;
	/**
	 * The signed-in user's interests, read once in the constructor and compared with each card's
	 * interests when choosing the hobby wording.
	 */
	private List<String> userInterests;

	public MainCardsAdapter(Context context, List<UserProfileItemBean> datas) {
		mContext = context;
		// Keeps the caller's list object itself, so a later setDatas clears and refills that same
		// list.
		mDatas = datas;
		userInterests = SessionBean.getSessionBean().getSession().getUser()
				.getInterests();
	}

	/**
	 * Creates a list only when none exists; otherwise replaces the contents in place. If daList is
	 * the same list as mDatas, the clear empties it before addAll, leaving it empty.
	 */
	public void setDatas(List<UserProfileItemBean> daList) {
		if (mDatas == null) {
			mDatas = new ArrayList<UserProfileItemBean>();
		}

		mDatas.clear();
		mDatas.addAll(daList);
	}

	@Override
	public void onBindData(final int position, View cardview) {
		// A position past the end leaves the card view exactly as it was.
		if (mDatas.size() <= position) {
			return;
		}
		final UserProfileItemBean bean = mDatas.get(position);
		View like_bg_view = cardview.findViewById(R.id.like_background);
		View dislike_bg_view = cardview.findViewById(R.id.dislike_background);
		// Both overlays are hidden on every bind, so a card view bound before starts with neither
		// showing.
		dislike_bg_view.setVisibility(View.INVISIBLE);
		like_bg_view.setVisibility(View.INVISIBLE);

		final ImageLoadingImageView itemHeaderView = (ImageLoadingImageView) cardview
				.findViewById(R.id.item_header);

		// isRetry is false, so this first load may retry once on failure.
		showUserHeader(bean, itemHeaderView, false);

		TextView mNameTextView = (TextView) cardview
				.findViewById(R.id.centertv);

		TextView text_location_textview = (TextView) cardview.findViewById(R.id.textview_location_textview);
		View text_location_textview_left = cardview.findViewById(R.id.textview_location_textview_left);
		View text_location_textview_right = cardview.findViewById(R.id.textview_location_textview_right);

		String addr = bean.getAddress();

		// Name and age joined by a comma, e.g. "name, 24".
		mNameTextView.setText(bean.getDisplay_name() + ", " + bean.getAge());

		TextView showUserCardInfoTextView = (TextView) cardview.findViewById(R.id.card_wording_textview);

		// Each bind sets the description's below-rule again: under the noaddress view when there
		// is no address, under the location text otherwise.
		if (Utils.isEmpty(addr)) {
			text_location_textview_left.setVisibility(View.GONE);
			text_location_textview_right.setVisibility(View.GONE);
			text_location_textview.setVisibility(View.GONE);
			cardview.findViewById(R.id.noaddress).setVisibility(
					View.VISIBLE);
			RelativeLayout.LayoutParams noaddressp = (RelativeLayout.LayoutParams) showUserCardInfoTextView.getLayoutParams();
			noaddressp.addRule(RelativeLayout.BELOW , R.id.noaddress);
		} else {
			text_location_textview_left.setVisibility(View.VISIBLE);
			text_location_textview_right.setVisibility(View.VISIBLE);
			text_location_textview.setVisibility(View.VISIBLE);
			cardview.findViewById(R.id.noaddress).setVisibility(
					View.GONE);
			// Only the part before the first comma is shown, e.g. "Austin, TX" shows "Austin"; an
			// address with no comma shows whole.
			String[] locations = addr.split(",");
			text_location_textview.setText(locations[0]);

			RelativeLayout.LayoutParams noaddressp = (RelativeLayout.LayoutParams) showUserCardInfoTextView.getLayoutParams();
			noaddressp.addRule(RelativeLayout.BELOW , R.id.textview_location_textview);
		}

		// The photo is a square whose side is the smaller application width, e.g. widths 1000 and
		// 900 give 900 x 900; the info background gets the same width.
		int width = Math.min(MelvaFenApplication.getInstance().getWidthH(),
				MelvaFenApplication.getInstance().getWidthW());
		itemHeaderView.getLayoutParams().width = width;
		itemHeaderView.getLayoutParams().height = width;

		cardview.findViewById(R.id.user_info_bg).getLayoutParams().width = width;

		showUserDesc(bean, showUserCardInfoTextView);

	}

	private void showUserDesc(UserProfileItemBean bean, TextView showUserCardInfoTextView) {
		List<String> interestStrings = DictionaryManager
				.initInterstStrings(bean.getInterests());
		List<InterestsBean> myInterestsBeans = DictionaryManager
				.getInterestsBeans(interestStrings);

		// For men, praise tags come first; for women the hot flag adds a category between distance
		// and interests.
		boolean isMan = Utils.isMan(bean.getGender());
		String m_item = null;
		if (isMan) {
			if (bean.getReviews() != null
					&& bean.getReviews().getTags() != null
					&& bean.getReviews().getTags().size() > 0) {
				//通过praise标签生成描述
				m_item = getTagWord(bean);

			}
			// Reached when the card has no tags or none of its tag keys has a wording list, since
			// getTagWord then returns null.
			if (Utils.isEmpty(m_item)) {


				//如果距离小于等于20
				if (bean.getDistance()<=20) {
					// Distance wins over interests, e.g. distance 15 with shared interests still
					// gets a near phrase; Random.nextInt throws if the chosen list is empty.
					int m_near_index = new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().size());
					m_item = CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().get(m_near_index);
				}
				else if (DictionaryManager.initInterests(true,
						userInterests, myInterestsBeans).size()>0) {
					// A non-empty result from initInterests on the two users' interests selects
					// the hobby list; an empty one falls through to the other list.
					int m_hobby_index = new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().size());
					m_item = CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().get(m_hobby_index);
				}else {
					int m_other_index = new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().size());
					m_item = CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().get(m_other_index);
				}
			}

		} else {
			//取女性数据
			if (bean.getDistance()<=20) {
				int m_near_index = new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().size());
				m_item = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().get(m_near_index);
			}
			else if (bean.getHot()==1) {
				int m_hot_index = new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().size());
				m_item = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().get(m_hot_index);
			}
			else if (DictionaryManager.initInterests(true,
					userInterests, myInterestsBeans).size()>0) {
				int m_hobby_index = new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().size());
				m_item = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().get(m_hobby_index);
			}else {
				int m_other_index = new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().size());
				m_item = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().get(m_other_index);
			}
		}
		showUserCardInfoTextView.setText(m_item);
	}

	/**
	 * Walks the tags in order and returns a random phrase for the first tag whose key has a praise
	 * list; keys without a case, such as "8" or "10", are skipped, null comes back when no tag
	 * matches, and a null key throws from the string switch.
	 */
	private String getTagWord(UserProfileItemBean bean) {
		//通过praise标签生成描述
		List<TagsBean> tagsBeen = bean.getReviews().getTags();
		String key;
		for (TagsBean tagsBean : tagsBeen) {
			key = tagsBean.getKey();
            switch (key) {
                case "1":
                    List<String> item1 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem1();
                    return item1.get(new Random().nextInt(item1.size()));
                case "2":
                    List<String> item2 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem2();
                    return item2.get(new Random().nextInt(item2.size()));
                case "3":
                    List<String> item3 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem3();
                    return item3.get(new Random().nextInt(item3.size()));
                case "4":
                    List<String> item4 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem4();
                    return item4.get(new Random().nextInt(item4.size()));
                case "5":
                    List<String> item5 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem5();
                    return item5.get(new Random().nextInt(item5.size()));
                case "6":
                    List<String> item6 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem6();
                    return item6.get(new Random().nextInt(item6.size()));
                case "7":
                    List<String> item7 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem7();
                    return item7.get(new Random().nextInt(item7.size()));
                case "9":
                    List<String> item9 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem9();
                    return item9.get(new Random().nextInt(item9.size()));
                case "12":
                    List<String> item12 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem12();
                    return item12.get(new Random().nextInt(item12.size()));
                case "14":
                    List<String> item14 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem14();
                    return item14.get(new Random().nextInt(item14.size()));
                case "15":
                    List<String> item15 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem15();
                    return item15.get(new Random().nextInt(item15.size()));
            }
		}
		return null;
	}

	/**
	 * Loads the small photo for the user's id after tagging the view with the request URL, so
	 * every callback can tell whether the view still belongs to this request.
	 */
	private void showUserHeader(
			final UserProfileItemBean userprofileBean,
			final ImageLoadingImageView mHeaderView, final boolean isRetry) {
		if (userprofileBean == null) {
			return;
		}

		String url = Utils.getPhotoUrl(userprofileBean.getUser_id());
		url = Utils.getSmallPhotoUrl(url);
		final String requestUrl = url;
		mHeaderView.setTag(requestUrl);

		GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), url,
				new GImageLoader.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, final View view) {
                        Log.d("debug_tag",
                                "onLoadingStarted: ");
                        // A placeholder drawable shows while the photo loads.
                        mHeaderView
                                .setLoadingDrawable(R.drawable.imageloading_bg);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, String failReason) {
                        Log.d("debug_tag",
                                "onLoadingFailed: " + imageUri);
                        // retry once, unless the card shows another user now, or offline, or the
                        // photo does not exist
                        if (!isRetry && requestUrl.equals(mHeaderView.getTag())
                                && SystemUtils.isNetworkAvailable(MelvaFenApplication
                                .getInstance())
                                && failReason != null
                                && !failReason.contains("404")) {
                            // A null failure reason also ends retries. The retry starts a new
                            // load with the same callbacks.
                            showUserHeader(userprofileBean, mHeaderView, true);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        Log.d("debug_tag",
                                "onLoadingComplete: " + imageUri);
                        // The view has been rebound to another URL meanwhile, so this older bitmap
                        // must not overwrite it.
                        if (!requestUrl.equals(mHeaderView.getTag())) {
                            return;
                        }
                        // The loaded bitmap goes through BitmapUtil.splitSquareBitmap before it is
                        // shown in the square view sized in onBindData.
                        Drawable d = new BitmapDrawable(
                                BitmapUtil.splitSquareBitmap(bitmap));
                        mHeaderView.setImageCustom(d);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });
	}

	@Override
	public int getCardLayoutId() {
		return R.layout.cards_view_v300;
	}

	@Override
	public int getVisibleCardCount() {
		// A fixed count of 3, whatever the size of the data list.
		return 3;
	}
}
