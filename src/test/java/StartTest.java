/*
 * Begins at the launch screen. The left soft key turns sound on and the right soft key turns it
 * off, each moving to the title. A key on the title then loads the saves, writes a ten-byte saizi
 * record and reaches the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Harness {
	@Test
	public void soundChoiceThenTitleLoadsSavesIntoMainMenu() throws Exception {
		assertTrue(scene() instanceof MenuScreen);
		assertEquals("the sound screen", 0, state());
		render();
		key(LEFT_SOFT);
		assertTrue(BaseScreen.soundOn);
		assertEquals("the title", 1, state());

		MainCanvas.scene = new MenuScreen(0);
		key(RIGHT_SOFT);
		assertFalse(BaseScreen.soundOn);
		assertNull(BaseScreen.itemStock);
		key(48);
		assertEquals(9, BaseScreen.itemStock.length);
		assertEquals(10, record("saizi").length);
		untilState(6, 200);
		assertEquals("a new player starts on the tutorial", 0, MenuScreen.menuIndex);
		render();
	}
}
