/*
 * Ties the platform lifecycle to the game: startApp makes the canvas on its first call and shows
 * it, pauseApp and startApp toggle the shared paused flag, and destroyApp stops music and ends the
 * frame loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** 手机启动的MIDlet */
public final class MMORPGMidlet extends MIDlet {
	private static MMORPGMidlet instance;
	private MainCanvas canvas;

	public MMORPGMidlet() {
		instance = this;
	}

	protected void startApp() {
		// startApp runs again on resume, so the canvas and its thread are created only once.
		if (canvas == null) {
			canvas = new MainCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
		BaseScreen.paused = false;
	}

	protected void pauseApp() {
		BaseScreen.paused = true;
	}

	protected void destroyApp(boolean unconditional) {
		BaseScreen.stopMusic();
		if (canvas != null) {
			canvas.running = false;
		}
	}

	/** 退出游戏 */
	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
