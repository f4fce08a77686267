/*
 * Holds owned purchases and product details in two maps keyed by sku, filled by IabHelper's worker
 * thread and then read by listeners.
 */
package evvolia.Bingo;

import java.util.HashMap;
import java.util.Map;

/** What a billing inventory query found: the owned purchases and the product details, by sku. */
public class Inventory {
	/**
	 * Package-visible so the query can list the owned skus when asking for their details.
	 */
	final Map<String, Purchase> mPurchases = new HashMap<>();
	private final Map<String, SkuDetails> mDetails = new HashMap<>();

	public boolean hasPurchase(String sku) { return mPurchases.containsKey(sku); }
	public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
	public SkuDetails getSkuDetails(String sku) { return mDetails.get(sku); }

	/**
	 * A later entry for the same sku replaces the earlier one.
	 */
	void addPurchase(Purchase p) { mPurchases.put(p.getSku(), p); }
	void addSkuDetails(SkuDetails d) { mDetails.put(d.getSku(), d); }
}
