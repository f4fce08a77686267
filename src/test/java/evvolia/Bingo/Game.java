/*
 * reset clears the static state kept by the library classes and by bingoKing, launch builds and
 * sets up the activity through Robolectric, and start combines both, then waits until the native
 * game received doneInappList. Tests drive the game through jni and NetworkJNI, then read the
 * calls recorded by ShadowBingoKing. Most of that work lands on the main looper or on background
 * threads, so reads go through until and await, which poll while idling the looper.
 */
package evvolia.Bingo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.Store;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.ShadowBingoKing;
import org.cocos2dx.lib.ShadowBingoKing.Call;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts bingoKing as the program does, sends the game's codes and reads what the native game received. */
final class Game {
	static ActivityController<bingoKing> controller;

	/** Clears the stand-ins' state, which outlives a test. */
	static void reset() {
		ShadowBingoKing.clear();
		Games.reset();
		Store.reset();
		// bingoKing's static fields outlive one test, so they are set back to known values.
		bingoKing.waitDialog = null;
		bingoKing.mbThreadEnd = true;
	}

	static bingoKing launch() {
		controller = Robolectric.buildActivity(bingoKing.class).setup();
		idle();
		return controller.get();
	}

	/** Started and signed in, with the store's prices reported. */
	static bingoKing start() {
		reset();
		bingoKing act = launch();
		await("doneInappList");
		return act;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void jni(int code, int arg1) {
		// The third argument is always 0 here; the looper is idled so work the message posted has
		// run before the test reads anything.
		NetworkJNI.doJniMessage(code, arg1, 0);
		idle();
	}

	static List<Call> calls(String name) {
		List<Call> found = new ArrayList<>();
		for (Call call : ShadowBingoKing.calls()) if (call.name.equals(name)) found.add(call);
		return found;
	}

	/** Runs the main looper, and lets background work go on, until the condition holds. */
	static void until(BooleanSupplier done) {
		// A 15-second deadline; the failure lists every call the native game got, to show what
		// came instead.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out; native game got " + ShadowBingoKing.calls());
			idle();
			try {
				// The pause lets background threads progress between idles.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs any work posted along with the call that met the condition.
		idle();
	}

	/** The count-th call of that name, once it has come. */
	static Call await(String name, int count) {
		until(() -> calls(name).size() >= count);
		return calls(name).get(count - 1);
	}

	static Call await(String name) {
		return await(name, 1);
	}

	static List<Character> messageTypes() {
		List<Character> types = new ArrayList<>();
		// The first byte of each message's byte-array argument, read as a char.
		for (Call call : calls("doneGooPlayMessage")) types.add((char) ((byte[]) call.args[0])[0]);
		return types;
	}

	/** Waits for doneGooPlayMessage with that type (its first byte). */
	static void awaitMessage(char type) {
		// Matches any earlier message of that type as well, not only a new one.
		until(() -> messageTypes().contains(type));
	}
}
