package com.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase of the store, read from its data JSON. */
public class Purchase {
	final String sku;
	final String orderId;
	final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.sku = json.optString("productId");
		this.orderId = json.optString("orderId");
		this.token = json.optString("purchaseToken");
	}
}
