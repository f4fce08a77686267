// Stand-in for the native game (the C++ side that cocos2d-x loads): a Robolectric shadow of
// bingoKing that implements each native done* method by recording the call, in order, and logging
// it. It plays no game.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import evvolia.Bingo.bingoKing;

@Implements(bingoKing.class)
public class ShadowBingoKing extends ShadowActivity {

	/** One call of the native game: its name and arguments (byte arrays copied). */
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++) {
				if (i > 0) sb.append(", ");
				sb.append(args[i] instanceof byte[] ? Arrays.toString((byte[]) args[i]) : String.valueOf(args[i]));
			}
			return sb.append(')').toString();
		}
	}

	/**
	 * Static, so calls from earlier tests stay here until clear() is run.
	 */
	private static final List<Call> CALLS = new ArrayList<>();

	/** The calls received so far, in order. */
	public static synchronized List<Call> calls() {
		// Returns a copy, so calls recorded later don't change a list already returned.
		return new ArrayList<>(CALLS);
	}

	public static synchronized void clear() {
		CALLS.clear();
	}

	private static synchronized void record(String name, Object... args) {
		Call call = new Call(name, args);
		CALLS.add(call);
		Log.d("NativeGame", call.toString());
	}

	@Implementation protected static void doneLoadSnapshot() { record("doneLoadSnapshot"); }
	@Implementation protected static void doneGameEnd() { record("doneGameEnd"); }
	@Implementation protected static void doneLoadEndSaveStart() { record("doneLoadEndSaveStart"); }
	@Implementation protected static void doneLoadSuccess() { record("doneLoadSuccess"); }
	@Implementation protected static void doneSaveFinish(boolean isExit) { record("doneSaveFinish", isExit); }
	@Implementation protected static void doneLeaveRoom() { record("doneLeaveRoom"); }
	@Implementation protected static void doneReMatch() { record("doneReMatch"); }
	@Implementation protected static void doneVerCode(int nVercode, String verName) { record("doneVerCode", nVercode, verName); }
	@Implementation protected static void doneGetUUID(String strUUID) { record("doneGetUUID", strUUID); }
	@Implementation protected static void doneIsConnect(boolean bIsConnect) { record("doneIsConnect", bIsConnect); }
	@Implementation protected static void doneInGamePause() { record("doneInGamePause"); }
	@Implementation protected static void doneLanguageCode(int nLanguage) { record("doneLanguageCode", nLanguage); }
	/**
	 * Cloned so that later writes to the caller's array don't alter the record; a null message
	 * throws here.
	 */
	@Implementation protected static void doneGooPlayMessage(byte[] p_byMsg) { record("doneGooPlayMessage", (Object) p_byMsg.clone()); }
	@Implementation protected static void doneGooglePlayNation(String nation) { record("doneGooglePlayNation", nation); }
	@Implementation protected static void doneGooglePlayerId(String id) { record("doneGooglePlayerId", id); }
	@Implementation protected static void doneGooPlayEnemyOrder(boolean isFirst, String nation) { record("doneGooPlayEnemyOrder", isFirst, nation); }
	@Implementation protected static void doneGooPlayEnemyName(String name) { record("doneGooPlayEnemyName", name); }
	@Implementation protected static void doneStartCountMessage(int cnt) { record("doneStartCountMessage", cnt); }
	@Implementation protected static void doneSystemNumberMessage(int systemNumberIndex) { record("doneSystemNumberMessage", systemNumberIndex); }
	@Implementation protected static void doneMatchingMessage(int gameMatchingIndex) { record("doneMatchingMessage", gameMatchingIndex); }
	@Implementation protected static void doneNumberAppear() { record("doneNumberAppear"); }
	@Implementation protected static void doneSuccessBingo() { record("doneSuccessBingo"); }
	/**
	 * The type is recorded as a char, so a byte of 65 prints as A, not 65.
	 */
	@Implementation protected static void doneIntMessage(byte type, int num1, int num2, int num3) { record("doneIntMessage", (char) type, num1, num2, num3); }
	@Implementation protected static void doneInappList(String strChargePrice) { record("doneInappList", strChargePrice); }
}
