/*
 * Parses one product record; a missing productId throws JSONException, while a missing price gives
 * the empty string.
 */
package evvolia.Bingo;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store lists it in its details JSON. */
public class SkuDetails {
	final String mSku;
	final String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() { return mSku; }
	public String getPrice() { return mPrice; }
}
