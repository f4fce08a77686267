// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
// Test hooks: Achievements.unlocked/.steps, Leaderboards.scores, Players.CURRENT, reset().
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {
	public static final Api API = new Api();
	public static final String EXTRA_PLAYER_IDS = "players";
	public static final Invitations Invitations = new Invitations();
	public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
	public static final Players Players = new Players();
	public static final Snapshots Snapshots = new Snapshots();

	private Games() {}

	// Signs the player out; the caller disconnects the client.
	public static PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<>(new Status(GamesStatusCodes.STATUS_OK));
	}

	// Test hook: forgets all state (Robolectric keeps statics between tests).
	public static void reset() {
		GoogleApiClient.failSignIn = false;
		Achievements.unlocked.clear();
		Achievements.steps.clear();
		Leaderboards.scores.clear();
		com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer.reset();
		com.google.android.gms.games.snapshot.Snapshots.reset();
	}

	private static Intent screen(String action) { return new Intent("com.google.android.gms.games." + action); }

	public static final class Players {
		public static final Player CURRENT = new Player("player1", "Player One");

		public String getCurrentPlayerId(GoogleApiClient c) { return c.isConnected() ? CURRENT.getPlayerId() : null; }
		public Player getCurrentPlayer(GoogleApiClient c) { return c.isConnected() ? CURRENT : null; }
	}

	public static final class Invitations {
		public Intent getInvitationInboxIntent(GoogleApiClient c) { return screen("SHOW_INVITATIONS"); }
	}

	public static final class Achievements {
		public final Set<String> unlocked = ConcurrentHashMap.newKeySet();
		public final Map<String, Integer> steps = new ConcurrentHashMap<>();

		public void unlock(GoogleApiClient c, String id) { unlocked.add(id); }
		/**
		 * Stores numSteps even when it is lower, whereas Play Games setSteps only ever raises an
		 * achievement's steps.
		 */
		public void setSteps(GoogleApiClient c, String id, int numSteps) { steps.put(id, numSteps); }
		public Intent getAchievementsIntent(GoogleApiClient c) { return screen("VIEW_ACHIEVEMENTS"); }
	}

	public static final class Leaderboards {
		public final Map<String, Long> scores = new ConcurrentHashMap<>();

		/**
		 * The last score replaces the stored one even when it is worse, while a real leaderboard
		 * keeps the player's best.
		 */
		public void submitScore(GoogleApiClient c, String id, long score) { scores.put(id, score); }
		public Intent getAllLeaderboardsIntent(GoogleApiClient c) { return screen("VIEW_LEADERBOARDS"); }
	}
}
