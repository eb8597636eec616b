/*
 * Feeds a search result list whose user rows each show two users side by side, taken in pairs from
 * a flat list. For viewers who are not VIP, every fourth row (positions 3, 7, 11...) is an ad row
 * instead. An ad row is either an in-house promotion that opens a VIP offer or calls the
 * fragment's showPre, or a content ad placement built from an AdManager ad id. getCount,
 * getItemViewType and getView must agree on this layout. The count adds one ad row per three user
 * rows, and getView skips the ad rows above a position to find its user.
 */
package com.ralrofen.melvafen.cards;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.fragment.CardsFragment;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.ad.AdManager;
import com.ralrofen.wooplusmvp.ad.ContentAdFetcher;
import com.ralrofen.wooplusmvp.ad.ContentAdPlacement;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.List;
import java.util.Random;

public class SearchListAdapter extends BaseAdapter {
	private static final String TAG = "SearchListAdapter";
	private Context context;
	private List<Object> listBean;
	/**
	 * These are view type ids, and getViewTypeCount must exceed every id getItemViewType can
	 * return.
	 */
	private final int USER = 0;
	private final int ADVERTISEMENT = 1;

	/**
	 * Each of the four content ad types gets its own recycling pool, so successive content ad rows
	 * do not share views.
	 */
	private final int AdmobADVERTISEMENT_1 = 2;
	private final int AdmobADVERTISEMENT_2 = 3;
	private final int AdmobADVERTISEMENT_3 = 4;
	private final int AdmobADVERTISEMENT_4 = 5;

	private CardsFragment fragment;

	/**
	 * This is the side of each square user photo: half of the screen width left after three 12 dp
	 * gaps. With 12 dp as 36 px, a 1080 px screen gives (1080 - 108) / 2 = 486 px.
	 */
	private final int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(12.0F) * 3) / 2;
	private int resultCode;

	/**
	 * Keeps the caller's list itself and fixes the promotion order once for this adapter's
	 * lifetime.
	 */
	public SearchListAdapter(Context context, CardsFragment fragment, List<Object> data, int resultCode) {
		this.context = context;
		this.fragment = fragment;
		this.listBean = data;
		this.resultCode = resultCode;

		randomAdvertisement();
	}

	/**
	 * VIP viewers get only user rows. Otherwise rows 0-2 are users, and each row where position +
	 * 1 is a multiple of 4 is an ad. With ads off, those ad rows are the in-house promotion. With
	 * ads on, position 3 is the in-house promotion and later ad rows are content ads.
	 */
	@Override
	public int getItemViewType(int position) {
		if (UserBean.getUserBean().isVIP()) {
			return USER;
		} else {
			if (!AdManager.getInstance().showAd()) {
				if (position < 3) {
					return USER;
				} else {
					if ((position + 1) % 4 == 0) {
						return ADVERTISEMENT;
					} else {
						return USER;
					}
				}
			} else {
				if (position < 3) {
					return USER;
				} else {
					if ((position + 1) % 4 == 0) {
						// round numbers the ad rows from 1, and round % 4 cycles through the
						// content types. Position 7 (round 2) gets the third type, 11 gets the
						// fourth, 15 the first and 19 the second.
						int round = (position + 1) / 4;
						if (round % 3 == 1 && position == 3) {
							return ADVERTISEMENT;
						} else if (AdManager.getInstance().showAd()) {
							switch (round % 4) {
								case 0:
									return AdmobADVERTISEMENT_1;
								case 1:
									return AdmobADVERTISEMENT_2;
								case 2:
									return AdmobADVERTISEMENT_3;
								case 3:
									return AdmobADVERTISEMENT_4;
							}
						} else {
							return ADVERTISEMENT;
						}
					} else {
						return USER;
					}
				}
			}
		}
		return USER;
	}

	/**
	 * Six types are reported only when ads are on; with ads off, getItemViewType returns just USER
	 * or ADVERTISEMENT.
	 */
	@Override
	public int getViewTypeCount() {
		if (AdManager.getInstance().showAd()) {
			return 6;
		} else {
			return 2;
		}
	}

	@Override
	public int getCount() {
		// Pair rows are rounded up and then, for non-VIP viewers, one ad row is added per three.
		// Seven users make 4 pair rows and 4 + 4 / 3 = 5 rows, with the ad at position 3.
		int count = listBean.size() / 2 + (listBean.size() % 2 == 0 ? 0 : 1);
		if (UserBean.getUserBean().isVIP()) {
			return count;
		}
		count += count / 3;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These are the ids of the three in-house promotions (cards, location, message) that ad rows
	 * rotate through when content ads are off.
	 */
	private final int messageAdvCards = 1001;
	private final int messageAdvLocation = 1002;
	private final int messageAdvMessage = 1003;
	/**
	 * This is the rotation order of the promotions, and randomAdvertisement replaces these
	 * defaults in the constructor.
	 */
	private int firstAdv = messageAdvCards;
	private int secondAdv = messageAdvLocation;
	private int thirdAdv = messageAdvMessage;
	private final int showAdv = 3;
	/**
	 * Holds the furthest position getView has been asked for.
	 */
	int must_position = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only positions at or past the furthest one seen count, so scrolling back up logs
		// nothing, but a repeat request for that same position logs again. Positions 0, 3, 6...
		// log the event.
		if (position >= must_position) {
			must_position = position;
			if (must_position % 3 == 0) {// 三次露出打一次点
				FlurryAgent.logEvent("F1012");
			}
		}
		int itemViewType = getItemViewType(position);
		if (itemViewType == USER) {
			// Row views are built once and then recycled: the photo sizes set here stay with the
			// view, and the holder caches both slots in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.search_list_user_item, parent, false);

				convertView.findViewById(R.id.user1_header).setLayoutParams(new LinearLayout.LayoutParams(width, width));
				convertView.findViewById(R.id.user2_header).setLayoutParams(new LinearLayout.LayoutParams(width, width));

				UserViewHolder holder = new UserViewHolder();
				holder.mUser1Root = convertView.findViewById(R.id.user1_root);
				holder.mUser1Header = convertView.findViewById(R.id.user1_header);
				holder.mUser1InfoBg = convertView.findViewById(R.id.user1_info_root);
				holder.mUser1VipMark = convertView.findViewById(R.id.user1_vip_mark);
				holder.mUser1Name = (TextView) convertView.findViewById(R.id.user1_name);
				holder.mUser1LocationIcon = convertView.findViewById(R.id.user1_location_icon);
				holder.mUser1DistanceOrLocationTextView = (TextView) convertView.findViewById(R.id.user1_distance_or_location);

				holder.mUser2Root = convertView.findViewById(R.id.user2_root);
				holder.mUser2Header = convertView.findViewById(R.id.user2_header);
				holder.mUser2InfoBg = convertView.findViewById(R.id.user2_info_root);
				holder.mUser2VipMark = convertView.findViewById(R.id.user2_vip_mark);
				holder.mUser2Name = (TextView) convertView.findViewById(R.id.user2_name);
				holder.mUser2LocationIcon = convertView.findViewById(R.id.user2_location_icon);
				holder.mUser2DistanceOrLocationTextView = (TextView) convertView.findViewById(R.id.user2_distance_or_location);
				convertView.setTag(holder);
			}
			UserViewHolder holder = (UserViewHolder) convertView.getTag();
			// Finds the first user's list index. VIP rows are all users, giving 2 × position.
			// Otherwise the (position + 1) / 4 ad rows above are skipped, so row 4 gives (4 - 1) ×
			// 2 = 6 and row 6 gives (6 - 1) × 2 = 10.
			int i = UserBean.getUserBean().isVIP() ? position * 2 : (position - (position + 1) / 4) * 2;
			final UserProfileItemBean bean = (UserProfileItemBean) listBean.get(i);
			// A user closer than 50 km shows a distance, a farther one the start of their address,
			// and otherwise the text is blank. Every branch sets the icon's visibility because a
			// recycled row keeps whatever the previous user left.
			if (bean.getDistance() < 50) {
				holder.mUser1LocationIcon.setVisibility(View.GONE);
				showDistance(bean.getDistance(), holder.mUser1DistanceOrLocationTextView);
			} else if (!Utils.isEmpty(bean.getAddress())) {
				holder.mUser1LocationIcon.setVisibility(View.VISIBLE);
				showAddress(holder.mUser1DistanceOrLocationTextView, bean.getAddress());
			} else {
				holder.mUser1LocationIcon.setVisibility(View.GONE);
				holder.mUser1DistanceOrLocationTextView.setText("");
			}

			UserInfoManager.displayUserHead(holder.mUser1Header, bean.getUser_id(), bean.getGender());
			holder.mUser1Name.setText(bean.getDisplay_name());
			// Listeners are reattached on each bind so that a recycled row opens the user it now
			// shows. A click logs events and opens the profile screen with the bean and 4 as
			// intent_open_userprofile_from.
			holder.mUser1Root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("F1019");// 点击查看别的用户的个人数量以及区分vip和普通用户点击的数量。

					if (!SessionBean.userIsVip()) {
						FlurryAgent.logEvent("Searchlist_TapPhoto_NotVIP");
					} else {
						long time = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "payvip_time", 0L);
						// For VIP viewers, the VIP tap event is logged only when no payvip_time is
						// stored or SystemUtils.isTomorrow reports true for it.
						if (time == 0L || SystemUtils.isTomorrow(MelvaFenApplication.getInstance(), time)) {
							FlurryAgent.logEvent("Searchlist_TapPhoto_VIP");
						}
					}

					FlurryAgent.logEvent("F1048");

					final Intent intent = new Intent(context, V320UserprofileActivity.class);
					bean.setNeedRefresh(true);
					intent.putExtra("user_profile", bean);
					intent.putExtra("intent_open_userprofile_from", 4);
					context.startActivity(intent);
				}
			});
			if (bean.isVIP()) {
				holder.mUser1VipMark.setVisibility(View.VISIBLE);
			} else {
				holder.mUser1VipMark.setVisibility(View.GONE);
			}
			// The second slot is filled only when the pair has a second user, so a list of odd
			// size leaves its last row with one user.
			if (i + 1 < listBean.size()) {
				holder.mUser2Root.setVisibility(View.VISIBLE);
				final UserProfileItemBean bean2 = (UserProfileItemBean) listBean.get(++i);
				if (bean2.getDistance() < 50) {
					holder.mUser2LocationIcon.setVisibility(View.GONE);
					showDistance(bean2.getDistance(), holder.mUser2DistanceOrLocationTextView);
				} else if (!Utils.isEmpty(bean2.getAddress())) {
					holder.mUser2LocationIcon.setVisibility(View.VISIBLE);
					showAddress(holder.mUser2DistanceOrLocationTextView, bean2.getAddress());
				} else {
					holder.mUser2LocationIcon.setVisibility(View.GONE);
					holder.mUser2DistanceOrLocationTextView.setText("");
				}
				UserInfoManager.displayUserHead(holder.mUser2Header, bean2.getUser_id(), bean2.getGender());
				holder.mUser2Name.setText(bean2.getDisplay_name());
				holder.mUser2Root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!SessionBean.userIsVip()) {
							FlurryAgent.logEvent("Searchlist_TapPhoto_NotVIP");
						} else {
							long time = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "payvip_time", 0L);
							if (time == 0L || SystemUtils.isTomorrow(MelvaFenApplication.getInstance(), time)) {
								FlurryAgent.logEvent("Searchlist_TapPhoto_VIP");
							}
						}

						FlurryAgent.logEvent("F1048");

						Intent intent = new Intent(context, V320UserprofileActivity.class);
						bean2.setNeedRefresh(true);
						intent.putExtra("user_profile", bean2);
						intent.putExtra("intent_open_userprofile_from", 4);
						context.startActivity(intent);
					}
				});
				if (bean2.isVIP()) {
					holder.mUser2VipMark.setVisibility(View.VISIBLE);
				} else {
					holder.mUser2VipMark.setVisibility(View.GONE);
				}
			} else {
				// INVISIBLE hides the slot but keeps its space in the layout, unlike GONE.
				holder.mUser2Root.setVisibility(View.INVISIBLE);
			}
		} else if (itemViewType == ADVERTISEMENT) {
			// With content ads on, getItemViewType gives this type only to position 3, which here
			// always shows the location promotion.
			if (AdManager.getInstance().showAd()) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.search_list_advertisement_item, parent, false);
					AdvertisetimentViewHolder holder = new AdvertisetimentViewHolder();
					holder.mRoot = convertView.findViewById(R.id.root);
					holder.mBg = convertView.findViewById(R.id.bg);
					holder.mCardIcon = convertView.findViewById(R.id.card_icon);
					holder.mLocationIcon = convertView.findViewById(R.id.location_icon);
					holder.mMessageIcon = convertView.findViewById(R.id.message_icon);
					holder.mTitle = (TextView) convertView.findViewById(R.id.title);
					holder.mDesc = (TextView) convertView.findViewById(R.id.desc);
					convertView.setTag(holder);
				}
				AdvertisetimentViewHolder holder = (AdvertisetimentViewHolder) convertView.getTag();
				holder.mBg.setBackgroundResource(R.drawable.location_rectangle);
				holder.mCardIcon.setVisibility(View.GONE);
				holder.mLocationIcon.setVisibility(View.VISIBLE);
				holder.mMessageIcon.setVisibility(View.GONE);
				holder.mTitle.setText(R.string.SearchList_AdAction_location);
				holder.mDesc.setText(R.string.SearchList_AdText_location);
				holder.mRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fragment.showPre();

						FlurryAgent.logEvent("SearchList_Advert_Search");
					}
				});
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.search_list_advertisement_item, parent, false);
					AdvertisetimentViewHolder holder = new AdvertisetimentViewHolder();
					holder.mRoot = convertView.findViewById(R.id.root);
					holder.mBg = convertView.findViewById(R.id.bg);
					holder.mCardIcon = convertView.findViewById(R.id.card_icon);
					holder.mLocationIcon = convertView.findViewById(R.id.location_icon);
					holder.mMessageIcon = convertView.findViewById(R.id.message_icon);
					holder.mTitle = (TextView) convertView.findViewById(R.id.title);
					holder.mDesc = (TextView) convertView.findViewById(R.id.desc);
					convertView.setTag(holder);
				}
				AdvertisetimentViewHolder holder = (AdvertisetimentViewHolder) convertView.getTag();
				// Picks a promotion by ad round modulo 3: position 3 (round 1) shows secondAdv, 7
				// (round 2) thirdAdv, 11 (round 3) firstAdv, and then the cycle repeats.
				if ((position + 1) % 4 == 0) {
					int advPosition = ((position + 1) / 4) % showAdv;
					int adv = 0;
					if (advPosition == 0) {
						adv = firstAdv;
					} else if (advPosition == 1) {
						adv = secondAdv;
					} else if (advPosition == 2) {
						adv = thirdAdv;
					} else {
						adv = thirdAdv;
					}
					switch (adv) {
						case messageAdvCards:
							holder.mBg.setBackgroundResource(R.drawable.card_rectangle);
							holder.mCardIcon.setVisibility(View.VISIBLE);
							holder.mLocationIcon.setVisibility(View.GONE);
							holder.mMessageIcon.setVisibility(View.GONE);
							holder.mTitle.setText(R.string.SearchList_AdAction_playcard);
							holder.mDesc.setText(R.string.SearchList_AdText_playcard);
							holder.mRoot.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((BaseActivity) context).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_crads, Gravity.CENTER));
									FlurryAgent.logEvent("SearchList_Advert_Playcard");
								}
							});
							break;
						case messageAdvLocation:
							holder.mBg.setBackgroundResource(R.drawable.location_rectangle);
							holder.mCardIcon.setVisibility(View.GONE);
							holder.mLocationIcon.setVisibility(View.VISIBLE);
							holder.mMessageIcon.setVisibility(View.GONE);
							holder.mTitle.setText(R.string.SearchList_AdAction_location);
							holder.mDesc.setText(R.string.SearchList_AdText_location);
							holder.mRoot.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									fragment.showPre();

									FlurryAgent.logEvent("SearchList_Advert_Search");
								}
							});
							break;
						case messageAdvMessage:
							holder.mBg.setBackgroundResource(R.drawable.message_rectangle);
							holder.mCardIcon.setVisibility(View.GONE);
							holder.mLocationIcon.setVisibility(View.GONE);
							holder.mMessageIcon.setVisibility(View.VISIBLE);
							holder.mTitle.setText(R.string.SearchList_AdAction_message);
							holder.mDesc.setText(R.string.SearchList_AdText_message);
							holder.mRoot.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((BaseActivity) context).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, Gravity.CENTER));
									FlurryAgent.logEvent("SearchList_Advert_Message");
								}
							});
							break;
					}
				}
			}
		} else if (itemViewType == AdmobADVERTISEMENT_1) {
			// A content ad view is built only for a new row, from the next search ad id AdManager
			// hands out. A recycled view comes back untouched, still showing its earlier ad.
			if (convertView == null) {
				String searchAd = AdManager.getInstance().getNextSearchAd();
				convertView = new ContentAdPlacement(new ContentAdFetcher(searchAd)).getView(convertView, parent);
				Log.d(TAG, "getView: " + searchAd);
			}
		} else if (itemViewType == AdmobADVERTISEMENT_2) {
			if (convertView == null) {
				String searchAd = AdManager.getInstance().getNextSearchAd();
				convertView = new ContentAdPlacement(new ContentAdFetcher(searchAd)).getView(convertView, parent);
				Log.d(TAG, "getView: " + searchAd);
			}
		} else if (itemViewType == AdmobADVERTISEMENT_3) {
			if (convertView == null) {
				String searchAd = AdManager.getInstance().getNextSearchAd();
				convertView = new ContentAdPlacement(new ContentAdFetcher(searchAd)).getView(convertView, parent);
				Log.d(TAG, "getView: " + searchAd);
			}
		} else if (itemViewType == AdmobADVERTISEMENT_4) {
			if (convertView == null) {
				String searchAd = AdManager.getInstance().getNextSearchAd();
				convertView = new ContentAdPlacement(new ContentAdFetcher(searchAd)).getView(convertView, parent);
				Log.d(TAG, "getView: " + searchAd);
			}
		}
		return convertView;
	}

	/**
	 * Holds both slots' views of a user row so that binding skips repeated lookups.
	 */
	class UserViewHolder {
		public View mUser1Root;
		public View mUser1Header;
		public View mUser1InfoBg;
		public View mUser1VipMark;
		public TextView mUser1Name;
		public TextView mUser1DistanceOrLocationTextView;
		public View mUser1LocationIcon;

		public View mUser2Root;
		public View mUser2Header;
		public View mUser2InfoBg;
		public View mUser2VipMark;
		public TextView mUser2Name;
		public TextView mUser2DistanceOrLocationTextView;
		public View mUser2LocationIcon;
	}

	class AdvertisetimentViewHolder {
		public View mRoot;
		public View mBg;
		public TextView mTitle;
		public TextView mDesc;

		public View mCardIcon;
		public View mLocationIcon;
		public View mMessageIcon;
	}

	/**
	 * Treats the distance as kilometres. In the US it rounds to whole miles and shows "<1" for 0.
	 * So 0.7 km gives 0.43, rounded to 0, shown as "<1" mi, and 10 km gives 6.21, shown as 6 mi.
	 */
	private void showDistance(double distance, TextView mDistanceTextView) {
		if(Utils.isUS()){
			double miles = (int) Math.round((distance * 0.621));
			if (miles == 0) {
				mDistanceTextView.setText("<1" + context.getString(R.string.mi));
			} else {
				mDistanceTextView.setText((int) Math.round(miles) + context.getString(R.string.mi));
			}
		}else {
			// A distance that rounds to 0 shows "<1" km. Other values are rounded, e.g. 2.6 gives
			// 3 km.
			if(Math.round(distance) == 0){
				mDistanceTextView.setText("<1" + context.getString(R.string.km));
			} else {
				mDistanceTextView.setText((int) Math.round(distance) + context.getString(R.string.km));
			}
		}
	}

	/**
	 * Shows only the text before the first comma, so "A, B, C" gives "A" and an address without a
	 * comma shows whole. A null address leaves the text as it was.
	 */
	private void showAddress(TextView mDistanceTextView, String address) {
		if (null != address) {
			mDistanceTextView.setText(address.split(",")[0]);
		}
	}

	/**
	 * Picks one of the six orders of the three promotions. The first draw (1-3) chooses firstAdv
	 * and the second (1-2) orders the other two, so 2 then 2 gives location, message, cards.
	 */
	private void randomAdvertisement() {
		int AdvCountRoundTwo = new Random().nextInt(3) + 1;
		int AdvCountRoundFour = new Random().nextInt(2) + 1;
		if (AdvCountRoundTwo == 1) {
			firstAdv = messageAdvCards;
			if (AdvCountRoundFour == 1) {
				secondAdv = messageAdvLocation;
				thirdAdv = messageAdvMessage;
			} else {
				secondAdv = messageAdvMessage;
				thirdAdv = messageAdvLocation;
			}
		} else if (AdvCountRoundTwo == 2) {
			firstAdv = messageAdvLocation;
			if (AdvCountRoundFour == 1) {
				secondAdv = messageAdvCards;
				thirdAdv = messageAdvMessage;
			} else {
				secondAdv = messageAdvMessage;
				thirdAdv = messageAdvCards;
			}
		} else {
			firstAdv = messageAdvMessage;
			if (AdvCountRoundFour == 1) {
				secondAdv = messageAdvCards;
				thirdAdv = messageAdvLocation;
			} else {
				secondAdv = messageAdvLocation;
				thirdAdv = messageAdvCards;
			}
		}
	}
}
