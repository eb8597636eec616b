/*
 * Shows the egg screen inside the main activity. It inflates FragMaineggBinding, binds the
 * MainViewModel got from V2MainActivity, and lets the toolbar's navigation button open the
 * activity's drawer. It also hosts, in R.id.content, a child fragment that the "egg" component
 * creates through CC. Changes to this fragment's hidden state are passed on to that child.
 */
package com.ralrofen.wooplusmvvm.egg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.billy.cc.core.component.CC;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.databinding.FragMaineggBinding;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.wooplusmvvm.main.MainViewModel;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

public class MainEggFragment extends Fragment {

    private final static String TAG = "MainEggFragment";

    FragMaineggBinding fragMaineggBinding;

    /**
     * Holds the hosted child, found or created in onCreateView; it stays null before that, which
     * onHiddenChanged checks.
     */
    Fragment mEggFragment;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment after a
     * configuration change or process restart; newInstance goes through it too.
     */
    public MainEggFragment(){

    }

    public static MainEggFragment newInstance() {
        return new MainEggFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragMaineggBinding = FragMaineggBinding.inflate(inflater, container, false);
        MainViewModel mainViewModel = V2MainActivity.obtainViewModel(getActivity());
        // Setting the view model on the binding lets the layout's binding expressions read its
        // observable fields.
        fragMaineggBinding.setViewmodel(mainViewModel);
        fragMaineggBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInsance may return null, and then the tap does nothing; the instance is
                // fetched again for the call.
                if(V2MainActivity.getInsance() != null) {
                    V2MainActivity.getInsance().v2mainBinding.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // The egg component supplies the child fragment through CC. The round, name, id and gender
        // it gets are read once, when the child fragment is first made.
        FragmentManager fragmentManager = getChildFragmentManager();
        // After re-creation the child manager restores the earlier child into R.id.content, so
        // that one is reused instead of adding a second.
        mEggFragment = fragmentManager.findFragmentById(R.id.content);
        if (mEggFragment == null) {
            mEggFragment = (Fragment) CC.obtainBuilder("egg")
                    .setActionName("getEggFragment")
                    .addParam("host", com.ralrofen.event.runner.AppHttpRunner.URL)
                    .addParam("isHttps", true)
                    .addParam("round", DBCommonDao.getEggRound())
                    .addParam("name", SessionBean.getUserName())
                    .addParam("userId", SessionBean.getUserId())
                    .addParam("gender", SessionBean.getUserGender())
                    .build().call().getDataItem("baseEggFragment");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content, mEggFragment);
            // This lets the add go through even if state was already saved. A child fragment is added
            // only when none is present in the container yet.
            fragmentTransaction.commitAllowingStateLoss();
        }
        return fragMaineggBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: " + hidden);
        // Hiding this fragment does not change the child's own hidden state, so the callback is
        // forwarded by hand.
        if(mEggFragment != null){
            mEggFragment.onHiddenChanged(hidden);
        }
    }
}
