/*
 * Lists photos by URL string, downloading each through the Facebook SDK's ImageDownloader whenever
 * a row is bound. A finished download is added to the BitmapUtils cache and, if the row still
 * shows that URL, set as the row's background after BitmapUtil.splitSquareBitmap. The ImageView's
 * tag holds the URL currently bound, which ties each asynchronous callback back to the right row.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.lidroid.xutils.BitmapUtils;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookPhotosAdapter extends BaseAdapter{

	private Context mContext;
	private List<String> urls = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;
	
	public FacebookPhotosAdapter(Context context, List<String> urls){
		this.mContext = context;
		this.urls = urls;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null instead of an index error; getCount reports 0 in those
		// cases.
		if (urls == null || urls.size() == 0) {
			return null;
		}
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_facebook_photos, null);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.photo_facebook_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String url = (String) getItem(position);
		try {
			final ViewHolder viewHolder = holder;
			// Set before the request starts, so a recycled view rebound to another URL fails the
			// equality check in the callback and keeps its new image.
			viewHolder.mImageView.setTag(url);
			ImageDownloader.downloadAsync(new ImageRequest.Builder(mContext,
					Uri.parse(url)).setCallback(new ImageRequest.Callback() {
				@Override
				public void onCompleted(ImageResponse response) {
					if (response != null && response.getBitmap() != null) {
						// The bitmap is cached even when the row has since moved on to another
						// URL.
						BitmapUtils.getInstance(mContext).addBitmapToCache(
								mContext, url, response.getBitmap());
						if (url.equals(viewHolder.mImageView.getTag())) {
							viewHolder.mImageView
									.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(response
											.getBitmap())));
						}
					}
				}
			}).build());
		} catch (Exception e) {
			// Errors while building or starting the request are printed and the row is still
			// returned, without an image.
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView mImageView;
	}
}
