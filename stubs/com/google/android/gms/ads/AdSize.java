// Stand-in for the Google Mobile Ads SDK's AdSize: an ad's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	private final int width;
	private final int height;

	public AdSize(int widthDp, int heightDp) {
		width = widthDp;
		height = heightDp;
	}
	public int getWidthInPixels(Context c) { return Math.round(width * c.getResources().getDisplayMetrics().density); }
	public int getHeightInPixels(Context c) { return Math.round(height * c.getResources().getDisplayMetrics().density); }
}
