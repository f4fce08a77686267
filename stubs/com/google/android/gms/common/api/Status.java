// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.common.api;

public final class Status implements Result {
	private final int code;

	public Status(int statusCode) { code = statusCode; }
	public int getStatusCode() { return code; }
	public boolean isSuccess() { return code <= 0; }
	@Override public Status getStatus() { return this; }
}
