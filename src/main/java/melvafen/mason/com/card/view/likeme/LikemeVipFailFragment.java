/*
 * VIP fail screen, reached in states 4 and 8. State 8 shows a retry view that returns to the
 * loading screen; other states log an empty-page event. A profile button logs a click and asks the
 * shared view model to open the user's own profile.
 */
package melvafen.mason.com.card.view.likeme;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.billy.cc.core.component.CC;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.databinding.FragLikemevipfailBinding;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

public class LikemeVipFailFragment extends LibBaseFragment {

    FragLikemevipfailBinding mFragLikemevipfailBinding;
    LikemeViewModel mLikemeViewModel;
    NavController mNavController;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragLikemevipfailBinding = FragLikemevipfailBinding.inflate(inflater, container, false);
        CardViewModelFactory cardViewModelFactory = CardViewModelFactory.getInstance(CC.getApplication());
        // Activity-scoped, so getViewState here holds the state that sent the loading screen to
        // this one.
        mLikemeViewModel = ViewModelProviders.of(getActivity(), cardViewModelFactory).get(LikemeViewModel.class);
        mFragLikemevipfailBinding.setViewmodel(mLikemeViewModel);
        return mFragLikemevipfailBinding.getRoot();
    }

    @Override
    protected void initView() {
        // Uses getView(), which returns the binding root only after onCreateView has returned it;
        // the other fragments use the binding root directly.
        mNavController = Navigation.findNavController(getView());
        // 8 is the only state that shows the retry view; anything else, including 4, is logged as
        // an empty page.
        if (mLikemeViewModel.getViewState().getValue() == 8) {
            mFragLikemevipfailBinding.netfailView.setVisibility(View.VISIBLE);
        }else {
            BaseFlurryAgent.logEvent("F1125_VIP_PLMPage_Empty");
            mFragLikemevipfailBinding.netfailView.setVisibility(View.GONE);
        }
        mFragLikemevipfailBinding.profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFlurryAgent.logEvent("F1126_VIP_PLMPage_Empty_ProfileClick");
                mLikemeViewModel.startMyProfile();
            }
        });
        mFragLikemevipfailBinding.netfailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNavController.navigate(R.id.action_likemeVipFailFragment_to_likemeLoadingFragment);
            }
        });
    }

    @Override
    public int getContentViewRes() {
        // Returns 0; the layout comes from the binding inflated in onCreateView.
        return 0;
    }
}
