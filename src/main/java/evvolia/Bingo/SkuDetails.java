package evvolia.Bingo;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store lists it: its details JSON. */
public class SkuDetails {
	final String mSku, mType, mPrice, mTitle, mDescription;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() { return mSku; }
	public String getPrice() { return mPrice; }
}
