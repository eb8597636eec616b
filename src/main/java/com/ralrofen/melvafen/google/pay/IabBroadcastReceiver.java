package com.ralrofen.melvafen.google.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears com.android.vending.billing.PURCHASES_UPDATED, which the Play Store sends when purchases
 * change outside the app, and tells its listener to query the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

	public interface IabBroadcastListener {
		void receivedBroadcast();
	}

	public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

	private final IabBroadcastListener mListener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) {
			mListener.receivedBroadcast();
		}
	}
}
