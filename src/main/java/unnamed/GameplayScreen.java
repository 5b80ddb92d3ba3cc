/*
 * Runs screen 8 as a state machine on subState. update() reads this tick's input, advances the
 * stage, the dialogue and the combo banner, and then picks the next sub-state or the next screen;
 * paint() draws whatever the same subState calls for. Story mode plays waves grouped into levels
 * by waveNo, with a hub, a level list and a briefing between levels. The other mode plays repeated
 * cycles on a fresh profile. Assets load one per tick in state 0. release() frees them only when
 * the next screen is 2, and enter() answers that by reloading. Every state except 0 waits for the
 * wipe transition to finish before it reacts.
 */
package unnamed;

import static app.engine.Collision.contains;

import app.engine.GameScreen;
import app.engine.GameHost;
import app.engine.Sprite;
import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameplayScreen extends GameScreen {
    /**
     * Index 0 is the text drawn in state 10, which is reached when ShopHolder.purchase() returns 0
     * in state 8.
     */
    private String[] messageTexts = new String[]{"您已成功复活，角色血量全满，可以继续游戏，祝您游戏愉快！", "对不起发送失败，请重试"};
    /**
     * Briefing lines drawn in state 15 and indexed by questIndex. There are five of them, so
     * questIndex is only assigned while levelIndex is below maxLevels - 1, which keeps the index
     * in range.
     */
    private String[] questTexts = new String[]{"前往希尔大厦", "期待正式版！", "寻找血清", "夺得钥匙", "达到天台"};
    private int questIndex = 0;
    /**
     * showPurchaseUI is set on a successful purchase in state 8 and cleared on failure; while it
     * is true, state 10 hides its two soft-key labels.
     */
    private int purchaseStep = 0;
    private boolean showPurchaseUI = false;
    /**
     * Recomputed on every play tick in state 2. It enables the blinking upgrade hint and lets the
     * right soft key or the bottom-right corner open screen 14.
     */
    private boolean canUpgradeWeapon = false;
    /**
     * Current sub-state, package-private so other classes in this package can read or set it.
     * Values handled here are 0 loading, 1 dialogue, 2 play, 3 and 5 purchase result, 6 story
     * pause menu, 7 death choice, 8 purchase wait, 9 sending text, 10 message after purchase, 11
     * and 12 timed end, 13 hub, 14 level list, 15 briefing, 16 level clear, 18 endless pause, 19
     * cycle menu and 20 reward.
     */
    int subState = 0;
    /**
     * Value returned by update(). It equals screenId, which means stay, until setNextScreen stores
     * another id. release() tests it for 2 to decide whether to free everything.
     */
    private int nextScreen;
    private boolean initialized = false;
    StageController stage = null;
    private DialogueScene dialog = null;
    Player player = null;
    /**
     * Next step of the loader in state 0. It is also passed as progress to the tip drawn while
     * loading.
     */
    private byte loadStep = 0;
    private int count = 0;
    /**
     * Set by startGame, by continueGame and by entry from screen 2. enter() then resets the player
     * and the message and restarts at state 0.
     */
    private boolean needsResourceLoad = false;
    /**
     * Makes the loader end in the hub (state 13) rather than in play (state 2). Only continueGame
     * sets it, and the loader clears it once it has used it.
     */
    private boolean openHubAfterLoad = false;
    /**
     * Story dialogue phase of the current stage. 0 means the stage was just prepared, 1 that the
     * start dialogue check has run, 2 that the stage was cleared once, and 3 that the clear
     * dialogue check has run, so the next clear check finishes the stage.
     */
    private byte phase = 0;
    /**
     * Layout positions. enter() overwrites most of them for the current screen size, and paint()
     * sets menuCursorY and menuItemY itself in state 6.
     */
    private int menuCursorY = 55;
    private int menuItemY = 60;
    private int menuStartY = 60;
    private int hubCursorY = 55;
    private int hubMenuTop = 60;
    private int hubMenuSpacing = 45;
    private int levelListTop = 60;
    private int levelCursorY = 55;
    private int levelListSpacing = 35;
    /**
     * Death-choice buttons. The label x positions sit 3 pixels right of their button frames, and
     * update() uses button frame 4's size as the tap area of both buttons.
     */
    private int dieLeftButtonX = 55;
    private int dieRightButtonX = 149;
    private int dieLeftLabelX = 58;
    private int dieRightLabelX = 152;
    private int dieButtonY = 175;
    private short hpIconX = 5;
    private short hpIconY = 5;
    private short mpIconX = 5;
    private short mpIconY = 15;
    private short statBarX = 35;
    private short coinIconX = 7;
    private short coinIconY = 30;
    public short hudX = 150;
    public short hudY = 3;
    private short ammoTextX = 210;
    private short rageBarX = 155;
    private short rageBarY = 30;
    private short hudOffset = 0;
    /**
     * Reads screenHeight when the object is built, so GameScreen.init must have run by then;
     * enter() computes it again anyway.
     */
    private short menuButtonY = (short) (screenHeight - 25);
    private int bossBarX = 11;
    private int bossBarY = 275;
    private int bossBarWidth = 210;
    private int bossBarHeight = 10;
    /**
     * slotX, slotY and slotSpacing place the five HUD slots: three skill slots followed by two
     * item slots.
     */
    public int slotX = 42;
    public int slotY = 290;
    private int iconX = 43;
    private int iconY = 295;
    private int itemIconX = 55;
    private int itemIconY = 295;
    private int slotCountX = 42;
    private int slotCountY = 290;
    private int slotLabelX = 60;
    private int slotLabelY = 308;
    public int slotSpacing = 32;
    private int clipX = 43;
    private int pauseCursorY = 95;
    private int pauseMenuTop = 100;
    private int pauseMenuSpacing = 80;
    private int cycleMenuCursorY = 55;
    private int cycleMenuSpacing = 55;
    private int cycleMenuTop = 60;
    private WipeTransition fade = null;
    private boolean waveFinished = false;
    /**
     * showSaveMessage is the hub's notice after a save and showEndPopup is the story pause menu's
     * popup. While either is up, menu keys are ignored and any key or any tap closes it.
     */
    private boolean showSaveMessage = false;
    private boolean showEndPopup = false;
    private boolean pendingExit = false;
    /**
     * Wall-clock times in milliseconds for the time limit in state 2. lastTime is stamped when a
     * level is entered from the briefing.
     */
    private long lastTime;
    private long nowTime;
    private long elapseTime;
    private Image backgroundImage = null;
    private Image ammoNumberImage = null;
    private Image expImage = null;
    private Image weaponUpImage = null;
    private Image houseImage = null;
    /**
     * Sprite banks whose frame indexes are fixed by their use in update() and paint(), for example
     * menuGfx frame 20 as the cursor.
     */
    private Sprite deathGfx = null;
    private Sprite menuGfx = null;
    private Sprite levelGfx = null;
    private Sprite uiGfx = null;
    private Sprite skillGfx = null;
    private Sprite targetGfx = null;
    private AnimatedSprite arrowGfx = null;
    private byte menuIndex = 0;
    /**
     * Number of rows in each menu: 6 in the story pause menu, 2 in the endless pause menu, 4 in
     * the cycle menu and 5 in the hub. maxLevels is the number of level-list rows.
     */
    private byte menuCount = 6;
    /**
     * Percentage of the run's key coins paid out in state 20. Dying in endless mode sets it to 70,
     * and ending the run from the cycle menu sets it to 100.
     */
    private byte rewardPercent = 100;
    private byte pauseMenuCount = 2;
    private byte cycleMenuCount = 4;
    private byte subIndex = 0;
    private byte hubMenuCount = 5;
    private byte levelIndex = 0;
    /**
     * Copy of GameManager.unlockedLevel. enterLevel and paint() in state 14 refresh it, and the
     * tap tests of the level list use the value from the last paint.
     */
    private byte unlockedLevels = 0;
    private byte maxLevels = 6;
    private boolean storyMode = true;
    /**
     * Ticks spent in states 11 and 12. updateTimeout leaves for screen 2 when it reaches 40.
     */
    private int timeoutTimer = 0;
    /**
     * Wave that prepareLevel() loads next. After each load it is one past the loaded wave, and the
     * chapter-end and boss checks in update() rely on that.
     */
    private int waveNo;
    private boolean messageVisible = false;
    private String[] messageLines;
    /**
     * messageTimer counts paints of the current message; drawMessage hides the message after about
     * 30 paints.
     */
    private int messageTimer = 0;
    private byte messageStyle = 0;
    private int messageColor = 16777215;
    private int messageY = 0;
    /**
     * Combo banner animation. Step 1 slides it in, step 2 wiggles it around comboBannerTargetX,
     * step 3 holds it and step 4 idles. The durations count ticks of comboBannerStepTimer.
     */
    private byte comboBannerStep = 1;
    /**
     * Fixed when the object is built from screenWidth: a 320-wide screen gives 310.
     */
    private int comboBannerTargetX = screenWidth - 10;
    private int comboBannerStep1Duration = 3;
    private int comboBannerStep2Duration = 4;
    private int comboBannerStep3Duration = 4;
    private int comboBannerStep4Duration = 2;
    /**
     * Speed factor per tick: 310 / 3 = 103 on a 320-wide screen. Step 1 multiplies it by the step
     * timer, so the banner speeds up as it slides in.
     */
    private int comboBannerSpeed = comboBannerTargetX / comboBannerStep1Duration;
    private int comboBannerStepTimer = 0;
    private int comboBannerX = 0;
    private boolean comboBannerVisible = false;
    private Image wordImage = null;
    private Image numberImage = null;
    /**
     * Vertical offset of the banner. Step 5 sets it to -5 and step 3 clears it.
     */
    private short comboBannerOffsetY = 0;

    /**
     * Screen id 8, the value update() returns to stay on this screen.
     */
    public GameplayScreen() {
        super(8);
    }

    /**
     * Switches to endless mode and clears GameManager's enabled flag. On entry from screen 2,
     * enter() then gives the player a fresh profile and starts the first cycle.
     */
    public final void startSurvivalMode() {
        storyMode = false;
        GameManager.getInstance().enabled = false;
    }

    public final boolean isStoryMode() {
        return storyMode;
    }

    /**
     * Tears down only when the next screen is 2. Any other target, such as 14 for upgrades, keeps
     * the stage, the player and subState, so coming back continues the same play.
     */
    public final void release() {
        if (nextScreen == 2) {
            stage.dispose();
            stage.map = null;
            // Releases StageController's pak slots 0 to 9 in turn.
            StageController.unloadPak((byte) 0);
            StageController.unloadPak((byte) 1);
            StageController.unloadPak((byte) 2);
            StageController.unloadPak((byte) 3);
            StageController.unloadPak((byte) 4);
            StageController.unloadPak((byte) 5);
            StageController.unloadPak((byte) 6);
            StageController.unloadPak((byte) 7);
            StageController.unloadPak((byte) 8);
            StageController.unloadPak((byte) 9);
            // In endless mode the player ran on the private profile that enter() made. Here the
            // player is pointed back at the shared PlayerProfile instance, and then the profile is
            // saved.
            if (!storyMode && player != null) {
                player.stats = PlayerProfile.getInstance();
                GameManager.saveProfile();
            }
        }
        // Dropping these fields and evicting their packs from the caches makes state 0 load them
        // again on the next visit, because each loader step skips a field only when it is
        // non-null. wordImage and numberImage are not cleared here.
        if (nextScreen == 2) {
            houseImage = null;
            backgroundImage = null;
            ammoNumberImage = null;
            expImage = null;
            weaponUpImage = null;
            deathGfx = null;
            menuGfx = null;
            levelGfx = null;
            uiGfx = null;
            skillGfx = null;
            targetGfx = null;
            arrowGfx = null;
            Sprite.removeFromCache("gamedie.pak");
            Sprite.removeFromCache("gamemenu.pak");
            Sprite.removeFromCache("levelchoose.pak");
            Sprite.removeFromCache("ui.pak");
            Sprite.removeFromCache("jineng.pak");
            Sprite.removeFromCache("target.pak");
            AnimatedSprite.removeCached("jiantou.pak");
        }
    }

    /**
     * Resumes saved story progress. setLevelStage picks the starting wave from GameManager's
     * current level, and the loader then opens the hub (13) instead of play.
     */
    public final void continueGame() {
        needsResourceLoad = true;
        openHubAfterLoad = true;
        setLevelStage();
        storyMode = true;
        GameManager.getInstance().enabled = false;
    }

    /**
     * Starts a new story run: level 0, one unlocked level, the enabled flag on, the shared profile
     * reset, and the first wave is 0.
     */
    public final void startGame() {
        needsResourceLoad = true;
        GameManager.getInstance().currentLevel = 0;
        GameManager.getInstance().unlockedLevel = 1;
        GameManager.getInstance().enabled = true;
        PlayerProfile.getInstance().reset();
        waveNo = 0;
        setLevelStage();
        storyMode = true;
    }

    /**
     * Maps GameManager.currentLevel to the first wave of that level. A level runs until waveNo
     * reaches the next entry, so level 1 covers waves 3 to 22. Level 6 ends at 172, as the
     * chapter-end list in update() shows. Values outside 0 to 6 leave waveNo as it is.
     */
    private void setLevelStage() {
        switch (GameManager.getInstance().currentLevel) {
            case 0:
                waveNo = 0;
                return;
            case 1:
                waveNo = 3;
                return;
            case 2:
                waveNo = 23;
                return;
            case 3:
                waveNo = 44;
                return;
            case 4:
                waveNo = 69;
                return;
            case 5:
                waveNo = 99;
                return;
            case 6:
                waveNo = 130;
                break;
            default:
                break;
        }
    }

    /**
     * Shows the level-clear state (16). The next level is unlocked only when the level just played
     * is the highest unlocked one and fewer than 6 are unlocked. For example, unlockedLevel 2 with
     * currentLevel 2 makes both 3; replaying an older level changes neither value.
     */
    private void completeLevel() {
        subState = 16;
        if (GameManager.getInstance().unlockedLevel < 6 && GameManager.getInstance().currentLevel == GameManager.getInstance().unlockedLevel) {
            GameManager.getInstance().unlockedLevel++;
            GameManager.getInstance().currentLevel++;
        }
        player.stopAura();
    }

    /**
     * List row level maps to currentLevel level + 1, so row 0 is level 1, which starts at wave 3.
     * State 0 then runs the loader, and its first step calls prepareLevel for that wave.
     */
    private void enterLevel(int level) {
        subState = 0;
        GameManager.getInstance().currentLevel = (byte) (level + 1);
        unlockedLevels = GameManager.getInstance().unlockedLevel;
        setLevelStage();
    }

    /**
     * Runs each time the screen becomes current. It builds the stage, the player and the fixed
     * images once, resets the menu cursors, handles a pending reload, and then recomputes the
     * layout from the screen size.
     */
    public final void enter() {
        initialized = false;
        if (backState == 2) {
            needsResourceLoad = true;
        }
        // Stay on this screen until a state picks another.
        nextScreen = screenId;
        menuIndex = 0;
        subIndex = 0;
        showSaveMessage = false;
        if (fade == null) {
            fade = new WipeTransition();
        }
        GameManager.getInstance().initActionCache();
        if (stage == null) {
            stage = new StageController(this);
        }
        if (player == null) {
            player = new Player(this);
            player.loadResources(0);
        }
        // A pending reload restarts at state 0, hides any message and resets the player for the
        // level facing direction 2.
        if (needsResourceLoad) {
            setFullScreen(false);
            setFullScreen(true);
            subState = 0;
            messageVisible = false;
            if (player != null) {
                player.resetForLevel(false);
                player.facing = 2;
            }
            needsResourceLoad = false;
            player.stopAura();
        }
        if (arrowGfx == null) {
            arrowGfx = AnimatedSprite.load(null, "jiantou.pak", true, 1);
        }
        if (dialog == null) {
            dialog = new DialogueScene(this);
        }
        if (wordImage == null) {
            wordImage = DrawUtil.loadImage("/WordImage.png", false);
        }
        if (numberImage == null) {
            numberImage = DrawUtil.loadImage("/NumberImage.png", false);
        }
        if (backgroundImage == null) {
            backgroundImage = DrawUtil.loadImage("/beijing.png", false);
        }
        // endless mode starts from a fresh profile
        if (!storyMode && backState == 2) {
            // The endless run uses its own profile, kept apart from the shared PlayerProfile
            // instance; state 20 pays a share of its key coins into the shared one.
            PlayerProfile profile = new PlayerProfile();
            profile.reset();
            player.stats = profile;
            // cycleCount starts at -1 and the wave count and timer at 0 before nextCycle() sets up
            // the first cycle.
            stage.cycleCount = -1;
            stage.waveCount = 0;
            stage.timer = 0;
            // Puts five enemy packs into the animation cache before the first cycle; the returned
            // sprites are not kept here.
            AnimatedSprite.load(null, "EnemyNormal_Police.pak", true, 1);
            AnimatedSprite.load(null, "EnemyNormal_Woman.pak", true, 1);
            AnimatedSprite.load(null, "EnemyNormal_Dog.pak", true, 1);
            AnimatedSprite.load(null, "EnemyNormal_Fat.pak", true, 1);
            AnimatedSprite.load(null, "EnemyNormal_Man.pak", true, 1);
            stage.nextCycle();
        }
        // Layout for the current screen. Shift binds looser than minus, so screenWidth - 200 >> 1
        // is (screenWidth - 200) / 2. A 320-wide screen gives slotX 60, which centres five slots
        // 40 pixels apart.
        menuStartY = 20;
        hubCursorY = 15;
        hubMenuTop = 20;
        hubMenuSpacing = 45;
        levelCursorY = 15;
        levelListTop = 20;
        levelListSpacing = 35;
        dieLeftButtonX = 95;
        dieRightButtonX = 189;
        dieLeftLabelX = 98;
        dieRightLabelX = 192;
        dieButtonY = 135;
        hpIconX = 5;
        hpIconY = 5;
        mpIconX = 5;
        mpIconY = 15;
        statBarX = 35;
        coinIconX = 7;
        coinIconY = 30;
        hudX = 230;
        hudY = 3;
        ammoTextX = 290;
        rageBarX = 235;
        rageBarY = 30;
        hudOffset = 0;
        menuButtonY = (short) (screenHeight - 25);
        bossBarX = 35;
        // The boss bar sits 48 pixels above the bottom and the slot row 34 pixels above it.
        bossBarY = screenHeight - 48;
        bossBarWidth = 250;
        bossBarHeight = 10;
        slotX = screenWidth - 200 >> 1;
        slotY = screenHeight - 34;
        // Icons, item icons, counts and labels are placed relative to the slot row, so moving
        // slotX or slotY moves all of them.
        iconX = slotX + 1;
        iconY = slotY + 5;
        itemIconX = iconX + 12;
        itemIconY = iconY;
        slotCountX = slotX;
        slotCountY = slotY;
        slotLabelX = slotX + 18;
        slotLabelY = slotY + 18;
        slotSpacing = 40;
        clipX = iconX;
        // Centres a 120-pixel-high pause menu, with the cursor 5 pixels above the first row. A
        // 240-high screen gives top 60 and cursor 55.
        pauseCursorY = (screenHeight - 120 >> 1) - 5;
        pauseMenuTop = screenHeight - 120 >> 1;
        pauseMenuSpacing = 70;
        // Same centring for the 180-pixel cycle menu: on a 240-high screen the cursor is at 40 and
        // the first row at 45.
        cycleMenuCursorY = 10 + (screenHeight - 180 >> 1);
        cycleMenuTop = 15 + (screenHeight - 180 >> 1);
        cycleMenuSpacing = 45;
    }

    /**
     * One tick of the sub-state machine. It returns nextScreen, which stays screenId unless a
     * state called setNextScreen.
     */
    public final int update() {
        // Outside loading, flushInput() adds input that arrived since the tick began, and the wipe
        // advances. Until the wipe is done nothing else runs, and any pending screen change waits.
        if (subState != 0) {
            flushInput();
            fade.update();
            if (!fade.done) {
                return screenId;
            }
        }
        switch (subState) {
            case 0: {
                // resources are loaded one per frame
                boolean loaded = false;
                // loadStep++ reads the step and then advances it, so each tick runs one step. Step
                // 0 asks for garbage collection and prepares the first wave, step 1 does nothing,
                // and steps 2 to 12 load one asset each unless it is already present.
                switch (loadStep++) {
                    case 0:
                        System.gc();
                        Thread.yield();
                        // Builds the wave at waveNo and places the player in it.
                        prepareLevel();
                        break;
                    case 2:
                        if (backgroundImage == null) {
                            backgroundImage = DrawUtil.loadImage("/beijing.png", false);
                        }
                        break;
                    case 3:
                        if (deathGfx == null) {
                            deathGfx = Sprite.loadSprite(null, "gamedie.pak", true, 1);
                        }
                        break;
                    case 4:
                        if (menuGfx == null) {
                            menuGfx = Sprite.loadSprite(null, "gamemenu.pak", true, 1);
                        }
                        break;
                    case 5:
                        if (expImage == null) {
                            expImage = DrawUtil.loadImage("/expp.png", false);
                        }
                        break;
                    case 6:
                        if (levelGfx == null) {
                            levelGfx = Sprite.loadSprite(null, "levelchoose.pak", true, 1);
                        }
                        break;
                    case 7:
                        if (ammoNumberImage == null) {
                            ammoNumberImage = DrawUtil.loadImage("/lanseNum.png", false);
                        }
                        break;
                    case 8:
                        if (uiGfx == null) {
                            uiGfx = DrawUtil.loadPak("ui.pak", true);
                        }
                        break;
                    case 9:
                        if (skillGfx == null) {
                            skillGfx = Sprite.loadSprite(null, "jineng.pak", true, 1);
                        }
                        break;
                    case 10:
                        if (weaponUpImage == null) {
                            weaponUpImage = DrawUtil.loadImage("/weaponup.png", false);
                        }
                        break;
                    case 11:
                        if (targetGfx == null) {
                            targetGfx = Sprite.loadSprite(null, "target.pak", true, 1);
                        }
                        break;
                    case 12:
                        if (houseImage == null) {
                            houseImage = DrawUtil.loadImage("/house.png", false);
                        }
                        // Step 12 is the last one. The counter is reset below, so the next load
                        // starts again at step 0.
                        loaded = true;
                        break;
                    default:
                        break;
                }
                if (loaded) {
                    if (openHubAfterLoad) {
                        openHubAfterLoad = false;
                        subState = 13;
                        fade.offset = 0;
                    } else {
                        subState = 2;
                    }
                    loadStep = 0;
                }
                break;
            }
            // Dialogue. The stage keeps updating, frozen by the freezeAll call made when play
            // entered this state, and the banner keeps animating. When the dialogue closes, the
            // stage resumes and the scene type decides what follows.
            case 1:
                stage.update();
                updateComboBanner();
                if (dialog.isVisible()) {
                    dialog.update();
                    break;
                }
                stage.resumeAll();
                subState = 2;
                // Scene type 1 loads the next wave, and returning at once skips the other checks
                // this tick.
                if (dialog.getSceneType() == 1) {
                    prepareLevel();
                    return screenId;
                }
                // Scene type 2 ends the story run: the enabled flag goes off, the profile is
                // reset, the level is completed and the hub is shown.
                if (dialog.getSceneType() == 2) {
                    GameManager.getInstance().enabled = false;
                    PlayerProfile.getInstance().reset();
                    completeLevel();
                    subState = 13;
                    break;
                }
                // Scene type 3 switches GameManager to life mode, saves, and moves to the timed
                // end in state 12.
                if (dialog.getSceneType() == 3) {
                    GameManager.getInstance().setLifeMode();
                    System.out.println(GameManager.getInstance().isLifeMode());
                    GameManager.getInstance().saveGame();
                    subState = 12;
                }
                break;
            case 2: {
                // Play. The order matters: the time limit, death, the story dialogue, the upgrade
                // check, the stage update, the wave-end checks and then menu input.
                subIndex = 0;
                // trial time limit
                if (!GameManager.getInstance().enabled && !GameManager.getInstance().isLoggedIn()) {
                    // After 30000 ms since lastTime, shop item 3 is selected and state 3 polls the
                    // result. The rest of this case still runs this tick, so a later assignment in
                    // it, such as death's state 7, takes precedence.
                    nowTime = System.currentTimeMillis();
                    elapseTime = nowTime - lastTime;
                    if (elapseTime >= 30000L) {
                        ShopHolder.sharedPanel.selectItem(3);
                        subState = 3;
                    }
                }
                // Death leads to the death choice (state 7) in story mode; otherwise it leads to
                // the reward screen at 70 percent.
                if (player.isDead()) {
                    if (storyMode) {
                        subState = 7;
                        break;
                    }
                    rewardPercent = 70;
                    subState = 20;
                    break;
                }
                // Lets the dialogue react to the stage and phase. Phase 0 becomes 1 after the
                // start check, and phase 2, set on the first clear below, becomes 3, so the clear
                // dialogue is offered once before the level finishes.
                if (storyMode) {
                    dialog.onStagePhase(stage.stage, phase);
                    if (phase == 0) {
                        phase = 1;
                    } else if (phase == 2) {
                        phase = 3;
                    }
                }
                // A dialogue that is now visible freezes the stage and hands over to state 1.
                if (dialog.isVisible()) {
                    subState = 1;
                    stage.freezeAll();
                    break;
                }
                // An upgrade is offered when the price of the next weapon level is no more than
                // the key coins and the weapon is below the maximum level. For example, a price of
                // 200 with 250 coins at level 2 of 5 sets the flag.
                if (player.stats.getUpgradePrice(player.stats.getCurrentWeapon(), player.getWeaponLevel(player.stats.getCurrentWeapon()) + 1) <= player.stats.getKeyCoins()
                        && player.getWeaponLevel(player.stats.getCurrentWeapon()) < player.stats.maxUpgradeLevel) {
                    canUpgradeWeapon = true;
                } else {
                    canUpgradeWeapon = false;
                }
                stage.update();
                updateComboBanner();
                // Boss waves are checked by waveNo after prepareLevel's increment, so 44 means the
                // wave loaded as 43 is in play.
                boolean bossWave = false;
                switch (waveNo) {
                    case 44:
                    case 69:
                    case 99:
                    case 130:
                    case 172:
                        bossWave = true;
                        break;
                    default:
                        break;
                }
                if (bossWave) {
                    boolean bossesDefeated = true;
                    // Empty boss slots count as beaten; a single unfinished boss keeps the wave
                    // going.
                    for (int i = 0; i < stage.bossCount; i++) {
                        if (stage.getBoss(i) == null) {
                            continue;
                        } else if (!stage.getBoss(i).isFinished) {
                            bossesDefeated = false;
                        }
                    }
                    // The first clear only moves phase 1 to 2. The dialogue check then runs with
                    // phase 2 and sets 3, and the next clear check with phase 3 completes the
                    // level.
                    if (bossesDefeated && storyMode) {
                        if (phase == 1) {
                            phase = 2;
                        } else {
                            completeLevel();
                        }
                    }
                } else if (stage.getActors().size() <= 0) {
                    waveFinished = true;
                    if (player.getX() >= stage.map.endX - 16 && storyMode) {
                        if (phase == 1) {
                            phase = 2;
                        } else {
                            boolean chapterEnd = false;
                            // waveNo values that close a level; any other value loads the next
                            // wave of the same level. For level 0, waves 0, 1 and 2 load in turn,
                            // and clearing wave 2 leaves waveNo at 3, which completes the level.
                            switch (waveNo) {
                                case 3:
                                case 23:
                                case 44:
                                case 69:
                                case 99:
                                case 130:
                                case 172:
                                    chapterEnd = true;
                                    break;
                                default:
                                    break;
                            }
                            if (chapterEnd) {
                                completeLevel();
                            } else {
                                prepareLevel();
                            }
                        }
                    }
                }
                arrowGfx.advance(0, -1);
                // Menu input is read only while GameManager's enabled flag is off. The left soft
                // key (131072), or a tap on the 45×25 bottom-left corner where the HUD draws its
                // menu button, opens the pause menu: state 6 in story mode and state 18 otherwise.
                if (!GameManager.getInstance().enabled) {
                    if (isKeyPressed(131072)) {
                        if (storyMode) {
                            subState = 6;
                        } else {
                            subState = 18;
                        }
                    }
                    // The right soft key (262144), or a tap on the bottom-right corner where the
                    // blinking upgrade hint sits, opens screen 14, but only while an upgrade is
                    // affordable.
                    if (isKeyPressed(262144) && canUpgradeWeapon) {
                        setNextScreen(14);
                    }
                    if (isPointerPressed()) {
                        if (contains(0, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
                            if (storyMode) {
                                subState = 6;
                            } else {
                                subState = 18;
                            }
                        }
                        if (contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY()) && canUpgradeWeapon) {
                            setNextScreen(14);
                        }
                    }
                }
                break;
            }
            case 3:
                updateResultDialog();
                break;
            // Same polling as state 3. The right soft key or a bottom-right tap also sets state 3,
            // although updateResultDialog has already chosen screen 2 for the same input.
            case 5:
                updateResultDialog();
                if (isPointerPressed() && contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
                    subState = 3;
                }
                if (isKeyPressed(262144)) {
                    subState = 3;
                }
                break;
            // Story pause menu. Rows are menuGfx frames 0 to 5, centred and 35 pixels apart from
            // menuStartY, which matches where paint() draws them. Row 0 needs a login and
            // otherwise raises a popup; the other rows go to screens 13, 14, 3, 5 and 2. A
            // bottom-right tap resumes play.
            case 6:
                if (isPointerPressed()) {
                    if (showEndPopup) {
                        if (contains(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
                            showEndPopup = false;
                        }
                    } else if (contains(screenWidth - menuGfx.getWidth(0) >> 1, menuStartY, menuGfx.getWidth(0), menuGfx.getHeight(0), getPointerX(), getPointerY())) {
                        menuIndex = 0;
                        if (GameManager.getInstance().isLoggedIn()) {
                            setNextScreen(15);
                        } else {
                            showEndPopup = true;
                        }
                    } else if (contains(screenWidth - menuGfx.getWidth(1) >> 1, menuStartY + 35, menuGfx.getWidth(1), menuGfx.getHeight(1), getPointerX(), getPointerY())) {
                        menuIndex = 1;
                        setNextScreen(13);
                    } else if (contains(screenWidth - menuGfx.getWidth(2) >> 1, menuStartY + 70, menuGfx.getWidth(2), menuGfx.getHeight(2), getPointerX(), getPointerY())) {
                        menuIndex = 2;
                        setNextScreen(14);
                    } else if (contains(screenWidth - menuGfx.getWidth(3) >> 1, menuStartY + 105, menuGfx.getWidth(3), menuGfx.getHeight(3), getPointerX(), getPointerY())) {
                        menuIndex = 3;
                        setNextScreen(3);
                    } else if (contains(screenWidth - menuGfx.getWidth(4) >> 1, menuStartY + 140, menuGfx.getWidth(4), menuGfx.getHeight(4), getPointerX(), getPointerY())) {
                        menuIndex = 4;
                        setNextScreen(5);
                    } else if (contains(screenWidth - menuGfx.getWidth(5) >> 1, menuStartY + 175, menuGfx.getWidth(5), menuGfx.getHeight(5), getPointerX(), getPointerY())) {
                        menuIndex = 5;
                        MainMenu.mode = 0;
                        setNextScreen(2);
                    } else if (contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
                        subState = 2;
                    }
                }
                if (isKeyPressed(262144)) {
                    subState = 2;
                }
                // While the popup is up, any key closes it, since 1048575 sets every bit up to the
                // right soft key's 262144, and the menu keys below are skipped.
                if (showEndPopup) {
                    if (isKeyPressed(1048575)) {
                        showEndPopup = false;
                    }
                    break;
                }
                // Number key 2 (32 << 2 = 128) or up, and number key 8 (32 << 8 = 8192) or down,
                // move the cursor with wrap-around. Number key 5 (1024) or fire selects the row.
                if (isKeyPressed(128) || isKeyPressed(1)) {
                    if (menuIndex > 0) {
                        menuIndex--;
                    } else {
                        menuIndex = (byte) (menuCount - 1);
                    }
                } else if (isKeyPressed(8192) || isKeyPressed(2)) {
                    if (menuIndex < menuCount - 1) {
                        menuIndex++;
                    } else {
                        menuIndex = 0;
                    }
                } else if (isKeyPressed(1024) || isKeyPressed(16)) {
                    switch (menuIndex) {
                        case 0:
                            if (GameManager.getInstance().isLoggedIn()) {
                                setNextScreen(15);
                                break;
                            }
                            showEndPopup = true;
                            break;
                        case 1:
                            setNextScreen(13);
                            break;
                        case 2:
                            setNextScreen(14);
                            break;
                        case 3:
                            setNextScreen(3);
                            break;
                        case 4:
                            setNextScreen(5);
                            break;
                        case 5:
                            MainMenu.mode = 0;
                            setNextScreen(2);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Death choice. The left button or the left soft key selects shop item 4 and waits on
            // the purchase in state 8. The right button or the right soft key goes to the timed
            // end in state 11.
            case 7:
                if (isPointerPressed()) {
                    if (contains(dieLeftButtonX, dieButtonY, deathGfx.getWidth(4), deathGfx.getHeight(4), getPointerX(), getPointerY())) {
                        ShopHolder.sharedPanel.selectItem(4);
                        subState = 8;
                    } else if (contains(dieRightButtonX, dieButtonY, deathGfx.getWidth(4), deathGfx.getHeight(4), getPointerX(), getPointerY())) {
                        subState = 11;
                    }
                }
                if (isKeyPressed(131072)) {
                    ShopHolder.sharedPanel.selectItem(4);
                    subState = 8;
                    break;
                }
                if (isKeyPressed(262144)) {
                    subState = 11;
                }
                break;
            // Polls ShopHolder.purchase() on every tick. 0 leads to the message of state 10, 1
            // returns to the death choice, and any other value keeps waiting. A bottom-right tap
            // or the right soft key also returns to state 7.
            case 8: {
                messageTimer = 0;
                messageVisible = false;
                int result = ShopHolder.sharedPanel.purchase();
                if (isPointerPressed() && contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
                    subState = 7;
                }
                if (isKeyPressed(262144)) {
                    subState = 7;
                }
                switch (result) {
                    case 0:
                        purchaseStep = 0;
                        showPurchaseUI = true;
                        player.randomAttack();
                        subState = 10;
                        player.randomAttack();
                        break;
                    case 1:
                        showPurchaseUI = false;
                        subState = 7;
                        break;
                    default:
                        break;
                }
                break;
            }
            // Any tap, or any key (16777215 covers every key bit), goes back to play.
            case 10:
                if (isPointerPressed() && contains(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
                    subState = 2;
                }
                if (isKeyPressed(16777215)) {
                    subState = 2;
                }
                break;
            // States 11 and 12 both wait in updateTimeout until they leave for screen 2.
            case 11:
                updateTimeout();
                break;
            case 12:
                updateTimeout();
                break;
            // Story hub. Row n is centred at hubMenuTop + n × hubMenuSpacing. Tapping row 0 opens
            // the level list, row 1 saves and shows a notice, rows 2 and 3 open screens 14 and 11,
            // and row 4 goes to screen 2. A bottom-left tap activates the highlighted row.
            case 13:
                if (isPointerPressed()) {
                    if (showSaveMessage) {
                        if (contains(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
                            showSaveMessage = false;
                        }
                    } else if (contains(screenWidth - menuGfx.getWidth(15) >> 1, hubMenuTop, menuGfx.getWidth(15), menuGfx.getHeight(15), getPointerX(), getPointerY())) {
                        subIndex = 0;
                        subState = 14;
                    } else if (contains(screenWidth - menuGfx.getWidth(12) >> 1, hubMenuTop + hubMenuSpacing, menuGfx.getWidth(12), menuGfx.getHeight(12), getPointerX(), getPointerY())) {
                        subIndex = 1;
                        GameManager.getInstance().saveGame();
                        showSaveMessage = true;
                    } else if (contains(screenWidth - menuGfx.getWidth(13) >> 1, hubMenuTop + (hubMenuSpacing << 1), menuGfx.getWidth(13), menuGfx.getHeight(13), getPointerX(), getPointerY())) {
                        subIndex = 2;
                        setNextScreen(14);
                    } else if (contains(screenWidth - menuGfx.getWidth(14) >> 1, hubMenuTop + hubMenuSpacing * 3, menuGfx.getWidth(14), menuGfx.getHeight(14), getPointerX(), getPointerY())) {
                        subIndex = 3;
                        setNextScreen(11);
                    } else if (contains(screenWidth - menuGfx.getWidth(5) >> 1, hubMenuTop + (hubMenuSpacing << 2), menuGfx.getWidth(5), menuGfx.getHeight(5), getPointerX(), getPointerY())) {
                        subIndex = 4;
                        MainMenu.mode = 0;
                        setNextScreen(2);
                    } else if (contains(0, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
                        switch (subIndex) {
                            case 0:
                                subState = 14;
                                subIndex = 0;
                                break;
                            case 1:
                                GameManager.getInstance().saveGame();
                                showSaveMessage = true;
                                break;
                            case 2:
                                setNextScreen(14);
                                break;
                            case 3:
                                setNextScreen(11);
                                break;
                            case 4:
                                MainMenu.mode = 0;
                                setNextScreen(2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // While the save notice is shown, any key closes it and the menu keys are skipped.
                if (showSaveMessage) {
                    if (isKeyPressed(1048575)) {
                        showSaveMessage = false;
                    }
                    break;
                }
                if (isKeyPressed(128) || isKeyPressed(1)) {
                    if (subIndex > 0) {
                        subIndex--;
                    } else {
                        subIndex = (byte) (hubMenuCount - 1);
                    }
                } else if (isKeyPressed(8192) || isKeyPressed(2)) {
                    if (subIndex < hubMenuCount - 1) {
                        subIndex++;
                    } else {
                        subIndex = 0;
                    }
                } else if (isKeyPressed(1024) || isKeyPressed(16) || isKeyPressed(131072)) {
                    switch (subIndex) {
                        case 0:
                            subState = 14;
                            subIndex = 0;
                            break;
                        case 1:
                            GameManager.getInstance().saveGame();
                            showSaveMessage = true;
                            break;
                        case 2:
                            setNextScreen(14);
                            break;
                        case 3:
                            setNextScreen(11);
                            break;
                        case 4:
                            MainMenu.mode = 0;
                            setNextScreen(2);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Level list. A bottom-right tap or the right soft key returns to the hub with the
            // cursor reset. Taps test only the unlockedLevels rows that paint() drew as open; each
            // tap sets levelIndex and, for rows below 5, questIndex, and then opens the briefing.
            case 14:
                if (isPointerPressed()) {
                    if (contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
                        subState = 13;
                        levelIndex = 0;
                    }
                    if (unlockedLevels == 1) {
                        if (contains(screenWidth - levelGfx.getWidth(0) >> 1, levelListTop, levelGfx.getWidth(0), levelGfx.getHeight(0), getPointerX(), getPointerY())) {
                            levelIndex = 0;
                            questIndex = levelIndex;
                            subState = 15;
                        }
                    } else if (unlockedLevels == 2) {
                        if (contains(screenWidth - levelGfx.getWidth(0) >> 1, levelListTop, levelGfx.getWidth(0), levelGfx.getHeight(0), getPointerX(), getPointerY())) {
                            levelIndex = 0;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(1) >> 1, levelListTop + levelListSpacing, levelGfx.getWidth(1), levelGfx.getHeight(1), getPointerX(), getPointerY())) {
                            levelIndex = 1;
                            questIndex = levelIndex;
                            subState = 15;
                        }
                    } else if (unlockedLevels == 3) {
                        if (contains(screenWidth - levelGfx.getWidth(0) >> 1, levelListTop, levelGfx.getWidth(0), levelGfx.getHeight(0), getPointerX(), getPointerY())) {
                            levelIndex = 0;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(1) >> 1, levelListTop + levelListSpacing, levelGfx.getWidth(1), levelGfx.getHeight(1), getPointerX(), getPointerY())) {
                            levelIndex = 1;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(2) >> 1, levelListTop + (levelListSpacing << 1), levelGfx.getWidth(2), levelGfx.getHeight(2), getPointerX(), getPointerY())) {
                            levelIndex = 2;
                            questIndex = levelIndex;
                            subState = 15;
                        }
                    } else if (unlockedLevels == 4) {
                        if (contains(screenWidth - levelGfx.getWidth(0) >> 1, levelListTop, levelGfx.getWidth(0), levelGfx.getHeight(0), getPointerX(), getPointerY())) {
                            levelIndex = 0;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(1) >> 1, levelListTop + levelListSpacing, levelGfx.getWidth(1), levelGfx.getHeight(1), getPointerX(), getPointerY())) {
                            levelIndex = 1;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(2) >> 1, levelListTop + (levelListSpacing << 1), levelGfx.getWidth(2), levelGfx.getHeight(2), getPointerX(), getPointerY())) {
                            levelIndex = 2;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(3) >> 1, levelListTop + levelListSpacing * 3, levelGfx.getWidth(3), levelGfx.getHeight(3), getPointerX(), getPointerY())) {
                            levelIndex = 3;
                            questIndex = levelIndex;
                            subState = 15;
                        }
                    } else if (unlockedLevels == 5) {
                        if (contains(screenWidth - levelGfx.getWidth(0) >> 1, levelListTop, levelGfx.getWidth(0), levelGfx.getHeight(0), getPointerX(), getPointerY())) {
                            levelIndex = 0;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(1) >> 1, levelListTop + levelListSpacing, levelGfx.getWidth(1), levelGfx.getHeight(1), getPointerX(), getPointerY())) {
                            levelIndex = 1;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(2) >> 1, levelListTop + (levelListSpacing << 1), levelGfx.getWidth(2), levelGfx.getHeight(2), getPointerX(), getPointerY())) {
                            levelIndex = 2;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(3) >> 1, levelListTop + levelListSpacing * 3, levelGfx.getWidth(3), levelGfx.getHeight(3), getPointerX(), getPointerY())) {
                            levelIndex = 3;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(4) >> 1, levelListTop + (levelListSpacing << 2), levelGfx.getWidth(4), levelGfx.getHeight(4), getPointerX(), getPointerY())) {
                            levelIndex = 4;
                            questIndex = levelIndex;
                            subState = 15;
                        }
                    } else if (unlockedLevels == 6) {
                        if (contains(screenWidth - levelGfx.getWidth(0) >> 1, levelListTop, levelGfx.getWidth(0), levelGfx.getHeight(0), getPointerX(), getPointerY())) {
                            levelIndex = 0;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(1) >> 1, levelListTop + levelListSpacing, levelGfx.getWidth(1), levelGfx.getHeight(1), getPointerX(), getPointerY())) {
                            levelIndex = 1;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(2) >> 1, levelListTop + (levelListSpacing << 1), levelGfx.getWidth(2), levelGfx.getHeight(2), getPointerX(), getPointerY())) {
                            levelIndex = 2;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(3) >> 1, levelListTop + levelListSpacing * 3, levelGfx.getWidth(3), levelGfx.getHeight(3), getPointerX(), getPointerY())) {
                            levelIndex = 3;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(4) >> 1, levelListTop + (levelListSpacing << 2), levelGfx.getWidth(4), levelGfx.getHeight(4), getPointerX(), getPointerY())) {
                            levelIndex = 4;
                            questIndex = levelIndex;
                            subState = 15;
                        } else if (contains(screenWidth - levelGfx.getWidth(5) >> 1, levelListTop + levelListSpacing * 5, levelGfx.getWidth(5), levelGfx.getHeight(5), getPointerX(), getPointerY())) {
                            levelIndex = 5;
                            subState = 15;
                        } else if (contains(0, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
                            if (levelIndex < maxLevels - 1) {
                                questIndex = levelIndex;
                            }
                            subState = 15;
                        }
                    }
                }
                if (isKeyPressed(262144)) {
                    subState = 13;
                    levelIndex = 0;
                }
                // Up and down wrap within the unlocked rows, so up from row 0 goes to row
                // unlockedLevels - 1.
                if (isKeyPressed(128) || isKeyPressed(1)) {
                    if (levelIndex > 0) {
                        levelIndex--;
                    } else {
                        levelIndex = (byte) (unlockedLevels - 1);
                    }
                } else if (isKeyPressed(8192) || isKeyPressed(2)) {
                    if (levelIndex < unlockedLevels - 1) {
                        levelIndex++;
                    } else {
                        levelIndex = 0;
                    }
                }
                // Number key 5, fire or the left soft key confirms the highlighted row, with the
                // same questIndex guard as the tap branches.
                if (isKeyPressed(1024) || isKeyPressed(16) || isKeyPressed(131072)) {
                    if (levelIndex < maxLevels - 1) {
                        questIndex = levelIndex;
                    }
                    subState = 15;
                }
                break;
            // Briefing. Any tap or key starts the chosen level and stamps lastTime, which starts
            // the time limit checked in state 2.
            case 15:
                if (isPointerPressed() && contains(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
                    enterLevel(levelIndex);
                    lastTime = System.currentTimeMillis();
                }
                System.out.println(levelIndex);
                if (isKeyPressed(16777215)) {
                    enterLevel(levelIndex);
                    lastTime = System.currentTimeMillis();
                }
                break;
            // Level clear. Any tap or key returns to the hub.
            case 16:
                if (isPointerPressed() && contains(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
                    subState = 13;
                }
                if (isKeyPressed(16777215)) {
                    subState = 13;
                }
                break;
            // Endless pause, with two rows: resume play, or set MainMenu.mode to 0 and leave for
            // screen 2. A bottom-right tap or the right soft key also resumes.
            case 18:
                if (isPointerPressed()) {
                    if (contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
                        subState = 2;
                    }
                    if (contains(screenWidth - menuGfx.getWidth(23) >> 1, pauseMenuTop, menuGfx.getWidth(23), menuGfx.getHeight(23), getPointerX(), getPointerY())) {
                        menuIndex = 0;
                        subState = 2;
                    } else if (contains(screenWidth - menuGfx.getWidth(11) >> 1, pauseMenuTop + pauseMenuSpacing, menuGfx.getWidth(11), menuGfx.getHeight(11), getPointerX(), getPointerY())) {
                        menuIndex = 1;
                        MainMenu.mode = 0;
                        setNextScreen(2);
                    }
                }
                if (isKeyPressed(262144)) {
                    subState = 2;
                }
                if (isKeyPressed(128) || isKeyPressed(1)) {
                    if (menuIndex > 0) {
                        menuIndex--;
                    } else {
                        menuIndex = (byte) (pauseMenuCount - 1);
                    }
                } else if (isKeyPressed(8192) || isKeyPressed(2)) {
                    if (menuIndex < pauseMenuCount - 1) {
                        menuIndex++;
                    } else {
                        menuIndex = 0;
                    }
                }
                if (isKeyPressed(1024) || isKeyPressed(16)) {
                    switch (menuIndex) {
                        case 0:
                            subState = 2;
                            break;
                        case 1:
                            MainMenu.mode = 0;
                            setNextScreen(2);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Cycle menu with four rows: screen 11, screen 14, the next cycle (back to play), or
            // ending the run with its full reward.
            case 19:
                if (isPointerPressed()) {
                    if (contains(screenWidth - menuGfx.getWidth(21) >> 1, cycleMenuTop, menuGfx.getWidth(21), menuGfx.getHeight(21), getPointerX(), getPointerY())) {
                        subIndex = 0;
                        setNextScreen(11);
                    } else if (contains(screenWidth - menuGfx.getWidth(22) >> 1, cycleMenuTop + cycleMenuSpacing, menuGfx.getWidth(22), menuGfx.getHeight(22), getPointerX(), getPointerY())) {
                        subIndex = 1;
                        setNextScreen(14);
                    } else if (contains(screenWidth - menuGfx.getWidth(23) >> 1, cycleMenuTop + (cycleMenuSpacing << 1), menuGfx.getWidth(23), menuGfx.getHeight(23), getPointerX(), getPointerY())) {
                        subIndex = 2;
                        subState = 2;
                        stage.nextCycle();
                    } else if (contains(screenWidth - menuGfx.getWidth(24) >> 1, cycleMenuTop + cycleMenuSpacing * 3, menuGfx.getWidth(24), menuGfx.getHeight(24), getPointerX(), getPointerY())) {
                        subIndex = 3;
                        rewardPercent = 100;
                        subState = 20;
                    }
                }
                if (isKeyPressed(128) || isKeyPressed(1)) {
                    if (subIndex > 0) {
                        subIndex--;
                    } else {
                        subIndex = (byte) (cycleMenuCount - 1);
                    }
                } else if (isKeyPressed(8192) || isKeyPressed(2)) {
                    if (subIndex < cycleMenuCount - 1) {
                        subIndex++;
                    } else {
                        subIndex = 0;
                    }
                } else if (isKeyPressed(1024) || isKeyPressed(16)) {
                    switch (subIndex) {
                        case 0:
                            setNextScreen(11);
                            break;
                        case 1:
                            setNextScreen(14);
                            break;
                        case 2:
                            subState = 2;
                            stage.nextCycle();
                            break;
                        case 3:
                            rewardPercent = 100;
                            subState = 20;
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Pays rewardPercent of the run's key coins into the shared profile and leaves for
            // screen 2. For example, 50 coins at 70 percent gives 50 × 70 / 100 = 35, since
            // integer division drops any fraction.
            case 20:
                if (isPointerPressed() && contains(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
                    MainMenu.mode = 0;
                    int keyCoins = player.stats.getKeyCoins() * rewardPercent / 100;
                    PlayerProfile.getInstance().addKeyCoins(keyCoins);
                    setNextScreen(2);
                }
                if (isKeyPressed(16777215)) {
                    MainMenu.mode = 0;
                    int keyCoins = player.stats.getKeyCoins() * rewardPercent / 100;
                    PlayerProfile.getInstance().addKeyCoins(keyCoins);
                    setNextScreen(2);
                }
                break;
            default:
                break;
        }
        return nextScreen;
    }

    /**
     * Hides any message and stores the screen that update() returns at the end of this tick.
     */
    private void setNextScreen(int screen) {
        messageTimer = 0;
        messageVisible = false;
        nextScreen = screen;
    }

    /**
     * Polls the purchase selected before states 3 and 5. Result 0 marks the user as logged in,
     * saves that, and resumes play. Result 1, a bottom-right tap or the right soft key leaves for
     * screen 2. Any other result keeps polling.
     */
    private void updateResultDialog() {
        int result = ShopHolder.sharedPanel.purchase();
        if (isPointerPressed() && contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
            MainMenu.mode = 0;
            setNextScreen(2);
        }
        switch (result) {
            case 0:
                GameManager.getInstance().setLoggedIn(true);
                GameManager.getInstance().saveLogin();
                subState = 2;
                break;
            case 1:
                MainMenu.mode = 0;
                setNextScreen(2);
                break;
            default:
                break;
        }
        if (isKeyPressed(262144)) {
            MainMenu.mode = 0;
            setNextScreen(2);
        }
    }

    /**
     * Leaves for screen 2 once 40 ticks have passed in states 11 and 12, or on any tap or key. The
     * counter is cleared only when the 40-tick limit is hit.
     */
    private void updateTimeout() {
        timeoutTimer++;
        if (timeoutTimer >= 40) {
            MainMenu.mode = 0;
            setNextScreen(2);
            timeoutTimer = 0;
        }
        if (isPointerPressed() && contains(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
            MainMenu.mode = 0;
            setNextScreen(2);
        }
        if (isKeyPressed(16777215)) {
            MainMenu.mode = 0;
            setNextScreen(2);
        }
    }

    /**
     * Draws one background image four times: plain at the top right, mirrored at the top left,
     * rotated 180° at the bottom left, and mirrored and rotated at the bottom right. One quarter
     * image thus forms a symmetric panel.
     */
    private void drawMenuBackground(Graphics g) {
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE, 140, 7, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 60, 7, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 60, 140, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, 140, 140, Graphics.TOP | Graphics.LEFT);
    }

    private void drawMenuBackgroundAlt(Graphics g) {
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE, 140, 7, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 60, 7, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 60, 140, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, 140, 140, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws an outlined, filled bar whose coloured part is (width - 1) × value / max pixels wide,
     * for example 62 × 50 / 100 = 31 for half of a 63-wide bar. max must not be 0. The second
     * colour band starts 4 pixels lower than the first.
     */
    private static void drawProgressBar(Graphics g, int value, int max, int x, int y, int width, int height, int colorA, int colorB, int colorC) {
        g.setColor(0);
        g.drawRect(x, y, width, height);
        g.setColor(7434607);
        g.fillRect(x + 1, y + 1, width - 1, height - 1);
        g.setColor(colorA);
        g.fillRect(x + 1, y + 1, (width - 1) * value / max, height - 3);
        g.setColor(colorB);
        g.fillRect(x + 1, y + 5, (width - 1) * value / max, height - 4);
    }

    /**
     * Draws the HUD: HP and energy bars, key coins, the weapon with its reload bar and ammo, the
     * boss bar, the menu button, and five slots.
     */
    private void drawHud(Graphics g) {
        uiGfx.paint(g, 0, hpIconX, hpIconY, 0);
        drawProgressBar(g, player.stats.getHp(), player.stats.getMaxHp(), statBarX, hpIconY, 63, 8, 13632779, 9306124, 7434607);
        uiGfx.paint(g, 1, mpIconX, mpIconY, 0);
        drawProgressBar(g, player.stats.getEnergy(), player.stats.getMaxEnergy(), statBarX, mpIconY, 63, 8, 553143, 152983, 7434607);
        uiGfx.paint(g, 14, coinIconX, coinIconY, 0);
        DrawUtil.drawNumberAligned(g, expImage, player.stats.getKeyCoins(), statBarX, coinIconY + 3, -1);
        // The weapon frame is currentWeapon + 2, drawn at hudX and hudY.
        uiGfx.paint(g, player.stats.getCurrentWeapon() + 2, hudX, hudY, 0);
        // Weapon 0 shows no reload bar and no ammo.
        if (player.stats.getCurrentWeapon() != 0) {
            // The reload bar is 69 × reloadTimer / reloadTime pixels wide, so 30 of 60 gives 34
            // pixels.
            if ((player.stats.getAmmo(player.stats.getCurrentWeapon() + 1) > 0 || GameManager.getInstance().isShopUnlocked()) && player.reloading) {
                g.setColor(16776960);
                g.drawRect(rageBarX, rageBarY - 7, 70, 5);
                g.setColor(16711935);
                g.fillRect(rageBarX + 1, rageBarY - 6, 69 * player.getReloadTimer() / player.getReloadTime(), 4);
            }
            // When the shop is unlocked, HUD frame 16 replaces the ammo number.
            if (!GameManager.getInstance().isShopUnlocked()) {
                DrawUtil.drawNumberAligned(g, ammoNumberImage, player.getAmmo(), ammoTextX, hudY + 15, -1);
            } else {
                uiGfx.paint(g, 16, ammoTextX + 5, hudY + 8, 0);
            }
        }
        // The boss bar is drawn only for exactly one boss. bossMaxHp starts at 1, so an empty boss
        // slot draws an empty bar without dividing by zero.
        if (stage.bossCount == 1) {
            int bossHp = 0;
            int bossMaxHp = 1;
            SpriteEntity boss;
            if ((boss = stage.getBoss(0)) != null) {
                bossHp = boss.getHp();
                bossMaxHp = boss.getMaxHp();
            }
            drawProgressBar(g, bossHp, bossMaxHp, bossBarX, bossBarY, bossBarWidth, bossBarHeight, 13632779, 9306124, 7434607);
        }
        g.setColor(16777215);
        g.setFont(font);
        g.getFont().stringWidth("点这里切换武器");
        uiGfx.paint(g, 5, rageBarX, rageBarY, 0);
        // Menu button at the bottom left, on the same 45×25 area that play treats as the pause
        // tap.
        uiGfx.paint(g, 15, 0, menuButtonY, 0);
        for (int i = 0; i < 5; i++) {
            uiGfx.paint(g, 6, slotX + i * slotSpacing, slotY, 0);
        }
        // Each weapon w has skill frames 3w, 3w + 1 and 3w + 2, and the frame 9 higher is the
        // greyed copy of each.
        int skill1Icon = 3 * player.stats.getCurrentWeapon();
        int skill2Icon = 3 * player.stats.getCurrentWeapon() + 1;
        int skill3Icon = 3 * player.stats.getCurrentWeapon() + 2;
        byte skill1Level = player.stats.getBonusA(player.stats.getCurrentWeapon());
        byte skill2Level = player.stats.getBonusB(player.stats.getCurrentWeapon());
        byte skill3Level = player.stats.getBonusC(player.stats.getCurrentWeapon());
        short skill1Timer = player.cooldown1;
        short skill2Timer = player.cooldown2;
        short skill3Timer = player.cooldown3;
        // skill icons: the greyed copy (icon + 9) is clipped to the remaining cooldown
        if (skill1Level > 0) {
            // While the skill's own cooldown runs, the icon is drawn and then its grey copy,
            // clipped to width × timer / total cooldown: a 40-pixel icon with 30 of 60 ticks left
            // greys 20 pixels. When only the shared skillCooldown runs, the grey width is width ×
            // skillCooldown / 14. Each draw resets the clip to the full screen.
            if (skill1Timer > 0) {
                g.setClip(clipX, slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill1Icon, iconX, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                int clipWidth = (uiGfx.getWidth(6) - 3) * skill1Timer;
                byte currentWeapon = player.stats.getCurrentWeapon();
                byte level = player.stats.getBonusA(currentWeapon);
                g.setClip(clipX, slotY, clipWidth / player.stats.getCooldownA(level, currentWeapon), skillGfx.getHeight(skill1Icon + 9));
                skillGfx.paint(g, skill1Icon + 9, iconX, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else if (player.skillCooldown <= 0) {
                g.setClip(clipX, slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill1Icon, iconX, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else {
                g.setClip(clipX, slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill1Icon, iconX, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setClip(clipX, slotY, (uiGfx.getWidth(6) - 3) * player.skillCooldown / 14, skillGfx.getHeight(skill1Icon + 9));
                skillGfx.paint(g, skill1Icon + 9, iconX, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else {
            g.setClip(clipX, slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
            skillGfx.paint(g, skill1Icon + 9, iconX, iconY, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        // Same as skill 1, shifted one slot to the right.
        if (skill2Level > 0) {
            if (skill2Timer > 0) {
                g.setClip(clipX + slotSpacing, slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill2Icon, iconX + slotSpacing, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                int clipLeft = clipX + slotSpacing;
                int clipWidth = (uiGfx.getWidth(6) - 3) * skill2Timer;
                byte currentWeapon = player.stats.getCurrentWeapon();
                byte level = player.stats.getBonusB(currentWeapon);
                g.setClip(clipLeft, iconY, clipWidth / player.stats.getCooldownB(level, currentWeapon), skillGfx.getHeight(skill2Icon + 9));
                skillGfx.paint(g, skill2Icon + 9, iconX + slotSpacing, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else if (player.skillCooldown <= 0) {
                g.setClip(clipX + slotSpacing, slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill2Icon, iconX + slotSpacing, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else {
                g.setClip(clipX + slotSpacing, slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill2Icon, iconX + slotSpacing, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setClip(clipX + slotSpacing, iconY, (uiGfx.getWidth(6) - 3) * player.skillCooldown / 14, skillGfx.getHeight(skill2Icon + 9));
                skillGfx.paint(g, skill2Icon + 9, iconX + slotSpacing, iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else {
            g.setClip(clipX + slotSpacing, slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
            skillGfx.paint(g, skill2Icon + 9, iconX + slotSpacing, iconY, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        // Same again, shifted two slots to the right.
        if (skill3Level > 0) {
            if (skill3Timer > 0) {
                g.setClip(clipX + (slotSpacing << 1), slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill3Icon, iconX + (slotSpacing << 1), iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                int clipLeft = clipX + (slotSpacing << 1);
                int clipWidth = (uiGfx.getWidth(6) - 3) * skill3Timer;
                byte currentWeapon = player.stats.getCurrentWeapon();
                byte level = player.stats.getBonusC(currentWeapon);
                g.setClip(clipLeft, iconY, clipWidth / player.stats.getCooldownC(level, currentWeapon), skillGfx.getHeight(skill3Icon + 9));
                skillGfx.paint(g, skill3Icon + 9, iconX + (slotSpacing << 1), iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else if (player.skillCooldown <= 0) {
                g.setClip(clipX + (slotSpacing << 1), slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill3Icon, iconX + (slotSpacing << 1), iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else {
                g.setClip(clipX + (slotSpacing << 1), slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
                skillGfx.paint(g, skill3Icon, iconX + (slotSpacing << 1), iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setClip(clipX + (slotSpacing << 1), iconY, (uiGfx.getWidth(6) - 3) * player.skillCooldown / 14, skillGfx.getHeight(skill3Icon + 9));
                skillGfx.paint(g, skill3Icon + 9, iconX + (slotSpacing << 1), iconY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else {
            g.setClip(clipX + (slotSpacing << 1), slotY, uiGfx.getWidth(6) - 3, uiGfx.getHeight(6));
            skillGfx.paint(g, skill3Icon + 9, iconX + (slotSpacing << 1), iconY, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        // Slots 3 and 4 hold item icons 12 and 13, with counts from getAmmo(0) and getAmmo(1)
        // drawn at the slots' count positions.
        uiGfx.paint(g, 12, itemIconX + slotSpacing * 3, itemIconY, 0);
        uiGfx.paint(g, 13, itemIconX + (slotSpacing << 2), itemIconY, 0);
        // Labels under the five slots are HUD frames 7 to 11.
        for (int i = 0; i < 5; i++) {
            uiGfx.paint(g, i + 7, slotLabelX + i * slotSpacing, slotLabelY, 0);
        }
        DrawUtil.drawNumberAligned(g, expImage, player.stats.getAmmo(0), slotCountX + slotSpacing * 3, slotCountY, -1);
        DrawUtil.drawNumberAligned(g, expImage, player.stats.getAmmo(1), slotCountX + (slotSpacing << 2), slotCountY, -1);
    }

    /**
     * Centres frame 0 of the death bank on screen.
     */
    private void drawGameOver(Graphics g) {
        deathGfx.paint(g, 0, screenWidth - deathGfx.getWidth(0) >> 1, screenHeight - deathGfx.getHeight(0) >> 1, 0);
    }

    /**
     * Draws the stage shifted by the current shake offset, then the combo banner and, while a
     * story wave is cleared, the arrow near the right edge.
     */
    private void drawStage(Graphics g) {
        stage.paint(g, 0, getShakeOffset());
        int bannerY = screenHeight >> 2 + comboBannerOffsetY;
        short combo = stage.getKillCount();
        if (comboBannerVisible) {
            // The word image ends at comboBannerX, so as x grows the banner slides in from the
            // left edge.
            g.drawImage(wordImage, comboBannerX - wordImage.getWidth(), bannerY, Graphics.VCENTER | Graphics.LEFT);
            DrawUtil.drawNumberAligned(g, numberImage, combo, comboBannerX - wordImage.getWidth(), bannerY, 1);
        }
        if (waveFinished && storyMode) {
            arrowGfx.paint(g, 0, screenWidth - 25, screenHeight >> 2);
        }
    }

    /**
     * Builds the next wave. Story mode loads and populates wave waveNo; the other mode loads the
     * boss map. The player is placed 64 and 128 pixels from the map start, reset, made the camera
     * target and added to the map. waveNo then advances, so it names the next wave again. One
     * stage update runs before the first frame.
     */
    public final void prepareLevel() {
        messageTimer = 0;
        messageVisible = false;
        waveFinished = false;
        stage.dispose();
        if (storyMode) {
            stage.loadStage(waveNo);
            stage.populateMap(waveNo);
        } else {
            stage.loadBossMap();
        }
        phase = 0;
        player.setPosition(stage.map.getStartX() + 64, stage.map.getStartY() + 128);
        player.resetForLevel(false);
        player.facing = 2;
        stage.map.setTarget(player);
        stage.map.addSprite(player);
        stage.map.enableFollow(true);
        waveNo++;
        fade.reset();
        stage.resumeAll();
        stage.update();
        stage.visible = true;
        comboBannerVisible = false;
    }

    /**
     * Draws the current sub-state, then the wipe transition on top.
     */
    public final void paint(Graphics g) {
        g.setFont(font);
        switch (subState) {
            case 0:
                ((ZOMBIE2) GameHost.instance).drawMapTip(g, 0, loadStep);
                break;
            case 1:
                drawStage(g);
                if (dialog.isVisible()) {
                    dialog.paint(g);
                }
                if (messageVisible) {
                    drawMessage(g);
                }
                break;
            case 2: {
                drawStage(g);
                drawHud(g);
                int width = weaponUpImage.getWidth();
                int height = weaponUpImage.getHeight();
                // blinking upgrade hint
                if (canUpgradeWeapon && frameCounter / 10 % 2 == 0) {
                    g.drawImage(weaponUpImage, screenWidth - width, screenHeight - height, 0);
                }
                if (messageVisible) {
                    drawMessage(g);
                }
                break;
            }
            // Story pause menu drawn over the frozen stage and HUD.
            case 6: {
                drawStage(g);
                drawHud(g);
                drawMenuBackground(g);
                menuCursorY = 15;
                menuItemY = 20;
                // Cursor frame 20 sits 5 pixels above its row. A row uses frame i when highlighted
                // and frame i + 6 otherwise, each centred by frame i's width.
                menuGfx.paint(g, 20, screenWidth - menuGfx.getWidth(20) >> 1, menuCursorY + 35 * menuIndex, 0);
                for (int i = 0; i < menuCount; i++) {
                    if (i == menuIndex) {
                        menuGfx.paint(g, i, screenWidth - menuGfx.getWidth(i) >> 1, menuItemY + i * 35, 0);
                    } else {
                        menuGfx.paint(g, i + 6, screenWidth - menuGfx.getWidth(i) >> 1, menuItemY + i * 35, 0);
                    }
                }
                // The popup text is wrapped to 140 pixels inside a 150-pixel box, with widths
                // measured from a wide glyph and a narrow one.
                if (showEndPopup) {
                    DrawUtil.drawFramedRect(g, screenWidth - 150 >> 1, 10 + (screenHeight - 50 >> 1), 150, 50, 1573634, 3, 3484459);
                    g.setColor(16777215);
                    g.setFont(font);
                    int height = g.getFont().getHeight();
                    int charWidth = g.getFont().charWidth('啊');
                    String[] lines = DrawUtil.wrapText("试玩结束，注册后才能使用商城", 140, font.charWidth('啊'), font.charWidth('a'));
                    // Each line is centred as if every character were one wide glyph. The shift
                    // applies to the whole y sum, so the line step is halved: with height 16, two
                    // lines and a 240-high screen, y is 104 and then 127.
                    for (int i = 0; i < lines.length; i++) {
                        g.drawString(lines[i], screenWidth - charWidth * lines[i].length() >> 1,
                                15 + i * (height + 20) + (screenHeight - height * lines.length) >> 1, 0);
                    }
                }
                break;
            }
            // Death choice: a centred box and title, two frame-4 buttons, and labels 2 and 3 on
            // top of them.
            case 7:
                DrawUtil.drawFramedRect(g, screenWidth - 150 >> 1, screenHeight - 70 >> 1, 150, 70, 1573634, 3, 3484459);
                deathGfx.paint(g, 1, screenWidth - deathGfx.getWidth(1) >> 1, (screenHeight - deathGfx.getHeight(1) >> 1) - 10, 0);
                deathGfx.paint(g, 4, dieLeftButtonX, dieButtonY, 0);
                deathGfx.paint(g, 4, dieRightButtonX, dieButtonY, 0);
                deathGfx.paint(g, 2, dieLeftLabelX, dieButtonY, 0);
                deathGfx.paint(g, 3, dieRightLabelX, dieButtonY, 0);
                break;
            case 9: {
                String sending = "正在发送中......";
                g.setColor(16777215);
                g.setFont(font);
                int stringWidth = g.getFont().stringWidth(sending);
                g.drawString(sending, screenWidth - stringWidth >> 1, (screenHeight >> 1) - 10, 0);
                break;
            }
            // Clears the screen to black and draws message 0 centred, using the same halved line
            // step as the popup. The two soft-key labels appear only when showPurchaseUI is false.
            case 10: {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(16777215);
                g.setFont(font);
                int charWidth = g.getFont().charWidth('啊');
                int height = g.getFont().getHeight();
                String[] lines = DrawUtil.wrapText(messageTexts[0], screenWidth - 60, g.getFont().charWidth('啊'), g.getFont().charWidth('a'));
                for (int i = 0; i < lines.length; i++) {
                    g.drawString(lines[i], screenWidth - charWidth * lines[i].length() >> 1,
                            i * (height + 30) + (screenHeight - height * lines.length) >> 1, 0);
                }
                if (!showPurchaseUI) {
                    g.drawString("确定", 5, screenHeight - height, 0);
                    g.drawString("返回", screenWidth - (charWidth << 1) - 5, screenHeight - height, 0);
                }
                break;
            }
            case 11:
                drawGameOver(g);
                break;
            case 12:
                drawGameOver(g);
                break;
            // Hub. Row 0 uses frame 15 when highlighted and 19 otherwise, rows 1 to 3 use frames
            // 12 to 14 or 16 to 18, and row 4 uses frame 5 or 11. The highlighted frames are the
            // ones update() uses as tap areas.
            case 13: {
                drawMenuBackgroundAlt(g);
                menuGfx.paint(g, 20, screenWidth - menuGfx.getWidth(20) >> 1, hubCursorY + hubMenuSpacing * subIndex, 0);
                if (subIndex == 0) {
                    menuGfx.paint(g, 15, screenWidth - menuGfx.getWidth(15) >> 1, hubMenuTop, 0);
                } else {
                    menuGfx.paint(g, 19, screenWidth - menuGfx.getWidth(19) >> 1, hubMenuTop, 0);
                }
                for (int i = 1; i < 4; i++) {
                    if (i == subIndex) {
                        menuGfx.paint(g, i + 12 - 1, screenWidth - menuGfx.getWidth(i + 12 - 1) >> 1, hubMenuTop + hubMenuSpacing * i, 0);
                    } else {
                        menuGfx.paint(g, i + 16 - 1, screenWidth - menuGfx.getWidth(i + 16 - 1) >> 1, hubMenuTop + hubMenuSpacing * i, 0);
                    }
                }
                if (subIndex == 4) {
                    menuGfx.paint(g, 5, screenWidth - menuGfx.getWidth(5) >> 1, hubMenuTop + (hubMenuSpacing << 2), 0);
                } else {
                    menuGfx.paint(g, 11, screenWidth - menuGfx.getWidth(5) >> 1, hubMenuTop + (hubMenuSpacing << 2), 0);
                }
                if (showSaveMessage) {
                    DrawUtil.drawFramedRect(g, screenWidth - 150 >> 1, 10 + (screenHeight - 50 >> 1), 150, 50, 1573634, 3, 3484459);
                    g.setColor(16777215);
                    g.setFont(font);
                    int stringWidth = g.getFont().stringWidth("存档成功！");
                    g.drawString("存档成功！", screenWidth - stringWidth >> 1, 25 + (screenHeight - 50 >> 1), 0);
                }
                GameManager.getInstance().softKeyBank.paint(g, 0, 5, screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
                break;
            }
            // Level list. unlockedLevels is refreshed here, which is where update() gets the row
            // count it tests; open rows use frames 0 onward and locked rows frame 6.
            case 14: {
                drawMenuBackgroundAlt(g);
                unlockedLevels = GameManager.getInstance().unlockedLevel;
                menuGfx.paint(g, 20, screenWidth - menuGfx.getWidth(20) >> 1, levelCursorY + levelListSpacing * levelIndex, 0);
                for (int i = 0; i < unlockedLevels; i++) {
                    levelGfx.paint(g, i, screenWidth - levelGfx.getWidth(i) >> 1, levelListTop + levelListSpacing * i, 0);
                }
                // locked levels
                for (int i = unlockedLevels; i < maxLevels; i++) {
                    levelGfx.paint(g, 6, screenWidth - levelGfx.getWidth(6) >> 1, levelListTop + levelListSpacing * i, 0);
                }
                GameManager.getInstance().softKeyBank.paint(g, 0, 5, screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
                GameManager.getInstance().softKeyBank.paint(g, 1, screenWidth - GameManager.getInstance().softKeyBank.getWidth(1) - 5,
                        screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
                break;
            }
            // Briefing. Rows below 5 show their quest line, while row 5 shows level frame 6
            // instead.
            case 15: {
                g.drawImage(houseImage, screenWidth - houseImage.getWidth() >> 1, screenHeight - houseImage.getHeight() >> 1, 0);
                targetGfx.paint(g, 0, screenWidth - targetGfx.getWidth(0) >> 1, screenHeight >> 2, 0);
                int stringWidth = g.getFont().stringWidth(questTexts[questIndex]);
                g.setColor(16777215);
                g.setFont(font);
                if (levelIndex < maxLevels - 1) {
                    g.drawString(questTexts[questIndex], screenWidth - stringWidth >> 1, screenHeight >> 1, 0);
                    break;
                }
                if (levelIndex == maxLevels - 1) {
                    levelGfx.paint(g, 6, screenWidth - levelGfx.getWidth(6) >> 1, screenHeight - levelGfx.getHeight(6) >> 1, 0);
                }
                break;
            }
            // Level clear: target frame 1 over the centred house image.
            case 16:
                g.drawImage(houseImage, screenWidth - houseImage.getWidth() >> 1, screenHeight - houseImage.getHeight() >> 1, 0);
                targetGfx.paint(g, 1, screenWidth - targetGfx.getWidth(1) >> 1, screenHeight - targetGfx.getHeight(1) >> 1, 0);
                break;
            // Endless pause. Row 0 highlighted draws frames 23 and 11, and row 1 highlighted draws
            // 27 and 5.
            case 18:
                drawStage(g);
                drawHud(g);
                drawMenuBackground(g);
                menuGfx.paint(g, 20, screenWidth - menuGfx.getWidth(20) >> 1, pauseCursorY + pauseMenuSpacing * menuIndex, 0);
                if (menuIndex == 0) {
                    menuGfx.paint(g, 23, screenWidth - menuGfx.getWidth(23) >> 1, pauseMenuTop, 0);
                    menuGfx.paint(g, 11, screenWidth - menuGfx.getWidth(11) >> 1, pauseMenuTop + pauseMenuSpacing, 0);
                    break;
                }
                if (menuIndex == 1) {
                    menuGfx.paint(g, 27, screenWidth - menuGfx.getWidth(27) >> 1, pauseMenuTop, 0);
                    menuGfx.paint(g, 5, screenWidth - menuGfx.getWidth(5) >> 1, pauseMenuTop + pauseMenuSpacing, 0);
                }
                break;
            // Cycle menu. A row uses frame 21 + i when highlighted and 25 + i otherwise.
            case 19:
                drawMenuBackgroundAlt(g);
                menuGfx.paint(g, 20, screenWidth - menuGfx.getWidth(20) >> 1, cycleMenuCursorY + cycleMenuSpacing * subIndex, 0);
                for (int i = 0; i < 4; i++) {
                    if (i == subIndex) {
                        menuGfx.paint(g, i + 21, screenWidth - menuGfx.getWidth(i + 21) >> 1, cycleMenuTop + cycleMenuSpacing * i, 0);
                    } else {
                        menuGfx.paint(g, i + 25, screenWidth - menuGfx.getWidth(i + 25) >> 1, cycleMenuTop + cycleMenuSpacing * i, 0);
                    }
                }
                break;
            // Reward screen on black; the amount uses the same formula that update() pays out.
            case 20: {
                g.setFont(font);
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                int height = g.getFont().getHeight();
                DrawUtil.drawColoredString(g, "获得暴怒之魂", screenWidth >> 1, screenHeight >> 3, Graphics.HCENTER | Graphics.TOP, 16777215);
                DrawUtil.drawColoredString(g, player.stats.getKeyCoins() * rewardPercent / 100 + "",
                        screenWidth >> 1, (screenHeight >> 3) + height + 2, Graphics.HCENTER | Graphics.TOP, 16777215);
                break;
            }
            default:
                break;
        }
        // The wipe is drawn over every state except loading, which matches update() skipping it
        // there.
        if (subState != 0 && fade != null) {
            fade.paint(g);
        }
    }

    /**
     * Starts a message that drawMessage shows for about 30 paints, in the given style, with
     * messageColor set to white.
     */
    public final void showMessage(String[] lines, int color, byte style) {
        this.messageLines = lines;
        messageVisible = true;
        messageTimer = 0;
        this.messageStyle = style;
        messageColor = 16777215;
    }

    /**
     * Timed by paints rather than ticks: messageTimer runs from 0 to 28, and on the 30th paint the
     * message is drawn one last time and hidden. Null lines draw nothing.
     */
    private void drawMessage(Graphics g) {
        if (messageLines == null) {
            return;
        }
        if (messageTimer++ > 28) {
            messageTimer = 0;
            messageVisible = false;
        }
        // Every message starts 90 pixels from the top.
        messageY = 90;
        g.setFont(font);
        switch (messageStyle) {
            // Style 0: an optional title with a colon, then each further line wrapped to the
            // screen width and drawn centred one font height apart.
            case 0:
                if (messageLines[0] != null) {
                    DrawUtil.drawColoredString(g, messageLines[0] + ":", screenWidth >> 1, messageY, Graphics.HCENTER | Graphics.TOP, messageColor);
                    messageY += font.getHeight();
                }
                for (int i = 1; i < messageLines.length; i++) {
                    String[] lines = DrawUtil.wrapText(messageLines[i], screenWidth, font.charWidth('正'), font.charWidth('8'));
                    for (int j = 0; j < lines.length; j++) {
                        DrawUtil.drawColoredString(g, lines[j], screenWidth >> 1, messageY, Graphics.HCENTER | Graphics.TOP, messageColor);
                        messageY += font.getHeight();
                    }
                }
                return;
            // Style 1 needs exactly two parts, drawn side by side with every character counted as
            // one wide glyph. For example, 2 + 3 characters at 12 pixels make 60, so on a 240-wide
            // screen the first part starts at 90 and the second at 114.
            case 1: {
                if (messageLines.length != 2) {
                    return;
                }
                int totalWidth = (messageLines[0].length() + messageLines[1].length()) * g.getFont().charWidth('阿');
                int startX = screenWidth - totalWidth >> 1;
                if (messageLines[0] != null) {
                    g.setColor(16777215);
                    g.drawString(messageLines[0], startX, messageY, Graphics.TOP | Graphics.LEFT);
                }
                int secondX = startX + messageLines[0].length() * g.getFont().charWidth('阿');
                if (messageLines[1] != null) {
                    g.setColor(messageColor);
                    g.drawString(messageLines[1], secondX, messageY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
            default:
                break;
        }
    }

    // combo banner: slide in, shake, then hold
    private void updateComboBanner() {
        // The banner shows while the stage's kill count is above 1. A fresh appearance restarts at
        // step 1; a count of 1 or less hides the banner and moves it back to x 0.
        if (stage != null) {
            if (stage.getKillCount() > 1) {
                if (!comboBannerVisible) {
                    comboBannerStep = 1;
                }
                comboBannerVisible = true;
            } else {
                comboBannerVisible = false;
                comboBannerX = 0;
            }
        }
        if (!comboBannerVisible) {
            return;
        }
        // Each step change zeroes the timer before the shared increment at the end, so a new step
        // sees timer 1 on its first tick.
        switch (comboBannerStep) {
            case 1:
                // x grows by speed × timer on each tick. From timer 0 the additions are 0, 103,
                // 206 and 309 on a 320-wide screen, and after that step 2 places the banner around
                // the target.
                comboBannerX += comboBannerSpeed * comboBannerStepTimer;
                if (comboBannerStepTimer > comboBannerStep1Duration - 1) {
                    comboBannerStep = 2;
                    comboBannerStepTimer = 0;
                }
                break;
            case 2:
                // Entered with timer 1, step 2 sets x to the target, target - 5, target + 5 and
                // target + 5 (timer 4 % 4 = 0), and then holds in step 3.
                if (comboBannerStepTimer % 4 == 0) {
                    comboBannerX = comboBannerTargetX + 5;
                } else if (comboBannerStepTimer % 4 == 1) {
                    comboBannerX = comboBannerTargetX;
                } else if (comboBannerStepTimer % 4 == 2) {
                    comboBannerX = comboBannerTargetX - 5;
                } else if (comboBannerStepTimer % 4 == 3) {
                    comboBannerX = comboBannerTargetX + 5;
                }
                if (comboBannerStepTimer > comboBannerStep2Duration - 1) {
                    comboBannerStep = 3;
                    comboBannerStepTimer = 0;
                }
                break;
            case 3:
                comboBannerX = comboBannerTargetX;
                comboBannerOffsetY = 0;
                if (comboBannerStepTimer > comboBannerStep3Duration - 1) {
                    comboBannerStep = 4;
                    comboBannerStepTimer = 0;
                }
                break;
            // Step 4 wraps the timer whenever it exceeds 1, so the banner stays at its last x
            // until it is hidden.
            case 4:
                if (comboBannerStepTimer > comboBannerStep4Duration - 1) {
                    comboBannerStepTimer = 0;
                }
                break;
            // Step 5 lifts the banner 5 pixels on even timer values and returns to step 3 once the
            // timer exceeds 1.
            case 5:
                if (comboBannerStepTimer % 2 == 0) {
                    comboBannerOffsetY = -5;
                } else if (comboBannerStepTimer % 2 == 1) {
                    comboBannerOffsetY = 0;
                }
                if (comboBannerStepTimer > 1) {
                    comboBannerStep = 3;
                    comboBannerStepTimer = 0;
                }
                break;
            default:
                break;
        }
        comboBannerStepTimer++;
    }

    /**
     * Static access to the running host.
     */
    public static GameHost getHost() {
        return GameHost.instance;
    }
}
