/*
 * Unit-checks static helpers: keypad digit mapping, cutting text into eleven-character lines, and
 * round trips of both save stores.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest extends Harness {
	@Test
	public void keypadDigitsMoveAndFire() {
		// The keypad codes for 2, 8, 4, 6 and 5 become up, down, left, right and fire, while soft
		// keys and 0 pass through unchanged.
		assertEquals(UP, BaseScreen.mapKeyCode(50));
		assertEquals(DOWN, BaseScreen.mapKeyCode(56));
		assertEquals(LEFT, BaseScreen.mapKeyCode(52));
		assertEquals(RIGHT, BaseScreen.mapKeyCode(54));
		assertEquals(FIRE, BaseScreen.mapKeyCode(53));
		assertEquals(LEFT_SOFT, BaseScreen.mapKeyCode(LEFT_SOFT));
		assertEquals(48, BaseScreen.mapKeyCode(48));
	}

	@Test
	public void splitEvery11CutsLinesOfElevenCharacters() {
		assertArrayEquals(new String[] { "一二三四五六七八九十壹", "贰叁" }, BaseScreen.splitEvery11("一二三四五六七八九十壹贰叁"));
		// Twenty-two characters give exactly two lines, and an empty string gives no lines at all.
		assertEquals(2, BaseScreen.splitEvery11("0123456789abcdefghijkl").length);
		assertEquals(0, BaseScreen.splitEvery11("").length);
	}

	@Test
	public void savesRoundTripThroughTheRecordStores() {
		BaseScreen.loadSave();
		// With no saizi record yet, loading gives stage 0 and nine zero counts.
		assertEquals("a first start saves nothing yet", 0, BaseScreen.saveStage);
		assertArrayEquals(new byte[9], BaseScreen.itemStock);
		BaseScreen.saveStage = 6;
		byte[] items = { 1, 2, 3, 4, 5, 6, 7, 8, 99 };
		BaseScreen.itemStock = items.clone();
		BaseScreen.saveData();
		BaseScreen.saveStage = 0;
		BaseScreen.itemStock = null;
		BaseScreen.loadSave();
		assertEquals(6, BaseScreen.saveStage);
		assertArrayEquals(items, BaseScreen.itemStock);

		// Any current scene serves here, because the SMS state methods belong to instances while
		// the flags they store are static, apart from smsCounter.
		BaseScreen screen = scene();
		MenuScreen.initialized = false;
		MenuScreen.fullUnlock = true;
		MenuScreen.debugMode = true;
		MenuScreen.levelPurchased[10] = true;
		MenuScreen.stageCleared[8] = true;
		screen.smsCounter = 7;
		screen.saveSmsState();
		// Every value is flipped before loading, so each one must come back from the record rather
		// than from memory.
		MenuScreen.initialized = true;
		MenuScreen.fullUnlock = false;
		MenuScreen.debugMode = false;
		MenuScreen.levelPurchased[10] = false;
		MenuScreen.stageCleared[8] = false;
		screen.smsCounter = 0;
		screen.loadSmsState();
		assertFalse(MenuScreen.initialized);
		assertTrue(MenuScreen.fullUnlock && MenuScreen.debugMode && MenuScreen.levelPurchased[10] && MenuScreen.stageCleared[8]);
		// The neighbouring indices stay false, which shows each index is stored in its own slot.
		assertFalse(MenuScreen.levelPurchased[9] || MenuScreen.stageCleared[7]);
		assertEquals(7, screen.smsCounter);
	}
}
