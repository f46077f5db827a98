package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. It knows no product
 * and holds no purchase until a test's own call adds them. Nobody answers its purchase screen, so
 * nothing is paid; only a test plays a paid answer, with pay.
 */
public class BillingService {
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final Map<String, String> products = new HashMap<>();
	private static final Set<String> tokens = new HashSet<>();

	/** For tests only: the store sells the product at the price. */
	public static void addProduct(String sku, String price) {
		products.put(sku, new JSONObject(Map.of("productId", sku, "type", "inapp", "price", price)).toString());
	}

	/** For tests only: the answer of a paid purchase screen for the product. */
	public static Intent pay(String sku) {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		String data = new JSONObject(Map.of("productId", sku, "orderId", "order." + token, "purchaseToken", token)).toString();
		return new Intent().putExtra(PURCHASE_DATA, data).putExtra(SIGNATURE, "");
	}

	/** The details, as JSON, of those of the products that the store knows. */
	public List<String> getSkuDetails(List<String> skus) {
		List<String> details = new ArrayList<>();
		for (String sku : skus)
			if (products.containsKey(sku))
				details.add(products.get(sku));
		return details;
	}

	/** The store's purchase screen for the product. */
	public Intent getBuyIntent(String sku) {
		return new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
	}

	/** True when the store held a purchase of that token, which it no longer holds. */
	public boolean consumePurchase(String token) {
		return tokens.remove(token);
	}
}
