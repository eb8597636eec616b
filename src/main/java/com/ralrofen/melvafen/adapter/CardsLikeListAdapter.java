/*
 * Backs the likes ListView, which shows today's likes under one title row and earlier likes under
 * a second title row, with ad rows mixed in when AdManager allows ads. notifyDataSetChanged first
 * re-splits the shared mItemBeans list into today and older lists, then notifies the ListView.
 * getCount, getItem, getItemViewType, isPassTitlePosition and getView all map an adapter position
 * onto the same layout. With ads on, ad rows sit at positions 3, 9, 15 and so on, and subtracting
 * the ads before a position gives a content index: 0 is the today title, 1 to N are today's items,
 * N+1 is the past title, and older items follow. Chat icon taps report the adapter position,
 * counting title and ad rows, to OnChatClickListener.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.LikeListBean;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.wooplusmvp.ad.AdManager;
import com.ralrofen.wooplusmvp.ad.ContentAdFetcher;
import com.ralrofen.wooplusmvp.ad.ContentAdPlacement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardsLikeListAdapter extends BaseAdapter {

    private final static String TAG = "CardsLikeListAdapter";

    private List<LikeListBean.DataBean.ListBean> mNewItemBeans = new ArrayList<>();
    private List<LikeListBean.DataBean.ListBean> mOldItemBeans = new ArrayList<>();
    /**
     * Kept by reference from the caller. It is only re-split into the two lists when
     * notifyDataSetChanged runs, so the lists stay empty until the first call.
     */
    private List<LikeListBean.DataBean.ListBean> mItemBeans;
    private List<InterestsBean> interstsBeans = JSONBean.getJSONBean()
            .getInterests();
    private Context context;
    private LayoutInflater mLayoutInflater;
    private final int firstAD_Show = 2;
    private final int showAdv = 5;

    /**
     * View type ids. The four ad types cycle across successive ad rows, so each type gets its own
     * recycled-view pool in the ListView.
     */
    private final int NORMAL = 0;
    private final int AdmobADVERTISEMENT_1 = 1;
    private final int AdmobADVERTISEMENT_2 = 2;
    private final int AdmobADVERTISEMENT_3 = 3;
    private final int AdmobADVERTISEMENT_4 = 4;

    private OnChatClickListener listener;

    public CardsLikeListAdapter(Context context,
                                List<LikeListBean.DataBean.ListBean> itemBeans,
                                OnChatClickListener listener) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.mItemBeans = itemBeans;
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The split must run before the base notify, because the ListView immediately re-queries
        // getCount and getItem, and both read the two split lists.
        initItemOrder();
        super.notifyDataSetChanged();
    }

    private void initItemOrder() {
        if (mNewItemBeans != null) {
            mNewItemBeans.clear();
        }
        if (mOldItemBeans != null) {
            mOldItemBeans.clear();
        }

        if (mItemBeans != null && mItemBeans.size() > 0) {
            for (int i = 0; i < mItemBeans.size(); i++) {
                LikeListBean.DataBean.ListBean itemBean = mItemBeans.get(i);
                // created_at is parsed as epoch milliseconds for Date. A value that is not a
                // decimal number throws NumberFormatException and stops the whole split. Items
                // keep their original order within each list.
                long createdAt = Long.valueOf(itemBean.getCreated_at());
                Date date = new Date(createdAt);
                boolean isToday = TimeUtils.isToday(date);
                if (isToday) {
                    mNewItemBeans.add(itemBean);
                } else {
                    mOldItemBeans.add(itemBean);
                }
            }
        }
    }


    @Override
    public Object getItem(int position) {
        // Subtracts the ad rows that come before the position. Position 4 gives (4+3)/6 = 1 ad, so
        // the content index is 3.
        int index = position;
        if (AdManager.getInstance().showAd()) {
            int adIndex = (position + 2 + 1) / 6;
            index = position - adIndex;
        }

        Object obj = null;
        // Index 0 and index N+1 are the two title rows and return null. With N = 2 today items,
        // index 2 is today's second item, index 3 is the past title and index 4 is older item 0.
        if (index <= mNewItemBeans.size()) {
            obj = index == 0 ? null : mNewItemBeans.get(index - 1);
        } else {
            obj = index == (mNewItemBeans.size() + 1) ? null : mOldItemBeans.get(index - (mNewItemBeans.size() + 2));
        }
        return obj;
    }

    @Override
    public int getViewTypeCount() {
        // Five types are reported with ads on, so the ad type ids 1 to 4 are below the count, as
        // ListView requires.
        if (AdManager.getInstance().showAd()) {
            return 5;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!AdManager.getInstance().showAd()) {//隐藏广告
            return NORMAL;
        }

        // Ad rows fall where (position+3) is a multiple of 6. (position+1)/6 counts the ad rows
        // before this one, so positions 3, 9, 15, 21 and 27 get types 1, 2, 3, 4 and then 1 again.
        if (position > 0 && (position + 2 + 1) % 6 == 0 && AdManager.getInstance().showAd()) {
            switch (((position + 1) / 6) % 4) {
                case 0:
                    return AdmobADVERTISEMENT_1;
                case 1:
                    return AdmobADVERTISEMENT_2;
                case 2:
                    return AdmobADVERTISEMENT_3;
                case 3:
                    return AdmobADVERTISEMENT_4;
            }
        }

        return NORMAL;
    }

    @Override
    public int getCount() {
        // Counts the today title, the today items, the older items, and a past title only when
        // there are older items. N = 2 and M = 0 gives 3.
        int size = mNewItemBeans.size() + 1 + mOldItemBeans.size() + (mOldItemBeans.size() == 0 ? 0 : 1);
        if (!AdManager.getInstance().showAd()) {
            return size;
        }
        // The first ad follows 3 content rows and each later ad follows 5 more, so ads =
        // (size+1)/5. Size 4 gives 1 ad at position 3, and size 9 gives 2 ads at positions 3 and
        // 9, for a total of 11 rows.
        int adCount = (size + 1) / 5;
        return size + adCount;
    }

    private boolean isPassTitlePosition(int position) {
        // The past title's position is its content index N+1 plus the ads before it. With N = 4,
        // position 6 has (6+3)/6 = 1 ad before it, so 4+1+1 = 6 matches.
        int adCount = AdManager.getInstance().showAd() ? (position + 2 + 1) / 6 : 0;
        return position == mNewItemBeans.size() + 1 + adCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        switch (type) {
            case AdmobADVERTISEMENT_1:
                // An ad view is created only when nothing is recycled. A recycled view of the same
                // ad type is returned unchanged, keeping the ad it already shows.
                if (convertView == null) {
                    String adId = AdManager.getInstance().getNextLikesAd();
                    Log.d(TAG, "onBindViewHolder: " + adId);
                    ContentAdPlacement contentAdPlacement = new ContentAdPlacement(
                            new ContentAdFetcher(adId),
                            AdmobADVERTISEMENT_2);
                    convertView = contentAdPlacement.getView(convertView, parent);
                }
                return convertView;

            case AdmobADVERTISEMENT_2:
                if (convertView == null) {
                    String adId = AdManager.getInstance().getNextLikesAd();
                    Log.d(TAG, "onBindViewHolder: " + adId);
                    ContentAdPlacement contentAdPlacement = new ContentAdPlacement(
                            new ContentAdFetcher(adId),
                            AdmobADVERTISEMENT_2);
                    convertView = contentAdPlacement.getView(convertView, parent);
                }
                return convertView;

            case AdmobADVERTISEMENT_3:
                if (convertView == null) {
                    String adId = AdManager.getInstance().getNextLikesAd();
                    Log.d(TAG, "onBindViewHolder: " + adId);
                    ContentAdPlacement contentAdPlacement = new ContentAdPlacement(
                            new ContentAdFetcher(adId),
                            AdmobADVERTISEMENT_2);
                    convertView = contentAdPlacement.getView(convertView, parent);
                }
                return convertView;

            case AdmobADVERTISEMENT_4:
                if (convertView == null) {
                    String adId = AdManager.getInstance().getNextLikesAd();
                    Log.d(TAG, "onBindViewHolder: " + adId);
                    ContentAdPlacement contentAdPlacement = new ContentAdPlacement(
                            new ContentAdFetcher(adId),
                            AdmobADVERTISEMENT_2);
                    convertView = contentAdPlacement.getView(convertView, parent);
                }
                return convertView;

            default:
                // The today title is inflated fresh on every call. Its empty-state container shows
                // only when there are no today items, and its heading is hidden when mItemBeans is
                // empty.
                if (position == 0) {
                    convertView = mLayoutInflater.inflate(R.layout.view_like_list_title, null);
                    TextView tvTitle = (TextView) convertView.findViewById(R.id.like_list_title_textview);
                    tvTitle.setText(context.getResources().getString(R.string.Playcard_Like_List_Today));
                    if (mNewItemBeans.size() > 0) {
                        convertView.findViewById(R.id.no_likes_container).setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.no_likes_container).setVisibility(View.VISIBLE);
                    }
                    if (mItemBeans.size() > 0) {
                        convertView.findViewById(R.id.like_list_sum_title_textview).setVisibility(View.GONE);
                        convertView.findViewById(R.id.like_list_title_textview).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.like_list_sum_title_textview).setVisibility(View.GONE);
                        convertView.findViewById(R.id.like_list_title_textview).setVisibility(View.GONE);
                    }
                    return convertView;
                }

                if (isPassTitlePosition(position)) {//过去几天的标题
                    convertView = mLayoutInflater.inflate(R.layout.view_like_list_title, null);
                    TextView tvTitle = (TextView) convertView.findViewById(R.id.like_list_title_textview);
                    tvTitle.setText(context.getResources().getString(R.string.Playcard_Like_List_Past));
                    return convertView;
                }

                // Titles and items share the NORMAL type, so a recycled view is reused only if it
                // is a LinearLayout. Any other view gets a freshly inflated item row.
                if (convertView == null || !(convertView instanceof LinearLayout)) {
                    viewHolder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.item_favd_me,
                            null);
                    viewHolder.mTextViewInfo = (TextView) convertView
                            .findViewById(R.id.textview_info);
                    viewHolder.mChatImageView = (ImageView) convertView
                            .findViewById(R.id.imageview_chat);
                    viewHolder.mImageViewAvatar = (ImageView) convertView
                            .findViewById(R.id.imageView_avatar);
                    viewHolder.mTextViewUsername = (TextView) convertView
                            .findViewById(R.id.textview_username);
                    viewHolder.mBottomLine = convertView.findViewById(R.id.bottom_line);
                    viewHolder.mChatImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onChatClick(v, position);
                        }
                    });
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                    // The listener is replaced on every bind because it captures this call's
                    // position, so a recycled row still reports the position it now shows.
                    viewHolder.mChatImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onChatClick(v, position);
                        }
                    });
                }
                // Hides the divider under the row at item index n (ads not counted), where n is the
                // count of today's items. With 2 today items and no ad before them, that is row 2,
                // the last of today's.
                int itemIndex = AdManager.getInstance().showAd() ? position - (position + 2 + 1) / 6 : position;
                if (itemIndex == mNewItemBeans.size()) {
                    viewHolder.mBottomLine.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mBottomLine.setVisibility(View.VISIBLE);
                }

                // For item rows getItem returns a bean, never null, because title positions have
                // already returned above.
                LikeListBean.DataBean.ListBean data = (LikeListBean.DataBean.ListBean) getItem(position);
                LikeListBean.DataBean.ListBean.ProfileBean userInfo = data.getProfile();

                ((WCardProvider) WCardProvider.getInstance()).putIdToName(userInfo.getId(), userInfo.getDisplay_name());
                ((WCardProvider) WCardProvider.getInstance()).setAvatar(userInfo.getGender(), viewHolder.mImageViewAvatar, userInfo.getId());
                viewHolder.mTextViewUsername.setText(userInfo
                        .getDisplay_name());
                String age = userInfo.getAge();
                // Shown as age/gender/address, for example "25/M/Berlin". Only gender 1 gives "M"
                // and every other value gives "F".
                viewHolder.mTextViewInfo.setText(age + "/"
                        + (userInfo.getGender() == 1 ? "M" : "F")
                        + "/" + userInfo.getAddress());
                return convertView;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnChatClickListener {
        /**
         * The position passed here is the adapter position, which counts title and ad rows, not an
         * index into mItemBeans.
         */
        public void onChatClick(View view, int postion);
    }

    private class ViewHolder {
        private TextView mTextViewInfo;
        private ImageView mChatImageView;
        private ImageView mImageViewAvatar;
        private TextView mTextViewUsername;
        private View mBottomLine;
    }

}
