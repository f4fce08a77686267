/*
 * Binds to the Play Store billing service and, once support for in-app items is confirmed, runs
 * inventory queries, consumptions and purchases. start and end guard the single running operation
 * name mOp under the object lock. async runs query or consume on a new thread and posts the
 * outcome back, where end clears mOp, performs any dispose that was deferred, and decides whether
 * the listener hears of it. A purchase instead opens the store's buy screen and ends only when the
 * activity forwards the screen's result to handleActivityResult. Results carry 0 for success, a
 * store code, or one of the negative helper codes.
 */
package evvolia.Bingo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import com.android.vending.billing.IInAppBillingService;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import org.json.JSONException;

/** In-app billing v3 through the Play Store's IInAppBillingService, one operation at a time; listeners
 * run on the main thread once it is marked finished. No signature check. */
public class IabHelper {
	/**
	 * Store code 3; this class also reports it when the service cannot be bound or setup has not
	 * succeeded.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Helper codes are negative so they never overlap the store's codes 0..8; getResponseDesc
	 * reads HELPER_DESC at index -1001 - code, e.g. -1005 gives index 4, "User cancelled".
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION				= -1001;
	public static final int IABHELPER_BAD_RESPONSE					= -1002;
	public static final int IABHELPER_VERIFICATION_FAILED			= -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED			= -1004;
	public static final int IABHELPER_USER_CANCELLED				= -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE		= -1006;
	public static final int IABHELPER_MISSING_TOKEN					= -1007;
	public static final int IABHELPER_UNKNOWN_ERROR					= -1008;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE	= -1009;
	public static final int IABHELPER_INVALID_CONSUMPTION			= -1010;
	/**
	 * Item type sent with every service call; subscriptions are never queried.
	 */
	static final String INAPP = "inapp";
	/**
	 * Billing API version passed to every service call.
	 */
	static final int API = 3;
	/**
	 * Indexed directly by store code, so its order must follow codes 0..8.
	 */
	private static final String[] STORE_DESC = {
		"OK",
		"User canceled",
		"Service unavailable",
		"Billing unavailable",
		"Item unavailable",
		"Developer error",
		"Error",
		"Item already owned",
		"Item not owned"
	};
	/**
	 * Indexed by -1001 - code, so its order must follow the constants -1001..-1010.
	 */
	private static final String[] HELPER_DESC = {
		"Remote exception",
		"Bad response from the store",
		"Signature verification failed",
		"Could not send the purchase intent",
		"User cancelled",
		"Unknown purchase response",
		"Missing purchase token",
		"Unknown error",
		"Subscriptions not available",
		"Invalid consumption"
	};

	/**
	 * Raised when an operation is asked for while another runs, or when dispose is called during
	 * one.
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) { super(message); }
	}

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	private final Context mContext;
	private final String mPackage;
	/**
	 * Main-looper handler; async results, including the not-set-up result, are posted through it,
	 * so those listeners run on the main thread.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private boolean mDebug;
	/**
	 * True from launching the buy screen until handleActivityResult takes the result; with
	 * mRequestCode it decides whether an activity result belongs to this helper.
	 */
	private boolean mPurchasing;
	private boolean mDisposed;
	/**
	 * Written on the main thread by the service callbacks and read by worker threads in query and
	 * consume.
	 */
	private volatile IInAppBillingService mService; // set once billing is supported
	/**
	 * Non-null from startSetup until release or a failed bind, so it also marks setup as already
	 * begun.
	 */
	private ServiceConnection mConn;
	private String mOp; // the running operation (guarded by this)
	private boolean mDisposeRequested; // by a dispose() while mOp ran: done when it ends
	/**
	 * Request code and listener of the purchase in flight; handleActivityResult and release clear
	 * the listener.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/** gameId is what the caller passes for a public key (nothing is verified); storeTag is unused. */
	public IabHelper(Context ctx, String gameId, String storeTag) {
		mContext = ctx.getApplicationContext();
		mPackage = ctx.getPackageName();
	}

	public void enableDebugLogging(boolean enable) { mDebug = enable; }

	private void log(String msg) { if (mDebug) Log.d("IabHelper", msg); }

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A second call throws while mConn is set, and so does any call after dispose.
		if (mDisposed || mConn != null) throw new IllegalStateException("set up twice or disposed");
		mConn = new ServiceConnection() {
			@Override public void onServiceConnected(ComponentName name, IBinder binder) {
				// A dispose before the service connects leaves the setup listener uncalled.
				if (mDisposed) return;
				IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
				IabResult r;
				try {
					// Only code 0 stores the service; any other code leaves ready() false, so
					// later operations report billing unavailable.
					int code = s.isBillingSupported(API, mPackage, INAPP);
					if (code == 0) mService = s;
					r = new IabResult(code, code == 0 ? "Setup successful" : "Billing v3 not supported");
				} catch (RemoteException e) {
					r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Setup failed");
				}
				log(r.toString());
				if (listener != null) listener.onIabSetupFinished(r);
			}
			// After a disconnect operations report unavailable, while mConn stays set so
			// startSetup still refuses to rebind.
			@Override public void onServiceDisconnected(ComponentName name) { mService = null; }
		};
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When binding fails the listener hears at once, on the caller's thread, and clearing
		// mConn lets startSetup be tried again.
		if (!mContext.bindService(bind, mConn, Context.BIND_AUTO_CREATE)) {
			mConn = null;
			if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service"));
		}
	}

	public synchronized void dispose() throws IabAsyncInProgressException {
		// Reassigned on every call, so it records whether this dispose must wait for the running
		// operation.
		mDisposeRequested = mOp != null;
		if (mDisposeRequested) throw new IabAsyncInProgressException(mOp + " in progress: disposing when it ends");
		release();
	}

	/**
	 * Unbinding a connection that is not bound throws IllegalArgumentException, which is ignored;
	 * clearing the purchase state makes a later handleActivityResult return false.
	 */
	private void release() {
		log("Disposing");
		mDisposed = true;
		if (mConn != null) {
			try {
				mContext.unbindService(mConn);
			} catch (IllegalArgumentException notBound) {
			}
		}
		mConn = null;
		mService = null;
		mPurchasing = false;
		mPurchaseListener = null;
	}

	private static IabResult unavailable() { return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not set up"); }

	private boolean ready() { return mService != null; }

	/**
	 * The operation name only feeds the exception messages.
	 */
	private synchronized void start(String op) throws IabAsyncInProgressException {
		if (mOp != null) throw new IabAsyncInProgressException("Cannot start " + op + ": " + mOp + " in progress");
		mOp = op;
	}

	/** False when a waiting dispose then ran (skip the listener). */
	private synchronized boolean end() {
		// mOp is cleared before the listener runs, so a listener may start the next operation from
		// inside its callback.
		mOp = null;
		if (mDisposeRequested) release();
		return !mDisposeRequested;
	}

	/** Work on a background thread; then, on the main thread, end() and deliver. */
	private void async(String op, Callable<IabResult> work, Consumer<IabResult> deliver) throws IabAsyncInProgressException {
		// When not ready no operation is marked, and the unavailable result is still posted, so
		// deliver never runs inside this call.
		if (!ready()) {
			mMain.post(() -> deliver.accept(unavailable()));
			return;
		}
		start(op);
		new Thread(() -> {
			IabResult r;
			try {
				r = work.call();
			} catch (Exception e) {
				// Any failure of the work becomes a result; see failure for the code chosen.
				r = failure(e);
			}
			final IabResult result = r;
			log(op + ": " + result);
			// mOp stays set until the main looper runs this post, so a second operation started
			// before then is refused.
			mMain.post(() -> { if (end()) deliver.accept(result); });
		}).start();
	}

	private static IabResult failure(Exception e) {
		// RemoteException gives -1001, JSONException gives -1002, anything else -1008; the message
		// is the exception's text.
		return new IabResult(e instanceof RemoteException ? IABHELPER_REMOTE_EXCEPTION
			: e instanceof JSONException ? IABHELPER_BAD_RESPONSE : IABHELPER_UNKNOWN_ERROR, e.toString());
	}

	@SuppressWarnings("deprecation")
	static int responseCode(Bundle b) {
		// A null bundle yields a non-number, so it ends as -1002 rather than 0.
		Object o = b == null ? "" : b.get("RESPONSE_CODE");
		if (o == null) return 0; // the store may leave it out when OK
		// Any Number is accepted, e.g. an Integer or Long 7 gives 7; another type such as a String
		// gives -1002.
		return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
	}

	/**
	 * Owned items only, with no product details.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(false, null, null, listener);
	}

	/** Owned items and, if querySkuDetails, details of those and moreItemSkus (no subscriptions). */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// Filled by the worker thread; the listener receives it only on success, and otherwise
		// gets null even if some purchases were already added.
		Inventory inv = new Inventory();
		// moreItemSkus is copied on the caller's thread, so later changes by the caller do not
		// reach the worker; moreSubsSkus is never read, and querySkuDetails false skips the
		// details call.
		List<String> more = querySkuDetails ? new ArrayList<>(moreItemSkus != null ? moreItemSkus : List.of()) : null;
		async("inventory query", () -> query(inv, more),
			r -> { if (listener != null) listener.onQueryInventoryFinished(r, r.isSuccess() ? inv : null); });
	}

	/** more: the skus to detail besides the owned ones, null for no details. */
	private IabResult query(Inventory inv, List<String> more) throws RemoteException, JSONException {
		// One read of the volatile field, so every page and the details call use the same service
		// object.
		IInAppBillingService s = mService;
		String token = null;
		// The first page is asked for with a null token; each later one with the token the
		// previous page returned.
		do {
			Bundle b = s.getPurchases(API, mPackage, INAPP, token);
			int code = responseCode(b);
			ArrayList<String> data = code != 0 ? null : b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			// A nonzero store code is passed on as is; a zero code with no list becomes -1002.
			if (data == null) return new IabResult(code != 0 ? code : IABHELPER_BAD_RESPONSE, "Listing owned items failed");
			// A malformed record throws JSONException, which async turns into -1002 and which
			// discards the whole query.
			for (String json : data) inv.addPurchase(new Purchase(INAPP, json));
			token = b.getString("INAPP_CONTINUATION_TOKEN");
		} while (token != null && !token.isEmpty());
		if (more == null) return new IabResult(0, "Inventory refreshed");
		// Owned skus come first and duplicates are asked once, e.g. owned {gold} plus more [gold,
		// gems] asks for [gold, gems].
		LinkedHashSet<String> skus = new LinkedHashSet<>(inv.mPurchases.keySet());
		skus.addAll(more);
		Bundle q = new Bundle();
		q.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
		Bundle b = s.getSkuDetails(API, mPackage, INAPP, q);
		int code = responseCode(b);
		ArrayList<String> list = code != 0 ? null : b.getStringArrayList("DETAILS_LIST");
		if (list == null) return new IabResult(code != 0 ? code : IABHELPER_BAD_RESPONSE, "Getting product details failed");
		for (String json : list) inv.addSkuDetails(new SkuDetails(json));
		return new IabResult(0, "Inventory refreshed");
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		async("consume", () -> consume(purchase), r -> { if (listener != null) listener.onConsumeFinished(purchase, r); });
	}

	/**
	 * Type and token are checked before the service is contacted, so those two failures cost no
	 * remote call.
	 */
	private IabResult consume(Purchase p) throws RemoteException {
		if (p == null || !INAPP.equals(p.mItemType)) return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Not an in-app item");
		String token = p.getToken();
		if (token == null || token.isEmpty()) return new IabResult(IABHELPER_MISSING_TOKEN, "No token for " + p.getSku());
		int code = mService.consumePurchase(API, mPackage, token);
		// The store's code is returned unchanged, 0 meaning consumed.
		return new IabResult(code, (code == 0 ? "Consumed " : "Could not consume ") + p.getSku());
	}

	/** The purchase screen's result comes to act.onActivityResult, for handleActivityResult. */
	@SuppressWarnings("deprecation")
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		IabResult r = unavailable();
		if (ready()) {
			try {
				start("purchase of " + sku);
				try {
					Bundle b = mService.getBuyIntent(API, mPackage, sku, INAPP, "");
					int code = responseCode(b);
					// A nonzero code, or a zero code without an intent, both end in the failure
					// result below.
					PendingIntent pi = code != 0 ? null : b.getParcelable("BUY_INTENT");
					if (pi == null) r = new IabResult(code != 0 ? code : IABHELPER_BAD_RESPONSE, "Cannot buy " + sku);
					else {
						// Purchase state is set before the screen starts; if starting throws, the
						// catch resets mPurchasing.
						mPurchasing = true;
						mRequestCode = requestCode;
						mPurchaseListener = listener;
						// The fill-in intent is empty and the flag masks and extra flags are zero.
						act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
						return; // until handleActivityResult
					}
				} catch (Exception e) {
					mPurchasing = false;
					r = e instanceof SendIntentException ? new IabResult(IABHELPER_SEND_INTENT_FAILED, null) : failure(e);
				}
				// Returns before the listener when a dispose waited for this operation.
				if (!end()) return;
			} catch (IabAsyncInProgressException e) {
				// This call never marked an operation, so end is not called and the running
				// operation keeps mOp.
				r = new IabResult(IABHELPER_UNKNOWN_ERROR, e.getMessage());
			}
		}
		// Also reached when billing is not ready; the purchase passed is null for every failure.
		if (listener != null) listener.onIabPurchaseFinished(r, null);
	}

	/** False when requestCode is not the pending purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true for any result of the pending purchase, failed ones included, so the caller
		// knows it was consumed here.
		if (!mPurchasing || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchasing = false;
		mPurchaseListener = null;
		IabResult r;
		Purchase p = null;
		// An intent without extras gives getExtras null, which responseCode turns into -1002; with
		// RESULT_OK that ends as "Purchase failed" with code -1002.
		int code = data == null ? 0 : responseCode(data.getExtras());
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// Checks run in order: no data, cancelled, other non-OK result, nonzero store code,
		// missing purchase JSON, then parsing; e.g. RESULT_OK with RESPONSE_CODE 7 reports code 7.
		if (data == null) r = new IabResult(IABHELPER_BAD_RESPONSE, "Null data");
		else if (resultCode == Activity.RESULT_CANCELED) r = new IabResult(IABHELPER_USER_CANCELLED, null);
		else if (resultCode != Activity.RESULT_OK) r = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Result " + resultCode);
		else if (code != 0) r = new IabResult(code, "Purchase failed");
		else if (json == null) r = new IabResult(IABHELPER_UNKNOWN_ERROR, "No purchase data");
		else {
			try {
				p = new Purchase(INAPP, json);
				r = new IabResult(0, "Purchase successful");
			} catch (JSONException e) {
				r = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
			}
		}
		// end runs whatever the outcome, freeing the helper for the next operation.
		if (end() && listener != null) listener.onIabPurchaseFinished(r, p);
		return true;
	}

	/** A text for a store response (0..8) or a helper error (-1001..-1010); "Unknown" otherwise. */
	public static String getResponseDesc(int code) {
		// For example 7 gives "7: Item already owned", -1005 gives "-1005: User cancelled", and 9
		// gives "9: Unknown".
		if (code >= 0 && code < STORE_DESC.length) return code + ": " + STORE_DESC[code];
		if (code <= -1001 && code >= -1010) return code + ": " + HELPER_DESC[-1001 - code];
		return code + ": Unknown";
	}
}
