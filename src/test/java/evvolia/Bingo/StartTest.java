/*
 * Checks what the activity does at start: the values it reports to the native game, the hidden ad
 * views and the loaded interstitial, an XmApi log entry, the touch filter on the GL view, the GDPR
 * consent asked only once, and the language code taken from the default locale. The locale test
 * resets and relaunches Game for each locale, so the new default is in place before launch.
 */
package evvolia.Bingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The start, the GDPR consent, and the language code rule. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReportsNationAndLanguageAndSetsUpAdsAndXmApi() {
		bingoKing act = Game.start();
		// With the test defaults the nation sent is "zz" and the language code is 0.
		assertEquals("zz", Game.calls("doneGooglePlayNation").get(0).args[0]);
		assertEquals(0, Game.calls("doneLanguageCode").get(0).args[0]);
		// doneInGamePause is sent exactly once during start.
		assertEquals(1, Game.calls("doneInGamePause").size());
		// Both ad views start GONE until the game asks for them with codes 80 and 82.
		assertEquals(View.GONE, act.myAdmob.bannerView.getVisibility());
		assertEquals(View.GONE, act.myAdmob.middleView.getVisibility());
		assertNotNull(act.myAdmob.fullAd);
		assertTrue(ShadowLog.getLogsForTag("XmApi").stream().anyMatch(log -> log.msg.startsWith("onCreate")));

		List<MotionEvent> touched = new ArrayList<>();
		// The listener records every event that reaches the GL view: a two-finger down must be
		// dropped by dispatchTouchEvent and a one-finger down passed on.
		act.getGLSurfaceView().setOnTouchListener((v, ev) -> touched.add(ev));
		act.dispatchTouchEvent(touch(2));
		assertTrue(touched.isEmpty());
		act.dispatchTouchEvent(touch(1));
		assertEquals(1, touched.size());
	}

	/**
	 * Builds an ACTION_DOWN with the given number of pointers, ids counting from 0, at x = 10 +
	 * 50·i and y = 300; two fingers give (10,300) and (60,300).
	 */
	private static MotionEvent touch(int fingers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + i * 50;
			coords[i].y = 300;
		}
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void consentIsAskedOnTheFirstStartOnlyAndRemembered() {
		Game.start();
		// On the first start the consent alert is showing; the test presses its negative button.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(asked.isShowing());
		asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.idle();
		// The default true means that only a stored false can pass, so the refusal must have been
		// written to the gdpr preferences.
		assertFalse(Game.controller.get().getSharedPreferences("gdpr", 0).getBoolean("consent", true));

		// The shadow's record is cleared, so a null latest dialog proves that the second start
		// asked nothing.
		ShadowAlertDialog.reset();
		Game.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void languageCodeFollowsTheLocaleAndChineseItsCountry() {
		Locale before = Locale.getDefault();
		try {
			// KOREA gives 1, SIMPLIFIED_CHINESE (zh_CN) gives 9 and TRADITIONAL_CHINESE (zh_TW)
			// gives 3: both Chinese locales have the language zh and differ only by country.
			int[] expected = { 1, 9, 3 };
			Locale[] locales = { Locale.KOREA, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE };
			for (int i = 0; i < locales.length; i++) {
				Locale.setDefault(locales[i]);
				Game.reset();
				Game.launch();
				assertEquals(expected[i], Game.calls("doneLanguageCode").get(0).args[0]);
			}
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(before);
		}
	}
}
