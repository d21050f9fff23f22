/*
 * Drives the game's front-end menu as a numbered state machine. update() advances timers, fades
 * and sprite animation for the current state, handleKey() moves between states on mapped key
 * codes, and render() draws whatever that state shows. The flow runs from a sound on/off prompt
 * through a blinking title and a fade into the main menu, where three sprites slide in and spin to
 * a stop. From there it leads to the setup, help or contact pages, or out to a new game scene.
 * Fades share one fadeProgress counter that climbs to 25 and falls back to 0, so each fade-in
 * state relies on the fade-out before it having left 25. States 98 and 99 hold an SMS payment flow
 * whose send runs on a background thread and reports back through smsState, which render() reads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen {

    /**
     * Counter for the blinking prompt in state 1. update() cycles it through 1..9 and back to 0,
     * and render() shows startFont only while it is below 5, so the prompt is visible for five
     * ticks (0 to 4) and hidden for five (5 to 9).
     */
    private long timer;
    /**
     * In state 6 this counts updates up to 3 before each spin-delay step; resetAnimation() zeroes
     * it.
     */
    private long tick;
    

    private Image background = null;
    private Image startFont = null;
    private Image helpFont = null;

    // used by the main menu.
    private Image menuFont;
    private Image menuArrow;
    private Image saiFrames;

    // setup/help/contact pages; see loadUiImages()
    private Image upBorder;
    private Image downBorder;
    private Image chooseTitle;
    private Image setupTitle;
    private Image menuFont2;
    private Image arrowIcon;
    // start (sound on/off) screen; see loadStartImages()
    private Image soundIcon;
    private Image dividerIcon;

    /**
     * Current screen state. The values handled are 0 to 18 plus 98, 99 and 100, and update(),
     * handleKey() and render() each switch on it.
     */
    private int state;

    /**
     * Selected main-menu entry, kept between 0 and maxMenuIndex by wrapping both ways. Because it
     * is static, it keeps its value across MenuScreen instances. handleKey() sets it to 7 after
     * loading a save whose stage is nonzero.
     */
    public static int menuIndex = 0;
    /**
     * Cleared only when the state-5 fade completes. The next update() then releases the images and
     * hands MainCanvas.scene to the chosen game scene.
     */
    private boolean inMenu = true;
    private int maxMenuIndex = 7;
    /**
     * Shared fade counter between 0 and 25. Forward fades count it up to 25, reverse fades count
     * it down to 0, and drawFadeBar() uses it as the stripe width.
     */
    private int fadeProgress;
    /**
     * Level passed to the next scene. It starts at BaseScreen.saveStage and is overwritten by the
     * menu choice: 0 for a new story, a random level for challenge, or the saved stage for
     * continue.
     */
    private int chosenLevel;
    /**
     * Position and current animation frame (0 to 7) of the first of three sprites drawn from
     * saiFrames; the other two sets work the same way.
     */
    private int spriteOneX;
    private int spriteOneY;
    private int spriteOneFrame;
    private int spriteTwoX;
    private int spriteTwoY;
    private int spriteTwoFrame;
    private int spriteThreeX;
    private int spriteThreeY;
    private int spriteThreeFrame;
    /**
     * Frame delay for each sprite: a frame advances once every this many advance calls, and the
     * sprite stops spinning once the delay reaches its limit.
     */
    private int spriteOneSpeed;
    private int spriteTwoSpeed;
    private int spriteThreeSpeed;
    /**
     * Per-sprite stop threshold, set to 5 plus a random offset in resetAnimation(), so the three
     * sprites stop at different moments.
     */
    private int spriteOneLimit;
    private int spriteTwoLimit;
    private int spriteThreeLimit;
    /**
     * Counts advance calls since the sprite's last frame change.
     */
    private int spriteOneTimer;
    private int spriteTwoTimer;
    private int spriteThreeTimer;

    /**
     * Set by menu entry 2 and entry 0 respectively. Either one sends update() to DiceGameCanvas
     * instead of StoryScene.
     */
    private boolean challengeChosen;
    private boolean demoChosen;

    /**
     * Highlighted payment option in state 98, either 0 or 1. It picks modeByte when the choice is
     * confirmed and sets the arrow's y position (54 or 160).
     */
    private byte payChoice = 0;
    
	/**
	 * Upward offset of the scrolling help image in state 13, wrapping from 670 back to 0.
	 */
	private int scrollOffset;
	/**
	 * Payment sub-state shown in state 99. It is 40 while the payment call runs and 41 on the
	 * confirm screen. 42, 44 and 45 are result screens set by updatePayCode(), and leaving 45
	 * grants the purchase. 43 shows help text. It starts at 41 and is written both by key handling
	 * and by the background payment thread.
	 */
	private byte smsState = 41;
	
	/**
	 * Shared payment helper that updatePayCode() calls.
	 */
	public static SmsPayment priceTable=new SmsPayment();
	public static long startTime=0;
	public static boolean initialized=true;
	/**
	 * Set when a mode-0 purchase is confirmed, then persisted through saveSmsState().
	 */
	public static boolean fullUnlock=false;
	/**
	 * One flag per purchasable level (11 entries), indexed by smsCounter when a mode-1 purchase is
	 * confirmed.
	 */
	public static boolean []levelPurchased={false,false,false,false,false,false,false,false,false,false,false};
	public static boolean debugMode=false;
	public static boolean[]stageCleared={false,false,false,false,false,false,false,false,false};
	/**
	 * Result code of the last payment call. It stays at -2 when no call is made for the current
	 * stateByte and modeByte.
	 */
	public byte pendingCode;
    /**
     * Only start states 0 and 4 load images, and state 4 also starts the menu music. The sprites
     * begin at the right edge of the screen at y 0 so the state-4 intro can slide them in.
     */
    public MenuScreen(int startState) {
        this.state = startState;
        this.fadeProgress = 0;
        loadSmsState();
        if (this.state == 0) {
            loadStartImages();
        } else if (this.state == 4) {
            loadMainImages();
            playMusic("0", -1);
        }

        this.spriteOneX = BaseScreen.screenWidth;
        this.spriteOneY = 0;
        this.spriteTwoX = BaseScreen.screenWidth;
        this.spriteTwoY = 0;
        this.spriteThreeX = BaseScreen.screenWidth;
        this.spriteThreeY = 0;
        resetAnimation();
        this.chosenLevel = BaseScreen.saveStage;
    }

    /**
     * Restarts the spin. Zero delays make every advance call step a frame, while random start
     * frames and limits keep the three sprites out of step. It runs on construction and on each
     * menu move or selection.
     */
    private void resetAnimation() {
        this.tick = 0;
        this.spriteOneTimer = 0;
        this.spriteTwoTimer = 0;
        this.spriteThreeTimer = 0;
        this.spriteOneFrame = BaseScreen.randomInt(8);
        this.spriteTwoFrame = BaseScreen.randomInt(8);
        this.spriteThreeFrame = BaseScreen.randomInt(8);
        this.spriteOneSpeed = 0;
        this.spriteTwoSpeed = 0;
        this.spriteThreeSpeed = 0;
        this.spriteOneLimit = 5 + BaseScreen.randomInt(5);
        this.spriteTwoLimit = 5 + BaseScreen.randomInt(5);
        this.spriteThreeLimit = 5 + BaseScreen.randomInt(5);
    }

    /**
     * Steps the frame only while speed is below this sprite's limit. The timer is incremented
     * before the compare, so a speed of 0 or 1 changes frame on every call and a speed of 4 on
     * every fourth call. Frames wrap from 7 back to 0.
     */
    private void advanceSpriteOne(int speed) {
        if (speed < this.spriteOneLimit) {
            this.spriteOneTimer++;
            if (this.spriteOneTimer >= speed) {
                this.spriteOneTimer = 0;
                this.spriteOneFrame++;
                if (this.spriteOneFrame == 8) {
                    this.spriteOneFrame = 0;
                }
            }
        }
    }

    private void advanceSpriteTwo(int speed) {
        if (speed < this.spriteTwoLimit) {
            this.spriteTwoTimer++;
            if (this.spriteTwoTimer >= speed) {
                this.spriteTwoTimer = 0;
                this.spriteTwoFrame++;
                if (this.spriteTwoFrame == 8) {
                    this.spriteTwoFrame = 0;
                }
            }
        }
    }

    private void advanceSpriteThree(int speed) {
        if (speed < this.spriteThreeLimit) {
            this.spriteThreeTimer++;
            if (this.spriteThreeTimer >= speed) {
                this.spriteThreeTimer = 0;
                this.spriteThreeFrame++;
                if (this.spriteThreeFrame == 8) {
                    this.spriteThreeFrame = 0;
                }
            }
        }
    }

    /**
     * Slides the three sprites left and down at different rates while they spin at speed 2. The
     * intro ends on spriteOneX alone. On a 240-pixel-wide screen the threshold is 140: starting at
     * 240 with a step of 8, it is crossed on the 13th update (x = 136), which switches to
     * main-menu state 6.
     */
    private void updateScrollIntro() {
        advanceSpriteOne(2);
        advanceSpriteTwo(2);
        advanceSpriteThree(2);
        this.spriteOneX -= 8;
        this.spriteOneY += 11;
        this.spriteTwoX -= 10;
        this.spriteTwoY += 12;
        this.spriteThreeX -= 11;
        this.spriteThreeY += 10;
        if (this.spriteOneX <= (BaseScreen.screenWidth / 2) + 20) {
            this.state = 6;
        }
    }

    /**
     * Moves fadeProgress one step per call and switches to nextState only at the end. A forward
     * fade switches after 25 calls from 0; a backward fade switches once the counter drops to 0 or
     * below. A backward fade therefore lasts as many ticks as the value the previous fade left,
     * and from 0 it switches on the first call.
     */
    private void transitionState(boolean forward, int nextState) {
        if (forward) {
            this.fadeProgress++;
            if (this.fadeProgress < 25) {
                return;
            }
        } else {
            this.fadeProgress--;
            if (this.fadeProgress > 0) {
                return;
            }
        }
        this.state = nextState;
    }

    /**
     * Once inMenu is false, the menu drops its images and replaces itself as MainCanvas.scene.
     * Challenge and demo both go to DiceGameCanvas; every other choice goes to StoryScene at
     * chosenLevel.
     */
    public final void update() {
        if (!this.inMenu) {
            releaseImages();
            if (this.challengeChosen || this.demoChosen) {
                MainCanvas.scene = new DiceGameCanvas(this.chosenLevel, this.challengeChosen, this.demoChosen);
                return;
            }
            MainCanvas.scene = new StoryScene(this.chosenLevel);
            System.out.println("****************");
        } else {
            switch (this.state) {
                case 1:
                    // Ten-tick cycle that drives the blinking prompt in state 1.
                    this.timer++;
                    if (this.timer >= 10) {
                        this.timer = 0;
                        return;
                    }
                    return;
                case 2:
                    // Fades out the title. On the tick it lands on 3, the start images are
                    // released and the main-menu images loaded in the same update, so they are in
                    // place before state 3 is drawn.
                    transitionState(true, 3);
                    if (this.state == 3) {
                        releaseImages();
                        loadMainImages();
                        return;
                    }
                    return;
                case 3:
                    // Fades in from the 25 left by state 2.
                    transitionState(false, 4);
                    return;
                case 4:
                    updateScrollIntro();
                    return;
                case 5:
                    // Fade-out after a game choice. The scene switch happens on the following
                    // update, once inMenu is false.
                    this.fadeProgress++;
                    if (this.fadeProgress >= 25) {
                        this.inMenu = false;
                        return;
                    }
                    return;
                case 6:
                    // Every third tick each spin delay grows by one, so frame changes get sparser
                    // until the delay reaches the sprite's limit and it stops. For example, with a
                    // limit of 7 the delay hits 7 on the 21st update after reset and the sprite
                    // stops there. Past 30, all three delays are pinned at 100, which stops them
                    // growing.
                    this.tick++;
                    if (this.tick >= 3) {
                        this.tick = 0;
                        this.spriteOneSpeed++;
                        this.spriteTwoSpeed++;
                        this.spriteThreeSpeed++;
                        if (this.spriteOneSpeed > 30) {
                            this.spriteTwoSpeed = 100;
                            this.spriteOneSpeed = 100;
                            this.spriteThreeSpeed = 100;
                        }
                    }
                    advanceSpriteOne(this.spriteOneSpeed);
                    advanceSpriteTwo(this.spriteTwoSpeed);
                    advanceSpriteThree(this.spriteThreeSpeed);
                    return;
                case 7:
                    // Setup page: fades out over the main menu, then fades in over the setup page
                    // into state 9.
                    transitionState(true, 8);
                    return;
                case 8:
                    transitionState(false, 9);
                    return;
                case 10:
                    // Leaving setup: once faded out, the page images are dropped and state 100
                    // fades back into the main menu.
                    transitionState(true, 100);
                    if (this.state == 100) {
                        unloadUiImages();
                        return;
                    }
                    return;
                case 11:
                    // The help page follows the same fade-out, fade-in pattern into state 13.
                    transitionState(true, 12);
                    return;
                case 12:
                    transitionState(false, 13);
                    return;
                case 13:
                    // Scrolls the help image up one pixel per tick and restarts it after 670.
                    this.scrollOffset++;
                    if (this.scrollOffset >= 670) {
                        this.scrollOffset = 0;
                        return;
                    }
                    return;
                case 14:
                    // Same exit as state 10, starting from the help page.
                    transitionState(true, 100);
                    if (this.state == 100) {
                        unloadUiImages();
                        return;
                    }
                    return;
                case 15:
                    // Contact page, fading into state 17.
                    transitionState(true, 16);
                    return;
                case 16:
                    transitionState(false, 17);
                    return;
                case 18:
                    // Same exit as state 10, starting from the contact page.
                    transitionState(true, 100);
                    if (this.state == 100) {
                        unloadUiImages();
                        return;
                    }
                    return;
                case 100:
                    // Fades back in over the main menu, counting down from the 25 left by the exit
                    // fade.
                    transitionState(false, 6);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Loads the images shared by the setup, help and contact pages. handleKey() calls it on
     * entering each of them, and unloadUiImages() drops the same set.
     */
    private void loadUiImages() {
        this.upBorder = loadImageDirect("upBorder");
        this.downBorder = loadImageDirect("downBorder");
        this.chooseTitle = loadImageDirect("chooseT");
        this.setupTitle = loadImageDirect("setup");
        this.menuFont2 = loadImageDirect("menuFont2");
        this.arrowIcon = loadImageDirect("jiantou");
        this.helpFont = loadImageDirect("helpFont");
    }

    private void unloadUiImages() {
        this.helpFont = null;
        this.upBorder = null;
        this.downBorder = null;
        this.chooseTitle = null;
        this.setupTitle = null;
        this.menuFont2 = null;
        this.arrowIcon = null;
    }
	/**
	 * Performs the payment on the calling thread and turns its result into smsState. Only
	 * stateByte 0 makes a call: modeByte 0 uses payWithRetries with 14, and modeByte 1 uses
	 * sendPayment with 13. Results -1 and 2 map to 42, 0 maps to 45 and 1 maps to 44. Any other
	 * code, including the -2 left when no call is made, keeps smsState at 40.
	 */
	private void updatePayCode(){
		smsState=40;
		pendingCode=-2;
		switch(stateByte)
		{
		case 0:
			switch(modeByte)
			{
			case 0:
				pendingCode=priceTable.payWithRetries((byte)14);
				break;
			case 1:
				pendingCode=priceTable.sendPayment((byte)13);
				break;
			}
			break;
		}
		switch(pendingCode){
		case -1:
			smsState=42;
			break;
		case 0:
			smsState=45;
			break;
		case 1:
			smsState=44;
			break;
		case 2:
			smsState=42;
			break;
		}
	}
	
    public final void handleKey(int keyCode) {
        // Each state compares this mapped code, not the raw keyCode.
        int keys = BaseScreen.mapKeyCode(keyCode);
        switch (this.state) {
            case 0:
                // Codes -6 and -7 set sound on or off respectively; either one leaves the prompt.
                if (keys == -6) {
                    BaseScreen.soundOn = true;
                    this.state = 1;
                }
                if (keys == -7) {
                    BaseScreen.soundOn = false;
                    this.state = 1;
                    return;
                }
                return;
            case 1:
                // Any key on the title prompt loads the save. A nonzero saved stage starts the
                // cursor on entry 7, which continues from that stage, and then the title fades out
                // through state 2.
                loadSave();
                if (BaseScreen.saveStage != 0) {
                    menuIndex = 7;
                }
                this.timer = 0;            	
                playMusic("0", -1);
                this.state = 2;
                return;
            case 6:
                switch (keys) {
                    // Confirm. Entries 0, 1, 2 and 7 start a game via the state-5 fade. Entries 3
                    // to 5 open the setup, help and contact pages after loading their images.
                    // Entry 6 quits.
                    case -5:
                        resetAnimation();
                        switch (menuIndex) {
                            case 0:
                                state=5;
                                this.demoChosen = true;
                                return;
                            case 1:
                                state=5;
                                this.chosenLevel = 0;
                                return;
                            case 2:
                                state=5;
                                this.challengeChosen = true;
                                // Challenge picks a random level and replaces 0 with 2.
                                this.chosenLevel = BaseScreen.randomInt(9);
                                if (this.chosenLevel == 0) {
                                    this.chosenLevel = 2;
                                    return;
                                }
                                return;
                            case 3:
                                this.state = 7;
                                loadUiImages();
                                return;
                            case 4:
                                this.state = 11;
                                loadUiImages();
                                return;
                            case 5:
                                this.state = 15;
                                loadUiImages();
                                return;
                            case 6:
                                MMORPGMidlet.quit();
                                return;
                            case 7:
                                state=5;
                                this.chosenLevel = BaseScreen.saveStage;
                                System.out.println("openLev is "+BaseScreen.saveStage);
                                return;
                            default:
                                return;
                        }
                    case -4:
                        // Moves the cursor, wrapping between 0 and 7 in both directions, and
                        // restarts the spin so the sprites animate again for the new entry.
                        menuIndex++;
                        if (menuIndex > this.maxMenuIndex) {
                            menuIndex = 0;
                        }
                        resetAnimation();
                        return;
                    case -3:
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = this.maxMenuIndex;
                        }
                        resetAnimation();
                        return;
                    default:
                        return;
                }
            case 9:
                switch (keys) {
                    case -7:
                        this.state = 10;
                        break;
                    case -2:
                    case -1:
                        // Either code toggles sound, then starts or stops the menu music to match.
                        BaseScreen.soundOn = !BaseScreen.soundOn;
                        if (BaseScreen.soundOn) {
                            playMusic("0", -1);
                        } else {
                            BaseScreen.stopMusic();
                        }
                }
                return;
            case 13:
                if (keys == -7) {
                    this.state = 14;
                    return;
                }
                return;
            case 17:
                if (keys == -7) {
                    System.out.println("about exit");
                    this.state = 18;
                    return;
                }
                return;
            case 98:
            	switch(keys){
            	// -7 backs out to the main menu. The image cache is cleared and the main images
            	// reloaded before entering fade-in state 3.
            	case -7:
            		switch(stateByte){
            		case 0:
            			clearImageCache();
            			loadMainImages();
                		this.state=3;
            			break;
            		}
            		
            		break;
            	case -6:
            		// Confirm: enters the payment screen, copying the highlighted option into
            		// modeByte so updatePayCode() knows which call to make.
            		loadSmsState();
            		state=99;
            		switch (payChoice){
            		case 0:
            			modeByte=0;
            			break;
            		case 1:
            			modeByte=1;
            			break;
            		}
            		break;
            	case -1:
        			// With only two options, stepping in either direction just toggles between 0
        			// and 1.
        			if(payChoice==0)
        				payChoice=1;
        			else
        				payChoice--;
            		break;
            	case -2:
            		if(payChoice==1)
            			payChoice=0;
            		else
            			payChoice++;
            		break;
            	}
            	break;
            case 99:
            	switch(smsState)
            	{
            	case 40:
            		// Starts the payment on a new thread, which calls updatePayCode() through
            		// runPayCodeUpdate(). Key handling returns at once, and the thread later
            		// writes smsState.
            		if(keys==-6)
            		{
            			smsState=40;
            			new Thread(){
            				private final MenuScreen menu;
            			    {
            			        this.menu = MenuScreen.this;
            			    }
            			    public final void run(){
            			    	runPayCodeUpdate(menu);
            			    }
            			}.start();
    				}
            		break;
            		
            	case 41:
            		if(keys==-6)
            		{
            			smsState=40;
            			new Thread(){
            				private final MenuScreen menu;
            			    {
            			        this.menu = MenuScreen.this;
            			    }
            			    public final void run(){
            			    	runPayCodeUpdate(menu);
            			    }
            			}.start();
    				}
            		// -7 on the confirm screen returns to the option list in state 98.
            		if(keys==-7)
            		{
            			state=98;	
                		break;
            		}
            		break;
            	case 42:
            		if(keys==-6)
            		{
            			// Shows the help screen, with SmsPayment.helpText passed through
            			// splitEvery11.
            			smsState=43;
            			BaseScreen.splitEvery11(SmsPayment.helpText);
            		}
            		if(keys==-7)
        			{
            			smsState=41;	
                		break;
        			}
            		break;
            	case 43:
            		if(keys==-7)
        			{
            			smsState=41;	
                		break;
        			}
            		break;
            	case 44:
            		if(keys==-7)
            		{
            			smsState=41;
            			break;
            		}
            		break;
            	case 45:
            		// Leaving result screen 45 grants the purchase: mode 0 sets fullUnlock, and
            		// mode 1 marks levelPurchased at smsCounter. The state is saved before
            		// returning through state 3, and smsState goes back to 41 for the next visit.
            		if(keys==-7)
            		{
            			switch(stateByte){
            			case 0:
            				switch(modeByte){
            				case 0:
            					fullUnlock=true;
            					break;
            				case 1:
            					levelPurchased[smsCounter]=true;
            					break;
            				}
            				saveSmsState();
        					clearImageCache();
        					loadMainImages();
    						state=3;
            				break;
            			}
            			smsState=41;
            		}
            		break;
            	}
                break;
        }
    }

    // black vertical stripes whose width grows with fadeProgress
    private void drawFadeBar(Graphics g) {
        // Fifteen stripes start every 20 pixels. Once fadeProgress reaches 20 they join into a
        // solid black band from x 0 to 280 plus fadeProgress. The colour is reset to white
        // afterwards for later drawing.
        g.setColor(0);
        for (int i2 = 0; i2 < 15; i2++) {
            g.fillRect(i2 * 20, 0, this.fadeProgress, BaseScreen.screenHeight);
        }
        g.setColor(16777215);
    }

    private void drawMainMenu(Graphics g) {
        // Draws the background, then the three sprites, each frame one ninth of saiFrames' width.
        // Next comes the menuFont entry for menuIndex, at one eighth of its height per entry,
        // flanked by the two halves of menuArrow.
        g.drawImage(this.background, 0, 0, 0);
        drawTileAt(this.saiFrames, this.spriteOneFrame, this.spriteOneX, this.spriteOneY, this.saiFrames.getWidth() / 9, this.saiFrames.getHeight(), 0, g);
        drawTileAt(this.saiFrames, this.spriteTwoFrame, this.spriteTwoX, this.spriteTwoY, this.saiFrames.getWidth() / 9, this.saiFrames.getHeight(), 0, g);
        drawTileAt(this.saiFrames, this.spriteThreeFrame, this.spriteThreeX, this.spriteThreeY, this.saiFrames.getWidth() / 9, this.saiFrames.getHeight(), 0, g);
        drawTileAt(this.menuFont, 0, (BaseScreen.screenWidth - this.menuFont.getWidth()) / 2, BaseScreen.screenHeight - 60, this.menuFont.getWidth(), this.menuFont.getHeight() / 8, menuIndex, g);
        drawTileAt(this.menuArrow, 0, ((BaseScreen.screenWidth - this.menuFont.getWidth()) / 2) - 25, BaseScreen.screenHeight - 60, this.menuArrow.getWidth() / 2, this.menuArrow.getHeight(), 0, g);
        drawTileAt(this.menuArrow, 1, (((BaseScreen.screenWidth - this.menuFont.getWidth()) / 2) + (this.menuArrow.getWidth() / 2)) + 40, BaseScreen.screenHeight - 60, this.menuArrow.getWidth() / 2, this.menuArrow.getHeight(), 0, g);
    }

    /**
     * Clears to black, then draws by state. Steady states return straight away. Fading states
     * break out of the switch so drawFadeBar() lays the stripes over whichever page is fading.
     */
    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        // Text rows on the payment page are spaced in twelfths of the screen height.
        int lineHeight = BaseScreen.screenHeight / 12;
        switch (this.state) {
            case 0:
                g.drawImage(this.dividerIcon, 0, (BaseScreen.screenHeight - this.dividerIcon.getHeight()) - 30, 0);
                // Three regions are cut from soundIcon: a wide one above the divider, and two
                // small ones near the bottom-left and bottom-right corners.
                drawTileClip(this.soundIcon, 0, 0, ((BaseScreen.screenWidth - this.soundIcon.getWidth()) / 2) + 20, BaseScreen.screenHeight - 90, 173, 25, g);
                drawTileClip(this.soundIcon, 172, 4, 10, BaseScreen.screenHeight - 65, 15, 20, g);
                drawTileClip(this.soundIcon, 192, 4, BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 65, 18, 21, g);
                return;
            case 1:
                g.drawImage(this.background, 0, 0, 0);
                if (this.timer < 5) {
                    g.drawImage(this.startFont, (BaseScreen.screenWidth - this.startFont.getWidth()) / 2, BaseScreen.screenHeight - 15, 0);
                    return;
                }
                return;
            case 2:
                g.drawImage(this.background, 0, 0, 0);
                break;
            case 3:
            case 5:
            case 7:
            case 11:
            case 15:
                drawMainMenu(g);
                break;
            case 4:
            case 6:
                drawMainMenu(g);
                return;
            case 8:
            case 10:
                drawChooseMenu(g);
                break;
            case 9:
                drawChooseMenu(g);
                return;
            case 12:
                drawHelpScreen(g);
                break;
            case 13:
                drawHelpScreen(g);
                return;
            case 14:
                drawHelpScreen(g);
                break;
            case 16:
                drawContact(g);
                break;
            case 17:
                drawContact(g);
                return;
            case 18:
                drawContact(g);
                break;
            case 98:
            	switch(stateByte){
            	case 0:
            		g.setColor(0x79341F);
            		g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            		g.setColor(0xffffff);
            		g.drawString("付费方式1", BaseScreen.screenWidth/2, lineHeight*2, Graphics.TOP|Graphics.HCENTER);
            		g.drawString("6元激活所有剧情关卡。", BaseScreen.screenWidth/2, lineHeight*3, Graphics.TOP|Graphics.HCENTER);
            		g.drawString("付费方式2", BaseScreen.screenWidth/2, lineHeight*6, Graphics.TOP|Graphics.HCENTER);
            		g.drawString("2元激活当前关卡。", BaseScreen.screenWidth/2, lineHeight*7, Graphics.TOP|Graphics.HCENTER);
            		drawClippedImage(g, getImage("SmsSend"), 2, BaseScreen.screenHeight-15, 30, 13, 79, 70);
        			drawClippedImage(g, getImage("SmsSend"), BaseScreen.screenWidth-26, BaseScreen.screenHeight-15, 24, 12, 48, 110);
            		break;
            	}
            	// The selection arrow is drawn whatever stateByte is; payChoice 0 puts it at y 54
            	// and 1 at y 160.
            	drawTileAt(getImage("LRArrow"), 1, 30, 54+payChoice*106, getImage("LRArrow").getWidth()/2, getImage("LRArrow").getHeight(), 0, g);
                return;
            case 99:
            	g.setColor(0x79341F);
        		g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            	switch(smsState){
            	case 40:
            		g.setColor(0xffffff);
            		g.drawString("信息发送中...", BaseScreen.screenWidth/2, BaseScreen.screenHeight/2-8, Graphics.TOP|Graphics.HCENTER);
            		drawClippedImage(g, getImage("SmsSend"), BaseScreen.screenWidth-26, BaseScreen.screenHeight-15, 24, 12, 72, 110);	
            		break;
            	case 41:
            		switch(modeByte){
            		case 0:
            			// Modes 0 and 1 draw the same 174x56 panel centred on screen. They differ
            			// only in the regions laid over it and the digit drawn on it.
            			drawClippedImage(g, getImage("SmsSend"), (BaseScreen.screenWidth-174)>>1, (BaseScreen.screenHeight-56)>>1, 174, 56, 0, 13);
            			drawClippedImage(g, getImage("SmsSend"), ((BaseScreen.screenWidth-174)>>1)+60, (BaseScreen.screenHeight-56)>>1, 70, 13, 0, 0);
            			drawClippedImage(g, getImage("SmsSend"), ((BaseScreen.screenWidth-174)>>1)+35, ((BaseScreen.screenHeight-56)>>1)+41, 26, 13, 80, 85);
            			drawClippedImage(g, getImage("SmsSend"), ((BaseScreen.screenWidth-174)>>1)+67, ((BaseScreen.screenHeight-56)>>1)+14, 6, 9, 114, 112);
            			g.setColor(0xffffff);
            			g.drawString("6" , ((BaseScreen.screenWidth-174)>>1)+78, ((BaseScreen.screenHeight-56)>>1)+25, 0);  
                		drawClippedImage(g, getImage("SmsSend"), 2, BaseScreen.screenHeight-15, 24, 12,24, 110);
                		drawClippedImage(g, getImage("SmsSend"), BaseScreen.screenWidth-26, BaseScreen.screenHeight-15, 24, 12,72, 110);
                		break;
            		case 1:
            			drawClippedImage(g, getImage("SmsSend"), (BaseScreen.screenWidth-174)>>1, (BaseScreen.screenHeight-56)>>1, 174, 56, 0, 13);
            			drawClippedImage(g, getImage("SmsSend"), ((BaseScreen.screenWidth-174)>>1)+65, (BaseScreen.screenHeight-56)>>1, 60, 13, 77, 0);
            			drawClippedImage(g, getImage("SmsSend"), ((BaseScreen.screenWidth-174)>>1)+35, ((BaseScreen.screenHeight-56)>>1)+40, 26, 13, 82, 97);
            			drawClippedImage(g, getImage("SmsSend"), ((BaseScreen.screenWidth-174)>>1)+67, ((BaseScreen.screenHeight-56)>>1)+14, 6, 9, 103, 112);
            			g.setColor(0xffffff);
            			g.drawString("2" , ((BaseScreen.screenWidth-174)>>1)+78, ((BaseScreen.screenHeight-56)>>1)+25, 0);  
                		drawClippedImage(g, getImage("SmsSend"), 2, BaseScreen.screenHeight-15, 24, 12,24, 110);
                		drawClippedImage(g, getImage("SmsSend"), BaseScreen.screenWidth-26, BaseScreen.screenHeight-15, 24, 12,72, 110);
                		break;
            		}
            		break;
            	case 43:
            		drawClippedImage(g, getImage("SmsSend"), (BaseScreen.screenWidth-174)>>1, (BaseScreen.screenHeight-160)>>1, 174, 160, 0, 122);
        			drawClippedImage(g, getImage("SmsSend"), BaseScreen.screenWidth-26, BaseScreen.screenHeight-15, 24, 12, 72, 110);
            		break;
            	case 42://failed
            		drawClippedImage(g, getImage("SmsSend"), (BaseScreen.screenWidth-51)>>1, 20, 51, 13, 0, 97);
            		g.drawImage(getImage("FailReason"),10,60,0);
            		drawClippedImage(g, getImage("SmsSend"), BaseScreen.screenWidth-26, BaseScreen.screenHeight-15, 24, 12, 72, 110);
        			drawClippedImage(g, getImage("SmsSend"), 2, BaseScreen.screenHeight-15, 24, 12, 0, 110);
            		break;	
            	case 44:
            		g.setColor(0xffffff);
           			g.drawString("发送失败", BaseScreen.screenWidth/2, BaseScreen.screenHeight/2-8, Graphics.TOP|Graphics.HCENTER);
           			drawClippedImage(g, getImage("SmsSend"), BaseScreen.screenWidth-26, BaseScreen.screenHeight-15, 24, 12, 72, 110);
           			break;
            	case 45:
            		g.setColor(0xffffff);
            		g.drawString("发送成功", BaseScreen.screenWidth/2, BaseScreen.screenHeight/2-8, Graphics.TOP|Graphics.HCENTER);
           			drawClippedImage(g, getImage("SmsSend"), BaseScreen.screenWidth-26, BaseScreen.screenHeight-15, 24, 12, 72, 110);
            		break;
            	}
            	return;
            case 100:
                drawMainMenu(g);
                break;
            default:
                return;
        }
        drawFadeBar(g);
    }

    /**
     * Contact page: borders with menuFont2 entry 2 as the title, centred text lines on rows 3 to 7
     * of twelfths, and the arrow half at the bottom-right.
     */
    private void drawContact(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        g.drawImage(this.upBorder, 0, 0, 0);
        drawTileAt(this.menuFont2, 0, (BaseScreen.screenWidth - this.menuFont2.getWidth()) / 2, 32, this.menuFont2.getWidth(), this.menuFont2.getHeight() / 3, 2, g);
        g.drawImage(this.downBorder, 0, BaseScreen.screenHeight - this.downBorder.getHeight(), 0);
        int lineHeight = BaseScreen.screenHeight / 12;
        g.setColor(16777215);
        g.drawString("客服电话：", BaseScreen.screenWidth / 2, lineHeight * 3, Graphics.TOP | Graphics.HCENTER);
        g.drawString("000-12345678 ", BaseScreen.screenWidth / 2, lineHeight * 4, Graphics.TOP | Graphics.HCENTER);
        g.drawString("版本：V1.0 ", BaseScreen.screenWidth / 2, lineHeight * 5, Graphics.TOP | Graphics.HCENTER);
        g.drawString("中国大陆地区", BaseScreen.screenWidth / 2, lineHeight * 6, Graphics.TOP | Graphics.HCENTER);
        g.drawString("由示例游戏公司发行", BaseScreen.screenWidth / 2, lineHeight * 7, Graphics.TOP | Graphics.HCENTER);
        drawTileAt(this.arrowIcon, 1, BaseScreen.screenWidth - (this.arrowIcon.getWidth() / 2), (BaseScreen.screenHeight - this.arrowIcon.getHeight()) - 5, this.arrowIcon.getWidth() / 2, this.arrowIcon.getHeight(), 0, g);
    }

    /**
     * The help image is drawn before the borders, so the borders are drawn over its scrolled ends.
     * It starts just above the bottom border and rises by scrollOffset. The title uses menuFont2
     * entry 1.
     */
    private void drawHelpScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        g.drawImage(this.helpFont, (BaseScreen.screenWidth - this.helpFont.getWidth()) / 2, (BaseScreen.screenHeight - this.downBorder.getHeight()) - this.scrollOffset, 0);
        g.drawImage(this.upBorder, 0, 0, 0);
        drawTileAt(this.menuFont2, 0, (BaseScreen.screenWidth - this.menuFont2.getWidth()) / 2, 32, this.menuFont2.getWidth(), this.menuFont2.getHeight() / 3, 1, g);
        g.drawImage(this.downBorder, 0, BaseScreen.screenHeight - this.downBorder.getHeight(), 0);
        drawTileAt(this.arrowIcon, 1, BaseScreen.screenWidth - (this.arrowIcon.getWidth() / 2), (BaseScreen.screenHeight - this.arrowIcon.getHeight()) - 5, this.arrowIcon.getWidth() / 2, this.arrowIcon.getHeight(), 0, g);
    }

    /**
     * Setup page: title entry 0, the setup image centred, and chooseTitle drawn 6 pixels above or
     * 22 pixels below that centred position depending on soundOn.
     */
    private void drawChooseMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        g.drawImage(this.upBorder, 0, 0, 0);
        drawTileAt(this.menuFont2, 0, (BaseScreen.screenWidth - this.menuFont2.getWidth()) / 2, 32, this.menuFont2.getWidth(), this.menuFont2.getHeight() / 3, 0, g);
        g.drawImage(this.downBorder, 0, BaseScreen.screenHeight - this.downBorder.getHeight(), 0);
        if (BaseScreen.soundOn) {
            g.drawImage(this.chooseTitle, 0, ((BaseScreen.screenHeight - this.setupTitle.getHeight()) / 2) - 6, 0);
        } else {
            g.drawImage(this.chooseTitle, 0, ((BaseScreen.screenHeight - this.setupTitle.getHeight()) / 2) + 22, 0);
        }
        g.drawImage(this.setupTitle, (BaseScreen.screenWidth - this.setupTitle.getWidth()) / 2, (BaseScreen.screenHeight - this.setupTitle.getHeight()) / 2, 0);
        drawTileAt(this.arrowIcon, 1, BaseScreen.screenWidth - (this.arrowIcon.getWidth() / 2), (BaseScreen.screenHeight - this.arrowIcon.getHeight()) - 5, this.arrowIcon.getWidth() / 2, this.arrowIcon.getHeight(), 0, g);
    }
    /**
     * Drops every image field, from the start, main and page groups alike. It runs before leaving
     * the menu and when the title hands over to the main menu.
     */
    private void releaseImages() {
        this.background = null;
        this.startFont = null;
        this.helpFont = null;
        this.menuFont = null;
        this.menuArrow = null;
        this.saiFrames = null;
        this.upBorder = null;
        this.downBorder = null;
        this.chooseTitle = null;
        this.setupTitle = null;
        this.menuFont2 = null;
        this.arrowIcon = null;
        this.soundIcon = null;
        this.dividerIcon = null;
    }

    /**
     * Main-menu image group, used by drawMainMenu() in states 3 to 7, 11, 15 and 100.
     */
    private void loadMainImages() {
        this.background = loadImageDirect("bg1");
        this.menuFont = loadImageDirect("menuFont");
        this.menuArrow = loadImageDirect("menuArrow");
        this.saiFrames = loadImageDirect("saiF");
    }

    /**
     * Start image group for states 0 to 2. Its background is replaced when loadMainImages() runs.
     */
    private void loadStartImages() {
        this.background = loadImageDirect("convert");
        this.startFont = loadImageDirect("startFont");
        this.soundIcon = loadImageDirect("shengyin");
        this.dividerIcon = loadImageDirect("hengtiao");
    }
    /**
     * Static bridge that the payment thread uses to run updatePayCode() on a given screen.
     */
    public static void runPayCodeUpdate(MenuScreen self){
    	self.updatePayCode();
	}
}
