/*
 * Loads and pages the wishes for the browse screen. start builds a WishBrowseAdapter once, hands
 * it to the view and sends two GET requests to the wish endpoint. One request gives the adapter
 * the user's own wishes. The other fetches everyone else's wishes, shuffles them, pads a short
 * list from a bundled wish.json asset and shows them ten at a time. Each entry on a page is added
 * to the adapter once its avatar load succeeds or fails, so entries appear in load order, and
 * now_page and max_page drive the view's load-more switch.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.campaign.newyear.postwish.PostWishActivity;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.Collections;
import java.util.HashMap;

import melvafen.mason.com.base.core.viewbase.ClickListener;

public class WishBrowsePresenter implements WishBrowseContract.Presenter, ClickListener.ItemClickListener {

    Context mContext;
    WishBrowseContract.View mView;
    WishBrowseAdapter mAdapter;

    /**
     * Number of pages in mOtherWishBeans, set by reSortOtherWish; it stays -1 until the first
     * response arrives.
     */
    int max_page = -1;
    /**
     * Index of the next page to show; loadImageForOtherWish raises it after each page.
     */
    int now_page = 0;
    int ONE_PAGE_WISH = 10;
    /**
     * Maps a wish id to its bean, because the avatar callbacks get back only the view tagged with
     * that id; when two wishes share an id, the last bean wins.
     */
    HashMap<String, WishListBean.WishesBean> mIdToWishMap;
    WishListBean mOtherWishBeans;

    /**
     * Starts as true, so a tap on row 0 opens the post screen until a setter changes it.
     */
    boolean canAddNewWish = true;

    public boolean isCanAddNewWish() {
        return canAddNewWish;
    }

    @Override
    public void setCanAddNewWish(boolean canAddNewWish) {

        // true shows the add image and may open the one-time feelings dialog. false hides the
        // image and, only the first time as recorded under Moredetail_show, opens the detail card.
        this.canAddNewWish = canAddNewWish;
        mView.changeAddImage(canAddNewWish);
        if (canAddNewWish) {
            mView.showFeeling();
        } else {
            boolean Moredetail_show = PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "Moredetail_show", false);
            if (!Moredetail_show) {
                PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "Moredetail_show", true);
                showMoreDetail();
            }
        }
    }

    @Override
    public void setCanAddNewWishNoShowFeel(boolean canAddNewWish) {

        // Unlike setCanAddNewWish, this never shows the image or any dialog; it only hides the
        // image when adding is not allowed.
        this.canAddNewWish = canAddNewWish;
        if (!canAddNewWish) {
            mView.changeAddImage(canAddNewWish);
        }
    }

    public WishBrowsePresenter(WishBrowseContract.View mView, Context mContext, long benginTime) {
        this.mView = mView;
        this.mContext = mContext;
        // Registering with the view here is what lets the fragment's onResume call start.
        this.mView.setPresenter(this);
        mIdToWishMap = new HashMap<>();
    }

    @Override
    public void start() {
        // The adapter is built once and reused, while the data reloads on every start.
        if (mAdapter == null) {
            mAdapter = new WishBrowseAdapter(WishBrowsePresenter.this);
            mAdapter.setmItemClickListener(this);
        }
        mView.showAdapter(mAdapter);
        loadData();

    }

    private void showMoreDetail() {
        mView.showMoreDetail();
    }

    @Override
    public void loadData() {
        loadMyWish();
        loadOtherWish();
    }


    @Override
    public boolean loadNextOtherWish() {
        // Returns false without loading once every page is shown; otherwise it shows the next page
        // from mOtherWishBeans, which only a successful loadOtherWish fills.
        if (now_page == max_page) {
            return false;
        }
        loadImageForOtherWish();
        return true;
    }

    private void loadOtherWish() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession()
                .getToken());
        params.addQueryStringParameter("self", "0");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.wish, params, new
                RequestCustomCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {

                        // An empty body, or JSON that parses to null, leaves the current list as
                        // it is.
                        if (TextUtils.isEmpty(result)) return;
                        Gson gson = new Gson();
                        mOtherWishBeans = gson.fromJson(result, WishListBean.class);

                        if (mOtherWishBeans == null) {
                            return;
                        }
                        reSortOtherWish();
                        // A fresh response restarts paging. The adapter is replaced by one empty
                        // wish bean, which the first loaded entry clears away, and then page 0 is
                        // loaded.
                        now_page = 0;
                        mAdapter.updateAll(Collections.singletonList(new WishListBean.WishesBean()));
                        loadImageForOtherWish();
                    }

                    @Override
                    public boolean autoShowError() {
                        return true;
                    }
                });
    }

    //对加载过来的数据进行合并重排，数据较少，采用多个文件共同的形式
    private void reSortOtherWish() {

        // Only the server's wishes are shuffled; the asset wishes are appended afterwards in file
        // order. For example, 40 server wishes plus 60 from the file give 100 entries, with only
        // the first 40 shuffled.
        Collections.shuffle(mOtherWishBeans.getWishes());

        //less count to 100, merge with json
        if (mOtherWishBeans.getWishes().size() < 100) {

            Gson gson = new Gson();
            String json = SystemUtils.readForAssetsJson("wish.json");
            WishListBean localBeans = gson.fromJson(json, WishListBean.class);
            mOtherWishBeans.getWishes().addAll(localBeans.getWishes());
        }

        // Pages hold ONE_PAGE_WISH items each. For example, 95 wishes give 10 pages,
        // and the last page holds 5.
        max_page = (mOtherWishBeans.getWishes().size() + ONE_PAGE_WISH - 1) / ONE_PAGE_WISH;

    }


    private void loadImageForOtherWish() {

        // Walks the index range of page now_page. With ten wishes per page, page 2 covers indexes
        // 20 to 29; indexes past the end of the list are skipped, so a short last page adds fewer
        // wishes.
        for (int i = now_page * ONE_PAGE_WISH; i < ONE_PAGE_WISH + now_page * ONE_PAGE_WISH; i++) {

            if (i < mOtherWishBeans.getWishes().size()) {

                final WishListBean.WishesBean bean =  mOtherWishBeans.getWishes().get(i);

                mIdToWishMap.put(bean.getId(), bean);

                BitmapUtil.deleteUserCache(bean.getUser_id());
                BitmapDisplayConfig config = new BitmapDisplayConfig();
                // Chooses the placeholder shown while loading and on failure: the man avatar when
                // Utils.isMan accepts the gender, the woman avatar for gender 2, and a plain
                // colour otherwise.
                if (Utils.isMan("" + bean.getGender())) {
                    Drawable m = mContext.getResources().getDrawable(
                            R.drawable.head_man);
                    config.setLoadingDrawable(m);
                    config.setLoadFailedDrawable(m);
                } else if (bean.getGender() == 2) {
                    Drawable w = mContext.getResources().getDrawable(
                            R.drawable.head_woman);
                    config.setLoadingDrawable(w);
                    config.setLoadFailedDrawable(w);
                } else {
                    ColorDrawable loadingBgCd = new ColorDrawable(mContext
                            .getResources().getColor(R.color.textcc));
                    config.setLoadingDrawable(loadingBgCd);
                    config.setLoadFailedDrawable(loadingBgCd);
                }

                // This ImageView is never shown on screen; it only gives the bitmap loader a
                // target and carries the wish id back to the callbacks through its tag.
                ImageView imageView = new ImageView(mContext);
                imageView.setTag(bean.getId());

                // "melvafen" entries skip the image load and are added at once.
                if(bean.getId().equals("melvafen")){

                    // While the adapter's item 1 is null or has no id, as with the empty
                    // placeholder bean, the adapter is cleared before the wish goes in.
                    if(mAdapter.getItem(1) == null || TextUtils.isEmpty(mAdapter.getItem(1).getId())){
                        mAdapter.clear();
                    }
                    mAdapter.add(bean);

                }else{

                    BitmapUtils bitmapUtils = BitmapUtils.getInstance(MelvaFenApplication.getInstance());
                    // Success and failure both add the wish, so a missing avatar does not drop the
                    // entry; only the timing differs, which is why entries arrive out of list
                    // order.
                    bitmapUtils.display(imageView, Utils.getThumbnailPhotoUrl(Utils.getPhotoUrl(bean.getUser_id())), config, new BitmapLoadCallBack() {

                        @Override
                        public void onLoadCompleted(View imageView, String s, Bitmap bitmap,
                                                    BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {

                            String id = (String) imageView.getTag();

                            // 目前固定这个位置
                            if(mAdapter.getItem(1) == null || TextUtils.isEmpty(mAdapter.getItem(1).getId())){
                                mAdapter.clear();
                                mAdapter.update(mIdToWishMap.get(id));
                            }else{
                                mAdapter.update(mIdToWishMap.get(id));

                            }

                        }

                        @Override
                        public void onLoadFailed(View view, String s, Drawable drawable) {

                            String id = (String) view.getTag();
                            if(mAdapter.getItem(1) == null || TextUtils.isEmpty(mAdapter.getItem(1).getId())){
                                mAdapter.clear();
                            }
                            mAdapter.update(mIdToWishMap.get(id));
                        }

                    });

                }


            }

        }

        // The page counts as shown before its loads finish; once now_page reaches max_page, the
        // view turns load-more off. With max_page 10, the tenth call leaves now_page at 10 and
        // disables it.
        now_page++;

        if (now_page >= max_page) {
            mView.setMoreComplete(false);
        } else {
            mView.setMoreComplete(true);
        }

    }

    private void loadMyWish() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession()
                .getToken());
        // self=1 requests the user's own wishes and self=0 requests everyone else's, both through
        // request wish.
        params.addQueryStringParameter("self", "1");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.wish, params,
                new RequestCustomCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {

                        if (TextUtils.isEmpty(result)) return;
                        Gson gson = new Gson();
                        WishListBean bean = gson.fromJson(result, WishListBean.class);
                        // The user's own wishes go to the adapter separately from the paged list
                        // and are redrawn at once.
                        mAdapter.setMyWishListBean(bean);
                        mAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public boolean autoShowError() {
                        return true;
                    }
                });
    }


    @Override
    public void onItemClick(View view, int position) {
        // A null view stands for a tap on a whole row; only row 0 reacts, and only while adding is
        // allowed.
        if (view == null) {

            if (position == 0 && canAddNewWish) {
                PostWishActivity.start(mView.getBaseActivity());
            }
            return;
        }

        switch (view.getId()) {
            case R.id.close:
                mView.finish();
                break;
            case R.id.more_detail:
                showMoreDetail();
                break;
            case R.id.my_head:

                // Rows are one ahead of adapter items here, so a tap at position 1 reads item 0.
                WishListBean.WishesBean bean = mAdapter.getItem(position - 1);

                // "melvafen" entries have no user profile to open.
                if (bean.getId().equals("melvafen")) {
                    return;
                }

                String userId = bean.getUser_id();
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                // Opens the profile of the wish's author, then logs the tap.
                V320UserprofileActivity.start(mView.getBaseActivity(),
                        100, userId);

                FlurryAgent.logEvent("WishCard_TapHeadshot");
                break;
        }

    }
}
