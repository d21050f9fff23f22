/*
 * Covers both ways into a story. New game shows opening scene 0, where only the left soft key
 * skips ahead to level 1's story and then its table. Continue reads the saved stage and plays that
 * level's story through to its table.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StoryTest extends Harness {
	@Test
	public void newGameSkipsTheOpeningIntoTheLevelOneStoryAndTable() {
		title();
		choose(1);
		StoryScene story = until(StoryScene.class, 100);
		assertEquals(0, get(story, "sceneId"));
		assertEquals(100, state());
		frames(20);
		render();
		key(FIRE);
		assertEquals("only the left soft key skips", 0, get(story, "sceneId"));
		key(LEFT_SOFT);
		assertEquals(1, get(story, "sceneId"));
		// State 7 is awaited before the skip, and at that point the left soft key leads on to the
		// table.
		untilState(7, 2000);
		render();
		key(LEFT_SOFT);
		DiceGameCanvas table = until(DiceGameCanvas.class, 50);
		assertEquals(1, get(table, "level"));
	}

	@Test
	public void continueTellsTheSavedLevelsStoryToItsEnd() throws Exception {
		// Writes a stage-5 save with no items, first adding record 1 when the store is empty so
		// that setRecord has a record to replace.
		RecordStore store = RecordStore.openRecordStore("saizi", true);
		byte[] save = { 5, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		if (store.getNumRecords() == 0) {
			store.addRecord(save, 0, save.length);
		}
		store.setRecord(1, save, 0, save.length);
		store.closeRecordStore();
		title();
		assertEquals(7, MenuScreen.menuIndex);
		key(FIRE);
		StoryScene story = until(StoryScene.class, 100);
		assertEquals(5, get(story, "sceneId"));
		for (int i = 0; i < 20000 && scene() == story; i++) {
			frames(1);
			if (i % 50 == 0) {
				render();
			}
		}
		assertEquals(5, get(scene(), "level"));
	}
}
