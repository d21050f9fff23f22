/*
 * Runs one table of a four-seat dice bidding game on an MIDP canvas. Seat 0 is the player and
 * seats 1 to 3 are computer seats; each holds five hidden dice, and they take turns raising a bid
 * of how many dice on the whole table show a face until one seat opens. The bid is then checked
 * against the real totals, with face 0 counting toward every other face. Everything runs off
 * screenState: update() advances timers, loading, cup-shake animations and computer turns once per
 * tick, handleKey() moves the state on player input, and render() draws whatever the state shows.
 * Money moves through settleRate and raiseStake into the round totals, resolveRound picks the
 * loser and the share, and the state 23 key handler pays out, applies the level's end rule and
 * calls startRound again. A chat thread, replaced by every startRound and ended by threadState
 * 100, pops up speech lines, while shop items, unlocked through an SMS payment flow, change dice,
 * bids or gold mid-round.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable only for the chat thread that startRound creates; update, handleKey and
 * render run on whatever thread the surrounding scene code calls them from, so fields such as
 * messageShown are written on one thread and read on another.
 */
public final class DiceGameCanvas extends BaseScreen
  implements Runnable
{
  /**
   * Table level 1..10. It indexes stakeTable, incrementTable, winTexts and loseTexts as level - 1
   * and selects the end rule in the state 23 handler; challenge mode forces it to 10 and demo mode
   * to 1.
   */
  private int level;
  /**
   * Starting gold for every seat, by level: level 3 gives each seat 1200, level 10 gives 50000.
   */
  private int[] stakeTable;
  /**
   * Base step per level. It seeds stepRate at each round start, and the three raise sizes are 2, 4
   * and 10 times it, so level 1 offers raises of 10, 20 and 50.
   */
  private int[] incrementTable;
  /**
   * Seats knocked out for the rest of the table because their gold was negative at a round start.
   * Unlike seatOut, nothing in this class clears it again.
   */
  private boolean[] eliminated;
  /**
   * Per-level goal text and loss text, both drawn on the loading screen at index level - 1.
   */
  private String[] winTexts;
  private String[] loseTexts;
  /**
   * Master state read by update, handleKey and render: 0-1 loading, 2-3 start screen and bar
   * reveal, 4-13 lid drop and cup shaking, 14-16 turns and speech bubbles, 17 and 23 result
   * boards, 18-20 shop and item effects, 21-22 random event, 30-34 demo prompts, 98-99 payment,
   * 101 level lost, 102 level won.
   */
  private int screenState;
  /**
   * Tick counter shared by waitFrames and tickAnim. Each resets it to 0 when it fires, so the next
   * state that uses it counts from zero.
   */
  private int frameCounter2;
  /**
   * Tick counter for the bubble timing in states 15 and 16 and for the item animations;
   * handleItemKey zeroes it before each item use.
   */
  private int tickCounter;
  /**
   * Width in pixels of the black reveal bars. It is set to 25 on the start key and counted down by
   * one per tick in state 3.
   */
  private int overlayTimer;
  /**
   * Overlay drawn over shop cells whose stock is 0.
   */
  private Image itemIcon;
  private Image tempFont;
  private Image headImage;
  private Image diceImage;
  private Image buttonImage;
  private Image frameImage;
  private Image numberBox;
  private Image chooseBackground;
  private Image chooseFont;
  private Image headName;
  private Image goldImage;
  private Image bigNumber;
  private Image rateBoard;
  private Image noBadge;
  private Image digitFont;
  private Image smallNumber;
  private Image tableBackground;
  private Image fangqiImage;
  private Image multiplierImage;
  private Image borderImage;
  private Image hzgImage;
  private Image itemImage;
  private Image itemImage2;
  private Image guangImage;
  private Image cyImage;
  private Image gyBackground;
  private Image gy2Image;
  private Image itemChooseImage;
  private Image itemFont;
  private Image startFont;
  private Image dialogBorder;
  private Image loadingBackground;
  private Image loadingBar;
  private Image menuArrow;
  /**
   * One emoticon sheet per seat, loaded from the seat's portrait index. Each sheet is ten frames
   * wide and shakeFrames picks the frame.
   */
  private Image[] emoticons;
  private Image infoFrame;
  private Image smallNumber2;
  private Image dealerMark;
  /**
   * Demo prompt image. Each demo step replaces it through the shared image cache, clearing the
   * cache first where a new one is loaded.
   */
  private Image demoOverlay;
  /**
   * Highlight frame 0..4 for the numberBox cursors, stepped by advanceEmoteFrame.
   */
  private int animFrame;
  private int animTimer;
  /**
   * Selected action box. The handlers make 0 the centre (shop), 1 above (follow at the current
   * step), 2 below (open), 3 left (raise) and 4 right (fold).
   */
  private int menuCursor;
  /**
   * Portrait cell size in pixels. Cup, dice, bubble and badge positions are all derived from it.
   */
  private int seatWidth = 52;
  private int seatHeight = 51;
  /**
   * Die tile size. Seat 0's dice are spaced diceSize - 7 = 25 pixels apart, so they overlap.
   */
  private int diceSize = 32;
  /**
   * Horizontal slide of the random-event banner in state 21. It grows by 5 per tick up to half the
   * banner width plus 6.
   */
  private int slideOffset;
  /**
   * Cup positions. A is seat 0 at the bottom, C the right seat, D the top seat and E the left
   * seat. seatBY and the *Alt values are lid heights that state 4 drops onto the cups.
   */
  private int seatAX;
  private int seatAY;
  private int seatBY;
  private int seatCX;
  private int seatCY;
  private int seatCYAlt;
  private int seatDX;
  private int seatDY;
  private int seatDYAlt;
  private int seatEX;
  private int seatEY;
  private int seatEYAlt;
  /**
   * Counts the ticks spent in state 5. Reaching 7 ends the cup shake after three full cycles.
   */
  private int dealerSlide;
  /**
   * Stop point for seat 0's cup as it slides in state 13. Both coordinates are snapped to these
   * values when either one is reached.
   */
  private int boardMinX;
  private int boardMinY;
  /**
   * Gold per seat. The ante, follows, raises and opens subtract from it, and the state 23 handler
   * adds the share. A value below zero at a round start eliminates the seat, and a value of 0 or
   * less feeds the level's end rule.
   */
  private int[] seatRates = new int[4];
  /**
   * Sum of the raise amounts a seat added this round, drawn next to the multiplier icon.
   * startRound resets it to 0.
   */
  private int[] seatStakes = new int[4];
  /**
   * Everything a seat paid this round, including the ante. The payout board shows it for the
   * loser.
   */
  private int[] seatWins = new int[4];
  /**
   * Seats out of the current round because they lost an open or folded. startRound clears it for
   * live seats.
   */
  private boolean[] seatOut = new boolean[4];
  /**
   * Five dice per seat as face indices 0..5. The display adds 1 and maxCount treats face 0 as
   * wild. Eliminated seats keep all-zero dice that are never counted.
   */
  private int[][] diceFaces = null;
  /**
   * Portrait index per seat. It selects column icon % 7 and row icon / 7 of the head sheet, the
   * row of the name sheet and the emoticon sheet.
   */
  private int[] seatLevelIcons;
  /**
   * Seat whose turn it is. Seat 0 acts through the key handlers and seats 1 to 3 act through
   * decideAction.
   */
  private int currentPlayer;
  /**
   * Standing bid count minus one, range 0..19. The value 19 stands for twenty dice, the most four
   * seats of five dice can show.
   */
  private int bidCount;
  private int bidFace;
  /**
   * Per-face totals over all non-eliminated seats, rebuilt after every deal or dice change.
   * maxCount reads it, so the computer seats bid against the true table totals.
   */
  private int[] faceCounts = new int[6];
  /**
   * Move made by the current computer seat: 0 undecided, 1 followed, 2 raised, 3 opened.
   * advanceTurn and startRound reset it to 0, and playSmartCall relies on that.
   */
  private int bidAction;
  /**
   * Price of every action this round. It starts at the level step and grows by the amount of each
   * raise; settleRate charges it.
   */
  private int stepRate;
  /**
   * Sum of every charge made this round. resolveRound divides it among the seats still in.
   */
  private int totalRate;
  /**
   * Player input stage on the table: 0 action menu, 1 raise size, 2 count, 3 face.
   */
  private int subMode;
  /**
   * Count and face the player is editing. handleFaceKey, or state 33 in the demo, copies them into
   * bidCount and bidFace and resets them to 0.
   */
  private int bidCountDraft;
  private int bidFaceDraft;
  /**
   * Raise size chosen: 0, 1 or 2 for 2, 4 or 10 times the level step.
   */
  private int bidTypeIndex;
  /**
   * Tile of the speech bubble sheet. A new turn sets it to 1 and state 15 switches it to 0 after
   * five ticks.
   */
  private int bidCountPos;
  /**
   * Frame, y, x and step counters for the item in use. handleItemKey zeroes all of them before
   * setting the start position of a new item.
   */
  private int itemFrame;
  private int panelY;
  private int panelX;
  private int itemStep;
  /**
   * Shop cell 0..15, four per row. Only cells below 9 hold usable items.
   */
  private int itemCursor = 0;
  /**
   * Set by item 3. Computer seats then only add one to the count and keep the face, until the turn
   * comes back to seat 0.
   */
  private boolean allCallFlag;
  /**
   * Set by item 5. All seats' dice stay visible until the next advanceTurn.
   */
  private boolean showDiceFlag;
  /**
   * Set by item 6. Computer seats then bid their own least common face for the rest of the round.
   */
  private boolean liarFlag;
  /**
   * Total of every charge made by every seat this round. Item 7 pays it to seat 0.
   */
  private int roundPot;
  private String[] itemDescriptions;
  /**
   * Scrolling shop hint: textX is where the text is drawn, textScroll how far it has moved and
   * textTargetX the distance at which prepareItemHint restarts it.
   */
  private int textX;
  private int textTargetX;
  private int textScroll;
  /**
   * Counts two-tick steps from 0 to 2. It paces image loading and selects the loading-bar frame.
   */
  private int slowTick = 0;
  /**
   * Loading step 0..50, shown on screen as twice its value, so 50 reads as 100.
   */
  private int loadingPercent;
  private boolean loadDone;
  /**
   * Result of the state 23 end check: 0 keep playing, 1 lost, 2 won.
   */
  private int gameEndState;
  /**
   * Command for the chat loop: 1 run, 2 idle in 2.2 s sleeps, 100 end.
   */
  private int threadState;
  /**
   * Current chat thread. run exits once this no longer points at the running thread, which lets
   * startRound replace it; volatile makes the swap visible to the old thread.
   */
  private volatile Thread chatThread;
  public String[] chatTexts;
  /**
   * One line per seat for the current level, picked by seat index.
   */
  public String[] levelDialogTexts;
  /**
   * Set by the chat thread and read by paintDialog; while it is true, messageText is drawn beside
   * messageSeat.
   */
  private boolean messageShown;
  private int messageSeat;
  private int messageIndex;
  private String messageText;
  /**
   * Pause menu shown over state 14. While it is open, table keys only move menuIndex 0..2 or pick
   * an entry.
   */
  private boolean menuOpen;
  private int menuIndex;
  private boolean challengeMode;
  /**
   * Emoticon frame per seat on the result screens. The loser cycles 4..9, other seats with gold
   * 0..1, and seats at 0 gold or less 2..3.
   */
  private int[] shakeFrames;
  private int loserSeat;
  private int shakeTick;
  /**
   * Challenge reward slots, one per computer seat: an item index or 25 for none. itemCounts holds
   * 1..3 per filled slot.
   */
  private byte[] itemTypes;
  private byte[] itemCounts;
  private String itemHintText;
  /**
   * Seat that starts each round. startRound moves it to the next non-eliminated seat.
   */
  private int dealerTurn;
  /**
   * Random event outcome 0..7 chosen in state 23. The state 22 key turns it into +100 or -300 gold
   * for seat 0.
   */
  private int itemRollResult;
  /**
   * totalRate split evenly over the seats still in after resolveRound, with the remainder dropped.
   */
  private int sharePerSeat;
  private boolean demoMode;
  /**
   * Cycles 0..2 during the demo prompt states; 0 picks one frame of the blinking confirm prompt,
   * any other value the second frame.
   */
  private int blinkCounter;
  /**
   * Backdrop colour choice for paintBackground. Story levels keep 0; challenge mode picks 1..4.
   */
  private int colorScheme;
  /**
   * Payment screen phase: 40 sending, 41 confirm, 42 failure with reason, 43 help text, 44 failed,
   * 45 sent.
   */
  private byte paymentPhase = 41;
  /**
   * Pay option 0 or 1 chosen on screen 98, copied into BaseScreen.modeByte on confirm.
   */
  private byte payMenuIndex = 0;
  /**
   * Result of the last payment call. checkPayment sets it to -2 before each request.
   */
  public byte paymentResult;

  /**
   * Builds a table, deals the first round and queues image loading. The order matters: seatRates
   * and eliminated must exist before startRound, which charges the ante from seatRates and
   * eliminates seats already below zero.
   */
  public DiceGameCanvas(int level, boolean challengeMode, boolean demoMode)
  {
    this.demoMode = demoMode;
    this.level = level;
    // smsCounter keeps the level as passed in, before the challenge or demo override; update later
    // uses it to index MenuScreen.levelPurchased.
    smsCounter = level;
    saveSmsState();
    this.challengeMode = challengeMode;
    if (this.challengeMode)
    {
      this.level = 10;
    }
    // Demo is checked after challenge, so demo wins when both flags are set.
    if (this.demoMode)
    {
      this.level = 1;
    }
    this.eliminated = new boolean[4];
    this.gameEndState = 0;
    this.loadingPercent = 0;
    this.textX = 200;
    this.boardMinX = 165;
    this.boardMinY = 276;
    this.dealerSlide = 0;
    // Cup and lid start positions. startRound recomputes the same values each round, so every
    // round starts from here.
    this.seatAX = ((screenWidth - this.seatWidth) / 2 + 13);
    this.seatAY = (screenHeight - this.seatHeight - 100);
    this.seatBY = (this.seatAY - 30);
    this.seatCX = (screenWidth - this.seatWidth - 40);
    // Centres the cell vertically and lifts it by half a cell: on a screen 320 pixels high this is
    // (320 - 51) / 2 + 13 - 25 = 122.
    this.seatCY = ((screenHeight - this.seatHeight) / 2 + 13 - this.seatHeight / 2);
    this.seatCYAlt = (this.seatCY - 30);
    this.seatDX = ((screenWidth - this.seatWidth) / 2 + 13);
    this.seatDY = (this.seatHeight + 40);
    this.seatDYAlt = (this.seatDY - 30);
    this.seatEX = (this.seatWidth + 10);
    this.seatEY = ((screenHeight - this.seatHeight) / 2 + 13 - this.seatHeight / 2);
    this.seatEYAlt = (this.seatEY - 30);
    // Indexed by level - 1, so level must stay within 1..10.
    this.stakeTable = new int[] { 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 76800, 50000 };
    this.incrementTable = new int[] { 5, 10, 15, 30, 50, 70, 100, 200, 700, 500 };
    this.chatTexts = new String[] { "快点啦，慢死了！", "好累好困！", "快掷快掷！黄花菜都凉了", "眼观六路，耳听八方！", "虚虚实实，真真假假，哈哈", "哇噻！~很好！很强大！" };
    this.itemDescriptions = new String[] { "随时随地的兑换100两现银，全国联保", "重新摇一次色子，结果一定比现在的点数大", "让牌面变身超级强牌，全部都是1点", "让对手神魂颠倒，一轮4盘全部跟注", "让牌面变身超级强牌，全部都是6点", "让对手魂飞魄散并将碗震碎，看到玩家所有点数", "迷惑对手，让对手说出的数字都是自己没有的或者是比较少的", "欺骗对手，拿回自己下注的所有钱，这局不算", "自动得到所有人手中的金币10两", "在'三国副本'模式中可以获得各种道具，快去挑战吧！" };
    this.winTexts = new String[] { "刘备战胜任意一名对手", "关羽战胜华雄", "战胜吕布", "貂禅战胜董卓、吕布，必须董卓先输，吕布后输", "刘备战胜曹操", "张飞战胜曹操", "周瑜战胜蒋干、曹操、张允", "诸葛亮战胜周瑜、曹操，必须先战胜曹操，再战胜周瑜", "马超战胜曹操、张郃", "必须战胜所有对手才能获得奖励道具" };
    this.loseTexts = new String[] { "刘备被打败", "关羽被打败", "刘备被打败", "貂禅被打败", "刘备被打败", "张飞被打败", "周瑜被打败", "诸葛亮被打败", "马超被打败", "自己的金币少于0" };
    this.diceFaces = new int[4][5];
    for (int i = 0; i < 4; i++)
    {
      for (int j = 0; j < 5; j++)
      {
        this.diceFaces[i][j] = 0;
      }
    }
    // Every seat starts with the level's gold, e.g. 600 each at level 2.
    for (int i = 0; i < 4; i++)
    {
      this.seatRates[i] = this.stakeTable[(this.level - 1)];
      this.seatStakes[i] = this.incrementTable[(this.level - 1)];
      this.seatOut[i] = false;
    }
    // Story levels fix the four portraits. Levels that allocate new int[4] leave any unlisted seat
    // at portrait 0.
    switch (this.level)
    {
    case 1:
      this.seatLevelIcons = new int[4];
      this.seatLevelIcons[1] = 1;
      this.seatLevelIcons[2] = 3;
      this.seatLevelIcons[3] = 2;
      this.levelDialogTexts = new String[] { "兄弟刚来，大家多罩着点！", "找个地方，我们多喝几杯！", "我只是路过赚点外快！", "大哥英俊潇洒，少赚点啦" };
      break;
    case 2:
      this.seatLevelIcons = new int[] { 1, 4, 6, 5 };
      this.levelDialogTexts = new String[] { "华雄小儿，前来送死！", "云长兄靠你啦！", "无名小辈敢在太岁头上动土", "这位长胡子帅哥不靠谱啊？" };
      break;
    case 3:
      this.seatLevelIcons = new int[4];
      this.seatLevelIcons[1] = 1;
      this.seatLevelIcons[2] = 7;
      this.seatLevelIcons[3] = 2;
      this.levelDialogTexts = new String[] { "春哥第二明显没我帅嘛！", "肌肉不错，可惜没胡子！", "我就是风流倜傥的骰神！", "小白肌肉男有什么好炫耀的" };
      break;
    case 4:
      this.seatLevelIcons = new int[] { 8, 10, 11, 7 };
      this.levelDialogTexts = new String[] { "这两位帅哥谁更有才呢？", "美女，你说几点？我全信！", "老兄，千万别流鼻血哈。", "我字奉先，人称东方不败。" };
      break;
    case 5:
      this.seatLevelIcons = new int[4];
      this.seatLevelIcons[1] = 11;
      this.seatLevelIcons[2] = 4;
      this.seatLevelIcons[3] = 12;
      this.levelDialogTexts = new String[] { "我当嘉宾有没有工资啊？", "赢我？讲就无敌，做就无力", "骰子大赛冠军，势在必得！", "吵死啦！吃奶粉得结石了？" };
      break;
    case 6:
      this.seatLevelIcons = new int[4];
      this.seatLevelIcons[0] = 2;
      this.seatLevelIcons[1] = 13;
      this.seatLevelIcons[2] = 4;
      this.levelDialogTexts = new String[] { "我有无敌大喇叭，谁敢过来", "强烈要求涨薪水啦！", "我要投诉你乱砍乱伐！", "金融危机啊，打白条行不行" };
      break;
    case 7:
      this.seatLevelIcons = new int[] { 14, 15, 16, 4 };
      this.levelDialogTexts = new String[] { "蒋哥，我的士兵强壮否？", "小时候周瑜经常被我忽悠！", "路过。。", "周瑜小儿，乳臭未干" };
      break;
    case 8:
      this.seatLevelIcons = new int[] { 17, 4, 18, 14 };
      this.levelDialogTexts = new String[] { "忽海无涯啊。。。", "江面大雾，定有埋伏，放箭", "孔兄高明，回去请你吃饭。", "老孔完啦！来人！关门放狗" };
      break;
    case 9:
      this.seatLevelIcons = new int[4];
      this.seatLevelIcons[0] = 19;
      this.seatLevelIcons[1] = 20;
      this.seatLevelIcons[3] = 4;
      this.levelDialogTexts = new String[] { "抓到曹操赏黄金万两", "老板别怕，有我张郃在此！", "我来帮马兄生擒曹贼。", "拿下马贼者，我给他加薪！" };
      break;
    case 10:
      this.seatLevelIcons = new int[4];
      for (int i = 0; i < 4; i++)
      {
        // Resetting j to -1 restarts the scan after a reroll, because the loop increments it to 0.
        // Unfilled slots still hold 0, so an index of 0 always collides and is rerolled, and the
        // four seats get distinct portraits from 1 upward.
        int iconIndex = BaseScreen.randomInt(21);
        for (int j = 0; j < 4; j++)
        {
          if (this.seatLevelIcons[j] != iconIndex)
            continue;
          j = -1;
          iconIndex = BaseScreen.randomInt(21);
        }

        this.seatLevelIcons[i] = iconIndex;
        System.out.println(new StringBuffer().append("levHeadIndex is ").append(this.seatLevelIcons[i]).toString());
      }
    }

    this.shakeFrames = new int[4];
    this.emoticons = new Image[4];
    for (int i = 0; i < 4; i++)
    {
      // Sheet name is "biaoqing" followed by the seat's portrait index.
      this.emoticons[i] = BaseScreen.loadImageDirect(new StringBuffer().append("biaoqing").append(this.seatLevelIcons[i]).toString());
    }
    if (!this.demoMode)
    {
      // Start of the play-time window that update checks against 80 seconds.
      MenuScreen.startTime = System.currentTimeMillis();
    }
    // Deals the first round and starts the chat thread while the table images are still loading.
    startRound();
    if (this.challengeMode)
    {
      // Challenge mode picks a backdrop; a draw of 0 is bumped to 1.
      this.colorScheme = BaseScreen.randomInt(5);
      if (this.colorScheme == 0)
        this.colorScheme = 1;

    }

    if (this.demoMode)
    {
      this.loadingBackground = BaseScreen.loadImageDirect("ysbg");
    } else
    {
      this.loadingBackground = BaseScreen.loadImageDirect("loading");
    }

    this.loadingBar = BaseScreen.loadImageDirect("loading2");
    this.startFont = BaseScreen.loadImageDirect("startFont");
    // State 0 holds the loading screen for 30 ticks before any image is loaded.
    this.screenState = 0;
    BaseScreen.stopMusic();
  }

  /**
   * Rolls the challenge reward into three slots that paintRewardBoard lists, one per computer
   * seat. Each slot has even odds of getting an item index below 9 and a count of 1 to 3, added to
   * BaseScreen.itemStock and capped at 99. If all three slots come up empty, slot 0 gets one of
   * item 0, so a win always grants something.
   */
  private void grantRandomItems()
  {
    this.itemTypes = new byte[3];
    this.itemCounts = new byte[3];
    for (int i = 0; i < 3; i++)
    {
      // 25 marks an empty slot, which paintRewardBoard skips.
      this.itemTypes[i] = 25;
    }
    for (int i = 0; i < 3; i++)
    {
      if (BaseScreen.randomInt(2) != 0)
        continue;
      this.itemTypes[i] = (byte)BaseScreen.randomInt(9);
      // A count of 0 is raised to 1.
      this.itemCounts[i] = (byte)BaseScreen.randomInt(4);
      if (this.itemCounts[i] == 0)
      {
        this.itemCounts[i] = 1;
      }
      // The cap applies after adding: 98 in stock plus 3 gives 101, cut back to 99.
      BaseScreen.itemStock[this.itemTypes[i]] += this.itemCounts[i];
      if (BaseScreen.itemStock[this.itemTypes[i]] <= 99)
        continue;
      BaseScreen.itemStock[this.itemTypes[i]] = 99;
    }

    boolean allEmpty = true;
    for (int j = 0; j < 3; j++)
    {
      if (this.itemTypes[j] == 25)
        continue;
      allEmpty = false;
    }

    if (allEmpty)
    {
      this.itemTypes[0] = 0;
      this.itemCounts[0] = 1;
      BaseScreen.itemStock[this.itemTypes[0]] += this.itemCounts[0];
      if (BaseScreen.itemStock[this.itemTypes[0]] > 99)
        BaseScreen.itemStock[this.itemTypes[0]] = 99;
    }
  }

  /**
   * Chat loop. In state 1 it waits 2 s and then, with one chance in three, shows a line for 2 s;
   * state 2 idles in 2.2 s sleeps and 100 ends the loop. The identity check ends this thread once
   * startRound has stored a newer one in chatThread.
   */
  public final void run()
  {
    try {
      while ((this.threadState != 100) && (Thread.currentThread() == this.chatThread)) {

        switch (this.threadState) {
        case 1:
          Thread.sleep(2000L);
          // Within that chance, one in five picks the seat's own level line, which challenge mode
          // skips; the other four in five pick a general line at random.
          if (BaseScreen.randomInt(3) == 0)
          {
            if (BaseScreen.randomInt(5) == 0)
            {
              if (!(this.challengeMode))
              {
                this.messageSeat = BaseScreen.randomInt(4);
                if (!this.eliminated[this.messageSeat])
                {
                  // messageIndex equals the seat, so each seat speaks its own level line.
                  this.messageIndex = this.messageSeat;
                  messageText = this.levelDialogTexts[messageIndex];
                }
              }
            }
            else
            {
              this.messageSeat = BaseScreen.randomInt(4);
              if (!this.eliminated[this.messageSeat])
              {
                this.messageIndex = BaseScreen.randomInt(6);
                messageText = this.chatTexts[messageIndex];
              }
            }

            // Only a seat that is not eliminated shows its bubble; messageShown stays true for 2
            // seconds while paintDialog draws it.
            if (!(this.eliminated[(this.messageSeat)])) {

              this.messageShown = true;
              Thread.sleep(2000L);
              this.messageShown = false;
            }
          }
          continue;
        case 2:
          // Idle while the pause menu is open; resuming sets threadState back to 1.
          Thread.sleep(2200L);
        }
      }
    }
    catch (Exception e) {
      // An interrupted sleep or any other exception ends the thread after printing its stack
      // trace.
      e.printStackTrace();
    }
  }

  /**
   * Picks the shop hint for itemCursor and restarts its scroll at x 200. Cells 9..15 and items
   * with no stock get description 9. textTargetX is 200 plus the text width, so state 18 scrolls
   * until the text has fully left the left edge: a 120-pixel text restarts after 107 steps of 3
   * pixels, when textX is -121.
   */
  private void prepareItemHint()
  {
    if ((this.itemCursor < 9) && (BaseScreen.itemStock[this.itemCursor] > 0))
    {
      this.textX = 200;
      this.textTargetX = (this.textX + BaseScreen.defaultFont.stringWidth(this.itemDescriptions[this.itemCursor]));
      this.textScroll = 0;
      itemHintText = this.itemDescriptions[this.itemCursor];
      return;
    }
    this.textX = 200;
    this.textTargetX = (this.textX + BaseScreen.defaultFont.stringWidth(this.itemDescriptions[9]));
    this.textScroll = 0;
    itemHintText = this.itemDescriptions[9];
  }

  /**
   * Charges a seat the current stepRate and records it in seatWins, roundPot and totalRate. It
   * serves for the ante, for following and for opening: at level 1 the ante is 5 per live seat, so
   * a full table starts the round with totalRate 20.
   */
  private void settleRate(int seat)
  {
    System.out.println(new StringBuffer().append("currentRate is ").append(this.stepRate).toString());
    this.seatRates[seat] -= this.stepRate;
    this.seatWins[seat] += this.stepRate;
    this.roundPot += this.stepRate;
    this.totalRate += this.stepRate;
  }

  /**
   * Raises the step first and then charges the new step, so the raiser pays the raised price and
   * every later charge this round costs more. At level 1, a 2x raise of 10 lifts stepRate from 5
   * to 15 and costs 15.
   */
  private void raiseStake(int seat, int amount)
  {
    this.stepRate += amount;
    this.seatRates[seat] -= this.stepRate;
    this.seatWins[seat] += this.stepRate;
    this.roundPot += this.stepRate;
    this.totalRate += this.stepRate;
    this.seatStakes[seat] += amount;
  }

  /**
   * Moves the dealer to the next seat that is not eliminated, wrapping from 3 to 0. It recurses
   * over eliminated seats, so at least one seat must still be in.
   */
  private void nextActivePlayer()
  {
    this.dealerTurn += 1;
    if (this.dealerTurn >= 4)
      this.dealerTurn = 0;
    if (this.eliminated[this.dealerTurn])
      nextActivePlayer();
  }

  /**
   * Starts a round. It eliminates seats with negative gold, tops up items on story levels, resets
   * bids, flags and cup positions, and moves the dealer on. It then charges every live seat the
   * ante, deals and counts dice, and starts a new chat thread. The constructor, the state 23
   * handler, item 7 and the demo replay all call it.
   */
  private void startRound()
  {
    for (int i = 0; i < 4; i++)
    {
      // Strictly below zero: a seat left at exactly 0 keeps playing, while the end rules in state
      // 23 already count 0 as broke.
      if (this.seatRates[i] < 0)
        this.eliminated[i] = true;
    }

    // Story levels 1..9 make sure the player has at least one of each item below the level number;
    // level 3 tops up items 0, 1 and 2.
    if ((this.level >= 1) && (this.level < 10))
    {
      System.out.println(new StringBuffer().append("lev is ").append(this.level).toString());
      for (int i = 0; i < this.level; i++)
      {
        if (BaseScreen.itemStock[i] != 0)
          continue;
        BaseScreen.itemStock[i] = 1;
      }
    }

    for (int i = 0; i < 4; i++)
      for (int j = 0; j < 5; j++)
        this.diceFaces[i][j] = 0;

    this.roundPot = 0;
    this.showDiceFlag = false;
    this.liarFlag = false;
    this.allCallFlag = false;
    this.bidAction = 0;
    this.bidCountPos = 1;
    this.boardMinX = 165;
    this.boardMinY = 276;
    this.dealerSlide = 0;
    this.seatAX = ((screenWidth - this.seatWidth) / 2 + 13);
    this.seatAY = (screenHeight - this.seatHeight - 100);
    this.seatBY = (this.seatAY - 30);
    this.seatCX = (screenWidth - this.seatWidth - 40);
    this.seatCY = ((screenHeight - this.seatHeight) / 2 + 13 - this.seatHeight / 2);
    this.seatCYAlt = (this.seatCY - 30);
    this.seatDX = ((screenWidth - this.seatWidth) / 2 + 13);
    this.seatDY = (this.seatHeight + 40);
    this.seatDYAlt = (this.seatDY - 30);
    this.seatEX = (this.seatWidth + 10);
    this.seatEY = ((screenHeight - this.seatHeight) / 2 + 13 - this.seatHeight / 2);
    this.seatEYAlt = (this.seatEY - 30);
    // Because the dealer moves before it is read, the first round's dealer is seat 1 outside the
    // demo.
    nextActivePlayer();
    if (this.demoMode)
    {
      this.dealerTurn = 0;
    }
    this.currentPlayer = this.dealerTurn;
    this.bidCountPos = 1;
    this.bidCount = 0;
    this.bidFace = 0;
    // Every round's ante uses the plain level step; raises from the previous round do not carry
    // over.
    this.stepRate = this.incrementTable[(this.level - 1)];
    this.totalRate = 0;
    this.faceCounts = new int[6];
    try {
      for (int i = 0; i < 4; i++)
      {
        this.seatWins[i] = 0;
        this.seatStakes[i] = 0;
        // Eliminated seats pay no ante and keep zero dice, so faceCounts counts live seats only.
        if (this.eliminated[i])
          continue;
        this.seatOut[i] = false;
        settleRate(i);
        for (int j = 0; j < 5; j++)
        {
          // The roll indexes the six-slot faceCounts, so randomInt(6) must return 0..5.
          this.diceFaces[i][j] = BaseScreen.randomInt(6);
          this.faceCounts[diceFaces[i][j]] += 1;
        }

      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // The demo deals fixed dice so its scripted bids and prompts line up, and rebuilds faceCounts
    // from them.
    if (this.demoMode)
    {
      this.faceCounts = new int[6];
      this.diceFaces[0] = new int[] { 2, 2, 3, 4, 5 };
      this.diceFaces[1] = new int[] { 1, 1, 1, 3, 5 };
      this.diceFaces[2] = new int[] { 4, 4, 1, 3, 5 };
      this.diceFaces[3] = new int[] { 0, 5, 1, 3, 5 };
      for (int i = 0; i < 4; i++)
        for (int j = 0; j < 5; j++)
        {
          this.faceCounts[this.diceFaces[i][j]] += 1;
        }
    }

    // The new thread replaces the old one, which stops at its next pass because chatThread no
    // longer points at it.
    threadState = 1;
    this.chatThread = new Thread(this);
    this.chatThread.start();
  }

  /**
   * Finishes a computer bid whose count and face are already set. With even odds it follows at the
   * current step (bidAction 1) or raises by 2, 4 or 10 times the level step (bidAction 2).
   */
  private void chooseBet()
  {
    if (BaseScreen.randomInt(2) == 0)
    {
      this.bidAction = 1;
      settleRate(this.currentPlayer);
    }
    else   {
      this.bidAction = 2;
      switch (BaseScreen.randomInt(3)) {
      case 0:
        raiseStake(this.currentPlayer, this.incrementTable[(this.level - 1)] * 2);
        break;
      case 1:
        raiseStake(this.currentPlayer, this.incrementTable[(this.level - 1)] * 4);
        break;
      case 2:
        raiseStake(this.currentPlayer, this.incrementTable[(this.level - 1)] * 10);
        break;
      }
    }
  }

  /**
   * Fallback when a plain raise would overstate the table. It keeps the count and moves to the
   * first higher face whose true total covers it; on the top face it adds one to the count;
   * otherwise it opens. E.g. bid three 2s (bidCount 2, bidFace 1) with faceCounts[0] 1,
   * faceCounts[2] 0 and faceCounts[3] 2: face 2 allows only 1, face 3 allows 3, so the bid becomes
   * three 4s.
   */
  private void playSmartCall()
  {
    int nextCount = this.bidCount + 1;
    // Twenty of the top face cannot be beaten, so the only move left is to open.
    if ((this.bidFace == 5) && (this.bidCount == 19))
    {
      System.out.println("智能出牌 20个6 是最大的 只有开牌");
    }
    else if (this.bidFace == 5)
    {
      System.out.println("智能出牌 当前所叫数是6，只能增加个数量");
      // nextCount here is the displayed count of the standing bid; a pass adds one more to
      // bidCount.
      if (nextCount > maxCount(this.bidFace))
      {
        System.out.println("智能出牌 开");
      }
      else
      {
        System.out.println("智能出牌 加1");
        this.bidCount += 1;
        chooseBet();
        return;
      }
    } else {
      System.out.println("智能出牌 当前所叫数小于6");
      // Same count on a higher face is a valid raise, the same rule handleCountKey applies to the
      // player.
      for (int face = this.bidFace + 1; face < 6; face++)
      {
        if (nextCount > maxCount(face))
          continue;
        this.bidFace = face;
        System.out.println("智能出牌 增加点数量");
        chooseBet();
        break;
      }
      // chooseBet always sets bidAction to 1 or 2, so 0 here means no face fitted. This relies on
      // bidAction being 0 on entry, which advanceTurn and startRound ensure.
      if (this.bidAction != 0)
        return;
      System.out.println("智能出牌 无法增加个数和点数量 只能开牌");
    }
    // Opening costs the current step as well.
    this.bidAction = 3;
    settleRate(this.currentPlayer);
  }

  /**
   * Largest count a bid on face can truly reach: that face's total plus the wild face 0, or just
   * face 0's own total. With faceCounts[0] 3 and faceCounts[4] 2, maxCount(4) is 5.
   */
  private int maxCount(int face)
  {
    if (face == 0)
      return this.faceCounts[face];
    return (this.faceCounts[face] + this.faceCounts[0]);
  }

  // Picks the first face this seat holds the fewest of.
  private int leastCommonFace(int seat)
  {
    int[] counts = new int[6];
    for (int j = 0; j < 5; j++)
    {
      counts[diceFaces[seat][j]] += 1;
    }

    // Only a strictly smaller count replaces best, so ties keep the lower face. Dice 0,0,1,1,2
    // count as [2,2,1,0,0,0] and give face 3.
    int best = 0;
    for (int face = 0; face < 6; face++)
    {
      if (counts[face] >= counts[best])
        continue;
      best = face;
    }

    System.out.println(new StringBuffer().append("r is ").append(best).toString());
    System.out.println();
    return best;
  }

  /**
   * Chooses a computer seat's move in a fixed order: demo script, item 3's all-call, item 6's liar
   * mode, an open on a maxed count, then the normal bid. Every branch either pays through
   * settleRate itself or ends in chooseBet, so each move is charged.
   */
  private void decideAction()
  {
    if (this.demoMode)
    {
      // Demo script: seat 1 bids two 5s, seat 2 three 3s, and seat 3 opens.
      if (this.currentPlayer == 1)
      {
        this.bidCount = 1;
        this.bidFace = 4;
        this.bidAction = 1;
        settleRate(this.currentPlayer);
      }

      if (this.currentPlayer == 2)
      {
        this.bidCount = 2;
        this.bidFace = 2;
        this.bidAction = 1;
        settleRate(this.currentPlayer);
      }

      if (this.currentPlayer == 3)
      {
        this.bidAction = 3;
        settleRate(this.currentPlayer);
      }

    }
    else if (this.allCallFlag)
    {
      // All-call only adds one to the count and keeps the face, opening once the count reaches
      // twenty.
      if (this.bidCount == 19)
      {
        this.bidAction = 3;
        settleRate(this.currentPlayer);
      }
      else
      {
        this.bidCount += 1;
        this.bidAction = 1;
        settleRate(this.currentPlayer);
      }
    }
    else if (this.liarFlag)
    {
      // Liar mode bids the seat's own least common face with one more die, capped at twenty; that
      // face may be lower than the standing one.
      if ((this.bidCount == 19) && (this.bidFace == 5))
      {
        this.bidAction = 3;
        settleRate(this.currentPlayer);
      }
      else
      {
        this.bidFace = leastCommonFace(this.currentPlayer);
        this.bidCount += 1;
        if (this.bidCount > 19)
          this.bidCount = 19;

        this.bidAction = 1;
        settleRate(this.currentPlayer);
      }
    }
    else if (this.bidCount == 19)
    {
      // Twenty dice is the ceiling, so the seat opens.
      System.out.println("上个玩家叫的20，直接开牌");
      this.bidAction = 3;
      settleRate(this.currentPlayer);
    }
    else
    {
      int extra;
      // Opening bid of the round: a count index of 0..3 on a face other than 0, since a drawn 0 is
      // turned into 1.
      if ((this.bidCount == 0) && (this.bidFace == 0))
      {
        this.bidCount = BaseScreen.randomInt(4);
        this.bidFace = BaseScreen.randomInt(6);
        if (this.bidFace == 0)
          this.bidFace = 1;

      }
      else
      {
        // The standing bid already exceeds the table's true total, so the seat usually opens; only
        // when randomInt(10) returns 1 does playSmartCall decide instead.
        if (this.bidCount + 1 > maxCount(this.bidFace))
        {
          System.out.println("智能出牌  当前所叫点数量已经超过最大数 直接开牌");
          if (BaseScreen.randomInt(10) == 1)
          {
            playSmartCall();
          }
          else
          {
            this.bidAction = 3;
            settleRate(this.currentPlayer);
          }
          return;
        }
        // The standing bid is exactly true, so adding to the count would overstate it and
        // playSmartCall looks for a higher face.
        if (this.bidCount + 1 == maxCount(this.bidFace))
        {
          System.out.println("智能出牌  当前所叫点数是最大的,开始智能选择");
          playSmartCall();
          return;
        }

        // Seat 3 normally adds just one to the count. Only when randomInt(12 - level) returns 1
        // does it take the bigger jump, so the jump becomes likelier at higher levels, e.g. level
        // 9 draws from three values.
        if (this.currentPlayer == 3)
        {
          // extra is one less than a draw below maxCount - bidCount, floored at 1. Since bidCount
          // + 1 is below maxCount here, the new bid never exceeds the true total: maxCount 8 and
          // bidCount 3 draw 0..4, giving extra 1..3 and a displayed count of at most 7.
          extra = BaseScreen.randomInt(maxCount(this.bidFace) - this.bidCount);
          if (--extra <= 0)
            extra = 1;

          if (BaseScreen.randomInt(12 - this.level) != 1)
          {
            this.bidCount += 1;
          }
          else
          {
            this.bidCount += extra;
          }
        }
        else
        {
          extra = BaseScreen.randomInt(maxCount(this.bidFace) - this.bidCount);
          if (--extra <= 0)
            extra = 1;
          this.bidCount += extra;
        }
      }
      // chooseBet then charges the follow or raise for the chosen bid.
      chooseBet();
    }
  }

  /**
   * Passes the turn to the next seat still in the round, resets the per-turn fields and returns to
   * state 14. Skipping out or eliminated seats by recursion needs at least one live seat. The turn
   * coming back to seat 0 ends item 3's all-call.
   */
  private void advanceTurn()
  {
    this.showDiceFlag = false;
    this.currentPlayer += 1;
    if (this.currentPlayer >= 4)
      this.currentPlayer = 0;
    if ((this.seatOut[this.currentPlayer]) || (this.eliminated[this.currentPlayer]))
      advanceTurn();
    this.bidAction = 0;
    this.bidCountPos = 1;
    if (this.currentPlayer == 0)
      this.allCallFlag = false;
    this.screenState = 14;
  }

  /**
   * Moves the action cursor in a plus shape, only between the centre (0) and one arm: -1 and -2
   * reach boxes 1 and 2 above and below, -3 and -4 reach boxes 3 and 4 to the left and right,
   * matching paintActionBoxes. Key -5 starts the chosen action.
   */
  private void handleMenuKey(int key)
  {
    switch (key) {
    case -4:
      if (this.menuCursor == 0)
      {
        this.menuCursor = 4;
      }
      else if (this.menuCursor == 3)
      {
        this.menuCursor = 0;
      }
      break;
    case -3:
      if (this.menuCursor == 0)
      {
        this.menuCursor = 3;
      }
      else if (this.menuCursor == 4)
      {
        this.menuCursor = 0;
      }
      break;
    case -2:
      if (this.menuCursor == 0)
      {
        this.menuCursor = 2;
      }
      else if (this.menuCursor == 1)
      {
        this.menuCursor = 0;
      }
      break;
    case -1:
      if (this.menuCursor == 0)
      {
        this.menuCursor = 1;
      }
      else if (this.menuCursor == 2)
      {
        this.menuCursor = 0;
      }
      break;
    case -5:
      // On the top face the count has to rise, so the draft starts one higher; otherwise it starts
      // equal and handleCountKey then asks for a higher face.
      if (this.bidFace == 5)
      {
        this.bidCountDraft = (this.bidCount + 1);
      }
      else
      {
        this.bidCountDraft = this.bidCount;
      }

      switch (this.menuCursor) {
      case 3:
        // Twenty of the top face cannot be raised, so raise and follow do nothing.
        if ((this.bidCount >= 19) && (this.bidFace == 5))
        {
          return;
        }
        this.subMode = 1;
        break;
      case 1:
        if ((this.bidCount >= 19) && (this.bidFace == 5))
        {
          return;
        }
        this.subMode = 2;
        break;
      case 2:
        // Open: seat 0 pays the step and the bubble shows. State 16 then resolves the round
        // because menuCursor is 2.
        System.out.println("kai...............");
        this.screenState = 15;
        settleRate(0);
        break;
      case 4:
        // Fold: seat 0 leaves the round without paying, and state 16 passes the turn.
        this.screenState = 15;
        this.seatOut[this.currentPlayer] = true;
        break;
      case 0:
        // Opens the shop with the hint for the current cell.
        prepareItemHint();
        this.screenState = 18;
      }

    }

  }

  /**
   * Raise-size picker: -3 and -4 move within 0..2, -5 goes on to the count and -7 goes back to the
   * action menu.
   */
  private void handleStakeKey(int key)
  {
    switch (key) {
    case -5:
      this.subMode = 2;
      break;
    case -3:
      this.bidTypeIndex -= 1;
      if (this.bidTypeIndex >= 0)
        break;
      this.bidTypeIndex = 0; break;
    case -4:
      this.bidTypeIndex += 1;
      if (this.bidTypeIndex < 2)
        break;
      this.bidTypeIndex = 2;
      break;
    case -7:
      this.subMode = 0;
    }
  }

  /**
   * Edits the draft count. It cannot drop below the standing count, or below one above it on the
   * top face, nor rise above 19. Key -5 moves on to the face and -7 goes back to the step the
   * player came from.
   */
  private void handleCountKey(int key)
  {
    switch (key) {
    case -5:
      // An unchanged count needs a higher face, so the face draft starts one above the standing
      // face. The first bid of a round, at bidCount 0, may keep the face. On the top face the
      // draft never equals bidCount here, so bidFace + 1 never reaches 6.
      if ((this.bidCountDraft == this.bidCount) && (this.bidCount != 0))
        this.bidFaceDraft = (this.bidFace + 1);
      else
        this.bidFaceDraft = this.bidFace;

      this.subMode = 3;
      break;
    case -3:
      this.bidCountDraft -= 1;
      if (this.bidFace < 5)
      {
        if (this.bidCountDraft <= this.bidCount)
          this.bidCountDraft = this.bidCount;

      }
      else
      {
        if (this.bidCountDraft <= this.bidCount + 1)
          this.bidCountDraft = (this.bidCount + 1);

      }

      break;
    case -4:
      this.bidCountDraft += 1;
      if (this.bidCountDraft < 20) break;
      this.bidCountDraft = 19;
      break;
    case -7:
      // Returns to the action menu when the player chose follow (cursor 1), otherwise to the
      // raise-size picker.
      if (this.menuCursor == 1)
        this.subMode = 0;
      else
        this.subMode = 1;

    }
  }

  /**
   * Edits the draft face and commits on -5: follow pays the step, a raise pays through raiseStake,
   * then the draft becomes the standing bid and state 15 shows it. In the demo only two 3s is
   * accepted; that goes to prompt state 33, which commits it, while any other bid shows prompt 32
   * and resets the drafts.
   */
  private void handleFaceKey(int key)
  {
    int amount;
    switch (key) {
    case -5:
      System.out.println(new StringBuffer().append("count is ").append(this.bidCountDraft).append(" num is ").append(this.bidFaceDraft).toString());
      if (this.demoMode)
      {
        if (this.bidCountDraft == 1)
        {
          if (this.bidFaceDraft == 2)
          {
            this.demoOverlay = null;
            BaseScreen.clearImageCache();
            this.demoOverlay = BaseScreen.getImage("yanshi3");
            this.screenState = 33;
          }
          else
          {
            this.subMode = 0;
            this.bidCountDraft = 0;
            this.bidFaceDraft = 0;
            this.bidTypeIndex = 0;
            this.screenState = 32;
          }
        }
        else
        {
          this.subMode = 0;
          this.bidCountDraft = 0;
          this.bidFaceDraft = 0;
          this.bidTypeIndex = 0;
          this.screenState = 32;
        }
      }
      else
      {
        if (this.menuCursor == 1)
        {
          settleRate(0);
        }
        else
        {
          amount = 0;
          switch (this.bidTypeIndex) {
          case 0:
            amount = this.incrementTable[(this.level - 1)] * 2;
            break;
          case 1:
            amount = this.incrementTable[(this.level - 1)] * 4;
            break;
          case 2:
            amount = this.incrementTable[(this.level - 1)] * 10;
            break;
          }
          raiseStake(0, amount);

        }
        this.bidCount = this.bidCountDraft;
        this.bidFace = this.bidFaceDraft;
        this.subMode = 0;
        this.bidCountDraft = 0;
        this.bidFaceDraft = 0;
        this.bidTypeIndex = 0;
        this.screenState = 15;
      }
      break;
    case -3:
      // With a raised count any face down to 0 is allowed; with the same count the face must stay
      // above the standing one.
      if (this.bidCountDraft > this.bidCount)
      {
        this.bidFaceDraft -= 1;
        if (this.bidFaceDraft <= 0)
          this.bidFaceDraft = 0;

      }
      else
      {
        this.bidFaceDraft -= 1;
        if (this.bidFaceDraft <= this.bidFace + 1)
          this.bidFaceDraft = (this.bidFace + 1);

      }

      break;
    case -4:
      this.bidFaceDraft += 1;
      if (this.bidFaceDraft < 6) break;
      this.bidFaceDraft = 5;
      break;
    case -7:
      // Back to the count picker.
      this.subMode = 2;
    }
  }

  /**
   * Routes table keys. While the pause menu is open, only that menu reacts; -6 opens it and idles
   * the chat thread; any other key goes to the handler for subMode.
   */
  private void handleTableKey(int key)
  {
    if (this.menuOpen)
    {
      // the 0 key ends the level as won and grants random items
      if (key == Canvas.KEY_NUM0)
      {
        grantRandomItems();
        this.screenState = 102;
      }
      // The switch still runs after key 0, but that key matches none of its cases.
      switch (key) {
      case -1:
        this.menuIndex -= 1;
        if (this.menuIndex < 0)
          this.menuIndex = 2;

        break;
      case -2:
        this.menuIndex += 1;
        if (this.menuIndex >= 3)
          this.menuIndex = 0;

        break;
      case -5:
        switch (this.menuIndex) {
        case 0:
          // Resume sets the chat thread running again.
          this.threadState = 1;
          this.menuOpen = false;
          break;
        case 1:
          // Back to the menu: drops images and tells the chat loop to end before the scene
          // changes.
          releaseImages();
          this.threadState = 100;
          MainCanvas.scene = new MenuScreen(4);
          if (!(MenuScreen.initialized))
            break;
          MenuScreen.initialized = false;
          saveSmsState();
          break;
        case 2:
          MMORPGMidlet.quit();
        }
      }
      return;
    }
    // The -6 key still reaches the subMode handler below, none of which reacts to it.
    if (key == -6)
    {
      this.threadState = 2;
      this.menuOpen = true;
    }
    switch (this.subMode) {
    case 0:
      handleMenuKey(key);
      break;
    case 2:
      handleCountKey(key);
      break;
    case 1:
      handleStakeKey(key);
      break;
    case 3:
      handleFaceKey(key);
    }
  }

  /**
   * Shop keys on a 4 by 4 grid of 16 cells. -1 and -2 move a row up or down and are undone at the
   * grid edge; -3 and -4 step one cell and wrap around 0..15. -5 uses the item if it is one of the
   * nine, in stock and unlocked; a locked item opens the payment screen instead.
   */
  private void handleItemKey(int key)
  {
    switch (key) {
    case -7:
      this.screenState = 14;
      break;
    case -1:
      this.itemCursor -= 4;
      if (this.itemCursor < 0)
        this.itemCursor += 4;

      break;
    case -2:
      this.itemCursor += 4;
      if (this.itemCursor <= 15) break;
      this.itemCursor -= 4;

      break;
    case -3:
      this.itemCursor -= 1;
      if (this.itemCursor < 0)
        this.itemCursor = 15;

      break;
    case -4:
      this.itemCursor += 1;
      if (this.itemCursor <= 15) break;
      this.itemCursor = 0;

      break;
    case -5:
      // Clears every item animation counter before any branch sets start positions.
      this.itemFrame = (this.tickCounter = this.itemStep = this.panelY = this.panelX = 0);
      if ((this.itemCursor < 9) && (BaseScreen.itemStock[this.itemCursor] > 0))
      {
        // Unless MenuScreen.debugMode is set, each item needs its MenuScreen.stageCleared flag;
        // stateByte 1 selects the item-payment texts and calls used in states 98 and 99.
        if ((!(MenuScreen.debugMode)) && (!(MenuScreen.stageCleared[this.itemCursor])))
        {
          BaseScreen.stateByte = 1;
          this.screenState = 98;
          return;
        }
        // Each item loads its own sprites and start position, which updateItemAnim and render
        // state 19 then use.
        switch (this.itemCursor) {
        case 0:
          this.itemImage = BaseScreen.loadImageDirect("countMoney");
          this.itemImage2 = BaseScreen.loadImageDirect("countMoney");
          this.panelY = (screenHeight - this.seatHeight - 50);
          break;
        case 1:
          this.panelY = (screenHeight - this.seatHeight - 85);
          this.itemImage = BaseScreen.loadImageDirect("jiuzun");
          break;
        case 2:
          this.panelY = (screenHeight - this.seatHeight - 85);
          this.itemImage = BaseScreen.loadImageDirect("arm1");
          this.itemImage2 = BaseScreen.loadImageDirect("arm2");
          this.guangImage = BaseScreen.loadImageDirect("guang");
          break;
        case 3:
          this.itemImage = BaseScreen.loadImageDirect("dc");
          this.itemImage2 = BaseScreen.loadImageDirect("hand");
          // Places item 3's second sprite at the lower right of the first, which is drawn centred
          // on screen.
          this.panelX = ((screenWidth - this.itemImage.getWidth() / 2) / 2 + this.itemImage.getWidth() / 2 - 20);
          this.panelY = ((screenHeight - this.itemImage.getHeight()) / 2 + this.itemImage.getHeight() - 10);
          break;
        case 4:
          this.itemImage = BaseScreen.loadImageDirect("zhang");
          this.itemImage2 = BaseScreen.loadImageDirect("yin");
          this.panelY = (screenHeight - this.seatHeight - 110);
          break;
        case 5:
          this.itemImage = BaseScreen.loadImageDirect("lb");
          break;
        case 6:
          this.panelY = (screenHeight - this.seatHeight - 120);
          this.itemImage = BaseScreen.loadImageDirect("chou");
          break;
        case 7:
          this.panelY = (screenHeight - this.seatHeight - 100);
          this.panelX = 50;
          this.itemImage = BaseScreen.loadImageDirect("dcr");
          break;
        case 8:
          this.itemImage = BaseScreen.loadImageDirect("yun");
          this.itemImage2 = BaseScreen.loadImageDirect("k");
          this.guangImage = BaseScreen.loadImageDirect("addMoney");
        }

        this.screenState = 19;
        // One item is taken from stock as soon as the animation is set up; its effect lands later
        // in updateItemUse.
        BaseScreen.itemStock[this.itemCursor] -= 1;
        return;
      }

      // Empty or out-of-stock cells just close the shop.
      this.screenState = 14;
    }
  }

  /**
   * Runs one payment request, on a thread started from handleKey, and maps the result to a
   * paymentPhase: -1 or 2 show the failure reason (42), 0 success (45), 1 failure (44). Any other
   * result, including the -2 left when stateByte is not 1, keeps the sending phase 40, where -6
   * tries again.
   */
  private void checkPayment()
  {
    this.paymentPhase = 40;
    this.paymentResult = -2;
    switch (BaseScreen.stateByte)
    {
    case 1:
      switch (BaseScreen.modeByte)
      {
      case 0:
        // Pay option 0 calls payWithFallback and option 1 calls sendPayment on
        // MenuScreen.priceTable, each with its own code.
        this.paymentResult = MenuScreen.priceTable.payWithFallback((byte)14);
        break;
      case 1:
        this.paymentResult = MenuScreen.priceTable.sendPayment((byte)13);
      }

    }

    switch (this.paymentResult) {
    case -1:
      this.paymentPhase = 42;
      break;
    case 0:
      this.paymentPhase = 45;
      break;
    case 1:
      this.paymentPhase = 44;
      break;
    case 2:
      this.paymentPhase = 42;
    }
  }

  /**
   * Key entry point. It maps the raw code with BaseScreen.mapKeyCode and then acts on screenState;
   * states with no case here ignore keys.
   */
  public final void handleKey(int key)
  {
    key = BaseScreen.mapKeyCode(key);
    int amount;
    switch (this.screenState) {
    case 2:
      // Any key ends the start screen and begins the 25-tick bar reveal.
      this.overlayTimer = 25;
      this.screenState = 3;
      break;
    case 14:
      handleTableKey(key);
      break;
    case 18:
      handleItemKey(key);
      prepareItemHint();
      break;
    case 22:
      // Random event payout for seat 0: outcomes 0, 3 and 6 add 100 gold; 1, 2, 4, 5 and 7 take
      // 300.
      switch (this.itemRollResult) {
      case 0:
        this.seatRates[0] += 100;
        break;
      case 3:
        this.seatRates[0] += 100;
        break;
      case 6:
        this.seatRates[0] += 100;

        break;
      case 1:
        this.seatRates[0] -= 300;
        break;
      case 2:
        this.seatRates[0] -= 300;
        break;
      case 4:
        this.seatRates[0] -= 300;
        break;
      case 5:
        this.seatRates[0] -= 300;
        break;
      case 7:
        this.seatRates[0] -= 300;

        break;
      }
      this.screenState = 4;
      break;
    case 98:
      switch (key) {
      // Two pay options; -1 and -2 both toggle between them.
      case -1:
        if (this.payMenuIndex == 0)
          this.payMenuIndex = 1;
        else
          this.payMenuIndex -= 1;

        break;
      case -2:
        if (this.payMenuIndex == 1)
          this.payMenuIndex = 0;
        else
          this.payMenuIndex += 1;

        break;
      case -6:
        // Confirms the option and enters state 99 at the phase left from before, 41 on the first
        // visit.
        loadSmsState();
        this.screenState = 99;
        switch (this.payMenuIndex) {
        case 0:
          BaseScreen.modeByte = 0;
          break;
        case 1:
          BaseScreen.modeByte = 1;
        }

        break;
      case -7:
        // Backing out returns to the table only for item payments (stateByte 1).
        switch (BaseScreen.stateByte) {
        case 0:
          break;
        case 1:
          BaseScreen.clearImageCache();
          this.screenState = 14;
        }

      }

      break;
    case 99:
      switch (this.paymentPhase) {
      // Failure reason: -7 goes back to confirm; -6 shows the help text, split by
      // BaseScreen.splitEvery11.
      case 42:
        if (key == -7)
        {
          this.paymentPhase = 41;
        }
        if (key != -6) break;
        this.paymentPhase = 43;
        BaseScreen.splitEvery11(SmsPayment.helpText);

        break;
      case 41:
        // Confirm: -6 sends on a new thread so this handler returns at once and render shows the
        // sending text; -7 returns to the pay menu.
        if (key == -6)
        {
          this.paymentPhase = 40;
          new Thread()
          {
            // Captures the outer canvas for the static call below.
            public final DiceGameCanvas canvas = DiceGameCanvas.this;

            public final void run()
            {
              DiceGameCanvas.runPaymentCheck(this.canvas);
            }
          }
          .start();
          break;
        }
        if (key == -7)
        {
          this.screenState = 98;
        }
        break;
      case 40:
        // Still sending or no result yet: -6 sends again.
        if (key == -6)
        {
          this.paymentPhase = 40;
          new Thread()
          {
            public final DiceGameCanvas canvas = DiceGameCanvas.this;

            public final void run()
            {
              DiceGameCanvas.runPaymentCheck(this.canvas);
            }
          }
          .start();
        }

        break;
      case 45:
        // Sent: the full option sets MenuScreen.debugMode, which handleItemKey treats as unlocking
        // every item, and the single option sets this item's stageCleared flag. Either is saved
        // before returning to the shop.
        if (key != -7) break;
        switch (BaseScreen.stateByte) {
        case 1:
          switch (BaseScreen.modeByte) {
          case 0:
            MenuScreen.debugMode = true;
            break;
          case 1:
            MenuScreen.stageCleared[this.itemCursor] = true;
          }

          saveSmsState();
          BaseScreen.clearImageCache();
          this.screenState = 18;
        }

        this.paymentPhase = 41;
        break;
      case 44:
        if (key == -7)
        {
          this.paymentPhase = 41;
        }

        break;
      case 43:
        if (key == -7)
          this.paymentPhase = 41;

      }

      break;
    case 17:
      // Leaves the result board for the payout board in state 23; the demo reloads its own board
      // image into the cleared cache.
      this.rateBoard = null;
      BaseScreen.clearImageCache();
      if (this.demoMode)
        this.rateBoard = BaseScreen.getImage("rateB");

      this.screenState = 23;
      break;
    case 23:
      if (this.demoMode)
      {
        switch (key)
        {
        // Demo: -6 goes back to the menu and -7 replays the demo table at full gold, starting from
        // prompt 30.
        case -6:
          this.threadState = 100;
          releaseImages();
          MenuScreen.menuIndex = 1;
          MainCanvas.scene = new MenuScreen(4);
          break;
        case -7:
          this.threadState = 100;
          // threadState 100 stops the old chat loop, and startRound sets it back to 1 for the new
          // thread.
          startRound();
          this.demoOverlay = BaseScreen.getImage("yanshi1");
          for (int j = 0; j < 4; j++)
          {
            this.seatRates[j] = this.stakeTable[(this.level - 1)];
            this.seatStakes[j] = this.incrementTable[(this.level - 1)];
            this.seatOut[j] = false;
          }

          this.screenState = 30;
        }

      }
      else
      {
        // Pays the share to every seat still in; the loser and any folded seat get nothing.
        for (int j = 0; j < 4; j++)
        {
          if ((this.seatOut[j]) || (this.eliminated[j]))
            continue;
          this.seatRates[j] += this.sharePerSeat;
        }

        // End rules, where 1 is lost and 2 is won. Seat 0 at 0 gold or less always loses. Level 1
        // is won when any other seat is broke; 2, 3, 5 and 6 when seat 2 is; 9 when seats 1 and 3
        // both are; 7 and 10 when all three are.
        switch (this.level) {
        case 1:
          if (this.seatRates[0] <= 0)
          {
            this.gameEndState = 1;
          }
          else
            for (int j = 1; j < 4; j++)
            {
              if (this.seatRates[j] <= 0)
              {
                this.gameEndState = 2;
              }
            }

          break;
        case 2:
          if (this.seatRates[0] <= 0)
          {
            this.gameEndState = 1;
          }
          else if (this.seatRates[2] <= 0)
          {
            this.gameEndState = 2;
          }

          break;
        case 3:
          if (this.seatRates[0] <= 0)
          {
            System.out.println(" 游戏结束");
            this.gameEndState = 1;
          } else if (this.seatRates[2] <= 0) {
            this.gameEndState = 2;
          }
          break;
        case 4:
        // Levels 4 and 8 need seat 1 broke before seat 3: seat 3 going broke while seat 1 still
        // has gold loses the level.
        case 8:
          if (this.seatRates[0] <= 0)
          {
            this.gameEndState = 1;
          }
          else if ((this.seatRates[1] > 0) && (this.seatRates[3] <= 0)) {
            this.gameEndState = 1;
          }
          else if ((this.seatRates[1] <= 0) && (this.seatRates[3] <= 0)) {
            this.gameEndState = 2;
          }
          break;
        case 5:
        case 6:
          if (this.seatRates[0] <= 0)
          {
            this.gameEndState = 1;
          }
          else if (this.seatRates[2] <= 0)
          {
            this.gameEndState = 2;
          }

          break;
        case 7:
          if (this.seatRates[0] <= 0)
          {
            this.gameEndState = 1;
          }
          else if ((this.seatRates[2] <= 0) && (this.seatRates[3] <= 0) && (this.seatRates[1] <= 0)) {
            this.gameEndState = 2;
          }
          break;
        case 9:
          if (this.seatRates[0] <= 0)
          {
            this.gameEndState = 1;
          }
          else if ((this.seatRates[1] <= 0) && (this.seatRates[3] <= 0)) {
            this.gameEndState = 2;
          }
          break;
        case 10:
          if (this.seatRates[0] <= 0)
          {
            this.gameEndState = 1;
          }
          else if ((this.seatRates[1] <= 0) && (this.seatRates[3] <= 0) && (this.seatRates[2] <= 0))
          {
            this.gameEndState = 2;
          }

        }

        // Starting frames for updateShake: the loser from 4, other seats with gold from 0, broke
        // seats from 2.
        for (int j = 0; j < 4; j++)
        {
          if (this.seatRates[j] > 0)
          {
            if (this.loserSeat == j)
            {
              this.shakeFrames[j] = 4;
            }
            else
            {
              this.shakeFrames[j] = 0;
            }
          }
          else
            this.shakeFrames[j] = 2;
        }

        // No result yet: deal the next round, with one chance in five of the random event in
        // states 21 and 22 first.
        if (this.gameEndState == 0)
        {
          startRound();
          this.screenState = 4;
          if (BaseScreen.randomInt(5) != 1)
            return;
          this.slideOffset = 0;
          this.itemRollResult = BaseScreen.randomInt(8);
          this.screenState = 21;
        }
        else if (this.gameEndState == 1)
        {
          this.screenState = 101;
          // Saves before showing the lost or won screen.
          BaseScreen.saveData();
        }
        else
        {
          if (this.gameEndState != 2) break;
          this.screenState = 102;
          // A challenge win rolls the reward items that paintRewardBoard then lists.
          if (this.challengeMode)
          {
            grantRandomItems();
          }

          BaseScreen.saveData();
        }
      }
      break;
    case 30:
      // Demo prompts step from 30 to 31, then into the cup shake.
      this.demoOverlay = BaseScreen.getImage("yanshi2");
      this.screenState = 31;
      break;
    case 31:
      this.screenState = 4;
      break;
    case 32:
      // Demo retry prompt returns to the table.
      this.screenState = 14;
      break;
    case 33:
      // Commits the demo bid exactly as handleFaceKey does outside the demo.
      if (this.menuCursor == 1)
      {
        settleRate(0);
      }
      else
      {
        amount = 0;
        switch (this.bidTypeIndex)
        { case 0:
           amount= this.incrementTable[(this.level - 1)] * 2;
           break;
        case 1:
         amount = this.incrementTable[(this.level - 1)] * 4;
          break;
        case 2:
          amount= this.incrementTable[(this.level - 1)] * 10;
          break;
        }
        raiseStake(0, amount);
      }
      this.bidCount = this.bidCountDraft;
      this.bidFace = this.bidFaceDraft;
      this.subMode = 0;
      this.bidCountDraft = 0;
      this.bidFaceDraft = 0;
      this.bidTypeIndex = 0;
      this.screenState = 15;
      break;
    case 34:
      // Swaps in the next demo board and prompt, then hands the turn back to the table.
      this.rateBoard = null;
      this.demoOverlay = null;
      BaseScreen.clearImageCache();
      this.rateBoard = BaseScreen.getImage("rateB2");
      this.demoOverlay = BaseScreen.getImage("yanshi5");
      this.screenState = 14;
      break;
    default:
      return;
    case 101:
      // Lost: back to the menu.
      releaseImages();
      MainCanvas.scene = new MenuScreen(4);
      break;
    case 102:
      // Won: challenge tables return to the menu, story levels go to the level end screen for this
      // level.
      releaseImages();
      BaseScreen nextScene;
      if (this.challengeMode)
        nextScene = new MenuScreen(4);
      else {
        nextScene = new LevelEndScreen(this.level);

      }

      MainCanvas.scene = nextScene;
      break;
    }
  }

  /**
   * Drops this screen's image references and clears the shared image cache; it runs before each
   * scene switch made here.
   */
  private void releaseImages()
  {
    this.demoOverlay = null;
    this.rateBoard = null;
    this.dealerMark = null;
    this.tempFont = null;
    this.headImage = null;
    this.diceImage = null;
    this.buttonImage = null;
    this.frameImage = null;
    this.numberBox = null;
    this.chooseBackground = null;
    this.chooseFont = null;
    this.headName = null;
    this.goldImage = null;
    this.bigNumber = null;
    this.noBadge = null;
    this.digitFont = null;
    this.smallNumber = null;
    this.tableBackground = null;
    this.fangqiImage = null;
    this.multiplierImage = null;
    this.borderImage = null;
    this.hzgImage = null;
    this.itemImage = null;
    this.itemImage2 = null;
    this.guangImage = null;
    this.cyImage = null;
    this.gyBackground = null;
    this.gy2Image = null;
    this.itemChooseImage = null;
    this.itemFont = null;
    this.startFont = null;
    this.dialogBorder = null;
    this.itemIcon = null;
    this.loadingBackground = null;
    this.loadingBar = null;
    this.menuArrow = null;
    for (int i = 0; i < 4; i++)
    {
      this.emoticons[i] = null;
    }
    this.infoFrame = null;
    this.smallNumber2 = null;
    BaseScreen.clearImageCache();
  }

  /**
   * Paces loading: every two ticks slowTick advances, and every third slowTick loads one step, so
   * one step per six ticks. When loadNextImage reports done, state 2 shows the start prompt. The
   * 51 steps take about 306 ticks.
   */
  private void tickAnim()
  {
    this.frameCounter2 += 1;
    if (this.frameCounter2 >= 2)
    {
      this.frameCounter2 = 0;
      this.slowTick += 1;
      if (this.slowTick == 3)
      {
        this.slowTick = 0;
        loadNextImage();
        if (this.loadDone)
        {
          this.loadDone = false;
          this.screenState = 2;
        }
      }
    }
  }

  /**
   * Loads at most one image per step, keyed by loadingPercent 0..49, and does nothing on the
   * listed idle steps. The first step with no case, 50, ends loading; that branch pins the value
   * at 50 and skips the increment, so the display stops at 100.
   */
  private void loadNextImage()
  {
    switch (this.loadingPercent) {
    case 1:
      this.headImage = BaseScreen.loadImageDirect("head1");
      break;
    case 10:
      this.goldImage = BaseScreen.loadImageDirect("gold");
      break;
    case 11:
      this.noBadge = BaseScreen.loadImageDirect("cha2");
      break;
    case 12:
      this.bigNumber = BaseScreen.loadImageDirect("bigNum");
      break;
    case 14:
      this.rateBoard = BaseScreen.getImage("rateB");
      break;
    case 16:
      this.tempFont = BaseScreen.loadImageDirect("tempFont");
      break;
    case 17:
      this.smallNumber2 = BaseScreen.loadImageDirect("smallNum2");
      break;
    case 18:
      this.digitFont = BaseScreen.loadImageDirect("ge");
      break;
    case 19:
      this.itemFont = BaseScreen.loadImageDirect("itemFont");
      break;
    case 0:
    case 2:
    case 13:
    case 15:
    case 24:
    case 25:
    case 31:
    case 33:
    case 36:
    case 39:
    case 41:
    case 42:
    case 43:
    case 44:
    case 45:
    case 46:
    case 47:
    case 48:
    case 49:
      break;
    case 20:
      this.smallNumber = BaseScreen.loadImageDirect("smallNum");
      break;
    case 26:
      this.fangqiImage = BaseScreen.loadImageDirect("fangqi-buxin");
      break;
    case 21:
      this.itemIcon = BaseScreen.loadImageDirect("itemtt");
      break;
    case 29:
      this.multiplierImage = BaseScreen.loadImageDirect("jiazhu");
      break;
    case 35:
      this.cyImage = BaseScreen.loadImageDirect("cy");
      break;
    case 3:
      this.diceImage = BaseScreen.loadImageDirect("saizi");
      break;
    case 4:
      this.buttonImage = BaseScreen.loadImageDirect("saizhong");
      break;
    case 5:
      this.frameImage = BaseScreen.loadImageDirect("chooseBorder");
      break;
    case 6:
      this.numberBox = BaseScreen.loadImageDirect("borderLight");
      break;
    case 7:
      this.chooseBackground = BaseScreen.loadImageDirect("chooseBG");
      if (this.demoMode)
      {
        this.demoOverlay = BaseScreen.getImage("yanshi1");
      }
      break;
    case 8:
      this.chooseFont = BaseScreen.loadImageDirect("chooseFont");
      break;
    case 9:
      this.headName = BaseScreen.loadImageDirect("headName");
      break;
    case 32:
      this.borderImage = BaseScreen.loadImageDirect("border2");
      break;
    case 34:
      this.hzgImage = BaseScreen.loadImageDirect("hzg");
      break;
    case 22:
      this.tableBackground = BaseScreen.loadImageDirect("gzdh");
      break;
    case 23:
      this.dealerMark = BaseScreen.loadImageDirect("zhuang");
      break;
    case 30:
      this.infoFrame = BaseScreen.loadImageDirect("xiangkuang");
      break;
    case 27:
      this.gy2Image = BaseScreen.loadImageDirect("gy2");
      break;
    case 28:
      this.itemChooseImage = BaseScreen.loadImageDirect("itemChoose");
      break;
    case 37:
      this.gyBackground = BaseScreen.loadImageDirect("gy");
      break;
    case 38:
      this.dialogBorder = BaseScreen.loadImageDirect("dailogBorder");
      break;
    case 40:
      this.menuArrow = BaseScreen.loadImageDirect("menu-LRArrow");
      break;
    default:
      this.loadingPercent = 50;
      this.loadDone = true;
    }

    if (!(this.loadDone))
      this.loadingPercent += 1;
  }

  /**
   * Moves to state next after frames ticks in the current state; used by the loading wait and
   * every cup-shake step.
   */
  private void waitFrames(int frames, int next)
  {
    this.frameCounter2 += 1;
    if (this.frameCounter2 >= frames)
    {
      this.screenState = next;
      this.frameCounter2 = 0;
    }
  }

  /**
   * Steps animFrame through 0..4 every three ticks. Only state 14 calls it, so cursor highlights
   * pause elsewhere.
   */
  private void advanceEmoteFrame()
  {
    this.animTimer += 1;
    if (this.animTimer >= 3)
    {
      this.animTimer = 0;
      this.animFrame += 1;
      if (this.animFrame == 5)
        this.animFrame = 0;

    }
  }

  /**
   * Sets all five of seat 0's dice to face and recounts faceCounts over live seats, so the
   * computer seats bid on the new totals. Item 2 passes 0 and item 4 passes 5.
   */
  private void setAllDice(int face)
  {
    for (int j = 0; j < 5; j++)
    {
      this.diceFaces[0][j] = face;
    }
    this.faceCounts = new int[6];
    for (int i = 0; i < 4; i++)
    {
      if (this.eliminated[i])
        continue;
      for (int j = 0; j < 5; j++)
      {
        this.faceCounts[diceFaces[i][j]] += 1;
      }

    }
  }

  /**
   * Rerolls seat 0's five dice at random for item 1 and recounts faceCounts like setAllDice.
   */
  private void rollAllDice()
  {
    for (int i = 0; i < 5; i++)
    {
      this.diceFaces[0][i] = BaseScreen.randomInt(6);
    }
    this.faceCounts = new int[6];
    for (int i = 0; i < 4; i++)
    {
      if (this.eliminated[i])
        continue;
      for (int j = 0; j < 5; j++)
      {
        this.faceCounts[diceFaces[i][j]] += 1;
      }

    }
  }

  /**
   * Releases the sprites of the item just used.
   */
  private void clearTempImages()
  {
    this.itemImage = null;
    this.itemImage2 = null;
    this.guangImage = null;
  }

  /**
   * Per-tick logic. Outside the demo, once 80 seconds have passed since the table opened,
   * MenuScreen.initialized is cleared and saved. Then, if that flag is clear with no full unlock
   * and no purchase for smsCounter, the table is dropped for menu screen 98. After that,
   * screenState selects the work for this tick.
   */
  public final void update()
  {
    if ((!(this.demoMode)) && (System.currentTimeMillis() - MenuScreen.startTime > 80000L))
    {
      if (MenuScreen.initialized)
      {
        MenuScreen.initialized = false;
        saveSmsState();
      }
    }
    if ((!(MenuScreen.initialized)) && (!(MenuScreen.fullUnlock)) && (!(MenuScreen.levelPurchased[smsCounter])))
    {
      releaseImages();
      BaseScreen.stateByte = 0;
      MainCanvas.scene = new MenuScreen(98);
      return;
    }
    switch (this.screenState) {
    case 0:
      waitFrames(30, 1);
      break;
    case 1:
      tickAnim();
      break;
    case 4:
      // Lids drop 3 pixels per tick. seatBY starts 30 above seatAY, so after nine ticks it equals
      // seatAY - 3 and the shake begins; the 30-pixel gap must stay a multiple of 3 for that
      // equality to hold.
      this.seatBY += 3;
      this.seatCYAlt += 3;
      this.seatDYAlt += 3;
      this.seatEYAlt += 3;
      if (this.seatBY != this.seatAY - 3)
        break;
      this.screenState = 5;
      break;
    case 5:
      // States 5 to 12 move every cup through eight steps of two ticks each whose offsets sum to
      // zero; seat 0's x moves -8, -8, +8, +8, +8, +8, -8, -8, so each cycle ends where it began.
      // State 5 counts its ticks in dealerSlide, and the seventh ends the shake after three cycles
      // without moving.
      this.dealerSlide += 1;
      if (this.dealerSlide >= 7)
      {
        this.dealerSlide = 0;
        this.screenState = 13;
      }
      else
      {
        this.seatAX -= 4;
        this.seatAY += 2;
        this.seatCX -= 2;
        this.seatCY += 1;
        this.seatDX -= 2;
        this.seatDY += 1;
        this.seatEX -= 2;
        this.seatEY += 1;
        // Two ticks of state 5, then on to state 6.
        waitFrames(2, 6);
      }

      break;
    case 6:
      this.seatAX -= 4;
      this.seatAY += 2;
      this.seatCX -= 2;
      this.seatCY += 1;
      this.seatDX -= 2;
      this.seatDY += 1;
      this.seatEX -= 2;
      this.seatEY += 1;
      waitFrames(2, 7);
      break;
    case 8:
      this.seatAX += 4;
      this.seatAY += 2;
      this.seatCX += 2;
      this.seatCY += 1;
      this.seatDX += 2;
      this.seatDY += 1;
      this.seatEX += 2;
      this.seatEY += 1;
      waitFrames(2, 9);
      break;
    case 10:
      this.seatAX += 4;
      this.seatAY -= 2;
      this.seatCX += 2;
      this.seatCY -= 1;
      this.seatDX += 2;
      this.seatDY -= 1;
      this.seatEX += 2;
      this.seatEY -= 1;
      waitFrames(2, 11);
      break;
    case 12:
      this.seatAX -= 4;
      this.seatAY -= 2;
      this.seatCX -= 2;
      this.seatCY -= 1;
      this.seatDX -= 2;
      this.seatDY -= 1;
      this.seatEX -= 2;
      this.seatEY -= 1;
      waitFrames(2, 5);
      break;
    case 7:
      this.seatAX += 4;
      this.seatAY += 2;
      this.seatCX += 2;
      this.seatCY += 1;
      this.seatDX += 2;
      this.seatDY += 1;
      this.seatEX += 2;
      this.seatEY += 1;
      waitFrames(2, 8);
      break;
    case 9:
      this.seatAX += 4;
      this.seatAY -= 2;
      this.seatCX += 2;
      this.seatCY -= 1;
      this.seatDX += 2;
      this.seatDY -= 1;
      this.seatEX += 2;
      this.seatEY -= 1;
      waitFrames(2, 10);
      break;
    case 11:
      this.seatAX -= 4;
      this.seatAY -= 2;
      this.seatCX -= 2;
      this.seatCY -= 1;
      this.seatDX -= 2;
      this.seatDY -= 1;
      this.seatEX -= 2;
      this.seatEY -= 1;
      waitFrames(2, 12);
      break;
    default:
      break;
    case 3:
      // Bars shrink one pixel per tick; at zero the demo shows its first prompt and other tables
      // start the lid drop.
      this.overlayTimer -= 1;
      if (this.overlayTimer <= 0)
      {
        if (this.demoMode)
        {
          this.screenState = 30;
        }
        else
        {
          this.screenState = 4;
        }
      }
      break;
    case 13:
      // Seat 0's cup slides down and right until either coordinate reaches its stop, then snaps to
      // both and the turns begin.
      this.seatAX += 3;
      this.seatAY += 6;
      if ((this.seatAX >= this.boardMinX) || (this.seatAY >= this.boardMinY))
      {
        this.seatAX = this.boardMinX;
        this.seatAY = this.boardMinY;
        this.screenState = 14;
      }

      break;
    case 14:
      // Computer seats decide in a single tick; seat 0 waits in this state for keys.
      advanceEmoteFrame();
      if (this.currentPlayer != 0)
      {
        decideAction();
        this.screenState = 15;
      }

      break;
    case 15:
      // The bubble shows tile 1 for five ticks, then tile 0.
      this.tickCounter += 1;
      if (this.tickCounter >= 5)
      {
        this.tickCounter = 0;
        this.bidCountPos = 0;
        this.screenState = 16;
      }

      break;
    case 16:
      // After 50 ticks the move takes effect. An open by seat 0 (cursor 2) or by a computer seat
      // (bidAction 3) settles the round and ends the chat loop; anything else passes the turn.
      this.tickCounter += 1;
      if (this.tickCounter < 50)
        break;
      this.tickCounter = 0;
      if (this.currentPlayer == 0)
      {
        if (this.menuCursor == 2)
        {
          resolveRound();
          this.screenState = 17;
          this.threadState = 100;
        }
        else
        {
          advanceTurn();
        }

      }
      else if (this.bidAction == 3)
      {
        resolveRound();
        this.screenState = 17;
        this.threadState = 100;
      }
      else
      {
        advanceTurn();

        // In the demo, reaching seat 3 pauses for a prompt before it opens.
        if ((this.demoMode) && (currentPlayer == 3))
        {
          this.demoOverlay = null;
          BaseScreen.clearImageCache();
          this.demoOverlay = BaseScreen.getImage("yanshi4");
          this.screenState = 34;
        }
      }
      break;
    case 17:
      updateShake();
      break;
    case 18:
      // Scrolls the hint 3 pixels per tick and restarts it once it has fully passed.
      this.textX -= 3;
      this.textScroll += 3;
      if (this.textScroll < this.textTargetX)
        break;
      prepareItemHint();
      break;
    case 19:
      updateItemAnim();
      break;
    case 20:
      updateItemUse();
      break;
    case 21:
      // Slides the random-event banner until half its width plus 6, then waits for a key in state
      // 22.
      this.slideOffset += 5;
      if (this.slideOffset >= BaseScreen.getImage("levBorder").getWidth() / 2)
      {
        this.slideOffset = BaseScreen.getImage("levBorder").getWidth() / 2 + 6;
        this.screenState = 22;
      }
      break;
    case 30:
    case 31:
    case 32:
    case 33:
    case 34:
      // Demo prompt states only run the blink cycle.
      this.blinkCounter += 1;
      if (this.blinkCounter < 3)
        break;
      this.blinkCounter = 0;
      break;
    case 101:
    case 102:
      updateShake();
      break;
    }
  }

  /**
   * First phase of an item: plays its intro and then moves to state 20, where updateItemUse
   * applies the effect. Item 5 takes effect here at once, and item 7 finishes here without state
   * 20.
   */
  private void updateItemAnim()
  {
    switch (this.itemCursor) {
    case 0:
      this.tickCounter += 1;
      if (this.tickCounter >= 3)
      {
        this.tickCounter = 0;

        // Item 0 flips between two frames twenty times, three ticks each.
        this.itemFrame = (this.itemFrame == 0 ? 1 : 0);
        this.itemStep += 1;
        if (this.itemStep < 20)
          break;
        this.itemStep = 0;
        this.screenState = 20;
      }
      break;
    case 1:
      this.tickCounter += 1;
      if (this.tickCounter >= 3)
      {
        this.tickCounter = 0;
        // Item 1 bounces 5 pixels up and back three times.
        if (this.itemFrame == 0)
        {
          this.panelY -= 5;
          this.itemFrame = 1;
        }
        else
        {
          this.panelY += 5;
          this.itemFrame = 0;
          this.itemStep += 1;
          if (this.itemStep < 3)
            break;
          this.screenState = 20;
        }

      }

      break;
    case 2:
      // Item 2 slides its two sprites 30 pixels in six ticks.
      this.itemStep += 5;
      if (this.itemStep < 30)
        break;
      this.screenState = 20;
      break;
    case 3:
      this.tickCounter += 1;
      if (this.tickCounter >= 10)
      {
        this.tickCounter = 0;
        // Item 3 holds frame 1 for ten ticks, then moves on.
        if (this.itemFrame == 1)
        {
          this.itemFrame = 0;
          this.screenState = 20;
        }
        else
        {
          this.itemFrame = 1;
        }

      }

      break;
    case 4:
      this.panelY += 2;
      this.itemStep += 1;
      if (this.itemStep < 10)
        break;
      // panelX is reused as the y of the second sprite, which render state 20 draws 20 pixels
      // below the first.
      this.panelX = (this.panelY + 20);
      this.itemStep = 0;
      this.screenState = 20;
      break;
    case 5:
      // Item 5 shows every seat's dice until the turn passes.
      this.showDiceFlag = true;
      clearTempImages();
      this.screenState = 14;
      break;
    case 6:
      this.tickCounter += 1;
      if (this.tickCounter >= 3)
      {
        this.tickCounter = 0;
        this.itemFrame += 1;
        if (this.itemFrame != 6)
          break;
        this.screenState = 20;
      }

      break;
    case 7:
      this.tickCounter += 1;
      if (this.tickCounter >= 2)
      {
        this.tickCounter = 0;
        this.itemFrame = (this.itemFrame == 0 ? 1 : 0);
      }
      this.panelX += 2;
      if (this.panelX < screenWidth - 50)
        break;
      // Item 7: once the sprite reaches screenWidth - 50, seat 0 gets roundPot, the total every
      // seat paid this round, and a new round is dealt.
      this.seatRates[0] += this.roundPot;
      clearTempImages();
      startRound();
      this.screenState = 4;
      break;
    case 8:
      this.tickCounter += 1;
      if (this.tickCounter >= 2)
      {
        this.tickCounter = 0;
        // Item 8 runs four frames of two ticks, then moves on.
        this.itemFrame += 1;
        if (this.itemFrame != 4)
          break;
        this.itemFrame = 0;
        this.screenState = 20;
      }
    }
  }

  /**
   * Second phase of an item: plays the effect animation, applies the effect, frees the item
   * sprites and returns to state 14.
   */
  private void updateItemUse()
  {
    int seat;
    switch (this.itemCursor) {
    case 0:
      this.itemStep += 1;
      this.panelY -= 3;
      if (this.itemStep != 3)
        break;
      this.itemStep = 0;
      this.itemFrame += 1;
      if (this.itemFrame != 4)
        break;
      this.itemFrame = 0;
      // Item 0 adds 100 gold after four frames of three ticks.
      this.seatRates[0] += 100;
      clearTempImages();
      this.screenState = 14;
      break;
    case 2:
      this.tickCounter += 1;
      if (this.tickCounter >= 4)
      {
        this.tickCounter = 0;
        this.itemFrame += 1;
        if (this.itemFrame != 2)
          break;
        // Item 2 turns all of seat 0's dice into face 0, the wild face.
        setAllDice(0);
        clearTempImages();
        this.screenState = 14;
      }

      break;
    case 3:
      this.panelX += 2;
      this.panelY -= 2;
      this.itemStep += 1;
      if (this.itemStep < 5)
        break;
      this.itemStep = 0;
      this.itemFrame += 1;
      if (this.itemFrame != 4)
        break;
      clearTempImages();
      this.screenState = 14;
      // Item 3: computer seats only add one to the count until seat 0's next turn.
      this.allCallFlag = true;
      break;
    case 1:
      this.tickCounter += 1;
      if (this.tickCounter >= 4)
      {
        this.tickCounter = 0;
        this.itemFrame += 1;
        if (this.itemFrame != 3)
          break;
        // Item 1 rerolls seat 0's dice after three frames.
        rollAllDice();
        clearTempImages();
        this.screenState = 14;
      }

      break;
    case 4:
      this.panelY -= 4;
      this.itemStep += 1;
      if (this.itemStep >= 3)
      {
        this.itemFrame = 1;
      }
      if (this.itemStep < 7)
        break;
      // Item 4 turns all of seat 0's dice into face 5 after seven ticks.
      setAllDice(5);
      clearTempImages();
      this.screenState = 14;
      break;
    case 6:
      this.tickCounter += 1;
      if (this.tickCounter >= 3)
      {
        this.tickCounter = 0;
        // Item 6 counts the frame back from the 6 left by the intro; below 0 it sets liarFlag.
        this.itemFrame -= 1;
        if (this.itemFrame < 0)
        {
          this.liarFlag = true;
          clearTempImages();
          this.screenState = 14;
        }

      }

      break;
    case 8:
      this.tickCounter += 1;
      if (this.tickCounter >= 5)
      {
        this.tickCounter = 0;
        this.itemFrame += 1;
        if (this.itemFrame == 4)
        {
          // Item 8 takes 10 gold from each other seat, eliminated or not, and gives seat 0 30.
          for (seat = 1; seat < 4; seat++)
          {
            this.seatRates[seat] -= 10;

          }

          this.seatRates[0] += 30;

          clearTempImages();
          this.screenState = 14;
        }
      }
      // Runs every tick of item 8, so its sprites, drawn at y minus panelY, rise throughout.
      this.panelY += 2;
    }
  }

  /**
   * Seat before seat, counting down and wrapping from 0 to 3, skipping seats that are out or
   * eliminated; it finds who made the bid that was opened. It needs one live seat to end its
   * recursion.
   */
  private int findPrevActive(int seat)
  {
    seat -= 1;
    if (seat < 0)
      seat = 3;

    if ((this.seatOut[seat]) || (this.eliminated[seat]))
      seat = findPrevActive(seat);

    return seat;
  }

  /**
   * Settles an open against the standing bid. If the table truly holds at least bidCount + 1 dice
   * of bidFace, wild 0s included, the seat that opened is out; otherwise the previous live bidder
   * is. E.g. bid five 5s (bidCount 4, bidFace 4) with three 0s and two 4s on the table: maxCount
   * is 5, so the opener loses. totalRate is then split among the seats still in.
   */
  private void resolveRound()
  {
    if (maxCount(this.bidFace) >= this.bidCount + 1)
    {
      System.out.println(new StringBuffer().append("winner is ").append(this.currentPlayer).toString());
      this.seatOut[this.currentPlayer] = true;
      this.loserSeat = this.currentPlayer;
    }
    else
    {
      this.loserSeat = findPrevActive(this.currentPlayer);
      this.seatOut[this.loserSeat] = true;
      System.out.println(new StringBuffer().append("lose is ").append(this.loserSeat).toString());
    }
    // The music depends only on whether seat 0 lost.
    if (this.loserSeat == 0)
      playMusic("lose", 1);
    else
      playMusic("win", 1);

    int count = 0;
    for (int j = 0; j < 4; j++)
    {
      if ((this.seatOut[j]) || (this.eliminated[j]))
        continue;
      count++;
    }

    // Integer split: 100 over three seats gives 33 each. With no seat left the share is 0, so the
    // division never runs on zero.
    this.sharePerSeat = (count == 0 ? 0 : this.totalRate / count);
    System.out.println(new StringBuffer().append("totalRate is ").append(this.totalRate).append(" count is ").append(count).append(" every one get is ").append(this.sharePerSeat).toString());
  }

  /**
   * Every three ticks advances each seat's emoticon frame and wraps it in its range: the loser
   * with gold 4..9, other seats with gold 0..1, seats at 0 gold or less 2..3.
   */
  private void updateShake()
  {
    this.shakeTick += 1;
    if (this.shakeTick >= 3)
    {
      this.shakeTick = 0;
      for (int i = 0; i < 4; i++)
      {
        this.shakeFrames[i] += 1;
        if (this.seatRates[i] > 0)
        {
          if (this.loserSeat == i)
          {
            if (this.shakeFrames[i] < 10) {
              continue;
            }
            this.shakeFrames[i] = 4;
          }
          else {
            if (this.shakeFrames[i] < 2)
              continue;
            this.shakeFrames[i] = 0;
          }

        }
        else if (this.shakeFrames[i] >= 4)
        {
          this.shakeFrames[i] = 2;
        }
      }

    }
  }

  /**
   * Loading and start screen: background, a loading-bar frame chosen by slowTick from a
   * three-frame strip and, outside the demo, the level's goal and loss texts.
   */
  private void paintLoading(Graphics g)
  {
    g.drawImage(this.loadingBackground, 0, 0, 0);
    if (this.demoMode)
    {
      drawTileAt(this.loadingBar, this.slowTick, (screenWidth - this.loadingBar.getWidth() / 3) / 2, screenHeight - 200, this.loadingBar.getWidth() / 3, this.loadingBar.getHeight(), 0, g);
    }
    else
    {
      drawTileAt(this.loadingBar, this.slowTick, (screenWidth - this.loadingBar.getWidth() / 3) / 2, screenHeight - 80, this.loadingBar.getWidth() / 3, this.loadingBar.getHeight(), 0, g);
      g.setColor(16777215);
      drawWrappedText(g, this.winTexts[(this.level - 1)], 10, 60, 24);
      drawWrappedText(g, this.loseTexts[(this.level - 1)], 10, 200, 24);
    }
  }

  /**
   * Fills the screen with the colorScheme colour; 0 and 1 share the same one.
   */
  private void paintBackground(Graphics g)
  {
    switch (this.colorScheme) {
    case 0:
    case 1:
      g.setColor(14863330);
      break;
    case 2:
      g.setColor(16038245);
      break;
    case 3:
      g.setColor(16754688);
      break;
    case 4:
      g.setColor(4496113);
      break;
    case 5:
      g.setColor(3602412);
    }

    g.fillRect(0, 0, screenWidth, screenHeight);
    g.setColor(0);
  }

  /**
   * Reveal for state 3: 15 black columns every 20 pixels, each overlayTimer wide. At 25 they
   * overlap into a solid block, and they narrow to nothing as the timer runs down.
   */
  private void paintBars(Graphics g)
  {
    g.setColor(0);

    for (int i = 0; i < 15; i++)
    {
      g.fillRect(i * 20, 0, this.overlayTimer, screenHeight);
    }

    g.setColor(16777215);
  }

  /**
   * Draws the table frame. The top-left panel shows totalRate, stepRate and the standing bid as
   * count + 1 and face + 1. Each seat gets its portrait, stake, gold, name and dealer mark; seats
   * sit 0 bottom, 1 right, 2 top, 3 left. Portraits come from a sheet seven wide, so portrait 9 is
   * column 2 of row 1.
   */
  private void paintTable(Graphics g)
  {
    paintBackground(g);
    drawTileAt(this.borderImage, 0, 5, 5, 75, 21, 0, g);
    drawTileAt(this.borderImage, 0, 5, 5 + this.borderImage.getHeight() / 2, this.borderImage.getWidth(), this.borderImage.getHeight() / 2, 0, g);
    drawTileAt(this.borderImage, 0, 5, 5 + this.borderImage.getHeight(), this.borderImage.getWidth(), this.borderImage.getHeight() / 2, 1, g);
    drawTileAt(this.hzgImage, 0, 15, 9, this.hzgImage.getWidth() / 3, this.hzgImage.getHeight(), 0, g);
    drawTileAt(this.hzgImage, 1, 15, 9 + this.borderImage.getHeight() / 2, this.hzgImage.getWidth() / 3, this.hzgImage.getHeight(), 0, g);
    drawScore(g, this.totalRate, 30, 20, 7, 9, this.smallNumber);
    drawScore(g, this.stepRate, 30, 20 + this.borderImage.getHeight() / 2, 7, 9, this.smallNumber);
    drawScore(g, this.bidCount + 1, 15, 20 + this.borderImage.getHeight(), 7, 9, this.smallNumber);
    drawTileAt(this.hzgImage, 2, 28, 9 + this.borderImage.getHeight(), this.hzgImage.getWidth() / 3, this.hzgImage.getHeight(), 0, g);
    drawScore(g, this.bidFace + 1, 43, 20 + this.borderImage.getHeight(), 7, 9, this.smallNumber);
    drawTileAt(this.headImage, this.seatLevelIcons[0] % 7, (screenWidth - this.seatWidth) / 2, screenHeight - this.seatHeight - 50, this.seatWidth, this.seatHeight, this.seatLevelIcons[0] / 7, g);
    g.drawImage(this.multiplierImage, (screenWidth - this.seatWidth) / 2 + this.seatWidth, screenHeight - this.seatHeight - 50, 0);
    drawScore(g, this.seatStakes[0], (screenWidth - this.seatWidth) / 2 + this.seatWidth + this.multiplierImage.getWidth(), screenHeight - this.seatHeight - 38, 7, 9, this.smallNumber);
    g.drawImage(this.goldImage, (screenWidth - this.seatWidth) / 2 + this.seatWidth, screenHeight - this.seatHeight - 30, 0);
    // Negative gold is drawn as tile 10 of the digit strip followed by the absolute value.
    if (this.seatRates[0] < 0)
    {
      drawTileAt(this.smallNumber, 10, (screenWidth - this.seatWidth) / 2 + this.seatWidth + this.goldImage.getWidth(), screenHeight - this.seatHeight - 30, 7, 9, 0, g);
      drawScore(g, Math.abs(this.seatRates[0]), (screenWidth - this.seatWidth) / 2 + this.seatWidth + this.goldImage.getWidth() + 7, screenHeight - this.seatHeight - 20, 7, 9, this.smallNumber);
    }
    else
    {
      drawScore(g, this.seatRates[0], (screenWidth - this.seatWidth) / 2 + this.seatWidth + this.goldImage.getWidth(), screenHeight - this.seatHeight - 20, 7, 9, this.smallNumber);
    }
    drawTileAt(this.headName, 0, (screenWidth - this.seatWidth) / 2, screenHeight - this.seatHeight - 50 - 15, 50, 14, this.seatLevelIcons[0], g);
    if (this.dealerTurn == 0)
      g.drawImage(this.dealerMark, (screenWidth - this.seatWidth) / 2 - this.dealerMark.getWidth(), screenHeight - this.seatHeight - 50, 0);

    drawTileAt(this.headImage, this.seatLevelIcons[1] % 7, screenWidth - this.seatWidth, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, this.seatWidth, this.seatHeight, this.seatLevelIcons[1] / 7, g);
    // Seats 1 to 3 get a badge once eliminated, and an extra mark while item 3's all-call lasts.
    if (this.eliminated[1])
      g.drawImage(this.noBadge, screenWidth - this.seatWidth, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, 0);

    if (this.allCallFlag)
    {
      drawTileAt(this.cyImage, 0, screenWidth - this.seatWidth + 5, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, this.cyImage.getWidth() / 4, this.cyImage.getHeight(), 0, g);
    }
    g.drawImage(this.goldImage, screenWidth - this.seatWidth - 10, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight, 0);
    g.drawImage(this.multiplierImage, screenWidth - this.seatWidth - 10, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + this.goldImage.getHeight(), 0);
    drawScore(g, this.seatStakes[1], screenWidth - this.seatWidth - 10 + this.multiplierImage.getWidth(), (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + this.goldImage.getHeight() + 12, 7, 9, this.smallNumber);
    if (this.seatRates[1] < 0)
    {
      drawTileAt(this.smallNumber, 10, screenWidth - this.seatWidth + this.goldImage.getWidth() - 7, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight, 7, 9, 0, g);
      drawScore(g, Math.abs(this.seatRates[1]), screenWidth - this.seatWidth + this.goldImage.getWidth(), (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + 10, 7, 9, this.smallNumber);
    }
    else
    {
      drawScore(g, this.seatRates[1], screenWidth - this.seatWidth + this.goldImage.getWidth() - 7, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + 10, 7, 9, this.smallNumber);
    }
    drawTileAt(this.headName, 0, screenWidth - this.seatWidth, (screenHeight - this.seatHeight) / 2 - 15 - this.seatHeight / 2, 50, 14, this.seatLevelIcons[1], g);
    if (this.dealerTurn == 1)
      g.drawImage(this.dealerMark, screenWidth - this.seatWidth + 10, (screenHeight - this.seatHeight) / 2 - 15 - this.seatHeight / 2 - this.dealerMark.getHeight(), 0);

    drawTileAt(this.headImage, this.seatLevelIcons[2] % 7, (screenWidth - this.seatWidth) / 2, 2, this.seatWidth, this.seatHeight, this.seatLevelIcons[2] / 7, g);
    if (this.eliminated[2])
      g.drawImage(this.noBadge, (screenWidth - this.seatWidth) / 2, 2, 0);

    if (this.allCallFlag)
    {
      drawTileAt(this.cyImage, 0, (screenWidth - this.seatWidth) / 2 + 5, 2, this.cyImage.getWidth() / 4, this.cyImage.getHeight(), 0, g);
    }
    g.drawImage(this.goldImage, (screenWidth - this.seatWidth) / 2 + this.seatWidth, this.seatHeight / 2, 0);
    g.drawImage(this.multiplierImage, (screenWidth - this.seatWidth) / 2 + this.seatWidth, 5, 0);
    drawScore(g, this.seatStakes[2], (screenWidth - this.seatWidth) / 2 + this.seatWidth + this.multiplierImage.getWidth(), 17, 7, 9, this.smallNumber);
    if (this.seatRates[2] < 0)
    {
      drawTileAt(this.smallNumber, 10, (screenWidth - this.seatWidth) / 2 + this.seatWidth + this.goldImage.getWidth(), this.seatHeight / 2, 7, 9, 0, g);
      drawScore(g, Math.abs(this.seatRates[2]), (screenWidth - this.seatWidth) / 2 + this.seatWidth + this.goldImage.getWidth() + 7, this.seatHeight / 2 + 10, 7, 9, this.smallNumber);
    }
    else
    {
      drawScore(g, this.seatRates[2], (screenWidth - this.seatWidth) / 2 + this.seatWidth + this.goldImage.getWidth(), this.seatHeight / 2 + 10, 7, 9, this.smallNumber);
    }
    drawTileAt(this.headName, 0, (screenWidth - this.seatWidth) / 2, this.seatHeight + 5, 50, 14, this.seatLevelIcons[2], g);
    if (this.dealerTurn == 2)
      g.drawImage(this.dealerMark, (screenWidth - this.seatWidth) / 2 + this.seatWidth, this.seatHeight - 10, 0);

    drawTileAt(this.headImage, this.seatLevelIcons[3] % 7, 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, this.seatWidth, this.seatHeight, this.seatLevelIcons[3] / 7, g);
    if (this.eliminated[3])
      g.drawImage(this.noBadge, 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, 0);

    if (this.allCallFlag)
    {
      drawTileAt(this.cyImage, 0, 7, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, this.cyImage.getWidth() / 4, this.cyImage.getHeight(), 0, g);
    }
    g.drawImage(this.goldImage, 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight, 0);
    g.drawImage(this.multiplierImage, 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + this.goldImage.getHeight(), 0);
    drawScore(g, this.seatStakes[3], this.multiplierImage.getWidth() + 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + this.goldImage.getHeight() + 12, 7, 9, this.smallNumber);
    if (this.seatRates[3] < 0)
    {
      drawTileAt(this.smallNumber, 10, 2 + this.goldImage.getWidth(), (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight, 7, 9, 0, g);
      drawScore(g, Math.abs(this.seatRates[3]), 2 + this.goldImage.getWidth() + 7, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + 10, 7, 9, this.smallNumber);
    }
    else
    {
      drawScore(g, this.seatRates[3], 2 + this.goldImage.getWidth(), (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + 10, 7, 9, this.smallNumber);
    }
    drawTileAt(this.headName, 0, 2, (screenHeight - this.seatHeight) / 2 - 15 - this.seatHeight / 2, 50, 14, this.seatLevelIcons[3], g);
    if (this.dealerTurn == 3)
      g.drawImage(this.dealerMark, 15, (screenHeight - this.seatHeight) / 2 - 15 - this.seatHeight / 2 - this.dealerMark.getHeight(), 0);
  }

  private void paintSeatDecor(Graphics g)
  {
    // Cups with lids at their animated heights for states 3 and 4, each lid 3 pixels right of its
    // cup.
    drawTileClip(this.buttonImage, 28, 0, this.seatAX, this.seatAY, 31, 18, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatAX + 3, this.seatBY, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatCX, this.seatCY, 31, 18, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatCX + 3, this.seatCYAlt, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatDX, this.seatDY, 31, 18, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatDX + 3, this.seatDYAlt, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatEX, this.seatEY, 31, 18, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatEX + 3, this.seatEYAlt, 21, 18, g);
  }

  /**
   * Table plus all four cups, each with its lid resting 4 pixels right and 3 up.
   */
  private void paintBoard(Graphics g)
  {
    paintTable(g);
    drawTileClip(this.buttonImage, 28, 0, this.seatAX, this.seatAY, 31, 18, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatAX + 4, this.seatAY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatCX, this.seatCY, 31, 18, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatCX + 4, this.seatCY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatDX, this.seatDY, 31, 18, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatDX + 4, this.seatDY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatEX, this.seatEY, 31, 18, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatEX + 4, this.seatEY - 3, 21, 18, g);
  }

  private void paintDiceCups(Graphics g)
  {
    // Seat 0's dice in a centred row 25 pixels apart, drawn right to left so each die covers part
    // of the one to its right.
    for (int i = 4; i >= 0; i--)
    {
      drawTileAt(this.diceImage, this.diceFaces[0][i], (screenWidth - (this.diceSize - 7) * 5) / 2 + i * (this.diceSize - 7), screenHeight - this.seatHeight - 85, this.diceSize, this.diceSize, 0, g);
    }
  }

  /**
   * Shows the other seats' dice. Seat 2's dice form a row under its portrait; seats 1 and 3 get an
   * outer column of three and an inner column of two, shifted half a die down. Eliminated seats
   * are skipped.
   */
  private void paintSeatDice(Graphics g)
  {
    int row;
    if (!(this.eliminated[2]))
    {
      for (int i = 4; i >= 0; i--)
      {
        drawTileAt(this.diceImage, this.diceFaces[2][i], (screenWidth - (this.diceSize - 7) * 5) / 2 + i * (this.diceSize - 7), this.seatHeight + 5, this.diceSize, this.diceSize, 0, g);
      }

    }

    for (int i = 0; i < 3; i++)
    {
      if (!(this.eliminated[1]))
      {
        drawTileAt(this.diceImage, this.diceFaces[1][i], screenWidth - this.seatWidth - this.diceSize, this.seatHeight + 5 + this.diceSize + i * this.diceSize, this.diceSize, this.diceSize, 0, g);
      }
      if (!(this.eliminated[3]))
      {
        drawTileAt(this.diceImage, this.diceFaces[3][i], this.seatWidth + 5, this.seatHeight + 5 + this.diceSize + i * this.diceSize, this.diceSize, this.diceSize, 0, g);
      }
    }

    row = 0;
    for (int i = 3; i < 5; i++)
    {
      if (!(this.eliminated[1]))
      {
        drawTileAt(this.diceImage, this.diceFaces[1][i], screenWidth - this.seatWidth - this.diceSize * 2, this.seatHeight + 5 + this.diceSize + row * this.diceSize + this.diceSize / 2, this.diceSize, this.diceSize, 0, g);
      }
      if (!(this.eliminated[3]))
      {
        drawTileAt(this.diceImage, this.diceFaces[3][i], this.seatWidth + 5 + this.diceSize, this.seatHeight + 5 + this.diceSize + row * this.diceSize + this.diceSize / 2, this.diceSize, this.diceSize, 0, g);
      }
      row++;
    }
  }

  /**
   * Shake frame: like paintBoard, but each cup gets an extra sprite at this frame's offset, -6 and
   * -4 here; the other three frames use 0 and 0, +5 and -8, and +3 and -4.
   */
  private void paintSeatAnimA(Graphics g)
  {
    paintTable(g);
    drawTileClip(this.buttonImage, 28, 0, this.seatAX, this.seatAY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatAX - 6, this.seatAY - 4, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatAX + 4, this.seatAY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatCX, this.seatCY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatCX - 6, this.seatCY - 4, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatCX + 4, this.seatCY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatDX, this.seatDY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatDX - 6, this.seatDY - 4, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatDX + 4, this.seatDY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatEX, this.seatEY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatEX - 6, this.seatEY - 4, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatEX + 4, this.seatEY - 3, 21, 18, g);
  }

  private void paintSeatAnimB(Graphics g)
  {
    paintTable(g);
    drawTileClip(this.buttonImage, 28, 0, this.seatAX, this.seatAY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatAX, this.seatAY, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatAX + 4, this.seatAY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatCX, this.seatCY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatCX, this.seatCY, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatCX + 4, this.seatCY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatDX, this.seatDY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatDX, this.seatDY, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatDX + 4, this.seatDY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatEX, this.seatEY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatEX, this.seatEY, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatEX + 4, this.seatEY - 3, 21, 18, g);
  }

  private void paintSeatAnimC(Graphics g)
  {
    paintTable(g);
    drawTileClip(this.buttonImage, 28, 0, this.seatAX, this.seatAY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatAX + 5, this.seatAY - 8, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatAX + 4, this.seatAY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatCX, this.seatCY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatCX + 5, this.seatCY - 8, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatCX + 4, this.seatCY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatDX, this.seatDY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatDX + 5, this.seatDY - 8, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatDX + 4, this.seatDY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatEX, this.seatEY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatEX + 5, this.seatEY - 8, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatEX + 4, this.seatEY - 3, 21, 18, g);
  }

  private void paintSeatAnimD(Graphics g)
  {
    paintTable(g);
    drawTileClip(this.buttonImage, 28, 0, this.seatAX, this.seatAY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatAX + 3, this.seatAY - 4, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatAX + 4, this.seatAY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatCX, this.seatCY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatCX + 3, this.seatCY - 4, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatCX + 4, this.seatCY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatDX, this.seatDY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatDX + 3, this.seatDY - 4, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatDX + 4, this.seatDY - 3, 21, 18, g);
    drawTileClip(this.buttonImage, 28, 0, this.seatEX, this.seatEY, 31, 18, g);
    drawTileClip(this.buttonImage, 0, 0, this.seatEX + 3, this.seatEY - 4, 27, 22, g);
    drawTileClip(this.buttonImage, 33, 18, this.seatEX + 4, this.seatEY - 3, 21, 18, g);
  }

  /**
   * Face picker: the draft die, with each arrow shown only when handleFaceKey would allow a move
   * that way.
   */
  private void paintFacePanel(Graphics g)
  {
    drawTileAt(this.diceImage, this.bidFaceDraft, this.frameImage.getWidth() + 5, screenHeight - this.frameImage.getHeight() * 2 - 10, this.diceSize, this.diceSize, 0, g);
    if (this.bidCountDraft > this.bidCount ? this.bidFaceDraft > 0 : this.bidFaceDraft > this.bidFace + 1)
    {
      drawTileAt(this.menuArrow, 2, this.frameImage.getWidth() - 20, screenHeight - this.frameImage.getHeight() * 2 - 3, 17, 17, 0, g);
    }
    if (this.bidFaceDraft < 5)
    {
      drawTileAt(this.menuArrow, 3, this.frameImage.getWidth() * 2 + 8, screenHeight - this.frameImage.getHeight() * 2 - 3, 17, 17, 0, g);
    }
  }

  /**
   * Count picker: the draft count plus one, with arrows that follow handleCountKey's limits.
   */
  private void paintCountPanel(Graphics g)
  {
    g.drawImage(this.frameImage, this.frameImage.getWidth() + 1, screenHeight - this.frameImage.getHeight() * 2 - 6, 0);
    drawTileAt(this.numberBox, this.animFrame, this.frameImage.getWidth() + 1, screenHeight - this.frameImage.getHeight() * 2 - 6, 39, 19, 0, g);
    drawScore(g, this.bidCountDraft + 1, this.frameImage.getWidth() + 1 + 6, screenHeight - this.frameImage.getHeight() * 2 + 8, 7, 9, this.smallNumber);
    drawTileAt(this.hzgImage, 2, this.frameImage.getWidth() + 24, screenHeight - this.frameImage.getHeight() * 2 - 3, this.hzgImage.getWidth() / 3, this.hzgImage.getHeight(), 0, g);
    if (this.bidFace < 5 ? this.bidCountDraft > this.bidCount : this.bidCountDraft > this.bidCount + 1)
    {
      drawTileAt(this.menuArrow, 2, this.frameImage.getWidth() - 20, screenHeight - this.frameImage.getHeight() * 2 - 3, 17, 17, 0, g);
    }
    if (this.bidCountDraft < 19)
    {
      drawTileAt(this.menuArrow, 3, this.frameImage.getWidth() * 2 + 8, screenHeight - this.frameImage.getHeight() * 2 - 3, 17, 17, 0, g);
    }
  }

  /**
   * Three raise boxes showing 2, 4 and 10 times the level step: 10, 20 and 50 at level 1.
   */
  private void paintStakeBoxes(Graphics g)
  {
    g.drawImage(this.frameImage, 0, screenHeight - this.frameImage.getHeight() * 2 - 6, 0);
    drawNumber(g, this.smallNumber, 7, 9, 0, this.incrementTable[(this.level - 1)] * 2, 19, screenHeight - this.frameImage.getHeight() * 2 - 1);
    g.drawImage(this.frameImage, this.frameImage.getWidth() + 1, screenHeight - this.frameImage.getHeight() * 2 - 6, 0);
    drawNumber(g, this.smallNumber, 7, 9, 0, this.incrementTable[(this.level - 1)] * 4, 19 + this.frameImage.getWidth() + 1, screenHeight - this.frameImage.getHeight() * 2 - 1);
    g.drawImage(this.frameImage, this.frameImage.getWidth() * 2 + 2, screenHeight - this.frameImage.getHeight() * 2 - 6, 0);
    drawNumber(g, this.smallNumber, 7, 9, 0, this.incrementTable[(this.level - 1)] * 10, 19 + this.frameImage.getWidth() * 2 + 2, screenHeight - this.frameImage.getHeight() * 2 - 1);
  }

  private void paintStakeCursor(Graphics g)
  {
    // Highlights the box for bidTypeIndex with the current animFrame.
    switch (this.bidTypeIndex) {
    case 0:
      drawTileAt(this.numberBox, this.animFrame, 0, screenHeight - this.frameImage.getHeight() * 2 - 6, 39, 19, 0, g);
      break;
    case 1:
      drawTileAt(this.numberBox, this.animFrame, this.frameImage.getWidth() + 1, screenHeight - this.frameImage.getHeight() * 2 - 6, 39, 19, 0, g);
      break;
    case 2:
      drawTileAt(this.numberBox, this.animFrame, this.frameImage.getWidth() * 2 + 2, screenHeight - this.frameImage.getHeight() * 2 - 6, 39, 19, 0, g);
    }
  }

  /**
   * Five action boxes in a plus shape near the bottom right: centre, above, below, left and right.
   * Each label is one row of chooseFont.
   */
  private void paintActionBoxes(Graphics g)
  {
    g.drawImage(this.frameImage, screenWidth - this.frameImage.getWidth() * 2 - 3, screenHeight - this.frameImage.getHeight() * 2 - 6, 0);
    drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 25, 12, 1, g);
    g.drawImage(this.frameImage, screenWidth - this.frameImage.getWidth() * 2 - 3, screenHeight - this.frameImage.getHeight() * 3 - 9, 0);
    drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() * 3 - 9 + 4, 25, 12, 3, g);
    g.drawImage(this.frameImage, screenWidth - this.frameImage.getWidth() * 2 - 3, screenHeight - this.frameImage.getHeight() - 3, 0);
    drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() - 3 + 4, 25, 12, 2, g);
    g.drawImage(this.frameImage, screenWidth - this.frameImage.getWidth() * 3 - 6, screenHeight - this.frameImage.getHeight() * 2 - 6, 0);
    drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() * 3 - 6 + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 25, 12, 0, g);
    g.drawImage(this.frameImage, screenWidth - this.frameImage.getWidth(), screenHeight - this.frameImage.getHeight() * 2 - 6, 0);
    drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 25, 12, 4, g);
  }

  /**
   * Highlights the box for menuCursor and redraws its label on chooseBackground, at the same
   * positions as paintActionBoxes.
   */
  private void paintActionCursor(Graphics g)
  {
    switch (this.menuCursor) {
    case 1:
      drawTileAt(this.numberBox, this.animFrame, screenWidth - this.frameImage.getWidth() * 2 - 3, screenHeight - this.frameImage.getHeight() * 3 - 9, 39, 19, 0, g);
      g.drawImage(this.chooseBackground, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() * 3 - 9 + 4, 0);
      drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() * 3 - 9 + 4, 25, 12, 3, g);
      break;
    case 2:
      drawTileAt(this.numberBox, this.animFrame, screenWidth - this.frameImage.getWidth() * 2 - 3, screenHeight - this.frameImage.getHeight() - 3, 39, 19, 0, g);
      g.drawImage(this.chooseBackground, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() - 3 + 4, 0);
      drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() - 3 + 4, 25, 12, 2, g);
      break;
    case 3:
      drawTileAt(this.numberBox, this.animFrame, screenWidth - this.frameImage.getWidth() * 3 - 6, screenHeight - this.frameImage.getHeight() * 2 - 6, 39, 19, 0, g);
      g.drawImage(this.chooseBackground, screenWidth - this.frameImage.getWidth() * 3 - 6 + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 0);
      drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() * 3 - 6 + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 25, 12, 0, g);
      break;
    case 4:
      drawTileAt(this.numberBox, this.animFrame, screenWidth - this.frameImage.getWidth(), screenHeight - this.frameImage.getHeight() * 2 - 6, 39, 19, 0, g);
      g.drawImage(this.chooseBackground, screenWidth - this.frameImage.getWidth() + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 0);
      drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 25, 12, 4, g);
      break;
    case 0:
      drawTileAt(this.numberBox, this.animFrame, screenWidth - this.frameImage.getWidth() * 2 - 3, screenHeight - this.frameImage.getHeight() * 2 - 6, 39, 19, 0, g);
      g.drawImage(this.chooseBackground, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 0);
      drawTileAt(this.chooseFont, 0, screenWidth - this.frameImage.getWidth() * 2 - 3 + 7, screenHeight - this.frameImage.getHeight() * 2 - 6 + 4, 25, 12, 1, g);
    }
  }

  /**
   * State 16: the current seat's bubble shows an open, a fold or its bid. Seat 0's choice comes
   * from menuCursor, the other seats' from bidAction.
   */
  private void paintResultPanel(Graphics g)
  {
    paintSeatHeader(g);
    switch (this.currentPlayer) {
    case 0:
      switch (this.menuCursor) {
      case 2:
        drawTileAt(this.fangqiImage, 1, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 25, screenHeight - this.seatHeight - 90, 63, 34, 0, g);
        break;
      case 4:
        drawTileAt(this.fangqiImage, 0, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 25, screenHeight - this.seatHeight - 90, 63, 34, 0, g);
        break;
      default:
        drawScore(g, this.bidCount + 1, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 5, screenHeight - this.seatHeight - 60, 14, 27, this.bigNumber);
        g.drawImage(this.digitFont, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 35, screenHeight - this.seatHeight - 90, 0);
        drawTileAt(this.diceImage, this.bidFace, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 67, screenHeight - this.seatHeight - 90, this.diceSize, this.diceSize, 0, g);
      }
      break;
    case 1:
      switch (this.bidAction) {
      case 3:
        drawTileAt(this.fangqiImage, 1, screenWidth - this.tableBackground.getWidth() / 2 - this.seatWidth / 2 + 25, (screenHeight - this.tableBackground.getHeight()) / 2 + 40 - this.seatHeight / 2, 63, 34, 0, g);
        break;
      case 4:
        drawTileAt(this.fangqiImage, 0, screenWidth - this.tableBackground.getWidth() / 2 - this.seatWidth / 2 + 25, (screenHeight - this.tableBackground.getHeight()) / 2 + 40 - this.seatHeight / 2, 63, 34, 0, g);
        break;
      case 1:
      case 2:
        drawScore(g, this.bidCount + 1, screenWidth - this.tableBackground.getWidth() / 2 - this.seatWidth / 2 + 5, (screenHeight - this.tableBackground.getHeight()) / 2 + 70 - this.seatHeight / 2, 14, 27, this.bigNumber);
        g.drawImage(this.digitFont, screenWidth - this.tableBackground.getWidth() / 2 - this.seatWidth / 2 + 35, (screenHeight - this.tableBackground.getHeight()) / 2 + 40 - this.seatHeight / 2, 0);
        drawTileAt(this.diceImage, this.bidFace, screenWidth - this.tableBackground.getWidth() / 2 - this.seatWidth / 2 + 67, (screenHeight - this.tableBackground.getHeight()) / 2 + 40 - this.seatHeight / 2, this.diceSize, this.diceSize, 0, g);
      }

      break;
    case 2:
      switch (this.bidAction) {
      case 3:
        drawTileAt(this.fangqiImage, 1, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 25, this.seatHeight / 2 + 40, 63, 34, 0, g);
        break;
      case 4:
        drawTileAt(this.fangqiImage, 0, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 25, this.seatHeight / 2 + 40, 63, 34, 0, g);
        break;
      case 1:
      case 2:
        drawScore(g, this.bidCount + 1, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 5, this.seatHeight / 2 + 70, 14, 27, this.bigNumber);
        g.drawImage(this.digitFont, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 35, this.seatHeight / 2 + 40, 0);
        drawTileAt(this.diceImage, this.bidFace, (screenWidth - this.tableBackground.getWidth() / 2) / 2 + 67, this.seatHeight / 2 + 40, this.diceSize, this.diceSize, 0, g);
      }
      break;
    case 3:
      switch (this.bidAction) {
      case 3:
        drawTileAt(this.fangqiImage, 1, this.seatWidth / 2 + 25, (screenHeight - this.tableBackground.getHeight()) / 2 + 40 - this.seatHeight / 2, 63, 34, 0, g);
        break;
      case 4:
        drawTileAt(this.fangqiImage, 0, this.seatWidth / 2 + 25, (screenHeight - this.tableBackground.getHeight()) / 2 + 40 - this.seatHeight / 2, 63, 34, 0, g);
        break;
      case 1:
      case 2:
        drawScore(g, this.bidCount + 1, this.seatWidth / 2 + 5, (screenHeight - this.tableBackground.getHeight()) / 2 + 70 - this.seatHeight / 2, 14, 27, this.bigNumber);
        g.drawImage(this.digitFont, this.seatWidth / 2 + 35, (screenHeight - this.tableBackground.getHeight()) / 2 + 40 - this.seatHeight / 2, 0);
        drawTileAt(this.diceImage, this.bidFace, this.seatWidth / 2 + 67, (screenHeight - this.tableBackground.getHeight()) / 2 + 40 - this.seatHeight / 2, this.diceSize, this.diceSize, 0, g);
      }
    }
  }

  /**
   * Board, seat 0's dice and the bubble frame bidCountPos beside the current seat.
   */
  private void paintSeatHeader(Graphics g)
  {
    paintBoard(g);
    paintDiceCups(g);
    switch (this.currentPlayer) {
    case 0:
      drawTileAt(this.tableBackground, this.bidCountPos, (screenWidth - this.tableBackground.getWidth() / 2) / 2, screenHeight - this.seatHeight - 130, 110, 109, 0, g);
      break;
    case 1:
      drawTileAt(this.tableBackground, this.bidCountPos, screenWidth - this.tableBackground.getWidth() / 2 - this.seatWidth / 2, (screenHeight - this.tableBackground.getHeight()) / 2 - this.seatHeight / 2, 110, 109, 0, g);
      break;
    case 2:
      drawTileAt(this.tableBackground, this.bidCountPos, (screenWidth - this.tableBackground.getWidth() / 2) / 2, this.seatHeight / 2, 110, 109, 0, g);
      break;
    case 3:
      drawTileAt(this.tableBackground, this.bidCountPos, this.seatWidth / 2, (screenHeight - this.tableBackground.getHeight()) / 2 - this.seatHeight / 2, 110, 109, 0, g);
    }
  }

  /**
   * Chat bubble beside messageSeat while the chat thread has messageShown set.
   */
  private void paintDialog(Graphics g)
  {
    if ((!(this.messageShown)) || (this.messageText == null))
      return;
    switch (this.messageSeat) {
    case 0:
      g.drawImage(this.dialogBorder, (screenWidth - this.seatWidth) / 2 - this.dialogBorder.getWidth() / 4, screenHeight - this.seatHeight - 50 - this.dialogBorder.getHeight(), 0);
      drawWrappedText(g, this.messageText, (screenWidth - this.seatWidth) / 2 + 2 - this.dialogBorder.getWidth() / 4, screenHeight - this.seatHeight - 50 - this.dialogBorder.getHeight() + 5, 12);
      break;
    case 1:
      g.drawImage(this.dialogBorder, screenWidth - this.dialogBorder.getWidth(), (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight, 0);
      drawWrappedText(g, this.messageText, screenWidth - this.dialogBorder.getWidth() + 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight + 5, 12);
      break;
    case 2:
      g.drawImage(this.dialogBorder, (screenWidth - this.seatWidth) / 2 + this.seatWidth, 2, 0);
      drawWrappedText(g, this.messageText, (screenWidth - this.seatWidth) / 2 + 5 + this.seatWidth, 4, 12);
      break;
    case 3:
      g.drawImage(this.dialogBorder, 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + this.seatHeight, 0);
      drawWrappedText(g, this.messageText, 4, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 + 5 + this.seatHeight, 12);
    }
  }

  /**
   * Challenge reward list: one row per computer seat's name, with item name and count for filled
   * slots.
   */
  private void paintRewardBoard(Graphics g)
  {
    g.drawImage(this.gyBackground, (screenWidth - this.gyBackground.getWidth()) / 2, (screenHeight - this.gyBackground.getHeight()) / 2, 0);
    g.drawImage(this.tempFont, (screenWidth - this.tempFont.getWidth()) / 2, (screenHeight - this.gyBackground.getHeight()) / 2 + 20, 0);
    for (int i = 0; i < 3; i++)
    {
      drawTileAt(this.headName, 0, (screenWidth - this.gyBackground.getWidth()) / 2 + 5, (screenHeight - this.gyBackground.getHeight()) / 2 + 50 + i * 35, 50, 14, this.seatLevelIcons[(i + 1)], g);
      if (this.itemTypes[i] != 25)
      {
        drawTileAt(this.itemFont, 0, (screenWidth - this.gyBackground.getWidth()) / 2 + 5 + this.headName.getWidth() + 5, (screenHeight - this.gyBackground.getHeight()) / 2 + 50 + i * 35, this.itemFont.getWidth(), this.itemFont.getHeight() / 9, this.itemTypes[i], g);
        drawTileAt(this.smallNumber2, 10, (screenWidth - this.gyBackground.getWidth()) / 2 + 5 + this.itemFont.getWidth() + 5 + this.headName.getWidth() + 5, (screenHeight - this.gyBackground.getHeight()) / 2 + 50 + i * 35, 13, 12, 0, g);
        drawScore(g, this.itemCounts[i], (screenWidth - this.gyBackground.getWidth()) / 2 + 5 + this.itemFont.getWidth() + 5 + this.headName.getWidth() + 5 + 20, (screenHeight - this.gyBackground.getHeight()) / 2 + 62 + i * 35, 13, 12, this.smallNumber2);
      }
    }
  }

  /**
   * Clears to black, then draws the screen for screenState. Most table states start from
   * paintTable or paintBoard and add overlays.
   */
  public final void render(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    // Splits the screen height into twelve rows for the pay menu text.
    int lineHeight = screenHeight / 12;
    switch (this.screenState) {
    case 0:
    case 1:
      paintLoading(g);
      if (this.demoMode)
      {
        // Shows loadingPercent doubled, so step 50 reads as 100.
        g.drawString(new StringBuffer().append("载入").append(this.loadingPercent * 2).toString(), (screenWidth - this.loadingBar.getWidth() / 3) / 2 - 5, screenHeight - 150, 0);
      }
      else
      {
        g.drawString(new StringBuffer().append("载入").append(this.loadingPercent * 2).toString(), (screenWidth - this.loadingBar.getWidth() / 3) / 2 - 5, screenHeight - 25, 0);
      }
      break;
    case 2:
      paintLoading(g);
      if (this.demoMode)
      {
        g.drawImage(this.startFont, (screenWidth - this.startFont.getWidth()) / 2, screenHeight - 140, 0);
      }
      else
      {
        g.drawImage(this.startFont, (screenWidth - this.startFont.getWidth()) / 2, screenHeight - 20, 0);
      }
      break;
    case 3:
    case 4:
      paintTable(g);
      paintSeatDecor(g);
      paintBars(g);
      break;
    case 5:
    case 6:
      paintSeatAnimA(g);
      break;
    case 7:
    case 8:
      paintSeatAnimB(g);
      break;
    case 9:
    case 10:
      paintSeatAnimC(g);
      break;
    case 11:
    case 12:
      paintSeatAnimD(g);
      break;
    case 13:
      paintBoard(g);
      break;
    case 14:
      // Turn screen: the board, any dice item 5 revealed, seat 0's dice, and seat 0's input panel
      // for its current subMode.
      paintBoard(g);
      if (this.showDiceFlag)
      {
        paintSeatDice(g);
      }
      paintDiceCups(g);
      if (this.currentPlayer == 0)
      {
        paintActionBoxes(g);
        switch (this.subMode) {
        case 0:
          paintActionCursor(g);
          break;
        case 1:
          paintStakeBoxes(g);
          paintStakeCursor(g);
          break;
        case 2:
          paintCountPanel(g);
          break;
        case 3:
          paintFacePanel(g);
        }

      }

      paintDialog(g);
      drawTileAt(BaseScreen.getImage("jiantou"), 0, 10, screenHeight - 20, BaseScreen.getImage("jiantou").getWidth() / 2, BaseScreen.getImage("jiantou").getHeight(), 0, g);
      // The pause menu draws over the table with arrows on both sides of menuIndex, 15 pixels per
      // row.
      if (!(this.menuOpen))
        break;
      g.drawImage(BaseScreen.getImage("gameMenu"), (screenWidth - BaseScreen.getImage("gameMenu").getWidth()) / 2, (screenHeight - BaseScreen.getImage("gameMenu").getHeight()) / 2, 0);
      drawTileAt(this.menuArrow, 0, (screenWidth - BaseScreen.getImage("gameMenu").getWidth()) / 2 + 65, (screenHeight - BaseScreen.getImage("gameMenu").getHeight()) / 2 + 10 + this.menuIndex * 15, this.menuArrow.getWidth() / 4, this.menuArrow.getHeight(), 0, g);
      drawTileAt(this.menuArrow, 1, (screenWidth - BaseScreen.getImage("gameMenu").getWidth()) / 2 + 160, (screenHeight - BaseScreen.getImage("gameMenu").getHeight()) / 2 + 10 + this.menuIndex * 15, this.menuArrow.getWidth() / 4, this.menuArrow.getHeight(), 0, g);
      break;
    case 15:
      paintSeatHeader(g);
      paintDialog(g);
      break;
    case 16:
      paintResultPanel(g);
      paintDialog(g);
      break;
    case 17:
      paintBoard(g);
      paintDiceCups(g);
      paintSeatDice(g);
      paintSeatBadges(g);
      if (this.demoMode)
      {
        g.drawImage(this.rateBoard, (screenWidth - this.rateBoard.getWidth()) / 2, screenHeight - this.rateBoard.getHeight(), 0);
        g.drawImage(this.demoOverlay, (screenWidth - this.rateBoard.getWidth()) / 2 + 13, screenHeight - this.rateBoard.getHeight() + 15, 0);
      }
      break;
    case 18:
      paintBoard(g);
      paintItemShopPanel(g);
      break;
    case 19:
      paintBoard(g);
      switch (this.itemCursor)
      {
      case 0:
        paintItemPreview(g);
        break;
      case 1:
        drawTileAt(this.itemImage, 0, (screenWidth - this.itemImage.getWidth() / 3) / 2, this.panelY, this.itemImage.getWidth() / 3, this.itemImage.getHeight(), 0, g);
        break;
      case 2:
        g.drawImage(this.itemImage2, (screenWidth - this.seatWidth) / 2 - 20 + this.itemStep, this.panelY, 0);
        g.drawImage(this.itemImage, (screenWidth - this.seatWidth) / 2 + 5 + this.seatWidth - this.itemStep, this.panelY, 0);
        break;
      case 3:
        drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 2) / 2, (screenHeight - this.itemImage.getHeight()) / 2, this.itemImage.getWidth() / 2, this.itemImage.getHeight(), 0, g);
        drawTileAt(this.itemImage2, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 2) / 2 + this.itemImage.getWidth() / 2 - 20, (screenHeight - this.itemImage.getHeight()) / 2 + this.itemImage.getHeight() - 10, this.itemImage2.getWidth() / 2, this.itemImage2.getHeight(), 0, g);
        break;
      case 4:
        drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 2) / 2, this.panelY, this.itemImage.getWidth() / 2, this.itemImage.getHeight(), 0, g);
        break;
      case 5:
        break;
      case 6:
        drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 6) / 2, this.panelY, this.itemImage.getWidth() / 6, this.itemImage.getHeight(), 0, g);
        break;
      case 7:
        drawTileAt(this.itemImage, this.itemFrame, this.panelX, this.panelY, this.itemImage.getWidth() / 2, this.itemImage.getHeight(), 0, g);
        break;
      case 8:
        drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 4) / 2, screenHeight - this.seatHeight - 50, this.itemImage.getWidth() / 4, this.itemImage.getHeight(), 0, g);
        drawTileAt(this.itemImage, this.itemFrame, screenWidth - this.seatWidth - 25, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, this.itemImage.getWidth() / 4, this.itemImage.getHeight(), 0, g);
        drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 4) / 2, this.seatHeight, this.itemImage.getWidth() / 4, this.itemImage.getHeight(), 0, g);
        drawTileAt(this.itemImage, this.itemFrame, this.seatWidth, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, this.itemImage.getWidth() / 4, this.itemImage.getHeight(), 0, g);
        break;
      }
      break;
    case 20:
      paintBoard(g);
      switch (this.itemCursor) {
      case 2:
        drawTileAt(this.guangImage, this.itemFrame, (screenWidth - this.seatWidth) / 2 - 30, this.panelY - 30, this.guangImage.getWidth() / 2, this.guangImage.getHeight(), 0, g);
        g.drawImage(this.itemImage2, (screenWidth - this.seatWidth) / 2 - 20 + this.itemStep, this.panelY, 0);
        g.drawImage(this.itemImage, (screenWidth - this.seatWidth) / 2 + 5 + this.seatWidth - this.itemStep, this.panelY, 0);
        break;
      case 6:
        drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 6) / 2, this.panelY, this.itemImage.getWidth() / 6, this.itemImage.getHeight(), 0, g);
        break;
      case 1:
        drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 3) / 2, this.panelY, this.itemImage.getWidth() / 3, this.itemImage.getHeight(), 0, g);
        break;
      case 5:
        break;
      case 3:
        drawTileAt(this.itemImage, 0, (screenWidth - this.itemImage.getWidth() / 2) / 2, (screenHeight - this.itemImage.getHeight()) / 2, this.itemImage.getWidth() / 2, this.itemImage.getHeight(), 0, g);
        drawTileAt(this.itemImage2, 1, (screenWidth - this.itemImage.getWidth() / 2) / 2 + this.itemImage.getWidth() / 2 - 20, (screenHeight - this.itemImage.getHeight()) / 2 + this.itemImage.getHeight() - 10, this.itemImage2.getWidth() / 2, this.itemImage2.getHeight(), 0, g);
        drawTileAt(this.cyImage, this.itemFrame, this.panelX, this.panelY, this.cyImage.getWidth() / 4, this.cyImage.getHeight(), 0, g);
        break;
      case 4:
        drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 2) / 2, this.panelY, this.itemImage.getWidth() / 2, this.itemImage.getHeight(), 0, g);
        g.drawImage(this.itemImage2, (screenWidth - this.itemImage.getWidth() / 2) / 2, this.panelX, 0);
        break;
      case 8:
        drawTileAt(this.guangImage, 3 - this.itemFrame, (screenWidth - this.guangImage.getWidth() / 3) / 2, screenHeight - this.seatHeight - 50 - this.panelY, this.guangImage.getWidth() / 3, this.guangImage.getHeight(), 0, g);
        drawTileAt(this.itemImage2, 3 - this.itemFrame, screenWidth - this.seatWidth - 25, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 - this.panelY, this.itemImage2.getWidth() / 3, this.itemImage2.getHeight(), 0, g);
        drawTileAt(this.itemImage2, 3 - this.itemFrame, (screenWidth - this.itemImage2.getWidth() / 3) / 2, this.seatHeight - this.panelY, this.itemImage2.getWidth() / 3, this.itemImage2.getHeight(), 0, g);
        drawTileAt(this.itemImage2, 3 - this.itemFrame, this.seatWidth, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2 - this.panelY, this.itemImage2.getWidth() / 3, this.itemImage2.getHeight(), 0, g);
      }

      break;
    case 21:
    case 22:
      paintTable(g);
      break;
    case 23:
      paintTable(g);
      g.drawImage(BaseScreen.getImage("rateB"), (screenWidth - BaseScreen.getImage("rateB").getWidth()) / 2, (screenHeight - BaseScreen.getImage("rateB").getHeight()) / 2, 0);
      // Payout board rows for seats not eliminated: the loser's row shows what it paid (seatWins),
      // the others show sharePerSeat.
      for (int i = 0; i < 4; i++)
      {
        if (this.eliminated[i])
          continue;
        drawTileAt(this.headName, 0, (screenWidth - BaseScreen.getImage("rateB").getWidth()) / 2 + 10, (screenHeight - BaseScreen.getImage("rateB").getHeight()) / 2 + 20 + i * 25, this.headName.getWidth(), 14, this.seatLevelIcons[i], g);
        if (this.loserSeat == i)
        {
          drawTileClip(BaseScreen.getImage("rateF"), 38, 0, (screenWidth - BaseScreen.getImage("rateB").getWidth()) / 2 + 10 + this.headName.getWidth(), (screenHeight - BaseScreen.getImage("rateB").getHeight()) / 2 + 20 + i * 25, 28, 11, g);
          drawNumber(g, this.smallNumber, 7, 9, 0, this.seatWins[i], (screenWidth - BaseScreen.getImage("rateB").getWidth()) / 2 + 65 + this.headName.getWidth(), (screenHeight - BaseScreen.getImage("rateB").getHeight()) / 2 + 20 + i * 25);
        }
        else
        {
          drawTileClip(BaseScreen.getImage("rateF"), 3, 0, (screenWidth - BaseScreen.getImage("rateB").getWidth()) / 2 + 10 + this.headName.getWidth(), (screenHeight - BaseScreen.getImage("rateB").getHeight()) / 2 + 20 + i * 25, 28, 11, g);
          drawNumber(g, this.smallNumber, 7, 9, 0, this.sharePerSeat, (screenWidth - BaseScreen.getImage("rateB").getWidth()) / 2 + 65 + this.headName.getWidth(), (screenHeight - BaseScreen.getImage("rateB").getHeight()) / 2 + 20 + i * 25);
        }

        drawTileClip(BaseScreen.getImage("rateF"), 66, 0, (screenWidth - BaseScreen.getImage("rateB").getWidth()) / 2 + 140, (screenHeight - BaseScreen.getImage("rateB").getHeight()) / 2 + 20 + i * 25, 38, 11, g);
      }
      if (this.demoMode)
      {
        drawTileAt(BaseScreen.getImage("anjiang"), 0, 5, screenHeight - BaseScreen.getImage("anjiang").getHeight() - 5, BaseScreen.getImage("anjiang").getWidth() / 2, BaseScreen.getImage("anjiang").getHeight(), 0, g);
        drawTileAt(BaseScreen.getImage("anjiang"), 1, screenWidth - BaseScreen.getImage("anjiang").getWidth() / 2 - 5, screenHeight - BaseScreen.getImage("anjiang").getHeight() - 5, BaseScreen.getImage("anjiang").getWidth() / 2, BaseScreen.getImage("anjiang").getHeight(), 0, g);
      }
      break;
    case 30:
    case 31:
    case 32:
    case 33:
    case 34:
      paintTable(g);
      g.drawImage(this.rateBoard, (screenWidth - this.rateBoard.getWidth()) / 2, (screenHeight - this.rateBoard.getHeight()) / 2, 0);
      g.drawImage(this.demoOverlay, (screenWidth - this.rateBoard.getWidth()) / 2 + 13, (screenHeight - this.rateBoard.getHeight()) / 2 + 15, 0);
      // blinkCounter at 0 draws one frame of the confirm prompt, 1 and 2 the other.
      if (this.blinkCounter == 0)
      {
        drawTileAt(BaseScreen.getImage("sure5"), 0, (screenWidth - this.rateBoard.getWidth()) / 2 + this.rateBoard.getWidth() - BaseScreen.getImage("sure5").getWidth(), (screenHeight - this.rateBoard.getHeight()) / 2 + this.rateBoard.getHeight() - 15, BaseScreen.getImage("sure5").getWidth() / 2, BaseScreen.getImage("sure5").getHeight(), 0, g);
      }
      else
      {
        drawTileAt(BaseScreen.getImage("sure5"), 1, (screenWidth - this.rateBoard.getWidth()) / 2 + this.rateBoard.getWidth() - BaseScreen.getImage("sure5").getWidth(), (screenHeight - this.rateBoard.getHeight()) / 2 + this.rateBoard.getHeight() - 15, BaseScreen.getImage("sure5").getWidth() / 2, BaseScreen.getImage("sure5").getHeight(), 0, g);
      }

      break;
    case 98:
      // Pay menu with the full-unlock and single-item options for item payments.
      switch (BaseScreen.stateByte) {
      case 1:
        g.setColor(7943199);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        g.drawString("付费方式1", screenWidth / 2, lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("4元激活所有道具功能。", screenWidth / 2, lineHeight * 3, Graphics.TOP | Graphics.HCENTER);

        g.drawString("付费方式2", screenWidth / 2, lineHeight * 6, Graphics.TOP | Graphics.HCENTER);
        g.drawString("2元激活当前道具", screenWidth / 2, lineHeight * 7, Graphics.TOP | Graphics.HCENTER);

        drawClippedImage(g, BaseScreen.getImage("SmsSend"), 2, screenHeight - 15, 30, 13, 79, 70);
        drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 48, 110);
      }

      // The arrow sits 106 pixels lower for the second option.
      drawTileAt(BaseScreen.getImage("LRArrow"), 1, 30, 54 + this.payMenuIndex * 106, BaseScreen.getImage("LRArrow").getWidth() / 2, BaseScreen.getImage("LRArrow").getHeight(), 0, g);
      break;
    case 99:
      g.setColor(7943199);
      g.fillRect(0, 0, screenWidth, screenHeight);
      // One panel per paymentPhase, matching the key handling in state 99.
      switch (this.paymentPhase) {
      case 42:
        drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 51 >> 1, 20, 51, 13, 0, 97);
        g.drawImage(BaseScreen.getImage("FailReason"), 10, 60, 0);
        drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
        drawClippedImage(g, BaseScreen.getImage("SmsSend"), 2, screenHeight - 15, 24, 12, 0, 110);
        break;
      case 45:
        g.setColor(16777215);
        g.drawString("发送成功", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);

        drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
        break;
      case 44:
        g.setColor(16777215);
        g.drawString("发送失败", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);

        drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
        break;
      case 40:
        g.setColor(16777215);
        g.drawString("信息发送中...", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);

        drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
        break;
      case 41:
        switch (BaseScreen.modeByte) {
        case 0:
          drawClippedImage(g, BaseScreen.getImage("FailReason"), screenWidth - 176 >> 1, screenHeight - 54 >> 1, 176, 54, 0, 112);
          drawClippedImage(g, BaseScreen.getImage("FailReason"), (screenWidth - 176 >> 1) + 61, screenHeight - 54 >> 1, 92, 13, 0, 85);
          drawClippedImage(g, BaseScreen.getImage("FailReason"), (screenWidth - 176 >> 1) + 149, (screenHeight - 54 >> 1) + 27, 24, 13, 84, 43);

          drawClippedImage(g, BaseScreen.getImage("SmsSend"), (screenWidth - 174 >> 1) + 58, (screenHeight - 56 >> 1) + 15, 6, 9, 108, 112);

          g.setColor(16777215);
          g.drawString("4", (screenWidth - 174 >> 1) + 78, (screenHeight - 56 >> 1) + 25, 0);

          drawClippedImage(g, BaseScreen.getImage("SmsSend"), 2, screenHeight - 15, 24, 12, 24, 110);
          drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
          break;
        case 1:
          drawClippedImage(g, BaseScreen.getImage("FailReason"), screenWidth - 176 >> 1, screenHeight - 54 >> 1, 176, 54, 0, 112);
          drawClippedImage(g, BaseScreen.getImage("FailReason"), (screenWidth - 176 >> 1) + 61, screenHeight - 54 >> 1, 47, 13, 0, 98);
          drawClippedImage(g, BaseScreen.getImage("FailReason"), (screenWidth - 176 >> 1) + 149, (screenHeight - 54 >> 1) + 26, 24, 13, 84, 56);

          // Item name row from the itemFont sheet, 13 pixels per item.
          drawClippedImage(g, BaseScreen.getImage("itemFont"), (screenWidth - 176 >> 1) + 61 + 47, screenHeight - 54 >> 1, 60, 13, 0, 13 * this.itemCursor);

          drawClippedImage(g, BaseScreen.getImage("SmsSend"), (screenWidth - 174 >> 1) + 58, (screenHeight - 56 >> 1) + 15, 6, 9, 102, 112);

          g.setColor(16777215);
          g.drawString("2", (screenWidth - 174 >> 1) + 78, (screenHeight - 56 >> 1) + 25, 0);

          drawClippedImage(g, BaseScreen.getImage("SmsSend"), 2, screenHeight - 15, 24, 12, 24, 110);
          drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
        }

        break;
      case 43:
        drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 174 >> 1, screenHeight - 160 >> 1, 174, 160, 0, 122);
        drawClippedImage(g, BaseScreen.getImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
      }

      break;
    case 101:
      paintBoard(g);
      paintDiceCups(g);
      paintSeatDice(g);
      // overFont row 1 marks a lost level; row 0 is used for a win.
      drawTileAt(BaseScreen.getImage("overFont"), 0, (screenWidth - BaseScreen.getImage("overFont").getWidth()) / 2, (screenHeight - BaseScreen.getImage("overFont").getHeight() / 2) / 2, BaseScreen.getImage("overFont").getWidth(), BaseScreen.getImage("overFont").getHeight() / 2, 1, g);

      paintSeatBadges(g);
      break;
    case 102:
      paintBoard(g);
      paintDiceCups(g);
      paintSeatDice(g);
      drawTileAt(BaseScreen.getImage("overFont"), 0, (screenWidth - BaseScreen.getImage("overFont").getWidth()) / 2, (screenHeight - BaseScreen.getImage("overFont").getHeight() / 2) / 2, BaseScreen.getImage("overFont").getWidth(), BaseScreen.getImage("overFont").getHeight() / 2, 0, g);

      paintSeatBadges(g);
      if (!this.challengeMode)
        break;
      paintRewardBoard(g);
    }
  }

  /**
   * Emoticons over each portrait using shakeFrames, from sheets ten frames wide. Seat 0 is always
   * drawn; other seats only while not eliminated.
   */
  private void paintSeatBadges(Graphics g)
  {
    g.drawImage(this.infoFrame, (screenWidth - this.seatWidth) / 2, screenHeight - this.seatHeight - 50, 0);
    drawTileAt(this.emoticons[0], this.shakeFrames[0], (screenWidth - this.seatWidth) / 2, screenHeight - this.seatHeight - 50, this.emoticons[0].getWidth() / 10, this.emoticons[0].getHeight(), 0, g);

    if (!(this.eliminated[1]))
    {
      g.drawImage(this.infoFrame, screenWidth - this.seatWidth, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, 0);
      drawTileAt(this.emoticons[1], this.shakeFrames[1], screenWidth - this.seatWidth, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, this.emoticons[1].getWidth() / 10, this.emoticons[1].getHeight(), 0, g);

    }

    if (!(this.eliminated[2]))
    {
      g.drawImage(this.infoFrame, (screenWidth - this.seatWidth) / 2, 2, 0);
      drawTileAt(this.emoticons[2], this.shakeFrames[2], (screenWidth - this.seatWidth) / 2, 2, this.emoticons[2].getWidth() / 10, this.emoticons[2].getHeight(), 0, g);
    }

    if (!(this.eliminated[3]))
    {
      g.drawImage(this.infoFrame, 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, 0);
      drawTileAt(this.emoticons[3], this.shakeFrames[3], 2, (screenHeight - this.seatHeight) / 2 - this.seatHeight / 2, this.emoticons[3].getWidth() / 10, this.emoticons[3].getHeight(), 0, g);
    }
  }

  private void paintItemPreview(Graphics g)
  {
    // Item 0's intro sprite, two frames wide, above seat 0's portrait.
    drawTileAt(this.itemImage, this.itemFrame, (screenWidth - this.itemImage.getWidth() / 2) / 2, screenHeight - this.seatHeight - 85, this.itemImage.getWidth() / 2, this.itemImage.getHeight(), 0, g);
  }

  /**
   * Shop grid: itemStock.length icons, four per row, with cells the itemChoose width plus 2 apart
   * and an overlay on empty ones. Above it are the selected item's name and stock, or a
   * placeholder image; then the cursor and the scrolling hint, clipped to a 30-pixel strip.
   */
  private void paintItemShopPanel(Graphics g)
  {
    g.drawImage(this.gyBackground, (screenWidth - this.gyBackground.getWidth()) / 2, (screenHeight - this.gyBackground.getHeight()) / 2, 0);
    g.drawImage(this.gy2Image, (screenWidth - this.gyBackground.getWidth()) / 2 + 30, (screenHeight - this.gyBackground.getHeight()) / 2 + 42, 0);
    for (int i = 0; i < BaseScreen.itemStock.length; i++)
    {
      drawTileAt(BaseScreen.getImage("items"), i % 4, (screenWidth - this.gyBackground.getWidth()) / 2 + 31 + (this.itemChooseImage.getWidth() + 2) * (i % 4), (screenHeight - this.gyBackground.getHeight()) / 2 + 43 + (this.itemChooseImage.getWidth() + 2) * (i / 4), 26, 26, i / 4, g);

      if (BaseScreen.itemStock[i] > 0)
        continue;
      g.drawImage(this.itemIcon, (screenWidth - this.gyBackground.getWidth()) / 2 + 31 + (this.itemChooseImage.getWidth() + 2) * (i % 4), (screenHeight - this.gyBackground.getHeight()) / 2 + 43 + (this.itemChooseImage.getWidth() + 2) * (i / 4), 0);
    }

    if (this.itemCursor < 9)
    {
      // Name and stock are shown only for the nine items and only when the player holds one.
      if (BaseScreen.itemStock[this.itemCursor] > 0)
      {
        drawTileAt(this.itemFont, 0, (screenWidth - this.itemFont.getWidth()) / 2 - 15, (screenHeight - this.gyBackground.getHeight()) / 2 + 20, this.itemFont.getWidth(), this.itemFont.getHeight() / 9, this.itemCursor, g);

        drawTileAt(this.smallNumber2, 10, (screenWidth - this.itemFont.getWidth()) / 2 - 15 + this.itemFont.getWidth() + 5, (screenHeight - this.gyBackground.getHeight()) / 2 + 20, 13, 12, 0, g);

        drawScore(g, BaseScreen.itemStock[this.itemCursor], (screenWidth - this.itemFont.getWidth()) / 2 - 15 + this.itemFont.getWidth() + 5 + 15, (screenHeight - this.gyBackground.getHeight()) / 2 + 31, 13, 12, this.smallNumber2);

      }
      else
      {
        g.drawImage(BaseScreen.getImage("it"), (screenWidth - this.itemFont.getWidth()) / 2 - 30, (screenHeight - this.gyBackground.getHeight()) / 2 + 20, 0);
      }
    }
    g.drawImage(this.itemChooseImage, (screenWidth - this.gyBackground.getWidth()) / 2 + 31 + (this.itemChooseImage.getWidth() + 2) * (this.itemCursor % 4), (screenHeight - this.gyBackground.getHeight()) / 2 + 43 + (this.itemChooseImage.getWidth() + 2) * (this.itemCursor / 4), 0);

    g.setClip((screenWidth - this.gyBackground.getWidth()) / 2 + 15, (screenHeight - this.gyBackground.getHeight()) / 2 + 150, this.gyBackground.getWidth() - 30, 30);
    g.setColor(16777215);
    g.drawString(this.itemHintText, this.textX, (screenHeight - this.gyBackground.getHeight()) / 2 + 155, 0);
    // Restores the full-screen clip so later drawing is not cut to the hint strip.
    g.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Entry point for the payment threads started in handleKey; it only runs checkPayment on the
   * given canvas.
   */
  public static void runPaymentCheck(DiceGameCanvas lg)
  {
    lg.checkPayment();
  }
}
