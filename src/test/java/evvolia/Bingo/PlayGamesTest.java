/*
 * Drives bingoKing through its native codes and the results of the screens it opens, then checks
 * what reached the native game and what the library classes recorded: request codes of started
 * screens, unlocked achievements, submitted scores, room messages and stored snapshots. Most tests
 * begin with Game.start, so the activity is signed in and has reported the store's prices before
 * the test acts.
 */
package evvolia.Bingo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evvolia.Bingo.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in, achievements and leaderboards, matches, invitations, messages, saved games. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	private static int requestOfNextScreen(bingoKing act) {
		// The request code tells which screen the game opened; fails if nothing was started for a
		// result.
		return shadowOf(act).getNextStartedActivityForResult().requestCode;
	}

	private static RealTimeMultiplayer.Sent lastSent() {
		// The latest message sent to the room; fails when none was sent.
		List<RealTimeMultiplayer.Sent> sent = RealTimeMultiplayer.sent();
		return sent.get(sent.size() - 1);
	}

	private static byte[] message(char type, int value) {
		// 13 bytes: byte 0 is the type and byte 1 the value cut to a byte, e.g. message('C', -1)
		// holds 0xFF there; the rest stay zero.
		byte[] msg = new byte[13];
		msg[0] = (byte) type;
		msg[1] = (byte) value;
		return msg;
	}

	@Test
	public void signInAtStartBy104AndBeforeAnActionAskedWhileSignedOut() {
		// The call indices count from the sign-in at start: 104 alternates sign-out and sign-in,
		// and 108 while signed out signs in before opening the leaderboard screen.
		bingoKing act = Game.start();
		assertEquals(true, Game.calls("doneIsConnect").get(0).args[0]);
		// Only the first two bytes of the start message are compared.
		assertArrayEquals(new byte[] { 'g', 1 }, java.util.Arrays.copyOf((byte[]) Game.calls("doneGooPlayMessage").get(0).args[0], 2));
		assertEquals("Player One", Game.calls("doneGooglePlayerId").get(0).args[0]);

		Game.jni(104, 0);
		assertEquals(false, Game.await("doneIsConnect", 2).args[0]);
		// Signing out with 104 also reports doneSaveFinish(false).
		assertEquals(false, Game.calls("doneSaveFinish").get(0).args[0]);
		Game.jni(104, 0);
		assertEquals(true, Game.await("doneIsConnect", 3).args[0]);

		Game.jni(104, 0);
		assertEquals(false, Game.await("doneIsConnect", 4).args[0]);
		Game.jni(108, 0);
		assertEquals(true, Game.await("doneIsConnect", 5).args[0]);
		assertEquals(bingoKing.REQ_LEADERBOARD, requestOfNextScreen(act));
	}

	@Test
	public void failedSignInReportsNotConnected() {
		Game.reset();
		// Set before launch, so the very first connection fails.
		GoogleApiClient.failSignIn = true;
		Game.launch();
		assertEquals(false, Game.await("doneIsConnect").args[0]);
		// No player id reaches the native game after a failed sign-in.
		assertTrue(Game.calls("doneGooglePlayerId").isEmpty());
	}

	@Test
	public void achievementsAndLeaderboardsAreShownUnlockedAndSubmitted() {
		bingoKing act = Game.start();
		Game.jni(107, 0);
		assertEquals(bingoKing.REQ_ACHIEVEMENT, requestOfNextScreen(act));
		Game.jni(108, 0);
		assertEquals(bingoKing.REQ_LEADERBOARD, requestOfNextScreen(act));

		// 122 with argument 9 unlocks exactly this one achievement.
		Game.jni(122, 9);
		assertEquals(java.util.Set.of(act.getString(R.string.achievement_Own_15000000_Golds)), Games.Achievements.unlocked);
		int[] boards = { R.string.LEADERBOARD_BINGOSUCCESS, R.string.LEADERBOARD_MULTIWIN, R.string.LEADERBOARD_MULTIGETGOLD, R.string.LEADERBOARD_GOLDS };
		// Codes 301..304 submit the argument as a score to the four boards in that order, e.g. 302
		// with 101 gives the MULTIWIN board 101.
		for (int i = 0; i < 4; i++) Game.jni(301 + i, 100 + i);
		for (int i = 0; i < 4; i++) assertEquals(Long.valueOf(100 + i), Games.Leaderboards.scores.get(act.getString(boards[i])));

		// The result code 10001 from the achievements screen leads to a second doneIsConnect, with
		// false.
		act.onActivityResult(bingoKing.REQ_ACHIEVEMENT, 10001, null);
		assertEquals(false, Game.calls("doneIsConnect").get(1).args[0]);
	}

	/** 109 through the waiting room's RESULT_OK and the first/after draw to the start message. */
	private static bingoKing quickMatch() {
		bingoKing act = Game.start();
		Game.jni(109, 0);
		assertEquals("Opponent", Game.await("doneGooPlayEnemyName").args[0]);
		assertEquals(bingoKing.RC_WAITING_ROOM, requestOfNextScreen(act));
		act.onActivityResult(bingoKing.RC_WAITING_ROOM, Activity.RESULT_OK, null);
		// After the waiting room succeeds the game sends its own 'C' draw first.
		assertEquals('C', (char) lastSent().data()[0]);
		byte[] draw = message('C', -1);
		// Bytes 5 and 6 of the received draw come back to the game as the opponent's order string
		// "kr".
		draw[5] = 'k';
		draw[6] = 'r';
		RealTimeMultiplayer.receive(draw);
		Game.awaitMessage('s');
		return act;
	}

	@Test
	public void quickMatchDrawsTheOrderAndStarts() {
		quickMatch();
		assertArrayEquals(new Object[] { true, "kr" }, Game.calls("doneGooPlayEnemyOrder").get(0).args);
		// Messages go to the second participant of the room.
		assertEquals(RealTimeMultiplayer.lastRoom().getParticipants().get(1).getParticipantId(), lastSent().recipientId());
	}

	@Test
	public void waitingRoomCancelledLeavesTheRoom() {
		bingoKing act = Game.start();
		Game.jni(109, 0);
		Game.await("doneGooPlayEnemyName");
		act.onActivityResult(bingoKing.RC_WAITING_ROOM, Activity.RESULT_CANCELED, null);
		// A cancelled waiting room leaves the room, so none remains.
		assertNull(RealTimeMultiplayer.room());
	}

	@Test
	public void silentOpponentDisconnects() {
		bingoKing act = quickMatch();
		// With the timer set to 5 and no further messages from the opponent, the game ends up
		// sending a 'd' message to the native side.
		act.mPingTimer = 5;
		Game.awaitMessage('d');
	}

	@Test
	public void invitationsGoThroughTheirScreens() {
		bingoKing act = Game.start();
		Game.jni(112, 0);
		assertEquals(bingoKing.RC_SELECT_PLAYERS, requestOfNextScreen(act));
		// One selected player id creates a room inviting that player and opens the waiting room.
		act.onActivityResult(bingoKing.RC_SELECT_PLAYERS, Activity.RESULT_OK,
			new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(List.of("friend"))));
		Game.idle();
		assertEquals(List.of("friend"), RealTimeMultiplayer.lastRoom().invitees);
		assertEquals(bingoKing.RC_WAITING_ROOM, requestOfNextScreen(act));

		Game.jni(113, 0);
		assertEquals(bingoKing.RC_INVITATION_INBOX, requestOfNextScreen(act));
		// Accepting an invitation in the inbox joins the room by that invitation's id.
		act.onActivityResult(bingoKing.RC_INVITATION_INBOX, Activity.RESULT_OK,
			new Intent().putExtra(Multiplayer.EXTRA_INVITATION, new Invitation("inv7")));
		Game.idle();
		assertEquals("inv7", RealTimeMultiplayer.lastRoom().invitationId);

		// Result code 0 from the inbox leaves the room, and the last message to the native game is
		// 'b'.
		act.onActivityResult(bingoKing.RC_INVITATION_INBOX, 0, null);
		assertNull(RealTimeMultiplayer.room());
		List<Character> types = Game.messageTypes();
		assertEquals(Character.valueOf('b'), types.get(types.size() - 1));
	}

	@Test
	public void inGameMessagesGoToTheOpponentAndComeToTheGame() {
		Game.start();
		Game.jni(109, 0);
		Game.await("doneGooPlayEnemyName");
		// Each received type calls its native method, with 7 for those taking a value, e.g. 'Y'
		// gives doneSystemNumberMessage(7); Call's text is the name followed by its arguments.
		char[] types = { 'N', 'Y', 'A', 'M', 'F', 'G', 'R' };
		String[] calls = { "doneStartCountMessage(7)", "doneSystemNumberMessage(7)", "doneNumberAppear()", "doneMatchingMessage(7)",
			"doneSuccessBingo()", "doneGameEnd()", "doneReMatch()" };
		for (int i = 0; i < types.length; i++) {
			RealTimeMultiplayer.receive(message(types[i], 7));
			assertEquals(calls[i], Game.calls(calls[i].substring(0, calls[i].indexOf('('))).get(0).toString());
		}

		// Each code sends the type at the same position in out, e.g. 208 sends 'R'; only 201, 202
		// and 204 carry the argument in byte 1.
		int[] codes = { 201, 202, 203, 204, 205, 208, 209, 110 };
		String out = "NYAMFRTP";
		for (int i = 0; i < codes.length; i++) {
			Game.jni(codes[i], 5);
			assertEquals(out.charAt(i), (char) lastSent().data()[0]);
			if (codes[i] == 201 || codes[i] == 202 || codes[i] == 204) assertEquals(5, lastSent().data()[1]);
		}
		// 207 leaves the room without a check of a sent message.
		Game.jni(207, 0);
		assertNull(RealTimeMultiplayer.room());

		Game.jni(109, 0);
		Game.await("doneGooPlayEnemyName", 2);
		// 206 sends 'G' and then leaves the room.
		Game.jni(206, 0);
		assertEquals('G', (char) lastSent().data()[0]);
		assertNull(RealTimeMultiplayer.room());
	}

	@Test
	public void higherDrawGoesFirstAndATieDrawsAgain() {
		bingoKing act = Game.start();
		// checkFirstAfter compares bytes 1..4 of the two messages in order: 5 over 4 gives 1
		// despite the later 9s, a last byte of 1 under 2 gives -1, and equal draws give 0.
		byte[][] mine = { { 5, 1, 1, 1 }, { 5, 1, 1, 1 }, { 5, 1, 1, 1 } };
		byte[][] theirs = { { 4, 9, 9, 9 }, { 5, 1, 1, 2 }, { 5, 1, 1, 1 } };
		int[] expected = { 1, -1, 0 };
		for (int i = 0; i < expected.length; i++) {
			System.arraycopy(mine[i], 0, act.mSendMsg, 1, 4);
			System.arraycopy(theirs[i], 0, act.mRecvMsg, 1, 4);
			assertEquals(expected[i], act.checkFirstAfter());
		}
	}

	@Test
	public void savedGameRoundTripGivesTheFileTextBack() throws Exception {
		bingoKing act = Game.start();
		File save = new File(act.getFilesDir(), "save.json");
		File load = new File(act.getFilesDir(), "load.json");
		String text = "{\"gold\":3000,\"stage\":7}\n";
		Files.writeString(save.toPath(), text);
		// The save and a load of an unknown slot are asked back to back; the native game then gets
		// doneSaveFinish(false), the snapshot holds the file's exact text, and the load still ends
		// with doneLoadEndSaveStart.
		NetworkJNI.doSavedGame_Save("slot1", save.getPath());
		NetworkJNI.doSavedGame_Load("slot2", load.getPath());
		assertEquals(false, Game.await("doneSaveFinish").args[0]);
		Game.until(() -> Snapshots.stored("slot1") != null);
		assertEquals(text, new String(Snapshots.stored("slot1")));
		Game.await("doneLoadEndSaveStart");

		// Starts at 2 because the load of slot2 already produced the first doneLoadEndSaveStart.
		for (int i = 2; i <= 3; i++) {
			Files.deleteIfExists(load.toPath());
			NetworkJNI.doSavedGame_Load("slot1", load.getPath());
			Game.await("doneLoadEndSaveStart", i);
			assertEquals(text, Files.readString(load.toPath()));
		}
		// Three loads report success, but only the two of an existing slot report
		// doneLoadSnapshot.
		assertEquals(3, Game.calls("doneLoadSuccess").size());
		assertEquals(2, Game.calls("doneLoadSnapshot").size());
	}

	@Test
	public void signOutSavesAndALoadAskedWhileSignedOutStopsNoLaterLoad() throws Exception {
		bingoKing act = Game.start();
		File file = new File(act.getFilesDir(), "save.json");
		Files.writeString(file.toPath(), "kept");
		// The save slot and path are set directly so signing out has a file to save.
		act.mStrSaveGameIndex = "slot1";
		act.mStrSaveGamePath = file.getPath();
		Game.jni(104, 0);
		assertEquals(false, Game.await("doneIsConnect", 2).args[0]);
		assertArrayEquals("kept".getBytes(), Snapshots.stored("slot1"));

		NetworkJNI.doSavedGame_Load("slot1", file.getPath());
		Game.idle();
		// Deleting the file means its content after the last load can only come from the snapshot.
		Files.delete(file.toPath());
		Game.jni(104, 0);
		assertEquals(true, Game.await("doneIsConnect", 3).args[0]);
		NetworkJNI.doSavedGame_Load("slot1", file.getPath());
		Game.await("doneLoadEndSaveStart");
		assertEquals("kept", Files.readString(file.toPath()));
	}

	@Test
	public void conflictKeepsTheNewerCopyOnLoadAndIsResolvedOnSave() throws Exception {
		bingoKing act = Game.start();
		// Each slot has one copy at time 1000 and one at 2000, stored normally and as a conflict
		// in opposite order, so the newer copy wins on load whichever side it is on.
		Snapshots.store("a", "older".getBytes(), 1000);
		Snapshots.storeConflict("a", "newer".getBytes(), 2000);
		Snapshots.store("b", "newer".getBytes(), 2000);
		Snapshots.storeConflict("b", "older".getBytes(), 1000);
		File file = new File(act.getFilesDir(), "load.json");
		String[] names = { "a", "b" };
		for (int i = 0; i < names.length; i++) {
			NetworkJNI.doSavedGame_Load(names[i], file.getPath());
			Game.await("doneLoadEndSaveStart", i + 1);
			assertEquals("newer", Files.readString(file.toPath()));
		}

		Files.writeString(file.toPath(), "mine");
		NetworkJNI.doSavedGame_Save("a", file.getPath());
		// A save to a slot in conflict replaces the stored content with the file's.
		Game.until(() -> "mine".equals(new String(Snapshots.stored("a"))));
	}
}
