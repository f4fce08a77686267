// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
	private final String sender;
	private final byte[] data;

	RealTimeMessage(String senderParticipantId, byte[] messageData) { sender = senderParticipantId; data = messageData; }
	public String getSenderParticipantId() { return sender; }
	public byte[] getMessageData() { return data; }
}
