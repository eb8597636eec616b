/*
 * Callbacks for the main screen's navigation actions, one per entry: settings, profile, feedback,
 * preferences, VIP, coin rewards and the two ad banners.
 */
package com.ralrofen.wooplusmvvm.main;

public interface MainNavigationListener {

    /**
     * 奖励金币
     */
    void onGetCoin();

    /**
     * 设置
     */
    void onSetting();

    /**
     * 获取会员
     */
    void onGetVip();

    /**
     * 偏好设置
     */
    void onPreference();

    /**
     * 个人资料
     */
    void onUserProfile();

    /**
     * 反馈
     */
    void onFeedBack();


    /**
     * 降价广告
     */
    void onSaleAd();

    /**
     * 赠送金币广告
     */
    void onLoginCoinAd();
}
