/*
 * Supplies ViewPager pages for a list of Card entries, each inflated from the VIP card layout and
 * filled by bind. mData and mViews are parallel lists that addData and clearData keep the same
 * length. mViews holds each live page's CardView or null, which getCardViewAt exposes together
 * with a base elevation taken from the first page. Taps on a page or its delete button go to
 * LikemeViewModel with the page position, and the view model also decides the badge.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages.
 */
package melvafen.mason.com.card.view.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

/**
 * 描述：喜欢列表的VIP卡片Adapter
 */
public class LikemeVipCardsAdapter extends PagerAdapter implements PageCardAdapter {
    /**
     * Cards in page order: index i backs page i, and getCount is its size.
     */
    private List<Card> mData;
    /**
     * One slot per card. A slot holds the CardView while that page exists and null otherwise, so
     * getCardViewAt can return null.
     */
    private List<CardView> mViews;
    /**
     * Zero until the first page is built, then that page's card elevation. clearData does not
     * reset it.
     */
    private float mBaseElevation;
    LikemeViewModel mLikemeViewModel;
    /**
     * Read once at construction; showUserDesc compares it with each card's interests.
     */
    private List<String> userInterests;

    public LikemeVipCardsAdapter(LikemeViewModel likemeViewModel) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mLikemeViewModel = likemeViewModel;
        userInterests = ComponentCard.getUserInterests();
    }

    /**
     * Clears both lists together so they stay the same length. The pager only tears its pages down
     * once it is notified.
     */
    public void clearData() {
        mData.clear();
        mViews.clear();
    }

    /**
     * Appends one null slot per new card, so the mViews.set call in instantiateItem stays in
     * range. For example, 3 existing cards plus 2 added give both lists size 5.
     */
    public void addData(List<Card> list) {
        mData.addAll(list);
        for (Card bean : list) {
            mViews.add(null);
        }
    }


    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for pages not currently built, and ArrayList.get throws
     * IndexOutOfBoundsException for a position past the end.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The view is added to the container before binding. The returned view is itself the page key
     * that isViewFromObject checks.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter_likemevipcard, container, false);

        container.addView(view);
        bind(mData.get(position), view, position);
        final CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first page sets the base, and later pages reuse it, so a layout elevation of 2
        // gives a maximum of 16 on every page. If the layout elevation is 0, the check runs again
        // on each page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8);
        // Records the live CardView so getCardViewAt can reach it until destroyItem clears the
        // slot.
        mViews.set(position, cardView);
        // position is captured when the page is built. It stays in step with mData because
        // POSITION_NONE rebuilds every page after a data change.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLikemeViewModel.startProfile(position);
            }
        });
        return view;
    }

    /**
     * Any Throwable is swallowed. After clearData has emptied mViews, for instance, set(position)
     * throws IndexOutOfBoundsException, but removeView has already run.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
            mViews.set(position, null);
        } catch (Throwable e) {

        }
    }

    /**
     * POSITION_NONE makes ViewPager destroy and re-instantiate every page on notifyDataSetChanged
     * instead of keeping existing ones.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, matching the view that instantiateItem returns as the key.
        return view == object;
    }

    /**
     * The badge comes from getCardTag for the card's user id. 0 hides both badges, 1 shows only
     * new, and 2 shows new only when isCardNewTag is true. tag_match is hidden in all three cases,
     * and any other value leaves both badges as inflated.
     */
    private void bind(final Card cBean, View view, final int position) {
        switch (mLikemeViewModel.getCardTag(cBean.getUser_id(), 0)) {
            case 0:
                view.findViewById(R.id.tag_match).setVisibility(View.GONE);
                view.findViewById(R.id.tag_new).setVisibility(View.GONE);
                break;
            case 1:
                view.findViewById(R.id.tag_match).setVisibility(View.GONE);
                view.findViewById(R.id.tag_new).setVisibility(View.VISIBLE);
                break;
            case 2:
                if (mLikemeViewModel.isCardNewTag(cBean.getUser_id()))
                    view.findViewById(R.id.tag_new).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.tag_new).setVisibility(View.GONE);
                view.findViewById(R.id.tag_match).setVisibility(View.GONE);
                break;
        }
        // Delete passes the page position, not the card, to the view model.
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLikemeViewModel.onVipCardDelete(position);
            }
        });

        // Both overlays are reset to INVISIBLE each time a page is bound.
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
        // Joined as "name, age", so Li and 30 give "Li, 30". A null name prints as "null".
        centertv.setText(displayName + ", " + age);

        TextView centertv2 = (TextView) view.findViewById(R.id.card_wording_textview);

        // A null or empty address swaps the location row for noaddress. The wording line is
        // anchored below whichever of the two is shown.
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
            // Only the part before the first comma is displayed, so "Lyon,France" shows "Lyon".
            String[] strs = addres.split(",");
            textview_location_textview.setText(strs[0]);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centertv2.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.textview_location_textview);
        }

        showUserDesc(cBean, centertv2);
    }

    /**
     * Same choice order as in the normal adapter. Gender 1 tries review-tag praise first, then the
     * male near, hobby or other lists. Other genders go near, then hot, then hobby or other from
     * the female set. A gender-1 card at distance 50 with no recognised tag and no interest match
     * gets a male other line. Each list used must be non-empty, or Random.nextInt throws.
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
            // A null from getTagWord counts as empty here, so the fallback still runs.
            if (TextUtils.isEmpty(wordingStr)) {
                if (cBean.getDistance() <= 20) {
                    wordingStr = CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().size()));
                } else {
                    // A positive getDictionaryManagerSize result for the stored and card interests
                    // selects hobby; otherwise other is used.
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
                // Reached only when distance is over 20, so is_hot never overrides the near list.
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
     * Returns a random praise line for the first tag whose key is listed, checking tags in order,
     * and null if none match. Unlisted keys such as "11" or "13" are passed over.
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
     * Unlike the normal-card adapter, no tag is stored on the view, and the loaded bitmap is set
     * as is, without crop or blur.
     */
    private void showUserHeader(Card cBean, final SimpleDraweeView mHeaderView) {
        if (cBean == null) return;
        String headUrl = BasePathutils.getSmallPhotoUrl(CommonBinding.getPhotoUrl(cBean.getUser_id()));

        // Status 7 shows a bundled placeholder chosen by gender and starts no load.
        if (cBean.getStatus() == 7) {
            if (cBean.getGender() == 1) {
                mHeaderView.setImageResource(R.drawable.nocardphoto_man);
            } else {
                mHeaderView.setImageResource(R.drawable.nocardphoto_woman);
            }
        } else {
            // Fresco displays the URL first. The separate GImageLoader fetch then draws over it
            // once it completes.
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
                    // Replaces the Fresco image with the raw loaded bitmap.
                    mHeaderView.setImageBitmap(loadedImage);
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
}
