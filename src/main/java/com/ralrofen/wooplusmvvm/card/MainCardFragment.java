/*
 * Hosts a card screen built by a separate component reached through CC, placing it as a child
 * fragment inside this fragment's data-bound layout. Visibility changes are forwarded by calling
 * the child fragment directly. Activity results are not passed to the child fragment but sent to
 * the card component as an onActivityResult action call.
 */
package com.ralrofen.wooplusmvvm.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.billy.cc.core.component.CC;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.databinding.FragMaincardBinding;
import com.ralrofen.wooplusmvvm.main.MainViewModel;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

public class MainCardFragment extends Fragment {
    private static final String TAG = "MainCardFragment";
    FragMaincardBinding fragMainCardBinding;
    public MainCardFragment() {
    }

    public static MainCardFragment newInstance() {
        return new MainCardFragment();
    }

    Fragment mCardFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        fragMainCardBinding = FragMaincardBinding.inflate(inflater, container, false);
        // The view model is looked up through V2MainActivity using the host activity rather than
        // being created here.
        MainViewModel viewModel = V2MainActivity.obtainViewModel(getActivity());
        fragMainCardBinding.setViewmodel(viewModel);
        // The card screen is a fragment supplied by the "card" component's getCardFragment action.
        // It gets the session user's name, id and gender, and is read back from the
        // "baseCardFragment" result item.
        // The child manager ties the card fragment's lifecycle to this fragment.
        FragmentManager fmg = getChildFragmentManager();
        // After re-creation, the child manager may already hold a restored card fragment in
        // R.id.content. Reusing it avoids another component call and a second card stacked into
        // the same container.
        mCardFragment = fmg.findFragmentById(R.id.content);
        if (mCardFragment == null) {
        mCardFragment = (Fragment) CC.obtainBuilder("card")
                .setActionName("getCardFragment").addParam("host", com.ralrofen.event.runner.AppHttpRunner.URL).addParam("isHttps", true)
                .addParam("name", SessionBean.getUserName()).addParam("userId", SessionBean.getUserId()).addParam("gender",SessionBean.getUserGender())
                .build().call().getDataItem("baseCardFragment");
        FragmentTransaction transaction = fmg.beginTransaction();
        transaction.add(R.id.content, mCardFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // the change may then be lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
        }
        return fragMainCardBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: " + hidden);
        // Before onCreateView has run there is no card to forward to, so the change stops at this
        // fragment.
        if (mCardFragment != null) {
            mCardFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * This is not an override, so the framework never calls it; callers must invoke it themselves,
     * and it only hands the arguments to the Fragment base handler.
     */
    public void onActivityRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the card component, not to the card fragment, with the request code,
        // result code and intent passed as parameters.
        CC.obtainBuilder("card")
                .setActionName("onActivityResult").addParam("requestCode", requestCode)
                .addParam("resultCode", resultCode).addParam("data", data)
                .build().call();
    }

}
