// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
	private final byte[] data;

	RealTimeMessage(byte[] messageData) { data = messageData; }
	public byte[] getMessageData() { return data; }
}
