/*
 * Loads images through the Glide-based parent after resolving one redirect. A background task
 * opens the raw URL without following redirects, reads its Location header and posts the final
 * address to the main thread through the application handler. The two view-based loaders record
 * each resolution in rawurlToUrl and tie the resolved URL to a soft reference of the view in
 * cache, both under the rawurlToUrl lock. They also drop results for a view that has since been
 * given another URL. The listener-based loader keeps no state.
 */
package com.ralrofen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ralrofen.melvafen.MelvaFenApplication;

import gtq.androideventmanager.AndroidEventManager;
import gtq.com.im.image.GImageLoader;
import gtq.com.im.image.glide.GlideImageLoaderProvider;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.WeakHashMap;

public class WImageLoaderProvider extends GlideImageLoaderProvider{


	private static final String TAG = "WImageLoaderProvider";
	/**
	 * Maps a raw URL to its resolved URL, or to itself when no Location header came back;
	 * background tasks write it, so access holds this map's lock.
	 */
	HashMap<String, String> rawurlToUrl = new HashMap<String, String>();
	/**
	 * Maps a resolved URL to the last view it was resolved for; a cleared soft reference counts as
	 * a miss.
	 */
	HashMap<String,SoftReference<ImageView>> cache = new HashMap<String,SoftReference<ImageView>>();
	// Latest requested URL per view, used on the main thread only.
	private final WeakHashMap<ImageView, String> viewToRawurl = new WeakHashMap<ImageView, String>();
	
	/**
	 * Shows the loading bitmap at once. On a cache hit it also starts the parent load with the raw
	 * URL, yet it still falls through to resolve the redirect again and load a second time.
	 */
	@Override
	public void loadBitmap(final Context context, final ImageView view, final String rawurl, Bitmap bmpLoading,
			Bitmap bmpFail) {
		view.setImageBitmap(bmpLoading);
		viewToRawurl.put(view, rawurl);
		synchronized (rawurlToUrl) {
		String url = rawurlToUrl.get(rawurl);
		// The empty branch covers a miss, meaning no mapping, no cache entry or a collected view;
		// the background lookup below then does the loading.
		if(rawurlToUrl == null || cache == null || TextUtils.isEmpty(url) || cache.get(url) == null || cache.get(url).get() == null ){
		}else{
			super.loadBitmap(context, view, rawurl, bmpLoading, bmpFail);
		}
		}
		
		AndroidEventManager.getInstance().submitTask(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) 
				    new URL(rawurl).openConnection();    
				    // Redirects are not followed so that the Location header stays readable;
				    // getHeaderField makes the connection, bounded by the 5000 ms connect timeout.
				    conn.setInstanceFollowRedirects(false); 
				    conn.setConnectTimeout(5000);       
				    final String url = conn.getHeaderField("Location"); 
				    conn.disconnect();
				    synchronized (rawurlToUrl) {
				    if(TextUtils.isEmpty(url)){
				    	rawurlToUrl.put(rawurl, rawurl);
				    	cache.put(rawurl,new SoftReference<ImageView>(view));
				    }else{
				    	rawurlToUrl.put(rawurl, url);
				    	cache.put(url,new SoftReference<ImageView>(view));
				    }
				    }
				    MelvaFenApplication.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							// A view reused for another URL in the meantime keeps its newer
							// request, and the stale result is dropped.
							if (!rawurl.equals(viewToRawurl.get(view))) {
								return;
							}
							if (TextUtils.isEmpty(url)) {
								WImageLoaderProvider.super.loadBitmap(context, view, rawurl, bmpLoading, bmpFail);
							}else{
								WImageLoaderProvider.super.loadBitmap(context, view, url, bmpLoading, bmpFail);
							}
						}
					});
				    
				} catch (IOException e) {
					// Nothing is posted on failure, so the view keeps the loading bitmap unless a
					// cache hit already started a load.
					e.printStackTrace();
				}   
				
			}
		});
	}

	/**
	 * Unlike the bitmap variant, a cache hit returns right after starting the parent load, so no
	 * second lookup runs.
	 */
	@Override
	public void loadBitmap(final Context context, final ImageView view, final String rawurl, int strid_loading,
			int strid_fail) {
		Log.d(TAG,view.toString()+"      "+rawurl);
		viewToRawurl.put(view, rawurl);
		synchronized (rawurlToUrl) {
		String url = rawurlToUrl.get(rawurl);
		if(rawurlToUrl == null || cache == null || TextUtils.isEmpty(url) || cache.get(url) == null || cache.get(url).get() == null){
		}else{
			super.loadBitmap(context, view, rawurl, strid_loading, strid_fail);
			return;
		}
		}
		AndroidEventManager.getInstance().submitTask(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) 
				    new URL(rawurl).openConnection();    
				    conn.setInstanceFollowRedirects(false); 
				    conn.setConnectTimeout(5000);       
				    final String url = conn.getHeaderField("Location"); 
				    conn.disconnect();
				    synchronized (rawurlToUrl) {
				    if(TextUtils.isEmpty(url)){
				    	rawurlToUrl.put(rawurl, rawurl);
				    	cache.put(rawurl,new SoftReference<ImageView>(view));
				    }else{
				    	rawurlToUrl.put(rawurl, url);
				    	cache.put(url,new SoftReference<ImageView>(view));
				    }
				    }
				    MelvaFenApplication.getHandler().post(new Runnable() {
				    	
				    	@Override
				    	public void run() {
				    		if (!rawurl.equals(viewToRawurl.get(view))) {
				    			return;
				    		}
				    		if (TextUtils.isEmpty(url)) {
				    			WImageLoaderProvider.super.loadBitmap(context, view, rawurl, strid_loading, strid_fail);
				    		}else{
				    			WImageLoaderProvider.super.loadBitmap(context, view, url, strid_loading, strid_fail);
				    		}
				    	}
				    });
				    
				} catch (IOException e) {
					e.printStackTrace();
				}   
				
			}
		});
	}
	
	/**
	 * Resolves the redirect with no cache or view check. On IOException it falls back to loading
	 * the raw URL, so the listener still gets a load attempt.
	 */
	@Override
	public void loadBitmap(final Context context, final String rawurl, final GImageLoader.ImageLoadingListener listenerGImage) {
		AndroidEventManager.getInstance().submitTask(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) 
				    new URL(rawurl).openConnection();    
				    conn.setInstanceFollowRedirects(false); 
				    conn.setConnectTimeout(5000);       
				    final String url = conn.getHeaderField("Location"); 
				    conn.disconnect();
				    MelvaFenApplication.getHandler().post(new Runnable() {
				    	
				    	@Override
				    	public void run() {
				    		if (TextUtils.isEmpty(url)) {
				    			WImageLoaderProvider.super.loadBitmap(context, rawurl, listenerGImage);
				    		}else{
				    			WImageLoaderProvider.super.loadBitmap(context, url, listenerGImage);
				    		}
				    	}
				    });
				    
				} catch (IOException e) {
					e.printStackTrace();
					MelvaFenApplication.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							WImageLoaderProvider.super.loadBitmap(context, rawurl, listenerGImage);
						}
					});
				}   
				
			}
		});
		
	}


}
