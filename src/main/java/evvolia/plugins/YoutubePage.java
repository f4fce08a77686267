/*
 * Builds a view intent for the channel address and starts it from the given activity, so the
 * caller gets nothing back.
 */
package evvolia.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// The game's YouTube channel (placeholder address).
public class YoutubePage {
	public static final String URL = "https://www.youtube.example/channel/0000000000000000000";

	public static void openYoutubePage(Activity act) {
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
	}
}
