package evvolia.Bingo;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its purchase data JSON and signature. */
public class Purchase {
	final String mItemType, mJson, mSignature, mSku, mToken, mOrderId, mDeveloperPayload;
	final int mPurchaseState;

	public Purchase(String itemType, String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		mItemType = itemType;
		mJson = json;
		mSignature = signature;
		mSku = o.getString("productId");
		mToken = o.optString("token", o.optString("purchaseToken"));
		mOrderId = o.optString("orderId");
		mDeveloperPayload = o.optString("developerPayload");
		mPurchaseState = o.optInt("purchaseState");
	}

	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
}
