/*
 * Runs the tutorial table in demo mode twice. Each run has a fixed hand and a scripted call guided
 * by prompts 30 to 34, then a settlement. Afterwards, the right soft key replays with the gold
 * dealt again and the left soft key leaves for the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TutorialTest extends Harness {
	/** The scripted round, from the first prompt to the settlement: the player must call two threes. */
	private static void scriptedRound() {
		assertEquals(30, state());
		assertArrayEquals(new int[] { 2, 2, 3, 4, 5 }, ((int[][]) get(scene(), "diceFaces"))[0]);
		render();
		// Two fires step through the opening prompts before the seats play.
		key(FIRE, FIRE);
		turn();
		assertEquals(0, get(scene(), "dealerTurn"));
		act(1);
		key(FIRE, FIRE);
		// The default draft, confirmed unchanged, is not the scripted call, so the refusal prompt
		// (32) appears.
		assertEquals("a wrong call is refused", 32, state());
		key(FIRE);
		act(1);
		// Right and fire set count 1, then two rights and fire set face 2; the bid is later found
		// to hold exactly these values.
		key(RIGHT, FIRE, RIGHT, RIGHT, FIRE);
		assertEquals(33, state());
		render();
		key(FIRE);
		assertEquals(1, intOf("bidCount"));
		assertEquals(2, intOf("bidFace"));
		// The seats then play up to the prompt at state 34, which comes before seat 3's turn.
		untilState(34, 1000);
		assertEquals("the prompt before the last seat", 3, intOf("currentPlayer"));
		assertEquals(2, intOf("bidCount"));
		key(FIRE);
		turn();
		assertEquals(17, state());
		assertEquals("three threes with the one: the opener loses", 3, intOf("loserSeat"));
		key(FIRE);
		assertEquals(23, state());
		render();
	}

	@Test
	public void scriptedTutorialThenReplayOrMenu() {
		title();
		choose(0);
		DiceGameCanvas table = until(DiceGameCanvas.class, 100);
		assertTrue((Boolean) get(table, "demoMode"));
		assertEquals(1, get(table, "level"));
		untilState(2, 1000);
		key(FIRE);
		untilState(30, 100);
		scriptedRound();
		key(RIGHT_SOFT);
		assertArrayEquals("replay: the gold is dealt again", new int[] { 300, 300, 300, 300 }, ints("seatRates"));
		scriptedRound();
		key(LEFT_SOFT);
		assertTrue(scene() instanceof MenuScreen);
		assertEquals("the menu points at a new game", 1, MenuScreen.menuIndex);
	}
}
