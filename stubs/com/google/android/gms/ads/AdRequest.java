// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request; no ad network is asked.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {}

	public static final class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}
