/*
 * Pages through photo URLs full screen, using one view per photo that the constructor inflates up
 * front with a black background. instantiateItem loads the large photo into that page's view
 * through UserInfoManager, routes a click to the OnClickFullImageListener and adds the view to the
 * pager. destroyItem only detaches it, so the same view comes back when the page returns.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class FullImageAdapter extends PagerAdapter {
	private List<String> photos;
	private Context context;
	private List<View> list;
	private OnClickFullImageListener mListener;

	public FullImageAdapter(Context context, List<String> photos,
			OnClickFullImageListener listener) {
		this.context = context;
		this.photos = photos;
		mListener = listener;
		// Views exist only for the photos present at construction; photos added later have no view
		// at their index.
		list = new ArrayList<View>(photos.size());
		for (int i = 0; i < photos.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_full_screen_imageview, null);
			list.add(view);
			view.setBackgroundColor(context.getResources().getColor(
					R.color.black));
		}
	}

	@Override
	public int getCount() {
		if (photos != null && photos.size() > 0) {
			return photos.size();
		} else {
			return 0;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View view = list.get(position);
		
		// Runs again each time the page is instantiated, so a returning page reloads its photo.
		UserInfoManager.displayLargePhoto(view.findViewById(R.id.item_photo_imageview), photos.get(position),new UserInfoManager.OnImageLoadingDoneListener() {
			
			@Override
			public void OnImageLoadingDone(View loadedView) {
				
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				mListener.onClickFullImageListener();
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	public interface OnClickFullImageListener{
		public void onClickFullImageListener();
	}
	
}
