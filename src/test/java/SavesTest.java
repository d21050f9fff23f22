/*
 * Wins level 3 with the pause menu's 48 key, quits, clears the in-memory save and restarts. The
 * title must then reload stage 4 and the same item counts, with the menu cursor on continue.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SavesTest extends Harness {
	@Test
	public void stageAndItemCountsSurviveARestart() throws Exception {
		title();
		table(3);
		key(LEFT_SOFT, 48, FIRE);
		until(StoryScene.class, 5000);
		byte[] items = BaseScreen.itemStock.clone();
		assertEquals(4, BaseScreen.saveStage);
		assertTrue(items[0] > 0 && items[1] > 0 && items[2] > 0);

		MMORPGMidlet.quit();
		BaseScreen.saveStage = 0;
		BaseScreen.itemStock = null;
		restartMidlet();
		key(RIGHT_SOFT, FIRE);
		assertEquals(4, BaseScreen.saveStage);
		assertArrayEquals(items, BaseScreen.itemStock);
		assertEquals("the menu offers to continue", 7, MenuScreen.menuIndex);
	}
}
