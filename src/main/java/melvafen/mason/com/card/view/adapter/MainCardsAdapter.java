/*
 * Binds Card records to swipe-card views, filling a name and age line, a location line or a
 * no-address placeholder, a head photo and a generated wording line. The card list lives in
 * mDatas. The constructor or setDatas replaces it wholesale, and onBindData reads it by position.
 * showUserDesc builds the wording by picking a random entry from the shared CardWordingJsonBean
 * lists. The pick depends on the card's gender, review tags, distance, hot flag and interests
 * shared with userInterests. showUserHeader sets the photo and guards its asynchronous bitmap load
 * with the view's tag.
 */
package melvafen.mason.com.card.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.facebook.drawee.view.SimpleDraweeView;

import gtq.com.im.image.GImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melvafen.mason.com.base.core.CommonBinding;
import melvafen.mason.com.base.util.BasePathutils;
import melvafen.mason.com.base.util.FrescoLoadUtil;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.data.bean.CardWordingJsonBean;

public class MainCardsAdapter extends BaseCardAdapter<Card> {
    private static final String TAG = "MainCardsAdapter";
    Context mContext;

    /**
     * Current user's interests, read once in the constructor and compared with each card's
     * interests; setDatas does not re-read them.
     */
    private List<String> userInterests;

    public MainCardsAdapter(Context context, List<Card> datas) {
        mContext = context;
        if (this.mDatas == null) {
            this.mDatas = new ArrayList<>();
        }
        // Clearing and then adding copies the caller's elements into the adapter's own list, so
        // later changes to the caller's list do not reach mDatas; a null datas throws in addAll.
        mDatas.clear();
        mDatas.addAll(datas);

        userInterests = ComponentCard.getUserInterests();
    }

    /**
     * Replaces the whole card list the same way the constructor does, keeping the userInterests
     * read at construction.
     */
    public void setDatas(List<Card> datas) {
        if (this.mDatas == null) {
            this.mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);
    }

    @Override
    public int getCardLayoutId() {
        return R.layout.adapter_cardview;
    }

    @Override
    public void onBindData(int position, View cardview) {
        // cardview. displays item data
        Log.d(TAG, "onBindData: " + cardview.toString());
        // A position past the end, e.g. position 5 with 5 cards, returns early and leaves the view
        // as it was.
        if (mDatas.size() <= position) {
            return;
        }
        Card card = mDatas.get(position);
        if (card == null) {
            return;
        }

        View likeview = cardview.findViewById(R.id.like_background);
        View dislikeview = cardview.findViewById(R.id.dislike_background);
        // Both swipe overlays start hidden on every bind, so a view bound before does not keep a
        // visible overlay.
        dislikeview.setVisibility(View.INVISIBLE);
        likeview.setVisibility(View.INVISIBLE);

        SimpleDraweeView mHeaderView = (SimpleDraweeView) cardview.findViewById(R.id.item_header);
        showUserHeader(card,mHeaderView);

        TextView centerText = (TextView) cardview.findViewById(R.id.centertv);
        TextView textView_location = (TextView) cardview.findViewById(R.id.textview_location_textview);
        View textview_location_textview_left = cardview.findViewById(R.id.textview_location_textview_left);
        View textview_location_textview_right = cardview.findViewById(R.id.textview_location_textview_right);
        String address = card.getAddress();
        // Shows the display name and age joined as "name, age".
        centerText.setText(card.getDisplay_name() + ", " + card.getAge());

        TextView card_wording_textview = (TextView) cardview.findViewById(R.id.card_wording_textview);
        // With no address, the location line and its two side views are removed and the noaddress
        // view is shown. The wording text is then anchored below noaddress instead of below the
        // location line.
        if (TextUtils.isEmpty(address)){
            textview_location_textview_left.setVisibility(View.GONE);
            textview_location_textview_right.setVisibility(View.GONE);
            textView_location.setVisibility(View.GONE);

            View noaddress = cardview.findViewById(R.id.noaddress);
            noaddress.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) card_wording_textview.getLayoutParams();

            layoutParams.addRule(RelativeLayout.BELOW,R.id.noaddress);
        }else{
            textview_location_textview_left.setVisibility(View.VISIBLE);
            textview_location_textview_right.setVisibility(View.VISIBLE);
            textView_location.setVisibility(View.VISIBLE);

            View noaddress = cardview.findViewById(R.id.noaddress);
            noaddress.setVisibility(View.GONE);
            // Only the text before the first comma is shown, e.g. "Paris, France" gives "Paris";
            // an address with no comma is shown whole.
            String[] split = address.split(",");
            textView_location.setText(split[0]);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) card_wording_textview.getLayoutParams();

            layoutParams.addRule(RelativeLayout.BELOW,R.id.textview_location_textview);

        }
        showUserDesc(card,card_wording_textview);

    }

    /**
     * Chooses the wording by a fixed priority and sets it on textview. For gender 1 the order is a
     * known review tag, distance 20 or less, any interest shared with userInterests, then the
     * general list. For any other gender the order is distance, hot flag, shared interests, then
     * general. Each pick is uniform via Random.nextInt(size), so every list reached must be
     * non-empty or nextInt throws.
     */
    private void showUserDesc(Card card, TextView textview) {
        String umDesc = null;
        if (card.getGender() == 1) { //男性
            if (card.getReviews() != null && card.getReviews().getTags() != null && card.getReviews().getTags().size() > 0) {//优先匹配tags
                umDesc = getTagWord(card);

            }
            // Falls through to the distance rules when there are no tags or getTagWord found no
            // handled key and returned null.
            if (TextUtils.isEmpty(umDesc)) {
                if (card.getDistance() <= 20) {//20范围内
                    umDesc = CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().size()));

                } else if (ComponentCard.getDictionaryManagerSize(userInterests, card.getInterests()) > 0) {
                    umDesc = CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().size()));

                } else {
                    umDesc = CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().size()));

                }
            }
        } else {//女性
            if (card.getDistance() <= 20) {//20范围内
                umDesc = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().size()));

            } else if (card.isIs_hot()) {//是网红
                umDesc = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().size()));

            } else if (ComponentCard.getDictionaryManagerSize(userInterests, card.getInterests()) > 0) {
                umDesc = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().size()));

            } else {
                umDesc = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().size()));

            }
        }
        textview.setText(umDesc);
    }

    /**
     * Walks the tags in list order and returns a random praise wording for the first tag whose key
     * the switch handles. Unhandled keys are skipped, and null comes back if none match. E.g. keys
     * "8" then "3" yield an entry from getItem3().
     */
    private String getTagWord(Card card) {
        List<Card.ReviewsBean.TagsBean> tags = card.getReviews().getTags();
        for (Card.ReviewsBean.TagsBean tag : tags) {
            String key = tag.getKey();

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

    private void showUserHeader(Card mCacheUser, SimpleDraweeView mHeaderView) {
        if (mCacheUser == null) {
            return;
        }
        String user_id = mCacheUser.getUser_id();
        String media = CommonBinding.getPhotoUrl(user_id);
        String headerUrl = BasePathutils.getSmallPhotoUrl(media);
        // The URL stored as the tag lets the asynchronous callback below check that the view still
        // belongs to this card.
        mHeaderView.setTag(headerUrl);
        // Status 7 shows a built-in drawable chosen by gender and skips both network loads.
        if (mCacheUser.getStatus()==7){
            if (mCacheUser.getGender()== 1 ){
                mHeaderView.setImageResource(R.drawable.nocardphoto_man);
            }else{
                mHeaderView.setImageResource(R.drawable.nocardphoto_woman);
            }
            return;
        }
        // Fresco display starts first, and the bitmap from GImageLoader overwrites it when it
        // arrives.
        FrescoLoadUtil.defDisplayDraweeView(mHeaderView, headerUrl, 0);
        GImageLoader.loadBitmap(CC.getApplication(), headerUrl, new GImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, String failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                // If the view was rebound to another URL in the meantime, the late bitmap is
                // dropped so it cannot overwrite the newer photo.
                if (!headerUrl.equals(mHeaderView.getTag())) {
                    return;
                }
                mHeaderView.setImageBitmap(loadedBitmap);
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
    public int getVisibleCardCount() {
        // Constant visible card count reported to BaseCardAdapter.
        return 12;
    }
}
