/*
 * Uses the table's pause menu. Up from the first entry wraps to index 2, fire on the first entry
 * resumes, and the 48 key wins the level outright and grants items. Down and fire leave for the
 * main menu and clear the trial flag.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest extends Harness {
	@Test
	public void pauseMenuResumesWinsWithTheZeroKeyOrGoesBack() {
		title();
		table(2);
		key(LEFT_SOFT);
		assertTrue((Boolean) get(scene(), "menuOpen"));
		render();
		key(UP);
		assertEquals(2, intOf("menuIndex"));
		key(DOWN);
		assertEquals(0, intOf("menuIndex"));
		key(FIRE);
		assertFalse("resumed", (Boolean) get(scene(), "menuOpen"));

		int items = 0;
		for (byte count : BaseScreen.itemStock) {
			items += count;
		}
		// 48 is the keypad 0 code, which mapKeyCode passes through unchanged.
		key(LEFT_SOFT, 48);
		assertEquals(102, state());
		for (byte count : BaseScreen.itemStock) {
			items -= count;
		}
		assertTrue("items granted", items < 0);
		key(FIRE);
		assertEquals(2, get(until(LevelEndScreen.class, 1), "level"));

		table(1);
		key(LEFT_SOFT, DOWN, FIRE);
		assertTrue(scene() instanceof MenuScreen);
		assertFalse("leaving a level ends the trial", MenuScreen.initialized);
	}
}
