/*
 * Base for game screens: subclasses supply render, handleKey and update, while static helpers draw
 * frames cut from sprite sheets by narrowing the clip, cache images by name, draw numbers from
 * digit strips, map keypad keys and play MIDI through one shared player. Progress lives in two
 * record stores. "saizi" holds a stage byte and nine item counts, created or read by loadSave and
 * rewritten by saveData. "smsrms" holds MenuScreen flags plus smsCounter. The drawing helpers use
 * the static screen size when they widen the clip again after each draw.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public abstract class BaseScreen {
	public abstract void render(Graphics g);

	public abstract void handleKey(int key);

	public abstract void update();

	// 屏幕相关
	public static int screenWidth = 240;// 屏幕宽度
	public static int screenHeight = 320;// 屏幕高度
	private static byte sliderDirection = 0; // 移动方向 0 右移，1 左移
	private static int sliderPos = 0; // 移动位置
	public static boolean animating = false; // 动画开关
	public static boolean paused = false;

	// 帧计数
	private static int frameCounter = 0;
	private static int frameLimit = 0;

	// 音乐
	public static boolean soundOn = false; // 音乐开关
	private static Player midi = null;

	/**
	 * Draws a frame from a sheet of w-by-h frames with y as the frame's bottom edge. The clip is
	 * set to the box from y-h to y, and the sheet is shifted left by frameX*w so one frame column
	 * falls inside. For w=16 and frameX=2 the sheet's left edge goes to x-32, showing its pixels
	 * 32..47. Afterwards the clip keeps its old origin but gets full screen width and height.
	 */
	public static final void drawTile(Image image, int frameX, int x, int y,
			int w, int h, int frameY, Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		g.setClip(x, y - h, w, h);
		g.drawImage(image, x - frameX * w, y - frameY * h, Graphics.LEFT
				| Graphics.BOTTOM);
		g.setClip(clipX, clipY, screenWidth, screenHeight);
	}

	/**
	 * Same cut as drawTile, but (x, y) is the frame's top-left and frameY counts rows from the
	 * top: frame (1, 2) of 20-by-10 frames puts the sheet at (x-20, y-20).
	 */
	public static final void drawTileAt(Image image, int frameX, int x, int y,
			int w, int h, int frameY, Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		g.setClip(x, y, w, h);
		g.drawImage(image, x - frameX * w, y - frameY * h, Graphics.LEFT
				| Graphics.TOP);
		g.setClip(clipX, clipY, screenWidth, screenHeight);
	}

	/**
	 * Like drawTileAt, but takes the source pixel offset (tileX, tileY) directly instead of frame
	 * indices; drawNumber passes digit*digitWidth here.
	 */
	public static final void drawTileClip(Image image, int tileX, int tileY,
			int x, int y, int w, int h, Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		g.setClip(x, y, w, h);
		g.drawImage(image, x - tileX, y - tileY, Graphics.LEFT | Graphics.TOP);
		g.setClip(clipX, clipY, screenWidth, screenHeight);
	}

	public static Font defaultFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);// 字体

	public static byte saveStage;
	public static byte stateByte;
	public static byte modeByte;

	public static byte[] itemStock;
	public int smsCounter;

	/**
	 * Loads /Image/<s>.png on every call without touching the cache; on failure it prints the
	 * trace and returns null.
	 */
	public static final Image loadImageDirect(String s) {
		try {
			return Image.createImage((new StringBuffer()).append("/Image/")
					.append(s).append(".png").toString());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the cached image for s, loading /Image/<s>.png on first request so later calls reuse
	 * one instance until clearImageCache.
	 */
	public static Image getImage(String s) {
		Image image = null;
		if ((image = (Image) imageCache.get(s)) == null) {
			System.out.println(s);
			imageCache.put(s, loadImageFile(s));
			image = (Image) imageCache.get(s);
		}
		return image;
	}

	/**
	 * Maps image name to Image; filled by getImage and emptied only by clearImageCache.
	 */
	private static final Hashtable imageCache = new Hashtable();

	private static Image loadImageFile(String s) {
		Image image = null;
		try {
			image = Image.createImage((new StringBuffer()).append("/Image/")
					.append(s).append(".png").toString());
		} catch (Exception exception) {
			System.out.println((new StringBuffer()).append("找不到图片文件")
					.append(s).toString());
			exception.printStackTrace();
		}
		return image;
	}

	/**
	 * After this, the next getImage for any name reloads from the resource file.
	 */
	public static void clearImageCache() {
		try {
			imageCache.clear();
			System.gc();
		} catch (Exception exception) {
		}
	}

	/**
	 * Shows img from offset (x, y) inside the given window by placing it at (clipx-x, clipy-y). A
	 * window at (100, 50) with x=30, y=0 puts the image at (70, 50), showing it from column 30.
	 * The clip is then reset to the whole screen, and exceptions are swallowed.
	 */
	public static void drawClippedImage(Graphics g, Image img, int clipx,
			int clipy, int clipwidth, int clipheight, int x, int y) {
		try {
			g.setClip(clipx, clipy, clipwidth, clipheight);
			g.drawImage(img, clipx - x, clipy - y, Graphics.LEFT
					| Graphics.TOP);
			g.setClip(0, 0, screenWidth, screenHeight);
		} catch (Exception exception) {
		}
	}

	/**
	 * Cuts text into 11-character pieces with a shorter last one: 25 characters give lengths 11,
	 * 11, 3. An empty string gives an empty array.
	 */
	public static String[] splitEvery11(String text) {
		java.util.Vector res = new java.util.Vector();
		int len = text.length();
		int i = 0;
		while (i < len) {
			int end = i + 11;
			if (end > len) {
				end = len;
			}
			res.addElement(text.substring(i, end));
			i += 11;
		}
		String[] arr = new String[res.size()];
		int j = 0;
		for (int size = res.size(); j < size; j++) {
			arr[j] = (String) res.elementAt(j);
		}
		return arr;
	}

	// 以centerX为中心绘制数字，负数在前面加负号（第10帧）
	public static void drawNumber(Graphics g, Image img, int digitWidth,
			int digitHeight, int tileY, int number, int centerX, int y) {
		// Digits come from the absolute value; the sign is drawn separately from tile 10.
		String numStr = String.valueOf(Math.abs(number));
		int len = numStr.length();
		// Digit i, counting from 1 at the left, lands at signX + i*digitWidth, so the digit block
		// is centred on centerX. For -42 with digitWidth 10 and centerX 100: signX = 100 - 10 - 10
		// = 80, the minus is at 80, '4' at 90 and '2' at 100.
		int signX = centerX - len * digitWidth / 2 - digitWidth; // 第i位数字在其右边i格
		if (number < 0) {
			drawTileClip(img, 10 * digitWidth, tileY, signX, y, digitWidth,
					digitHeight, g);
		}

		for (int i = len; i > 0; i--) {
			int digit = Integer.parseInt(numStr.substring(i - 1, i));
			int tileX = digit * digitWidth;

			int drawX = signX + digitWidth * i;

			drawTileClip(img, tileX, tileY, drawX, y, digitWidth, digitHeight,
					g);
		}
	}

	public static Random random = new Random();

	/**
	 * Clearing the sign bit keeps the result in 0..range-1. range must be positive, as zero makes
	 * % throw ArithmeticException.
	 */
	public static int randomInt(int range) {
		return (random.nextInt() & Integer.MAX_VALUE) % range;
	}

	/** 停止音乐 */
	public static void stopMusic() {
		// Only stops playback; the player stays open until playMusic closes it.
		try {
			if (midi != null) { // 未初始化音乐时不处理
				midi.stop(); // 停止播放
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 播放音乐 */
	public final void playMusic(String snd, int repeat) {
		// With sound off nothing happens, and a track already playing is left untouched.
		if (soundOn == false) {
			return;
		} else {
			try {
				if (midi != null) { // 已存在播放器，这暂停并关闭
					midi.stop();
					midi.close();
				}
				// The track is /SFX/<snd>.mid; any failure while creating or starting the player
				// is printed and ignored.
				InputStream is = getClass().getResourceAsStream(
						(new StringBuffer()).append("/SFX/").append(snd)
								.append(".mid").toString());
				midi = Manager.createPlayer(is, "audio/midi");
				// -1 here loops forever.
				midi.setLoopCount(repeat); // 设置循环播放的次数
				midi.prefetch(); // 预先获取musicPlayer(为播放做准备)
				midi.start(); // 开始播放
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Draws score left to right, one frame per digit from frame row 0, where frame n shows digit
	 * n, with y as the bottom edge. 347 becomes frames 3, 4, 7 at x, x+frameW, x+2*frameW. Each
	 * width bracket extracts its digits by division and modulo. Scores of 1,000,000 or more draw
	 * nothing.
	 */
	public static final void drawScore(Graphics g, int score, int x, int y,
			int frameW, int frameH, Image img) {
		if (score < 10) {
			drawTile(img, score, x, y, frameW, frameH, 0, g);
			return;
		}
		if (score >= 10 && score < 100) {
			drawTile(img, score / 10, x, y, frameW, frameH, 0, g);
			drawTile(img, score % 10, x + frameW, y, frameW, frameH, 0, g);
			return;
		}
		if (score >= 100 && score < 1000) {
			drawTile(img, score / 100, x, y, frameW, frameH, 0, g);
			drawTile(img, score % 100 / 10, x + frameW, y, frameW, frameH, 0, g);
			drawTile(img, score % 100 % 10, x + frameW * 2, y, frameW, frameH,
					0, g);
			return;
		}
		if (score >= 1000 && score < 10000) {
			drawTile(img, score / 1000, x, y, frameW, frameH, 0, g);
			drawTile(img, score % 1000 / 100, x + frameW, y, frameW, frameH, 0,
					g);
			drawTile(img, score % 100 / 10, x + frameW * 2, y, frameW, frameH,
					0, g);
			drawTile(img, score % 1000 % 100 % 10, x + frameW * 3, y, frameW,
					frameH, 0, g);
			return;
		}
		if (score >= 10000 && score < 100000) {
			drawTile(img, score / 10000, x, y, frameW, frameH, 0, g);
			drawTile(img, score % 10000 / 1000, x + frameW, y, frameW, frameH,
					0, g);
			drawTile(img, score % 1000 / 100, x + frameW * 2, y, frameW,
					frameH, 0, g);
			drawTile(img, score % 100 / 10, x + frameW * 3, y, frameW, frameH,
					0, g);
			drawTile(img, score % 10000 % 1000 % 100 % 10, x + frameW * 4, y,
					frameW, frameH, 0, g);
			return;
		}
		if (score >= 100000 && score < 1000000) {
			drawTile(img, score / 100000, x, y, frameW, frameH, 0, g);
			drawTile(img, score % 100000 / 10000, x + frameW, y, frameW,
					frameH, 0, g);
			drawTile(img, score % 10000 / 1000, x + frameW * 2, y, frameW,
					frameH, 0, g);
			drawTile(img, score % 1000 / 100, x + frameW * 3, y, frameW,
					frameH, 0, g);
			drawTile(img, score % 100 / 10, x + frameW * 4, y, frameW, frameH,
					0, g);
			drawTile(img, score % 100000 % 10000 % 1000 % 100 % 10, x + frameW
					* 5, y, frameW, frameH, 0, g);
		}
	}

	public static final void drawWrappedText(Graphics g, String text, int x,
			int y, int maxChars) {
		if (text.length() > maxChars) {
			g.drawString(text.substring(0, maxChars / 2), x, y, 0);
			g.drawString(text.substring(maxChars / 2, maxChars), x, y + 20, 0);
		} else if (text.length() > maxChars / 2) {
			g.drawString(text.substring(0, maxChars / 2), x, y, 0);
			g.drawString(text.substring(maxChars / 2, text.length()), x, y + 20,
					0);
		} else {
			g.drawString(text.substring(0, text.length()), x, y, 0);
		}
	}

	/**
	 * Keys 2, 8, 4, 6 and 5 become -1, -2, -3, -4 and -5; every other code passes through
	 * unchanged.
	 */
	public static int mapKeyCode(int keyCode) {
		switch (keyCode) { // 本游戏在此处把键值转换为直接表示上下左右动作的值，负数
		case Canvas.KEY_NUM2:
			return -1;
		case Canvas.KEY_NUM4:
			return -3;
		case Canvas.KEY_NUM6:
			return -4;
		case Canvas.KEY_NUM8:
			return -2;
		case Canvas.KEY_NUM5:
			return -5;
		default:
			return keyCode;
		}
	}

	/**
	 * Sets white text in defaultFont, then counts a frame and clears animating once frameCounter
	 * reaches frameLimit. With frameLimit 0 every call clears it. With frameLimit 1 the counter is
	 * first reset to 0, so 0 >= 1 fails and animating is left as is.
	 */
	public static void tick(Graphics g) {
		g.setColor(0xffffff);
		g.setFont(defaultFont);
		frameCounter++;
		if (frameLimit == 1) {
			frameCounter = 0;
		}
		if (frameCounter >= frameLimit) {
			frameCounter = 0;
			animating = false;
		}
	}

	/**
	 * Each call moves the marker one pixel, bouncing between 0 and screenWidth-100. At width 240
	 * its left edge runs from x=50 to x=190, the red line's ends.
	 */
	public static void drawSlider(Graphics g) {
		g.setColor(0xffffff);
		g.drawRect(50, screenHeight - 35, 76, 10);
		if (sliderDirection == 0) {
			sliderPos++;
			if (sliderPos > screenWidth - 100) {
				sliderDirection = 1;
				sliderPos = screenWidth - 100;
			}
		} else {
			sliderPos--;
			if (sliderPos < 0) {
				sliderPos = 0;
				sliderDirection = 0;
			}
		}

		g.setColor(0xff0000);
		g.drawLine(50, screenHeight - 30, screenWidth - 50, screenHeight - 30);
		g.setColor(0xff);
		g.fillRect(50 + sliderPos, screenHeight - 32, 5, 5);
	}

	/**
	 * Reads record 1 of "saizi": one stage byte, then nine item bytes, 10 bytes in all. Opening
	 * without create fails if the store doesn't exist, and any read error also leaves found false.
	 */
	public static void loadSave() {
		boolean found = false;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("saizi", false);
			byte[] data = store.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			saveStage = dis.readByte();
			itemStock = new byte[9];
			for (int i = 0; i < 9; i++) {
				itemStock[i] = dis.readByte();
			}
			dis.close();
			bais.close();
			found = true;
		} catch (Exception e) {
		} finally {
			closeStore(store);
		}
		if (!found) { // 1个记录一次存入
			try {
				// Writes stage 0 and nine zero items in the same order saveData uses. In a new
				// store addRecord yields record ID 1, which later reads expect.
				store = RecordStore.openRecordStore("saizi", true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				saveStage = 0;
				itemStock = new byte[9];
				for (int i = 0; i < 9; i++) {
					itemStock[i] = 0;
				}
				dos.writeByte(saveStage);
				for (int i = 0; i < 9; i++) {
					dos.writeByte(itemStock[i]);
				}
				byte[] data = baos.toByteArray();
				store.addRecord(data, 0, data.length);
				baos.close();
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeStore(store);
			}
		}
	}

	// 关闭记录仓库，未打开或关闭出错时不处理
	private static void closeStore(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Overwrites record 1 with the 10-byte layout loadSave reads. The store must exist and
	 * itemStock must hold nine entries, so loadSave has to run first.
	 */
	public static void saveData() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("saizi", false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeByte(saveStage);
			for (int i = 0; i < 9; i++) {
				dos.writeByte(itemStock[i]);
			}
			byte[] data = baos.toByteArray();
			store.setRecord(1, data, 0, data.length);
			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore(store);
		}
	}

	/**
	 * Reads three flags, smsCounter as a 4-byte int, 11 levelPurchased flags and 9 stageCleared
	 * flags: 27 bytes in saveSmsState's order. In a new store record 1 is absent, so getRecord
	 * throws. Any error stops reading, and fields not yet read keep their current values.
	 */
	public final void loadSmsState() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("smsrms", true);
			byte[] data = store.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			MenuScreen.initialized = dis.readBoolean();
			MenuScreen.fullUnlock = dis.readBoolean();
			MenuScreen.debugMode = dis.readBoolean();
			smsCounter = dis.readInt();
			for (int i = 0; i < 11; i++) {
				MenuScreen.levelPurchased[i] = dis.readBoolean();
			}
			for (int i = 0; i < 9; i++) {
				MenuScreen.stageCleared[i] = dis.readBoolean();
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the same 27-byte layout: the first save adds the record, and later saves replace
	 * record 1.
	 */
	public final void saveSmsState() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("smsrms", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(MenuScreen.initialized);
			dos.writeBoolean(MenuScreen.fullUnlock);
			dos.writeBoolean(MenuScreen.debugMode);
			dos.writeInt(smsCounter);
			for (int i = 0; i < 11; i++) {
				dos.writeBoolean(MenuScreen.levelPurchased[i]);
			}
			for (int i = 0; i < 9; i++) {
				dos.writeBoolean(MenuScreen.stageCleared[i]);
			}
			byte[] data = baos.toByteArray();
			if (store.getNumRecords() != 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			closeStore(store);
		}
	}
}
