/*
 * Builds and fills the header view for one moments item. It shows the author name, an optional
 * location, a relative creation time, a strip of liker avatars and, for official items, a title
 * and a vote chart. It also wires taps that open the profile, likes-list and image-pager screens.
 * getMomentsHeaderView is the entry point: it inflates the layout once, looks up the child views,
 * then calls showView and initListener. Every fill step reads the MomentsItemBean given to the
 * constructor. Tapping a vote option writes into that same bean, changing its voted flag and the
 * chosen option's vote count.
 */
package com.ralrofen.melvafen.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.ImagePagerActivity;
import com.ralrofen.melvafen.activity.MomentsLikeActivity;
import com.ralrofen.melvafen.activity.SystemProfileActivity;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemLikesBean;
import com.ralrofen.melvafen.bean.MomentsItemOptionsBean;
import com.ralrofen.melvafen.bean.MomentsItemPhotosBean;
import com.ralrofen.melvafen.customview.MomentsLikesHeaderView;
import com.ralrofen.melvafen.customview.MultiImageView;
import com.ralrofen.melvafen.customview.moments.CustomHorizontalBarChartView;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.ArrayList;
import java.util.List;

public class MomentsHeaderManager {
	private Context context;
	private MomentsItemBean mMomentsItemBean;
	private ImageView mHeaderImageView;
	private TextView mNameTextView;
	private TextView mCreateTimeTextView;
	private TextView mLocationTextView;
	private TextView mContentTextView;
	private LinearLayout mBarChartViewGroup;
	private LinearLayout mLikesViewGroup;
	private MultiImageView mContentImageView;
	private View view;
	private View location_icon;
	/**
	 * Upper bound on liker avatars drawn in the strip; longer like lists are cut to this many and
	 * the "more" image is shown instead.
	 */
	private final int likesLimited = 7;
	
	public MomentsHeaderManager(Context context,MomentsItemBean mMomentsItemBean) {
		super();
		this.context = context;
		this.mMomentsItemBean = mMomentsItemBean;
	}
	
	/**
	 * The first call builds and fills the view and later calls return that same instance without
	 * refilling it. The view lookups below must run before showView and initListener, because both
	 * dereference these fields; initLikes relies on them as well.
	 */
	public View getMomentsHeaderView(){
		if(view != null){
			return view;
		}
		// Inflated with the application context and a null parent, so the root's layout params are
		// not resolved against any parent here; whoever adds this view to a container supplies
		// them.
		view = LayoutInflater.from(MelvaFenApplication.getInstance()).inflate(R.layout.custom_moments_header, null);
		mHeaderImageView = (ImageView) view.findViewById(R.id.author_header_imageview);
		mNameTextView = (TextView)view.findViewById(R.id.author_name_textview);
		mCreateTimeTextView = (TextView)view.findViewById(R.id.author_create_time_textview);
		mLocationTextView = (TextView)view.findViewById(R.id.author_location_textview);
		mContentTextView = (TextView)view.findViewById(R.id.dynamic_item_content_textview);
		mBarChartViewGroup = (LinearLayout) view.findViewById(R.id.dynamic_item_barchart_viewgroup);
		mLikesViewGroup = (LinearLayout) view.findViewById(R.id.dynamic_item_likes_viewgroup);
		mContentImageView = (MultiImageView)view.findViewById(R.id.dynamic_item_content_pic_imageview);
		location_icon = view.findViewById(R.id.location_icon);
		
		showView();
		initListener();
		return view;
	}
	
	private void showView(){
		//从条目当中获取数据，并且显示到控件上
		mNameTextView.setText(mMomentsItemBean.getAuthor().getDisplay_name());
		// TextUtils.isEmpty treats both null and "" as empty, and in that case the pin icon and
		// the text are hidden together so no bare icon is left.
		if(TextUtils.isEmpty(mMomentsItemBean.getAddress())){
			location_icon.setVisibility(View.GONE);
			mLocationTextView.setVisibility(View.GONE);
		}else{
			location_icon.setVisibility(View.VISIBLE);
			mLocationTextView.setVisibility(View.VISIBLE);
			mLocationTextView.setText(mMomentsItemBean.getAddress());
		}
		// created_at is multiplied by 1000 to get milliseconds before TimeUtils classifies it.
		// Result 1 shows an hour-style time, 2 shows the localized "yesterday" string, and any
		// other result falls to the full date.
		switch (TimeUtils.judgeThreeDays(Long.valueOf(mMomentsItemBean.getCreated_at()) * 1000)) {
		case 1:
			mCreateTimeTextView.setText(TimeUtils.getMomentsHourTime(Long.valueOf(mMomentsItemBean.getCreated_at()) * 1000));
			break;
		case 2:
			mCreateTimeTextView.setText(context.getResources().getString(R.string.moments_time_yesterday));
			break;
		default:
			mCreateTimeTextView.setText(TimeUtils.getMomentsDateTime(Long.valueOf(mMomentsItemBean.getCreated_at()) * 1000));
			break;
		}
		//初始化点赞
		initLikes();
		//针对不同的条目显示不同的控件
		switch (mMomentsItemBean.getOfficial()) {
		// Official value 0 draws the author's avatar from user id and gender, hides the title and
		// vote chart, and shows only photos.
		case 0:
			UserInfoManager.displayThumbnailUserHead(mHeaderImageView, mMomentsItemBean.getAuthor().getUser_id(), Integer.valueOf(mMomentsItemBean.getAuthor().getGender()));
			mBarChartViewGroup.setVisibility(View.GONE);
			mContentTextView.setVisibility(View.GONE);
			//初始化图片控件
			initContentImageView();
			break;
		// Official value 1 uses the system avatar, shows the item title and builds the vote chart
		// below the photos.
		case 1:
			UserInfoManager.displaySystemHead(mHeaderImageView);
			mBarChartViewGroup.setVisibility(View.VISIBLE);
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText(mMomentsItemBean.getTitle());
			//初始化图片控件
			initContentImageView();
			//初始化投票控件
			initChartView(mMomentsItemBean);
			break;

		// Any other official value leaves the avatar, title, chart and photo grid in their
		// inflated state.
		default:
			break;
		}
		
	}
	
	private void initContentImageView(){
		// A null or empty photo list hides the grid; otherwise the grid gets the list, the view's
		// current width and a click listener.
		if(mMomentsItemBean.getPhotos() != null && mMomentsItemBean.getPhotos().size() > 0){
			int screenWidth = mContentImageView.getWidth();
			mContentImageView.setVisibility(View.VISIBLE);
			mContentImageView.setList(mMomentsItemBean.getPhotos(), screenWidth,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped child's tag is read as its Integer position. The URL array is
					// rebuilt from the bean at tap time, so the pager opens at that position over
					// every photo's URL.
					int index = (Integer)v.getTag();
					List<MomentsItemPhotosBean> photoList = mMomentsItemBean.getPhotos();
					String[] urls = new String[photoList.size()];
					for (int i = 0; i < urls.length; i++) {
						urls[i] = photoList.get(i).getUrl();
					}
					imageBrower(index,urls);
				}
			});
		}else{
			mContentImageView.setVisibility(View.GONE);
		}
	}

	private void initListener(){
		mHeaderImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Official items (value 1) open the system profile with no extras; every other
				// value opens the user profile keyed by the author id under "intent_user_id".
				if(mMomentsItemBean.getOfficial() == 1){
					Intent intent = new Intent(context,SystemProfileActivity.class);
					context.startActivity(intent);
					
				}else{
					Intent intent = new Intent(context, V320UserprofileActivity.class);
					intent.putExtra("intent_user_id", mMomentsItemBean.getAuthor().getUser_id());
					context.startActivity(intent);
				}
			}
		});
		
		mLikesViewGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,MomentsLikeActivity.class);
				// The whole bean travels as an extra, so the likes screen receives the item itself
				// rather than just an id.
				mIntent.putExtra("intent_MomentsItemBean", mMomentsItemBean);
				context.startActivity(mIntent);
			}
		});
	}	
	
	/**
	 * Public so callers can redraw the likes strip after the bean's likes change; it clears the
	 * group before adding a freshly inflated strip, so repeated calls don't stack strips.
	 */
	public void initLikes(){
		List<MomentsItemLikesBean> momentsLikeItemList = mMomentsItemBean.getLikes(); 
		if(momentsLikeItemList != null && momentsLikeItemList.size() > 0){
			mLikesViewGroup.setVisibility(View.VISIBLE);
			mLikesViewGroup.removeAllViewsInLayout();
			View mLikesView = LayoutInflater.from(context).inflate(R.layout.moments_dynamic_item_likes, null);
			LinearLayout mLlikesContainerLayout = (LinearLayout) mLikesView.findViewById(R.id.moments_likes_container);
			TextView mLikesTextView = (TextView) mLikesView.findViewById(R.id.dynamic_item_like_all_textview);
			ImageView mLikesMoreImageView = (ImageView) mLikesView.findViewById(R.id.moments_likes_more_imageview);
			// The label uses likes_count, not the list size, so it can exceed the avatars drawn;
			// with a count of 12 it reads "12 " + the likes string + " ".
			mLikesTextView.setText(mMomentsItemBean.getLikes_count() + " " + context.getResources().getString(R.string.moments_likes) + " ");
			int size = 0;
			// Example: 9 likers gives size 7 with the more image visible; exactly 7 likers gives
			// size 7 with it hidden.
			if(momentsLikeItemList.size() > likesLimited){
				size = likesLimited;
				mLikesMoreImageView.setVisibility(View.VISIBLE);
			}else{
				size = momentsLikeItemList.size();
				mLikesMoreImageView.setVisibility(View.GONE);
			}
			
			// Avatars are added in list order, so the first likers in the list are the ones shown.
			for(int i = 0; i < size ; i++){
				MomentsItemLikesBean momentsLikeItem = momentsLikeItemList.get(i);
				MomentsLikesHeaderView mMomentsLikesHeaderView = new MomentsLikesHeaderView(context);
				ImageView mLikesHeaderImageView = (ImageView) mMomentsLikesHeaderView.findViewById(R.id.moments_likes_header_imageview);
				UserInfoManager.displayThumbnailUserHead(mLikesHeaderImageView, momentsLikeItem.getUser().getUser_id(), Integer.valueOf(momentsLikeItem.getUser().getGender()));
				mLlikesContainerLayout.addView(mMomentsLikesHeaderView);
			}
			
			// The strip is attached only after its avatar row is filled.
			mLikesViewGroup.addView(mLikesView);
			
		}else{
			mLikesViewGroup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 打开图片浏览器
	 * @param position
	 * @param urls2
	 */
	private void imageBrower(int position, String[] urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	
	/**
	 * 显示条目投票
	 * @param momentsItemBean
	 */
	private void initChartView(MomentsItemBean momentsItemBean){
		// Clears any previous bars, then picks a mode from getVoted: 0 builds tappable bars with
		// names only, while any other value draws results at once. Null or empty options leave the
		// group empty.
		final List<CustomHorizontalBarChartView> barChartList = new ArrayList<CustomHorizontalBarChartView>();
		mBarChartViewGroup.removeAllViews();
		final List<MomentsItemOptionsBean> optionList = momentsItemBean.getOptions();
		if(optionList != null && optionList.size() > 0){
			//没有投过票，显示详情
			int vote = momentsItemBean.getVoted();
			if(vote == 0){
				for (int i = 0; i < optionList.size(); i++) {
					final MomentsItemOptionsBean momentsItemOptionsBean = optionList.get(i);
					final CustomHorizontalBarChartView mCustomHorizontalBarChartView = new CustomHorizontalBarChartView(context);
					ViewGroup.LayoutParams paramsVariable = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
						// Each bar is given a fixed height of 50 dp converted to pixels for this
						// device.
						int height = ScreenUtils.dpToPx(50,context.getResources());
						paramsVariable.height = height;
					mCustomHorizontalBarChartView.setLayoutParams(paramsVariable); 
					mCustomHorizontalBarChartView.setCHBarChartListener(new CustomHorizontalBarChartView.onCHBarChartListener() {
						
						@Override
						public void onCHBarChartClick(CustomHorizontalBarChartView view) {
							// Only the first tap counts. It sets voted to 1 in the bean, so later
							// taps on any bar return here without adding another vote.
							if(momentsItemBean.getVoted() != 0){
								return;
							}
							momentsItemBean.setVoted(1);
							momentsItemOptionsBean.setVote_number(momentsItemOptionsBean.getVote_number() + 1);
							// Child i is paired with option i; this holds because the group was
							// cleared and bars were added in option order.
							for (int i = 0; i < mBarChartViewGroup.getChildCount(); i++) {
								CustomHorizontalBarChartView childAt = (CustomHorizontalBarChartView)mBarChartViewGroup.getChildAt(i);
								MomentsItemOptionsBean item = optionList.get(i);
								// Each option's share is its vote count divided by what
								// Utils.getCount returns for the options. With 2 votes out of 4
								// the rate is 0.5 and the text is "50.0%". Float division by zero
								// gives NaN or Infinity rather than an exception.
								float rate = (float) item.getVote_number() / (float)Utils.getCount(momentsItemBean.getOptions());
								// Even-indexed bars use the light color and odd ones the dark
								// color, alternating down the list.
								if(i % 2 == 0){
									afterClick(childAt, rate * 100 + "%",rate * 100,context.getResources().getColor(R.color.moments_light_bar_color));
								}else{
									afterClick(childAt, rate * 100 + "%",rate * 100,context.getResources().getColor(R.color.moments_dark_bar_color));
								}
							}
						}
					});
					barChartList.add(mCustomHorizontalBarChartView);
					// Before voting, each bar shows only its option name; percent and bar are
					// hidden.
					beforeClick(mCustomHorizontalBarChartView, momentsItemOptionsBean.getName());
					// Only the last bar gets hideDownView called.
					if(i == optionList.size() - 1){
						mCustomHorizontalBarChartView.hideDownView();
					}
					mBarChartViewGroup.addView(mCustomHorizontalBarChartView);
				}
				
			}else{
			//投过票，显示投票结果
				for (int i = 0; i < optionList.size(); i++) {
					MomentsItemOptionsBean item = optionList.get(i);
					CustomHorizontalBarChartView mCustomHorizontalBarChartView = null;
						mCustomHorizontalBarChartView = new CustomHorizontalBarChartView(context);
					int count = item.getVote_number();
					ViewGroup.LayoutParams paramsVariable = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					int height = ScreenUtils.dpToPx(50, context.getResources());
					paramsVariable.height = height;
					mCustomHorizontalBarChartView.setLayoutParams(paramsVariable);
					mBarChartViewGroup.addView(mCustomHorizontalBarChartView);
					// Results mode uses the same share formula and the same even/odd colors as the
					// tap path, but draws through showBarChart instead of afterClick.
					float ratio = (float)count / (float)Utils.getCount(momentsItemBean.getOptions());
					if(i == optionList.size() - 1){
						mCustomHorizontalBarChartView.hideDownView();
					}
					if(i % 2 == 0){
						showBarChart(mCustomHorizontalBarChartView, item.getName(), ratio * 100 + "%", ratio * 100,context.getResources().getColor(R.color.moments_light_bar_color));
					}else{
						showBarChart(mCustomHorizontalBarChartView, item.getName(), ratio * 100 + "%", ratio * 100,context.getResources().getColor(R.color.moments_dark_bar_color));
					}
				}				
			}
		}
	}
	
	/**
	 * 展示BarChart
	 * @param barChartView
	 * @param text
	 * @param persent
	 * @param progress
	 * @param color
	 */
	private void showBarChart(CustomHorizontalBarChartView barChartView,String text,String persent,float progress,int color){
		// Used for items already voted on; fills name and percent and draws the bar at the given
		// progress, with progress on a 0–100 scale.
		barChartView.setLeftText(text);
		barChartView.setRightText(persent);
		barChartView.hideUpView();
		barChartView.showChartView(color, progress);
	}
	
	/**
	 * 未点击状态
	 * @param view
	 * @param option
	 */
	private void beforeClick(CustomHorizontalBarChartView view,String option){
		// Leaves only the option name visible, which is how unvoted bars look until the first tap.
		view.setLeftText(option);
		view.hideRightText();
		view.hideUpView();
		view.hideBarChartView();
	}
	

	/**
	 * 点击后变化
	 * @param view
	 * @param percent
	 * @param degeree
	 * @param color
	 */
	private void afterClick(CustomHorizontalBarChartView view,String percent,float degeree,int color){
		// Called for every bar after a tap; it sets the percent and makes it visible, then draws
		// the bar with produceChartView rather than showChartView.
		view.setRightText(percent);
		view.showRightText();
		view.produceChartView(color, degeree);
	}
	

}
