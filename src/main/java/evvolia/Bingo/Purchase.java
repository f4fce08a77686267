/*
 * Parses one purchase record: a missing productId throws JSONException, while a missing
 * purchaseToken gives the empty string, which consume then treats as having no token.
 */
package evvolia.Bingo;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it in its purchase data JSON. */
public class Purchase {
	final String mItemType;
	final String mSku;
	final String mToken;

	public Purchase(String itemType, String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mItemType = itemType;
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
}
