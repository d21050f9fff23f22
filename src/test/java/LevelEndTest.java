/*
 * Plays each level's ending to its close. Levels 1 to 8 hand over to the next level's story and
 * save that stage in byte 0 of saizi. Level 9 returns to the menu at stage 9. The left soft key
 * skips a scene once state 3 is reached.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelEndTest extends Harness {
	@Test
	public void eachEndingSavesAndOpensTheNextLevelsStory() throws Exception {
		title();
		for (int level = 1; level <= 9; level++) {
			LevelEndScreen end = new LevelEndScreen(level);
			MainCanvas.scene = end;
			// Every tenth frame is drawn as well, and the 20000-frame cap stops an ending that
			// never closes.
			for (int i = 0; i < 20000 && scene() == end; i++) {
				if (i % 10 == 0) {
					render();
				}
				frames(1);
			}
			if (level == 9) {
				assertTrue("the last ending goes back to the menu", scene() instanceof MenuScreen);
				assertEquals(9, BaseScreen.saveStage);
			} else {
				assertEquals(level + 1, get(until(StoryScene.class, 1), "sceneId"));
				assertEquals(level + 1, BaseScreen.saveStage);
				assertEquals(level + 1, record("saizi")[0]);
			}
		}
	}

	@Test
	public void theLeftSoftKeySkipsAHeadScene() {
		title();
		MainCanvas.scene = new LevelEndScreen(4);
		untilState(2, 500);
		key(FIRE);
		frames(1);
		assertEquals(3, state());
		key(LEFT_SOFT);
		frames(1);
		assertEquals(5, get(until(StoryScene.class, 1), "sceneId"));
	}
}
