/*
 * Turns one purchase's JSON into read-only fields. The raw JSON text and the signature are kept
 * exactly as received beside the parsed values, and the item type comes from the caller rather
 * than from the JSON.
 */
package com.ralrofen.melvafen.google.pay;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the purchase JSON and its signature.
 */
public class Purchase implements Serializable {
	private static final long serialVersionUID = 1L;

	String mItemType;
	String mOrderId;
	String mPackageName;
	String mSku;
	long mPurchaseTime;
	int mPurchaseState;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;
	boolean mIsAutoRenewing;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		// Only malformed JSON throws here. Each absent key falls back to optString's empty string,
		// zero or false, so a purchase without productId gets an empty SKU rather than null.
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		// The "token" key wins. When it is absent, "purchaseToken" is used, and when both are
		// absent the token is an empty string.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mIsAutoRenewing = o.optBoolean("autoRenewing");
		mSignature = signature;
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public boolean isAutoRenewing() {
		return mIsAutoRenewing;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
