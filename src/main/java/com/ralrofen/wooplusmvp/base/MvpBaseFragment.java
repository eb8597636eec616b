/*
 * Fragment base that keeps a presenter of type T, passed in through the constructor, for
 * subclasses to use.
 */
package com.ralrofen.wooplusmvp.base;

import melvafen.mason.com.base.core.BaseFragment;

public abstract class MvpBaseFragment<T> extends BaseFragment {
    protected T mPresenter;

    public MvpBaseFragment(T presenter) {
        mPresenter = presenter;
    }
}
