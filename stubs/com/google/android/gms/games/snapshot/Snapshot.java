// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class Snapshot {
	final SnapshotContents contents;
	final SnapshotMetadata metadata;

	Snapshot(String name, byte[] data, long lastModified) {
		contents = new SnapshotContents(data);
		metadata = new SnapshotMetadata(name, lastModified);
	}

	public SnapshotContents getSnapshotContents() { return contents; }
	public SnapshotMetadata getMetadata() { return metadata; }

	public static final class SnapshotContents {
		private byte[] data;

		SnapshotContents(byte[] data) { this.data = data.clone(); }
		public byte[] readFully() throws IOException { return bytes(); }
		synchronized byte[] bytes() { return data.clone(); }
		/**
		 * Always returns true here, while the library returns false when the write fails.
		 */
		public synchronized boolean writeBytes(byte[] content) {
			data = content.clone();
			return true;
		}
	}

	public static final class SnapshotMetadata {
		private final String name;
		private final long modified;

		SnapshotMetadata(String uniqueName, long lastModified) {
			name = uniqueName;
			modified = lastModified;
		}
		public String getUniqueName() { return name; }
		public long getLastModifiedTimestamp() { return modified; }
	}
}
