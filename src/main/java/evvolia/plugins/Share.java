/*
 * Wraps a plain-text send intent, with title as subject and url as body, in a chooser titled
 * title; the caller starts the result.
 */
package evvolia.plugins;

import android.content.Intent;

// Sharing a link through the apps the player chooses.
public class Share {
	public static Intent showShareList(String title, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url);
		return Intent.createChooser(send, title);
	}
}
