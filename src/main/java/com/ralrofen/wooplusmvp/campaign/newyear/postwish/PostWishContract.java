/*
 * Pairs the view and presenter interfaces of the wish-posting screen; neither adds members beyond
 * its base interface.
 */
package com.ralrofen.wooplusmvp.campaign.newyear.postwish;

import com.ralrofen.wooplusmvp.mvpbase.BasePresenter;
import com.ralrofen.wooplusmvp.mvpbase.BaseView;

public class PostWishContract {
    /**
     * View层接口
     */
    public interface View extends BaseView<Presenter>{
    }
    /**
     * Presenter层接口
     */
    public interface Presenter extends BasePresenter{
    }
}
