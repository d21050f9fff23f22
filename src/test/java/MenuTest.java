/*
 * Drives the main menu from a new menu screen run to state 6. Left and right cycle through eight
 * entries and wrap. Settings toggles sound with up and down, and help and about both return on the
 * right soft key.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends Harness {
	@Before
	public void mainMenu() {
		// The title loads saves only while none are loaded. After that, the menu is built directly
		// at state 4 and run to state 6.
		if (BaseScreen.itemStock == null) {
			title();
		}
		MainCanvas.scene = new MenuScreen(4);
		untilState(6, 100);
	}

	@Test
	public void leftAndRightWalkTheEightEntriesAndWrap() {
		// menuIndex is static and carries over between tests, so it is set first.
		MenuScreen.menuIndex = 0;
		key(LEFT);
		assertEquals(7, MenuScreen.menuIndex);
		key(RIGHT);
		assertEquals(0, MenuScreen.menuIndex);
		for (int i = 1; i <= 7; i++) {
			key(RIGHT);
			assertEquals(i, MenuScreen.menuIndex);
		}
		key(RIGHT);
		assertEquals(0, MenuScreen.menuIndex);
		render();
	}

	@Test
	public void settingsToggleTheSoundAndGoBack() {
		// Sound starts off so that up can be seen turning it on.
		BaseScreen.soundOn = false;
		choose(3);
		untilState(9, 100);
		render();
		key(UP);
		assertTrue(BaseScreen.soundOn);
		key(DOWN);
		assertFalse(BaseScreen.soundOn);
		key(FIRE);
		// Fire stays on the settings screen; only the right soft key leaves it.
		assertEquals(9, state());
		key(RIGHT_SOFT);
		untilState(6, 100);
	}

	@Test
	public void helpAndAboutOpenAndGoBack() {
		choose(4);
		untilState(13, 100);
		frames(5);
		render();
		key(FIRE);
		assertEquals(13, state());
		key(RIGHT_SOFT);
		untilState(6, 100);

		choose(5);
		untilState(17, 100);
		render();
		key(RIGHT_SOFT);
		untilState(6, 100);
	}
}
