// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.common.api;

public final class Api {
}
