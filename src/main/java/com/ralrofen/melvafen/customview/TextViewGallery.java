/*
 * A horizontal strip of labels, each half a screen wide, that snaps the nearest label to the
 * middle once scrolling stops. setListBean builds one TextView per bean. Every scroll change
 * restyles the centred label and its neighbours by blending their size and colour between a small
 * gray style and a large green style. A touch release starts a handler that samples the scroll
 * offset every 50 ms until it stops changing, then smooth-scrolls to the nearest index. The
 * listener is told whenever the rounded index changes.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.utils.SizeUtils;

import java.util.List;

public class TextViewGallery extends HorizontalScrollView {

	private LinearLayout linearLayout;
	/**
	 * All index and offset math works in multiples of this width, W.
	 */
	private int textViewWidth=SizeUtils.getScreenWidth()/2;
	private List<KeyValueBean> listBeans;
	private float textSmallSize=MelvaFenApplication.getInstance().getResources().getDimension(R.dimen.gallery_text_small_size);
	private float textBigSize=MelvaFenApplication.getInstance().getResources().getDimension(R.dimen.gallery_text_big_size);
	private int textGray=MelvaFenApplication.getInstance().getResources().getColor(R.color.text_gray);
	private int textGreen=MelvaFenApplication.getInstance().getResources().getColor(R.color.text_green);

	/**
	 * Holds the last sampled scroll offset, so the handler can tell whether a fling is still
	 * moving.
	 */
	private int lastScrollX;
    private OnSelectChangeListener onSelectChangeListener;
	
    
	
	public OnSelectChangeListener getOnSelectChangeListener() {
		return onSelectChangeListener;
	}

	public void setOnSelectChangeListener(
			OnSelectChangeListener onSelectChangeListener) {
		this.onSelectChangeListener = onSelectChangeListener;
	}

	/**
	 * While the offset keeps changing, the handler reposts itself; the first time two samples 50
	 * ms apart match, it snaps.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int tmpScrollX=getScrollX();
			if (lastScrollX!=tmpScrollX) {
				lastScrollX=tmpScrollX;
				handler.sendMessageDelayed(handler.obtainMessage(), 50);
			}else {
				  //没有滑动,回到中点
				smoothScrollToCurrent();
			}

		}

	
	};
	
	
	public TextViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		linearLayout =new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// -1 is MATCH_PARENT.
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		
		addView(linearLayout);
		
	}

	/**
	 * Replaces the list and rebuilds every label; a null list makes notifyChange throw.
	 */
	public void setListBean(List<KeyValueBean> listBeans){
		this.listBeans=listBeans;
		notifyChange();
	}
	
	
	//将数据放到TextView中
	private void notifyChange(){
		linearLayout.removeAllViews();
		for (int i = 0; i < listBeans.size(); i++) {
			TextView textView=new TextView(getContext());
			textView.setLayoutParams(new LinearLayout.LayoutParams(textViewWidth, -1));
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.text_gray));
			textView.setText(listBeans.get(i).getText());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmallSize);
			
			// Copied to a final local so the anonymous click listener can capture it.
			final int tempIndex=i;
			
			//让每个TextView都可以直接点击到中间去
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scrolling to i*W brings item i to the middle, because of the half-width edge
					// margins below.
					smoothScrollTo(tempIndex*textViewWidth, 0);
				}
			});
			
			// A margin of W/2 before the first item and after the last puts item i's centre at i*W
			// + W. A view one screen (2W) wide therefore centres item i at scrollX = i*W,
			// including both ends.
			if (i==0) {
				((LinearLayout.LayoutParams)textView.getLayoutParams()).leftMargin=textViewWidth/2;
			}
			
			if (i==listBeans.size()-1) {
				((LinearLayout.LayoutParams)textView.getLayoutParams()).rightMargin=textViewWidth/2;
			}
			
			linearLayout.addView(textView);
		}
		
		// Styles item 0 as selected and reports index 0 to a listener that is already set.
		changeTextViewStyle(0);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		
		if (action==MotionEvent.ACTION_UP
		   ||action==MotionEvent.ACTION_CANCEL) {
			// Scrolling may go on as a fling after release, so the offset is polled rather than
			// snapped at once.
			handler.sendMessageDelayed(handler.obtainMessage(), 50);
		}
		return super.onTouchEvent(ev);
	}

	
	private void smoothScrollToCurrent(){
		// Rounds the current offset to the nearest index and scrolls to its exact position.
		smoothScrollTo(getCurrentIndex(getScrollX())*textViewWidth, 0);
	}
	
	
	/**
	 * Requires setListBean to have been called first.
	 */
	public int getCount(){
		return listBeans.size();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Every scroll step, including the animated snap, restyles the labels.
		changeTextViewStyle(l);
	}

	
	//改变当前中间的textview为大字体，后面的为小字体  然后不到textViewWidth 做一个过度
	private void changeTextViewStyle(int l){
		
		// Example with W = 540 and l = 810: the percent is 0.5 and the index is 1. Child 1 gets
		// the big size minus half the size gap, child 2 the small size plus half, and both colours
		// land midway.
		float scrollPercent=(float)(l%textViewWidth)/(float)textViewWidth;
		
		
		float tmpSize=(textBigSize-textSmallSize) * scrollPercent;
		int tmpIndex=l/textViewWidth;
		
		// getChildAt returns null outside the child range, which the null checks below rely on,
		// for example for the left neighbour at index 0.
		TextView tvCenter=(TextView) linearLayout.getChildAt(tmpIndex);
		
		TextView tvLeft=(TextView) linearLayout.getChildAt(tmpIndex-1);
		
		TextView tvRight=(TextView) linearLayout.getChildAt(tmpIndex+1);
		
	

		
		if (tvCenter!=null) {
			tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, textBigSize-tmpSize);
			tvCenter.setTextColor(changeColor(scrollPercent, textGreen, textGray));
		}
		
		if (tvLeft!=null) {
			// Resetting the left neighbour keeps a label that has just been scrolled past from
			// staying enlarged.
			tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmallSize);
			tvLeft.setTextColor(textGray);
		}
		
		if (tvRight!=null) {
			tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmallSize+tmpSize);
			tvRight.setTextColor(changeColor(scrollPercent, textGray, textGreen));
		}
		
		// Fires on the first call (oldIndex is -1) and afterwards only when the rounded index
		// changes; without a listener, oldIndex is not updated.
		if (onSelectChangeListener!=null) {
			int tmpIndex1=getCurrentIndex();
			if (oldIndex==-1||oldIndex!=tmpIndex1) {
				oldIndex=tmpIndex1;
				onSelectChangeListener.selected(oldIndex);
			}
		}

	}
	
	
    public static interface OnSelectChangeListener{
    	
    	public void selected(int index);
    	
    }
    
    
	/**
	 * Rounds to the nearest item. With W = 540, l = 810 gives 1 + 0 = 1 (exactly half rounds
	 * down), and l = 811 gives 2.
	 */
	private int getCurrentIndex(int l){
		return l/textViewWidth + ((l%textViewWidth>textViewWidth/2)?1:0);
	}
	
	public int getCurrentIndex(){
		return getCurrentIndex(getScrollX());
	}
	
	//offset=0 返回minColor    offset=1 返回maxColor
	private int changeColor(float offset,int minColor,int maxColor){
		int min_a=(minColor>>24)&0xff;
		int min_r=(minColor>>16)&0xff;
		int min_g=(minColor>>8)&0xff;
		int min_b=minColor&0xff;
		
		int max_a=(maxColor>>24)&0xff;
		int max_r=(maxColor>>16)&0xff;
		int max_g=(maxColor>>8)&0xff;
		int max_b=maxColor&0xff;
		
		int target_a=min_a+(int)(offset*(max_a-min_a));
		int target_r=min_r+(int)(offset*(max_r-min_r));
		int target_g=min_g+(int)(offset*(max_g-min_g));
		int target_b=min_b+(int)(offset*(max_b-min_b));
		
		// An alpha of 128 or more makes the packed int negative, which is the normal form for
		// Android colours.
		return target_a<<24|target_r<<16|target_g<<8|target_b;
	}
	
	/**
	 * -1 means no index has been reported yet; setting a new list does not reset it.
	 */
	int oldIndex=-1;
	
}
