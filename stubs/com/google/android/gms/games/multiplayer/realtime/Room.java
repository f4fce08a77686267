// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
// The player and one opponent, both joined. Test hooks: invitees (addPlayersToInvite), invitationId (join).
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.Games.Players;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import java.util.ArrayList;
import java.util.List;

public class Room {
	public final List<String> invitees;
	public final String invitationId;
	private final String id;
	private final ArrayList<Participant> participants = new ArrayList<>();

	Room(String roomId, List<String> invitees, String invitationId) {
		id = roomId;
		this.invitees = new ArrayList<>(invitees);
		this.invitationId = invitationId;
		// The room always has two joined participants, the second named Opponent, unlike Play
		// Games, which lists the players actually in the room.
		Player opponent = new Player(invitees.isEmpty() ? "player2" : invitees.get(0), "Opponent");
		for (Player p : new Player[] { Players.CURRENT, opponent })
			participants.add(new Participant("p_" + p.getPlayerId(), p, Participant.STATUS_JOINED));
	}

	public String getRoomId() { return id; }
	public ArrayList<Participant> getParticipants() { return new ArrayList<>(participants); }

	public String getParticipantId(String playerId) {
		for (Participant p : participants) if (p.getPlayer().getPlayerId().equals(playerId)) return p.getParticipantId();
		return null;
	}
}
