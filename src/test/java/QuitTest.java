/*
 * Quits from the seventh main-menu entry, restarts, and then quits from the third entry of the
 * table's pause menu. Each time, the emulator must drop this MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends Harness {
	@Test
	public void quitFromTheMenuAndFromThePauseMenuDestroysTheMidlet() throws Exception {
		title();
		choose(6);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MMORPGMidlet);

		restartMidlet();
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MMORPGMidlet);
		assertEquals(0, state());
		title();
		table(1);
		key(LEFT_SOFT, DOWN, DOWN);
		render();
		key(FIRE);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MMORPGMidlet);
	}
}
