/*
 * Exercises IabHelper against billing binders registered with the shadow application for the Play
 * Store bind intent. Each test makes a fresh RSA key pair: the helper gets the Base64 public key,
 * and sign produces the signatures Play would attach. A test first binds a service, then runs
 * setUpHelper, which must succeed before any purchase, inventory or consume call. PaidService
 * answers every call with success and returns the owned purchase data and signature lists it is
 * given. Its getPurchases gives them only for the inapp type, and it records the last consumed
 * token.
 */
package com.ralrofen.melvafen.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In-app billing through the app's IabHelper, bound (as the Play Store would be) to the billing
 * stand-in, which answers unpaid, or to a paid service that only this test builds.
 */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
	private Application app;
	/**
	 * New for every test, so a signature made in one test is never valid in another.
	 */
	private KeyPair keys;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	/**
	 * When the helper binds with this action and package, Robolectric connects it to the given
	 * binder under the given component name.
	 */
	private void bindBillingService(IBinder binder) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", "InAppBillingService"), binder);
	}

	/**
	 * getEncoded gives the X.509 form of the public key; NO_WRAP keeps the Base64 on one line.
	 */
	private String publicKey() {
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * SHA1withRSA over the UTF-8 bytes of the JSON, Base64 without line breaks, as the helper
	 * expects for INAPP_DATA_SIGNATURE.
	 */
	private String sign(String data) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	private IabHelper setUpHelper(String key) {
		IabHelper helper = new IabHelper(app, key);
		final IabResult[] result = new IabResult[1];
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult r) {
				result[0] = r;
			}
		});
		// The service connection is delivered through the main looper, so the setup listener has
		// run only after this idle.
		ShadowLooper.idleMainLooper();
		assertTrue(result[0].getMessage(), result[0].isSuccess());
		return helper;
	}

	@Test
	public void purchaseFromTheStoreStandInEndsUnpaid() {
		bindBillingService(new InAppBillingService().onBind(null));
		IabHelper helper = setUpHelper(publicKey());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final IabResult[] result = new IabResult[1];
		final Purchase[] purchase = {null};
		// The result is read right after this call with no idle, so a failing getBuyIntent is
		// reported to the listener synchronously.
		helper.launchSubscriptionPurchaseFlow(activity, "vip_1_month", 10001, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult r, Purchase info) {
				result[0] = r;
				purchase[0] = info;
			}
		}, null);
		assertTrue(result[0].isFailure());
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, result[0].getResponse());
		assertNull(purchase[0]);
		// Nothing is started for result, so the purchase ended before any buy screen was shown.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void setupFailsWithoutBillingService() {
		// No binder is registered here, so the bind finds no billing service.
		IabHelper helper = new IabHelper(app, publicKey());
		final IabResult[] result = new IabResult[1];
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult r) {
				result[0] = r;
			}
		});
		ShadowLooper.idleMainLooper();
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result[0].getResponse());
		// mSetupDone stays false, so the helper remains unusable for purchases.
		assertFalse(helper.mSetupDone);
	}

	@Test
	public void purchaseResultIsAcceptedOnlyWithAValidSignature() throws Exception {
		bindBillingService(new PaidService());
		IabHelper helper = setUpHelper(publicKey());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<IabResult> results = new ArrayList<>();
		final List<Purchase> purchases = new ArrayList<>();
		IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult r, Purchase info) {
				results.add(r);
				purchases.add(info);
			}
		};
		// The signed JSON; sign(data) is computed over exactly these characters.
		String data = "{\"productId\":\"coins_100\",\"purchaseToken\":\"tok-1\",\"developerPayload\":\"\"}";

		helper.launchPurchaseFlow(activity, "coins_100", 10001, listener);
		// A request code other than the one the flow was launched with is not handled and gives
		// the listener nothing, so results stays empty.
		assertFalse(helper.handleActivityResult(10002, Activity.RESULT_OK, new Intent()));
		assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, purchaseIntent(data, sign(data))));
		assertTrue(results.get(0).isSuccess());
		assertEquals("coins_100", purchases.get(0).getSku());
		assertEquals("tok-1", purchases.get(0).getToken());

		helper.launchPurchaseFlow(activity, "coins_100", 10001, listener);
		// The data changes after signing while the old signature is kept, so verification against
		// the public key fails.
		String forged = data.replace("coins_100", "coins_9999");
		helper.handleActivityResult(10001, Activity.RESULT_OK, purchaseIntent(forged, sign(data)));
		assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, results.get(1).getResponse());

		// Each flow is launched again before its result, because handleActivityResult answers the
		// flow that is pending.
		helper.launchPurchaseFlow(activity, "coins_100", 10001, listener);
		helper.handleActivityResult(10001, Activity.RESULT_CANCELED, new Intent());
		assertEquals(IabHelper.IABHELPER_USER_CANCELLED, results.get(2).getResponse());
	}

	@Test
	public void inventoryKeepsOnlySignedPurchasesAndConsumesOnlyInApp() throws Exception {
		PaidService service = new PaidService();
		String good = "{\"productId\":\"coins_100\",\"purchaseToken\":\"tok-1\"}";
		String bad = "{\"productId\":\"coins_500\",\"purchaseToken\":\"tok-2\"}";
		service.owned.addAll(Arrays.asList(good, bad));
		// Both signatures are over good, so the second no longer matches bad and only coins_100
		// should survive the query.
		service.signatures.addAll(Arrays.asList(sign(good), sign(good)));
		bindBillingService(service);
		IabHelper helper = setUpHelper(publicKey());

		// false skips the SKU-details query, so only the owned purchases are read.
		Inventory inventory = helper.queryInventory(false, null);
		assertNotNull(inventory.getPurchase("coins_100"));
		assertNull(inventory.getPurchase("coins_500"));

		final IabResult[] consumed = new IabResult[1];
		helper.consumeAsync(inventory.getPurchase("coins_100"), new IabHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				consumed[0] = result;
			}
		});
		// consumeAsync reports back through the main looper, so the listener has run only after
		// this idle.
		ShadowLooper.idleMainLooper();
		assertTrue(consumed[0].isSuccess());
		assertEquals("tok-1", service.consumedToken);

		// Same signed data, but typed as a subscription; consume must reject it before any call
		// reaches the service.
		Purchase subscription = new Purchase(IabHelper.ITEM_TYPE_SUBS, good, sign(good));
		try {
			helper.consume(subscription);
			// Reached only if consume did not throw.
			throw new AssertionError("a subscription was consumed");
		} catch (IabException e) {
			assertEquals(IabHelper.IABHELPER_INVALID_CONSUMPTION, e.getResult().getResponse());
		}
	}

	/**
	 * A RESPONSE_CODE of 0 is the billing OK code; data and signature go in the extras the helper
	 * reads.
	 */
	private static Intent purchaseIntent(String data, String signature) {
		Intent intent = new Intent();
		intent.putExtra("RESPONSE_CODE", 0);
		intent.putExtra("INAPP_PURCHASE_DATA", data);
		intent.putExtra("INAPP_DATA_SIGNATURE", signature);
		return intent;
	}

	/** A billing service that sells everything: test code alone, as the rules allow. */
	private static class PaidService extends IInAppBillingService.Stub {
		/**
		 * Parallel lists: the signature at index i is for the purchase data at index i.
		 */
		final ArrayList<String> owned = new ArrayList<>();
		final ArrayList<String> signatures = new ArrayList<>();
		String consumedToken;

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// 0 is the billing OK code, so setup succeeds for any API version and type.
			return 0;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle bundle = new Bundle();
			// An empty details list, so any SKU-details query returns no products.
			bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
			return bundle;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			// The PendingIntent needs only to exist; no activity handles the buy action, and
			// results are fed in through handleActivityResult.
			bundle.putParcelable("BUY_INTENT", android.app.PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy"), android.app.PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type,
												String developerPayload) {
			// A replacement is treated the same as a new purchase of newSku.
			return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			// Any type other than inapp gets empty lists, so no subscriptions are ever owned.
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", "inapp".equals(type) ? owned : new ArrayList<String>());
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", "inapp".equals(type) ? signatures : new ArrayList<String>());
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Kept so a test can check which token reached the service.
			consumedToken = purchaseToken;
			return 0;
		}
	}
}
