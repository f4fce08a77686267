// Stand-in for Google Play Games services (in-memory, for running under Robolectric).
// Test hook: new Invitation(id), an incoming invitation to put in the inbox screen's result.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {
	private final String id;

	public Invitation(String invitationId) { id = invitationId; }
	public String getInvitationId() { return id; }
	@Override public int describeContents() { return 0; }
	@Override public void writeToParcel(Parcel out, int flags) { out.writeString(id); }

	public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
		@Override public Invitation createFromParcel(Parcel in) { return new Invitation(in.readString()); }
		@Override public Invitation[] newArray(int size) { return new Invitation[size]; }
	};
}
