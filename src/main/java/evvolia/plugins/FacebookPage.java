/*
 * Builds a view intent for the game's page, either its web address or the Facebook app's page
 * address; the caller starts it, and the app form needs an app that handles that scheme.
 */
package evvolia.plugins;

import android.content.Intent;
import android.net.Uri;

// The game's Facebook page (placeholder addresses).
public class FacebookPage {
	public static final String WEB_URL = "https://www.facebook.example/bingo";
	public static final String APP_URL = "fb://page/0000000000000000000";

	// web: the page's web address, otherwise the Facebook app's address.
	public static Intent openFacebookPage(boolean web) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(web ? WEB_URL : APP_URL));
	}
}
