package com.ralrofen.melvafen.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** A VIP purchase through the app's Play helper, with the store's stand-in: it ends unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class GooglePlayHelperTest {

	@Test
	public void vipPurchaseEndsUnpaid() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService().onBind(null));
		VIPJSONBean.CommoditiesBean vip = new VIPJSONBean.CommoditiesBean();
		vip.setIdentifier("vip_1_year");
		final Inventory[] inventory = new Inventory[1];
		GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
			@Override
			public void success(Inventory inv) {
				inventory[0] = inv;
			}

			@Override
			public void failed(ErrorBean errorBean) {
				throw new AssertionError(errorBean.getMessage());
			}
		}, Collections.singletonList(vip));
		ShadowLooper.idleMainLooper();
		assertNotNull(inventory[0]);
		assertNotNull(inventory[0].getSkuDetails("vip_1_year"));
		assertNull(inventory[0].getPurchase("vip_1_year"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final IabResult[] result = new IabResult[1];
		final Purchase[] purchase = {null};
		GooglePlayHelper.getInstance().launchSubscriptionPurchaseFlow(activity, "vip_1_year",
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult r, Purchase info) {
						result[0] = r;
						purchase[0] = info;
					}
				}, null);
		assertTrue(result[0].isFailure());
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, result[0].getResponse());
		assertNull(purchase[0]);
	}
}
