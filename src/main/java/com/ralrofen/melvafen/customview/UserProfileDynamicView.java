/*
 * Builds one inflated icon-and-label chip for each InterestsBean and arranges the chips as
 * wrapping rows inside a FrameLayout by setting their margins during the first measure. Chips are
 * grouped by the type id that Utils.getTypeId derives from each bean's iid. The first chip of a
 * type shows its icon and name; later chips of that type hide the icon and show ", name" so they
 * read as a list. The constructors build the children; onMeasure positions them once and marks
 * itself done with a tag. With isSingleLine, chips past the first row are hidden.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileDynamicView extends FrameLayout {
	
	/**
	 * Running x of the right edge of the last placed chip.
	 */
	private int width = 0;

	/**
	 * Running bottom of the current row, including the row gap above it.
	 */
	private int height = 0;

	private int parentWidth;

	private int spacing;

	/**
	 * Type id of the previous chip; horizontal spacing is added only when the type changes.
	 */
	private String oldType = null;

	private List<InterestsBean> listBean;
	
    /**
     * Maps a type id to its first chip; a present key marks later chips of that type as
     * continuations.
     */
    private Map<String, View> mapViews;
    
    private int spacingHeight;
    
    private boolean isBothLike;
    
    private boolean isSingleLine;

	
	public UserProfileDynamicView(Context context, List<InterestsBean> listBean,
			int parentWidth,boolean isBothLike) {
		super(context);
		setLayoutParams(new LayoutParams(-1, -1));
		this.listBean = listBean;
		this.parentWidth = parentWidth;
		this.isBothLike=isBothLike;
		this.spacing = context.getResources().getDimensionPixelOffset(
				R.dimen.spacing_interests_right);
		// The short constructor uses the horizontal spacing as the row gap too.
		this.spacingHeight=spacing;
		mapViews=new HashMap<String, View>();
		dynamicView();
	}


	
	public UserProfileDynamicView(Context context, List<InterestsBean> listBean,
			int parentWidth,boolean isBothLike,int spacingHeight,boolean isSingleLine) {
		super(context);
		setLayoutParams(new LayoutParams(-1, -1));
		this.listBean = listBean;
		this.parentWidth = parentWidth;
		this.isBothLike=isBothLike;
		this.spacing = context.getResources().getDimensionPixelOffset(
				R.dimen.spacing_interests_right);
		this.spacingHeight=spacingHeight;
		this.isSingleLine=isSingleLine;
		mapViews=new HashMap<String, View>();
		dynamicView();
	}

	
	
	//动态生成View
	private void dynamicView(){
		try {
			for (int i = 0; i < listBean.size(); i++) {
				
			   InterestsBean interestsBean=listBean.get(i);
			   
			   // Inflating with no parent drops the root's XML layout params, so wrap-content
			   // params are set just below.
			   View view=LayoutInflater.from(getContext()).inflate(R.layout.interets_userprofile_textview_item, null);
			   
			   TextView textView=(TextView) view.findViewById(R.id.desc_interests_textview);
			   ImageView imageView=(ImageView) view.findViewById(R.id.icon_interests_imageview);
			   //注意设置LayoutParams
			   view.setLayoutParams(new LayoutParams(-2, -2));
			   
			   view.setSelected(false);
			   
			   view.setClickable(false);
			   
			   
			   if (mapViews!=null&&mapViews.size()>0&&mapViews.containsKey(Utils.getTypeId(interestsBean.getIid()))) {
				   textView.setText(", "+interestsBean.getName());
				   imageView.setVisibility(View.GONE);
				   
			       // isBothLike only changes the text colour; icon handling and grouping are the
			       // same in both branches.
			       if (isBothLike) {
					  textView.setTextColor(getResources().getColor(R.color.deep_purple_A200));
				    }else {
						textView.setTextColor(getResources().getColor(R.color.main_text));
					}
				   
			   }else {
				   textView.setText(interestsBean.getName());
				   if (isBothLike) {
					     textView.setTextColor(getResources().getColor(R.color.deep_purple_A200));
					     setImageViewRes(interestsBean.getIid(), imageView);
						 mapViews.put(Utils.getTypeId(interestsBean.getIid()), view);
				   }else {
					   textView.setTextColor(getResources().getColor(R.color.main_text));
					   
					   //设置ICON图标的请求
					   setImageViewRes(interestsBean.getIid(), imageView);
					   mapViews.put(Utils.getTypeId(interestsBean.getIid()), view);
				    }
			      
			      }
			     
              //设置Tag标记
			   view.setTag(Utils.getTypeId(interestsBean.getIid()));
			   
			   addView(view);
			}

		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	
	//根据分类设置icon
	private void  setImageViewRes(String typeID,ImageView view){
		
			if ("1".equals(Utils.getTypeId(typeID))) {
				//foods
				view.setImageResource(R.drawable.foods);
			}else if ("2".equals(Utils.getTypeId(typeID))) {
				//drinks
				view.setImageResource(R.drawable.drinks);
			}else if ("3".equals(Utils.getTypeId(typeID))) {
				//music
				view.setImageResource(R.drawable.music);
			}else if ("4".equals(Utils.getTypeId(typeID))) {
				//movies
				view.setImageResource(R.drawable.movies);
			}else if ("5".equals(Utils.getTypeId(typeID))) {
				//games
				view.setImageResource(R.drawable.games);
			}else if ("6".equals(Utils.getTypeId(typeID))) {
				//reading
				view.setImageResource(R.drawable.reading);
			}else if ("7".equals(Utils.getTypeId(typeID))) {
				//sports
				view.setImageResource(R.drawable.sports);
			}else if ("8".equals(Utils.getTypeId(typeID))) {
				//outdoors
				view.setImageResource(R.drawable.outdoors);
			}else if ("9".equals(Utils.getTypeId(typeID))) {
				//hobbies
				view.setImageResource(R.drawable.hobbies);
			}else {
				ShowPhotoManager.displayInterestsICON(view, typeID);
			}
	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		  // A null tag means placement has not run yet; later passes skip it and keep only the
		  // size super measured from the margins set here.
		  if (getTag()==null) {
			
		  boolean isLjh=false;
		  for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			// Seeding from the first child keeps spacing off the first chip.
			if(oldType==null){
				oldType=(String)childView.getTag();
			}

			String newType = (String) childView.getTag();
			if (!oldType.equals(newType)) {
				// Example with parentWidth 300, spacing 10, chips 100×40 and spacingHeight 10.
				// Chip A is placed at (0,10). A chip of type B goes at (110,10), with width 210. A
				// second B brings width to 310, so it wraps.
				width = width + childView.getMeasuredWidth() + spacing;
				oldType = newType;
			} else {
				width = width + childView.getMeasuredWidth();
			}

			// The first child opens the first row.
			if (height == 0) {
				height = height + childView.getMeasuredHeight() + spacingHeight;
			} else if ((width + spacing) >= parentWidth) {
				width = childView.getMeasuredWidth();
				height = height + childView.getMeasuredHeight() + spacingHeight;
				// Stays true after the first wrap, so with isSingleLine every later chip is
				// hidden.
				isLjh=true;
			}

			FrameLayout.LayoutParams layoutParams = (LayoutParams) childView
					.getLayoutParams();
			//按累计的宽高定位子View
			layoutParams.leftMargin = (width - childView.getMeasuredWidth());
			layoutParams.topMargin = (height - childView.getMeasuredHeight());
			childView.setLayoutParams(layoutParams);
			
			childView.setTag(true);
			
			if (isSingleLine&&isLjh) {
				childView.setVisibility(GONE);
			}
		  }
			setTag((Object)true);

		  // Width is fixed to the given parent width; height is the bottom of the last row.
		  setMeasuredDimension(parentWidth, height);
	      }
	}

}
