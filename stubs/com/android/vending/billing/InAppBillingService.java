package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's billing service (v3). It answers unpaid: the app owns nothing. A purchase gives the
 * intent of Play's purchase screen, which is not here: the host answers for it.
 */
public class InAppBillingService extends IInAppBillingService.Stub {

	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;

	private final Context context;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = answer(apiVersion, type);
		if (answer.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
			// The list is always empty, whatever is owned, unlike Play, which lists the owned
			// items.
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		}
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = answer(apiVersion, type);
		if (answer.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
			Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		}
		return answer;
	}

	private static Bundle answer(int apiVersion, String type) {
		Bundle answer = new Bundle();
		int code = BILLING_RESPONSE_RESULT_OK;
		if (apiVersion != 3) {
			code = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
		} else if (!"inapp".equals(type) && !"subs".equals(type)) {
			code = BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
		}
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
