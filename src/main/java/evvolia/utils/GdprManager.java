/*
 * Shows a dialog that cannot be dismissed until either button writes the consent key, after which
 * every init returns at once. Agree stores true and Disagree false in the private preferences.
 */
package evvolia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

// Asks the player's consent to personalised ads and data use once, on the first start, and keeps the answer.
public class GdprManager {
	public static final String PREFS = "gdpr";
	public static final String KEY_CONSENT = "consent";

	public void init(Activity act) {
		final SharedPreferences prefs = act.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		// Presence, not value, decides, so a stored false also stops any further asking.
		if (prefs.contains(KEY_CONSENT)) return;
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button is BUTTON_POSITIVE, so Disagree stores false; apply
				// writes in the background.
				prefs.edit().putBoolean(KEY_CONSENT, which == DialogInterface.BUTTON_POSITIVE).apply();
			}
		};
		// If the activity goes away before an answer, nothing is stored and the dialog appears
		// again at the next init.
		new AlertDialog.Builder(act)
			.setTitle("Your privacy")
			.setMessage("We and our ad partners use data from this device to show you personalised ads and to improve the game. Do you agree?")
			.setPositiveButton("Agree", answer)
			.setNegativeButton("Disagree", answer)
			.setCancelable(false)
			.show();
	}
}
