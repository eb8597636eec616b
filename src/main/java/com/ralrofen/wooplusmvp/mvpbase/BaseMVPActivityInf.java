/*
 * Contract for activities that build their presenter in initPresenter.
 */
package com.ralrofen.wooplusmvp.mvpbase;

public interface BaseMVPActivityInf {
    BasePresenter mPresenter = null;
    void initPresenter();
}
