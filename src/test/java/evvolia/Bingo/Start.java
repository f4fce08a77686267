/*
 * Launches the game once and prints every call the native game received from Java, to show the
 * start-up traffic.
 */
package evvolia.Bingo;

import org.cocos2dx.lib.ShadowBingoKing;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start (README): launches bingoKing and prints what the native game received. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Game.start();
		for (ShadowBingoKing.Call call : ShadowBingoKing.calls()) System.out.println("native game <- " + call);
	}
}
