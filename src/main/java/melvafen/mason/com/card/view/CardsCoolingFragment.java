/*
 * Runs the card cooling-down screen: it binds a CardViewModel shared through the grandparent
 * fragment, watches its LiveData to choose one of three bottom panels and to route to other
 * screens, and keeps a liked-me preview image up to date. The preview shows a placeholder, a
 * single photo, or a cycle of photos in which a java.util.Timer cross-fades two stacked image
 * views every 3000 ms. Event-manager listeners and the timer are set up while the view exists and
 * released in onDestroyView, with the timer also cancelled in onDetach. The isAnim flag decides
 * whether panels appear through the staged entry animation or jump straight to their final layout.
 */
package melvafen.mason.com.card.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.billy.cc.core.component.CC;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import java.util.Timer;
import java.util.TimerTask;

import melvafen.mason.com.base.core.CommonBinding;
import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BasePathutils;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.util.FrescoLoadUtil;
import melvafen.mason.com.card.CardEventCode;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.databinding.FragCardcoolingBinding;
import melvafen.mason.com.card.view.likeme.LikeMeActivity;
import melvafen.mason.com.card.view.listener.CardCoolingFragListener;
import melvafen.mason.com.card.viewmodel.CardViewModel;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;

/**
 * Receives the refresh and VIP events through onEventRunEnd, which it registers for in
 * onCreateView.
 */
public class CardsCoolingFragment extends LibBaseFragment implements EventManager.OnEventListener {

    /**
     * Inflated in onCreateView; every view change below goes through it, so timer ticks and
     * delayed runnables depend on it still pointing at a live view.
     */
    FragCardcoolingBinding fragCardcoolingBinding;
    /**
     * Keyed to the grandparent fragment, so this fragment and other fragments under that ancestor
     * get the same CardViewModel instance and its LiveData values.
     */
    CardViewModel mCardViewModel;
    /**
     * Created once by getCardCoolingFragListener and reused after that.
     */
    CardCoolingFragListener cardCoolingFragListener;
    /**
     * Set in onViewCreated; the navigation calls made by observers and by onEventRunEnd need it to
     * be non-null by then.
     */
    NavController mNavController;
    /**
     * False until the first onResume; from the second onResume on, it makes onResume reload the
     * screen without animation.
     */
    boolean refresh;
    /**
     * True by default; cleared by the isLoading argument and on each later resume, and read by the
     * three panel show methods.
     */
    boolean isAnim = true;
    /**
     * Non-null only while several liked-me photos are cycling; each path that switches to the
     * placeholder or to a single photo cancels and clears it first, so at most one timer runs.
     */
    Timer timer;
    /**
     * Position in getLastLikemeCard() of the photo loaded most recently; wraps to 0 after the last
     * card.
     */
    int likemeIndex = 0;

    // 0 第一次，无动画
    // 1、2 交替切换淡出的图片
    int showNext = SHOW_NEXT_INIT;
    /**
     * In state SHOW_NEXT_NEXT likedmeImageNew is the one showing and the next tick fades it out;
     * in SHOW_NEXT_FIRST likedmeImageNewNext is showing and the next tick fades that one out.
     */
    public final static int SHOW_NEXT_INIT = 0;
    public final static int SHOW_NEXT_FIRST = 1;
    public final static int SHOW_NEXT_NEXT = 2;

    public CardsCoolingFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // An isLoading value of true turns off the entry animation; an absent key reads as
            // false and leaves isAnim true.
            isAnim = !getArguments().getBoolean("isLoading", false);
        }
        fragCardcoolingBinding = FragCardcoolingBinding.inflate(inflater, container, false);
        CardViewModelFactory factory = CardViewModelFactory
                .getInstance(CC.getApplication());
        // getParentFragment() is chained twice with no null check, so this fragment must sit two
        // levels below the fragment that owns the ViewModel.
        mCardViewModel = ViewModelProviders.of(getParentFragment().getParentFragment(), factory)
                .get(CardViewModel.class);
        fragCardcoolingBinding.setViewmodel(mCardViewModel);
        fragCardcoolingBinding.setListener(getCardCoolingFragListener());

        // Both listeners are removed again in onDestroyView; without that, the event manager would
        // keep calling onEventRunEnd on a fragment whose view is gone.
        AndroidEventManager.getInstance().addEventListener(CardEventCode.cardNeedRefreshCooling,
                this, true);
        AndroidEventManager.getInstance().addEventListener(CardEventCode.becomeVip,
                this, true);
        mCardViewModel.setViewState(CardViewModel.VIEWSTATE_COOLING);
        return fragCardcoolingBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up from the view, so it finds the NavController of the navigation host that
        // contains this fragment.
        mNavController = Navigation.findNavController(view);
    }

    @Override
    protected void initView() {
        setupLiveData();
        setupLikemeView();
        mCardViewModel.startLoadCoolView();
    }

    /**
     * Sets the unread badge and the preview image from getLikemeNum(): zero shows a placeholder
     * drawable, and any other count hands the photos to setUriToLikemeImage. It is called again
     * from onResume and from the becomeVip event, so it must cope with a timer that is already
     * running.
     */
    private void setupLikemeView() {
        int likemeNum = mCardViewModel.getLikemeNum();
        // Made visible first, so a badge hidden by an earlier call with a zero count comes back
        // when the count rises.
        fragCardcoolingBinding.likemeNumNew.setVisibility(View.VISIBLE);
        // Badge buckets: 1 to 9 show the number, 10 to 19 show "9+", 100 and over show "99+", and
        // 20 to 99 show the tens digit minus one followed by "9+". For 35, the int arithmetic 35 /
        // 10 - 1 gives 2 before the string is joined, so the text is "29+".
        if (likemeNum == 0) {
            fragCardcoolingBinding.likemeNumNew.setVisibility(View.GONE);
        } else if (likemeNum < 10) {
            fragCardcoolingBinding.likemeNumNew.setText(likemeNum + "");
        } else if (likemeNum > 99) {
            fragCardcoolingBinding.likemeNumNew.setText("99+");
        } else if (likemeNum >= 10 && likemeNum < 20) {
            fragCardcoolingBinding.likemeNumNew.setText("9+");
        } else {
            fragCardcoolingBinding.likemeNumNew.setText(likemeNum / 10 - 1 + "9+");
        }
        // With no likes the photo cycle stops, so no later tick can overwrite the placeholder.
        if (likemeNum == 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Passed to executeMainThread with 500, the same argument used for the single-photo
            // load; the drawable depends on userIsMan().
            BaseSystemUtils.executeMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mCardViewModel.userIsMan()) {
                        fragCardcoolingBinding.likedmeImageNew
                                .setActualImageResource(R.drawable.likeme_defaut_cartoon);
                    } else {
                        fragCardcoolingBinding.likedmeImageNew
                                .setActualImageResource(R.drawable.likeme_defaut_cartoon_man);
                    }
                }
            }, 500);
        }
        else {
            // The remote-config key likeme_has_num decides whether the badge shows at all for a
            // nonzero count: "1" keeps it visible and any other value hides it.
            if (FirebaseRemoteConfig.getInstance() != null) {
                if ("1".equals(FirebaseRemoteConfig.getInstance().getString("likeme_has_num"))) {
                    fragCardcoolingBinding.likemeNumNew.setVisibility(View.VISIBLE);
                } else {
                    fragCardcoolingBinding.likemeNumNew.setVisibility(View.GONE);
                }
            }
            setUriToLikemeImage();
        }
    }

    /**
     * Timer.cancel drops the remaining scheduled ticks, so none of them fires after the fragment
     * has left its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            Log.d(TAG, "onDetach: timer cancel");
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Shows a static photo for exactly one card and runs the cross-fade cycle for any other count.
     * Each photo URL comes from the card's user id through CommonBinding.getPhotoUrl and then
     * BasePathutils.getSmallPhotoUrl. VIP users get the URL set directly, and everyone else gets
     * it through FrescoLoadUtil.loadBulrImage with 5 and 20.
     */
    private void setUriToLikemeImage() {
        if (mCardViewModel != null && mCardViewModel.getLastLikemeCard().size() == 1) {
            // Switching to a single card stops a running cycle first, so the timer cannot replace
            // this photo on its next tick.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            BaseSystemUtils.executeMainThread(new Runnable() {
                @Override
                public void run() {
                    String imgUrl = BasePathutils.getSmallPhotoUrl(CommonBinding
                            .getPhotoUrl(mCardViewModel.getLastLikemeCard().get(0).getUser_id()));
                    if (mCardViewModel.userIsVip()) {
                        Uri uri = Uri.parse(imgUrl);
                        fragCardcoolingBinding.likedmeImageNew.setImageURI(uri);
                    } else {
                        FrescoLoadUtil.loadBulrImage(imgUrl,
                                fragCardcoolingBinding.likedmeImageNew, 5, 20);
                    }
                }
            }, 500);
        } else {
            // A timer is created only when none exists, so repeated calls leave a running cycle,
            // its likemeIndex and its showNext state as they are.
            if (timer == null) {
                timer = new Timer();
                // schedule(task, 0, 3000) fires the first tick at once and then every 3000 ms on
                // the timer's own thread. Views may only be changed on the UI thread, which is why
                // every tick hands its work to executeMainThread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        BaseSystemUtils.executeMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "timer run: " + showNext);
                                // First tick: card 0 goes into likedmeImageNew and, if there are
                                // more cards, card 1 is preloaded into likedmeImageNewNext,
                                // leaving likemeIndex at 1. The state becomes SHOW_NEXT_NEXT, so
                                // the next tick reveals the preloaded view.
                                if (showNext == SHOW_NEXT_INIT) {
                                    likemeIndex = 0;
                                    showNext = SHOW_NEXT_NEXT;
                                    String imgUrl = BasePathutils.getSmallPhotoUrl(
                                            CommonBinding.getPhotoUrl(
                                                    mCardViewModel.getLastLikemeCard().get(likemeIndex).getUser_id()));
                                    if (mCardViewModel.userIsVip()) {
                                        Uri uri = Uri.parse(imgUrl);
                                        fragCardcoolingBinding.likedmeImageNew.setImageURI(uri);
                                    } else {
                                        FrescoLoadUtil.loadBulrImage(imgUrl,
                                                fragCardcoolingBinding.likedmeImageNew, 5, 20);
                                    }
                                    if (mCardViewModel.getLastLikemeCard().size() > 1) {
                                        likemeIndex++;
                                        String imgUrl1 = BasePathutils.getSmallPhotoUrl(
                                                CommonBinding.getPhotoUrl(
                                                        mCardViewModel.getLastLikemeCard().get(likemeIndex).getUser_id()));
                                        if (mCardViewModel.userIsVip()) {
                                            Uri uri = Uri.parse(imgUrl1);
                                            fragCardcoolingBinding.likedmeImageNewNext.setImageURI(uri);
                                        } else {
                                            FrescoLoadUtil.loadBulrImage(imgUrl1, fragCardcoolingBinding.likedmeImageNewNext, 5, 20);
                                        }
                                    }
                                } else if (showNext == SHOW_NEXT_FIRST) {
                                    // likedmeImageNewNext is the one showing, so it fades out over
                                    // 500 ms while likedmeImageNew fades back in. The hidden view
                                    // is then refilled with the following card after the 500
                                    // passed to executeMainThread, so the new photo loads out of
                                    // sight.
                                    showNext = SHOW_NEXT_NEXT;
                                    fragCardcoolingBinding.likedmeImageNewNext.animate().alpha(0).setDuration(500).start();
                                    BaseSystemUtils.executeMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With three cards, the first tick leaves index 1, and
                                            // the later ticks load 2, 0, 1, 2 in turn into
                                            // whichever view has just been hidden. The photos
                                            // shown are therefore 0, 1, 2, 0, and so on.
                                            likemeIndex++;
                                            if (likemeIndex >= mCardViewModel.getLastLikemeCard().size()) {
                                                likemeIndex = 0;
                                            }
                                            String imgUrl1 = BasePathutils.getSmallPhotoUrl(
                                                    CommonBinding.getPhotoUrl(
                                                            mCardViewModel.getLastLikemeCard().get(likemeIndex).getUser_id()));
                                            if (mCardViewModel.userIsVip()) {
                                                Uri uri = Uri.parse(imgUrl1);
                                                fragCardcoolingBinding.likedmeImageNewNext.setImageURI(uri);
                                            } else {
                                                FrescoLoadUtil.loadBulrImage(imgUrl1, fragCardcoolingBinding.likedmeImageNewNext, 5, 20);
                                            }
                                        }
                                    }, 500);
                                    // Queued with 0 rather than 500, so the fade-in is not held
                                    // back until the hidden view has been reloaded.
                                    BaseSystemUtils.executeMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragCardcoolingBinding.likedmeImageNew
                                                    .animate().alpha(1f).setDuration(500).start();
                                        }
                                    }, 0);
                                } else if (showNext == SHOW_NEXT_NEXT) {
                                    // likedmeImageNew is the one showing: this mirrors the branch
                                    // above with the two views swapped and ends in
                                    // SHOW_NEXT_FIRST.
                                    showNext = SHOW_NEXT_FIRST;
                                    fragCardcoolingBinding.likedmeImageNew.animate().alpha(0).setDuration(500).start();
                                    BaseSystemUtils.executeMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            likemeIndex++;
                                            if (likemeIndex >= mCardViewModel.getLastLikemeCard().size()) {
                                                likemeIndex = 0;
                                            }
                                            String imgUrl1 = BasePathutils.getSmallPhotoUrl(
                                                    CommonBinding.getPhotoUrl(
                                                            mCardViewModel.getLastLikemeCard().get(likemeIndex).getUser_id()));
                                            if (mCardViewModel.userIsVip()) {
                                                Uri uri = Uri.parse(imgUrl1);
                                                fragCardcoolingBinding.likedmeImageNew.setImageURI(uri);
                                            } else {
                                                FrescoLoadUtil.loadBulrImage(imgUrl1, fragCardcoolingBinding.likedmeImageNew, 5, 20);
                                            }
                                        }
                                    }, 500);
                                    BaseSystemUtils.executeMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragCardcoolingBinding.likedmeImageNewNext
                                                    .animate().alpha(1f).setDuration(500).start();
                                        }
                                    }, 0);
                                }
                            }
                        }, 0);
                    }
                }, 0, 3000);
            }
        }
    }

    /**
     * All four observers use this fragment as lifecycle owner, so they stop receiving values once
     * the fragment is destroyed.
     */
    private void setupLiveData() {
        mCardViewModel.getCoolingState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                // Cooling state 1 shows the normal panel, 2 the VIP offer and 3 the search panel;
                // any other value leaves the panels as they are.
                switch (state) {
                    case 1:
                        showNormalNext();
                        break;
                    case 2:
                        showBecomeVip(isAnim);
                        break;
                    case 3:
                        showSearchView(isAnim);
                        break;
                    default:
                        break;
                }
            }
        });
        mCardViewModel.getCoolViewPurchaseLoadFinish().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onLoadFinishCoolViewPurchase(aBoolean);
            }
        });
        mCardViewModel.getCoolViewPurchaseLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only the true case is handled here; the panel leaves its progress state when
                // getCoolViewPurchaseLoadFinish reports a result.
                if (aBoolean) {
                    fragCardcoolingBinding.playNexRetry.setVisibility(View.GONE);
                    fragCardcoolingBinding.playNextContent.setVisibility(View.GONE);
                    fragCardcoolingBinding.playNextProgressBar.setVisibility(View.VISIBLE);

                }
            }
        });
        mCardViewModel.getCoolingViewNext().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {

                // The unboxing rule applies here too.
                switch (integer) {
                    // Each value is a routing request from the view model. LikeMeActivity starts
                    // only while the fragment is attached to an activity, the two CC calls differ
                    // only in their action name, and UndoCard navigates only while this fragment
                    // is not hidden.
                    case CardViewModel.CoolingViewNext_Likeme:
                        if (getActivity() != null) {
                            LikeMeActivity.start(getActivity());
                        }
                        break;
                    case CardViewModel.CoolingViewNext_Mylikes:
                        CC.obtainBuilder("forCard").setActionName("myLikes").build().call();
                        break;
                    case CardViewModel.CoolingViewNext_Search:
                        CC.obtainBuilder("forCard").setActionName("search").build().call();
                        break;
                    case CardViewModel.CoolingViewNext_UndoCard:
                        if (!isHidden()) {
                            mNavController.navigate(R.id.action_cardsCoolingFragment_to_cardsMatchFragment);
                        }
                        break;
                    case CardViewModel.CoolingViewNext_LoadingView:
                        showLoadingView();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * After each of the three show methods exactly one panel is visible. They differ only in which
     * panel that is and, for the VIP panel, in also starting the purchase load.
     */
    private void showNormalNext() {
        fragCardcoolingBinding.normalNext.setVisibility(View.VISIBLE);
        fragCardcoolingBinding.searchNext.setVisibility(View.GONE);
        fragCardcoolingBinding.vipNext.setVisibility(View.GONE);
        if (isAnim) {
            showInitAnim();
        } else {
            showInit();
        }
    }

    private void showLoadingView() {
        mNavController.navigate(R.id.action_cardsCoolingFragment_to_cardsLoadingFragment);
    }

    private void showBecomeVip(boolean isAnim) {
        // Logged every time state 2 arrives, including repeated updates.
        BaseFlurryAgent.logEvent("P1059");
        fragCardcoolingBinding.normalNext.setVisibility(View.GONE);
        fragCardcoolingBinding.searchNext.setVisibility(View.GONE);
        fragCardcoolingBinding.vipNext.setVisibility(View.VISIBLE);
        // The VIP row stays unclickable until onLoadFinishCoolViewPurchase runs, so a tap cannot
        // reach onClickVip before a load result exists.
        fragCardcoolingBinding.vipNextLl.setClickable(false);
        mCardViewModel.loadCoolViewPurchase();
        if (isAnim) {
            showInitAnim();
        } else {
            showInit();
        }
    }

    private void showSearchView(boolean isAnim) {
        fragCardcoolingBinding.normalNext.setVisibility(View.GONE);
        fragCardcoolingBinding.searchNext.setVisibility(View.VISIBLE);
        fragCardcoolingBinding.vipNext.setVisibility(View.GONE);
        if (isAnim) {
            showInitAnim();
        } else {
            showInit();
        }
    }

    /**
     * Sets directly the end values that showInitAnim animates towards, so both paths leave the
     * bottom view, the likes row and the liked-me row in the same final state.
     */
    private void showInit() {
        fragCardcoolingBinding.bottomView.setTranslationY(0);
        fragCardcoolingBinding.bottomView.setAlpha(1);
        fragCardcoolingBinding.likesLlNew.setTranslationY(0);
        fragCardcoolingBinding.likesLlNew.setAlpha(1);
        fragCardcoolingBinding.likedMeLlNew.setAlpha(1);
        fragCardcoolingBinding.likedMeLlNew.setScaleX(1f);
        fragCardcoolingBinding.likedMeLlNew.setScaleY(1f);
    }

    /**
     * The bottom view moves to translationY 0 and alpha 1 over 300 ms. The likes row waits 200 ms,
     * then fades in and rises by 110 dp over 300 ms. When that ends, after a further 200 passed to
     * executeMainThread, it drops back to 0 over 300 ms, and only then does the liked-me row grow
     * in.
     */
    private void showInitAnim() {
        // The liked-me row starts at alpha 0 and half scale, and its reveal is chained to the end
        // of the likes-row bounce. It stays hidden until the whole chain completes.
        fragCardcoolingBinding.likedMeLlNew.setAlpha(0);
        fragCardcoolingBinding.likedMeLlNew.setScaleX(0.5f);
        fragCardcoolingBinding.likedMeLlNew.setScaleY(0.5f);

        ViewCompat.animate(fragCardcoolingBinding.bottomView)
                .translationY(0)
                .alpha(1)
                .setDuration(300)
                .start();
        ViewCompat.animate(fragCardcoolingBinding.likesLlNew)
                .alpha(1)
                .translationY(-BaseSystemUtils.dipToPixel(CC.getApplication(), 110))
                .setDuration(300)
                .setStartDelay(200)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        fragCardcoolingBinding.likesLlNew.clearAnimation();
                        BaseSystemUtils.executeMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewCompat.animate(fragCardcoolingBinding.likesLlNew)
                                        .translationY(0)
                                        .setDuration(300)
                                        .setListener(new ViewPropertyAnimatorListener() {
                                            @Override
                                            public void onAnimationStart(View view) {

                                            }

                                            @Override
                                            public void onAnimationEnd(View view) {
                                                view.clearAnimation();
                                                ViewCompat.animate(fragCardcoolingBinding.likedMeLlNew)
                                                        .alpha(1)
                                                        .scaleY(1)
                                                        .scaleX(1)
                                                        .setDuration(300)
                                                        .setListener(new ViewPropertyAnimatorListener() {
                                                            @Override
                                                            public void onAnimationStart(View view) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(View view) {
                                                                view.clearAnimation();
                                                            }

                                                            @Override
                                                            public void onAnimationCancel(View view) {

                                                            }
                                                        })
                                                        .start();

                                            }

                                            @Override
                                            public void onAnimationCancel(View view) {

                                            }
                                        }).start();
                            }
                        }, 200);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
    }

    /**
     * Re-enables the VIP row in both outcomes. Success shows the purchase content, failure shows
     * the retry view, and the progress bar is hidden either way.
     */
    private void onLoadFinishCoolViewPurchase(boolean isSuccess) {
        fragCardcoolingBinding.vipNextLl.setClickable(true);
        if (isSuccess) {
            fragCardcoolingBinding.playNexRetry.setVisibility(View.GONE);
            fragCardcoolingBinding.playNextContent.setVisibility(View.VISIBLE);
            fragCardcoolingBinding.playNextProgressBar.setVisibility(View.GONE);
        } else {
            fragCardcoolingBinding.playNexRetry.setVisibility(View.VISIBLE);
            fragCardcoolingBinding.playNextContent.setVisibility(View.GONE);
            fragCardcoolingBinding.playNextProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.frag_cardcooling;
    }

    /**
     * Built once and cached. Each callback forwards to the view model, except the description
     * button, which toggles the action bar in this fragment.
     */
    private CardCoolingFragListener getCardCoolingFragListener() {
        if (cardCoolingFragListener == null) {
            cardCoolingFragListener = new CardCoolingFragListener() {

                @Override
                public void onClickLikeMe() {
                    mCardViewModel.showLikeme();
                }

                @Override
                public void onClickMyLikes() {
                    mCardViewModel.showMylike();
                }

                @Override
                public void onClickDescBtn() {
                    showOrCloseWindow();
                }

                @Override
                public void onClickPlaynext() {
                    mCardViewModel.onClickPlaynext();
                }

                @Override
                public void onClickVip() {
                    BaseFlurryAgent.logEvent("P1012");
                    // If the purchase details have loaded, the tap starts payment; otherwise it
                    // retries the load.
                    if (mCardViewModel.getCoolViewPurchaseLoadFinish().getValue()) {
                        mCardViewModel.payCoolViewPurchase();
                    } else {
                        mCardViewModel.loadCoolViewPurchase();
                    }
                }

                @Override
                public void onClickSearch() {
                    mCardViewModel.showSearch();
                }
            };
        }
        return cardCoolingFragListener;
    }

    /**
     * Time of the last closePopWindow call in milliseconds, read by showPopWindow.
     */
    private long closeTime;

    /**
     * GONE and INVISIBLE both open the bar and VISIBLE closes it. Closing sets INVISIBLE, so after
     * the first close these methods never return the bar to GONE.
     */
    private void showOrCloseWindow() {
        if (fragCardcoolingBinding.actionBar.getVisibility() == View.GONE) {
            showPopWindow();
        } else if (fragCardcoolingBinding.actionBar.getVisibility() == View.VISIBLE) {
            closePopWindow();
        } else {
            showPopWindow();
        }
    }

    private void showPopWindow() {
        // A show request within 50 ms of the last close is ignored, so a close and an open fired
        // almost together leave the bar closed.
        if ((System.currentTimeMillis() - closeTime) < 50) {
            return;
        }
        fragCardcoolingBinding.playNextBottomDescBtn.setBackgroundResource(R.drawable.play_next_bottom_desc_cancel);
        fragCardcoolingBinding.actionBar.setVisibility(View.VISIBLE);
    }

    private void closePopWindow() {
        closeTime = System.currentTimeMillis();
        fragCardcoolingBinding.playNextBottomDescBtn.setBackgroundResource(R.drawable.play_next_bottom_desc_question_mark);
        fragCardcoolingBinding.actionBar.setVisibility(View.INVISIBLE);
    }


    /**
     * cardNeedRefreshCooling moves to the loading fragment through executeMainThread with 500.
     * becomeVip reloads the cooling view and rebuilds the liked-me preview, so photos are loaded
     * again with the current userIsVip() result.
     */
    @Override
    public void onEventRunEnd(Event event) {
        ComponentCard.cardLog(toString() +"onEventRunEnd" + event.getEventCode());
        if (event.getEventCode() == CardEventCode.cardNeedRefreshCooling) {
            BaseSystemUtils.executeMainThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingView();
                }
            }, 500);
        } else if (event.getEventCode() == CardEventCode.becomeVip) {
            mCardViewModel.startLoadCoolView();
            setupLikemeView();
        }
    }

    /**
     * super is not called, so nothing is written into outState here.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
     // not save instance
    }

    @Override
    public void onStop() {
        super.onStop();
        ComponentCard.cardLog(toString() + "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        ComponentCard.cardLog(toString() + "onPause");
    }

    /**
     * Undoes the two listener registrations from onCreateView and stops the timer, because both
     * would otherwise keep reaching the binding of the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ComponentCard.cardLog(toString() + "onDestroyView");
        AndroidEventManager.getInstance().removeEventListener(CardEventCode.cardNeedRefreshCooling, this);
        AndroidEventManager.getInstance().removeEventListener(CardEventCode.becomeVip, this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The first resume comes right after creation and is skipped. Later resumes, for example after
     * returning from LikeMeActivity, reload the badge, the preview and the cooling view without
     * the entry animation.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!refresh) {
            refresh = true;
        } else {
            isAnim = false;
            setupLikemeView();
            mCardViewModel.startLoadCoolView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ComponentCard.cardLog(toString() + "onDestroy");
    }
}
