package com.obvetro.princessalon;

import static com.obvetro.princessalon.AppStart.dialog;
import static com.obvetro.princessalon.AppStart.installPlayStore;
import static com.obvetro.princessalon.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/**
	 * The product id that Paid reports as owned, and that the buy test expects as the sku extra of
	 * the purchase intent.
	 */
	private static final String ITEM = "com.obvetro.princessalon.everything";

	/** Billing as Play answers once the item is bought: only the tests make it paid. */
	static class Paid extends InAppBillingService {
		/**
		 * Read on every getPurchases call, so changing it mid-test changes what the next query
		 * reports.
		 */
		boolean owned = true;

		Paid() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// For API 3 and type inapp or subs the base answer already holds an empty list, which
			// the put below replaces with one JSON entry naming only productId; on an error answer
			// the list is still added, beside the error code.
			Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
			if (owned) {
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of("{\"productId\":\"" + ITEM + "\"}")));
			}
			return answer;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many lines that match were logged under a tag. */
	private static long logged(String tag, String message) {
		// String.matches needs the whole message to match, so patterns end in .* where only a
		// prefix matters; for example "showStickee.*" counts any line that starts with
		// showStickee.
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.matches(message)).count();
	}

	@Test
	public void startsWithTheAdLoadedAndBillingConnected() {
		start(null);
		// The ad is expected to be loaded and billing connected with no purchases as soon as start
		// returns, without an idle() here, so the lifecycle steps run by setup must already have
		// let the posted events run.
		assertEquals(1, logged("Cocos2dxActivity", "AD_UNIT_INIT_SUCCEEDED.*"));
		assertTrue(MobileCore.isStickeeReady(AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN));
		assertNotNull(AppActivity.shopManager.mService);
		assertTrue(AppActivity.shopManager._itmeResponseList.isEmpty());
	}

	@Test
	public void showsTheReadyAdNowOrOnceItIsReady() {
		start(null);
		AppActivity.mobileCoreManager.onShow();
		assertEquals(1, logged("MobileCore", "stickee shown at (MIDDLE|BOTTOM)_(LEFT|RIGHT)"));
		idle();
		// asked while no ad is ready: shown once the next one is
		AppActivity.mobileCoreManager.onHide();
		AppActivity.mobileCoreManager.onShow();
		assertEquals(1, logged("Cocos2dxActivity", "showStickee.*"));
		idle();
		assertEquals(2, logged("MobileCore", "stickee shown at .*"));
	}

	@Test
	public void hidesTheAdAndLoadsTheNextWithoutShowingIt() {
		start(null);
		AppActivity.mobileCoreManager.onShow();
		idle();
		AppActivity.mobileCoreManager.onHide();
		idle();
		assertEquals(1, logged("MobileCore", "stickee hidden"));
		// After hiding, the next ad is loaded but the show count stays at one, so a hide must not
		// lead to a show.
		assertTrue(MobileCore.isStickeeReady(AD_UNIT_TRIGGER.GAME_LEVEL_END_WIN));
		assertEquals(1, logged("MobileCore", "stickee shown at .*"));
	}

	@Test
	public void readsTheOwnedPurchasesOnConnecting() {
		start(new Paid());
		// Paid lists one purchase, so the list read when billing connects is expected to hold
		// exactly one entry.
		assertEquals(1, AppActivity.shopManager._itmeResponseList.size());
	}

	@Test
	public void answersWhetherAnItemIsOwned() {
		start(new Paid());
		assertTrue(AppActivity.shopManager.getIsItemPurchases(ITEM));
		assertFalse(AppActivity.shopManager.getIsItemPurchases("com.obvetro.princessalon.other"));
	}

	@Test
	public void buysTheItemWhereBillingCanBeHad() throws Exception {
		ActivityController<AppActivity> app = start(null);
		AppActivity.shopManager.onBuyItem();
		// Billing is bound, but with no Play Store package installed, buying is expected to end in
		// this dialog.
		assertEquals("In-app billing unavailable.", dialog());

		installPlayStore();
		// Clearing mService stands for a lost connection: with Play now installed, the buy is
		// expected to bind again and start no purchase screen on this call.
		AppActivity.shopManager.mService = null;
		AppActivity.shopManager.onBuyItem();
		idle();
		assertNotNull(AppActivity.shopManager.mService);
		assertNull(shadowOf(app.get()).getLastIntentSenderRequest());

		AppActivity.shopManager.onBuyItem();
		assertEquals(1001, shadowOf(app.get()).getLastIntentSenderRequest().requestCode);
		assertEquals(ITEM, shadowOf(app.get()).getNextStartedActivityForResult().intent.getStringExtra("sku"));
	}

	@Test
	public void answersThePurchaseScreen() {
		Paid billing = new Paid();
		billing.owned = false;
		ShadowActivity activity = shadowOf(start(billing).get());
		// RESULT_OK with no result intent is expected to show no dialog.
		activity.callOnActivityResult(1001, Activity.RESULT_OK, null);
		assertNull(dialog());

		// The billing response code travels as the RESPONSE_CODE extra of the result intent; here
		// it is 1, with RESULT_CANCELED.
		activity.callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals("Please try again later.", dialog());

		// owned is turned on before the success result, so any purchase query the shop makes from
		// here on lists ITEM.
		billing.owned = true;
		activity.callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
		assertEquals("Purchase success!", dialog());
		assertTrue(AppActivity.shopManager.getIsItemPurchases(ITEM));
	}

	@Test
	public void unbindsBillingWhenTheActivityEnds() {
		ActivityController<AppActivity> app = start(null);
		// Copied before destroy because it is compared with the unbound list afterwards; equality
		// means every connection bound during start was unbound, in the same order.
		List<ServiceConnection> bound = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
		app.destroy();
		assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections());
	}
}
