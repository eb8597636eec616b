/*
 * Interface that a card-stack host implements to receive navigation and state events from the
 * cards. CardsFrameLayoutView calls chooseMatchCallBack itself when the last card leaves and
 * passes the same object to each CardsMoveView it creates.
 */
package com.ralrofen.melvafen.cards;

import com.ralrofen.melvafen.bean.UserProfileItemBean;

import java.util.List;

public interface CardsFragmentCallBack {
	public void openFilter();
	public void switchToPicks();
	public void inviteFriendsCallBack();
	public void chooseMatchCallBack();
	public void uploadPhotoCallBack();
	public void openUserProfile(UserProfileItemBean beans);
	public void loadingCallBack(List<UserProfileItemBean> beans);
	public void refreshNextDay();
	public void coolingCallBack();
	public void coolingNone();
	public void showUndoTip();
}
