/*
 * Stores the five values given to init in package-visible fields and does nothing else; nothing in
 * this class reads them, and a second init overwrites them.
 */
package evvolia.utils;

import android.app.Activity;

// Cross-promotion setup: only keeps its settings; it offers nothing in this build.
public class CrossManager {
	Activity act;
	String packageKey;
	String imageType;
	String resolution;
	int mode;

	public void init(Activity act, String packageKey, String imageType, String resolution, int mode) {
		this.act = act;
		this.packageKey = packageKey;
		this.imageType = imageType;
		this.resolution = resolution;
		this.mode = mode;
	}
}
