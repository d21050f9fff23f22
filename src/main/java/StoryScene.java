/*
 * Plays a frame-driven cutscene that either runs an opening animation followed by the level-1
 * intro, or runs one level's intro directly. It ends by replacing MainCanvas.scene with a
 * DiceGameCanvas for that level. The host calls update once per tick to advance a single integer
 * state machine and render to draw what that state shows, while handleKey lets the player skip
 * ahead. States 100–103 scroll the two opening images, 0–4 reveal the level title between
 * curtains, 5–12 scroll the level art and four dialogue lines, and 105 closes the curtains before
 * the hand-off. Images are loaded and nulled per phase, so the draw methods rely on the current
 * state having loaded the images they use.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 剧情场景（开场动画 + 关卡开始剧情）
 */
public final class StoryScene extends BaseScreen {
    /**
     * Two copies of cgImage1 are drawn at scrollY1 and scrollY2, one image height apart, so
     * together they scroll as a repeating strip in states 101 and 102.
     */
    private int scrollY1;      // 背景滚动坐标1
    private int scrollY2;      // 背景滚动坐标2
    private int cg2X;          // CG2 的 x 坐标
    private int cg2Y;          // CG2 的 y 坐标
    /**
     * Rewritten from 0 to 1 when the opening ends or is skipped, so the level-1 intro follows; it
     * also selects the title row and the level passed to DiceGameCanvas.
     */
    private int sceneId;       // 场景 id（0 开场，>0 关卡）
    private int textBoxY;      // 文本框 y 坐标
    /**
     * Values used are 0–12 for the level intro, 100–103 for the opening and 105 for the closing
     * curtain; handleKey also sets 200, for which update does nothing and render shows only black.
     */
    private int state;         // 内部状态机
    private int fontHeight;
    private int curtainY;      // 幕布位置
    private int titleX;        // 转轮/关卡标题 x 坐标
    private int titleY;        // 转轮/关卡标题 y 坐标
    private int toggle;        // 转轮动画帧
    private int textX;         // 文字滚动 x
    /**
     * Counts pixels scrolled since the last loop reset; when it equals cgImage1's height both
     * copies are snapped back to their start positions.
     */
    private int scrollOffset;  // 背景循环滚动偏移
    private int textBoxX;      // 文本框起始 x
    /**
     * Shared by waitThen and by the frame counting in states 1, 101 and 102, so only one of these
     * counts at a time.
     */
    private int frameTimer;    // 计时器
    private int lineIndex;     // 当前文字行
    private int slideWidth;    // 滑动宽度
    /**
     * Set by showLine to the starting x plus the string width: the distance the text must travel
     * left for its right end to reach x = 0.
     */
    private int textWidth;     // 文字滚动总距离
    /**
     * Pixels per update that scrollLine moves the dialogue left.
     */
    private int scrollSpeed = 3;
    private int startCgY;      // 开始剧情背景 y
    /**
     * Incremented on every render of states 10–12 and wrapped after 8, so the head art shows its
     * alternate column for one call in eight.
     */
    private int headFrame;     // 人物头像帧计数
    private int startCgScrollY;// 关卡背景滚动 y
    private int textScroll;    // 文字滚动累计
    /**
     * States 0, 4, 5 and 105 move curtainY by this many pixels per update; the opening states 100
     * and 103 use curtainSpeed - 8, which is 2 pixels.
     */
    private int curtainSpeed = 10;

    /**
     * Once true, the next update releases the images and switches MainCanvas.scene to a
     * DiceGameCanvas.
     */
    private boolean finished;  // 剧情是否结束（结束后进入骰子游戏）

    private Image turnImage;
    private Image fontImage;
    private Image borderImage;
    private Image borderImage2;
    private Image backgroundImage;
    private Image cgImage1;
    private Image cgImage2;
    private Image startBgImage;
    private Image startCg2Image;
    private Image headImage;
    private Image fontBorderImage;
    private Image overlayImage;

    /**
     * Chosen only in the constructor, so after the opening switches sceneId to 1 the level-1 intro
     * shows the four lines picked for scene 0.
     */
    private String[] dialogues;

    /**
     * Which images are loaded first, which music starts and whether the state machine begins at
     * 100 (scene 0) or 0 (any other id) is decided here.
     */
    public StoryScene(int scene) {
        // The dialogue box top sits 60 pixels above the screen bottom.
        textBoxY = screenHeight - 60;
        fontHeight = defaultFont.getHeight();
        sceneId = scene;

        switch (sceneId) {
            case 0:
                dialogues = new String[] {
                    "这几位仁兄在看什么呢，这么入神！",
                    "此等小技，我刘豫州从小好这口！嘻嘻……",
                    "俺乃粗人，但论赌技，无人能敌，我去小试几手。",
                    "看来都是英雄好汉，何不操练操练？let’s go！～"
                };
                break;
            case 2:
                dialogues = new String[] {
                    "话说桃园结义后，关羽为了替刘备招兵买马，特意到了曹操的公司里赚外快，一日大帐内曹操和袁绍悠闲的在下棋。。。。",
                    "董卓大将华雄一路过关斩将，已经兵临城下啦！",
                    "曹经理给我温杯酒，待我拿下此人，我们不醉不归！",
                    "好大的胆子，要不是颜良，文丑在休假，我才不怕他，可惜帐中无大将啊。"
                };
                break;
            case 3:
                dialogues = new String[] {
                    "关羽斩华雄之后，董卓马上带干儿子（七届三国骰子冠军）吕布，找袁绍算帐。",
                    "袁绍！你杀我兄弟，抢我地盘，当我不存在啊！",
                    "听说你身边有三个骰子高手，哼哼。。不妨切磋切磋！",
                    "你谋朝篡位，走后门当CEO，有没有考虑过我的感受啊？"
                };
                break;
            case 4:
                dialogues = new String[] {
                    "董卓自担任三国CEO以来，仗实力雄厚，又有骰神吕布在身边，挟天子以令诸侯。凶横暴虐，欺行霸市，人人怨声载道。直到有一天。。。。。",
                    "昨天张温和董卓掷骰子，一局都没赢，竟被斩了，我技艺不精该如何是好。。",
                    "哇！～好漂亮啊！美女啊！",
                    "老豆，别着急！女儿来帮你，董卓这狗贼，人人得而诛之"
                };
                break;
            case 5:
                dialogues = new String[] {
                    "董氏企业内乱，CEO董卓神秘失踪，据说是情杀，也有人说是自杀。徐州骰子大赛举办者陶谦因为金融危机，濒临倒闭，找寻合资伙伴。曹操组建全新骰子俱乐部，准备自行举办骰子大赛。。。",
                    "徐州骰子大赛？我要作为主办方，那么冠军就是我的啦！",
                    "别看我啊，我只是嘉宾。。。",
                    "要想作为主办方，没点实力是不行的。"
                };
                break;
            case 6:
                dialogues = new String[] {
                    "刘备与曹操两军交战，由于刘备发不出工资，人心涣散，赵云也被传投降曹操，张飞来到长板坡下没多久，赵云飞马到，原来是去救甘夫人了，非叛徒也！张飞叫他速见刘备，因为刘备哭的很惨！赵云不肯，回头又救麋夫人和阿斗去了，过了一会，赵云怀揣阿斗，杀出重围，往长板坡奔来。。。张飞说：“你快闪，我来挡！”这时，曹军杀到。。。。",
                    "咳咳！～这么大的灰尘，明天环保局会不会来找我啊？",
                    "等我打败曹军，我一定让赵云去做CTO",
                    "对面这么大灰尘，可能有大军埋伏，我们千万不要中计。"
                };
                break;
            case 7:
                dialogues = new String[] {
                    "曹军与孙刘联盟决战于赤壁，蒋干因为年少时是周瑜的幼儿园同学，被派去劝降，周瑜在当晚与蒋干狂饮之后，周瑜佯装大醉，与蒋干同床共枕",
                    "还好我进修过，要不然又被他忽悠了。",
                    "我要收购周瑜所有的股份",
                    "周总，近来可好？曹总让我问候你！"
                };
                break;
            case 8:
                dialogues = new String[] {
                    "曹操大军与孙刘联军对峙于赤壁，双方都在为决战做着准备，虽说财力、军力相差悬殊，但谁都不敢贸然出兵。",
                    "老孔啊，与操军作战至少需要十万只多箭，但是现在没货啊，怎么办？",
                    "又在算计我了。。有钱也是种痛苦啊！",
                    "周总放心，我只用三天就能给你搞到货。我可以签合同！"
                };
                break;
            case 9:
                dialogues = new String[] {
                    "羌族人生活在偏远山区，但是近年来贸易繁荣，日益强大，最后竟然公司上市，曹操为了自己的垄断地位，杀死了一些族人。。。",
                    "曹贼，你杀我父兄，明年的今天就是你的祭日，抓紧时间买保险订棺材吧。",
                    "有话好好说撒！喝点茶水降降火咯。",
                    "不用怕，点齐人马给我扁他！"
                };
                break;
            // Any id outside 0 and 2–9 leaves dialogues null.
            default:
                break;
        }

        titleX = 0;
        slideWidth = 0;
        // The turn wheel and the level title are drawn 40 pixels above the vertical centre.
        titleY = (screenHeight / 2) - 40;
        // Must run before the opening branch below, which reads the heights of cgImage1 and
        // cgImage2.
        loadImages();
        // With curtainY at half the screen height the top and bottom black bars together cover the
        // whole screen, so every scene starts fully closed.
        curtainY = screenHeight / 2;

        if (sceneId == 0) {
            cg2X = 100;
            // cgImage2 is centred vertically; scrollY1 uses the same centring and scrollY2 stacks
            // the second cgImage1 copy directly beneath it.
            cg2Y = (screenHeight - cgImage2.getHeight()) / 2;
            scrollY1 = (screenHeight - cgImage2.getHeight()) / 2;
            scrollOffset = 0;
            scrollY2 = scrollY1 + cgImage1.getHeight();
            state = 100;
            playMusic("12", 1);
            return;
        }
        playMusic("15", 1);
        state = 0;
    }

    /**
     * 处理跳过的按键事件
     * @param key 按下的键值
     */
    public final void handleKey(int key) {
        // Only the mapped action -6 acts as skip; every other key is ignored.
        int action = mapKeyCode(key);
        if (action != -6) {
            return;
        }
        // Skipping works only during the opening's curtain-open and scroll states (100–102) and
        // during the level art scroll and dialogue (7–12); title and curtain transitions ignore
        // the key.
        switch (state) {
            case 100:
            case 101:
            case 102:
                // Performs the same switch as the end of state 103: curtains closed, opening
                // images dropped, sceneId set to 1 and title images loaded, so update continues
                // with the level-1 title at state 0.
                state = 200;
                curtainY = (screenHeight / 2) + 20;
                cgImage1 = null;
                cgImage2 = null;
                sceneId = 1;
                playMusic("15", -1);
                loadImages();
                state = 0;
                return;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                // Ends the intro at once; with finished set, the next update builds the
                // DiceGameCanvas, and until then state 200 makes render show only black.
                state = 200;
                curtainY = (screenHeight / 2) + 20;
                clearImages();
                finished = true;
                return;
            default:
                return;
        }
    }

    /**
     * 释放场景素材
     */
    private void clearImages() {
        turnImage = null;
        fontImage = null;
        borderImage = null;
        borderImage2 = null;
        backgroundImage = null;
        cgImage1 = null;
        cgImage2 = null;
        startBgImage = null;
        startCg2Image = null;
        headImage = null;
        fontBorderImage = null;
        overlayImage = null;
        // Requests a collection after this scene's references are dropped, before the next phase
        // loads its images.
        System.gc();
    }

    /**
     * 加载场景素材
     */
    private void loadImages() {
        // Scene 0 needs only the two opening images and the overlay; every other id loads the
        // title-sequence images, whose names do not depend on the level.
        if (sceneId == 0) {
            cgImage1 = loadImageDirect("cg1");
            cgImage2 = loadImageDirect("cg2");
            overlayImage = loadImageDirect("1");
            return;
        }
        backgroundImage = loadImageDirect("levBg");
        borderImage = loadImageDirect("levBorder");
        borderImage2 = loadImageDirect("levBorder2");
        fontImage = loadImageDirect("levFont");
        turnImage = loadImageDirect("turn");
    }

    /**
     * 准备显示指定文字行
     * @param index 文案索引
     */
    private void showLine(int index) {
        // Text enters from the box's right edge (textBoxX plus the border width); fontBorderImage
        // must already be loaded, which state 4 does before its first showLine call.
        textX = textBoxX + fontBorderImage.getWidth();
        lineIndex = index;
        // Example: textBoxX 20 and a 200-pixel border give textX 220; a 300-pixel line makes
        // textWidth 520, which at 3 pixels per update takes 174 updates to finish.
        textWidth = textX + defaultFont.stringWidth(dialogues[lineIndex]);
        textScroll = 0;
    }

    /**
     * 逐帧滚动当前文案，完成后跳到下一个状态
     * @param nextState 下一状态
     */
    private void scrollLine(int nextState) {
        // textX and textScroll move together, so textScroll measures how far the current line has
        // travelled since showLine.
        textX -= scrollSpeed;
        textScroll += scrollSpeed;
        // Only the state changes here; the caller picks the next line by checking the new state
        // right after the call.
        if (textScroll >= textWidth) {
            state = nextState;
        }
    }

    /**
     * 等待一段时间再切换状态
     * @param framesTarget   需要等待的帧数
     * @param nextState      到点后切换到的状态
     */
    private void waitThen(int framesTarget, int nextState) {
        // Counts one per update call, starting from whatever count frameTimer already holds.
        frameTimer++;
        if (frameTimer >= framesTarget) {
            state = nextState;
            // Reset so the next waitThen or frame counter starts from zero.
            frameTimer = 0;
        }
    }

    /**
     * 更新剧情动画逻辑
     */
    public final void update() {
        // Checked before the state switch so a skip in handleKey and the closing curtain of state
        // 105 both end through the same hand-off.
        if (finished) {
            clearImages();
            // sceneId is passed as the level; after the opening it is 1.
            MainCanvas.scene = new DiceGameCanvas(sceneId, false, false);
            return;
        }
        switch (state) {
            // Opens the curtains until they frame the level background; for example a 320-high
            // screen and a 200-high background stop at curtainY 60.
            case 0:
                curtainY -= curtainSpeed;
                if (curtainY <= (screenHeight - backgroundImage.getHeight()) / 2) {
                    curtainY = (screenHeight - backgroundImage.getHeight()) / 2;
                    state = 1;
                }
                break;
            // Slides the turn wheel right 4 pixels per update and flips its animation frame every
            // third update; at the stop it snaps to screenWidth/2 - 10, the centre drawLevelHeader
            // builds the title around.
            case 1:
                titleX += 4;
                frameTimer++;
                if (frameTimer >= 3) {
                    frameTimer = 0;
                    toggle = toggle == 1 ? 0 : 1;
                }
                if (titleX >= (screenWidth / 2) - 50) {
                    titleX = (screenWidth / 2) - 10;
                    state = 2;
                }
                break;
            // Widens the title banner 5 pixels per update around titleX; once it reaches half of
            // borderImage2's width it is fixed at that half plus 6, so the banner drawn at 2 *
            // slideWidth is about 12 pixels wider than borderImage2.
            case 2:
                slideWidth += 5;
                if (slideWidth >= borderImage2.getWidth() / 2) {
                    slideWidth = borderImage2.getWidth() / 2 + 6;
                    state = 3;
                }
                break;
            // Holds the finished title on screen before the curtains close.
            case 3:
                waitThen(50, 4);
                break;
            // Closes the curtains; only once they reach screenHeight/2 + 20 is the level art
            // loaded.
            case 4:
                curtainY += curtainSpeed;
                if (curtainY < (screenHeight / 2) + 20) {
                    break;
                }
                switch (sceneId) {
                    case 1:
                        curtainY = (screenHeight / 2) + 20;
                        // Title images are released before the level art is loaded.
                        clearImages();
                        startBgImage = loadImageDirect("startCgBg" + sceneId);
                        startCg2Image = loadImageDirect("startCg2Bg" + sceneId);
                        headImage = loadImageDirect("levHead" + sceneId);
                        // startCgY centres startCg2Image vertically and is also the curtain stop
                        // and the y of the unscrolled background.
                        startCgY = (screenHeight - startCg2Image.getHeight()) / 2;
                        startCgScrollY = startCgY;
                        fontBorderImage = loadImageDirect("fontBorder");
                        // The box is centred horizontally; showLine below needs textBoxX and
                        // fontBorderImage set first.
                        textBoxX = (screenWidth - fontBorderImage.getWidth()) / 2;
                        showLine(0);
                        state = 5;
                        playMusic(String.valueOf(sceneId), -1);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        curtainY = (screenHeight / 2) + 20;
                        clearImages();
                        startBgImage = loadImageDirect("startCgBg" + sceneId);
                        startCg2Image = loadImageDirect("startCg2Bg2");
                        headImage = loadImageDirect("levHead" + sceneId);
                        startCgY = (screenHeight - startCg2Image.getHeight()) / 2;
                        startCgScrollY = startCgY;
                        fontBorderImage = loadImageDirect("fontBorder");
                        textBoxX = (screenWidth - fontBorderImage.getWidth()) / 2;
                        showLine(0);
                        state = 5;
                        playMusic(String.valueOf(sceneId), -1);
                        break;
                    default:
                        break;
                }
                return;
            // Reopens the curtains down to startCgY so they frame the level art.
            case 5:
                curtainY -= curtainSpeed;
                if (curtainY <= startCgY) {
                    curtainY = startCgY;
                    state = 6;
                }
                break;
            case 6:
                waitThen(30, 7);
                break;
            // Scrolls the background up 1 pixel per update until its bottom edge is startCgY above
            // the screen bottom; with screen 320, startCgY 40 and a 400-high background it moves
            // from 40 to -120 in 160 updates.
            case 7:
                startCgScrollY -= 1;
                if (startCgScrollY + startBgImage.getHeight() <= screenHeight - startCgY) {
                    state = 8;
                }
                break;
            case 8:
                if (sceneId == 1) {
                    scrollLine(9);
                } else {
                    scrollLine(10);
                    if (state == 10) {
                        showLine(1);
                    }
                }
                break;
            case 9:
                waitThen(200, 10);
                if (state == 10) {
                    showLine(1);
                }
                break;
            case 10:
                scrollLine(11);
                if (state == 11) {
                    showLine(3);
                }
                break;
            case 11:
                scrollLine(12);
                if (state == 12) {
                    showLine(2);
                }
                break;
            // The end of the last line starts the closing curtain in state 105.
            case 12:
                scrollLine(105);
                break;
            // Opens the curtains 2 pixels per update until they frame the vertically centred
            // cgImage2.
            case 100:
                curtainY -= curtainSpeed - 8;
                if (curtainY <= (screenHeight - cgImage2.getHeight()) / 2) {
                    curtainY = (screenHeight - cgImage2.getHeight()) / 2;
                    state = 101;
                }
                break;
            // Both copies move up together; when scrollOffset reaches cgImage1's height they
            // return to cgImage1's centred position with the second copy one height below. After
            // 100 updates the state moves on.
            case 101:
                scrollY1 -= 1;
                scrollY2 -= 1;
                scrollOffset++;
                if (scrollOffset == cgImage1.getHeight()) {
                    scrollY1 = (screenHeight - cgImage1.getHeight()) / 2;
                    scrollOffset = 0;
                    scrollY2 = scrollY1 + cgImage1.getHeight();
                }
                frameTimer++;
                if (frameTimer >= 100) {
                    frameTimer = 0;
                    state = 102;
                }
                break;
            // Keeps the loop running while the second image moves 22 pixels left and 18 up per
            // update for 50 updates, taking cg2X from 100 to -1000.
            case 102:
                scrollY1 -= 1;
                scrollY2 -= 1;
                scrollOffset++;
                if (scrollOffset == cgImage1.getHeight()) {
                    scrollY1 = (screenHeight - cgImage1.getHeight()) / 2;
                    scrollOffset = 0;
                    scrollY2 = scrollY1 + cgImage1.getHeight();
                }
                cg2X -= 22;
                cg2Y -= 18;
                frameTimer++;
                if (frameTimer >= 50) {
                    frameTimer = 0;
                    state = 103;
                }
                break;
            // Closes the curtains at 2 pixels per update; at screenHeight/2 + 20 it hands over to
            // the level-1 title exactly as a skip does.
            case 103:
                curtainY += curtainSpeed - 8;
                if (curtainY >= (screenHeight / 2) + 20) {
                    curtainY = (screenHeight / 2) + 20;
                    cgImage1 = null;
                    cgImage2 = null;
                    sceneId = 1;
                    playMusic("15", -1);
                    loadImages();
                    state = 0;
                }
                break;
            // Closes the curtains over the last CG; finished is set and the hand-off happens on
            // the following update.
            case 105:
                curtainY += curtainSpeed;
                if (curtainY >= (screenHeight / 2) + 20) {
                    curtainY = (screenHeight / 2) + 20;
                    finished = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绘制关卡背景及幕布
     * @param g 画笔
     */
    private void drawOpening(Graphics g) {
        // Draws the same black bars as drawCurtains, over the level background.
        g.setColor(0);
        g.drawImage(
                backgroundImage,
                (screenWidth - backgroundImage.getWidth()) / 2,
                (screenHeight - backgroundImage.getHeight()) / 2,
                0
        );
        g.fillRect(0, 0, screenWidth, curtainY);
        g.fillRect(0, screenHeight - curtainY, screenWidth, screenHeight);
    }

    /**
     * 绘制幕布
     * @param g 画笔
     */
    private void drawCurtains(Graphics g) {
        // The top bar covers y 0 to curtainY and the bottom bar starts at screenHeight - curtainY,
        // so the visible strip is the middle screenHeight - 2 * curtainY pixels; the bottom bar's
        // height runs past the screen edge.
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, curtainY);
        g.fillRect(0, screenHeight - curtainY, screenWidth, screenHeight);
    }

    /**
     * 绘制转轮
     * @param g 画笔
     */
    private void drawTurn(Graphics g) {
        g.drawImage(
                backgroundImage,
                (screenWidth - backgroundImage.getWidth()) / 2,
                (screenHeight - backgroundImage.getHeight()) / 2,
                0
        );
        // toggle, flipped every third update in state 1, is passed as the frame argument with an
        // 82-by-82 size.
        drawTileAt(turnImage, toggle, titleX, titleY, 82, 82, 0, g);
    }

    /**
     * 绘制关卡标题
     * @param g 画笔
     */
    private void drawLevelHeader(Graphics g) {
        g.drawImage(
                backgroundImage,
                (screenWidth - backgroundImage.getWidth()) / 2,
                (screenHeight - backgroundImage.getHeight()) / 2,
                0
        );
        // Banner, title text and two end caps are placed around titleX, each cap slideWidth away,
        // so they spread apart as state 2 grows slideWidth.
        drawTileAt(borderImage2, 0, titleX - slideWidth + 13, titleY + 5,
                slideWidth * 2, borderImage2.getHeight(), 0, g);
        // The height passed is one ninth of fontImage, and sceneId - 1 runs 0 to 8 for levels 1–9.
        drawTileAt(fontImage, 0, titleX - slideWidth + 15, titleY + 30,
                slideWidth * 2, fontImage.getHeight() / 9, sceneId - 1, g);
        drawTileAt(borderImage, 0, titleX - slideWidth, titleY,
                borderImage.getWidth() / 2, borderImage.getHeight(), 0, g);
        drawTileAt(borderImage, 0, titleX + slideWidth, titleY,
                borderImage.getWidth() / 2, borderImage.getHeight(), 0, g);
    }

    /**
     * 绘制开场CG动画场景
     * @param g 画笔
     */
    private void drawCg1Scene(Graphics g) {
        // cgImage2 is drawn with frame argument 1 at its fixed start position behind the scrolling
        // copies, and with frame argument 0 at the moving cg2X, cg2Y on top.
        drawTileAt(cgImage2, 1, 100, (screenHeight - cgImage2.getHeight()) / 2,
                123, 191, 0, g);
        g.drawImage(cgImage1, 20, scrollY1, 0);
        g.drawImage(cgImage1, 20, scrollY2, 0);
        drawTileAt(cgImage2, 0, cg2X, cg2Y, 123, 191, 0, g);
        g.drawImage(overlayImage, 0, 0, 0);
        g.drawImage(overlayImage, 0, 0, 0);
    }

    /**
     * 绘制CG2背景滚动场景
     * @param g 画笔
     */
    private void drawCg2Scene(Graphics g) {
        // Here frame 0 sits beneath the scrolling cgImage1 copies; drawCg1Scene draws it above
        // them once it starts moving.
        drawTileAt(cgImage2, 0, cg2X, cg2Y, 123, 191, 0, g);
        g.drawImage(cgImage1, 20, scrollY1, 0);
        g.drawImage(cgImage1, 20, scrollY2, 0);
        g.drawImage(overlayImage, 0, 0, 0);
    }

    /**
     * 绘制关卡背景图
     * @param g 画笔
     */
    private void drawStartBg(Graphics g) {
        // Unscrolled position, used while the curtains reopen in states 5 and 6.
        g.drawImage(startBgImage, 0, startCgY, 0);
    }

    /**
     * 绘制关卡滚动背景
     * @param g 画笔
     */
    private void drawStartBgScrolled(Graphics g) {
        g.drawImage(startBgImage, 0, startCgScrollY, 0);
    }

    /**
     * 绘制背景 + 幕布 + 文案
     * @param g 画笔
     */
    private void drawStartWithText(Graphics g) {
        // Order matters: background, then curtains over its top and bottom, then the dialogue box
        // last so the curtains never cover it.
        drawStartBgScrolled(g);
        drawCurtains(g);
        drawDialogue(g);
    }

    /**
     * 绘制对话框内容
     * @param g 画笔
     */
    private void drawDialogue(Graphics g) {
        g.drawImage(fontBorderImage, textBoxX, textBoxY, 0);
        // The clip keeps the scrolling text inside the box, starting 2 pixels in from its left
        // edge and ending 10 short of its right edge.
        g.setClip(textBoxX + 2, textBoxY, fontBorderImage.getWidth() - 12,
                fontBorderImage.getHeight());
        g.setColor(0xFFFFFF);
        // Text is vertically centred in the box using the font height measured in the constructor.
        g.drawString(dialogues[lineIndex], textX,
                textBoxY + (fontBorderImage.getHeight() - fontHeight) / 2, 0);
        // Restores the full-screen clip so later drawing, such as the skip label, is not cut off.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * 绘制第二张关卡CG
     * @param g 画笔
     */
    private void drawStartCg2(Graphics g) {
        g.drawImage(startCg2Image, (screenWidth - startCg2Image.getWidth()) / 2,
                startCgY, 0);
    }

    /**
     * 绘制居中头像
     * @param g 画笔
     */
    private void drawHeadMid(Graphics g) {
        // headFrame advances inside render, so the alternate pose depends on how often render is
        // called, not update.
        drawStartCg2(g);
        int col;

        // Normally column 4; on every eighth call column 1 is shown once and the counter restarts.
        // The width passed is one sixth of headImage, and the three head methods use columns 0 to
        // 5 between them.
        headFrame++;
        col = 4;
        if (headFrame >= 8) {
            headFrame = 0;
            col = 1;
        }
        drawTileAt(headImage, col, (screenWidth - headImage.getWidth() / 6) / 2,
                startCgY, headImage.getWidth() / 6, headImage.getHeight(), 0, g);
        drawDialogue(g);
    }

    /**
     * 绘制偏左头像
     * @param g 画笔
     */
    private void drawHeadLeft(Graphics g) {
        // Same blink scheme with columns 3 and 0, placed 40 pixels left of centre.
        drawStartCg2(g);
        int col;

        headFrame++;
        col = 3;
        if (headFrame >= 8) {
            headFrame = 0;
            col = 0;
        }
        drawTileAt(headImage, col,
                (screenWidth - headImage.getWidth() / 6) / 2 - 40,
                startCgY, headImage.getWidth() / 6, headImage.getHeight(), 0, g);
        drawDialogue(g);
    }

    /**
     * 绘制偏右头像
     * @param g 画笔
     */
    private void drawHeadRight(Graphics g) {
        // Same blink scheme with columns 5 and 2, placed 40 pixels right of centre.
        drawStartCg2(g);
        int col;

        headFrame++;
        col = 5;
        if (headFrame >= 8) {
            headFrame = 0;
            col = 2;
        }
        drawTileAt(headImage, col,
                (screenWidth - headImage.getWidth() / 6) / 2 + 40,
                startCgY, headImage.getWidth() / 6, headImage.getHeight(), 0, g);
        drawDialogue(g);
    }

    /**
     * 根据状态绘制场景
     * @param g 画笔
     */
    public final void render(Graphics g) {
        // Clears the whole screen to black first, so states without a case, such as 200, show
        // black.
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // States 1–6 and 105 break to the shared drawCurtains at the end; the others return early
        // and draw curtains themselves where needed. States 7–12 and 100–103 also draw the white
        // skip label at the bottom left.
        switch (state) {
            case 0:
                drawOpening(g);
                return;
            case 1:
                drawTurn(g);
                break;
            case 2:
            case 3:
            case 4:
                drawLevelHeader(g);
                break;
            case 5:
            case 6:
                drawStartBg(g);
                break;
            case 7:
                drawStartBgScrolled(g);
                drawCurtains(g);
                g.setColor(0xFFFFFF);
                g.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            case 8:
                drawStartWithText(g);
                g.setColor(0xFFFFFF);
                g.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            case 9:
                drawStartCg2(g);
                g.setColor(0xFFFFFF);
                g.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            case 10:
                drawHeadMid(g);
                g.setColor(0xFFFFFF);
                g.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            case 11:
                drawHeadLeft(g);
                g.setColor(0xFFFFFF);
                g.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            case 12:
                drawHeadRight(g);
                g.setColor(0xFFFFFF);
                g.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            // The overlay image is drawn again after the curtains so it stays above them.
            case 100:
            case 101:
                drawCg2Scene(g);
                drawCurtains(g);
                g.drawImage(overlayImage, 0, 0, 0);
                g.setColor(0xFFFFFF);
                g.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            case 102:
            case 103:
                drawCg1Scene(g);
                drawCurtains(g);
                g.drawImage(overlayImage, 0, 0, 0);
                g.setColor(0xFFFFFF);
                g.drawString("跳过", 10, screenHeight - 20, 0);
                return;
            case 105:
                drawStartCg2(g);
                break;
            default:
                return;
        }
        // Curtains for states 1–6 and 105, drawn last so they cover the top and bottom of whatever
        // came before.
        drawCurtains(g);
    }
}
