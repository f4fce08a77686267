// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;
	private final int code;

	public ConnectionResult(int errorCode) { code = errorCode; }
	public int getErrorCode() { return code; }
}
