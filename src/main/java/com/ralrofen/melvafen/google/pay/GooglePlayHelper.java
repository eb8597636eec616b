/*
 * Wraps a single IabHelper for Google Play in-app billing and confirms VIP purchases with the
 * app's server. Callers begin with startSetup, which collects SKUs from commodity beans, runs
 * IabHelper setup once, registers a purchases-updated receiver and queries the inventory. The
 * result reaches whichever OnSetupStateListener was passed last. Purchase, consume and
 * activity-result calls go to the same helper after clearing its async flag. confirmGooglePlay
 * posts the purchase JSON to the server, marks the stored session VIP on success and queues a
 * retry event on failure, while static string helpers split a formatted price into number and
 * currency.
 */
package com.ralrofen.melvafen.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.AndroidEventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

public class GooglePlayHelper implements IabBroadcastReceiver.IabBroadcastListener {
	/**
	 * Created eagerly when the class loads, and the constructor reads
	 * MelvaFenApplication.getInstance(), so the application object must exist before the first
	 * access.
	 */
	private static final GooglePlayHelper instance = new GooglePlayHelper();
	/**
	 * Shared across all callers: true while a confirmation request is in flight, so
	 * confirmGooglePlay drops further calls until onSuccess or onError clears it.
	 */
	public static boolean connectingVipApi = false;
	private Context context = MelvaFenApplication.getInstance();
	// The helper object
	private IabHelper mHelper;

	// (arbitrary) request code for the purchase flow
	public static final int RC_REQUEST = 10001;

	boolean mIsPremium = false;

	// Will the subscription auto-renew?
	boolean mAutoRenewEnabled = false;

	/**
	 * Holds only the listener from the most recent startSetup call; inventory results go to it,
	 * including those from broadcast-triggered re-queries.
	 */
	private OnSetupStateListener onSetupStateListener;
	private IabBroadcastReceiver mBroadcastReceiver;

	/**
	 * The four cache fields are only stored and returned here; nothing in this class reads them.
	 */
	VIPJSONBean.CommoditiesBean oneRoundCacheBean;
	Inventory oneRoundCacheInventory;
	VIPJSONBean.CommoditiesBean oneYearCacheBean;
	Inventory oneYearCacheInventory;

	private GooglePlayHelper() {
		super();
		// The public key comes from a string resource, and debug logging is switched on for every
		// build.
		mHelper = new IabHelper(context, context.getResources()
				.getString(R.string.base64EncodedPublicKey));
		mHelper.enableDebugLogging(true);
	}

	public VIPJSONBean.CommoditiesBean getOneRoundCacheBean() {
		return oneRoundCacheBean;
	}

	public void setOneRoundCacheBean(VIPJSONBean.CommoditiesBean oneRoundCacheBean) {
		this.oneRoundCacheBean = oneRoundCacheBean;
	}

	public VIPJSONBean.CommoditiesBean getOneYearCacheBean() {
		return oneYearCacheBean;
	}

	public void setOneYearCacheBean(VIPJSONBean.CommoditiesBean oneYearCacheBean) {
		this.oneYearCacheBean = oneYearCacheBean;
	}

	public Inventory getOneYearCacheInventory() {
		return oneYearCacheInventory;
	}

	public void setOneYearCacheInventory(Inventory oneYearCacheInventory) {
		this.oneYearCacheInventory = oneYearCacheInventory;
	}

	public Inventory getOneRoundCacheInventory() {
		return oneRoundCacheInventory;
	}

	public void setOneRoundCacheInventory(Inventory oneRoundCacheInventory) {
		this.oneRoundCacheInventory = oneRoundCacheInventory;
	}

	public static GooglePlayHelper getInstance() {
		return instance;
	}

	public void startSetup(OnSetupStateListener stateListener,
			VIPJSONBean.CommoditiesBean buyBean) {
		// Clears IabHelper's async-in-progress flag first so this query is not refused while an
		// earlier operation is still marked as running; the same call comes before every helper
		// operation below.
		mHelper.flagEndAsync();
		
		final List<String> skus = new ArrayList<String>();
		// Adds one SKU per entry of buyBean.getCommodities(), so two commodities give a two-item
		// list for the inventory query.
		for (int i = 0; i < buyBean.getCommodities().size(); i++) {
			skus.add(buyBean.getCommodities().get(i).getIdentifier());
		}
		onSetupStateListener = stateListener;
		// Setup runs once per helper; later calls go straight to the inventory query and do not
		// register the receiver again.
		if (mHelper.mSetupDone) {
			mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
			return;
		}
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// A setup failure is reported with the billing response code as the error code and
				// the google_account_missed message, and no inventory query follows.
				if (!result.isSuccess()) {
					ErrorBean errorBean = new ErrorBean();
					errorBean.setCode(result.getResponse() + "");
					errorBean
							.setMessage(MelvaFenApplication
									.getInstance()
									.getString(R.string.google_account_missed));
					onSetupStateListener.failed(errorBean);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				mBroadcastReceiver = new IabBroadcastReceiver(instance);
				// Registered only after setup succeeds, so a purchases-updated broadcast triggers
				// receivedBroadcast and a fresh inventory query.
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				context.registerReceiver(mBroadcastReceiver, broadcastFilter);
				mHelper.flagEndAsync();
				mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
			}
		});

	}

	public void startSetup(OnSetupStateListener stateListener,
			List<VIPJSONBean.CommoditiesBean> buybean) {
		mHelper.flagEndAsync();
		
		final List<String> skus = new ArrayList<String>();
		// Unlike the single-bean overload, each bean adds its own identifier plus its original
		// identifier when that is not empty, so one bean can put two SKUs into the query.
		for (VIPJSONBean.CommoditiesBean commoditiesBean : buybean) {
			skus.add(commoditiesBean.getIdentifier());
			if (!Utils.isEmpty(commoditiesBean.getOriginal_identifier()))
				skus.add(commoditiesBean.getOriginal_identifier());

		}

		onSetupStateListener = stateListener;
		if (mHelper.mSetupDone) {
			mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
			return;
		}
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					ErrorBean errorBean = new ErrorBean();
					errorBean.setCode(result.getResponse() + "");
					errorBean
							.setMessage(MelvaFenApplication
									.getInstance()
									.getString(R.string.google_account_missed));
					onSetupStateListener.failed(errorBean);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				mBroadcastReceiver = new IabBroadcastReceiver(instance);
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				context.registerReceiver(mBroadcastReceiver, broadcastFilter);
				mHelper.flagEndAsync();
				mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
			}
		});

	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// A failed query is reported the same way as a failed setup; a successful one hands
			// the whole Inventory to the current listener.
			if (result.isFailure()) {
				ErrorBean errorBean = new ErrorBean();
				errorBean.setCode(result.getResponse() + "");
				errorBean.setMessage(MelvaFenApplication.getInstance()
						.getString(R.string.google_account_missed));
				onSetupStateListener.failed(errorBean);
				return;
			} else {
				onSetupStateListener.success(inventory);
			}

		}
	};

	/**
	 * Uses RC_REQUEST as the request code; the hosting activity forwards its onActivityResult
	 * through handleActivityResult, which passes it to this same helper.
	 */
	public void launchPurchaseFlow(Activity act, String sku,
			IabHelper.OnIabPurchaseFinishedListener listener) {
		mHelper.flagEndAsync();
		mHelper.launchPurchaseFlow(act, sku, RC_REQUEST, listener);
	}

	/**
	 * oldSku is passed along with the new SKU for a subscription change.
	 */
	public void launchSubscriptionPurchaseFlow(Activity act, String sku,
			IabHelper.OnIabPurchaseFinishedListener listener, String oldSku) {
		mHelper.flagEndAsync();
		mHelper.launchSubscriptionPurchaseFlow(act, sku, RC_REQUEST, listener,
				oldSku);
	}
	
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException{
		return mHelper.getBuyIntent(apiVersion,packageName,sku,type,developerPayload);
	}
	
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException{
		return mHelper.getPurchases(apiVersion,packageName,type,continuationToken);
	}

	/**
	 * Returns whatever IabHelper.handleActivityResult returns for this request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		mHelper.flagEndAsync();
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void close() {
	}

	public void consumeAsyn(Purchase purchase,
			IabHelper.OnConsumeFinishedListener listener) {
		mHelper.flagEndAsync();
		mHelper.consumeAsync(purchase, listener);
	}

	/** The developer payload is not checked; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	@Override
	public void receivedBroadcast() {

		mHelper.flagEndAsync();
		// Re-queries without a SKU list, and the result goes to the listener from the last
		// startSetup call.
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}

	public interface OnSetupStateListener {

		public void success(Inventory inventory);

		public void failed(ErrorBean errorBean);
	}

	/**
	 * Chooses the decimal separator: a comma only when priceLong is below 1000000000 and the text
	 * contains one. For example, "1,99 €" with 1990000 gives ",", while "1,299.00" with 1299000000
	 * gives ".".
	 */
	public static String findPoint(String price, long priceLong) {
		if(priceLong<1000000000&&price.contains(",")) return ",";
		return ".";
	}
	
	/**
	 * Strips digits, dots and commas and trims, leaving the currency text. For "1,99 €", removing
	 * the digits leaves ", €", and removing the comma and trimming gives "€".
	 */
	public static String findMonetaryUnit(String price) {
		String str = Pattern.compile("[\\d]").matcher(price).replaceAll("")
				.trim();
		str = Pattern.compile("[\\.]").matcher(str).replaceAll("").trim();
		str = Pattern.compile("[\\,]").matcher(str).replaceAll("").trim();

		return str;
	}
	
	public static String findPrice(String price) {
		// The default pattern needs at least two digits with an optional dot between them. Euro
		// prices allow a comma as the decimal mark, and other prices with a comma expect it as a
		// thousands separator. "$1,299.00" yields "1,299.00", "€1,99" yields "1,99", and "$5" has
		// no match, so the method returns null.
		String regex = "\\d+[.]?\\d+";
		if(price.contains("€")){
			regex = "\\d+[,]?\\d+";
		}else if(price.contains(",")){
			regex = "\\d+[,]\\d+[.]?\\d+";
		}
		Pattern pattern = Pattern.compile(regex);
        Matcher mac = pattern.matcher(price);
        if(mac.find()){
            String result = mac.group();
            return result;
        }
        return null;
    }
	
	/**
	 * Turns the matched text into a plain decimal string: euro commas become dots ("1,99" to
	 * "1.99"), and other commas are dropped ("1,299.00" to "1299.00").
	 */
	public static String findPriceFloat(String price) {
		String result = findPrice(price);
		if(price.contains("€")){
			result = result.replaceAll(",", ".");
		}else if(price.contains(",")){
			result = result.replaceAll(",", "");
		}
        return result;
    }
	
	/**
	 * Marks the in-memory user as VIP and keeps the old expiry when vip_expire is 0. It then saves
	 * the session, records the current time under payvip_time and tells the listener.
	 */
	private static void onBecomeVip(long vip_expire, ConfirmListener confirmListener){
		UserBean.getUserBean().setIs_vip(1);
		if(vip_expire!=0){
			UserBean.getUserBean().setVip_expire(vip_expire);
		}
		SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
		PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(),
				"payvip_time", System.currentTimeMillis());
		if (confirmListener != null)
			confirmListener.onPayVipSussce("");
	}
	
	public static void confirmGooglePlay(final Purchase purchase, final String local_currency, final String local_price, final float pricelong, final ConfirmListener confirmListener) {
		// A user who is already VIP skips the server call and goes through onBecomeVip with 0, so
		// the stored expiry stays as it is.
		if(SessionBean.userIsVip()){
			onBecomeVip(0,confirmListener);
			return;
		}
		// A call made while a request is pending returns without notifying the listener.
		if (connectingVipApi)
			return;
		connectingVipApi = true;
		if (confirmListener != null)
			confirmListener.onConfirmStart();

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", SessionBean.getSessionBean()
				.getSession().getUser().getUser_id());
		// The server receives the user id and the purchase's original JSON as the receipt.
		params.addBodyParameter("receipt_data", purchase.getOriginalJson());
		HttpFactroy.HttpRequestFactroy(83, params, new RequestCustomCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				connectingVipApi = false;
				if (confirmListener != null)
					confirmListener.onConnectSussce(response);
				BaseStatusJsonBean bBean = BaseStatusJsonBean
						.safeCreatForJSON(response);
				// A non-200 status queues a PAY_VIP event through pushEventRetry carrying the user
				// id, purchase, local currency and local price, then reports failure.
				if (bBean.getCode() != 200) {
					AndroidEventManager.getInstance().pushEventRetry(EventCode.PAY_VIP, 1000L, true, SessionBean
									.getSessionBean().getSession().getUser().getUser_id(),
							purchase,local_currency,local_price);
					if (confirmListener != null)
						confirmListener.onConnectFail(null);
					return;
				}
				try {
					JSONObject json = new JSONObject(bBean.getData());
					long vip_expire = json.getLong("vip_expired_at");
					// The server's vip_expired_at is divided by 1000 before it is stored, so
					// 86400000 becomes 86400.
					vip_expire/=1000;
					int is_vip = json.getInt("is_vip");
					// An is_vip value other than 1 reports failure without queuing a retry.
					if (1 == is_vip) {// payed vip succes
						onBecomeVip(vip_expire, confirmListener);
						// Analytics are logged only after the session has been updated; pricelong
						// is the price the caller passed in.
						FlurryAgent.logPay(pricelong, purchase.getSignature(),
								"vip", local_currency);
						FlurryAgent
								.logEvent("PurchaseVIP_Success");
						FlurryAgent
						.logEvent("Purchase_Success");
					}else {
						if (confirmListener != null)
							confirmListener.onConnectFail(null);
					}
				} catch (Exception e) {
					// A missing or malformed field in the data throws before this point; the
					// failure is reported and the same retry event is queued.
					if (confirmListener != null)
						confirmListener.onConnectFail(null);
					AndroidEventManager.getInstance().pushEventRetry(EventCode.PAY_VIP, 1000L, true, SessionBean
									.getSessionBean().getSession().getUser().getUser_id(),
							purchase,local_currency,local_price);
				}

			}

			@Override
			public void onError(@NonNull ErrorBean errorBean) {
				// A request error clears the in-flight flag, passes the ErrorBean on and queues
				// the retry event.
				connectingVipApi = false;
				if (confirmListener != null)
					confirmListener.onConnectFail(errorBean);
				AndroidEventManager.getInstance().pushEventRetry(EventCode.PAY_VIP, 1000L, true, SessionBean
								.getSessionBean().getSession().getUser().getUser_id(),
						purchase,local_currency,local_price);
			}

			@Override
			public boolean autoShowError() {
				return false;
			}

		});
	}
	
    /**
     * Callbacks arrive in this order: onConfirmStart before the request, onConnectSussce with the
     * raw response, then either onPayVipSussce with an empty string or onConnectFail, which may
     * receive null. A user who is already VIP gets only onPayVipSussce.
     */
    public interface ConfirmListener {
        public abstract void onConfirmStart();

        public abstract void onConnectSussce(String jsonString);
        
        public abstract void onConnectFail(ErrorBean errorBean);
        
        public abstract void onPayVipSussce(String jsonString);
    }

}
