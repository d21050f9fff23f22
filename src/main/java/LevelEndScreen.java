/*
 * Plays the cutscene shown after a level ends, then hands control to the next scene. The
 * constructor picks the dialog lines, loads the images for the level and sets a starting phase.
 * After that, update() moves a numbered phase state machine one step per tick, and render() draws
 * the scene for whichever phase is current, so both methods must agree on every phase number. The
 * chains are: a dialog with a sliding banner and speaking portraits (0–6, 105), a ship and sword
 * scene (7–12), a blinking level card (16–20), and an animated card (21–23) that runs on into the
 * end-image roll (13–15). Black bands sized by curtainY open each chain and close it again. Once
 * the screen is closed, finished is set, and the next update frees the images, saves progress
 * unless the level is 9, and replaces MainCanvas.scene.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelEndScreen extends BaseScreen {

    /**
     * Selects the dialog text, images, start phase, music track and next scene; 9 leads to
     * MenuScreen(4) and every other value to StoryScene(level + 1).
     */
    private int level;
    /**
     * Current step of the state machine shared by update() and render(); loadLevelImages starts it
     * at 0 for levels 1 and 3–7, 16 for 2, 7 for 8, 21 for 9, 13 for 10, and leaves 0 for any
     * other level.
     */
    private int phase;
    /**
     * Top of the dialog frame, fixed 75 px above the bottom edge of the screen.
     */
    private int textBoxY;
    /**
     * Set only for the dialog levels, where it centers fontBorder horizontally; setLine and
     * drawTextBox both build on it.
     */
    private int textBoxX;
    private int lineHeight;
    /**
     * Counts calls to advanceState while a phase waits; it is reset to 0 only when a wait ends, so
     * each phase that waits starts from a zero count.
     */
    private int phaseTimer;
    private String[] dialogLines;
    /**
     * Height of each of the two black bands, top and bottom; screenHeight / 2 makes them meet and
     * cover the screen, and every closing phase pushes it to screenHeight / 2 + 20 before
     * finishing.
     */
    private int curtainY; // 黑幕遮罩y坐标
    /**
     * Band height once the curtain has opened, and the y of the fixed banner; 40 for dialog levels
     * and left at 0 otherwise, so the curtain opens completely for levels 8, 9 and 10.
     */
    private int restY;
    private int curtainSpeed = 10; // 黑幕遮罩移动速度
    private int textSpeed = 3; // 文字移动速度
    private Image headBanner; // 头像背景图
    private Image headSprite; // 头像角色图
    private Image fontBorder; // 文本边框图
    private Image shipImage; // 船图
    private Image waveImage; // 水波图
    private Image zglImage;

    private Image grassImage;
    private Image swordImage; //剑
    private Image frameImage; //框
    private Image frame2Image; //框
    private Image lusuImage; //鲁肃

    private Image backgroundImage; //背景

    private Image endImage1; //结束图1
    private Image endImage2; //结束图2
    private Image endImage3; //结束图3

    private Image levelImage1; //关卡图
    private Image levelImage2; //关卡图
    private Image levelImage3; //关卡图
    private Image levelImage4; //关卡图

    /**
     * Y of the moving banner copy in phases 2 and 3; it starts at restY and only decreases.
     */
    private int headY;
    private int textDrawX; // 文字绘制的x坐标
    private int textEndX; // 文字结束x坐标
    /**
     * Distance scrolled so far, measured against textEndX rather than against the string width, so
     * each line scrolls until its right edge reaches x = 0.
     */
    private int textScrolled; // 当前行已滚动距离
    private int lineIndex; // 当前行索引
    private boolean finished;
    private int animTick; // 动画帧计数
    /**
     * The ship moves 1 px per tick from -80 to 120 in phase 8, which takes 200 ticks; drawShip
     * places seven copies at fixed offsets behind this point.
     */
    private int shipX = -80, shipY = 249; // 船的x,y坐标
    private int waveOffset; // 水波偏移
    /**
     * The sword group enters at the right edge, moves 10 px left per tick and re-enters at
     * screenWidth once past -50.
     */
    private int swordX = screenWidth, swordY = 116; //剑的x坐标
    /**
     * endScroll loops the endImage2 strip and wraps at its width, while endScrollMax is the
     * revealed width of endImage3, held at that image's width once reached.
     */
    private int endScroll; //结束图滚动
    private int endScrollMax; //结束图滚动

    /**
     * Position of levelImage3 during the level 2 card; it starts at the top-right corner and moves
     * 30 px left and 30 px down per tick in phase 18.
     */
    private int flashX = screenWidth, flashY = 0; //闪图
    /**
     * Sub-tick counter shared by phase 17, which cycles it 0–5, and phase 22, which cycles it 0–2;
     * frameLoops counts the completed 0–5 cycles.
     */
    private int frameIndex; //框的帧数
    private int frameLoops; //框的循环次数

    /**
     * Grows by 10 per tick in phase 19 up to 500, sliding levelImage1 down and to the left.
     */
    private int fadeOffset; //淡入淡出偏移
    /**
     * spriteFrame picks one of three columns of levelImage3 in phase 22, and flip alternates 0 and
     * 1 as the transform passed for levelImage1.
     */
    private int spriteFrame; //精灵帧
    private int flip;
    /**
     * Order matters: dialogLines must be final before loadLevelImages, because setLine(0) there
     * measures dialogLines[0].
     */
    public LevelEndScreen(int startLevel) {

        // Places the 75 px dialog area at the bottom of the screen; lineHeight is used to center
        // the text vertically inside the frame.
        this.textBoxY = screenHeight - 75;
        this.lineHeight = defaultFont.getHeight();
        // Default text, kept by level 1 and by any level the switch below does not list.
        this.dialogLines = new String[]{
                "2位兄台骰子技术果然名不虚传。我们何不一起发财，将来一定会成为新一代青年的偶像。",
                "顶！大哥果然具有“忽悠”功底，将来必成大事。",
                "不如我们结拜为兄弟，以后就是“骰子三剑客”"
        };
        this.level = startLevel;
        switch (this.level) {
            case 0: {
                this.dialogLines = new String[]{"2位兄台骰子技术果然名不虚传。我们何不一起发财，将来一定会成为新一代青年的偶像。",
                        "顶！大哥果然具有“忽悠”功底，将来必成大事。",
                        "不如我们结拜为兄弟，以后就是“骰子三剑客”"
                };


                break;
            }
            case 3: {
                this.dialogLines = new String[]{"没用的东西，回去一定扣你的工资",
                        "哈哈哈，有如此猛将，看来我也要举办一届骰子大赛啦！",
                        "至少把我的医药费给报了吧。。。"};
                break;
            }
            case 4: {
                this.dialogLines = new String[]{"今天董卓到我部门，说缺一近身秘书，又说她有掷骰子的天份，就带走了，我无奈啊。。",
                        "吕少侠，快来救我啊！",
                        "难道我命犯天煞孤星，舞伴终老，孤独一生。"};
                break;
            }
            case 5: {
                this.dialogLines = new String[]{"我不服啊。。。。", "刘玄德乃天下枭雄，我的股份都给你啦！",
                        "今天运气真好，我要去买彩票！"};
                break;
            }
            case 6: {
                this.dialogLines = new String[] {"都说我张飞是粗人，这次也细一次给你们看看！",
                        "长江后浪推前浪，我这个大忽悠居然也有被忽悠的时候。",
                        "还好我儿子没被曹贼抓去，要不然后继无人啦！"};
                break;
            }
            case 7: {
                this.dialogLines = new String[] {"这次玩笑开大了，曹贼会不会破产啊。", "我被忽悠啦！～", "我最讨厌二五仔，直接开除，永不录用！"};
                break;
            }


            default: {
                break;
            }
        }


        // Loads only the images the level's chain draws and sets the starting phase.
        this.loadLevelImages();
        // Starts fully covered, so every chain begins by opening the curtain.
        this.curtainY = screenHeight / 2;
        // Passes the level number, as text, as the name of the track to play.
        this.playMusic(String.valueOf(this.level), -1);
    }

    // 检测按键事件,根据当前阶段判断是否跳过动画
    @Override
    public final void handleKey(final int key) {

        // Skipping is allowed only while the banner moves or the text scrolls (phases 2–6); phases
        // 0, 1 and 105 and every non-dialog chain ignore keys.
        switch (this.phase) {

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Key code -6 closes the curtain at once and sets finished, so the next update
                // leaves directly and skips the rest of the dialog and the closing phase 105.
                if (key == -6) {
                    this.curtainY = screenHeight / 2 + 20;
                    this.finished = true;
                    return;
                }
                break;

            default:
                break;
        }


    }

    /**
     * Drops every image reference on the way out so this screen no longer holds them once the next
     * scene takes over; called only from update().
     */
    private void clearImages() {
        this.headBanner = null;
        this.headSprite = null;
        this.fontBorder = null;
        this.shipImage = null;
        this.waveImage = null;
        this.zglImage = null;
        this.grassImage = null;
        this.swordImage = null;
        this.frameImage = null;
        this.frame2Image = null;
        this.lusuImage = null;
        this.backgroundImage = null;
        this.endImage1 = null;
        this.endImage2 = null;
        this.endImage3 = null;
        this.levelImage1 = null;
        this.levelImage2 = null;
        this.levelImage3 = null;
        this.levelImage4 = null;
    }

    private void loadLevelImages() {

        // Each case loads a different set of images; render() reads only the fields loaded for the
        // chain the level starts in.
        switch (this.level) {
            // Level 1 runs the same dialog setup as levels 3–7, using the default lines from the
            // constructor.
            case 1: {

                System.out.println("end lev is " + this.level);
                this.headSprite = loadImageDirect("levHead" + this.level);
                this.headBanner = loadImageDirect("endCgBg" + this.level);
                restY = 40;
                System.out.println(restY);
                headY = restY;
                this.fontBorder = loadImageDirect("fontBorder");
                // Centers the frame, for example (240 - 220) / 2 = 10 when the screen is 240 px
                // wide and the frame 220 px.
                this.textBoxX = (screenWidth - this.fontBorder.getWidth()) / 2;
                // Needs fontBorder and textBoxX set first, because setLine reads both.
                this.setLine(0);
                this.phase = 0;
                break;
            }
            case 2: {
                loadImageDirect("lev2Border");
                this.levelImage1 = loadImageDirect("lev2-1");
                this.levelImage2 = loadImageDirect("lev2-2");
                this.levelImage3 = loadImageDirect("lev2-3");
                this.levelImage4 = loadImageDirect("lev2-4");
                // Phase 16 opens the curtain only down to the edges of levelImage1, not to restY.
                this.phase = 16;

                break;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: { //头像关
                System.out.println("end lev is " + this.level);
                this.headSprite = loadImageDirect("levHead" + this.level);
                this.headBanner = loadImageDirect("endCgBg" + this.level);
                restY = 40;
                System.out.println(restY);
                headY = restY;
                this.fontBorder = loadImageDirect("fontBorder");
                this.textBoxX = (screenWidth - this.fontBorder.getWidth()) / 2;
                this.setLine(0);
                this.phase = 0;
                break;
            }

            case 9: {
                System.out.println("stateasdasdasdad ");
                this.levelImage1 = loadImageDirect("lev9-1");
                this.levelImage2 = loadImageDirect("lev9-2");
                this.levelImage3 = loadImageDirect("lev98");
                // Phase 21 opens to 30 px bands; phase 23 later loads the end images and joins
                // phase 13.
                this.phase = 21;
                System.out.println("state ");
                break;
            }

            case 8: {
                this.shipImage = loadImageDirect("ship");
                this.waveImage = loadImageDirect("gundong");
                this.zglImage = loadImageDirect("zgl");
                this.grassImage = loadImageDirect("daocao");
                this.swordImage = loadImageDirect("jian");
                this.frameImage = loadImageDirect("kuang");
                this.frame2Image = loadImageDirect("kuang2");
                this.lusuImage = loadImageDirect("lusu");

                this.backgroundImage = loadImageDirect("d7bg");
                // Phase 7 opens the curtain to restY, which is 0 here, so the backdrop is shown in
                // full.
                this.phase = 7;
                break;
            }
            case 10: {
                this.endImage1 = loadImageDirect("end1");
                this.endImage2 = loadImageDirect("end2");
                this.endImage3 = loadImageDirect("end3");
                // Goes straight to the end-image roll; level 9 reaches the same phase after its
                // own card.
                this.phase = 13;
                break;
            }
            default:
                break;
        }
    }

    // 设置指定行文字, 初始化绘制位置和结束位置等参数
    private void setLine(final int line) {


        // Starts the line at the frame's right edge so it scrolls in from the right, and textEndX
        // adds the string width. Example: textBoxX 10, frame 220 and string 400 give textDrawX 230
        // and textEndX 630.
        this.textDrawX = this.textBoxX + this.fontBorder.getWidth();
        this.lineIndex = line;
        this.textEndX = this.textDrawX + defaultFont.stringWidth(this.dialogLines[this.lineIndex]);
        this.textScrolled = 0;
    }


    // 控制阶段计时, 达到指定阶段时切换到下一个阶段
    private void advanceState(final int nextTick, final int nextState) {
        // Waits exactly nextTick calls. With advanceState(30, 2) the timer runs 1..30, and on the
        // 30th call the phase changes and the timer is set back to 0.
        this.phaseTimer++;
        if (this.phaseTimer < nextTick) return;
        this.phase = nextState;
        this.phaseTimer = 0;
    }

    // 文本滚动到结束位置
    private void scrollText(final int nextState) {
        this.textDrawX -= textSpeed;
        this.textScrolled += textSpeed;
        if (this.textScrolled < this.textEndX) return;
        this.phase = nextState;
    }

    // 更新阶段
    @Override
    public final void update() {


        // Set by handleKey or by a closing phase; the scene switch happens here, one tick after
        // the curtain has closed.
        if (this.finished) {

            this.clearImages();
            BaseScreen next;
            // Level 9 returns to the menu without saving; any other level stores level + 1 as the
            // saved stage before building the next StoryScene.
            if (this.level == 9) next = new MenuScreen(4);
            else {
                BaseScreen.saveStage = (byte) (this.level + 1);
                BaseScreen.saveData();
                next = new StoryScene(this.level + 1);
            }
            MainCanvas.scene = next;
            return;
        }

        switch (this.phase) {
            // 黑幕遮罩效果
            case 0: {
                // Opens the bands 10 px per tick. With screenHeight 320, curtainY goes from 160 to
                // 40 in 12 ticks, then is clamped to restY.
                this.curtainY -= curtainSpeed;
                if (this.curtainY > this.restY)
                    return;
                this.curtainY = this.restY;
                this.phase = 1;
                return;
            }

            case 1: {
                this.advanceState(30, 2);
                return;
            }
            case 2: {
                // Slides the banner copy up until its bottom reaches the top of the lower band.
                // With a 300 px banner, screenHeight 320 and restY 40, it stops at headY -20,
                // after 60 ticks.
                this.headY--;

                if (this.headY + this.headBanner.getHeight() > screenHeight - restY)
                    return;
                this.setLine(0);
                this.phase = 3;
                return;
            }

            case 3: {
                this.advanceState(20, 4);

                if (this.phase != 4)
                    return;
                this.setLine(0);
                return;
            }

            case 4: {
                this.scrollText(5);

                if (this.phase != 5)
                    return;
                this.setLine(1);
                return;
            }
            case 5: {
                this.scrollText(6);

                if (this.phase != 6)
                    return;
                this.setLine(2);
                return;
            }
            case 6: {
                // After the last line, phase 105 closes the curtain and then finishes.
                this.scrollText(105);
                return;
            }

            //剧情动画

            case 7: {
                // Same opening as phase 0; restY is 0 here, so it runs until curtainY reaches 0.
                this.curtainY -= curtainSpeed;
                if (this.curtainY > this.restY)
                    return;
                this.curtainY = this.restY;
                this.phase = 8;
                return;
            }

            case 8: {
                //船移动
                this.shipX++;
                if (this.shipX < 120)
                    return;
                this.phase = 9;

                return;
            }
            case 9: {
                //水波移动
                this.waveOffset += 20;
                if (this.waveOffset >= screenWidth) this.waveOffset = 0;

                //剑移动
                this.swordX -= 10;
                if (this.swordX < -50) this.swordX = screenWidth;


                // Phases 9 and 10 run the same motion for 50 ticks each; only render() differs,
                // adding the zglImage layer in phase 10.
                this.advanceState(50, 10);
                return;
            }
            case 10: {
                //水波移动
                this.waveOffset += 20;
                if (this.waveOffset >= screenWidth) this.waveOffset = 0;

                //剑移动
                this.swordX -= 10;
                if (this.swordX < -50) this.swordX = screenWidth;
                this.advanceState(50, 11);
                return;
            }
            case 11: {
                // A 50-tick hold while drawForeground shows the full layered scene.
                this.advanceState(50, 12);
                return;
            }
            case 12: {
                // Closes 10 px per tick up to screenHeight / 2 + 20, then ends the cutscene.
                this.curtainY += curtainSpeed;
                if (this.curtainY < screenHeight / 2 + 20) return;
                this.curtainY = screenHeight / 2 + 20;
                this.finished = true;
                return;
            }
            case 13: {

                this.curtainY -= curtainSpeed;
                if (this.curtainY > this.restY)
                    return;
                this.curtainY = this.restY;
                this.phase = 14;
                return;
            }
            case 14: {
                // Each tick scrolls the endImage2 loop by 1 px and reveals 1 px more of endImage3.
                // With endImage3 200 px wide, the reveal takes 200 ticks.
                this.endScroll++;
                if (this.endScroll >= this.endImage2.getWidth()) {
                    this.endScroll = 0;
                }
                this.endScrollMax++;
                if (this.endScrollMax >= this.endImage3.getWidth()) {


                    // Once the reveal is complete, endScrollMax stays clamped at the full width,
                    // so this branch runs every tick and holds the finished picture for 100 more
                    // ticks.
                    this.advanceState(100, 15);
                    this.endScrollMax = this.endImage3.getWidth();
                    return;
                }
                return;
            }
            case 15: {
                this.curtainY += curtainSpeed;
                if (this.curtainY < screenHeight / 2 + 20) return;
                this.curtainY = screenHeight / 2 + 20;
                this.finished = true;
                return;
            }



            case 16: {
                // Opens the bands only to the top and bottom edges of levelImage1. With
                // screenHeight 320 and an image 200 px high, it stops at 60.
                this.curtainY -= curtainSpeed;
                if (this.curtainY > (screenHeight - this.levelImage1.getHeight()) / 2) return;
                this.curtainY = (screenHeight - this.levelImage1.getHeight()) / 2;
                this.phase = 17;
                return;
            }

            case 17: {
                // One loop is 6 ticks, and after 4 loops (24 ticks) the phase moves on;
                // drawBlinkLevel shows red for frameIndex 0–2 and white for 3–5, so the card
                // blinks four times.
                this.frameIndex++;
                if (this.frameIndex == 6) {
                    this.frameIndex = 0;
                    this.frameLoops++;
                }

                if (this.frameLoops < 4) return;
                this.frameLoops = 0;
                this.phase = 18;
                return;
            }
            case 18: {
                // Ends once levelImage3 has moved off the bottom. With screenHeight 320 this takes
                // 11 ticks, since 30 × 11 = 330.
                this.flashX -= 30;
                this.flashY += 30;
                if (this.flashY < screenHeight) return;
                this.phase = 19;
                return;
            }
            case 19: {
                // 50 ticks, at 10 px each, until the offset reaches 500.
                this.fadeOffset += 10;
                if (this.fadeOffset < 500) return;
                this.phase = 20;
                return;
            }
            case 20: {
                this.curtainY += curtainSpeed;
                if (this.curtainY < screenHeight / 2 + 20) return;
                this.curtainY = screenHeight / 2 + 20;
                this.finished = true;
                return;
            }

            case 21: {
                // Opens to 30 px bands, clamped at 30, and then moves to phase 22.
                this.curtainY -= curtainSpeed;

                if (this.curtainY <= 30) {
                    this.curtainY = 30;
                    this.phase = 22;
                }
                System.out.println("21........");

                return;
            }
            case 22: {
                // Every 3 ticks, spriteFrame steps 0→1→2→0 and flip toggles; advanceState counts
                // every tick, so the phase lasts 100 ticks whatever the frame state.
                this.frameIndex++;

                if (this.frameIndex >= 3) {
                    this.frameIndex = 0;
                    this.spriteFrame++;
                    if (this.spriteFrame >= 3) this.spriteFrame = 0;
                    this.flip = this.flip == 0 ? 1 : 0;
                }
                this.advanceState(100, 23);
                return;
            }

            case 23: {
                // After closing, loads the end images and jumps to phase 13, which opens again to
                // restY (0 here); the level 9 images stay loaded until clearImages.
                this.curtainY += curtainSpeed;
                if (this.curtainY < screenHeight / 2 + 20) return;
                this.curtainY = screenHeight / 2 + 20;
                this.endImage1 = loadImageDirect("end1");
                this.endImage2 = loadImageDirect("end2");
                this.endImage3 = loadImageDirect("end3");
                this.phase = 13;
                return;
            }

            case 105: {
                // Closing step of the dialog chain, reached after the last line has scrolled out.
                this.curtainY += curtainSpeed;
                if (this.curtainY < screenHeight / 2 + 20) return;
                this.curtainY = screenHeight / 2 + 20;
                this.finished = true;

                return;
            }

            default:
                return;
        }
    }

    // 绘制上下黑幕
    private void drawCurtain(Graphics graphics) {

        // Bottom band starts at screenHeight - curtainY and is screenHeight tall, so it always
        // reaches past the bottom edge. With curtainY 40 on a 320 px screen, rows 0–39 and 280 and
        // below are black.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, this.curtainY);
        graphics.fillRect(0, screenHeight - this.curtainY, screenWidth, screenHeight);
    }

    private void drawHead(Graphics graphics) {
        // Draws the second banner copy at its moving y, over the one drawBanner placed at restY.
        graphics.drawImage(this.headBanner, 0, this.headY, 0);
    }

    private void drawTextBox(Graphics graphics) {

        graphics.drawImage(this.fontBorder, this.textBoxX, this.textBoxY, 0);

        // Clips to the inside of the frame, from 2 px in and 12 px narrower, so the scrolling line
        // shows only within it; the full-screen clip is restored afterwards.
        graphics.setClip(this.textBoxX + 2, this.textBoxY, this.fontBorder.getWidth() - 12, this.fontBorder.getHeight());

        graphics.setColor(0xFFFFFF);

        // Centers the line vertically inside the frame using the font height taken in the
        // constructor.
        graphics.drawString(this.dialogLines[this.lineIndex], this.textDrawX, this.textBoxY + (this.fontBorder.getHeight() - this.lineHeight) / 2, 0);

        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawSpriteCenter(Graphics graphics) {

        // animTick advances in render, not in update, and is shared by all three portrait methods.
        // headSprite is cut into six columns of width / 6; frame 1 appears on one call in eight
        // and frame 4 on the other seven.
        ++this.animTick;
        if (this.animTick >= 8) {
            this.animTick = 0;
            drawTileAt(this.headSprite, 1, (screenWidth - this.headSprite.getWidth() / 6) / 2, this.restY, this.headSprite.getWidth() / 6, this.headSprite.getHeight(), 0, graphics);

        } else {
            drawTileAt(this.headSprite, 4, (screenWidth - this.headSprite.getWidth() / 6) / 2, this.restY, this.headSprite.getWidth() / 6, this.headSprite.getHeight(), 0, graphics);
        }

        drawTextBox(graphics);
    }

    private void drawSpriteLeft(Graphics graphics) {

        // Same timing as the centered portrait, but using columns 0 and 3 and placed 40 px left of
        // center.
        ++this.animTick;
        if (this.animTick >= 8) {
            this.animTick = 0;
            drawTileAt(this.headSprite, 0, (screenWidth - this.headSprite.getWidth() / 6) / 2 - 40, this.restY, this.headSprite.getWidth() / 6, this.headSprite.getHeight(), 0, graphics);

        } else {
            drawTileAt(this.headSprite, 3, (screenWidth - this.headSprite.getWidth() / 6) / 2 - 40, this.restY, this.headSprite.getWidth() / 6, this.headSprite.getHeight(), 0, graphics);
        }

        drawTextBox(graphics);
    }


    private void drawSpriteRight(Graphics graphics) {

        // Same timing again, using columns 2 and 5 and placed 40 px right of center.
        ++this.animTick;
        if (this.animTick >= 8) {
            this.animTick = 0;
            drawTileAt(this.headSprite, 2, (screenWidth - this.headSprite.getWidth() / 6) / 2 + 40, this.restY, this.headSprite.getWidth() / 6, this.headSprite.getHeight(), 0, graphics);

        } else {
            drawTileAt(this.headSprite, 5, (screenWidth - this.headSprite.getWidth() / 6) / 2 + 40, this.restY, this.headSprite.getWidth() / 6, this.headSprite.getHeight(), 0, graphics);
        }

        drawTextBox(graphics);
    }

    private void drawEndImage(Graphics graphics) {
        // Centers endImage1 on the screen; it is drawn after the scrolling endImage2 so it sits on
        // top.
        graphics.drawImage(this.endImage1, (screenWidth - this.endImage1.getWidth()) / 2, (screenHeight - this.endImage1.getHeight()) / 2, 0);
    }

    @Override
    public final void render(Graphics graphics) {

        // Every frame starts from a black screen, and each phase then draws its own layers.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        switch (this.phase) {
            case 0:
            case 1:
            // Banner only; the curtain is drawn after the switch.
            case 105: {
                this.drawBanner(graphics);
                break;
            }

            // Phases 2–6 draw the curtain themselves and return, so the "跳过" label goes on top of
            // the lower band, matching the key handleKey accepts in these phases.
            case 2: {
                this.drawBanner(graphics);
                this.drawHead(graphics);
                this.drawCurtain(graphics);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            }
            case 3: {

                this.drawBanner(graphics);
                this.drawHead(graphics);
                this.drawCurtain(graphics);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            }

            case 4: {
                this.drawBanner(graphics);
                this.drawSpriteCenter(graphics);
                this.drawCurtain(graphics);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            }
            case 5: {
                this.drawBanner(graphics);
                this.drawSpriteLeft(graphics);
                this.drawCurtain(graphics);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            }

            case 6: {
                this.drawBanner(graphics);
                this.drawSpriteRight(graphics);
                this.drawCurtain(graphics);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            }
            // Phases 7 and 12 fall through to the shared curtain drawing, while phases 8–11 return
            // without it; restY is 0 for this chain.
            case 7:
                this.drawBackdrop(graphics);
                break;
            case 8:
                this.drawBackdrop(graphics);
                this.drawShip(graphics);
                return;
            case 9:
                this.drawBackground(graphics);
                return;
            case 10:
                this.drawHeadBackground(graphics);
                return;
            case 11:
                this.drawForeground(graphics);
                return;
            case 12: {
                this.drawForeground(graphics);
                break;
            }
            case 13: {
                // Clips to the endImage1 rectangle so only the part of endImage2 inside it shows.
                graphics.setClip((screenWidth - this.endImage1.getWidth()) / 2, (screenHeight - this.endImage1.getHeight()) / 2, this.endImage1.getWidth(), this.endImage1.getHeight());

                graphics.drawImage(this.endImage2, (screenWidth - this.endImage2.getWidth()) / 2, (screenHeight - this.endImage2.getHeight()) / 2, 0);
                this.drawEndImage(graphics);
                break;
            }
            // Phase 14 returns without the curtain, while phase 15 breaks so the closing bands are
            // drawn.
            case 14: {
                this.drawEndScroll(graphics);
                return;
            }
            case 15: {
                this.drawEndScroll(graphics);
                break;
            }
            case 16: {
                this.drawLevelFrame(graphics);
                break;
            }
            case 17: {
                this.drawBlinkLevel(graphics);
                break;
            }
            case 18: {
                this.drawLevelFlash(graphics);
                break;
            }

            case 19: {

                this.drawFadeIn(graphics);
                break;
            }

            case 20: {
                this.drawFadeIn(graphics);
                break;
            }

            // The animated card stays on screen while the curtain opens (21), while it animates
            // (22) and while it closes (23).
            case 21:
            case 22:
            case 23: {
                this.drawLevelCards(graphics);

                break;
            }
            default:
                return;

        }

        // Reached only by phases that break out of the switch.
        this.drawCurtain(graphics);
    }

    private void drawLevelCards(Graphics g) {
        // Draws the top half of levelImage1 at levelImage2's top-left with the alternating flip
        // transform, and one of three columns of levelImage3 120 px right of center.
        g.drawImage(this.levelImage2, (screenWidth - this.levelImage2.getWidth()) / 2, (screenHeight - this.levelImage2.getHeight()) / 2, 0);

        drawTileAt(this.levelImage1, 0, (screenWidth - this.levelImage2.getWidth()) / 2, (screenHeight - this.levelImage2.getHeight()) / 2, this.levelImage1.getWidth(), this.levelImage1.getHeight() / 2, flip, g);
        drawTileAt(this.levelImage3, this.spriteFrame, (screenWidth - this.levelImage3.getWidth()) / 2 + 120, (screenHeight - this.levelImage3.getHeight()) / 2, this.levelImage3.getWidth() / 3, this.levelImage3.getHeight(), 0, g);

    }

    private void drawFadeIn(Graphics g) {
        g.setColor(0xff0000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // levelImage1 slides left and down by fadeOffset, while levelImage2 keeps the centered
        // spot; levelImage3 stays wherever phase 18 left it.
        g.drawImage(this.levelImage1, (screenWidth - this.levelImage1.getWidth()) / 2 - this.fadeOffset, (screenHeight - this.levelImage1.getHeight()) / 2 + this.fadeOffset, 0);
        g.drawImage(this.levelImage2, (screenWidth - this.levelImage1.getWidth()) / 2 + 4, (screenHeight - this.levelImage1.getHeight()) / 2, 0);
        g.drawImage(this.levelImage3, this.flashX, this.flashY, 0);
    }

    private void drawLevelFlash(Graphics g) {

        g.setColor(0xff0000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Same layout as drawLevelFrame but on red, with levelImage3 moving along the flash path.
        g.drawImage(this.levelImage1, (screenWidth - this.levelImage1.getWidth()) / 2, (screenHeight - this.levelImage1.getHeight()) / 2, 0);
        g.drawImage(this.levelImage2, (screenWidth - this.levelImage1.getWidth()) / 2 + 4, (screenHeight - this.levelImage1.getHeight()) / 2, 0);
        g.drawImage(this.levelImage3, this.flashX, this.flashY, 0);
    }

    private void drawBlinkLevel(Graphics g) {

        // frameIndex 0–2 shows levelImage4 on red, and 3–5 shows the two card images on white.
        if (this.frameIndex < 3) {
            g.setColor(0xff0000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(this.levelImage4, (screenWidth - this.levelImage1.getWidth()) / 2, (screenHeight - this.levelImage1.getHeight()) / 2, 0);
        } else {
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(this.levelImage1, (screenWidth - this.levelImage1.getWidth()) / 2, (screenHeight - this.levelImage1.getHeight()) / 2, 0);
            g.drawImage(this.levelImage2, (screenWidth - this.levelImage1.getWidth()) / 2 + 4, (screenHeight - this.levelImage1.getHeight()) / 2, 0);
        }
    }

    private void drawLevelFrame(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // levelImage2 is placed 4 px right of levelImage1's centered x, reusing levelImage1's
        // width for the centering.
        g.drawImage(this.levelImage1, (screenWidth - this.levelImage1.getWidth()) / 2, (screenHeight - this.levelImage1.getHeight()) / 2, 0);
        g.drawImage(this.levelImage2, (screenWidth - this.levelImage1.getWidth()) / 2 + 4, (screenHeight - this.levelImage1.getHeight()) / 2, 0);
    }

    private void drawEndScroll(Graphics g) {
        g.setClip((screenWidth - this.endImage1.getWidth()) / 2, (screenHeight - this.endImage1.getHeight()) / 2, this.endImage1.getWidth(), this.endImage1.getHeight());

        // Two copies one width apart, both shifted by endScroll, fill the clipped area without a
        // gap as the offset wraps.
        g.drawImage(this.endImage2, (screenWidth - this.endImage2.getWidth()) / 2 - this.endScroll, (screenHeight - this.endImage2.getHeight()) / 2, 0);
        g.drawImage(this.endImage2, (screenWidth - this.endImage2.getWidth()) / 2 - this.endScroll + this.endImage2.getWidth(), (screenHeight - this.endImage2.getHeight()) / 2, 0);
        this.drawEndImage(g);

        // Reveals endImage3 from its left edge, endScrollMax px wide, 10 px below endImage2 and 10
        // px in from endImage1's left edge; the clip is then restored to the full screen.
        drawTileAt(this.endImage3, 0, (screenWidth - this.endImage1.getWidth()) / 2 + 10, (screenHeight - this.endImage2.getHeight()) / 2 + this.endImage2.getHeight() + 10, this.endScrollMax, this.endImage3.getHeight(), 0, g);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawBackground(Graphics graphics) {



        // Layers from back to front: backdrop, ship group, frame, wave pair, grass, then six sword
        // copies staggered down and to the left of swordX.
        this.drawBackdrop(graphics);
        this.drawShip(graphics);
        graphics.drawImage(this.frameImage, 0, (screenHeight - this.frameImage.getHeight()) / 2, 0);
        graphics.drawImage(this.waveImage, 0 - this.waveOffset, (screenHeight - this.waveImage.getHeight()) / 2, 0);
        graphics.drawImage(this.waveImage, 0 - this.waveOffset + screenWidth, (screenHeight - this.waveImage.getHeight()) / 2, 0);

        graphics.drawImage(this.grassImage, 30, (screenHeight - this.grassImage.getHeight()) / 2, 0);

        graphics.drawImage(this.swordImage, this.swordX, this.swordY, 0);
        graphics.drawImage(this.swordImage, this.swordX - 15, this.swordY + 11, 0);
        graphics.drawImage(this.swordImage, this.swordX - 32, this.swordY + 22, 0);
        graphics.drawImage(this.swordImage, this.swordX - 48, this.swordY + 34, 0);
        graphics.drawImage(this.swordImage, this.swordX - 52, this.swordY + 56, 0);
        graphics.drawImage(this.swordImage, this.swordX - 72, this.swordY + 62, 0);
    }

    private void drawHeadBackground(Graphics g) {

        // Adds zglImage and the top half of frame2Image just above the top edge of frameImage.
        this.drawBackground(g);

        g.drawImage(this.zglImage, 10, (screenHeight - this.frameImage.getHeight()) / 2 - this.zglImage.getHeight(), 0);

        drawTileAt(this.frame2Image, 0, 80, (screenHeight - this.frameImage.getHeight()) / 2 - this.zglImage.getHeight(), this.frame2Image.getWidth(), this.frame2Image.getHeight() / 2, 0, g);

    }

    private void drawForeground(Graphics g) {
        this.drawHeadBackground(g);
        // Adds lusuImage at the right edge just below frameImage, and another top half of
        // frame2Image, drawn with transform 1, at x 20.
        g.drawImage(this.lusuImage, screenWidth - this.lusuImage.getWidth(), (screenHeight - this.frameImage.getHeight()) / 2 + this.frameImage.getHeight(), 0);

        drawTileAt(this.frame2Image, 0, 20, (screenHeight - this.frameImage.getHeight()) / 2 + this.frameImage.getHeight(), this.frame2Image.getWidth(), this.frame2Image.getHeight() / 2, 1, g);

    }

    private void drawShip(Graphics g) {
        // Seven copies at fixed offsets from shipX and shipY, all moving together.
        g.drawImage(this.shipImage, this.shipX, this.shipY, 0);
        g.drawImage(this.shipImage, this.shipX - 10, this.shipY + 5, 0);
        g.drawImage(this.shipImage, this.shipX - 88, this.shipY + 21, 0);
        g.drawImage(this.shipImage, this.shipX - 88, this.shipY, 0);
        g.drawImage(this.shipImage, this.shipX - 27, this.shipY + 10, 0);
        g.drawImage(this.shipImage, this.shipX - 55, this.shipY + 18, 0);
        g.drawImage(this.shipImage, this.shipX - 62, this.shipY + 30, 0);
    }

    private void drawBackdrop(Graphics g) {
        g.drawImage(this.backgroundImage, 0, 0, 0);
    }

    // 在停靠位置绘制结束背景图
    private void drawBanner(Graphics g) {
        // Fixed copy of the banner at restY, drawn in every dialog phase.
        g.drawImage(this.headBanner, 0, this.restY, 0);
    }

}
