// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import com.google.android.gms.games.multiplayer.Multiplayer;
import java.util.ArrayList;

public final class RoomConfig {
	RoomUpdateListener update;
	RoomStatusUpdateListener status;
	RealTimeMessageReceivedListener messages;
	String invitationId;
	final ArrayList<String> invitees = new ArrayList<>();

	private RoomConfig() {}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle b = new Bundle();
		b.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
		b.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
		b.putLong("exclusive_bit_mask", exclusiveBitMask);
		return b;
	}

	public static Builder builder(RoomUpdateListener listener) { return new Builder(listener); }

	public static final class Builder {
		private final RoomConfig c = new RoomConfig();

		private Builder(RoomUpdateListener listener) { c.update = listener; }
		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener l) {
			c.messages = l;
			return this;
		}
		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener l) {
			c.status = l;
			return this;
		}
		/**
		 * This stub ignores the criteria bundle, unlike Play Games, which uses it to auto-match
		 * players.
		 */
		public Builder setAutoMatchCriteria(Bundle criteria) { return this; }
		public Builder setInvitationIdToAccept(String invitationId) {
			c.invitationId = invitationId;
			return this;
		}
		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			if (playerIds != null) c.invitees.addAll(playerIds);
			return this;
		}
		public RoomConfig build() { return c; }
	}
}
