/*
 * Follows the trial timer into the purchase screen and through the SMS payment flow. Past the
 * limit, the table gives way to state 98. An unpaid or unsent payment keeps level 1 locked. Buying
 * one level unlocks only that level, a second payment unlocks all of them, and each result is
 * checked in the smsrms record.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class PurchaseTest extends Harness {
	/** A table of the level, and whether the trial let it be played. */
	private static boolean plays(int level) {
		MainCanvas.scene = new DiceGameCanvas(level, false, false);
		frames(1);
		return scene() instanceof DiceGameCanvas;
	}

	/**
	 * Reads smsrms in its stored order: two flags, one flag that is skipped, an int, then eleven
	 * flags. It keeps the first two and the eleven.
	 */
	private static boolean[] smsrms() throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record("smsrms")));
		boolean[] flags = new boolean[2 + 11];
		flags[0] = in.readBoolean();
		flags[1] = in.readBoolean();
		in.readBoolean();
		in.readInt();
		for (int i = 0; i < 11; i++) {
			flags[2 + i] = in.readBoolean();
		}
		return flags;
	}

	@Test
	public void afterTheTrialTheGameMustBeBought() throws Exception {
		title();
		assertTrue(plays(1));
		// Moving the start back by 79 s keeps the trial running, and 2 s more ends it, so the
		// limit lies between 79 and 81 s.
		MenuScreen.startTime -= 79000;
		frames(1);
		assertTrue("still in the trial", scene() instanceof DiceGameCanvas);
		MenuScreen.startTime -= 2000;
		frames(1);
		assertEquals("the purchase screen", 98, state());
		assertFalse("the trial is over", smsrms()[0]);
		render();
		key(DOWN);
		assertEquals(1, intOf("payChoice"));
		key(UP, LEFT_SOFT);
		assertEquals(99, state());
		render();
		pay("smsState");
		assertEquals("unpaid", 42, intOf("smsState"));
		render();
		key(LEFT_SOFT);
		assertEquals("the help", 43, intOf("smsState"));
		render();
		key(RIGHT_SOFT);
		SmsPayment.answer = 1;
		pay("smsState");
		assertEquals("not sent", 44, intOf("smsState"));
		render();
		// Two right soft presses close the failure message and its screen, returning to the
		// purchase choice.
		key(RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(98, state());
		key(RIGHT_SOFT);
		untilState(6, 100);
		// Once the trial has ended, an unbought level sends the table straight back out.
		assertFalse(plays(1));

		// Down selects the second payment choice, buying only the current level.
		key(DOWN, LEFT_SOFT);
		SmsPayment.answer = 0;
		pay("smsState");
		assertEquals(45, intOf("smsState"));
		render();
		key(RIGHT_SOFT);
		assertTrue("this level bought", MenuScreen.levelPurchased[1]);
		assertTrue(smsrms()[2 + 1]);
		assertTrue(plays(1));
		assertFalse(plays(2));

		key(LEFT_SOFT);
		pay("smsState");
		key(RIGHT_SOFT);
		assertTrue("all levels bought", MenuScreen.fullUnlock);
		assertTrue(smsrms()[1]);
		assertTrue(plays(2));
	}
}
