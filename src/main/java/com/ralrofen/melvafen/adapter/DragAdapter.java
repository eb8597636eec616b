/*
 * Supplies exactly nine cells from a list of PhotoObjectsBean. Cells below the list size show that
 * bean's photo with rounded corners, the cell right after the last photo shows the add_photo
 * drawable, and every later cell shows a gray placeholder. Each cell's view is inflated once and
 * kept in listView by position, so getView reuses its own views and setChildViewVisibility can
 * reach every cell made so far. exchange reorders the list and calls notifyDataSetChanged, which
 * makes the host call getView again for the new order.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.com.im.image.GImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DragAdapter extends BaseAdapter {
	private Context context;
	public List<PhotoObjectsBean> listBean;
	boolean isVisible = true;
	/**
	 * Cached cell views; getView treats index i as the view of position i, which holds only when
	 * positions are first requested in order from 0 upward.
	 */
	private List<View> listView = new ArrayList<View>();

	public DragAdapter(Context context, List<PhotoObjectsBean> listBean) {
		this.context = context;
		this.listBean = listBean;
	}

	/**
	 * Returns null for any position at or past the list size, which is what the add cell and the
	 * placeholder cells get.
	 */
	public PhotoObjectsBean getItem(int position) {
		if (listBean != null && position < listBean.size()) {
			return listBean.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// convertView is ignored, so a cell's view is never passed to another position by
		// recycling and keeps whatever state it was last given.
		if(position<listView.size()){
			view = listView.get(position);
		}else{
			view = LayoutInflater.from(context).inflate(
					R.layout.subscribe_category_item, null);
			listView.add(view);
		}
		
		final ImageView itemPhoto = (ImageView) view
				.findViewById(R.id.photo_item);
		view.findViewById(R.id.icon_item);
		view.findViewById(R.id.error_photo);

		final PhotoObjectsBean bean = getItem(position);
		// The load callbacks compare against this tag, so a bitmap that arrives after the cell was
		// rebound to another bean is dropped.
		itemPhoto.setTag(R.id.photo_item, bean);

		// Example with three photos: positions 0 to 2 load photos, position 3 shows add_photo, and
		// positions 4 to 8 show the gray placeholder.
		if (position < listBean.size()) {
			if (bean != null) {
				// Web URLs go through Utils.getALiYunSmallPhotoUrl first; any other non-null URL
				// is passed to the loader unchanged, and a null URL loads nothing.
				if (bean.getUrl() != null
						&& bean.getUrl().startsWith("http")) {
					GImageLoader.loadBitmap(MelvaFenApplication.getInstance(),
							Utils.getALiYunSmallPhotoUrl(bean.getUrl()), new GImageLoader.ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, String failReason) {
						}

						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage) {
							if (itemPhoto.getTag(R.id.photo_item) != bean) {
								return;
							}
							// 5 dp is converted to pixels for the current density and used as the
							// corner radius.
							itemPhoto
									.setImageBitmap(BitmapUtil
											.getRoundedCornerBitmap(
													loadedImage,
													SystemUtils
															.dipToPixel(
																	MelvaFenApplication
																			.getInstance(),
															5)));
						}
					});
				} else {
					GImageLoader.loadBitmap(MelvaFenApplication.getInstance(),
							bean.getUrl(), new GImageLoader.ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, String failReason) {
								}

								@Override
								public void onProgressUpdate(String imageUri, View view, int current, int total) {
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, final Bitmap loadedImage) {
									if (itemPhoto.getTag(R.id.photo_item) != bean) {
										return;
									}
									itemPhoto
											.setImageBitmap(BitmapUtil
													.getRoundedCornerBitmap(
															loadedImage,
															SystemUtils
																	.dipToPixel(
																			MelvaFenApplication
																					.getInstance(),
																	5)));
								}
							});
				}
			}
		} else if (position == listBean.size()) {
			itemPhoto.setImageResource(R.drawable.add_photo);
		} else {
			itemPhoto.setImageResource(R.drawable.photos_back_line_gray);
		}
		return view;
	}

	/** 交换执行 */
	public void exchange(int startPosition, int endPosition) {
		// Remove then insert: for [A, B, C, D], exchange(0, 2) yields [B, C, A, D]; both indices
		// must be valid for the list or the list throws.
		PhotoObjectsBean startObject = listBean.remove(startPosition);
		listBean.add(endPosition, startObject);
		notifyDataSetChanged();
	}

	public void setShowDropItem(boolean show) {
	}

	@Override
	public int getCount() {
		// Fixed at nine whatever the list size, so beans past index 8 never get a cell.
		return 9;
	}
	
	public void setChildViewVisibility(){
		// Only views already created are made VISIBLE; cells never requested have no view yet.
		for(View view:listView){
			view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		
	}
}
