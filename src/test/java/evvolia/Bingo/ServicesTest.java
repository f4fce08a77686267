/*
 * Drives the activity the way the native game would, through Game.jni codes and NetworkJNI calls,
 * and checks the Android result of each message: a toast, the wait dialog, the ad views, the
 * analytics screen, started link intents, the version reply and the reward reply. Each test begins
 * with Game.start(). After a NetworkJNI call the test runs Game.idle() before asserting, while
 * results of Game.jni are asserted at once. Replies sent back to the native game are read by name
 * from Game.calls or Game.await.
 */
package evvolia.Bingo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import reward.example.RewardServer;

/** Toast, wait dialog, ads, analytics, links, version, reward. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void toastShowsTheText() {
		Game.start();
		NetworkJNI.doMsgToast("Ten golds");
		// ShadowToast only knows toasts that were actually shown, so the text is read after
		// Game.idle() and not straight after the call.
		Game.idle();
		assertEquals("Ten golds", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void waitDialogIsShownAndHiddenBy121AndByDoWaitMessage() {
		Game.start();
		// Code 121 drives the same dialog as doWaitMessage: argument 1 shows it and 0 hides it,
		// and both paths are checked against the latest dialog.
		Game.jni(121, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Game.jni(121, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		NetworkJNI.doWaitMessage(1);
		Game.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		NetworkJNI.doWaitMessage(0);
		Game.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void adsAreShownHiddenAndDestroyed() {
		bingoKing act = Game.start();
		// Codes 80 to 84 in turn show the banner, hide it, show the middle ad, hide it, and show
		// the interstitial; hidden means GONE, not INVISIBLE.
		Game.jni(80, 0);
		assertEquals(View.VISIBLE, act.myAdmob.bannerView.getVisibility());
		Game.jni(81, 0);
		assertEquals(View.GONE, act.myAdmob.bannerView.getVisibility());
		Game.jni(82, 0);
		assertEquals(View.VISIBLE, act.myAdmob.middleView.getVisibility());
		Game.jni(83, 0);
		assertEquals(View.GONE, act.myAdmob.middleView.getVisibility());
		Game.jni(84, 0);
		// InterstitialAd counts show() only on a loaded ad, so a count of 1 also proves that the
		// start loaded it.
		assertEquals(1, act.myAdmob.fullAd.getShowCount());
		// Taking the activity down to destroy must destroy both ad views; isDestroyed records that
		// destroy() was called.
		Game.controller.pause().stop().destroy();
		assertTrue(act.myAdmob.bannerView.isDestroyed());
		assertTrue(act.myAdmob.middleView.isDestroyed());
	}

	@Test
	public void analyticsScreenIsSet() {
		bingoKing act = Game.start();
		// Code 79 carries the screen name as its string.
		NetworkJNI.doStringMessage(79, "Lobby");
		Game.idle();
		assertEquals("Lobby", FirebaseAnalytics.getInstance(act).getCurrentScreen());
	}

	/**
	 * Sends code with argument 0 and takes the next started activity from the shadow. Each call
	 * consumes one entry, so every call must match exactly one start.
	 */
	private static Intent started(bingoKing act, int code) {
		Game.jni(code, 0);
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void linksStartTheirPages() {
		bingoKing act = Game.start();
		// Store page prefix; the package name is appended to it.
		String store = "https://play.google.com/store/apps/details?id=";
		assertEquals("https://www.facebook.example/bingo", started(act, 101).getDataString());
		assertEquals("https://www.youtube.example/channel/0000000000000000000", started(act, 102).getDataString());
		// doGameCall opens the store page of the package it is given: prefix +
		// "com.example.other".
		NetworkJNI.doGameCall("com.example.other");
		Game.idle();
		assertEquals(store + "com.example.other", shadowOf(act).getNextStartedActivity().getDataString());
		// Code 106 opens the store page of the fixed package com.evvolia.Bingo.mg.
		assertEquals(store + "com.evvolia.Bingo.mg", started(act, 106).getDataString());
		String developer = "http://play.google.com/store/apps/dev?id=0000000000000000000";
		// Before any app is registered, only the URL of the developer page is checked.
		assertEquals(developer, started(act, 117).getDataString());
		// Registers a launcher activity for Settings and for the Play Store app in the shadow
		// package manager, so that the next 117 can find com.android.vending.
		for (String app : new String[] { "com.android.settings", "com.android.vending" }) {
			ComponentName main = new ComponentName(app, app + ".Main");
			shadowOf(act.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(act.getPackageManager()).addIntentFilterForActivity(main, launcher);
		}
		Intent developerPage = started(act, 117);
		// With the Play Store app present, the developer page is aimed at that package and the URL
		// stays the same.
		assertEquals("com.android.vending", developerPage.getComponent().getPackageName());
		assertEquals(developer, developerPage.getDataString());
		// Code 111 builds the help URL from strLanguage, which is read at each call: "en-us"
		// before it is set, "ko" after it is set to ko.
		assertEquals("https://help.example/hc/en-us", started(act, 111).getDataString());
		act.strLanguage = "ko";
		assertEquals("https://help.example/hc/ko", started(act, 111).getDataString());

		// Code 114 wraps an ACTION_SEND of the game's own store link in a chooser, and the inner
		// intent is kept in EXTRA_INTENT.
		Intent chooser = started(act, 114);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(store + "com.evvolia.Bingo", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void versionComesFromTheManifest() {
		Game.start();
		// Code 118 answers with doneVerCode(versionCode, versionName) from the manifest, here 1
		// and "1.0".
		Game.jni(118, 0);
		assertArrayEquals(new Object[] { 1, "1.0" }, Game.calls("doneVerCode").get(0).args);
	}

	@Test
	public void rewardIsPaidOnceAndMinusOneWhenNoneOrTheCallFails() throws Exception {
		Game.start();
		// The server listens on the port in the http.proxyPort system property, so this test
		// depends on that property being set.
		RewardServer server = RewardServer.start(Integer.getInteger("http.proxyPort"));
		try {
			// Only uuid-1 is offered, worth 500.
			server.offer("uuid-1", 500);
			String[] asked = { "uuid-1", "uuid-1", "uuid-2" };
			// The first ask for uuid-1 is paid 500. Asking again gives -1 because a reward is paid
			// once, and uuid-2 gives -1 because it was never offered.
			int[] paid = { 500, -1, -1 };
			for (int i = 0; i < asked.length; i++) {
				NetworkJNI.doStringMessage(120, asked[i]);
				// Each reply is doneIntMessage('w', amount, 0, 0); the count passed to await grows
				// by one per request, so each wait is for the newest reply.
				assertArrayEquals(new Object[] { 'w', paid[i], 0, 0 }, Game.await("doneIntMessage", i + 1).args);
			}
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
		// With the server stopped the call fails, and a failed call also answers -1, as the fourth
		// reply.
		NetworkJNI.doStringMessage(120, "uuid-1");
		assertArrayEquals(new Object[] { 'w', -1, 0, 0 }, Game.await("doneIntMessage", 4).args);
	}
}
