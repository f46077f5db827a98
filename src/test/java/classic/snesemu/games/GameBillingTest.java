/*
 * Checks in-app billing through JSNative against BillingService's static product and token sets.
 * It covers product details for known ids, and a purchase followed from the store screen's result
 * through to its consumption.
 */
package classic.snesemu.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GameBillingTest extends AppTest {
	@Test
	public void answersDetailsOfKnownProducts() throws Exception {
		BillingService.addProduct("coins", "$0.99");
		// Only coins was added to the store, so gems is left out and the details list holds one
		// entry.
		JSNative.initIAP("coins,gems");
		JSONArray details = new JSONArray(jsArgument("JNI.onResponseProductDetails"));
		assertEquals(1, details.length());
		assertEquals("coins", details.getJSONObject(0).getString("productId"));
	}

	@Test
	public void paidPurchaseReachesJsAndIsConsumedOnce() throws Exception {
		JSNative.buyItem("gems");
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("gems", screen.getStringExtra("productId"));
		// A cancelled result with no data sends nothing to JS, so the argument read below is null.
		shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(jsArgument("JNI.onPurchaseSuccess"));

		shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, BillingService.pay("gems"));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject paid = new JSONObject(jsArgument("JNI.onPurchaseSuccess"));
		String token = new JSONObject(paid.getString("data")).getString("purchaseToken");
		ShadowLog.clear();
		JSNative.consumeItem(paid.getString("data"), paid.getString("signature"));
		JSNative.consumeItem(paid.getString("data"), paid.getString("signature"));
		// A token is removed on its first consume, so the second reports false; the logged orderId
		// is "order." followed by the token.
		assertEquals(List.of("consume gems order." + token + ": true", "consume gems order." + token + ": false"),
				logs("GameBilling"));

		// Purchase data that is not JSON is expected to be logged as an error under that tag.
		JSNative.consumeItem("not json", "");
		assertTrue(logged("PlatformUtils", "ConsumeJS error"));
	}
}
