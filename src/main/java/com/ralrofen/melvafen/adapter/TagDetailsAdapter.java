/*
 * Shows a tag summary header followed by one row per review. Row 0 is a single header view built
 * once and kept in tagsView. Its six tag labels get texts looked up by key through DBCommonDao,
 * and on the first layout pass each label slides from the container's centre to its own place.
 * Rows 1 to n show reviews with a blurred avatar, a masked display name and the review text.
 * getCount, getItem and getItemViewType all rely on the same split: position 0 is the header and
 * position p is review p-1.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ConfigItemBean;
import com.ralrofen.melvafen.bean.TagJSONBean;
import com.ralrofen.melvafen.bean.TagsBean;
import com.ralrofen.melvafen.bean.TagsReviewsBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.Utils;

public class TagDetailsAdapter extends BaseAdapter{
	private Context context;
	private TagJSONBean tagJSONBean;
	/**
	 * Set by the first global layout of the header, so the slide-in runs once for this adapter.
	 * Later layout passes return early.
	 */
	private boolean isAnimation;
	/**
	 * View type ids must lie in 0 to getViewTypeCount()-1, so 0 and 1 fit the count of 2.
	 */
	private final int header = 0;
	private final int item = 1;

	public TagDetailsAdapter(Context context, TagJSONBean tagJSONBean) {
		this.context = context;
		this.tagJSONBean = tagJSONBean;

	}

	@Override
	public int getCount() {
		// One extra row for the header. For example, 3 reviews give 4 rows.
		return tagJSONBean.getReviews().size()+1;
	}

	@Override
	public Object getItem(int position) {
		if(position==0){
			// The header row's item is the whole tag list, not a single element.
			return tagJSONBean.getTags();
		}else{
			return tagJSONBean.getReviews().get(position-1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The one header view. getView returns it for position 0 instead of using convertView, so the
	 * same view and its layout listener are reused every time.
	 */
	private View tagsView;
	@Override
	public int getItemViewType(int position) {
		if(position==0){
			return header;
		}else{
			return item;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		switch (getItemViewType(position)) {
			case header:
				if(tagsView==null){
					view = LayoutInflater.from(context).inflate(
							R.layout.item_tag_header, null);
					tagsView = view;
					final View mTagsRoot=view.findViewById(R.id.tags_container);
	    	    	final TextView mTag1=(TextView) view.findViewById(R.id.tag1);
	    	    	final TextView mTag2=(TextView) view.findViewById(R.id.tag2);
	    	    	final TextView mTag3=(TextView) view.findViewById(R.id.tag3);
	    	    	final TextView mTag4=(TextView) view.findViewById(R.id.tag4);
	    	    	final TextView mTag5=(TextView) view.findViewById(R.id.tag5);
	    	    	final TextView mTag6=(TextView) view.findViewById(R.id.tag6);
	    	    	
	    	    	// Positions and sizes are read inside onGlobalLayout because they are 0 before
	    	    	// the first layout.
	    	    	mTagsRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        			@Override
	        			public void onGlobalLayout() {
	        				if(isAnimation)
	        					return;
	        				
	        				isAnimation=true;

	        				// The start offset is the container centre minus the label centre, and
	        				// the end offset is 0, so the label moves from the centre to where it
	        				// was laid out, over 1000 ms. For example, with a container width of
	        				// 600 and a label at x 50 with width 100, the start is 300-50-50 = 200
	        				// px.
	        				TranslateAnimation tag1Left = new TranslateAnimation(Animation.ABSOLUTE, mTagsRoot.getWidth()/2-mTag1.getX()-mTag1.getWidth()/2,  Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mTagsRoot.getHeight()/2-mTag1.getY()-mTag1.getHeight()/2, Animation.ABSOLUTE, 0); 
	        				tag1Left.setDuration(1000); 
	        				mTag1.startAnimation(tag1Left); 
	        				
	        				TranslateAnimation tag2Left = new TranslateAnimation(Animation.ABSOLUTE, mTagsRoot.getWidth()/2-mTag2.getX()-mTag2.getWidth()/2,  Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mTagsRoot.getHeight()/2-mTag2.getY()-mTag2.getHeight()/2, Animation.ABSOLUTE, 0); 
	        				tag2Left.setDuration(1000); 
	        				mTag2.startAnimation(tag2Left); 
	        				

	        				TranslateAnimation tag3Left = new TranslateAnimation(Animation.ABSOLUTE, mTagsRoot.getWidth()/2-mTag3.getX()-mTag3.getWidth()/2,  Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mTagsRoot.getHeight()/2-mTag3.getY()-mTag3.getHeight()/2, Animation.ABSOLUTE, 0); 
	        				tag3Left.setDuration(1000); 
	        				mTag3.startAnimation(tag3Left); 
	        				

	        				TranslateAnimation tag4Left = new TranslateAnimation(Animation.ABSOLUTE, mTagsRoot.getWidth()/2-mTag4.getX()-mTag4.getWidth()/2,  Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mTagsRoot.getHeight()/2-mTag4.getY()-mTag4.getHeight()/2, Animation.ABSOLUTE, 0); 
	        				tag4Left.setDuration(1000); 
	        				mTag4.startAnimation(tag4Left); 
	        				

	        				TranslateAnimation tag5Left = new TranslateAnimation(Animation.ABSOLUTE, mTagsRoot.getWidth()/2-mTag5.getX()-mTag5.getWidth()/2,  Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mTagsRoot.getHeight()/2-mTag5.getY()-mTag5.getHeight()/2, Animation.ABSOLUTE, 0); 
	        				tag5Left.setDuration(1000); 
	        				mTag5.startAnimation(tag5Left); 
	        				

	        				TranslateAnimation tag6Left = new TranslateAnimation(Animation.ABSOLUTE, mTagsRoot.getWidth()/2-mTag6.getX()-mTag6.getWidth()/2,  Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mTagsRoot.getHeight()/2-mTag6.getY()-mTag6.getHeight()/2, Animation.ABSOLUTE, 0); 
	        				tag6Left.setDuration(1000); 
	        				mTag6.startAnimation(tag6Left); 
	        			}
	    	    		
	    	    	});
				}else{
					view=tagsView;
				}
				// The labels are looked up again on every call because the cached header may be
				// returned here without the locals above.
				TextView tagView1=(TextView) view.findViewById(R.id.tag1);
				TextView tagView2=(TextView) view.findViewById(R.id.tag2);
				TextView tagView3=(TextView) view.findViewById(R.id.tag3);
				TextView tagView4=(TextView) view.findViewById(R.id.tag4);
				TextView tagView5=(TextView) view.findViewById(R.id.tag5);
				TextView tagView6=(TextView) view.findViewById(R.id.tag6);
				
				// Tag i fills label i+1 with the value DBCommonDao finds for its key, or with an
				// empty string when none is found. Indices above 5 match no branch and are not
				// shown.
				for (int i=0;i<tagJSONBean.getTags().size();i++){
					ConfigItemBean bean=DBCommonDao.findTagsByKey(tagJSONBean.getTags().get(i).getKey());
					
					if(i==0&&bean!=null){
						tagView1.setText(bean.getValue());
					}else if(i==0){
						tagView1.setText("");
					}
					
					if(i==1&&bean!=null){
						tagView2.setText(bean.getValue());
					}else if(i==1){
						tagView2.setText("");
					}
					
					if(i==2&&bean!=null){
						tagView3.setText(bean.getValue());
					}else if(i==2){
						tagView3.setText("");
					}
					
					if(i==3&&bean!=null){
						tagView4.setText(bean.getValue());
					}else if(i==3){
						tagView4.setText("");
					}
					
					if(i==4&&bean!=null){
						tagView5.setText(bean.getValue());
					}else if(i==4){
						tagView5.setText("");
					}
					
					if(i==5&&bean!=null){
						tagView6.setText(bean.getValue());
					}else if(i==5){
						tagView6.setText("");
					}
				}
				break;
			case item:
				ViewHolder holder;
				// Review rows recycle convertView. The ListView passes only views of the same
				// type, so the tag always holds this ViewHolder.
				if (convertView == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(context).inflate(
							R.layout.item_tag_detail, null);
		
					holder.mTitleTips = view.findViewById(R.id.title_tips);
					holder.mHeader = view.findViewById(R.id.header);
					holder.mName = (TextView) view.findViewById(R.id.name);
					holder.mDesc = (TextView) view.findViewById(R.id.desc);
					holder.mLine = view.findViewById(R.id.line);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				// The title tips appear only above the first review.
				if(position==1){
					holder.mTitleTips.setVisibility(View.VISIBLE);
				}else{
					holder.mTitleTips.setVisibility(View.GONE);
				}
				// Reviews occupy positions 1 to size, so this hides the divider under the last
				// review. For example, with 3 reviews the row at position 3 has no line.
				if(tagJSONBean.getReviews()!=null&&position==tagJSONBean.getReviews().size()){
					holder.mLine.setVisibility(View.GONE);
				}else{
					holder.mLine.setVisibility(View.VISIBLE);
				}
				final TagsReviewsBean item = (TagsReviewsBean) getItem(position);
				
				// When the avatar loads, the bitmap goes through BitmapUtil.splitSquareBitmap and
				// then BitmapUtil.blur together with the container. A failed load leaves the view
				// unchanged.
				UserInfoManager.displayUserSmallHead(holder.mHeader, item.getUser().getUser_id(), item.getUser().getGender(),new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						BitmapUtil.blur(BitmapUtil.splitSquareBitmap(bitmap),container);
					}
			
					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {
						
					}
				});

				// Keeps the first and last characters with "**" between them, so "Alice" becomes
				// "A**e". A one-character name becomes "A**" and an empty name becomes "**".
				if(item.getUser().getDisplay_name().length()>1){
					holder.mName.setText(item.getUser().getDisplay_name().substring(0,1)+"**"+item.getUser().getDisplay_name().substring(item.getUser().getDisplay_name().length()-1,item.getUser().getDisplay_name().length()));
				}else{
					holder.mName.setText(item.getUser().getDisplay_name()+"**");
				}
				
				// The text is cleared explicitly, so a recycled row never shows an earlier
				// review's content.
				if (Utils.isEmpty(item.getContent())) {
					holder.mDesc.setText("");
				} else {
					holder.mDesc.setText(item.getContent());
				}
				break;
			default:
				// getItemViewType returns only header or item, so this branch just hands back
				// convertView.
				view = convertView;
				break;
		}

		return view;
	}

	public final class ViewHolder {
		View mTitleTips;
		View mHeader;
		TextView mName;
		TextView mDesc;
		View mLine;
	}
}
