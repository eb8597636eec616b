/*
 * Shows the card-loading screen and moves to the next screen once a round of cards loads or fails.
 * It gets CardViewModel from the grandparent fragment, so sibling screens share it. A load starts
 * in initView and again on each release of the header view. setupLiveData reacts to loading-state
 * changes by starting or stopping the wave view, showing a tip, or navigating. isLoading blocks a
 * second load until an ending state arrives, and a navigate call that throws is stored in nextId
 * and replayed when the fragment is shown again.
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

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.card.CardEventCode;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.databinding.FragCardloadingBinding;
import melvafen.mason.com.card.viewmodel.CardViewModel;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;

public class CardsLoadingFragment extends LibBaseFragment implements EventManager.OnEventListener {
    CardViewModel mCardViewModel;
    FragCardloadingBinding fragCardloadingBinding;
    /**
     * Pending navigation action id; 0 means none. It is set when navigate throws and consumed in
     * onHiddenChanged.
     */
    public int nextId = 0;
    boolean isLoading = false;
    NavController mNavController;
    /**
     * Argument key; the cooling destination, and any replayed destination, receive true under it.
     */
    public static final String Bundle_KEY = "isLoading";

    @Override
    public int getContentViewRes() {
        return R.layout.frag_cardloading;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onEventRunEnd handles the startLoadingCard events received here.
        AndroidEventManager.getInstance().addEventListener(CardEventCode.startLoadingCard, this, true);
        fragCardloadingBinding = FragCardloadingBinding.inflate(inflater, container, false);
        CardViewModelFactory instance = CardViewModelFactory.getInstance(CC.getApplication());
        // Scoping to the grandparent fragment gives every child fragment under it the same
        // CardViewModel. This needs the fragment to be nested two levels deep, or
        // getParentFragment returns null here.
        mCardViewModel = ViewModelProviders.of(getParentFragment().getParentFragment(), instance).get(CardViewModel.class);
        mCardViewModel.setViewState(CardViewModel.VIEWSTATE_LOADING);
        fragCardloadingBinding.setViewmodel(mCardViewModel);
        return fragCardloadingBinding.getRoot();
    }

    @Override
    protected void initView() {
        // Found from the binding root, so this must run after onCreateView has inflated it.
        mNavController = Navigation.findNavController(fragCardloadingBinding.getRoot());
        CC.obtainBuilder("common")
                .setActionName("displayMasterHead")
                .addParam("displayMasterHead", fragCardloadingBinding.header).build().call();
        setupLiveData();
        readyLoading();
        // Each release of the header asks for another load; readyLoading ignores it while one is
        // running.
        fragCardloadingBinding.header.setLetsMeetLoadingViewCallBack(() -> readyLoading());

    }

    private void setupLiveData() {
        // States that end a load clear isLoading so a new one may start. NoGPS, Loading and
        // reLoading leave it set, so reLoading starts nothing while a load is running.
        mCardViewModel.getLoadingViewState().observe(this, integer -> {
            // Values not listed here are ignored.
            switch (integer) {
                case CardViewModel.LoadingState_MustGps_NoGPS:
                    isLoading = false;
                    showMustGPS();
                    break;
                case CardViewModel.LoadingState_NoGPS:
                    // NoGPS continues the load with loadOneRound(false), while startLoading passes
                    // true.
                    noGpsStartLoading();
                    break;
                case CardViewModel.LoadingState_Loading_Fail:
                    isLoading = false;
                    loadingFail();
                    break;
                case CardViewModel.LoadingState_CheckMainPhotoFail:
                    isLoading = false;
                    checkMainphotoFail();
                    break;
                case CardViewModel.LoadingState_Loading_Success:
                    isLoading = false;
                    loadingSuccess();
                    break;
                case CardViewModel.LoadingState_Loading:
                    showStartLoading();
                    break;
                case CardViewModel.LoadingState_NoAvailableRound:
                    isLoading = false;
                    showNoAvailableRound();
                    break;
                case CardViewModel.LoadingState_NoneCard:
                    isLoading = false;
                    showNoneCards();
                    break;
                case CardViewModel.LoadingState_reLoading:
                    readyLoading();
                    break;
            }
        });
    }


    public void readyLoading() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        fragCardloadingBinding.tipsTextview.setVisibility(View.GONE);
        // With GPS off the method returns and leaves isLoading set; only an ending state seen by
        // the observer in setupLiveData clears it.
        if (!mCardViewModel.isGpsOn(false)) {
            ComponentCard.cardLog("isGpsOn false ");
            return;
        } else {
            startLoading();
        }
    }

    private void startLoading() {
        mCardViewModel.loadOneRound(true);
    }

    private void checkMainphotoFail() {
        showStartLoading();
        // The wave runs for 1000 ms before the failure shows. Then the main thread stops the wave,
        // shows the card_nophoto tip, and asks the common component for its main-photo failure
        // view with uploadPhoto as the request code.
        BaseSystemUtils.executeMainThread(() -> {
                    loadingFail();
                    fragCardloadingBinding.tipsTextview.setVisibility(View.VISIBLE);
                    fragCardloadingBinding.tipsTextview.setText(R.string.card_nophoto);
                    CC.obtainBuilder("common")
                            .setActionName("ShowMainPhotoFailView").addParam("RequestCode", BaseCardFragment.uploadPhoto).build().call()
                    ;
                }

                , 1000L);
    }

    private void showMustGPS() {
        // Unlike the other navigation helpers, this call has no try/catch, so an exception from
        // navigate propagates and nothing is stored in nextId.
        NavController navController = Navigation.findNavController(fragCardloadingBinding.getRoot());
        navController.navigate(R.id.action_cardsLoadingFragment_to_cardMustGpsFragment);
        mCardViewModel.setViewState(CardViewModel.VIEWSTATE_MUSTGPS);
    }

    private void noGpsStartLoading() {
        mCardViewModel.loadOneRound(false);
    }

    private void showStartLoading() {
        fragCardloadingBinding.loadingView.setWaveStart(true);
    }

    private void loadingFail() {
        fragCardloadingBinding.loadingView.setWaveStart(false);
    }

    private void loadingSuccess() {
        fragCardloadingBinding.loadingView.setWaveStart(false);
        try {
            mNavController.navigate(R.id.action_cardsLoadingFragment_to_cardsMatchFragment);
        } catch (Exception e) {
            // If navigate throws, the target is kept for onHiddenChanged to replay and the
            // exception is dropped.
            nextId = R.id.action_cardsLoadingFragment_to_cardsMatchFragment;
        }
    }

    private void showNoneCards() {
        try {
            mNavController.navigate(R.id.action_cardsLoadingFragment_to_cardsNoneFragment);
        } catch (Exception e) {
            nextId = R.id.action_cardsLoadingFragment_to_cardsNoneFragment;
        }
    }

    private void showNoAvailableRound() {
        Bundle args = new Bundle();
        // Only this destination gets the flag on the first attempt; the match and none targets get
        // it only on a replay.
        args.putBoolean(Bundle_KEY, true);
        try {
            mNavController.navigate(R.id.action_cardsLoadingFragment_to_cardsCoolingFragment, args);
        } catch (Exception e) {
            nextId = R.id.action_cardsLoadingFragment_to_cardsCoolingFragment;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        if (event.getEventCode() == CardEventCode.startLoadingCard) {
            // After a startLoadingCard event has run, loading continues through
            // loadOneRoundForLocationResult.
            mCardViewModel.loadOneRoundForLocationResult();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && nextId != 0) {
            // Replays the deferred destination recorded when an earlier navigate call threw. It is
            // cleared so it runs only once.
            int id = nextId;
            nextId = 0;
            Bundle args = new Bundle();
            args.putBoolean(Bundle_KEY, true);
            // A replay always passes isLoading true, whichever of the three destinations was
            // stored.
            mNavController.navigate(id, args);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
