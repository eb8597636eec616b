/*
 * Shows the unlocked cards in a swipeable pager, with a like button and a chat button whose
 * visibility and clickability follow whether the current card's tag is 2. onCreateView builds the
 * binding and gets a view model shared at activity scope; initView then either leaves for a
 * failure screen when no cards are unlocked, or builds the pager and subscribes to the view
 * model's LiveData. The page listener keeps selectIndex, and the like, chat, delete and chat-start
 * paths all pass it back to the view model as the card position. Several observers rebuild the
 * adapter from the view model's card list and return to selectIndex.
 */
package melvafen.mason.com.card.view.likeme;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.billy.cc.core.component.CC;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.view.DialogManager;
import melvafen.mason.com.base.view.ToastManager;
import melvafen.mason.com.base.view.dialog.LoadingDialog;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.databinding.FragLikemevipBinding;
import melvafen.mason.com.card.view.adapter.LikemeVipCardsAdapter;
import melvafen.mason.com.card.view.adapter.ShadowTransformer;
import melvafen.mason.com.card.view.listener.LikemeVipFragListener;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

public class LikemeVipFragment extends LibBaseFragment implements LikemeVipFragListener {

    FragLikemevipBinding mFragLikemevipBinding;
    LikemeViewModel mLikemeViewModel;
    LikemeVipCardsAdapter mLikemeVipCardsAdapter;
    NavController mNavController;
    LoadingDialog mLoadingDialog;
    /**
     * The positionOffset from the previous onPageScrolled call; comparing it with the new one
     * tells the swipe direction.
     */
    float mLastOffset;
    /**
     * Position of the selected page, written only in onPageSelected; its default of 0 matches
     * setCurrentItem(0) in setupViewpager.
     */
    int selectIndex;
    /**
     * True when the selected card's tag is 2; the refresh observer reads it to put the chat button
     * back after rebuilding the adapter.
     */
    boolean currentCardTagIsMatched = false ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before the observers in setupLivedata, which show and dismiss it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mFragLikemevipBinding = FragLikemevipBinding.inflate(inflater, container, false);
        CardViewModelFactory factory = CardViewModelFactory.getInstance(CC.getApplication());
        // Scoping to the activity makes every fragment of that activity share one LikemeViewModel
        // instance.
        mLikemeViewModel = ViewModelProviders.of(getActivity(), factory).get(LikemeViewModel.class);
        mFragLikemevipBinding.setViewmodel(mLikemeViewModel);
        mFragLikemevipBinding.setListener(this);
        return mFragLikemevipBinding.getRoot();
    }

    @Override
    protected void initView() {
        // Resolved from the binding root, so this needs onCreateView to have run first.
        mNavController = Navigation.findNavController(mFragLikemevipBinding.getRoot());
        // With no unlocked cards neither the pager nor the observers are set up, which also keeps
        // setupViewpager from calling get(0) on an empty list.
        if (mLikemeViewModel.getUnLockCards().size() <= 0) {
            mNavController.navigate(R.id.action_likemeVipFragment_to_likemeVipFailFragment);
        } else {
            setupViewpager();
            setupLivedata();
        }
    }

    private void setupLivedata() {
        // A liked-and-matched uid switches to the chat button at once, resetting scale and alpha
        // to 1 because onPageScrolled may have left chatBtn shrunk.
        mLikemeViewModel.getLikeAndMatchUid().observe(this, (uid) -> {
            mFragLikemevipBinding.chatBtn.setScaleY(1f);
            mFragLikemevipBinding.chatBtn.setScaleX(1f);
            mFragLikemevipBinding.chatBtn.setAlpha(1f);
            mFragLikemevipBinding.likeBtn.setAlpha(0f);
            // The old adapter is emptied, then a fresh one is built from the current card list and
            // the pager goes back to selectIndex.
            mLikemeVipCardsAdapter.clearData();
            mLikemeVipCardsAdapter = new LikemeVipCardsAdapter(mLikemeViewModel);
            mLikemeVipCardsAdapter.addData(mLikemeViewModel.getUnLockCards());
            mFragLikemevipBinding.likemeViewpager.setAdapter(mLikemeVipCardsAdapter);
            ShadowTransformer mShadowTransformer = new ShadowTransformer(mFragLikemevipBinding.likemeViewpager, mLikemeVipCardsAdapter);
            mShadowTransformer.enableScaling(true);
            mFragLikemevipBinding.likemeViewpager.setOffscreenPageLimit(1);
            mFragLikemevipBinding.likemeViewpager.setCurrentItem(selectIndex);
            // Both outcomes of the like request are ignored; the buttons below switch whatever the
            // result.
            mLikemeViewModel.cardLike(uid, new PostCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(String reason) {

                }
            });
            mFragLikemevipBinding.chatBtn.setClickable(true);
            mFragLikemevipBinding.likeBtn.setClickable(false);

        });
        // Closes the loading dialog and opens chat for the currently selected card, not for the
        // uid received.
        mLikemeViewModel.getChatUid().observe(this, (uid) -> {
            mLoadingDialog.dismiss();
            mLikemeViewModel.startChatActivity(selectIndex);
        });
        // The boolean drives the loading dialog directly: true shows it, false dismisses it.
        mLikemeViewModel.getLoadMoreDialog().observe(this, (show) -> {
            if (show) {
                mLoadingDialog.show();
            } else {
                mLoadingDialog.dismiss();
            }
        });
        // The card name fills both placeholders of the message; only confirming deletes, and it
        // deletes the card at selectIndex.
        mLikemeViewModel.getOnClickDelete().observe(this, (name) -> {
            String message = getString(R.string.likeme_delete_message, name, name);
            DialogManager.showCaution(getActivity(), message, getString(R.string.DELETE), getString(R.string.NOT_NOW), new DialogManager.OnClickDialogListener() {
                @Override
                public void onClickOk(Dialog dialog) {
                    BaseFlurryAgent.logEvent("F1122_VIP_PLMPage_Click_DeleteConfirmed");
                    mLikemeViewModel.deleteCard(selectIndex);
                }

                @Override
                public void onClickCancel(Dialog dialog) {

                }
            });
        });
        // State 1 shows the loading dialog, 2 dismisses it, 3 dismisses it and shows a
        // slow-network toast; any other value does nothing.
        mLikemeViewModel.getLikeOrChatState().observe(this, (state) -> {
            switch (state) {
                case 1:
                    mLoadingDialog.show();
                    break;
                case 2:
                    mLoadingDialog.dismiss();
                    break;
                case 3:
                    mLoadingDialog.dismiss();
                    ToastManager.showNetSlow(CC.getApplication());
                    break;
            }
        });
        // An empty card list sends the user to the loading screen; otherwise the adapter is
        // rebuilt as in the like-and-match observer.
        mLikemeViewModel.getVipLikemeAdapterRefresh().observe(this, (refresh) -> {
            // 如果精选集已经为 0 ，就进入loading
            if (mLikemeViewModel.getUnLockCards().size() == 0) {
                mNavController.navigate(R.id.action_likemeVipFragment_to_likemeLoadingFragment);
            } else {
                mLikemeVipCardsAdapter.clearData();
                mLikemeVipCardsAdapter = new LikemeVipCardsAdapter(mLikemeViewModel);
                mLikemeVipCardsAdapter.addData(mLikemeViewModel.getUnLockCards());
                mFragLikemevipBinding.likemeViewpager.setAdapter(mLikemeVipCardsAdapter);
                ShadowTransformer mShadowTransformer = new ShadowTransformer(mFragLikemevipBinding.likemeViewpager, mLikemeVipCardsAdapter);
                mShadowTransformer.enableScaling(true);
                mFragLikemevipBinding.likemeViewpager.setOffscreenPageLimit(1);
                mFragLikemevipBinding.likemeViewpager.setCurrentItem(selectIndex);
                // Only the matched case resets the buttons; when the card is not matched they keep
                // their current alpha and clickability.
                if (currentCardTagIsMatched) {
                    mFragLikemevipBinding.chatBtn.setAlpha(1f);
                    mFragLikemevipBinding.likeBtn.setAlpha(0f);
                    mFragLikemevipBinding.chatBtn.setClickable(true);
                    mFragLikemevipBinding.likeBtn.setClickable(false);
                }
            }
        });
    }

    private void setupViewpager() {
        mLikemeVipCardsAdapter = new LikemeVipCardsAdapter(mLikemeViewModel);
        mLikemeVipCardsAdapter.addData(mLikemeViewModel.getUnLockCards());

        mFragLikemevipBinding.likemeViewpager.setAdapter(mLikemeVipCardsAdapter);

        ShadowTransformer mShadowTransformer = new ShadowTransformer(mFragLikemevipBinding.likemeViewpager, mLikemeVipCardsAdapter);
        mShadowTransformer.enableScaling(true);


        mFragLikemevipBinding.likemeViewpager.setOffscreenPageLimit(1);
        mFragLikemevipBinding.likemeViewpager.setCurrentItem(0);
        // 初始化按钮的UI
        currentCardTagIsMatched = mLikemeViewModel.getCardTag(mLikemeViewModel.getUnLockCards().get(0).getUser_id(), 0L) == 2 ? true : false;
        // Alpha switches at once, but chat becomes clickable and like unclickable only after a 500
        // ms delay on the main thread.
        if (currentCardTagIsMatched) {
            mFragLikemevipBinding.chatBtn.setAlpha(1f);
            mFragLikemevipBinding.likeBtn.setAlpha(0f);
            BaseSystemUtils.executeMainThread(new Runnable() {
                @Override
                public void run() {
                    mFragLikemevipBinding.chatBtn.setClickable(true);
                    mFragLikemevipBinding.likeBtn.setClickable(false);
                }
            }, 500L);
        }
        // The false argument keeps the normal child drawing order.
        mFragLikemevipBinding.likemeViewpager.setPageTransformer(false, mShadowTransformer);
        mFragLikemevipBinding.likemeViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Cross-fades the like and chat buttons while swiping between a matched and an unmatched card
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports pos as the left page and positionOffset from 0 up to 1, so a
                // falling offset means a swipe back.
                int previousPos;
                float offset;
                // Example: going back from page 3 to 2, pos is 2 and the offset falls from 0.4 to
                // 0.3, so previousPos becomes 3 and offset becomes 0.7, the progress away from
                // page 3. Going forward from page 2, previousPos stays 2 and pos becomes 3.
                if (mLastOffset > positionOffset) {
                    previousPos = pos + 1;
                    offset = 1 - positionOffset;
                } else {
                    previousPos = pos;
                    offset = positionOffset;
                    pos = pos + 1;
                }
                // Stops when either page lies past the end, such as resting on the last card,
                // where pos + 1 equals the count.
                if (pos > mLikemeVipCardsAdapter.getCount() - 1 || previousPos > mLikemeVipCardsAdapter.getCount() - 1) {
                    return;
                }

                boolean previousIsMatch = mLikemeViewModel.getCardTag(previousPos) == 2 ? true : false;
                boolean currentIsMatch = mLikemeViewModel.getCardTag(pos) == 2 ? true : false;
                // Doubling splits the swipe into halves: the first half hides the old button and
                // the second shows the new one.
                float scaledPositionOffset = offset * 2;
                // Pages with the same tag leave the buttons untouched.
                if (currentIsMatch != previousIsMatch) {
                    // Example, matched to unmatched: offset 0.25 gives 0.5, so chatBtn is scaled
                    // to 0.5 and likeBtn is hidden; offset 0.75 gives 1.5, so likeBtn alpha is 0.5
                    // and chatBtn is hidden.
                    if (previousIsMatch) {
                        if (scaledPositionOffset <= 1) {
                            mFragLikemevipBinding.likeBtn.setAlpha(0f);
                            mFragLikemevipBinding.chatBtn.setScaleX(1 - scaledPositionOffset);
                            mFragLikemevipBinding.chatBtn.setScaleY(1 - scaledPositionOffset);
                            mFragLikemevipBinding.chatBtn.setAlpha(1f);
                        } else {
                            mFragLikemevipBinding.likeBtn.setAlpha(scaledPositionOffset - 1);
                            mFragLikemevipBinding.chatBtn.setAlpha(0f);
                        }
                    } else {
                        // Unmatched to matched runs the other way: likeBtn fades over the first
                        // half, then chatBtn grows from scale 0 to 1.
                        if (scaledPositionOffset <= 1) {
                            mFragLikemevipBinding.likeBtn.setAlpha(1 - scaledPositionOffset);
                            mFragLikemevipBinding.chatBtn.setAlpha(0f);
                        } else {
                            mFragLikemevipBinding.likeBtn.setAlpha(0f);
                            mFragLikemevipBinding.chatBtn.setScaleX(scaledPositionOffset - 1);
                            mFragLikemevipBinding.chatBtn.setScaleY(scaledPositionOffset - 1);
                            mFragLikemevipBinding.chatBtn.setAlpha(1f);
                        }
                    }
                }


                // Saved so the next call can compare and find the swipe direction.
                mLastOffset = positionOffset;

            }

            @Override
            public void onPageSelected(int pos) {
                // Only one button is clickable at a time, chosen from the newly selected card's
                // tag; the view model is then told which page is selected.
                selectIndex = pos;
                currentCardTagIsMatched = mLikemeViewModel.getCardTag(pos) == 2 ? true : false;
                if (currentCardTagIsMatched) {
                    mFragLikemevipBinding.chatBtn.setClickable(true);
                    mFragLikemevipBinding.likeBtn.setClickable(false);
                } else {
                    mFragLikemevipBinding.chatBtn.setClickable(false);
                    mFragLikemevipBinding.likeBtn.setClickable(true);
                }
                mLikemeViewModel.onVipSelectPage(pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public int getContentViewRes() {
        // The same layout that the generated FragLikemevipBinding inflates in onCreateView.
        return R.layout.frag_likemevip;
    }


    @Override
    public void onLike() {
        // Logs the click event, then asks the view model to like the card at selectIndex.
        BaseFlurryAgent.logEvent("F1119_VIP_PLMPage_Click_Like");
        mLikemeViewModel.likeMatch(selectIndex);
    }

    @Override
    public void onChat() {
        // Logs the click event, then asks the view model to start a chat for the card at
        // selectIndex.
        BaseFlurryAgent.logEvent("F1120_VIP_PLMPage_Click_Chat");
        mLikemeViewModel.startChat(selectIndex);
    }
}
