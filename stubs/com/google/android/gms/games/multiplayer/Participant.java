// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {
	public static final int STATUS_JOINED = 2;
	private final String id;
	private final Player player;
	private final int status;

	public Participant(String participantId, Player player, int status) {
		id = participantId;
		this.player = player;
		this.status = status;
	}
	public String getParticipantId() { return id; }
	public Player getPlayer() { return player; }
	/**
	 * A null player throws here, unlike the library, where an anonymous participant has no Player
	 * but still has a display name.
	 */
	public String getDisplayName() { return player.getDisplayName(); }
	public int getStatus() { return status; }
}
