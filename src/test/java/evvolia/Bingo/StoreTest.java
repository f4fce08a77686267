/*
 * Runs the in-app billing flow against Store: prices read at start, items already owned at start,
 * buying through the purchase screen and onActivityResult, the purchases-updated broadcast, and
 * IabHelper's own rules. A purchase exists only when a test calls Store.pay, which also returns
 * the result data for onActivityResult. A credited item reaches the native game as
 * doneIntMessage('z', item index, 0, 0) and is then consumed, so it is no longer owned.
 */
package evvolia.Bingo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Store prices, buying, the purchases-updated broadcast, and the billing rules. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Test
	public void startReportsTheThirteenPricesInItemOrder() {
		Game.start();
		// Thirteen prices joined by |, in ITEM_CODE order. Store prices index i as $i.99, so item
		// 0 is $0.99 and item 12 is $12.99.
		assertEquals("$0.99|$1.99|$2.99|$3.99|$4.99|$5.99|$6.99|$7.99|$8.99|$9.99|$10.99|$11.99|$12.99",
			Game.calls("doneInappList").get(0).args[0]);
	}

	@Test
	public void itemStillOwnedAtStartIsConsumedAndCredited() {
		// Resetting without a launch lets the purchase happen before the activity starts, so the
		// start-up inventory check finds item 2 owned.
		Game.reset();
		Store.pay(bingoKing.ITEM_CODE[2]);
		Game.launch();
		assertArrayEquals(new Object[] { 'z', 2, 0, 0 }, Game.await("doneIntMessage").args);
		assertFalse(Store.isOwned(bingoKing.ITEM_CODE[2]));
		// The price list is still reported on this start.
		Game.await("doneInappList");
	}

	@Test
	public void unpaidPurchaseEndsInTheFailureDialog() {
		bingoKing act = Game.start();
		// Code 50 with argument 3 starts the purchase of item 3 for a result, with request code
		// RC_REQUEST.
		Game.jni(50, 3);
		assertEquals(bingoKing.RC_REQUEST, shadowOf(act).getLastIntentSenderRequest().requestCode);
		// A cancelled purchase screen ends in the failure alert, and nothing is credited.
		act.onActivityResult(bingoKing.RC_REQUEST, Activity.RESULT_CANCELED, new Intent());
		Game.idle();
		assertEquals("Failed to purchase the Item", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(Game.calls("doneIntMessage").isEmpty());
	}

	@Test
	public void paidPurchaseIsConsumedAndCredited() {
		bingoKing act = Game.start();
		Game.jni(50, 4);
		// Store.pay buys item 4 and returns the data that the purchase screen would give back.
		act.onActivityResult(bingoKing.RC_REQUEST, Activity.RESULT_OK, Store.pay(bingoKing.ITEM_CODE[4]));
		assertArrayEquals(new Object[] { 'z', 4, 0, 0 }, Game.await("doneIntMessage").args);
		assertFalse(Store.isOwned(bingoKing.ITEM_CODE[4]));
	}

	@Test
	public void purchasesUpdatedBroadcastQueriesTheInventoryAgain() {
		bingoKing act = Game.start();
		Store.pay(bingoKing.ITEM_CODE[7]);
		// The broadcast makes the activity query the owned items again, which finds item 7 and
		// credits it.
		act.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
		assertArrayEquals(new Object[] { 'z', 7, 0, 0 }, Game.await("doneIntMessage").args);
	}

	@Test
	public void onlyOneAsyncOperationRunsAtATime() throws Exception {
		Game.start();
		List<IabResult> results = new ArrayList<>();
		// While the first query runs, a second one throws IabAsyncInProgressException; once the
		// first listener has fired, a new query is accepted.
		bingoKing.mHelper.queryInventoryAsync((result, inv) -> results.add(result));
		assertThrows(IabHelper.IabAsyncInProgressException.class,
			() -> bingoKing.mHelper.queryInventoryAsync((result, inv) -> results.add(result)));
		Game.until(() -> results.size() == 1);
		bingoKing.mHelper.queryInventoryAsync((result, inv) -> results.add(result));
		Game.until(() -> results.size() == 2);
		assertTrue(results.get(1).isSuccess());
	}

	@Test
	public void purchaseResultWithoutDataOrWithAStoreErrorFails() {
		bingoKing act = Game.start();
		List<IabResult> results = new ArrayList<>();
		IabHelper helper = bingoKing.mHelper;
		// With no purchase flow in progress, the helper does not handle the result.
		assertFalse(helper.handleActivityResult(bingoKing.RC_REQUEST, Activity.RESULT_OK, new Intent()));

		helper.launchPurchaseFlow(act, bingoKing.ITEM_CODE[0], bingoKing.RC_REQUEST, (result, p) -> results.add(result));
		// During a flow, another request code is not handled either. The right code with null data
		// is handled, and it fails with IABHELPER_BAD_RESPONSE.
		assertFalse(helper.handleActivityResult(bingoKing.RC_SELECT_PLAYERS, Activity.RESULT_OK, new Intent()));
		assertTrue(helper.handleActivityResult(bingoKing.RC_REQUEST, Activity.RESULT_OK, null));
		assertEquals(IabHelper.IABHELPER_BAD_RESPONSE, results.get(0).getResponse());

		helper.launchPurchaseFlow(act, bingoKing.ITEM_CODE[0], bingoKing.RC_REQUEST, (result, p) -> results.add(result));
		// A RESPONSE_CODE of 7 in the data becomes the result's response, and nothing becomes
		// owned.
		helper.handleActivityResult(bingoKing.RC_REQUEST, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		assertEquals(7, results.get(1).getResponse());
		assertFalse(Store.isOwned(bingoKing.ITEM_CODE[0]));
	}

	@Test
	public void resultMessageIsTheCodeDescriptionWithAnyCallerText() {
		// The message is the code's description. Caller text that is null or blank is left out,
		// and other text comes first, as "Stop (response: desc)".
		String desc = IabHelper.getResponseDesc(IabHelper.IABHELPER_USER_CANCELLED);
		assertEquals(desc, new IabResult(IabHelper.IABHELPER_USER_CANCELLED, " ").getMessage());
		assertEquals(desc, new IabResult(IabHelper.IABHELPER_USER_CANCELLED, null).getMessage());
		assertEquals("Stop (response: " + desc + ")", new IabResult(IabHelper.IABHELPER_USER_CANCELLED, "Stop").getMessage());
		// Codes 1 and 99 check that descriptions differ by code and that an unknown code gets an
		// "Unknown" text; 0 is a success and 1 a failure.
		assertNotEquals(IabHelper.getResponseDesc(1), desc);
		assertTrue(IabHelper.getResponseDesc(99).contains("Unknown"));
		assertTrue(new IabResult(0, null).isSuccess());
		assertTrue(new IabResult(1, null).isFailure());
	}
}
