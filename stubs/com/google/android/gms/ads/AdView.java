// Stand-in for the Google Mobile Ads SDK's AdView: a plain solid box of its ad size, loading nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
		// The dark gray fill stands in for the ad that the SDK would draw.
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
		requestLayout();
	}
	public void setAdUnitId(String id) {}
	public void loadAd(AdRequest request) {}
	public void destroy() { destroyed = true; }
	/** Test hook: whether destroy() was called. */
	public boolean isDestroyed() { return destroyed; }

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = adSize == null ? 0 : adSize.getWidthInPixels(getContext());
		int h = adSize == null ? 0 : adSize.getHeightInPixels(getContext());
		setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
	}
}
