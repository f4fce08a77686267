// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
// Saved games by name (bytes, last-modified time). A snapshot opened without conflict stays open, and
// a second open of its name is refused, until it is committed or discarded. The conflict id is the name.
// Test hooks: store, storeConflict, stored, reset.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import static com.google.android.gms.games.GamesStatusCodes.*;

public class Snapshots {
	private record Copy(byte[] data, long modified) {}
	private static final Map<String, Copy> saved = new HashMap<>();
	private static final Map<String, Copy> conflicts = new HashMap<>();
	private static final Set<String> open = new HashSet<>();

	public interface CommitSnapshotResult extends Result {}

	public static class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;
		private final Snapshot conflict;

		OpenSnapshotResult(int code, Snapshot s, Snapshot c) {
			status = new Status(code);
			snapshot = s;
			conflict = c;
		}
		@Override public Status getStatus() { return status; }
		public Snapshot getSnapshot() { return snapshot; }
		public Snapshot getConflictingSnapshot() { return conflict; }
		public String getConflictId() { return conflict.metadata.getUniqueName(); }
	}

	// STATUS_OK with the stored copy (empty when new: always created), STATUS_SNAPSHOT_CONFLICT with both,
	// or STATUS_INTERNAL_ERROR while the name is open.
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
		synchronized (Snapshots.class) {
			// createIfMissing is ignored here, while Play Games answers STATUS_SNAPSHOT_NOT_FOUND
			// for a missing name when it is false.
			Copy s = saved.get(name);
			Copy c = conflicts.get(name);
			if (open.contains(name)) return new PendingResult<>(new OpenSnapshotResult(STATUS_INTERNAL_ERROR, null, null));
			if (c == null) open.add(name);
			Snapshot mine = s != null ? new Snapshot(name, s.data, s.modified) : new Snapshot(name, new byte[0], 0);
			return new PendingResult<>(c == null ? new OpenSnapshotResult(STATUS_OK, mine, null)
				: new OpenSnapshotResult(STATUS_SNAPSHOT_CONFLICT, mine, new Snapshot(name, c.data, c.modified)));
		}
	}

	// Keeps the given copy as the name's data and opens it again.
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		synchronized (Snapshots.class) {
			conflicts.remove(conflictId);
			store(conflictId, snapshot.contents.bytes(), snapshot.metadata.getLastModifiedTimestamp());
			return open(client, conflictId, false);
		}
	}

	// Stores the bytes written to the snapshot under its name, modified now, and closes it;
	// STATUS_SNAPSHOT_COMMIT_FAILED, storing nothing, while the name is in conflict.
	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		// The change is ignored, so no description or other metadata is saved, unlike Play Games.
		String name = snapshot.metadata.getUniqueName();
		Status status = new Status(STATUS_OK);
		synchronized (Snapshots.class) {
			open.remove(name);
			if (conflicts.containsKey(name)) status = new Status(STATUS_SNAPSHOT_COMMIT_FAILED);
			else store(name, snapshot.contents.bytes(), System.currentTimeMillis());
		}
		Status result = status;
		return new PendingResult<CommitSnapshotResult>(() -> result);
	}

	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		synchronized (Snapshots.class) {
			open.remove(snapshot.metadata.getUniqueName());
		}
	}

	public static synchronized void store(String name, byte[] data, long modified) { saved.put(name, new Copy(data.clone(), modified)); }
	public static synchronized void storeConflict(String name, byte[] data, long modified) { conflicts.put(name, new Copy(data.clone(), modified)); }
	public static synchronized byte[] stored(String name) {
		Copy s = saved.get(name);
		return s == null ? null : s.data.clone();
	}
	public static synchronized void reset() {
		saved.clear();
		conflicts.clear();
		open.clear();
	}
}
