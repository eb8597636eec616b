/*
 * Sets the shared view state to NONE and reacts to the view model's next-step value. Filter opens
 * the filter action of the forCard component, and Loading navigates to the loading screen. The
 * view model is scoped to the grandparent fragment, so it is shared with the other card screens.
 * The layout's filter and invite buttons reach the same handlers through one cached listener.
 */
package melvafen.mason.com.card.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;

import com.billy.cc.core.component.CC;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.databinding.FragCardnoneBinding;
import melvafen.mason.com.card.view.listener.CardNoneFragListener;
import melvafen.mason.com.card.viewmodel.CardViewModel;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;

public class CardsNoneFragment extends LibBaseFragment {
    CardViewModel mCardViewModel;

    @Override
    public int getContentViewRes() {
        return R.layout.frag_cardnone;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragCardnoneBinding = FragCardnoneBinding.inflate(inflater, container, false);
        CardViewModelFactory factory = CardViewModelFactory.getInstance(CC.getApplication());
        // Throws a NullPointerException unless this fragment sits at least two levels deep. That
        // depth is what makes the view model shared.
        mCardViewModel = ViewModelProviders.of(getParentFragment().getParentFragment(), factory).get(CardViewModel.class);
        fragCardnoneBinding.setViewmodel(mCardViewModel);
        fragCardnoneBinding.setListener(getCardNoneFragListener());
        mCardViewModel.setViewState(CardViewModel.VIEWSTATE_NONE);
        return fragCardnoneBinding.getRoot();
    }

    @Override
    protected void initView() {
        // Observers are registered here, after onCreateView has created the binding they use.
        setupLiveData();
    }

    private void setupLiveData() {
        mCardViewModel.getNoneViewNext().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Other values are ignored, and a null throws when unboxed.
                switch (integer) {
                    case CardViewModel.NoneViewNext_Filter:
                        showFilterView();
                        break;
                    case CardViewModel.NoneViewNext_Invite:
                        showInviteView();
                        break;
                    case CardViewModel.NoneViewNext_Loading:
                        // The controller is looked up from the binding root at the moment of
                        // navigation, so the view must be inside a navigation host.
                        Navigation.findNavController(fragCardnoneBinding.getRoot()).navigate(R.id.action_cardsNoneFragment_to_cardsLoadingFragment);
                        break;
                }
            }
        });
    }

    private void showInviteView() {
    }

    private void showFilterView() {
        // Asks the forCard component to run its filter action. It takes no parameters.
        CC.obtainBuilder("forCard").setActionName("filter").build().call();
    }

    CardNoneFragListener cardNoneFragListener;
    FragCardnoneBinding fragCardnoneBinding;

    /**
     * Built once and reused, so the binding keeps one listener instance.
     */
    private CardNoneFragListener getCardNoneFragListener() {
        if (cardNoneFragListener == null) {
            cardNoneFragListener = new CardNoneFragListener() {

                @Override
                public void onClickFilter() {
                    showFilterView();
                }

                @Override
                public void onClickInvite() {
                    showInviteView();
                }
            };
        }
        return cardNoneFragListener;
    }
}
