/*
 * One GoogleApiClient, built in onCreate, serves the subclass. mSignedOut is set by signOut and
 * cleared by beginUserInitiatedSignIn, and it alone keeps onStart from reconnecting. A failed
 * connection goes straight to onSignInFailed with no resolution attempt, and a suspended one
 * reconnects at once.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import org.cocos2dx.lib.Cocos2dxActivity;

// Play Games sign-in for the game's activity: the client connects while the activity is started,
// unless the player signed out, and reports onSignInSucceeded() or onSignInFailed().
public abstract class BaseGameActivity extends Cocos2dxActivity
	implements GoogleApiClient.ConnectionCallbacks
{
	private GoogleApiClient mClient;
	private boolean mSignedOut;

	public abstract void onSignInSucceeded();
	public abstract void onSignInFailed();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClient = new GoogleApiClient.Builder(this).addApi(Games.API).addConnectionCallbacks(this)
			.addOnConnectionFailedListener(result -> onSignInFailed()).build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!mSignedOut) mClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnecting on every stop means each start connects anew, which reports sign-in again.
		mClient.disconnect();
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public void beginUserInitiatedSignIn() {
		mSignedOut = false;
		// When already connected, success is reported at once without another connect.
		if (mClient.isConnected()) onSignInSucceeded();
		else mClient.connect();
	}

	public void signOut() {
		mSignedOut = true;
		// The sign-out request goes through mClient before it is disconnected.
		Games.signOut(mClient);
		mClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		mClient.connect();
	}
}
