// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a load makes it ready at once; show() only records that it was shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private boolean loaded;
	private int showCount;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String id) {}
	public void loadAd(AdRequest request) { loaded = true; }
	public boolean isLoaded() { return loaded; }
	public void show() { if (loaded) showCount++; }
	/** Test hook: how many times show() was called on a loaded ad. */
	public int getShowCount() { return showCount; }
}
