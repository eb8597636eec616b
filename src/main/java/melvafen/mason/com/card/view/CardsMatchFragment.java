/*
 * Shows the current round of cards in a swipe view and turns drags, like and pass button presses,
 * and view-model requests into card moves. Its CardViewModel is scoped to the grandparent
 * fragment, so the other card screens share its state. onCreateView must run before initView,
 * which uses the binding and the view model. A moving counter is raised when a move starts and
 * lowered after a delay; it is pushed to the swipe view and blocks card clicks while it is above
 * zero. When the view model reports that a choice's tip has not been shown, showTip opens a dialog
 * whose buttons either finish the move or put the card back.
 */
package melvafen.mason.com.card.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.billy.cc.core.component.CC;

import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.databinding.FragCardmatchBinding;
import melvafen.mason.com.card.view.adapter.MainCardsAdapter;
import melvafen.mason.com.card.view.customview.SwipeCardsView;
import melvafen.mason.com.card.view.listener.CardMatchFragListener;
import melvafen.mason.com.card.viewmodel.CardViewModel;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;

public class CardsMatchFragment extends LibBaseFragment implements EventManager.OnEventListener {
    /**
     * Set in initView from the binding root. The MatchViewNext observer uses it for the Loading
     * and Cooling navigations.
     */
    NavController mNavController;
    /**
     * Created in setupSwipeCardsView. The swipe-data observer refills it with the current round's
     * cards.
     */
    MainCardsAdapter mCardsAdapter;
    CardViewModel mCardViewModel;

    @Override
    public int getContentViewRes() {
        return R.layout.frag_cardmatch;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container. The fragment framework adds the returned
        // root itself.
        fragCardMatchBinding = FragCardmatchBinding.inflate(inflater, container, false);
        CardViewModelFactory factory = CardViewModelFactory.getInstance(CC.getApplication());
        // Every child fragment that makes this lookup gets the same CardViewModel instance. This
        // throws a NullPointerException unless the fragment is nested at least two levels deep.
        mCardViewModel = ViewModelProviders.of(getParentFragment().getParentFragment(), factory).get(CardViewModel.class);
        fragCardMatchBinding.setViewmodel(mCardViewModel);
        fragCardMatchBinding.setListener(getCardMatchFragListener());
        // Marks the match screen as the active one in the shared view state.
        mCardViewModel.setViewState(CardViewModel.VIEWSTATE_MATCH);
        return fragCardMatchBinding.getRoot();
    }

    @Override
    protected void initView() {
        // Runs before setupLiveData because the MatchViewNext observer navigates with this
        // controller. findNavController throws if the root is not inside a navigation host.
        mNavController = Navigation.findNavController(fragCardMatchBinding.getRoot());
        setupLiveData();
        setupSwipeCardsView();
    }

    private FragCardmatchBinding fragCardMatchBinding;
    CardMatchFragListener cardMatchFragListener;
    public static final String UNDO_VIEW = "undoView";

    /**
     * Created once and cached, so the binding always holds the same listener. Each button first
     * calls showTip. The move runs here only when no dialog was opened; otherwise the dialog's
     * confirm button starts it later.
     */
    private CardMatchFragListener getCardMatchFragListener() {
        if (cardMatchFragListener == null) {
            cardMatchFragListener = new CardMatchFragListener() {

                @Override
                public void passBtnClick() {
                    if (!showTip(false,true)) {
                        viewLikeOrPass(false);
                    }
                }

                @Override
                public void likeBtnClick() {
                    if (!showTip(true,true)) {
                        viewLikeOrPass(true);
                    }
                }
            };
        }
        return cardMatchFragListener;
    }

    private void setupLiveData() {
        // Handles an automatic like (true) or pass (false). The counter is raised at once, so the
        // swipe view and card clicks stay locked for 700 ms. After that the counter is lowered and
        // the matching button is clicked, which goes through the same tip check as a user press.
        mCardViewModel.getUserProfileLikeOrPass().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean aBoolean) {
                moveing++;
                if (fragCardMatchBinding.swipCardsView != null) {
                    fragCardMatchBinding.swipCardsView.setmMoving(moveing > 0);
                }
                BaseSystemUtils.executeMainThread(new Runnable() {
                    @Override
                    public void run() {
                        moveing--;
                        if (fragCardMatchBinding.swipCardsView != null) {
                            fragCardMatchBinding.swipCardsView.setmMoving(moveing > 0);
                        }
                        if (aBoolean) {
                           fragCardMatchBinding.likeBtn.performClick();
                        } else {
                            fragCardMatchBinding.passBtn.performClick();
                        }
                    }
                }, 700);
            }
        });

        mCardViewModel.getClickCardId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {
                // Opens the user profile for the clicked card id.
                CC.obtainBuilder("forCard").setActionName("userprofile").addParam("userId", s).addParam("requestCode", CardViewModel.REQUEST_PROFILE).build().call();
            }
        });


        // Any other value is ignored. A null value throws when unboxed for the switch.
        mCardViewModel.getMatchViewNext().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                switch (integer) {
                    case CardViewModel.MatchViewNext_Loading:
                        mNavController.navigate(R.id.action_cardsMatchFragment_to_cardsLoadingFragment);
                        break;
                    case CardViewModel.MatchViewNext_Cooling:
                        mNavController.navigate(R.id.action_cardsMatchFragment_to_cardsCoolingFragment);
                        break;
                }
            }
        });

        // Undo runs onDoPass whenever this fragment is not hidden. A true value runs it even while
        // the fragment is hidden.
        mCardViewModel.getUndoClick().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
              if(!mHidden || aBoolean) {
                  fragCardMatchBinding.swipCardsView.onDoPass();
              }
            }
        });

        mCardViewModel.getSwipeDataChange().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only true triggers a reload. The adapter gets the current round's cards, and the
                // swipe view restarts from index 0.
                if (aBoolean) {
                    mCardsAdapter.setDatas(mCardViewModel.getCurrentRoundCards());
                    fragCardMatchBinding.swipCardsView.notifyDatasetChanged(0);
                }
            }
        });
    }

    /**
     * Written only by onHiddenChanged. It starts false, so a fragment that was never hidden counts
     * as visible for undo.
     */
    boolean mHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ComponentCard.cardLog("CardsMatchFragment" + hidden);
        mHidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        ComponentCard.cardLog("CardsMatchFragment onResume");
    }

    private void setupSwipeCardsView() {
        mCardsAdapter = new MainCardsAdapter(getContext(), mCardViewModel.getCurrentRoundCards());
        fragCardMatchBinding.swipCardsView.setAdapter(mCardsAdapter);
        fragCardMatchBinding.swipCardsView.retainLastCard(false);
        fragCardMatchBinding.swipCardsView.enableSwipe(true);
        //测量按钮位置
        int margin = (BaseSystemUtils.getDisplayWidth(CC.getApplication()) - BaseSystemUtils.dipToPixel(CC.getApplication(), 300)) / 2;
        // The margin is half the screen width left over after 300 dp. For example, a 1080 px
        // screen at 3 px per dp gives (1080 - 900) / 2 = 90 px on each side.
        fragCardMatchBinding.swipCardsView.setBtnMargin(margin);
        fragCardMatchBinding.swipCardsView.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int index) {
                // Kept so that showTip reads the gender of the card currently on top.
                mCurrentIndexCard = index;
            }

            @Override
            public void onCardVanish(int index, SwipeCardsView.SlideType type) {
                // A right swipe reports like. Any other slide type reports false.
                mCardViewModel.cardMoved(index, type == SwipeCardsView.SlideType.RIGHT);
            }

            @Override
            public void onItemClick(View view, int mCurrentIndexCard) {
                // Clicks made while a programmatic move or an auto-swipe delay is pending are
                // dropped, not queued.
                if (moveing == 0) { // 不能有没处理结束的动作
                    mCardViewModel.onClickCard(mCurrentIndexCard);
                    ComponentCard.cardLog("_click", "onItemClick");
                }

            }

            @Override
            public boolean interceptorFly(int mCurrentIndexCard, SwipeCardsView.SlideType type) {
                // Returns true when no tip dialog was opened, and false when one was. In the false
                // case the dialog later calls cancleOrContinueFly, either to keep flying in that
                // direction or to restore the card. NONE always returns true.
                switch (type) {
                    case LEFT:
                        return !showTip(false,false);
                    case RIGHT:
                        return !showTip(true,false);
                    case NONE:
                    default:
                        return true;
                }
            }

            @Override
            public void onCardEnd() {
                // Tells the view model that the last card of the round is gone.
                mCardViewModel.roundCardEnd();
            }

            @Override
            public void flyStart(View view, SwipeCardsView.SlideType type, int direcion) {
                if (view != null) {
                    View likeView = view.findViewById(R.id.like_background);
                    View passView = view.findViewById(R.id.dislike_background);
                    // alpha stays 1 when direcion is 0 or negative, so the background shows fully
                    // in that case.
                    float alpha = 1;
                    // The division is an integer division done before widening to float. A 1080 px
                    // or 1082 px width both give a limit of 270.
                    float limit = BaseSystemUtils.getDisplayWidth(CC.getApplication()) / 4;
                    if (direcion > 0) {
                        // For example, direcion 135 with a limit of 270 gives alpha 0.5.
                        alpha = direcion / limit;
                    }
                    // Overlay alpha is clamped to 1 above 1, shown as-is between 0.2 and 1, and
                    // set to 0 at or below 0.2. The like button is highlighted only while 0.2 <
                    // alpha < 3. With a limit of 270, that means a direcion between 54 px and 810
                    // px.
                    if (type == SwipeCardsView.SlideType.RIGHT) {
                        likeView.setVisibility(View.VISIBLE);
                        if (alpha > 1) {
                            likeView.setAlpha(1);
                        } else if (alpha > 0.2) {
                            likeView.setAlpha(alpha);
                        } else {
                            likeView.setAlpha(0);
                        }
                        passView.setVisibility(View.INVISIBLE);
                        if (alpha > 0.2 && alpha < 3) {
                            fragCardMatchBinding.likeBtn.setBackgroundResource(R.drawable.like_btn_p);
                            fragCardMatchBinding.passBtn.setBackgroundResource(R.drawable.card_pass_button);
                        } else {
                            fragCardMatchBinding.likeBtn.setBackgroundResource(R.drawable.card_like_button);
                            fragCardMatchBinding.passBtn.setBackgroundResource(R.drawable.card_pass_button);
                        }
                    } else if (type == SwipeCardsView.SlideType.LEFT) {
                        passView.setVisibility(View.VISIBLE);
                        if (alpha > 1) {
                            passView.setAlpha(1);
                        } else if (alpha > 0.2) {
                            passView.setAlpha(alpha);
                        } else {
                            passView.setAlpha(0);
                        }
                        likeView.setVisibility(View.INVISIBLE);
                        if (alpha > 0.2 && alpha < 3) {
                            fragCardMatchBinding.passBtn.setBackgroundResource(R.drawable.pass_btn_p);
                            fragCardMatchBinding.likeBtn.setBackgroundResource(R.drawable.card_like_button);
                        } else {
                            fragCardMatchBinding.likeBtn.setBackgroundResource(R.drawable.card_like_button);
                            fragCardMatchBinding.passBtn.setBackgroundResource(R.drawable.card_pass_button);
                        }
                    }
                }
            }

            @Override
            public void flyCancel(View view) {
                // Hides both overlays only. The button backgrounds keep whatever highlight
                // flyStart last set.
                if (view != null) {
                    View likeView = view.findViewById(R.id.like_background);
                    View passView = view.findViewById(R.id.dislike_background);
                    likeView.setVisibility(View.INVISIBLE);
                    passView.setVisibility(View.INVISIBLE);
                                    }
            }
        });
    }


    /**
     * Counts moves still in progress. Each increment in this class is matched by a decrement
     * inside a delayed main-thread runnable, and the swipe view is told whether the count is above
     * zero.
     */
    int moveing = 0;
    int mCurrentIndexCard;

    /**
     * Timeline of a move. At 0 ms the tag is shown and both buttons are disabled. At 200 ms the
     * card slides out with a 1000 argument. At 500 ms the buttons become clickable again. At 1200
     * ms the moving counter is lowered.
     */
    private void viewLikeOrPass(final boolean like) {
        ComponentCard.cardLog("_click", "viewLikeOrPass");
        moveing++;
        if (fragCardMatchBinding.swipCardsView != null) {
            fragCardMatchBinding.swipCardsView.setmMoving(moveing > 0);
        }
        //防误点500ms
        fragCardMatchBinding.likeBtn.setClickable(false);
        fragCardMatchBinding.passBtn.setClickable(false);
        if (like) {
            fragCardMatchBinding.swipCardsView.showTagView(SwipeCardsView.SlideType.RIGHT);
        } else {
            fragCardMatchBinding.swipCardsView.showTagView(SwipeCardsView.SlideType.LEFT);
        }
        BaseSystemUtils.executeMainThread(new Runnable() {
            @Override
            public void run() {
                if (like) {
                    fragCardMatchBinding.swipCardsView.slideCardOut(SwipeCardsView.SlideType.RIGHT, 1000);
                } else {
                    fragCardMatchBinding.swipCardsView.slideCardOut(SwipeCardsView.SlideType.LEFT, 1000);
                }
                // This runnable is posted from inside the 200 ms one, so the counter drops about
                // 1200 ms after the call, not 1000 ms.
                BaseSystemUtils.executeMainThread(new Runnable() {
                    @Override
                    public void run() {
                        moveing--;
                        if (fragCardMatchBinding.swipCardsView != null) {
                            fragCardMatchBinding.swipCardsView.setmMoving(moveing > 0);
                        }
                        ComponentCard.cardLog("_click", "move end");

                    }
                }, 1000);
            }
        }, 200);
        BaseSystemUtils.executeMainThread(new Runnable() {
            @Override
            public void run() {
                fragCardMatchBinding.likeBtn.setClickable(true);
                fragCardMatchBinding.passBtn.setClickable(true);
            }
        }, 500);
    }

    /**
     * Returns false when the view model says this choice's tip was already shown, so the caller
     * goes ahead at once. Otherwise it shows the dialog and returns true. forBtn chooses what
     * confirm does: a button press reruns viewLikeOrPass, while a drag continues the interrupted
     * fly.
     */
    private boolean showTip(final boolean like, final boolean forBtn) {
        final boolean alreadyShow = mCardViewModel.isShowLikePassTip(like);
        if (alreadyShow) {
            return false;
        } else {
                LikeOrPassTipFragment fragment;
                if (like) {
                    // Reads the gender from the card at mCurrentIndexCard, the index last reported
                    // by onShow.
                    fragment = new LikeOrPassTipFragment(mCardViewModel.getCurrentCards(mCurrentIndexCard).getGender(),true, new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.btn) {
                                CC.obtainBuilder("common").setActionName("dissmisFragmentDialog").build().call();
                                // Confirm dismisses the dialog first and waits 200 ms before
                                // moving the card.
                                BaseSystemUtils.executeMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (forBtn) {
                                            viewLikeOrPass(like);
                                        } else {
                                            fragCardMatchBinding.swipCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.RIGHT);
                                        }

                                    }
                                },200);
                            } else if (id == R.id.cancel) {
                                //还原卡片，并保留状态
                                fragCardMatchBinding.swipCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.NONE);
                                CC.obtainBuilder("common").setActionName("dissmisFragmentDialog").build().call();
                            }
                        }
                    });

                } else {
                    // Same as the like branch but for pass. On confirm without forBtn, the held
                    // drag continues to the LEFT.
                    fragment = new LikeOrPassTipFragment(mCardViewModel.getCurrentCards(mCurrentIndexCard).getGender(),false, new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.btn) {
                                CC.obtainBuilder("common").setActionName("dissmisFragmentDialog").build().call();
                                BaseSystemUtils.executeMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (forBtn) {
                                            viewLikeOrPass(like);
                                        } else {
                                            fragCardMatchBinding.swipCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.LEFT);
                                        }

                                    }
                                },200);
                            } else if (id == R.id.cancel) {
                                //还原卡片，并保留状态
                                fragCardMatchBinding.swipCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.NONE);
                                CC.obtainBuilder("common").setActionName("dissmisFragmentDialog").build().call();
                            }
                        }
                    });
                }

                // The dialog is shown through the common component, which receives the fragment as
                // the "fragment" parameter.
                CC.obtainBuilder("common").setActionName("showFragmentDialog")
                        .addParam("fragment", fragment)
                        .build()
                        .call();

            return true;
        }
    }

    /**
     * Required by EventManager.OnEventListener. No event is handled here.
     */
    @Override
    public void onEventRunEnd(Event event) {

    }
}
