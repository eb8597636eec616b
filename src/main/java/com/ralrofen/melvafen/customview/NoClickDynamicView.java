/*
 * Shows a fixed set of interest tags that wrap across rows and cannot be clicked. The constructor
 * inflates one tag per bean, styling it blue when the session user's interests contain the bean's
 * id and gray otherwise. The first measure pass then places the tags by setting their margins and
 * marks itself done with a tag, so later passes keep that placement.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;

import java.util.List;

public class NoClickDynamicView extends FrameLayout {

	private int parentWidth;
	private List<InterestsBean> listBean;
	private int width=0;
	private int height=0;
	/**
	 * Used both as the horizontal gap after each tag and as the vertical gap per row.
	 */
	private int spacing= ScreenUtils.dip2px(10);
	private List<String> userInterests;
	private Context mContext;
	public NoClickDynamicView(Context context,List<InterestsBean> listBean,int parentWidth) {
		super(context);
		mContext=context;
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.listBean=listBean;
		this.parentWidth=parentWidth;
		// Read once at construction, so interests the user changes afterward do not restyle these
		// tags.
		userInterests = SessionBean.getSessionBean().getSession().getUser().getInterests();
		dynamicView();
	}

	private void dynamicView()
	{
		// An exception stops the loop and is printed, leaving only the tags added before it.
		try {
			for (int i = 0; i < listBean.size(); i++) {
				final InterestsBean bean=listBean.get(i);
				final View view=LayoutInflater.from(getContext()).inflate(R.layout.interets_noclick_textview_item, null);
				TextView desc = (TextView) view.findViewById(R.id.desc_interests_textview);
				ImageView tempView = (ImageView) view.findViewById(R.id.icon_interests_imageview);
				view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				view.setSelected(false);
				view.setClickable(false);
				desc.setText(bean.getName());
				// Membership is tested against the bean's id, not its name, so the user's list
				// must hold ids.
				if(userInterests.contains(bean.getIid())){
					view.setBackgroundResource(R.drawable.select_blue_shape);
					desc.setTextColor(getResources().getColor(R.color.text_blue));
					setImageViewRes(bean.getIid(),tempView,true);
				}else{
					view.setBackgroundResource(R.drawable.select_normal_shape);
					desc.setTextColor(getResources().getColor(R.color.text_gray));
					setImageViewRes(bean.getIid(),tempView,false);
				}
                addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Layout runs only while this view has no tag; any other code setting a tag on it also
		// skips the placement.
		if(getTag()==null){
			for (int index = 0; index < getChildCount(); index++) {
				View child = getChildAt(index);
				child.findViewById(R.id.desc_interests_textview).getMeasuredWidth();
				width+=child.getMeasuredWidth()+spacing;
				if(height==0)
				{
					height+=child.getMeasuredHeight()+spacing;
				}else{
					// Example with spacing 20, parent width 300 and tags 100 by 40: tag one ends
					// at 120, tag two at 240 (260 < 300, same row), tag three reaches 360, so it
					// wraps to width 120 and height 120.
					if(width+spacing>=parentWidth)
					{
						width=child.getMeasuredWidth()+spacing;
						height+=child.getMeasuredHeight()+spacing;
					}
				}
				
				LayoutParams params=(android.widget.FrameLayout.LayoutParams) child.getLayoutParams();
				// The margins place each tag at its running end minus its own size; in the example
				// tag three lands at left 20, top 80.
				params.leftMargin=width-child.getMeasuredWidth();
				params.topMargin=height-child.getMeasuredHeight();
				child.setLayoutParams(params);
				child.setTag(true);
				}
			
			/**
			 * 这里我 this.setTag(true);表示已经测量了
			 * 如果不这样做 每次页面跳转回来 又要重新测量 重新布局好麻烦
			 * 这样做后即表示下一次不需要重新测量了
			 */
			setTag(true);
			// Width is the full screen and height is the bottom of the last row; later passes keep
			// the size from the superclass measure.
			setMeasuredDimension(ScreenUtils.getScreenWidth(), height);
			}
		}

	/**
	 * Picks the selected or normal icon pair for type ids "1" through "9"; any other type id
	 * leaves the icon as the layout set it.
	 */
	private void setImageViewRes(String iid,ImageView imageView,boolean isSelect){
		String typeId = Utils.getTypeId(iid);
		if ("1".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_foods_icon_slick:R.drawable.card_foods_icon_normal);
		}else if ("2".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_drinks_icon_slick:R.drawable.card_drinks_icon_normal);
		}else if ("3".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_music_icon_slick:R.drawable.card_music_icon_normal);
		}else if ("4".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_movies_icon_slick:R.drawable.card_movies_icon_normal);
		}else if ("5".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_games_icon_slick:R.drawable.card_games_icon_normal);
		}else if ("6".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_read_icon_slick:R.drawable.card_read_icon_normal);
		}else if ("7".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_sports_icon_slick:R.drawable.card_sports_icon_normal);
		}else if ("8".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_outdoors_icon_slick:R.drawable.card_outdoors_icon_normal);
		}else if ("9".equals(typeId)){
			imageView.setImageResource(isSelect?R.drawable.card_hobbies_icon_slick:R.drawable.card_hobbies_icon_normal);
		}
	}
}
