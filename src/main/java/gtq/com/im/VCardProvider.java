/*
 * Caches user cards (name plus picture URL) by id and binds views to the ids they display.
 * loadVCard checks the memory cache, then the subclass database lookup, and starts a subclass
 * network load at most once per id tracked in mMapLoadingId. Subclasses supply the avatar display
 * methods and both loaders.
 */
package gtq.com.im;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import gtq.androideventmanager.EventManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class VCardProvider extends IMModule implements EventManager.OnEventListener
{
	/**
	 * Set by every constructor, so it holds the most recently constructed provider, or null before
	 * any exists.
	 */
	protected static VCardProvider sInstance;

	public static VCardProvider getInstance()
	{
		return sInstance;
	}

	/**
	 * Weak keys let views be collected without being held here.
	 */
	protected WeakHashMap<ImageView, String> mMapImageViewToId = new WeakHashMap<>();
	protected WeakHashMap<TextView, String> mMapTextViewToId = new WeakHashMap<>();

	protected Map<String, Boolean> mMapIdToBulr = new ConcurrentHashMap<String, Boolean>();
	protected Map<String, PicUrlObject> mMapIdToVCard = new ConcurrentHashMap<String, PicUrlObject>();
	/**
	 * Once an id is present, loadVCard starts no further network load for it.
	 */
	protected Map<String, String> mMapLoadingId = new ConcurrentHashMap<String, String>();

	protected Map<String, String> mMapIdToName = new HashMap<>();

	protected Handler handler = null;

	protected VCardProvider()
	{
		sInstance = this;
	}

	public void putIdToName(String id,String name){
		mMapIdToName.put(id, name);
	}

	public String getNameForId(String id){
		return mMapIdToName.get(id);
	}


	@Deprecated
	public Bitmap loadAvatar(String id)
	{
		// The two-argument loadAvatar in this class returns null, so this also yields null unless
		// a subclass overrides it.
		PicUrlObject picUrlObject = loadVCard(id, false);
		if(picUrlObject == null){
			return null;
		}
		return loadAvatar(id, picUrlObject.getPicUrl());
	}
	@Deprecated
	public String loadUserName(String id)
	{
		PicUrlObject picUrlObject = loadVCard(id, false);
		return picUrlObject == null ? "" : picUrlObject.getName();
	}

	public void setAvatar(int defaultResId, ImageView imageView, String id)
	{
		setAvatar(defaultResId, imageView, id, false);
	}

	public void setChatAvatar(int defaultResId, ImageView imageView, String id)
	{
		setChatAvatar(defaultResId, imageView, id, false);
	}


	public void setBlurAvatar(int defaultResId, ImageView imageView, String id)
	{
		setBlurAvatar(defaultResId, imageView, id, false);
	}

	public void setName(TextView textView, String id)
	{
		setName(textView, id, false);
	}

	public void setName(TextView textView, String id, String defaultName)
	{
		setName(textView,id,defaultName,false);
	}

	public void setName(TextView textView, String id, boolean load)
	{
		setName(textView,id,null,load);
	}

	public void setName(TextView textView, String id, String defaultName,boolean load)
	{
		// An empty id unbinds the view and leaves its text unchanged.
		if (TextUtils.isEmpty(id))
		{
			mMapTextViewToId.remove(textView);
		}
		else
		{
			PicUrlObject userInfo = loadVCard(id, load);
			if (userInfo != null)
			{
				textView.setText(userInfo.getName());
			}
			else
			{
				// defaultName is null when reached through the overloads that take no default
				// name.
				textView.setText(defaultName);
			}
			mMapTextViewToId.put(textView, id);
		}
	}

	public String getCacheName(String id)
	{
		// Although load is false, a database miss still starts a network load inside loadVCard.
		PicUrlObject picUrlObject = loadVCard(id, false);
		if(picUrlObject != null){
			return picUrlObject.getName();
		}
		return "";
	}

	/**
	 * 加载用户信息
	 */
	public PicUrlObject loadVCard(String id, boolean load)
	{
		if (TextUtils.isEmpty(id))
		{
			return null;
		}

		PicUrlObject userInfo = mMapIdToVCard.get(id);
		// A database miss forces load to true. For example, an unknown id "a" returns null and
		// starts loadVCardFromNet("a"); a second call also returns null but starts nothing.
		if (userInfo == null)
		{
			userInfo = loadVCardFromDB(id);
			if (userInfo == null)
			{
				load = true;
			}
			else
			{
				// Only database hits are cached here; network results must be stored by the
				// subclass.
				mMapIdToVCard.put(id, userInfo);
			}
		}

		if (load)
		{
			if(!mMapLoadingId.containsKey(id)){
				loadVCardFromNet(id);
				// The id is marked after the call, so if loadVCardFromNet throws, it stays
				// unmarked and a later call retries.
				mMapLoadingId.put(id, id);
			}
		}
		return userInfo;
	}

	@Deprecated
	public Bitmap loadAvatar(String id, String picUrl){
		return null;
	}

	public abstract void setAvatar(int defaultResId, ImageView imageView, String id, boolean load);

	public abstract void setChatAvatar(int defaultResId, ImageView imageView, String id, boolean load);

	public abstract void setBlurAvatar(int defaultResId, ImageView roomImgView, String id, boolean load);

	protected abstract void loadVCardFromNet(String id);

	protected abstract PicUrlObject loadVCardFromDB(String id);
}
