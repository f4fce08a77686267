// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
// Saved games by name (bytes, last-modified time). Test hooks: store, storeConflict, stored, reset.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import java.util.HashMap;
import java.util.Map;
import static com.google.android.gms.games.GamesStatusCodes.*;

public class Snapshots {
	private record Copy(byte[] data, long modified) {}
	private static final Map<String, Copy> saved = new HashMap<>(), conflicts = new HashMap<>();

	public interface CommitSnapshotResult extends Result {}

	public static class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot, conflict;

		OpenSnapshotResult(int code, Snapshot s, Snapshot c) { status = new Status(code); snapshot = s; conflict = c; }
		@Override public Status getStatus() { return status; }
		public Snapshot getSnapshot() { return snapshot; }
		public Snapshot getConflictingSnapshot() { return conflict; }
	}

	// STATUS_OK with the stored copy (empty when new: always created), or STATUS_SNAPSHOT_CONFLICT with both.
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
		synchronized (Snapshots.class) {
			Copy s = saved.get(name), c = conflicts.get(name);
			Snapshot mine = s != null ? new Snapshot(name, s.data, s.modified) : new Snapshot(name, new byte[0], 0);
			return new PendingResult<>(c == null ? new OpenSnapshotResult(STATUS_OK, mine, null)
				: new OpenSnapshotResult(STATUS_SNAPSHOT_CONFLICT, mine, new Snapshot(name, c.data, c.modified)));
		}
	}

	// Stores the bytes written to the snapshot under its name, modified now; clears a conflict.
	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		String name = snapshot.metadata.getUniqueName();
		synchronized (Snapshots.class) {
			store(name, snapshot.contents.bytes(), System.currentTimeMillis());
			conflicts.remove(name);
		}
		Status ok = new Status(STATUS_OK);
		return new PendingResult<CommitSnapshotResult>(() -> ok);
	}

	public static synchronized void store(String name, byte[] data, long modified) { saved.put(name, new Copy(data.clone(), modified)); }
	public static synchronized void storeConflict(String name, byte[] data, long modified) { conflicts.put(name, new Copy(data.clone(), modified)); }
	public static synchronized byte[] stored(String name) { Copy s = saved.get(name); return s == null ? null : s.data.clone(); }
	public static synchronized void reset() { saved.clear(); conflicts.clear(); }
}
