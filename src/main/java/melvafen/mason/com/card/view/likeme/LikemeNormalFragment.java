/*
 * Non-VIP like-me screen that shows locked cards from the shared view model in a SwipeCardsView.
 * Every card interaction (tap, vanish, or a fly caught by interceptorFly) and the unlock button
 * leads to the same VIP upsell, with the liked drawable and source 6. While a card is dragged, a
 * like or dislike overlay fades in with the drag distance. The screen moves to LikemeVipFragment
 * when the view state becomes 6 or a becomeVip event arrives.
 */
package melvafen.mason.com.card.view.likeme;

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

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.card.CardEventCode;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.databinding.FragLikemenormalBinding;
import melvafen.mason.com.card.view.adapter.LikemeNormalCardsAdapter;
import melvafen.mason.com.card.view.customview.SwipeCardsView;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

public class LikemeNormalFragment extends LibBaseFragment implements EventManager.OnEventListener {

    LikemeViewModel mLikemeViewModel;
    FragLikemenormalBinding mfragLikemenormalBinding;
    NavController mNavController;
    LikemeNormalCardsAdapter mLikemeNormalCardsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mfragLikemenormalBinding = FragLikemenormalBinding.inflate(inflater, container, false);
        CardViewModelFactory cardViewModelFactory = CardViewModelFactory.getInstance(CC.getApplication());
        mLikemeViewModel = ViewModelProviders.of(getActivity(), cardViewModelFactory).get(LikemeViewModel.class);
        mfragLikemenormalBinding.setViewmodel(mLikemeViewModel);
        // Registered when the view is built; onEventRunEnd handles only becomeVip.
        AndroidEventManager.getInstance().addEventListener(CardEventCode.becomeVip, this, true);
        return mfragLikemenormalBinding.getRoot();
    }

    @Override
    protected void initView() {
        // Set before setupLiveData attaches its observer, since that observer navigates with this
        // controller.
        mNavController = Navigation.findNavController(mfragLikemenormalBinding.getRoot());
        setupLiveData();
        setupSwipeCardsView();
        // The unlock button uses the same drawable and source as the card callbacks, so every path
        // opens an identical upsell.
        mfragLikemenormalBinding.unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLikemeViewModel.setVipDrawable(R.drawable.vip_image_liked);
                mLikemeViewModel.setVipFrom(6);
                mLikemeViewModel.showGetVipView();
            }
        });
        // Logged once per initView call, whether or not the button is pressed.
        BaseFlurryAgent.logEvent("F1123_Normal_PLMPage_Unlock_Show");
    }

    private void setupLiveData() {
        mLikemeViewModel.getViewState().observe(LikemeNormalFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Only state 6 is handled here; it is the same state that sends the loading screen
                // to the VIP list.
                if (integer == 6) {
                    mNavController.navigate(R.id.action_likemeNormalFragment_to_likemeVipFragment);
                }
            }
        });
    }

    private void setupSwipeCardsView() {
        // The adapter gets the list getLockCards returns at this point.
        mLikemeNormalCardsAdapter = new LikemeNormalCardsAdapter(getContext(),mLikemeViewModel.getLockCards());
        mfragLikemenormalBinding.swipCardsView.setAdapter(mLikemeNormalCardsAdapter);
        mfragLikemenormalBinding.swipCardsView.retainLastCard(false);
        mfragLikemenormalBinding.swipCardsView.enableSwipe(true);
        // Centres a 300 dp width: with a 1080 px wide display where 300 dp comes to 900 px, the
        // margin is (1080 - 900) / 2 = 90 px.
        mfragLikemenormalBinding.swipCardsView.setBtnMargin((BaseSystemUtils.getDisplayWidth(CC.getApplication()) - BaseSystemUtils.dipToPixel(CC.getApplication(),300))/2);
        mfragLikemenormalBinding.swipCardsView.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int index) {
            }

            @Override
            public void onCardVanish(int index, SwipeCardsView.SlideType type) {
                // Whatever the slide type, a vanished card only leads to the VIP upsell.
                mLikemeViewModel.setVipDrawable(R.drawable.vip_image_liked);
                mLikemeViewModel.setVipFrom(6);
                mLikemeViewModel.showGetVipView();
            }

            @Override
            public void onItemClick(View cardImageView, int index) {
                mLikemeViewModel.setVipDrawable(R.drawable.vip_image_liked);
                mLikemeViewModel.setVipFrom(6);
                mLikemeViewModel.showGetVipView();
            }

            @Override
            public boolean interceptorFly(int oldSlideType, SwipeCardsView.SlideType type) {
                // Returns false at once. The fly is stopped with SlideType NONE, and the VIP view
                // requested, only in the runnable queued with a delay of 200.
                BaseSystemUtils.executeMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mLikemeViewModel.setVipDrawable(R.drawable.vip_image_liked);
                        mLikemeViewModel.setVipFrom(6);
                        mfragLikemenormalBinding.swipCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.NONE);
                        mLikemeViewModel.showGetVipView();
                    }
                }, 200);
                return false;
            }

            @Override
            public void flyStart(View cardImageView, SwipeCardsView.SlideType type, int offset) {
                if (cardImageView != null) {
                    View likeView = cardImageView.findViewById(R.id.like_background);
                    View dislikeView = cardImageView.findViewById(R.id.dislike_background);
                    // Alpha is offset over a quarter of the display width, using integer division.
                    // With 1080 px the quarter is 270, so offset 135 gives 0.5, 27 gives 0.1, and
                    // 540 gives 2. An offset of 0 or less keeps alpha at 1.
                    float alpha = 1;
                    if (offset > 0) {
                        alpha = (float) offset / (BaseSystemUtils.getDisplayWidth(CC.getApplication()) / 4);
                    }
                    // RIGHT shows the like overlay and hides dislike; LEFT does the reverse. Alpha
                    // above 1 is clamped to 1, and 0.2 or less becomes 0, so small drags show
                    // nothing. Any other slide type leaves both overlays as they are.
                    if (type == SwipeCardsView.SlideType.RIGHT) {
                        likeView.setVisibility(View.VISIBLE);
                        if (alpha > 1) {
                            likeView.setAlpha(1);
                        }else if (alpha > 0.2) {
                            likeView.setAlpha(alpha);
                        }else {
                            likeView.setAlpha(0);
                        }
                        dislikeView.setVisibility(View.INVISIBLE);
                    }else if (type == SwipeCardsView.SlideType.LEFT) {
                        dislikeView.setVisibility(View.VISIBLE);
                        if (alpha > 1) {
                            dislikeView.setAlpha(1);
                        }else if (alpha > 0.2) {
                            dislikeView.setAlpha(alpha);
                        }else {
                            dislikeView.setAlpha(0);
                        }
                        likeView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onCardEnd() {

            }

            @Override
            public void flyCancel(View cardImageView) {
                // A cancelled fly hides both overlays; the null guard matches the one in flyStart.
                if (cardImageView != null) {
                    View likeView = cardImageView.findViewById(R.id.like_background);
                    View dislikeView = cardImageView.findViewById(R.id.dislike_background);
                    likeView.setVisibility(View.INVISIBLE);
                    dislikeView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public int getContentViewRes() {
        // Returns the layout id frag_likemenormal, though onCreateView builds the view from the
        // binding.
        return R.layout.frag_likemenormal;
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Once the user is VIP, this locked screen gives way to the VIP list.
        if (event.getEventCode() == CardEventCode.becomeVip) {
            mNavController.navigate(R.id.action_likemeNormalFragment_to_likemeVipFragment);
        }
    }
}
