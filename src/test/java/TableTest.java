/*
 * Tests the table's rules through its fields: turn order, calls that must rise, raises by one of
 * three stakes, payment below zero, ones counted as wild on opening, giving up, each level's end
 * rule and the fortune between rounds. Each test deals with table(level), which stops at the
 * player's first turn. It then presses keys and reads or overwrites private fields by reflection.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class TableTest extends Harness {
	@Before
	public void saves() {
		// Saves are loaded once through the title, and later tests reuse them.
		if (BaseScreen.itemStock == null) {
			title();
		}
	}

	/**
	 * Dice that support a bid on a face: its count plus the ones, or only the ones for face 0.
	 * Example: counts[0] = 3 and counts[4] = 5 give 8 for face 4.
	 */
	private static int maxCount(int face) {
		int[] counts = ints("faceCounts");
		return face == 0 ? counts[0] : counts[face] + counts[0];
	}

	/**
	 * Overwrites the standing bid so that a test can start from a chosen count and face.
	 */
	private static void setBid(int count, int face) {
		set(scene(), "bidCount", count);
		set(scene(), "bidFace", face);
	}

	@Test
	public void aRoundOfCallsOpeningAndSettlement() {
		table(1);
		int face = intOf("bidFace"), gold = ints("seatRates")[0], step = intOf("stepRate");
		act(1);
		int count = intOf("bidCountDraft");
		// Right raises the draft count by one, the first fire confirms the count, and the second
		// confirms the face, which stays unchanged.
		key(RIGHT, FIRE, FIRE);
		assertEquals(count + 1, intOf("bidCount"));
		assertEquals(face, intOf("bidFace"));
		// A call costs the player one step of gold.
		assertEquals(gold - step, ints("seatRates")[0]);
		assertEquals(15, state());

		int last = 0;
		count = intOf("bidCount");
		face = intOf("bidFace");
		// Runs the other seats until the round ends (17), opening whenever the player's turn
		// comes.
		for (int i = 0; i < 20000 && state() != 17; i++) {
			if (state() == 14 && intOf("currentPlayer") == 0) {
				act(2);
			}
			int was = state();
			frames(1);
			int now = intOf("currentPlayer");
			if (now != last) {
				// Turns go 0, 1, 2, 3 and back to 0, so any change of seat must be to the next
				// one.
				assertEquals("the seats bid in turn", (last + 1) % 4, now);
				last = now;
			}
			// Only a move from turn (14) to state 15 by another seat, with a bidAction other than
			// 3, is a new bid. That bid must be higher, either by count or by face at the same
			// count.
			if (was == 14 && state() == 15 && now != 0 && intOf("bidAction") != 3) {
				assertTrue("a bid goes up", intOf("bidCount") > count || intOf("bidCount") == count && intOf("bidFace") > face);
				count = intOf("bidCount");
				face = intOf("bidFace");
				render();
			}
		}
		int opener = intOf("currentPlayer");
		// bidCount is one below the number of dice, as 19 stands for twenty, so the bid holds when
		// its support reaches bidCount + 1.
		boolean holds = maxCount(intOf("bidFace")) >= intOf("bidCount") + 1;
		int loser = intOf("loserSeat");
		// A bid that holds makes the opener lose. Otherwise the seat before the opener, (opener +
		// 3) mod 4, loses; for example, opener 1 makes seat 0 lose.
		if (holds) {
			assertEquals(opener, loser);
		} else {
			assertEquals((opener + 3) % 4, loser);
		}
		key(FIRE);
		assertEquals("the settlement screen", 23, state());
		render();
		int[] before = ints("seatRates").clone();
		boolean[] out = ((boolean[]) get(scene(), "seatOut")).clone();
		int share = intOf("sharePerSeat");
		// The share is a third of the pot, rounded down: a pot of 100 gives 33 each.
		assertEquals(intOf("totalRate") / 3, share);
		key(FIRE);
		for (int i = 0; i < 4; i++) {
			// Each seat gets the share unless it sat out, less the stake it has already paid into
			// the next round.
			assertEquals(before[i] + (out[i] ? 0 : share) - nextStake(), ints("seatRates")[i]);
		}
		if (nextStake() > 0) {
			assertEquals("the next round", 0, intOf("bidCount"));
		}
	}

	/** What each seat has paid into the next round, if the level goes on. */
	private static int nextStake() {
		// States 4 and 21 mean the level continues; any other state ends it with no new stake.
		return state() == 4 || state() == 21 ? intOf("stepRate") : 0;
	}

	/** Opens at the player's turn, unless a seat opened first, and stops at the round's end. */
	private static void openRound() {
		if (state() == 14) {
			act(2);
		}
		turn();
		assertEquals(17, state());
	}

	@Test
	public void callsMustGoAboveTheBid() {
		table(2);
		// The standing bid is count 3 on face 2.
		setBid(3, 2);
		act(1);
		// subMode 2 is the call editor, and its count draft starts at the standing count.
		assertEquals(2, intOf("subMode"));
		assertEquals(3, intOf("bidCountDraft"));
		key(LEFT);
		assertEquals("not fewer dice than the bid", 3, intOf("bidCountDraft"));
		key(FIRE);
		// At the same count, the face draft starts one above the bid's face.
		assertEquals("the same count needs a higher face", 3, intOf("bidFaceDraft"));
		key(LEFT);
		assertEquals(3, intOf("bidFaceDraft"));
		key(RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals("six is the top face", 5, intOf("bidFaceDraft"));
		// Right soft steps back from face to count editing.
		key(RIGHT_SOFT);
		for (int i = 0; i < 20; i++) {
			key(RIGHT);
		}
		assertEquals("twenty dice at most", 19, intOf("bidCountDraft"));
		key(LEFT, FIRE);
		// A higher count lets the face start at the bid's face and go down to 0.
		assertEquals("a higher count keeps the face", 2, intOf("bidFaceDraft"));
		key(LEFT, LEFT, LEFT);
		assertEquals("down to the ones", 0, intOf("bidFaceDraft"));
		// Two right soft presses leave the editor entirely.
		key(RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(0, intOf("subMode"));

		// Face 5 cannot be topped, so the draft count starts one higher.
		setBid(3, 5);
		key(FIRE);
		assertEquals("after sixes only the count goes up", 4, intOf("bidCountDraft"));
		key(LEFT);
		assertEquals(4, intOf("bidCountDraft"));
		key(RIGHT_SOFT);
		// Count 19 on face 5 leaves no higher call, so fire does not open the editor.
		setBid(19, 5);
		key(FIRE);
		assertEquals("twenty sixes can only be opened", 0, intOf("subMode"));
	}

	@Test
	public void raiseTakesOneOfThreeStakes() {
		table(2);
		int step = intOf("stepRate"), stake = ints("seatStakes")[0], gold = ints("seatRates")[0];
		act(3);
		assertEquals(1, intOf("subMode"));
		// The stake choice stops at 0 and 2 instead of wrapping.
		key(RIGHT, RIGHT, RIGHT);
		assertEquals(2, intOf("bidTypeIndex"));
		key(LEFT, LEFT, LEFT);
		assertEquals(0, intOf("bidTypeIndex"));
		// Picks stake index 1 and then makes the call, which adds 40 to stepRate and to the
		// player's stake. The gold pays the old step plus 40.
		key(RIGHT, FIRE, RIGHT, FIRE, FIRE);
		assertEquals(15, state());
		assertEquals("four times the level's step", step + 40, intOf("stepRate"));
		assertEquals(stake + 40, ints("seatStakes")[0]);
		assertEquals(gold - step - 40, ints("seatRates")[0]);
	}

	@Test
	public void aSeatBelowZeroStillPaysItsCallOrRaise() {
		// Covers both paying moves, call (1) and raise (3), each from -5 gold.
		for (int cursor : new int[] { 1, 3 }) {
			table(2);
			ints("seatRates")[0] = -5; // the round's stakes took more than the seat had
			act(cursor);
			if (cursor == 3) {
				key(RIGHT, FIRE);
			}
			key(RIGHT, FIRE, FIRE);
			// The payment is taken in full even from negative gold, leaving -5 minus the new step.
			assertEquals(-5 - intOf("stepRate"), ints("seatRates")[0]);
		}
	}

	@Test
	public void openingCountsOnesAsWild() {
		int face = 0;
		// Redeals until counts[0] is positive, and the inner loop then leaves face at 5.
		while (face == 0) {
			table(1);
			int[] counts = ints("faceCounts");
			for (int f = 1; f < 6 && counts[0] > 0; f++) {
				face = f;
			}
		}
		// Bidding count maxCount - 1 needs maxCount dice, which only the ones can make up, so the
		// bid holds and the player loses as opener.
		setBid(maxCount(face) - 1, face);
		openRound();
		assertEquals("the bid holds with the ones: the opener loses", 0, intOf("loserSeat"));

		table(1);
		// One count more than the support makes the bid fail, so seat 3, which bid just before the
		// opening player, loses.
		setBid(maxCount(face), face);
		openRound();
		assertEquals("the bid fails: its caller loses", 3, intOf("loserSeat"));
	}

	@Test
	public void givingUpSitsOutTheRoundAndItsShare() {
		table(1);
		act(4);
		assertTrue(((boolean[]) get(scene(), "seatOut"))[0]);
		turn();
		assertEquals("no more turns for the player", 17, state());
		key(FIRE);
		int gold = ints("seatRates")[0];
		key(FIRE);
		// Sitting out earns no share, and only the next round's stake is taken.
		assertEquals(gold - nextStake(), ints("seatRates")[0]);

		table(1);
		boolean[] gone = (boolean[]) get(scene(), "eliminated");
		// With seats 2 and 3 eliminated and the player out, seat 1 is the only seat left in.
		gone[2] = gone[3] = true;
		act(4);
		turn();
		assertEquals("the last seat in loses its own opening, and no one shares", 17, state());
		assertEquals(0, intOf("sharePerSeat"));
	}

	/**
	 * The states that end a settlement: 4 continues, 101 loses and 102 wins, with 21 also counted
	 * as continuing.
	 */
	private static final int GOES_ON = 4, LOST = 101, WON = 102;

	@Test
	public void eachLevelsOwnRuleEndsIt() {
		int[][] cases = { // level, gold of seats 0-3, result
				{ 1, 0, 5, 5, 5, LOST }, { 1, 5, 5, 0, 5, WON }, { 1, 5, 5, 5, 5, GOES_ON },
				{ 2, 5, 0, 5, 5, GOES_ON }, { 2, 5, 5, 0, 5, WON }, { 3, 5, 5, 0, 5, WON },
				{ 4, 5, 5, 5, 0, LOST }, { 4, 5, 0, 5, 5, GOES_ON }, { 4, 5, 0, 5, 0, WON },
				{ 5, 5, 5, 0, 5, WON }, { 6, 5, 5, 0, 5, WON }, { 7, 5, 0, 0, 5, GOES_ON }, { 7, 5, 0, 0, 0, WON },
				{ 8, 5, 5, 5, 0, LOST }, { 8, 5, 0, 5, 0, WON }, { 9, 5, 0, 0, 5, GOES_ON }, { 9, 5, 0, 5, 0, WON } };
		// Each case opens a round and settles with the given gold, so only the level's end rule
		// picks the result. For example, level 4 loses when seat 3 has none, continues with only
		// seat 1 at zero, and wins with both at zero.
		for (int[] c : cases) {
			table(c[0]);
			openRound();
			settle(java.util.Arrays.copyOfRange(c, 1, 5));
			int result = state() == 21 ? GOES_ON : state();
			assertEquals("level " + c[0] + " gold " + c[1] + c[2] + c[3] + c[4], c[5], result);
		}
		// The last case won level 9, so fire opens its ending.
		key(FIRE);
		assertEquals("the win opens the level's ending", 9, get(until(LevelEndScreen.class, 1), "level"));
		table(1);
		openRound();
		key(FIRE);
		// Even with its share, the player stays below zero, so the level is lost and the next fire
		// returns to the menu.
		ints("seatRates")[0] = -1000;
		key(FIRE, FIRE);
		assertTrue("the loss goes back to the menu", scene() instanceof MenuScreen);
	}

	@Test
	public void theFortuneBetweenRoundsGivesOrTakes() {
		table(9);
		boolean gave = false, took = false;
		// The fortune is random, so up to 300 rounds are played until both a gain and a loss have
		// been seen.
		for (int round = 0; round < 300 && !(gave && took); round++) {
			openRound();
			java.util.Arrays.fill(ints("seatRates"), 50000); // the level goes on
			// The first fire shows the settlement and the second settles.
			key(FIRE, FIRE);
			turn();
			if (state() == 22) {
				render();
				int gold = ints("seatRates")[0];
				int roll = intOf("itemRollResult");
				// Rolls 0, 3 and 6 add 100 gold, and any other roll takes 300.
				boolean gives = roll == 0 || roll == 3 || roll == 6;
				key(FIRE);
				assertEquals(gold + (gives ? 100 : -300), ints("seatRates")[0]);
				assertEquals(4, state());
				gave |= gives;
				took |= !gives;
				turn();
			}
		}
		assertTrue(gave && took);
	}
}
