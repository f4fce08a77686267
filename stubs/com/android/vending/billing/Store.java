// Stand-in for the Play Store's billing backend: 13 in-app products that never charge by themselves.
// Only a test's own Store.pay(sku) buys one; reset() clears what is owned (statics outlive tests).
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

public final class Store implements IInAppBillingService {
	static final String[] SKUS = { "bingo_gold_3000", "bingo_gold_5000", "bingo_gold_10000",
		"bingo_gold_30000", "bingo_gold_50000", "bingo_gold_100000", "bingo_ticket_3000",
		"bingo_ticket_5000", "bingo_ticket_10000", "bingo_ticket_30000", "bingo_ticket_50000",
		"bingo_ticket_100000", "bingo_special_10000" }; // priced "$0.99", "$1.99", ... "$12.99"
	static final Store INSTANCE = new Store();
	private static final Map<String, String> owned = new LinkedHashMap<>(); // sku -> JSON
	private static final Map<String, String> tokens = new HashMap<>(); // sku -> token
	private static int serial;

	private static int index(String sku) { return java.util.Arrays.asList(SKUS).indexOf(sku); }

	/** Test hook: buys sku (a product not owned) with a new token; gives the purchase screen's result data. */
	public static synchronized Intent pay(String sku) {
		if (index(sku) < 0 || owned.containsKey(sku)) throw new IllegalArgumentException("cannot pay for " + sku);
		serial++;
		String token = "token-" + serial + "-" + sku;
		String p = new JSONObject(Map.of("orderId", "TEST.ORDER-" + serial, "productId", sku,
			"purchaseTime", System.currentTimeMillis(), "purchaseState", 0, "developerPayload", "", "purchaseToken", token)).toString();
		owned.put(sku, p);
		tokens.put(sku, token);
		// The signature is empty, whereas the Play Store signs purchase data with the app's key.
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p).putExtra("INAPP_DATA_SIGNATURE", "");
	}

	public static synchronized boolean isOwned(String sku) { return owned.containsKey(sku); }

	public static synchronized void reset() {
		owned.clear();
		tokens.clear();
	}

	private static Bundle answer(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Every type but inapp, subscriptions included, gets 3 here, though the Play Store also
		// supports subs.
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (ids == null) return answer(5);
		ArrayList<String> list = new ArrayList<>();
		for (String id : ids) {
			if (index(id) >= 0 && "inapp".equals(type)) {
				// Prices are fixed dollar strings built from the index, where the Play Store gives
				// each user's local price.
				list.add(new JSONObject(Map.of("productId", id, "type", "inapp", "price", "$" + index(id) + ".99", "title", id,
					"description", id)).toString());
			}
		}
		Bundle b = answer(0);
		b.putStringArrayList("DETAILS_LIST", list);
		return b;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (index(sku) < 0 || !"inapp".equals(type)) return answer(4);
		if (owned.containsKey(sku)) return answer(7);
		Bundle b = answer(0); // the purchase screen; unless a test pays, its result is RESULT_CANCELED
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), index(sku),
			new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Map<String, String> m = "inapp".equals(type) ? owned : Collections.emptyMap();
		Bundle b = answer(0); // one page: no continuation token
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(m.keySet()));
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(m.values()));
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(m.size(), "")));
		return b;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String sku : owned.keySet()) {
			if (tokens.get(sku).equals(purchaseToken)) {
				owned.remove(sku);
				tokens.remove(sku);
				return 0;
			}
		}
		return 8; // item not owned
	}
}
