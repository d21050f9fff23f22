import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's headless host, then stops its frame loop so that a test drives the screens. */
public abstract class Harness {
	/**
	 * The key codes the screens read; keypad digits are mapped onto them.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "MMORPGMidlet" });
		// Pausing stops the frame thread from updating scenes, so each test runs frames itself.
		pause();
	}

	/** Starts the MIDlet again, as the emulator's launcher does after a quit. */
	static void restartMidlet() throws Exception {
		((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		pause();
	}

	static void pause() throws Exception {
		MIDletBridge.getMIDletAccess().pauseApp();
		// 200 ms is four 50 ms frames, enough for a frame under way to end before a test touches
		// the scene.
		Thread.sleep(200); // a frame in progress ends
	}

	/** The first record of a record store, where the game keeps its saves. */
	static byte[] record(String store) throws Exception {
		// With false the store must already exist, or openRecordStore throws.
		RecordStore rs = RecordStore.openRecordStore(store, false);
		try {
			return rs.getRecord(1);
		} finally {
			rs.closeRecordStore();
		}
	}

	static BaseScreen scene() {
		return MainCanvas.scene;
	}

	static void key(int... codes) {
		for (int code : codes) {
			MainCanvas.scene.handleKey(code);
		}
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			MainCanvas.scene.update();
		}
	}

	/** Runs frames until the scene is of the given class. */
	static <T> T until(Class<T> type, int max) {
		// The type is checked before each frame, so a max of 1 asserts the scene is already of
		// that type.
		for (int i = 0; i < max && !type.isInstance(MainCanvas.scene); i++) {
			MainCanvas.scene.update();
		}
		if (!type.isInstance(MainCanvas.scene)) {
			throw new AssertionError("no " + type.getSimpleName() + " after " + max + " frames, at " + MainCanvas.scene.getClass().getSimpleName() + " " + state());
		}
		return type.cast(MainCanvas.scene);
	}

	/** Runs frames until the scene's state is the given one. */
	static void untilState(int target, int max) {
		for (int i = 0; i < max && state() != target; i++) {
			MainCanvas.scene.update();
		}
		if (state() != target) {
			throw new AssertionError("state " + state() + " instead of " + target);
		}
	}

	static void render() {
		// Painting onto an offscreen 240 by 320 image runs the render code without a display.
		Graphics g = Image.createImage(240, 320).getGraphics();
		BaseScreen.tick(g);
		MainCanvas.scene.render(g);
	}

	/** From the sound screen, as at a start: sound off, then the title loads the saves and the main menu opens. */
	static void title() {
		MainCanvas.scene = new MenuScreen(0);
		// The right soft key turns the sound off and fire leaves the title; state 6 is the main
		// menu.
		key(RIGHT_SOFT, FIRE);
		untilState(6, 200);
	}

	/** Main menu entry: walks right to it and fires. */
	static void choose(int index) {
		// Loops forever if index is not one of the menu's eight entries.
		while (MenuScreen.menuIndex != index) {
			key(RIGHT);
		}
		key(FIRE);
	}

	/** A new table of the level at the player's first turn; one where a seat opens before that turn is dealt again. */
	static DiceGameCanvas table(int level) {
		do {
			MainCanvas.scene = new DiceGameCanvas(level, false, false);
		} while (turn() != null && state() != 14);
		return (DiceGameCanvas) scene();
	}

	/** Plays frames until the player's turn, the round's end (17) or the fortune (22). */
	static DiceGameCanvas turn() {
		for (int i = 0; i < 20000; i++) {
			int s = state();
			// && binds before ||: state 14 counts only on seat 0's turn, while 17 and 22 count for
			// any seat.
			if (s == 17 || s == 22 || s == 14 && (Integer) get(scene(), "currentPlayer") == 0) {
				return (DiceGameCanvas) scene();
			}
			// State 2 waits for a key; fire moves it on.
			if (s == 2) {
				key(FIRE);
			}
			frames(1);
		}
		// 20000 frames at 50 ms would be over sixteen minutes of play, so reaching this means the
		// table is stuck.
		throw new AssertionError("stuck at " + state());
	}

	/** From the round's end, settles with the seats' gold set as given, so that the level's end rule decides. */
	static void settle(int... gold) {
		// The first fire opens the settlement; the gold is written after it, and a zero share
		// keeps the payout from changing it.
		key(FIRE);
		// Only the first four values are used; fewer than four throws.
		System.arraycopy(gold, 0, ints("seatRates"), 0, 4);
		set(scene(), "sharePerSeat", 0);
		key(FIRE);
	}

	/** Sends the payment and waits for its answer. */
	static void pay(String phase) throws InterruptedException {
		key(LEFT_SOFT);
		// Phase 40 lasts until the answer comes; at most 100 polls of 20 ms, about two seconds.
		for (int i = 0; i < 100 && intOf(phase) == 40; i++) {
			Thread.sleep(20);
		}
	}

	/** Moves the table's action cursor (0 items, 1 call, 2 open, 3 raise, 4 give up) and fires. */
	static void act(int cursor) {
		// back[c] returns the cursor from c to 0 and to[cursor] moves it from 0, e.g. from 3 RIGHT
		// returns to 0 and DOWN then reaches 2.
		int[] back = { 0, DOWN, UP, RIGHT, LEFT };
		int[] to = { 0, UP, DOWN, LEFT, RIGHT };
		int c = (Integer) get(scene(), "menuCursor");
		if (c != 0) {
			key(back[c]);
		}
		if (cursor != 0) {
			key(to[cursor]);
		}
		key(FIRE);
	}

	static int state() {
		BaseScreen s = MainCanvas.scene;
		// Each screen class keeps its state in a field of a different name.
		return (Integer) get(s, s instanceof DiceGameCanvas ? "screenState" : s instanceof LevelEndScreen ? "phase" : "state");
	}

	static int intOf(String name) {
		return ((Number) get(scene(), name)).intValue();
	}

	static int[] ints(String name) {
		return (int[]) get(scene(), name);
	}

	static Object get(Object target, String name) {
		try {
			return field(target.getClass(), name).get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target.getClass(), name).set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// Superclasses are searched too, so fields declared in BaseScreen are found from a
		// subclass.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
