/*
 * Runs a thread that, every 50 ms while not paused, updates the current scene and paints it at
 * once. Paint and key events go to whatever scene the static field holds.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** 全屏画布：帧循环驱动当前场景 */
public final class MainCanvas extends Canvas implements Runnable {
	/**
	 * Scenes change by assigning this field, and the loop reads it anew each frame.
	 */
	public static BaseScreen scene; // 当前场景
	public volatile boolean running = true;

	public MainCanvas() {
		setFullScreenMode(true);
		scene = new MenuScreen(0); // 从声音开关开始
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			if (!BaseScreen.paused) {
				scene.update();
				repaint();
				serviceRepaints();
			}
			try {
				Thread.sleep(50); // 每帧50毫秒
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		BaseScreen.tick(g);
		scene.render(g);
	}

	protected void keyPressed(int keyCode) {
		scene.handleKey(keyCode);
	}
}
