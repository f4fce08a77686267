/*
 * Creates each ad kind on request and lays the two views over the activity's content at the given
 * gravity. Views start GONE and change only through show, which skips a view never created. The
 * full-screen ad appears only once loaded; a request made before loading completes shows nothing
 * and starts another load instead.
 */
package evvolia.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

// The game's ads: a banner, a middle ad and a full-screen ad, each created hidden.
public class Admob {
	private final Activity mAct;
	public AdView bannerView;
	public AdView middleView;
	public InterstitialAd fullAd;

	public Admob(Activity act) {
		mAct = act;
	}

	// height is in the game's design units out of designHeight (e.g. 130 of 1280).
	public void createBannerAd(int gravity, String adUnitId, int height, int designHeight) {
		// Scales the design height to the screen, e.g. 1920 pixels high, height 130, designHeight
		// 1280 gives 1920 * 130 / 1280 = 195 pixels; integer division truncates, and designHeight
		// 0 throws ArithmeticException.
		int h = mAct.getResources().getDisplayMetrics().heightPixels * height / designHeight;
		bannerView = newAdView(AdSize.BANNER, adUnitId);
		// Full width at the scaled height; the ad size itself stays BANNER whatever that height
		// is.
		mAct.addContentView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h, gravity));
		bannerView.loadAd(new AdRequest.Builder().build());
	}

	public void createMiddleAd(AdSize size, int gravity, String adUnitId, AdRequest request) {
		middleView = newAdView(size, adUnitId);
		mAct.addContentView(middleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		// A null request falls back to a default one.
		middleView.loadAd(request != null ? request : new AdRequest.Builder().build());
	}

	public void createFullAd(String adUnitId) {
		fullAd = new InterstitialAd(mAct);
		fullAd.setAdUnitId(adUnitId);
		fullAd.loadAd(new AdRequest.Builder().build());
	}

	private AdView newAdView(AdSize size, String adUnitId) {
		AdView v = new AdView(mAct);
		v.setAdSize(size);
		v.setAdUnitId(adUnitId);
		// GONE takes no layout space until a show request.
		v.setVisibility(View.GONE);
		return v;
	}

	private static void show(View v, boolean show) {
		if (v != null) v.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void bannerOnlyView(boolean show) {
		show(bannerView, show);
	}

	public void admobsView(boolean banner, boolean middle, boolean full) {
		show(bannerView, banner);
		show(middleView, middle);
		// full false does not hide anything: it only skips the show request.
		if (full) fullOnlyView();
	}

	public void fullOnlyView() {
		if (fullAd == null) return;
		if (fullAd.isLoaded()) fullAd.show();
		else fullAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Only the two views are destroyed; the interstitial has no destroy call here.
	 */
	public void destroy() {
		if (bannerView != null) bannerView.destroy();
		if (middleView != null) middleView.destroy();
	}
}
