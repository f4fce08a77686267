// Stand-in for Firebase Analytics: keeps the current screen in memory instead of reporting it.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics sInstance;
	private String mCurrentScreen;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) sInstance = new FirebaseAnalytics();
		return sInstance;
	}

	/**
	 * screenClassOverride is ignored here, while Firebase records it as the screen class.
	 */
	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.d("FirebaseAnalytics", "setCurrentScreen " + screenName);
		mCurrentScreen = screenName;
	}

	public String getCurrentScreen() {
		return mCurrentScreen;
	}
}
