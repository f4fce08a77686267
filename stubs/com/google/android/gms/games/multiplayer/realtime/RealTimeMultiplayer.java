// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
// Test hooks: sent(), receive(byte[]), room() (null once left), lastRoom() (kept after leave).
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.List;

public class RealTimeMultiplayer {
	private static final List<Sent> sent = new ArrayList<>();
	private static Room room;
	private static Room lastRoom;
	private static RoomConfig config;
	private static int rooms;

	public interface ReliableMessageSentCallback {
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	// A message sent: room id, recipient participant id, a copy of the bytes.
	public record Sent(String roomId, String recipientId, byte[] data) {}

	public Intent getSelectOpponentsIntent(GoogleApiClient c, int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SELECT_OPPONENTS_REAL_TIME");
	}

	public Intent getWaitingRoomIntent(GoogleApiClient c, Room room, int minParticipantsToStart) {
		return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM").putExtra("room_id", room.getRoomId());
	}

	public void create(GoogleApiClient c, RoomConfig config) { open(config, false); }
	public void join(GoogleApiClient c, RoomConfig config) { open(config, true); }

	/**
	 * Every callback gets status 0 here, unlike Play Games, which can report failure codes.
	 */
	private static void open(RoomConfig c, boolean join) {
		Room r;
		synchronized (RealTimeMultiplayer.class) {
			r = room = lastRoom = new Room("room" + ++rooms, c.invitees, join ? c.invitationId : null);
			config = c;
		}
		post(r, () -> {
			if (join) {
				c.update.onJoinedRoom(0, r);
			} else {
				c.update.onRoomCreated(0, r);
			}
		});
		post(r, () -> { if (c.status != null) c.status.onConnectedToRoom(r); });
		post(r, () -> c.update.onRoomConnected(0, r));
	}

	// Runs x on the main looper unless room r (if given) was left meanwhile.
	private static void post(Room r, Runnable x) {
		new Handler(Looper.getMainLooper()).post(() -> { if (r == null || r == room()) x.run(); });
	}

	public void leave(GoogleApiClient c, RoomUpdateListener listener, String roomId) {
		synchronized (RealTimeMultiplayer.class) {
			if (room != null && room.getRoomId().equals(roomId)) room = null;
		}
		if (listener != null) post(null, () -> listener.onLeftRoom(0, roomId));
	}

	/**
	 * Unlike Play Games, which reports each delivery through onRealTimeMessageSent, this stub
	 * never calls the callback. It returns the count of messages sent so far, where the library
	 * returns a token id.
	 */
	public int sendReliableMessage(GoogleApiClient c, ReliableMessageSentCallback callback, byte[] data, String roomId, String recipientParticipantId) {
		synchronized (RealTimeMultiplayer.class) {
			sent.add(new Sent(roomId, recipientParticipantId, data.clone()));
			return sent.size();
		}
	}

	public static synchronized List<Sent> sent() { return new ArrayList<>(sent); }
	public static synchronized Room room() { return room; }
	public static synchronized Room lastRoom() { return lastRoom; }

	// Test hook: hands data, as sent by the opponent, to the current room's message listener at once.
	public static void receive(byte[] data) {
		RealTimeMessageReceivedListener l;
		synchronized (RealTimeMultiplayer.class) {
			if (room == null || config.messages == null) throw new IllegalStateException("no room with a message listener");
			l = config.messages;
		}
		l.onRealTimeMessageReceived(new RealTimeMessage(data.clone()));
	}

	public static synchronized void reset() {
		sent.clear();
		room = lastRoom = null;
		config = null;
		rooms = 0;
	}
}
