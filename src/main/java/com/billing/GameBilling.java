package com.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import classic.snesemu.games.GameActivity;
import classic.snesemu.games.JSNative;

import com.android.vending.billing.BillingService;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

/** The app's in-app billing: product details, purchases and their consumption, through the store. */
public class GameBilling {
	private static final String TAG = "GameBilling";
	private static final int REQUEST_PURCHASE = 10001;
	private static GameBilling instance;
	private BillingService service;

	public static GameBilling instance() {
		if (instance == null)
			instance = new GameBilling();
		return instance;
	}

	private BillingService service() {
		if (service == null)
			service = new BillingService();
		return service;
	}

	/** items: the product ids, comma-separated. JS gets one JSON list of the store's details. */
	public void initBilling(String items) {
		String details = TextUtils.join(",", service().getSkuDetails(Arrays.asList(items.split("\\s*,\\s*"))));
		JSNative.onResponseProductDetails("[" + details + "]");
	}

	public void onPurchaseItem(String item) {
		GameActivity.instance.startActivityForResult(service().getBuyIntent(item), REQUEST_PURCHASE);
	}

	public void onConsumeItem(Purchase purchase) {
		boolean consumed = service().consumePurchase(purchase.token);
		Log.i(TAG, "consume " + purchase.sku + " " + purchase.orderId + ": " + consumed);
	}

	/** A paid purchase reaches JS as JSON of its data and signature, as consumeItem takes them back. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PURCHASE)
			return;
		if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(BillingService.PURCHASE_DATA)
				|| !data.hasExtra(BillingService.SIGNATURE)) {
			Log.i(TAG, "no purchase, result " + resultCode);
			return;
		}
		JSNative.onPurchaseSuccess(new JSONObject(Map.of("data", data.getStringExtra(BillingService.PURCHASE_DATA),
				"signature", data.getStringExtra(BillingService.SIGNATURE))).toString());
	}

	public void onDestroy() {
		service = null;
	}
}
