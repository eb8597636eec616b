/*
 * Starts the like-me flow by asking the shared view model to load, then acts on its integer view
 * state. States 1 and 2 start a second load step through loadVipView or loadNormalView. Later
 * states choose the next destination: 5 normal list, 6 VIP list, 3 and 7 normal fail screen, 4 and
 * 8 VIP fail screen.
 */
package melvafen.mason.com.card.view.likeme;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.util.Log;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.billy.cc.core.component.CC;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

public class LikemeLoadingFragment extends LibBaseFragment {

    LikemeViewModel mLikemeViewModel;
    NavController mNavController;

    @Override
    protected void initView() {
        // Steps run in order: get the view model, attach the observer, request the load, then look
        // up the NavController from this fragment's view.
        setupViewModel();
        setupLiveData();
        mLikemeViewModel.loadLikemeView();
        mNavController = Navigation.findNavController(getView());
    }

    private void setupViewModel() {
        CardViewModelFactory cardViewModelFactory = CardViewModelFactory.getInstance(CC.getApplication());
        // Scoped to the activity, not this fragment, so the next destinations read the same view
        // state and settings.
        mLikemeViewModel = ViewModelProviders.of(getActivity(), cardViewModelFactory).get(LikemeViewModel.class);
    }

    private void setupLiveData() {
        mLikemeViewModel.getViewState().observe(LikemeLoadingFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Values outside 1 to 8 are ignored.
                switch (integer) {
                    case 1:
                        mLikemeViewModel.loadVipView(true);
                        break;
                    case 2:
                        mLikemeViewModel.loadNormalView(true);
                        break;
                    case 5:
                        // navigate throws if the action does not start from the current
                        // destination, for example when a state arrives again after this fragment
                        // has left. Each branch only logs such a failure instead of crashing.
                        try {
                            mNavController.navigate(R.id.action_likemeLoadingFragment_to_likemeNormalFragment);
                        }catch (Exception e) {
                            Log.e(TAG, "onChanged: ", e);
                        }

                        break;
                    case 6:
                        try {
                            mNavController.navigate(R.id.action_likemeLoadingFragment_to_likemeVipFragment);
                        }catch (Exception e) {
                            Log.e(TAG, "onChanged: ", e);
                        }

                        break;
                    case 3:
                    case 7:
                        try {
                            mNavController.navigate(R.id.action_likemeLoadingFragment_to_likemeNormalFailFragment);
                        }catch (Exception e) {
                            Log.e(TAG, "onChanged: ", e);
                        }
                        break;
                    case 4:
                    case 8:
                        try {
                            mNavController.navigate(R.id.action_likemeLoadingFragment_to_likemeVipFailFragment);
                        }catch (Exception e) {
                            Log.e(TAG, "onChanged: ", e);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.frag_likemeloading;
    }
}
