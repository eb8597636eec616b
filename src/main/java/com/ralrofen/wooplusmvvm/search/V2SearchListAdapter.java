/*
 * Feeds a two-column grid of search results into a list view: each row shows two users taken in
 * order from the flat listBean. For non-VIP users, positions 3, 7, 11 and so on are advertisement
 * rows instead. getCount, getItemViewType and getView share the same row arithmetic, so a user row
 * is mapped back to list entries by subtracting the ad rows above it. When AdManager reports
 * showAd, each ad row after the first is a ContentAdPlacement view. Otherwise ad rows rotate
 * through three in-app promotions, in an order shuffled once in the constructor. setList and
 * addList change the backing list and notify the list view.
 */
package com.ralrofen.wooplusmvvm.search;

import android.app.Activity;
import android.content.Context;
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
import com.ralrofen.melvafen.bean.SearchListBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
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

import melvafen.mason.com.base.util.CardTouchListener;

/**
 * Rows are either a pair of user cards or an ad. VIP status is read from UserBean on each getCount
 * and getItemViewType call, so counts and types follow the current status whenever the list view
 * asks again.
 */
public class V2SearchListAdapter extends BaseAdapter {
    /**
     * Used only to call showPre when a location promotion is tapped.
     */
    private SearchListFragment fragment;
    /**
     * Cast to Activity to open a profile and to BaseActivity to show the VIP dialog, so those
     * clicks need a context that is both.
     */
    private Context context;
    /**
     * Flat list of users; each element is cast to SearchListBean.DataBean.ListBean. It is the
     * caller's own list object, and setList and addList change it in place.
     */
    private List<Object> listBean;
    /**
     * View type values 0 to 5 must stay below getViewTypeCount, which returns 6 with third-party
     * ads and 2 without; only USER and ADVERTISEMENT occur in the second case.
     */
    private final int USER = 0;
    private final int ADVERTISEMENT = 1;
    private final int AdmobADVERTISEMENT_1 = 2;
    private final int AdmobADVERTISEMENT_2 = 3;
    private final int AdmobADVERTISEMENT_3 = 4;
    private final int AdmobADVERTISEMENT_4 = 5;
    /**
     * Side of each square header: screen width minus three 12dp gaps, halved. For example, 1080px
     * at density 3 gives (1080 - 108) / 2 = 486px.
     */
    private final int width = (ScreenUtils.getScreenWidth() - 3 * ScreenUtils.dip2px(12)) / 2;
    private static final String TAG = "SearchListAdapter";
    /**
     * The three promotion kinds; their values are only compared with each other in getView.
     */
    private final int messageAdvCards = 1001;
    private final int messageAdvLocation = 1002;
    private final int messageAdvMessage =1003;
    /**
     * Defaults only; randomAdvertisement overwrites all three in the constructor.
     */
    private int firstAdv = messageAdvCards;
    private int secondAdv = messageAdvLocation;
    private int thirdAdv = messageAdvMessage;
    /**
     * Both the first ad position and the ad period minus one: ads fall where (position + 1) % 4 ==
     * 0.
     */
    private final int showAdv = 3;//序号为3、7、...添加广告条目
    /**
     * Furthest position drawn so far, used to log scroll depth once per new position.
     */
    int must_position = 0;

    /**
     * The shuffle runs once here, so a given adapter keeps the same promotion order for its whole
     * life.
     */
    public V2SearchListAdapter(Context context, SearchListFragment fragment, List<Object> listBean) {
        this.context = context;
        this.fragment = fragment;
        this.listBean = listBean;
        randomAdvertisement();
    }

    @Override
    public int getCount() {
        // Rows of two users, rounded up. For example, 7 users give 3 + 1 = 4 rows, the last one
        // half full.
        int number = (listBean.size() / 2) + ((listBean.size() % 2) == 0 ? 0 : 1);
        // Non-VIP users get one ad row per three user rows. For example, 9 user rows give 12 rows,
        // with ads at positions 3, 7 and 11.
        if (UserBean.getUserBean().isVIP())
            return number;
        else
            return number + (number / 3);
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved from the position inside getView, so no item object is handed out.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // F1012 is logged when the row drawn is at or beyond the furthest so far and its position
        // is a multiple of 3. Scrolling back to earlier rows logs nothing.
        if (position >= must_position) {
            must_position = position;
            if (must_position % 3 == 0) {
                FlurryAgent.logEvent("F1012");
            }
        }

        // The type decides both the layout and the binding. A recycled convertView always has the
        // same type, because getViewTypeCount covers every type returned.
        final int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case USER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_list_user_item, parent, false);
                    // Both headers are forced square at the computed column width.
                    convertView.findViewById(R.id.user1_header).setLayoutParams(new LinearLayout.LayoutParams(width, width));
                    convertView.findViewById(R.id.user2_header).setLayoutParams(new LinearLayout.LayoutParams(width, width));
                    UserViewHolder holder = new UserViewHolder();
                    holder.top_view = convertView.findViewById(R.id.top_view);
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

                    // The holder is kept in the tag, so rebinding a recycled row skips the view
                    // lookups.
                    convertView.setTag(holder);
                    break;
                case ADVERTISEMENT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_list_advertisement_item, parent, false);
                    AdvertisetimentViewHolder avh = new AdvertisetimentViewHolder();
                    avh.mRoot = convertView.findViewById(R.id.root);
                    avh.mBg = convertView.findViewById(R.id.bg);
                    avh.mCardIcon = convertView.findViewById(R.id.card_icon);
                    avh.mLocationIcon = convertView.findViewById(R.id.location_icon);
                    avh.mMessageIcon = convertView.findViewById(R.id.message_icon);
                    avh.mTitle = (TextView) convertView.findViewById(R.id.title);
                    avh.mDesc = (TextView) convertView.findViewById(R.id.desc);
                    convertView.setTag(avh);
                    break;
                case AdmobADVERTISEMENT_1:
                    // Each newly created ad view takes the next search ad id from AdManager. A
                    // recycled ad view skips this block and is returned as it is, so it keeps its
                    // earlier ad.
                    String adId1 = AdManager.getInstance().getNextSearchAd();
                    convertView = new ContentAdPlacement(new ContentAdFetcher(adId1)).getView(convertView, parent);
                    Log.d(TAG, "getView: " + adId1);
                    break;
                case AdmobADVERTISEMENT_2:
                    String adId2 = AdManager.getInstance().getNextSearchAd();
                    convertView = new ContentAdPlacement(new ContentAdFetcher(adId2)).getView(convertView, parent);
                    Log.d(TAG, "getView: " + adId2);
                    break;
                case AdmobADVERTISEMENT_3:
                    String adId3 = AdManager.getInstance().getNextSearchAd();
                    convertView = new ContentAdPlacement(new ContentAdFetcher(adId3)).getView(convertView, parent);
                    Log.d(TAG, "getView: " + adId3);
                    break;
                case AdmobADVERTISEMENT_4:
                    String adId4 = AdManager.getInstance().getNextSearchAd();
                    convertView = new ContentAdPlacement(new ContentAdFetcher(adId4)).getView(convertView, parent);
                    Log.d(TAG, "getView: " + adId4);
                    break;
                default:
                    break;
            }
        }

        switch (viewType) {
            case USER:
                // Guards the cast in case the recycled view carries a different tag.
                if (convertView.getTag() instanceof UserViewHolder) {
                    final UserViewHolder viewHolder = (UserViewHolder) convertView.getTag();
                    // The top spacer is shown only above the first row; recycled rows must hide it
                    // again.
                    if (position == 0) {
                        viewHolder.top_view.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.top_view.setVisibility(View.GONE);
                    }
                    // A new touch listener is set on every bind and replaces the earlier one.
                    viewHolder.mUser1Root.setOnTouchListener(new CardTouchListener());
                    viewHolder.mUser2Root.setOnTouchListener(new CardTouchListener());

                    // Index of the left user. For non-VIP users, (position + 1) / 4 ad rows lie
                    // above, and these are subtracted first. For example, position 8 gives (8 - 2)
                    // * 2 = 12, so the row shows entries 12 and 13.
                    int user1p = 0;
                    if (UserBean.getUserBean().isVIP()) {
                        user1p = position * 2;
                    } else {
                        user1p = (position - (position + 1) / 4) * 2;
                    }

                    final UserProfileItemBean userBean1 = ((SearchListBean.DataBean.ListBean) listBean.get(user1p)).toUserProfileItemBean();
                    // Below 50, the rounded distance is shown with no pin. Otherwise the first
                    // part of the address is shown with the pin, or the text is blanked when there
                    // is no address, so text from a recycled row does not linger.
                    if (userBean1.getDistance() < 50) {
                        viewHolder.mUser1LocationIcon.setVisibility(View.GONE);
                        showDistance(userBean1.getDistance(), viewHolder.mUser1DistanceOrLocationTextView);
                    } else {
                        if (!Utils.isEmpty(userBean1.getAddress())) {
                            viewHolder.mUser1LocationIcon.setVisibility(View.VISIBLE);
                            showAddress(viewHolder.mUser1DistanceOrLocationTextView, userBean1.getAddress());
                        } else {
                            viewHolder.mUser1LocationIcon.setVisibility(View.GONE);
                            viewHolder.mUser1DistanceOrLocationTextView.setText("");
                        }
                    }
                    // The head image is loaded from the user id and gender, not from a URL in the
                    // bean.
                    UserInfoManager.displayUserHead(viewHolder.mUser1Header, userBean1.getUser_id(), userBean1.getGender());
                    viewHolder.mUser1Name.setText(userBean1.getDisplay_name());
                    // On tap, the click events are logged. For a VIP user, the VIP tap is logged
                    // only when payvip_time is unset (0) or isTomorrow reports true. The bean is
                    // then flagged for refresh and the profile opens with source code 5.
                    viewHolder.mUser1Root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlurryAgent.logEvent("F1019");
                            FlurryAgent.logEvent("F1048");
                            if (!SessionBean.userIsVip()) {
                                FlurryAgent.logEvent("Searchlist_TapPhoto_NotVIP");
                            } else {
                                long payvipTime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "payvip_time", 0);
                                if (payvipTime == 0 || SystemUtils.isTomorrow(MelvaFenApplication.getInstance(), payvipTime)) {
                                    FlurryAgent.logEvent("Searchlist_TapPhoto_VIP");
                                }
                            }

                            userBean1.setNeedRefresh(true);
                            V320UserprofileActivity.start(((Activity) context), 5, userBean1.getUser_id());
                        }
                    });
                    if (userBean1.isVIP()) {
                        viewHolder.mUser1VipMark.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mUser1VipMark.setVisibility(View.GONE);
                    }
                    // 如果显示第2个user
                    int user2p = user1p + 1;
                    // The right card is filled only when entry user1p + 1 exists. For the last row
                    // of an odd-length list it is set INVISIBLE, which keeps its space in the
                    // layout, unlike GONE.
                    if (user2p < listBean.size()) {
                        viewHolder.mUser2Root.setVisibility(View.VISIBLE);
                        final UserProfileItemBean userBean2 = ((SearchListBean.DataBean.ListBean) listBean.get(user2p)).toUserProfileItemBean();
                        if (userBean2.getDistance() < 50) {
                            viewHolder.mUser2LocationIcon.setVisibility(View.GONE);
                            showDistance(userBean2.getDistance(), viewHolder.mUser2DistanceOrLocationTextView);
                        } else {
                            if (!Utils.isEmpty(userBean2.getAddress())) {
                                viewHolder.mUser2LocationIcon.setVisibility(View.VISIBLE);
                                showAddress(viewHolder.mUser2DistanceOrLocationTextView, userBean2.getAddress());
                            } else {
                                viewHolder.mUser2LocationIcon.setVisibility(View.GONE);
                                viewHolder.mUser2DistanceOrLocationTextView.setText("");
                            }
                        }
                        UserInfoManager.displayUserHead(viewHolder.mUser2Header, userBean2.getUser_id(), userBean2.getGender());
                        viewHolder.mUser2Name.setText(userBean2.getDisplay_name());
                        viewHolder.mUser2Root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FlurryAgent.logEvent("F1019");
                                FlurryAgent.logEvent("F1048");
                                if (!SessionBean.userIsVip()) {
                                    FlurryAgent.logEvent("Searchlist_TapPhoto_NotVIP");
                                } else {
                                    long payvipTime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "payvip_time", 0);
                                    if (payvipTime == 0 || SystemUtils.isTomorrow(MelvaFenApplication.getInstance(), payvipTime)) {
                                        FlurryAgent.logEvent("Searchlist_TapPhoto_VIP");
                                    }
                                }
                                userBean2.setNeedRefresh(true);
                                V320UserprofileActivity.start(((Activity) context), 5, userBean2.getUser_id());
                            }
                        });
                        if (userBean2.isVIP()) {
                            viewHolder.mUser2VipMark.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.mUser2VipMark.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.mUser2Root.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case ADVERTISEMENT:

                // With third-party ads on, position 3 is the only ADVERTISEMENT row, so it always
                // shows the location promotion.
                if (AdManager.getInstance().showAd()) {
                    // The tag was set to an AdvertisetimentViewHolder when this type was inflated.
                    AdvertisetimentViewHolder ahvh = (AdvertisetimentViewHolder) convertView.getTag();
                    ahvh.mBg.setBackgroundResource(R.drawable.location_rectangle);
                    ahvh.mCardIcon.setVisibility(View.GONE);
                    ahvh.mLocationIcon.setVisibility(View.VISIBLE);
                    ahvh.mMessageIcon.setVisibility(View.GONE);
                    ahvh.mTitle.setText(R.string.SearchList_AdAction_location);
                    ahvh.mDesc.setText(R.string.SearchList_AdText_location);
                    ahvh.mRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.showPre();
                            FlurryAgent.logEvent("SearchList_Advert_Search");
                        }
                    });
                } else {
                    AdvertisetimentViewHolder ahvh = (AdvertisetimentViewHolder) convertView.getTag();
                    // 轮流显示随机排好顺序的三种广告
                    int p = position + 1;
                    // Every ADVERTISEMENT position satisfies p % 4 == 0 here. temp = (p / 4) % 3
                    // picks the slot. Position 3 gives p = 4 and temp 1 (secondAdv); 7 gives temp
                    // 2 (thirdAdv); 11 gives temp 0 (firstAdv); 15 gives secondAdv again. So the
                    // cycle starts with secondAdv.
                    if (p % 4 == 0) {//每第4个做随机广告
                        int temp = (p / 4) % 3;
                        switch (temp == 0 ? firstAdv : (temp == 1 ? secondAdv : temp == 2 ? thirdAdv : thirdAdv)) {
                            // Opens the VIP dialog with the card image, centred.
                            case messageAdvCards://卡片的那个广告
                                ahvh.mBg.setBackgroundResource(R.drawable.card_rectangle);
                                ahvh.mCardIcon.setVisibility(View.VISIBLE);
                                ahvh.mLocationIcon.setVisibility(View.GONE);
                                ahvh.mMessageIcon.setVisibility(View.GONE);
                                ahvh.mTitle.setText(R.string.SearchList_AdAction_playcard);
                                ahvh.mDesc.setText(R.string.SearchList_AdText_playcard);
                                ahvh.mRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((BaseActivity) context).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_crads, Gravity.CENTER));
                                        FlurryAgent.logEvent("SearchList_Advert_Playcard");
                                    }
                                });
                                break;
                            case messageAdvLocation://定位的那个广告
                                ahvh.mBg.setBackgroundResource(R.drawable.location_rectangle);
                                ahvh.mCardIcon.setVisibility(View.GONE);
                                ahvh.mLocationIcon.setVisibility(View.VISIBLE);
                                ahvh.mMessageIcon.setVisibility(View.GONE);
                                ahvh.mTitle.setText(R.string.SearchList_AdAction_location);
                                ahvh.mDesc.setText(R.string.SearchList_AdText_location);
                                ahvh.mRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fragment.showPre();
                                        FlurryAgent.logEvent("SearchList_Advert_Search");
                                    }
                                });
                                break;
                            // Opens the VIP dialog with the chat image.
                            case messageAdvMessage:
                                ahvh.mBg.setBackgroundResource(R.drawable.message_rectangle);
                                ahvh.mCardIcon.setVisibility(View.GONE);
                                ahvh.mLocationIcon.setVisibility(View.GONE);
                                ahvh.mMessageIcon.setVisibility(View.VISIBLE);
                                ahvh.mTitle.setText(R.string.SearchList_AdAction_message);
                                ahvh.mDesc.setText(R.string.SearchList_AdText_message);
                                ahvh.mRoot.setOnClickListener(new View.OnClickListener() {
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

                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Writes the rounded distance with its unit into the given view, treating the input as
     * kilometres.
     */
    private void showDistance(double distance, TextView distanceTextView) {
        if (Utils.isUS()) {
            // Kilometres to miles with the 0.621 factor, then rounded. For example, 10 gives 6.21,
            // shown as "6mi"; 0.7 gives 0.43, rounded to 0, shown as "<1mi".
            double distanceInteger = (int) Math.round(distance * 0.621);
            if (distanceInteger == 0) {
                distanceTextView.setText("<" + 1 + context.getString(R.string.mi));
            } else {
                distanceTextView.setText((int) Math.round(distanceInteger) + context.getString(R.string.mi));
            }
        } else {
            // Outside the US, "<1km" is shown when the distance rounds to 0. Any other value
            // is rounded, for example 2.6 gives "3km".
            if (Math.round(distance) == 0) {
                distanceTextView.setText("<" + 1 + context.getString(R.string.km));
            } else {
                distanceTextView.setText((int) Math.round(distance) + context.getString(R.string.km));
            }
        }
    }

    private void showAddress(TextView locationTextView, String address) {
        if (address != null) {
            // Keeps only the text before the first comma. An address with no comma is shown whole.
            String[] loo = address.split(",");
            locationTextView.setText(loo[0]);
        }
    }

    /**
     * Must agree with getCount and with the user1p mapping in getView: both treat exactly the
     * positions where (position + 1) % 4 == 0, from 3 on, as ad rows for non-VIP users.
     */
    @Override
    public int getItemViewType(int position) {
        if (UserBean.getUserBean().isVIP())
            return USER;
        else {
            if (!AdManager.getInstance().showAd()) {
                // Without third-party ads, every ad row is a promotion row.
                return position >= showAdv && ((position + 1) % (showAdv + 1) == 0) ? ADVERTISEMENT : USER;
            } else if (position >= showAdv && ((position + 1) % (showAdv + 1) == 0)) {
                // Ordinal of the ad row: 1 for position 3, 2 for position 7, and so on.
                int p = (position + 1) / (showAdv + 1);
                // With position fixed at 3, p is 1, so this holds only for the first ad row, which
                // stays a promotion.
                if (p % 3 == 1 && position == showAdv) {
                    return ADVERTISEMENT;
                }
                if (AdManager.getInstance().showAd()) {
                    // The four ad types cycle with p. Position 7 (p 2) gets type 3
                    // (AdmobADVERTISEMENT_2), position 11 gets type 5 (AdmobADVERTISEMENT_4),
                    // position 15 gets type 2 (AdmobADVERTISEMENT_1), and position 19 gets type 3
                    // again. Each type has its own pool of recycled views.
                    switch (p % 4) {
                        case 0:return AdmobADVERTISEMENT_1;
                        case 1:return AdmobADVERTISEMENT_2;
                        case 2:return AdmobADVERTISEMENT_3;
                        case 3:return AdmobADVERTISEMENT_4;
                    }
                }
                return ADVERTISEMENT;
            } else {
                return USER;
            }
        }

    }

    @Override
    public int getViewTypeCount() {
        // Six types are needed when third-party ads can appear, and two otherwise.
        if (AdManager.getInstance().showAd())
        {
            return 6;
        }
        else
        {
            return 2;
        }
    }

    /**
     * Picks the first promotion from three, then the order of the other two from two. This gives
     * six orders, each with chance 1/6.
     */
    private void randomAdvertisement() {

        /**
         * 下面的代码将随机广告类型以及随机广告顺序
         */
        Random random = new Random();
        int firstAdv_1 = random.nextInt(3) + 1;
        int firstAdv_2 = random.nextInt(2) + 1;

        if (firstAdv_1 == 1) {
            firstAdv = messageAdvCards;
            if (firstAdv_2 == 1) {
                secondAdv = messageAdvLocation;
                thirdAdv = messageAdvMessage;
            } else {
                secondAdv = messageAdvMessage;
                thirdAdv = messageAdvLocation;
            }
        } else if (firstAdv_1 == 2) {
            firstAdv = messageAdvLocation;
            if (firstAdv_2 == 1) {
                secondAdv = messageAdvCards;
                thirdAdv = messageAdvMessage;
            } else {
                secondAdv = messageAdvMessage;
                thirdAdv = messageAdvCards;
            }
        } else {
            firstAdv = messageAdvMessage;
            if (firstAdv_2 == 1) {
                secondAdv = messageAdvCards;
                thirdAdv = messageAdvLocation;
            } else {
                secondAdv = messageAdvLocation;
                thirdAdv = messageAdvCards;
            }
        }
    }

    /**
     * Clears listBean and then copies list into it, so list must not be the same object as
     * listBean, or it is emptied before the copy.
     */
    public void setList(List<Object> list) {
        listBean.clear();
        listBean.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current entries. Positions of rows already shown stay the same, because
     * rows are mapped from the front of the list.
     */
    public void addList(List<Object> list) {
        listBean.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Views of the left card (mUser1…) and the right card (mUser2…) in one user row, plus the top
     * spacer.
     */
    class UserViewHolder {
        public View top_view;
        public View mUser1Root;
        public View mUser1Header;
        public View mUser1InfoBg;
        public View mUser1VipMark;
        public TextView mUser1Name;
        public View mUser1LocationIcon;
        public TextView mUser1DistanceOrLocationTextView;

        public View mUser2Root;
        public View mUser2Header;
        public View mUser2InfoBg;
        public View mUser2VipMark;
        public TextView mUser2Name;
        public View mUser2LocationIcon;
        public TextView mUser2DistanceOrLocationTextView;
    }

    /**
     * Views of one promotion row. Background, icons, texts and click action are all reset on each
     * bind.
     */
    class AdvertisetimentViewHolder {
        public View mRoot;
        public View mBg;
        public View mCardIcon;
        public View mLocationIcon;
        public View mMessageIcon;
        public TextView mTitle;
        public TextView mDesc;
    }

}
