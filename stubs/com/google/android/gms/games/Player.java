// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.games;

public class Player {
	private final String id;
	private final String name;

	public Player(String playerId, String displayName) {
		id = playerId;
		name = displayName;
	}
	public String getPlayerId() { return id; }
	public String getDisplayName() { return name; }
}
