// Stand-in for the outside XmApi SDK: each lifecycle call is only logged.
package com.google.utils;

import android.app.Activity;
import android.util.Log;

public final class XmApi {
	private static void log(String call, Activity activity) {
		Log.d("XmApi", call + " " + activity.getClass().getSimpleName());
	}

	public static void onCreate(Activity activity) { log("onCreate", activity); }
	public static void onPause(Activity activity) { log("onPause", activity); }
	public static void onResume(Activity activity) { log("onResume", activity); }
	public static void onDestroy(Activity activity) { log("onDestroy", activity); }
}
