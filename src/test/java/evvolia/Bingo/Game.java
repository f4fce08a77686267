package evvolia.Bingo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.ShadowBingoKing;
import org.cocos2dx.lib.ShadowBingoKing.Call;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts bingoKing as the program does and reads what the native game stand-in received. */
final class Game {
	static ActivityController<bingoKing> controller;

	static bingoKing start() {
		ShadowBingoKing.clear();
		bingoKing.waitDialog = null;
		bingoKing.mbThreadEnd = true;
		controller = Robolectric.buildActivity(bingoKing.class).setup();
		idle();
		return controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Call> calls(String name) {
		List<Call> found = new ArrayList<>();
		for (Call call : ShadowBingoKing.calls()) if (call.name.equals(name)) found.add(call);
		return found;
	}

	/** Runs the main looper until the native game has received count calls of that name. */
	static Call await(String name, int count) {
		long end = System.currentTimeMillis() + 15000;
		while (calls(name).size() < count) {
			if (System.currentTimeMillis() > end) throw new AssertionError("no " + name + " in " + ShadowBingoKing.calls());
			idle();
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		idle();
		return calls(name).get(count - 1);
	}

	static Call await(String name) {
		return await(name, 1);
	}
}
