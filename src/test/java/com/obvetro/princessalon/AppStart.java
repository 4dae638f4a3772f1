package com.obvetro.princessalon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: the host's part (Play Store installed, billing bound to its stand-in), then the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	static void installPlayStore() {
		// Only a PackageInfo with Play's package name is registered, which is enough for a package
		// lookup to find it.
		PackageInfo play = new PackageInfo();
		play.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
	}

	/** Binds the billing intent to the given billing, or else to the stand-in, then starts the game's activity. */
	static ActivityController<AppActivity> start(InAppBillingService billing) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", InAppBillingService.class.getName()),
				billing != null ? billing : new InAppBillingService(RuntimeEnvironment.getApplication()));
		// setup() runs create, start and resume, idling the main looper between steps, so the
		// posted ad and billing events have run when this returns.
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** The message of the latest dialog, once the main looper has run. */
	static String dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown in this test.
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void run() throws Exception {
		installPlayStore();
		ActivityController<AppActivity> app = start(null);
		AppActivity.mobileCoreManager.onShow();
		shadowOf(Looper.getMainLooper()).idle();
		AppActivity.mobileCoreManager.onHide();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("owned com.obvetro.princessalon.everything: "
				+ AppActivity.shopManager.getIsItemPurchases("com.obvetro.princessalon.everything"));
		AppActivity.shopManager.onBuyItem();
		// getNextStartedActivityForResult takes the started screen off the queue, so it can be
		// read only once.
		Intent screen = shadowOf(app.get()).getNextStartedActivityForResult().intent;
		System.out.println("purchase screen started: " + screen + " for " + screen.getStringExtra("sku"));
		// the player cancels on the purchase screen
		shadowOf(app.get()).receiveResult(screen, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		// receiveResult delivers the cancel to onActivityResult, which passes it to the shop
		// before the dialog is read.
		System.out.println("dialog: " + dialog());
		app.destroy();
		// Counts the connections unbound by the time the activity has been destroyed.
		System.out.println("billing unbound: " + shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
