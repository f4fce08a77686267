/*
 * Builds a view intent for the Play Store page of package pid without starting it; the caller
 * starts it.
 */
package evvolia.moregames;

import android.content.Intent;
import android.net.Uri;

// Links to the Play Store.
public class callShop {
	// The store page of the app pid.
	public static Intent shopProductGoogle(String pid) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pid));
	}
}
