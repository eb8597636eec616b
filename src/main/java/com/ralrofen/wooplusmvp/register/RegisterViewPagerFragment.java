/*
 * Turns setUserVisibleHint and view creation into onFragmentVisibleChange calls for the register
 * pager pages. Hints that arrive before mContentView exists are skipped; after that, true is
 * reported on each visible hint and false only after a true. onViewCreated covers a page that is
 * already visible when its view is built, but only while hasCreateView is still false.
 */
package com.ralrofen.wooplusmvp.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.wooplusmvp.base.MvpBaseFragment;

@SuppressLint("ValidFragment")
public abstract class RegisterViewPagerFragment extends MvpBaseFragment<RegisterContract.Presenter> {
    private boolean isFragmentVisible;
    private boolean hasCreateView;

    public RegisterViewPagerFragment(RegisterContract.Presenter mPresenter) {
        super(mPresenter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mContentView == null) {
            return;
        }
        hasCreateView=true;
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initVariable in onCreate resets both flags, so a page whose visible hint came before its
        // view reports visibility here once.
        if (!hasCreateView&&getUserVisibleHint()) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
    }

    private void initVariable(){
        hasCreateView=false;
        isFragmentVisible = false;
    }
    //fragment可见状态改变时调用
    protected void onFragmentVisibleChange(boolean isVisible) {
        Log.d(TAG, "onFragmentVisibleChange: "+isVisible+"   "+getClass().getName());
        if (isVisible&&getActivity() instanceof RegisterActivity){
            getActivity().setTitle(0);
        }
    }

}
