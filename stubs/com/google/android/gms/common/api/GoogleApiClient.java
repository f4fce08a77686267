// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
// connect() signs the player in and calls back on the main looper. Test hook: failSignIn.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public static volatile boolean failSignIn;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private final List<OnConnectionFailedListener> failures = new ArrayList<>();
	private boolean connected;
	private int pending;
	private int attempts;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {}
		/**
		 * The API is ignored, while the real builder refuses to build without at least one API.
		 */
		public Builder addApi(Api api) { return this; }
		public Builder addConnectionCallbacks(ConnectionCallbacks c) {
			client.callbacks.add(c);
			return this;
		}
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
			client.failures.add(l);
			return this;
		}
		public GoogleApiClient build() { return client; }
	}

	private GoogleApiClient() {}

	public synchronized boolean isConnected() { return connected; }

	public synchronized void connect() {
		if (connected || pending != 0) return;
		int n = pending = ++attempts;
		boolean fail = failSignIn;
		new Handler(Looper.getMainLooper()).post(() -> finish(n, fail));
	}

	private void finish(int n, boolean fail) {
		synchronized (this) {
			if (pending != n) return; // disconnected meanwhile
			pending = 0;
			connected = !fail;
		}
		// A failed sign-in here carries no resolution to start, unlike the real SIGN_IN_REQUIRED
		// result.
		if (fail) for (OnConnectionFailedListener l : failures) l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
		else for (ConnectionCallbacks c : callbacks) c.onConnected(null);
	}

	public synchronized void disconnect() {
		connected = false;
		pending = 0;
	}
}
