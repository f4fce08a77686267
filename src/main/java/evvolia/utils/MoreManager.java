/*
 * Stores the four values given to init in package-visible fields and does nothing else; a second
 * init overwrites them.
 */
package evvolia.utils;

import android.app.Activity;

// "More games" setup: only keeps its settings; it offers nothing in this build.
public class MoreManager {
	Activity act;
	String packageKey;
	String imageType;
	int mode;

	public void init(Activity act, String packageKey, String imageType, int mode) {
		this.act = act;
		this.packageKey = packageKey;
		this.imageType = imageType;
		this.mode = mode;
	}
}
