/*
 * Stacked card view that holds one CardsMoveView per profile bean, with bean 0 as the last child
 * and therefore drawn on top. drawChild shrinks and raises each lower card according to its index
 * and the static drag position shared through CardsMoveView, so the stack appears to move up as
 * the top card is dragged. removeView drops the matching bean from the shared list, shifts the
 * remaining indices down and ends the round when the list becomes empty. refreshListBean merges
 * new beans in, trims the stack to today's card count and rebuilds the lower views. like, pass and
 * onResume act only on the top child.
 */
package com.ralrofen.melvafen.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayStatePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CardsFrameLayoutView extends FrameLayout {
	/**
	 * Number of cards under the top one that get their own depth step; a card at index initCount+1
	 * is drawn pinned at that last step, and cards at higher indices are not drawn.
	 */
	private int initCount = 2;
	private List<UserProfileItemBean> mListBean;
	private int initA = 1;
	private int duration = 0;
	private CardsFragmentCallBack callBack;

	/**
	 * The list is kept by reference, not copied, so removeView and refreshListBean change the
	 * caller's list in place.
	 */
	public CardsFrameLayoutView(Context context, List<UserProfileItemBean> beans,CardsFragmentCallBack callBack) {
		super(context);
		mListBean = beans;
		this.callBack = callBack;
		initView();
		FlurryAgent.logEvent("PlayCard_Start");
	}


	public void initView() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(params);

		int size = mListBean.size();
		if(size > 0){
			FlurryAgent.logEvent("PlayCard_Display");
		}
		// Added from last to first so that bean 0 becomes the last child, which FrameLayout draws
		// over the others and which like, pass and onResume treat as the top card.
		for (int i = size - 1; i >= 0; i--) {
			CardsMoveView mRollLayout = new CardsMoveView(getContext(), i, mListBean.get(i),callBack);
			addView(mRollLayout);
		}


		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
		// The whole stack fades in over 1000 ms each time initView runs.
		alphaAnimation1.setDuration(1000);
		this.startAnimation(alphaAnimation1);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// While the top card reports that it is sliding or scrolling, the layout pass is skipped,
		// so the children keep their current positions during the move.
		if (getChildCount() > 0) {
			CardsMoveView mRollLayout = (CardsMoveView) getChildAt(getChildCount() - 1);
			if (mRollLayout.isSlide() || mRollLayout.isScroller()) {
				
			} else {
				super.onLayout(changed, l, t, r, b);
			}
		} else {
			super.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

	/**
	 * Only the top child is re-initialised; the cast assumes every child is a CardsMoveView.
	 */
	public void onResume() {
		if (getChildCount() > 0) {
			CardsMoveView mRollLayout = (CardsMoveView) getChildAt(getChildCount() - 1);
			if (mRollLayout != null) {
				mRollLayout.init();
				mRollLayout.onResume();
			}
		}
	}

	


	/**
	 * Assumes the existing children already stand for beans 0 through getChildCount()-1, so only
	 * beans from that index onward get new views.
	 */
	private void updateParams(Context context) {
		int size = mListBean.size();

        // Cards from index getChildCount() onward go in at child 0, beneath the views already
        // present, so later beans end up lower.
        for (int i = getChildCount(); i < size; i++) {
			CardsMoveView mRollLayout = new CardsMoveView(context, i,
					mListBean.get(i),callBack);
			addView(mRollLayout,0);
		}
	}
	

	
	
	
	/**
	 * Example with position 0.5: the card at index 1 becomes 0.5, giving scale 0.99 and a lift of
	 * 1.5 dp; the card at index 3 is clamped to 2, then gets +0.5 and -0.5, so it stays at scale
	 * 0.96. The top card forces position to 0 and keeps scale 1. Cards at index 4 or higher skip
	 * drawing but still return true.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

		canvas.save();

		CardsMoveView item = (CardsMoveView) child;
		float index2 = item.getIndex();
		
		if(index2 <= initCount+1){
			float index = index2;
			if(index > initCount){
				index = initCount;
			}
			float position = CardsMoveView.getPosition();
			if(item.getIndex() == 0){
				position = 0;
			}
			if(index2 == initCount+1){
			    index+=position;
			}
			index-=position;
			
			float scale = CardsFrameLayoutView.getScale(index);
			canvas.scale(scale, CardsFrameLayoutView.getScale(index));
			
			// Centres the scaled card horizontally: width 400 at scale 0.96 gives (400-384)/2 = 8.
			float translateX = (child.getWidth() - scale * child.getWidth()) / 2;
			float translateY = CardsFrameLayoutView.getTranslateY(index);
			
			
			canvas.translate(translateX, translateY);
			if(item.isScroller() && index2 == 0){
				// Only the top card tilts, by 5 degrees times the shared position, with the sign
				// taken from the card's direction.
				canvas.rotate(5*CardsMoveView.getPosition()*item.getDirection());
			}
			

			PaintFlagsDrawFilter pfd=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG  
			        | Paint.FILTER_BITMAP_FLAG); 
			
			canvas.setDrawFilter(pfd); 
			
			
			boolean drawChild = super.drawChild(canvas, child, drawingTime);
			canvas.restore();

			// Requests another draw of the child each frame, so the stack keeps following the
			// shared position as it changes.
			child.invalidate();
			return drawChild;
		}else{
			return true;
		}
		
		
	}

	/**
	 * Linear shrink of 2% per step: index 0 gives 1, 1 gives 0.98, 2 gives 0.96.
	 */
	public static float getScale(float index) {
        return 1-0.02f*index;
    }

	/**
	 * Negative, so deeper cards are drawn higher: index 2 at density 3 gives -18 px.
	 */
	public static float getTranslateY(float index) {
		return -3*ScreenUtils.getDensity(MelvaFenApplication.getInstance())*index;
	}

	/**
	 * The bean is removed by equals on the card's own bean. The index loop then walks mListBean's
	 * new size and shifts child i down by one, which assumes the child count matches the list
	 * after removal. An empty list closes the round in preferences and calls chooseMatchCallBack.
	 * CardsRefreshManager.refresh runs in both cases.
	 */
	@Override
	public void removeView(View child) {
		super.removeView(child);
		CardsMoveView child2 = (CardsMoveView) child;
		mListBean.remove(child2.getUserprofileBean());
		CardsPlayStatePreferences.decreaseNum();
		if(mListBean.size() == 0){
			FlurryAgent.logEvent("PlayCard_Finish");
			CardsCountDownPreferences.increaseCount();
			CardsCountDownPreferences.setRoundOver();
			CardsPlayStatePreferences.init();
			callBack.chooseMatchCallBack();
		}else{
			FlurryAgent.logEvent("PlayCard_Display");
			for(int i=0;i<mListBean.size();i++){
				CardsMoveView instance = (CardsMoveView) getChildAt(i);
				instance.setIndex(instance.getIndex()-1);
			}
		}
		CardsRefreshManager.refresh();
	}



	/**
	 * Does nothing on an empty stack; otherwise the top card handles the like itself.
	 */
	public void like() {
		int childCount = this.getChildCount();
		if(childCount > 0){
			CardsMoveView instance = (CardsMoveView) getChildAt(childCount-1);
			instance.like();
		}
	}


	public void pass() {
        int childCount = this.getChildCount();
        if(childCount > 0){
            CardsMoveView instance = (CardsMoveView) getChildAt(childCount-1);
            instance.pass();
        }
    }

	/**
	 * Incoming beans whose user_id matches any current bean are removed from the caller's list.
	 * Each remaining one goes in at initCount+2i+1 or is appended if the list is too short:
	 * [A,B,C,D,E,F] plus [x,y] puts x at 3, giving [A,B,C,x,D,E,F], then y at 5, giving
	 * [A,B,C,x,D,y,E,F].
	 */
	public void refreshListBean(List<UserProfileItemBean> list) {
		if(list != null && list.size() > 0){
			List<UserProfileItemBean> same = new ArrayList<>();
			for(int i = 0;i<list.size();i++){
				for(int j=0;j<mListBean.size();j++){
					if(list.get(i).getUser_id().equals(mListBean.get(j).getUser_id())){
						same.add(list.get(i));
					}
				}
			}
			
			list.removeAll(same);
			
			
			for (int i = 0; i < list.size(); i++) {

				int k = initCount + i * 2 + 1;
				if (mListBean.size() > k) {
					mListBean.add(k, list.get(i));
				} else {
					mListBean.add(list.get(i));
				}
			}
			
			int childCount = getChildCount();
			//保留最上面三张，删除下面其余的View
			for(int i = initCount+1;i<childCount;i++){
				// Always removes the bottom child, childCount-3 times in all. removeViewAt does
				// not go through the removeView override above, so no bean or counter bookkeeping
				// happens here.
				removeViewAt(0);
			}
			//mListBean不能大于今日卡牌数
			for(int i=mListBean.size()-1;i>CardsPlayStatePreferences.fetchNum()-1;i--){
				// Example: 10 beans with fetchNum() 6 removes indices 9 down to 6 and leaves 6; a
				// fetchNum() of 0 empties the list.
				mListBean.remove(i);
			}
			//重新添加下面其余卡片的View
			updateParams(getContext());
		}
	}
}
