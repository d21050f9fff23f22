/*
 * Walks the item panel. An empty cell returns to the table, and a stocked cell opens the paywall.
 * A refused payment leaves the stock as it was. An accepted payment unlocks every item, after
 * which the first item adds 100 gold, the third sets the player's dice to ones, and the ninth
 * moves gold from every other seat to the player.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ItemTest extends Harness {
	@Test
	public void itemsArePaidForThenTakeEffect() throws Exception {
		title();
		table(3);
		act(0);
		assertEquals("the item panel", 18, state());
		key(LEFT);
		assertEquals("the last of its sixteen cells", 15, intOf("itemCursor"));
		render();
		key(FIRE);
		assertEquals("an empty cell goes back to the table", 14, state());
		act(0);
		key(RIGHT);
		render();
		key(FIRE);
		assertEquals("the paywall", 98, state());
		render();
		key(LEFT_SOFT);
		assertEquals(99, state());
		pay("paymentPhase");
		assertEquals("unpaid", 42, intOf("paymentPhase"));
		render();
		key(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(14, state());
		assertFalse(MenuScreen.debugMode);
		assertEquals(1, BaseScreen.itemStock[0]);

		// The next payment send is answered as a success.
		SmsPayment.answer = 0;
		act(0);
		key(FIRE, LEFT_SOFT);
		pay("paymentPhase");
		assertEquals(45, intOf("paymentPhase"));
		key(RIGHT_SOFT);
		assertTrue("all items paid for", MenuScreen.debugMode);
		assertEquals(18, state());

		int gold = ints("seatRates")[0];
		key(FIRE);
		assertEquals(0, BaseScreen.itemStock[0]);
		// Frames and renders run together so the item's effect is also drawn until the table
		// returns to state 14.
		for (int i = 0; i < 500 && state() != 14; i++) {
			frames(1);
			render();
		}
		assertEquals("the silver", gold + 100, ints("seatRates")[0]);

		act(0);
		key(RIGHT, RIGHT, FIRE);
		assertEquals(0, BaseScreen.itemStock[2]);
		untilState(14, 500);
		assertArrayEquals("all ones", new int[5], ((int[][]) get(scene(), "diceFaces"))[0]);
		assertTrue(ints("faceCounts")[0] >= 5);

		table(9); // the ninth level hands out the ninth item
		int[] rates = ints("seatRates");
		// Worked numbers: seats 0 and 1 start at -5, so the player ends at -5 + 30 = 25 and seat 1
		// at -5 - 10 = -15.
		rates[0] = rates[1] = -5;
		act(0);
		// Eight rights move the cursor from the first cell to the ninth.
		key(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
		untilState(14, 500);
		assertEquals("the player gains 30", 25, rates[0]);
		assertEquals("each other seat gives 10", -15, rates[1]);
	}
}
