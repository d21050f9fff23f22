/*
 * Checks challenge mode from the main menu. Its table is level 10 and seats four different
 * opponent icons on every deal. A round where seats keep gold lets the challenge go on, and a won
 * round adds items that are also written to the saizi record.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ChallengeTest extends Harness {
	/**
	 * Plays a round to settlement: passes the fortune screen (22) if it comes, opens at the
	 * player's turn (14), then settles with the given gold.
	 */
	private static void playRound(int... gold) {
		turn();
		if (state() == 22) {
			key(FIRE);
			turn();
		}
		if (state() == 14) {
			act(2);
			turn();
		}
		settle(gold);
	}

	@Test
	public void randomOpponentsAndAWinGrantsSavedItems() throws Exception {
		title();
		choose(2);
		DiceGameCanvas table = until(DiceGameCanvas.class, 100);
		assertEquals(10, get(table, "level"));
		for (int n = 0; n < 300; n++) {
			Set<Integer> faces = new HashSet<>();
			// Samples 300 deals, the first being the table the menu opened, because the seating is
			// random.
			for (int icon : (int[]) get(n == 0 ? table : new DiceGameCanvas(0, true, false), "seatLevelIcons")) {
				faces.add(icon);
			}
			assertEquals("four different opponents", 4, faces.size());
		}

		playRound(5, 0, 0, 5);
		assertTrue("the challenge goes on", state() == 4 || state() == 21);
		byte[] before = BaseScreen.itemStock.clone();
		playRound(5, 0, 0, 0);
		assertEquals(102, state());
		int granted = 0;
		for (int i = 0; i < 9; i++) {
			granted += BaseScreen.itemStock[i] - before[i];
		}
		assertTrue(granted > 0);
		byte[] saved = record("saizi");
		for (int i = 0; i < 9; i++) {
			// Byte 0 of the record holds the stage, so the nine counts follow it.
			assertEquals(BaseScreen.itemStock[i], saved[i + 1]);
		}
		render();
		key(FIRE);
		assertTrue(scene() instanceof MenuScreen);
	}
}
