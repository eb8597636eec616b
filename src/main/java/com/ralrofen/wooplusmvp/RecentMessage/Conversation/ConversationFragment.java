/*
 * Renders the chat conversation list and its surrounding states for a presenter that drives it. On
 * resume it builds a ConversationPresenter if none was set, then calls start and resume. The
 * presenter then pushes back an adapter, the empty, loading or failure states, the network banner,
 * and dialog requests. Extend, unmatch and delete dialogs are new fragments given the same
 * presenter, so their buttons call straight back into it. Separately, when AdManager allows, a
 * native content ad is fetched once, cached in mContentAd, and bound into mAdView by populateView.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.manager.PokeManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.RecentMessage.help.HelpFragment;
import com.ralrofen.wooplusmvp.ad.AdManager;
import com.ralrofen.wooplusmvp.data.DatasRepository;
import com.ralrofen.wooplusmvp.data.conversation.local.ConversationLocalDataSource;
import com.ralrofen.wooplusmvp.data.conversation.remote.ConversationRemoteDataSource;
import com.ralrofen.wooplusmvp.dialogfragment.NormalDialogFragment;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import melvafen.mason.com.base.core.BaseFragment;
import melvafen.mason.com.base.view.dialog.LoadingDialog;

/**
 * Implements the contract's View. setPresenter may supply the presenter, and otherwise onResume
 * creates one the first time. Every dialog fragment opened here receives this same presenter
 * instance.
 */
@SuppressLint("ValidFragment")
public class ConversationFragment extends BaseFragment implements ConversationContract.View {

    private ConversationContract.Presenter mPresenter;
    private SwipeMenuRecyclerView mRecyclerView;
    private RequestView mRequestView;
    private LoadingDialog loadingDialog;
    private View mRootImNetWork;
    private int minDx;
    private int maxDx;
    View nomessage;
    TextView start;
    View conversation_title_view, conversation_title_view_line,connecting_titel_view;
    RecyclerView maxRecyclerView;
    NativeContentAdView mAdView;
    /**
     * Static, so one value is shared by every instance and can be read from other classes. This
     * class only ever sets it back to true, 500 ms after a resume or an unhide.
     */
    public static boolean showAnim = true;
    private View message_view;

    public ConversationFragment() {
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_conversation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both poke refresh times are zeroed on every resume. onHiddenChanged does the same when
        // the fragment becomes visible again.
        PokeManager.setCurrentPokeRefreshTime(0);
        PokeManager.setMinCurrentPokeRefreshTime(0);
        // The presenter is built only once, and only when setPresenter has not already provided
        // one. Both start and resume then run on every resume, not just the first.
        if (mPresenter == null) {
            mPresenter = new ConversationPresenter(getActivity(), this, new DatasRepository(
                    ConversationRemoteDataSource.getInstance(), ConversationLocalDataSource.getInstance(getActivity())));
        }
        mPresenter.start();
        mPresenter.resume();


        // Posted on the application handler, so it runs 500 ms later even if the fragment has been
        // paused in between.
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showAnim){
                    showAnim = true;
                }
            }
        },500);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown change does work here. It calls resume but not start, unlike
        // onResume.
        if (!hidden){
            mPresenter.resume();
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!showAnim){
                        showAnim = true;
                    }
                }
            },500);
            PokeManager.setCurrentPokeRefreshTime(0);
            PokeManager.setMinCurrentPokeRefreshTime(0);
        }
    }

    @Override
    public void setPresenter(ConversationContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void findView(View contentView) {
        mAdView = (NativeContentAdView) $(R.id.adview);
        conversation_title_view = (View) $(R.id.conversation_title_view);
        connecting_titel_view = (View) $(R.id.connecting_titel_view);
        conversation_title_view_line = (View) $(R.id.conversation_title_view_line);
        mRecyclerView = (SwipeMenuRecyclerView) $(R.id.mRecyclerView);
        mRootImNetWork = (View) $(R.id.root_im_netword);
        nomessage = (View) $(R.id.no_message);
        start = (TextView) $(gtq.com.im.R.id.start);
        message_view = (View)$(R.id.message_view);
    }

    @Override
    protected void initView() {

        // The ad request is made only when AdManager reports ads should be shown. Otherwise
        // mAdView keeps whatever visibility the layout gives it.
        if (AdManager.getInstance().showAd()) {
            loadAd(getActivity());
        }

        LinearLayoutManager permanentManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(permanentManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Adds a fixed top header above the conversation rows. It is inflated without a parent, so
        // its root layout attributes are not applied.
        mRecyclerView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.view_chat_list_top,null));

        loadingDialog = new LoadingDialog(getActivity());
        mRequestView = (RequestView) $(R.id.request);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start link moves the user to the card screen, and only when the host is
                // V2MainActivity. In any other host the click does nothing.
                if (getActivity() instanceof V2MainActivity) {
                    ((V2MainActivity) getActivity()).clickCard();
                }
            }
        });
    }

    /**
     * Falls back to finding the list and giving it a layout manager. This lets the presenter hand
     * over an adapter even before initView has run.
     */
    @Override
    public void showAdapter(RecyclerView.Adapter adapter) {
        if (mRecyclerView == null) {
            mRecyclerView = (SwipeMenuRecyclerView) $(R.id.mRecyclerView);
        }
        if (mRecyclerView.getLayoutManager() == null) {
            LinearLayoutManager permanentManager = new LinearLayoutManager(getApplicationContext());
            mRecyclerView.setLayoutManager(permanentManager);
        }
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showNoDateView() {
        // The empty-state view and the message list are always toggled oppositely, so exactly one
        // of them is visible after either call.
        nomessage.setVisibility(View.VISIBLE);
        message_view.setVisibility(View.GONE);
    }

    @Override
    public void dismissNoDateView() {
        nomessage.setVisibility(View.GONE);
        message_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadFailView(String error) {
        ErrorBean errorBean = new ErrorBean();
        errorBean.setMessage(error);
        // The retry action reloads everything with null params, dropping any filters the first
        // load used.
        mRequestView.showRefreshView(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadAllDatas(null);
            }
        }, errorBean);
    }

    @Override
    public void showLoadingView() {
        // Any exception while showing the request view is logged through FlurryAgent and not
        // rethrown.
        try {
            if (mRecyclerView != null) {
                mRequestView.setVisibility(View.VISIBLE);
                mRequestView.startLoading();
            }
        } catch (Exception e) {
            FlurryAgent.logException(e);
        }
    }

    @Override
    public void dismissLoadingView() {
        if (mRequestView != null) {
            mRequestView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is created in initView. Before that, both show and dismiss do nothing, and
        // each checks isShowing so repeated calls are harmless.
        if (loadingDialog == null)
            return;
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void dismissLoadDialog() {
        if (loadingDialog == null)
            return;
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showHelpDialog() {
        HelpFragment helpFragment = new HelpFragment();
        ((BaseActivity) getActivity()).showDialogFragment(helpFragment);
    }

    @Override
    public void showExtendDialog() {
        // All three extend-style dialogs replace whatever is in the activity's content_blur
        // container, so opening one removes any other already shown there.
        ExtendFragment extendFragment = new ExtendFragment(mPresenter);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, extendFragment).commit();
        ((BaseActivity) getActivity()).dialogViewChange(getActivity(), true, 300, true);
    }

    @Override
    public void showVipHeartDialog() {
        VipExtendFragment extendFragment = new VipExtendFragment(mPresenter);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, extendFragment).commit();
        ((BaseActivity) getActivity()).dialogViewChange(getActivity(), true, 300, true);
    }

    @Override
    public void showHeartDialog() {
        FlurryAgent.logEvent("ConversationList_Countdown_Action");
        EliminateFragment eliminateFragment = new EliminateFragment(mPresenter);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, eliminateFragment).commit();
        ((BaseActivity) getActivity()).dialogViewChange(getActivity(), true, 300, true);
    }


    private int queueStatus = 0;

    /**
     * Connecting and connected both hide the network banner, and only a net failure shows it. Each
     * switches only between VISIBLE and GONE, so an INVISIBLE banner is left alone.
     */
    @Override
    public void showConnectingView() {
        if (mRootImNetWork != null && mRootImNetWork.getVisibility() == View.VISIBLE)
            mRootImNetWork.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showConnectedView() {
        if (mRootImNetWork != null && mRootImNetWork.getVisibility() == View.VISIBLE)
            mRootImNetWork.setVisibility(View.GONE);
    }

    @Override
    public void showNetFailView() {
        if (mRootImNetWork != null && mRootImNetWork.getVisibility() == View.GONE)
            mRootImNetWork.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty: this screen ignores the new-connection signal.
     */
    @Override
    public void showGetConnected(boolean hasNewConnected) {

    }

    @Override
    public void intoChatView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told about destruction only after the fragment's own onDestroy has run.
        mPresenter.onViewDestory();
    }

    @Override
    public Activity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showUnmatchView() {
        // Unmatch and delete confirmations go through BaseActivity.showDialogFragment rather than
        // the content_blur container, so the host must be a BaseActivity.
        UnmatchConversationFragment unmatchConversationFragment = new UnmatchConversationFragment(mPresenter);
        ((BaseActivity) getActivity()).showDialogFragment(unmatchConversationFragment);
    }

    @Override
    public void showDeleteView() {
        DeleteConversationFragment deleteConversationFragment = new DeleteConversationFragment(mPresenter);
        ((BaseActivity) getActivity()).showDialogFragment(deleteConversationFragment);
    }

    @Override
    public void reloadQueueView() {
    }


    @Override
    public void showDeleteUserTip() {
    }

    @Override
    public void showAlreadyUnmatchDialog(Runnable deleteConversation) {
        // The Learn More button opens the VIP purchase page. The presenter's delete Runnable is
        // the dialog's last argument.
        NormalDialogFragment.showNormalDialog((BaseActivity) this.getActivity(), getString(R.string.conversation_unmatch_title),
                getString(R.string.Conversation_restore_suggest_vip_title),
                getString(R.string.Learn_More),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity)getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat,3));
                    }
                },deleteConversation);
    }

    @Override
    public void showAlreadyUnmatchHasGiftDialog(int gender) {
        String content;
        String btn;
        // Only gender 1 selects the male text. Any other value, including 0, gets the female text
        // and button.
        if(gender==1){
            content=getString(R.string.Conversation_restore_suggest_vip_title_gift_male);
            btn=getString(R.string.Conversation_restore_suggest_vip_title_gift_male_btn);
        }else{
            content=getString(R.string.Conversation_restore_suggest_vip_title_gift_female);
            btn=getString(R.string.Conversation_restore_suggest_vip_title_gift_female_btn);
        }
        NormalDialogFragment.showNormalDialog((BaseActivity) this.getActivity(),
                getString(R.string.Conversation_restore_suggest_vip_title_gift_title),
                content,
                btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity)getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat,3));
                        ((BaseActivity) ConversationFragment.this.getActivity()).dialogViewChange(ConversationFragment.this.getActivity(),false, 200l);
                    }
                });
    }

    @Override
    public void showUserdeleteDialog() {
        NormalDialogFragment.showNormalDialog((BaseActivity) this.getActivity(),
                getString(R.string.userdelete_title),
                getString(R.string.userdelete_msg),
                getString(R.string.userdelete_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) ConversationFragment.this.getActivity()).dialogViewChange(ConversationFragment.this.getActivity(),false, 500l);
                    }
                });
    }

    @Override
    public void showExtendDailyTipView() {

    }

    @Override
    public void showAdView() {
        // Both ad-view methods do nothing before findView has assigned mAdView.
        if (mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissAdView() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyConversationChange() {
    }

    @Override
    public void showNormalHeartCanDailyDialog() {

    }

    public void onSelect() {
    }


    /**
     * The loader is built once and reused. The ad it returns is kept in mContentAd, so later
     * loadAd calls redisplay the cached ad instead of requesting a new one.
     */
    private AdLoader mAdLoader;
    private NativeContentAd mContentAd;

    /**
     * Three outcomes. If a request is in flight, it returns at once. If an ad is cached, it only
     * repopulates the view. Otherwise it builds the loader on first use and sends a request. The
     * listener made here is used only when the loader is built, so later calls reuse the first
     * listener, which does the same thing.
     */
    public void loadAd(Context activity) {
        if (mAdLoader != null && mAdLoader.isLoading()) {
            Log.d(TAG, "ContentAdFetcher is already loading an ad.");
            return;
        }
        if (mContentAd != null) {
            populateView();
            return;
        }
        NativeContentAd.OnContentAdLoadedListener mOnContentAdLoadedListener = new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                FlurryAgent.logEvent("AdMob_AdShow_Chat");
                mContentAd = ad;
                populateView();
            }
        };
        if (mAdLoader == null) {
            // The ad unit comes from AdManager.getChatMarginAd. A failed load hides mAdView and
            // logs the error code.
            mAdLoader = new AdLoader.Builder(activity, AdManager.getInstance().getChatMarginAd()).forContentAd(mOnContentAdLoadedListener)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            mAdView.setVisibility(View.GONE);
                            Log.e(TAG, "Content Ad Failed to load: " + i);
                        }
                    }).build();
        }

        // A plain request with no targeting. The result arrives asynchronously through the
        // listener above.
        mAdLoader.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     */
    private void populateView() {
        // Both the view and the ad must exist, because either can arrive first. A loaded ad waits
        // in mContentAd until mAdView is set.
        if (mAdView == null || mContentAd == null) {
            return;
        }
        final NativeContentAdView adView = mAdView;
        final NativeContentAd contentAd = mContentAd;
        // Each asset view is registered with the NativeContentAdView before any data is bound,
        // which the ads library needs in order to track clicks on those views.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        // Some aren't guaranteed, however, and should be checked.
        VideoController videoController = contentAd.getVideoController();
        MediaView mediaView = (MediaView) adView.findViewById(R.id.contentad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.contentad_image);
        // Video ads show the media view and hide the static image. Other ads hide the media view
        // and show the first image, if there is one. An empty image list leaves the image view
        // unchanged.
        if (videoController.hasVideoContent()) {
            mainImageView.setVisibility(View.GONE);
            adView.setMediaView(mediaView);
            videoController
                    .setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
        } else {
            mediaView.setVisibility(View.GONE);
            adView.setImageView(mainImageView);
            List<NativeAd.Image> images = contentAd.getImages();
            if (images != null && images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        NativeAd.Image logoImage = contentAd.getLogo();
        // A missing logo is made INVISIBLE rather than GONE, so the layout keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(contentAd);
    }

}
