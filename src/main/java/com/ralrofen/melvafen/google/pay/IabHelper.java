/*
 * Wraps Google Play's in-app billing service. startSetup binds the service and sets mSetupDone and
 * mSubscriptionsSupported, and every other call checks these first. Purchases, inventory queries
 * and consumes share one busy flag, so only one runs at a time; a purchase keeps the flag set
 * until handleActivityResult receives the buy intent's result, matched by mRequestCode. Every
 * purchase read from the service passes verifyPurchase against mSignatureBase64 before it is
 * accepted. Setup, inventory and consume listeners are posted to the main looper through mHandler,
 * while purchase listeners are called directly on the thread that reaches the outcome.
 */
package com.ralrofen.melvafen.google.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's helper over Google Play's in-app billing service (API 3): binds the service, queries
 * owned purchases and product listings, runs a purchase flow through the buy intent, and consumes
 * purchases. Every purchase must carry a signature that verifies with the app's public key; a
 * purchase that does not verify is not accepted. Listeners are called on the main thread.
 */
public class IabHelper {
	/**
	 * Log tag used by logDebug, which writes only when mDebugLog is set.
	 */
	private static final String TAG = "IabHelper";

	/**
	 * Response codes the billing service itself returns in its bundles and intents.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * Negative codes produced by this helper rather than the service; getResponseDesc turns both
	 * sets into text.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
	public static final int IABHELPER_NOT_SET_UP = -1011;

	/**
	 * Item type strings passed to the service and stored on each Purchase and SkuDetails.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Keys under which the service's reply bundles and intents carry their data.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	/**
	 * Setup results are posted to the main looper and never delivered synchronously.
	 */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * Called directly, not posted: from launchPurchaseFlow on an early failure or from
	 * handleActivityResult.
	 */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** True once the billing service is bound and supports in-app products. */
	public boolean mSetupDone = false;
	/**
	 * Set during setup; it decides whether queryInventory reads subscriptions and whether
	 * subscription purchases may start.
	 */
	boolean mSubscriptionsSupported = false;
	boolean mDebugLog = false;
	/**
	 * Busy flag and the name of the running operation, which is used only in the debug message.
	 */
	boolean mAsyncInProgress = false;
	String mAsyncOperation = "";

	final Context mContext;
	final String mSignatureBase64;
	/**
	 * Bound to the main looper, so posted listeners run on the UI thread whichever thread posts
	 * them.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until the service connects and again after it disconnects.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;

	/**
	 * State of the purchase in flight; it is set only once a buy intent is about to be started.
	 */
	int mRequestCode;
	String mPurchasingItemType;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so the service binding is made on it rather than on any
		// Activity passed in.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/** Binds Play's billing service; the listener hears whether in-app billing can be used. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A repeated call reports success without binding again.
		if (mSetupDone) {
			post(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					post(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				String packageName = mContext.getPackageName();
				try {
					// In-app support at API version 3 is required; any other answer ends setup
					// with that code and leaves mSetupDone false.
					int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						post(listener, new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					// Subscriptions are optional; a non-OK answer only marks them unsupported.
					mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
					// Set only after the in-app check passed, so a RemoteException in the
					// subscription check still leaves setup unfinished.
					mSetupDone = true;
				} catch (RemoteException e) {
					post(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
					return;
				}
				// Reached only when no earlier branch returned, so the listener hears exactly one
				// result per connection.
				post(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect every guarded call fails with IABHELPER_NOT_SET_UP until
				// startSetup runs again.
				mService = null;
				mSetupDone = false;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The package makes the intent explicit, so only the Play Store app's service can be
		// bound.
		serviceIntent.setPackage("com.android.vending");
		boolean bound;
		try {
			bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		// When binding succeeds the listener hears later from onServiceConnected; only a failed
		// bind answers here.
		if (!bound) {
			post(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	private void post(final OnIabSetupFinishedListener listener, final IabResult result) {
		// A null listener is allowed; the result is then dropped.
		if (listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	/** Ends the operation in progress, so that another one may start. */
	public void flagEndAsync() {
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	private boolean flagStartAsync(String operation) {
		// Refuses without changing state and without calling any listener; the caller simply
		// returns.
		if (mAsyncInProgress) {
			logDebug("Can't start " + operation + " because " + mAsyncOperation + " is in progress.");
			return false;
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		return true;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		// An in-app purchase with no replaced skus and an empty payload.
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, "");
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
											   String oldSku) {
		List<String> oldSkus = null;
		// An empty or null oldSku means a plain subscription purchase rather than a replacement.
		if (!TextUtils.isEmpty(oldSku)) {
			oldSkus = new ArrayList<String>();
			oldSkus.add(oldSku);
		}
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, oldSkus, requestCode, listener, "");
	}

	/**
	 * Asks the billing service for the buy intent and starts it; the result comes back through
	 * handleActivityResult. Any refusal ends the flow at once with a failure.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
								   OnIabPurchaseFinishedListener listener, String extraData) {
		// These checks come before flagStartAsync, so their failures never leave the busy flag
		// set.
		if (!mSetupDone || mService == null) {
			finishPurchase(listener, new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."), null);
			return;
		}
		if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
			finishPurchase(listener, new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
			return;
		}
		// If another operation is running, the flow stops here without telling the listener.
		if (!flagStartAsync("launchPurchaseFlow")) {
			return;
		}
		try {
			Bundle buyIntentBundle;
			// Replacing old subscriptions uses getBuyIntentToReplaceSkus with API version 5;
			// otherwise version 3 is asked for the buy intent.
			if (oldSkus == null || oldSkus.isEmpty()) {
				buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
			} else {
				buyIntentBundle = mService.getBuyIntentToReplaceSkus(5, mContext.getPackageName(), oldSkus, sku, itemType, extraData);
			}
			// A bundle without RESPONSE_CODE counts as OK.
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// Each early failure clears the busy flag before the listener hears it, so the
				// listener may start another operation.
				flagEndAsync();
				finishPurchase(listener, new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the intent is started, so handleActivityResult can match the request
			// code and find the listener.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			// The busy flag stays set after this; only handleActivityResult or flagEndAsync clears
			// it.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			finishPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			finishPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	private static void finishPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
	}

	/**
	 * Takes the result of the buy intent started by launchPurchaseFlow. False when the request code
	 * is not that flow's; otherwise the flow's listener hears the verified purchase or the failure.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code, or one arriving after the flow has already ended, is
		// left to the caller.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any outcome, so a repeated result with the same code is ignored and a new
		// operation may start.
		mPurchaseListener = null;
		flagEndAsync();
		if (data == null) {
			finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// Success needs both the activity result and the service's response code to be OK.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				finishPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
			} catch (JSONException e) {
				finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			// The signature is checked after parsing, so even a failed verification hands the
			// parsed purchase to the listener and its sku can be read.
			if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
				finishPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			finishPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			// The activity returned OK but the service code was not OK; that code is passed on.
			finishPurchase(listener, new IabResult(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled activity is reported with the helper's own code, not the service's.
			finishPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			finishPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/** Queries owned purchases (and the listings of those and of moreSkus); the listener hears it. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
									final QueryInventoryFinishedListener listener) {
		// If the helper is busy, the query is skipped and the listener is not called.
		if (!flagStartAsync("refresh inventory")) {
			return;
		}
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		Inventory inventory = null;
		try {
			// The query runs on the calling thread; only the delivery of its result is posted.
			inventory = queryInventory(querySkuDetails, moreSkus);
		} catch (IabException e) {
			result = e.getResult();
		}
		// The flag is cleared before the listener is posted, so the listener can start the next
		// operation.
		flagEndAsync();
		final IabResult finalResult = result;
		final Inventory finalInventory = inventory;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onQueryInventoryFinished(finalResult, finalInventory);
				}
			}
		});
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		if (!mSetupDone || mService == null) {
			throw new IabException(IABHELPER_NOT_SET_UP, "Billing is not set up.");
		}
		try {
			// Order: owned in-app items, their listings, then owned subscriptions and their
			// listings when supported; the first non-OK step throws with its code.
			Inventory inv = new Inventory();
			int r = queryPurchases(inv, ITEM_TYPE_INAPP);
			if (r != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(r, "Error refreshing inventory (querying owned items).");
			}
			if (querySkuDetails) {
				r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreSkus);
				if (r != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(r, "Error refreshing inventory (querying prices of items).");
				}
			}
			if (mSubscriptionsSupported) {
				r = queryPurchases(inv, ITEM_TYPE_SUBS);
				if (r != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
				}
				if (querySkuDetails) {
					r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSkus);
					if (r != BILLING_RESPONSE_RESULT_OK) {
						throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
					}
				}
			}
			return inv;
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
	}

	/** Adds the owned purchases of a type whose signature verifies; the others are left out. */
	int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
		String continueToken = null;
		// Pages through owned items: when a reply carries a continuation token, the next
		// getPurchases call passes it, until the token is empty or null.
		do {
			Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (purchaseDataList == null || signatureList == null) {
				// Either list missing makes the whole query a bad response, even after earlier
				// pages were added.
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchaseDataList.size(); i++) {
				String purchaseData = purchaseDataList.get(i);
				// A shorter signature list leaves the remaining purchases with a null signature,
				// which never verifies, so they are left out.
				String signature = i < signatureList.size() ? signatureList.get(i) : null;
				if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
					inv.addPurchase(new Purchase(itemType, purchaseData, signature));
				} else {
					logDebug("Purchase signature verification FAILED: " + purchaseData);
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// Owned skus of the type plus any extra skus not already listed; for owned [a] and extras
		// [a, b] the request is [a, b].
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus(itemType));
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skuList.contains(sku)) {
					skuList.add(sku);
				}
			}
		}
		// With nothing to ask about, the service is not called and the step counts as OK.
		if (skuList.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
		Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), itemType, querySkus);
		// Without a details list the service's code is returned, or IABHELPER_BAD_RESPONSE when
		// that code reads as OK.
		if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
			int response = getResponseCodeFromBundle(skuDetails);
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
			inv.addSkuDetails(new SkuDetails(itemType, json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void consume(Purchase itemInfo) throws IabException {
		// Only in-app items are consumable; subscriptions throw IABHELPER_INVALID_CONSUMPTION
		// before anything else is checked.
		if (!ITEM_TYPE_INAPP.equals(itemInfo.mItemType)) {
			throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + itemInfo.mItemType + "' can't be consumed.");
		}
		if (!mSetupDone || mService == null) {
			throw new IabException(IABHELPER_NOT_SET_UP, "Billing is not set up.");
		}
		String token = itemInfo.getToken();
		// The purchase token is what the service consumes, so a missing one fails before any
		// service call.
		if (TextUtils.isEmpty(token)) {
			throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + itemInfo.getSku());
		}
		try {
			int response = mService.consumePurchase(3, mContext.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error consuming sku " + itemInfo.getSku());
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
		}
	}

	/** Consumes the purchase; the listener hears the outcome on the main thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Like the inventory query, the consume runs on the calling thread while the busy flag is
		// held; only the listener is posted.
		if (!flagStartAsync("consume")) {
			return;
		}
		// This success result is replaced by the exception's result if consume throws.
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
		try {
			consume(purchase);
		} catch (IabException e) {
			result = e.getResult();
		}
		flagEndAsync();
		final IabResult finalResult = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onConsumeFinished(purchase, finalResult);
				}
			}
		});
	}

	/**
	 * A pass-through that requires only a bound service, not finished setup, and does not touch
	 * the busy flag.
	 */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		if (mService == null) {
			throw new RemoteException("Billing service is not connected.");
		}
		return mService.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
	}

	/**
	 * A pass-through to the service's getPurchases with the same rules as getBuyIntent.
	 */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
		if (mService == null) {
			throw new RemoteException("Billing service is not connected.");
		}
		return mService.getPurchases(apiVersion, packageName, type, continuationToken);
	}

	int getResponseCodeFromBundle(Bundle b) {
		// A missing bundle or missing code reads as OK; an Integer is returned as is, a Long is
		// narrowed to int (7L gives 7), and any other type gives IABHELPER_BAD_RESPONSE.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return (Integer) o;
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		return IABHELPER_BAD_RESPONSE;
	}

	int getResponseCodeFromIntent(Intent i) {
		// Reads the code from the intent's extras through the same rules as a bundle.
		return getResponseCodeFromBundle(i.getExtras());
	}

	/**
	 * True only when the purchase data carries a signature that verifies (SHA1withRSA) with the
	 * base64 X.509 public key; missing data, key or signature never verify.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// An empty or null data, key or signature returns false before any decoding.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Text is the code, a colon and a label; a code without a case, such as 2, gives "2:Unknown".
	 */
	public static String getResponseDesc(int code) {
		switch (code) {
			case BILLING_RESPONSE_RESULT_OK:
				return "0:OK";
			case BILLING_RESPONSE_RESULT_USER_CANCELED:
				return "1:User Canceled";
			case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
				return "3:Billing Unavailable";
			case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
				return "4:Item unavailable";
			case BILLING_RESPONSE_RESULT_ERROR:
				return "6:Error";
			case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
				return "7:Item Already Owned";
			case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
				return "8:Item not owned";
			case IABHELPER_REMOTE_EXCEPTION:
				return "-1001:Remote exception during initialization";
			case IABHELPER_BAD_RESPONSE:
				return "-1002:Bad response received";
			case IABHELPER_VERIFICATION_FAILED:
				return "-1003:Purchase signature verification failed";
			case IABHELPER_SEND_INTENT_FAILED:
				return "-1004:Send intent failed";
			case IABHELPER_USER_CANCELLED:
				return "-1005:User cancelled";
			case IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
				return "-1006:Unknown purchase response";
			case IABHELPER_MISSING_TOKEN:
				return "-1007:Missing token";
			case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE:
				return "-1009:Subscriptions not available";
			case IABHELPER_INVALID_CONSUMPTION:
				return "-1010:Invalid consumption attempt";
			case IABHELPER_NOT_SET_UP:
				return "-1011:Billing not set up";
			default:
				return code + ":Unknown";
		}
	}
}
