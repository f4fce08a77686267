// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
	private SnapshotMetadataChange() {}

	public static final class Builder {
		public SnapshotMetadataChange build() { return new SnapshotMetadataChange(); }
	}
}
