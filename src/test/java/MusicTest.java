/*
 * Checks that each scene starts a new MIDI player when sound is on, and that its tune exists under
 * /SFX. The tunes are 0 for the menu, 12 and then 15 for the opening story, the level number for
 * each level's story and ending, and win or lose after a round.
 */
import static org.junit.Assert.*;

import javax.sound.midi.MidiSystem;

import org.junit.Test;

public class MusicTest extends Harness {
	/**
	 * A changed reference in this private static field means a scene started a new player.
	 */
	private static Object player() throws Exception {
		java.lang.reflect.Field midi = BaseScreen.class.getDeclaredField("midi");
		midi.setAccessible(true);
		return midi.get(null);
	}

	/** The scene started a new player, on music that is where playMusic looks for it. */
	private static void plays(String name, Object before) throws Exception {
		assertNotSame(name, before, player());
		// getSequence parses the resource, so a missing or unreadable tune fails here.
		assertNotNull(name, MidiSystem.getSequence(BaseScreen.class.getResourceAsStream("/SFX/" + name + ".mid")));
	}

	@Test
	public void eachSceneFindsItsMusic() throws Exception {
		title();
		Object before = player();
		MainCanvas.scene = new MenuScreen(4);
		assertSame("sound off: no music", before, player());

		BaseScreen.soundOn = true;
		MainCanvas.scene = new MenuScreen(4);
		plays("0", before);
		before = player();
		MainCanvas.scene = new StoryScene(0);
		plays("12", before);
		before = player();
		// Skipping the opening story moves on to tune 15.
		key(LEFT_SOFT);
		plays("15", before);
		for (int level = 1; level <= 9; level++) {
			if (level > 1) {
				MainCanvas.scene = new StoryScene(level);
			}
			before = player();
			// Each level's story starts its tune by state 5.
			untilState(5, 500);
			plays(String.valueOf(level), before);
			before = player();
			MainCanvas.scene = new LevelEndScreen(level);
			plays(String.valueOf(level), before);
		}
		table(1);
		before = player();
		act(2);
		turn();
		// Seat 0 is the player, so losing the round picks the lose tune.
		plays(intOf("loserSeat") == 0 ? "lose" : "win", before);
	}
}
