/*
 * Fills the card layout named by getCardLayoutId for one Card at a time. onBindData looks the card
 * up by position, writes name, age and the first part of the address, then calls showUserHeader
 * for the photo and showUserDesc for a one-line wording. The wording is picked at random from
 * lists held by CardWordingJsonBean, chosen by gender, review tags, distance, a hot flag and the
 * interest list read from ComponentCard at construction. The header is first drawn by Fresco, then
 * replaced by a square-cropped, blurred bitmap from GImageLoader, with the view's tag guarding
 * against stale loads.
 */
package melvafen.mason.com.card.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import melvafen.mason.com.base.util.BaseBitmapUtil;
import melvafen.mason.com.base.util.BasePathutils;
import melvafen.mason.com.base.util.FrescoLoadUtil;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.data.bean.CardWordingJsonBean;

/**
 * 描述：喜欢列表的普通用户卡片Adatper
 */
public class LikemeNormalCardsAdapter extends BaseCardAdapter<Card> {

    Context mContext;
    /**
     * Interest list read once when the adapter is built, so later changes are not seen;
     * showUserDesc compares each card's interests against it.
     */
    private List<String> userInterests;

    /**
     * mDatas is inherited and starts null, so it is created here. The cards are copied in with
     * addAll, so later changes to the caller's list do not reach the adapter until setDatas is
     * called.
     */
    public LikemeNormalCardsAdapter(Context context, List<Card> data) {
        this.mContext = context;
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(data);
        userInterests = ComponentCard.getUserInterests();
    }

    /**
     * Replaces the contents in place and keeps the same list object. A null argument makes addAll
     * throw after the list has already been cleared, which leaves the adapter empty.
     */
    public void setDatas(List<Card> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);
    }

    @Override
    public int getCardLayoutId() {
        return R.layout.adapter_likemenormalcard;
    }

    /**
     * A position past the end returns at once instead of throwing, and the view keeps whatever it
     * showed before.
     */
    @Override
    public void onBindData(int position, View view) {
        if (mDatas.size() <= position) return;

        final Card cBean = mDatas.get(position);

        // Both overlays are set to INVISIBLE on every bind, so any state the view carried from an
        // earlier bind is cleared.
        View like = view.findViewById(R.id.like_background);
        view.findViewById(R.id.dislike_background).setVisibility(View.INVISIBLE);
        like.setVisibility(View.INVISIBLE);

        SimpleDraweeView view_header = (SimpleDraweeView) view.findViewById(R.id.item_header);
        showUserHeader(cBean, view_header);
        TextView centertv = (TextView) view.findViewById(R.id.centertv);
        TextView textview_location_textview = (TextView) view.findViewById(R.id.textview_location_textview);
        View tlt_left = view.findViewById(R.id.textview_location_textview_left);
        View tlt_right = view.findViewById(R.id.textview_location_textview_right);

        String addres = cBean.getAddress();
        String displayName = cBean.getDisplay_name();
        int age = cBean.getAge();
        // Name and age are joined as "name, age", so Anna and 25 give "Anna, 25". A null name
        // prints as "null".
        centertv.setText(displayName + ", " + age);

        TextView centertv2 = (TextView) view.findViewById(R.id.card_wording_textview);

        // A null or empty address hides the location row and shows noaddress instead. The wording
        // line is then anchored below noaddress, otherwise below the location text, so it sits
        // under whichever of the two is visible.
        if (TextUtils.isEmpty(addres)) {
            tlt_left.setVisibility(View.GONE);
            tlt_right.setVisibility(View.GONE);
            textview_location_textview.setVisibility(View.GONE);
            view.findViewById(R.id.noaddress).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centertv2.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.noaddress);
        } else {
            tlt_left.setVisibility(View.VISIBLE);
            tlt_right.setVisibility(View.VISIBLE);
            textview_location_textview.setVisibility(View.VISIBLE);
            view.findViewById(R.id.noaddress).setVisibility(View.GONE);
            // Only the text before the first comma is shown, so "Shanghai,China" shows "Shanghai".
            // An address with no comma is shown whole.
            String[] strs = addres.split(",");
            textview_location_textview.setText(strs[0]);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centertv2.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.textview_location_textview);
        }

        showUserDesc(cBean, centertv2);
    }

    /**
     * Picks one wording line. Gender 1 first tries a praise line from the review tags, then falls
     * back to the near, hobby or other lists of the male set. Any other gender uses the female
     * set, which adds a hot list between near and hobby. Distance 20 or less always wins, so a
     * gender-0 card at distance 15 with is_hot true gets a near line. Every list picked from must
     * be non-empty, because Random.nextInt(0) throws.
     */
    private void showUserDesc(Card cBean, TextView card_wording_textview) {
        String wordingStr = "";
        // 展示文案
        if (cBean.getGender() == 1) {
            // 展示tag词
            if (cBean.getReviews() != null
                    && cBean.getReviews().getTags() != null
                    && cBean.getReviews().getTags().size() > 0) {
                wordingStr = getTagWord(cBean);
            }
            // getTagWord returns null when no key is recognised, and TextUtils.isEmpty treats null
            // as empty, so the distance fallback still runs.
            if (TextUtils.isEmpty(wordingStr)) {
                if (cBean.getDistance() <= 20) {
                    wordingStr = CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().size()));
                } else {
                    // A result above zero from getDictionaryManagerSize, given the stored
                    // interests and the card's interests, selects the hobby list. Zero or less
                    // selects other.
                    if(ComponentCard.getDictionaryManagerSize(userInterests, cBean.getInterests())>0){
                        wordingStr = CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().size()));
                    }else{
                        wordingStr = CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().size()));
                    }
                }
            }
        } else {
            // 展示文案
            if (cBean.getDistance() <= 20) {
                wordingStr = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().size()));
            } else {
                if (cBean.isIs_hot()) {
                    wordingStr = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().size()));
                } else {
                    if(ComponentCard.getDictionaryManagerSize(userInterests, cBean.getInterests())>0){
                        wordingStr = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().size()));
                    }else{
                        wordingStr = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().size()));
                    }
                }
            }
        }
        card_wording_textview.setText(wordingStr);
    }

    /**
     * Walks the tags in order and returns a random line from the praise list of the first
     * recognised key. Keys not listed, such as "8" or "10", are skipped, so tags ["8", "3"] give a
     * line from item3. Returns null when nothing matches. A new Random is made per call, so two
     * binds of the same card can show different lines.
     */
    private String getTagWord(Card card) {
        for (Card.ReviewsBean.TagsBean bean : card.getReviews().getTags()) {
            switch (bean.getKey()) {
                case "1":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem1().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem1().size()));
                case "2":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem2().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem2().size()));
                case "3":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem3().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem3().size()));
                case "4":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem4().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem4().size()));
                case "5":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem5().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem5().size()));
                case "6":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem6().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem6().size()));
                case "7":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem7().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem7().size()));
                case "9":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem9().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem9().size()));
                case "12":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem12().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem12().size()));
                case "14":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem14().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem14().size()));
                case "15":
                    return CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem15().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem15().size()));
            }
        }
        return null;
    }

    /**
     * The URL is stored as the view's tag before either branch. Any rebind, including one to a
     * status-7 card, therefore changes the tag, and an older pending load can tell that it is
     * stale.
     */
    private void showUserHeader(Card cBean, final SimpleDraweeView mHeaderView) {
        if (cBean == null) return;
        String headUrl = BasePathutils.getSmallPhotoUrl(CommonBinding.getPhotoUrl(cBean.getUser_id()));
        mHeaderView.setTag(headUrl);

        // Status 7 skips network loading and shows a bundled placeholder picked by gender.
        if (cBean.getStatus() == 7) {
            if (cBean.getGender() == 1) {
                mHeaderView.setImageResource(R.drawable.nocardphoto_man);
            } else {
                mHeaderView.setImageResource(R.drawable.nocardphoto_woman);
            }
        } else {
            // Fresco shows the plain image first. GImageLoader then fetches the same URL
            // separately, so the bitmap can be processed before it replaces what Fresco drew.
            FrescoLoadUtil.defDisplayDraweeView(mHeaderView, headUrl, 0);
            GImageLoader.loadBitmap(CC.getApplication(), headUrl, new GImageLoader.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, String failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The view may have been rebound to another card while this load ran. A tag
                    // mismatch drops the result, so one card's photo cannot land on another card.
                    if (!headUrl.equals(mHeaderView.getTag())) {
                        return;
                    }
                    // The bitmap is cropped to a square, blurred, and then set directly over the
                    // Fresco image.
                    Bitmap bp = BaseBitmapUtil.splitSquareBitmap(loadedImage);
                    bp = BaseBitmapUtil.blur(bp);
                    mHeaderView.setImageBitmap(bp);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }
    }

    @Override
    public int getVisibleCardCount() {
        // Fixed at 3, whatever the number of cards in mDatas.
        return 3;
    }
}
