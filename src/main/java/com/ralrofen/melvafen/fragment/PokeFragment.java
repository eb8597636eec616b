/*
 * Shows a paged gallery of pokes, loading the first page with loadData and further pages with
 * loadMore as the selection nears the end. Both requests fill mListBean, the same list PokeAdapter
 * draws from. mLoadGeneration and isLoadingMore keep a page reply from mixing into a list that
 * loadData has since replaced. On the first run a guide dialog shows, and loading waits for its
 * cancel. The VIP flag from UserBean, tracked through VIPManager callbacks, decides whether taps
 * open a profile or a payment dialog, and whether the message button or the lock tips show.
 */
package com.ralrofen.melvafen.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.PokeBean;
import com.ralrofen.melvafen.bean.PokeJsonBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.PokeManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.PokeTipsPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PokeFragment extends Fragment implements VIPManager.UserVIPChangeInterface, View.OnClickListener {

    private RequestView mRequestView;
    private View mMessageBtn;
    private Gallery mGallery;
    private PokeAdapter mAdapter;
    private List<PokeBean> mListBean = new ArrayList<PokeBean>();
    private View mLockTips, mNoneTips;

    /**
     * Mirrors the more flag of the latest reply, and lets selection trigger loadMore only while it
     * is true.
     */
    private boolean isHasMore = false;
    /**
     * Guards against overlapping page requests. Cleared on loadMore success and error, and on
     * loadData success.
     */
    private boolean isLoadingMore = false;
    /**
     * Bumped whenever loadData replaces the list, so page responses for an older list are dropped.
     */
    private int mLoadGeneration = 0;
    /**
     * Optional callback run each time the fragment is hidden; set through setOnHiddenListener.
     */
    private Runnable hideListener;
    /**
     * Used as the request code when a profile is opened for a result.
     */
    private int resultCode = 10000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poke, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first, because loading, the VIP callbacks and flurryCount rely on the
        // views and the adapter it creates.
        initView();
        showTipsOrLoadData();
        // Paired with removeListener in onDestroy.
        VIPManager.addListener(this);
        flurryCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding makes getView read the VIP flag again, so a status change made while the
        // screen was away shows up; the null check covers any call before initView.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showTipsOrLoadData() {
        // On the first run, loading happens only from the dialog's cancel callback. The preference
        // is marked at once, so later runs load directly.
        if (PokeTipsPreferences.isFragmentInitFirst()) {
            CustomTipsDialog dialog = new CustomTipsDialog(this.getActivity(),
                    R.string.Poke_guide_content, R.string.Got_It);
            dialog.findViewById(R.id.root).getLayoutParams().width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(80);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 触发一次网络请求
                    loadData();
                }
            });
            PokeTipsPreferences.setFragmentInitSuccess();
        } else {
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, VIP users' new badges are cleared before the owner's listener runs.
        if (hidden) {
            cancelNew();
            if (hideListener != null) hideListener.run();
        } else {
            //判断如果时间超过30秒，重新请求一次
            if (System.currentTimeMillis() - PokeManager.getCurrentPokeRefreshTime() > 30000L) {
                loadData();
            }
            flurryCount();
        }
    }

    private void flurryCount() {
        if (UserBean.getUserBean().isVIP()) {
            FlurryAgent.logEvent("PokeView_Display");
        } else {
            FlurryAgent.logEvent("PokeView_Display_NotVIP");
        }
    }

    /**
     * 标记已经读取了
     */
    public void cancelNew() {
        // Only VIP users lose the badges; for others unReadCount stays. It needs initView to have
        // created mAdapter.
        if (UserBean.getUserBean().isVIP()) {
            mAdapter.setUnReadCount(0);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VIPManager.removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        mRequestView = (RequestView) getView().findViewById(R.id.request);
        mMessageBtn = getView().findViewById(R.id.message);
        mMessageBtn.setOnClickListener(this);
        mLockTips = getView().findViewById(R.id.lock_tips);
        mGallery = (Gallery) getView().findViewById(R.id.gallery);
        mNoneTips = getView().findViewById(R.id.poke_none_tips);
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItem returns null for the spinner row, so a tap on it does nothing.
                PokeBean bean = (PokeBean) mAdapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // VIP taps open the user's profile, marked for refresh, and wait for a result
                // under resultCode.
                if (UserBean.getUserBean().isVIP()) {
                    Intent intent = new Intent(getActivity(), V320UserprofileActivity.class);
                    UserProfileItemBean userProfile = bean.getUser();
                    userProfile.setNeedRefresh(true);
                    intent.putExtra("user_profile", userProfile);
                    intent.putExtra("intent_open_userprofile_from", 4);
                    intent.putExtra("intent_is_need_result", true);
                    startActivityForResult(intent, resultCode);
                } else {
                    ((BaseActivity) getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_poke, 15));
                    FlurryAgent.logEvent("PokeView_Unlock_Click");
                }
            }
        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int index, long id) {
                if (isHasMore) {
                    // 当前可以加载更多
                    if (index >= mListBean.size() - 5) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after PokeAdapter has removed a row, so an empty list here means the last poke was
        // deleted, and the empty tips appear.
        mAdapter = new PokeAdapter(getActivity(), mListBean, new Runnable() {
            @Override
            public void run() {
                if (mListBean.size() == 0) {
                    mNoneTips.setVisibility(View.VISIBLE);
                }
            }
        });
        mGallery.setAdapter(mAdapter);
        showMessageButtonOrLockTips();
    }

    private void showMessageButtonOrLockTips() {
        // Called on setup and again on every VIP change.
        if (UserBean.getUserBean().isVIP()) {
            mMessageBtn.setVisibility(View.VISIBLE);
            mLockTips.setVisibility(View.GONE);
        } else {
            mMessageBtn.setVisibility(View.GONE);
            mLockTips.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        // The request view stays in its loading state until the reply arrives.
        mRequestView.setVisibility(View.VISIBLE);
        mRequestView.startLoading();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        // 网络请求
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.poke, params, new RequestCustomCallBack<String>() {
            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // On failure the request view offers a retry that calls loadData again.
                mRequestView.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, errorBean);
            }

            @Override
            public void onSuccess(String jsonData) {
                mRequestView.setVisibility(View.GONE);
                // A new generation voids any page request still in flight, and clearing
                // isLoadingMore lets paging restart on the new list. A stale loadMore reply then
                // returns early without touching the flag.
                mLoadGeneration++;
                isLoadingMore = false;
                PokeJsonBean bean = JSON.parseObject(jsonData, PokeJsonBean.class);
                // 下面去更新
                if (bean != null && bean.getPokes() != null && bean.getPokes().size() != 0) {
                    mNoneTips.setVisibility(View.GONE);
                    isHasMore = bean.getMore() == 1;
                    mListBean.clear();
                    mListBean.addAll(bean.getPokes());
                    mAdapter.notifyDataSetChanged();
                    // setUnReadCount does not redraw, but setHasMore calls notifyDataSetChanged
                    // again, so the badges appear. Then the gallery goes back to the first item.
                    mAdapter.setUnReadCount(bean.getUnread());
                    mAdapter.setHasMore(isHasMore);
                    mGallery.setSelection(0);
                } else {
                    // Clears the list, drops the spinner row and shows the empty tips.
                    mListBean.clear();
                    isHasMore = false;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setHasMore(isHasMore);
                    mNoneTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    public void loadMore() {
        // Only one page request runs at a time.
        if (isLoadingMore) return;
        isLoadingMore = true;
        // Captured so the callbacks can tell whether loadData replaced the list in the meantime.
        final int generation = mLoadGeneration;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        // The last loaded poke's id is sent as last_id, so at least one item must be in the list.
        params.addQueryStringParameter("last_id", mListBean.get(mListBean.size() - 1).getId());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.poke, params,
                new RequestCustomCallBack<String>() {
                    @Override
                    public void onSuccess(String jsonData) {
                        // Example: generation 2 was captured and a loadData success has since made
                        // it 3, so this reply belongs to the old list and is dropped.
                        if (generation != mLoadGeneration) return;
                        isLoadingMore = false;
                        PokeJsonBean bean = JSON.parseObject(jsonData, PokeJsonBean.class);
                        // A reply that cannot be parsed, or that has no pokes list, ends paging by
                        // removing the spinner row.
                        if (bean == null || bean.getPokes() == null) {
                            isHasMore = false;
                            mAdapter.setHasMore(isHasMore);
                            return;
                        }
                        // 下面去更新
                        isHasMore = bean.getMore() == 1;
                        mListBean.addAll(bean.getPokes());
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setHasMore(isHasMore);
                    }

                    @Override
                    public void onError(@NonNull ErrorBean errorBean) {
                        // Stale errors are ignored. A current error only enables paging again, so
                        // the next qualifying selection retries.
                        if (generation != mLoadGeneration) return;
                        isLoadingMore = false;
                    }

                    @Override
                    public boolean autoShowError() {
                        return true;
                    }
                });
    }

    @Override
    public void becomeVIP() {
        showMessageButtonOrLockTips();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loseVIP() {
        showMessageButtonOrLockTips();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message) {
            // Null when the spinner row is selected or nothing is selected.
            PokeBean bean = (PokeBean) mGallery.getSelectedItem();
            if (bean == null) return;
            // Reuses a stored conversation with this user if there is one; a new one gets creation
            // and update times of now. In both cases the poke user's current name, gender, avatar
            // and block flags then overwrite the fields.
            RConversationBean conversation = RDBDao.findRConversationBean(bean.getUser().getUser_id());
            if (conversation == null) {
                conversation = new RConversationBean();
                conversation.setCreated_at(System.currentTimeMillis());
                conversation.setUpdated_at(System.currentTimeMillis());
            }
            conversation.setUser_id(bean.getUser().getUser_id());
            conversation.setDisplay_name(bean.getUser().getDisplay_name());
            conversation.setGender(bean.getUser().getGender());
            // The avatar comes only from the first photo when one exists, so a new conversation
            // can keep a null avatar.
            if (bean.getUser().getPhoto_objects() != null && bean.getUser().getPhoto_objects().size() > 0) {
                conversation.setAvatar(bean.getUser().getPhoto_objects().get(0).getUrl());
            }
            if (bean.getUser().getStatus() != null) {
                conversation.setBlocked(bean.getUser().getStatus().isBlocked());
                conversation.setBlocked_me(bean.getUser().getStatus().isBlock_me());
            }
            RongYunManager.openRMessageChatActivity(getActivity(), conversation);
            // Updates the chat library's user cache with the same name and avatar, passing a null
            // Uri when there is no avatar.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(conversation.getUser_id(),
                    conversation.getDisplay_name(), conversation.getAvatar() == null ? null : Uri.parse(conversation.getAvatar())));
        }
    }

    public void setOnHiddenListener(Runnable listener) {
        // Replaces any earlier listener; it runs on every hide, after cancelNew.
        hideListener = listener;
    }
}
