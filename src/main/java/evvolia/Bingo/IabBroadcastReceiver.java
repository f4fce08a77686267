/*
 * Forwards every broadcast it is registered for to its one listener, taking nothing from the
 * intent. A null listener makes onReceive do nothing. ACTION is the purchases-updated action a
 * caller can register the receiver for.
 */
package evvolia.Bingo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes the Play Store's "purchases updated" broadcast on to a listener. */
public class IabBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

	public interface IabBroadcastListener {
		void receivedBroadcast();
	}

	private final IabBroadcastListener mListener;

	public IabBroadcastReceiver(IabBroadcastListener listener) { mListener = listener; }

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) mListener.receivedBroadcast();
	}
}
