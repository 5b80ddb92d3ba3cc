/*
 * Runs the title and main menu as a three-phase screen selected by the static mode. Phase 0 loads
 * the title and menu images over its first steps while a random map hint is shown, phase 1 shows
 * the title with a prompt until a tap or key, and phase 2 lets the player cycle a seven-entry
 * cursor and pick an entry. update changes this state and paint draws from it, but paint also
 * writes menuX, menuY, charWidth and lineHeight, which update's touch hit tests read, so a paint
 * must run before those tests match what is on screen. enter resets positions, picks the hint and
 * uses the saved-game check to decide whether the continue entry (cursor 0) can be reached.
 * Picking an entry starts play through the gameplay screen holder and returns 8, returns another
 * screen value, or opens a confirm or locked-mode overlay that stays on this screen.
 */
package unnamed;

import app.engine.Collision;
import app.engine.GameHost;
import app.engine.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends GameScreen
{
    /**
     * Static and not reset by enter, so it keeps the phase reached earlier: 0 loading, 1 prompt, 2
     * menu.
     */
    static byte mode = 0;
    /**
     * Menu entry 0 to 6: 0 continues, 1 starts a new game, 2 starts survival, 3 to 5 return other
     * screen values, 6 exits; without a save the cursor stays within 1 to 6.
     */
    private byte cursor = 0;
    private byte cursorMax = 0;
    private int frame = 0;
    /**
     * Set in enter from the save check; it decides whether cursor 0 is in the wrap range and
     * whether a new game asks for confirmation first.
     */
    private boolean hasSave = false;
    /**
     * False only while the locked tip is showing after survival was picked without life mode; a
     * tap or key mask 1048575 sets it back.
     */
    private boolean unlocked = true;
    /**
     * True while the overwrite confirmation is up; while set, update ignores cursor movement and
     * takes only the two buttons or key masks 131072 and 262144.
     */
    private boolean showDialog = false;
    private Image menuImage = null;
    private Image titleImage = null;
    /**
     * Default origin; paint overwrites menuX and menuY with 129 and 200 on every menu frame, and
     * the dialog hit tests in update read those values.
     */
    private int menuX = 89;
    private int menuY = 262;
    /**
     * Touch boxes for the left and right arrows (20 by 30) and the start area (70 by 30); enter
     * replaces these defaults.
     */
    private int leftX = 60;
    private int leftY = 258;
    private int rightX = 160;
    private int rightY = 258;
    private int startX = 80;
    private int startY = 258;
    /**
     * Rows of the title image pushed above the screen top; paint shifts the title up by this and
     * redraws its top strip blinking.
     */
    private byte titleOffset = 0;
    /**
     * Cached by paint when it draws the dialog; update's button boxes use them, so they stay 0
     * until that paint has run once.
     */
    private int charWidth;
    private int lineHeight;
    /**
     * Index into the game manager's hints, chosen in enter and passed to drawMapTip during
     * loading.
     */
    private int tipIndex = 0;
    
    public static MainMenu getInstance() {
        return MainMenuHolder.instance;
    }
    
    public MainMenu() {
		super(2);
	}
	
	/**
	 * Draws by phase; the title appears only in phases 1 and 2, so the loading hint is shown on
	 * its own.
	 */
	public final void paint(final Graphics g) {
        g.setFont(GameScreen.font);
        if (MainMenu.mode != 0) {
            // Centers the title horizontally and pulls it up by titleOffset, so its top rows lie
            // above the screen.
            g.drawImage(this.titleImage, (GameScreen.screenWidth - this.titleImage.getWidth()) / 2, -this.titleOffset, 0);
            // frameCount / 10 % 2 is 0 for 10 frames and 1 for the next 10, so the strip blinks
            // with a 20-frame period: frames 0 to 9 draw it, 10 to 19 do not.
            if (GameScreen.frameCount / 10 % 2 == 0) {
                // Clips to the top titleOffset rows (36 after enter) and draws the title unshifted
                // at the left edge, so the image's own top part fills that strip.
                g.setClip(0, 0, GameScreen.screenWidth, this.titleOffset);
                g.drawImage(this.titleImage, 0, 0, 0);
            }
        }
        switch (MainMenu.mode) {
            case 0: {
                ((ZOMBIE2)GameHost.instance).drawMapTip(g, this.tipIndex, this.frame);
                break;
            }
            case 1: {
            	// 0xFFFFFF, white.
            	g.setColor(16777215);
            	g.drawString("请按任意键继续", GameScreen.screenWidth >> 1, 205, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 2: {
                this.menuX = 129;
                this.menuY = 200;
                // menu.png is a column of 11 equal cells; drawing the whole sheet at menuY - k *
                // cell height puts cell k inside the one-cell clip. With a 440-pixel sheet each
                // cell is 40, so cursor 0 shows cell 5 on the left and cell 7 on the right.
                final int MENU_CELL_W = this.menuImage.getWidth();
                int MENU_CELL_H = this.menuImage.getHeight() / 11;
                // The clip is two cells wide and one tall, so both the left image and the one
                // drawn to its right are cut to a single cell.
                g.setClip(this.menuX, this.menuY, MENU_CELL_W << 1, MENU_CELL_H);
                switch (this.cursor) {
                    case 0: {
                        g.drawImage(this.menuImage, this.menuX, this.menuY - MENU_CELL_H * 5, 0);
                        g.drawImage(this.menuImage, this.menuX + 32, this.menuY - MENU_CELL_H * 7, 0);
                        break;
                    }
                    case 1: {
                        // New game: cell 0 on the left, cell 7 on the right.
                        g.drawImage(this.menuImage, this.menuX, this.menuY, 0);
                        g.drawImage(this.menuImage, this.menuX + 32, this.menuY - MENU_CELL_H * 7, 0);
                        String text;
                        String okText;
                        String cancelText;
                        String[] warningLines;
                        // Overwrite confirmation: the box is nine wide characters plus 10 wide,
                        // centered with (screenWidth - width) >> 1 because the shift binds after
                        // the subtraction; with a 320 screen and 16-pixel characters the box is
                        // 154 wide at x 83.
                        if (this.showDialog) {
                            g.setFont(GameScreen.font);
                            // Stored for update, whose button hit boxes must match what is drawn
                            // here.
                            this.charWidth = g.getFont().charWidth('游');
                            this.lineHeight = g.getFont().getHeight();

                            text = "开始新游戏会覆盖已有的存档";
                            okText = "确定";
                            cancelText = "取消";
                            // Lifts the one-cell clip so the box and its text are not cut off.
                            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                            DrawUtil.drawFramedRect(g, GameScreen.screenWidth - (9 * this.charWidth + 10) >> 1, this.menuY - 70, 9 * this.charWidth + 10, 70, 0x180302, 3, 0x091720);
                            g.setColor(16777215);
                            // Wraps the warning to the box's inner width, measuring wide and
                            // narrow characters by the sample glyphs.
                            warningLines = DrawUtil.wrapText(text, this.charWidth * 9, g.getFont().charWidth('游'), g.getFont().charWidth('a'));
                            for (int i = 0; i < warningLines.length; ++i) {
                                g.drawString(warningLines[i], GameScreen.screenWidth >> 1, this.menuY - 65 + i * this.lineHeight, Graphics.HCENTER | Graphics.TOP);
                            }
                            // Confirm label at the box's left edge and cancel two character widths
                            // in from its right edge, both one line above menuY; in the example
                            // above they sit at x 83 and x 205, the same boxes update tests.
                            g.drawString(okText, GameScreen.screenWidth - (9 * this.charWidth + 10) >> 1, this.menuY - this.lineHeight, 0);
                            g.drawString(cancelText, (GameScreen.screenWidth - (9 * this.charWidth + 10) >> 1) + 9 * this.charWidth + 10 - 2 * this.charWidth, this.menuY - this.lineHeight, 0);
                            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        g.setColor(16711935);
                        g.setFont(GameScreen.font);
                        // Survival entry: cells 6 and 8 when life mode is on, cells 9 and 10 when
                        // it is off.
                        if (GameManager.getInstance().isLifeMode()) {
                            g.drawImage(this.menuImage, this.menuX, this.menuY - MENU_CELL_H * 6, 0);
                            g.drawImage(this.menuImage, this.menuX + MENU_CELL_W, this.menuY - MENU_CELL_H * 8, 0);
                        }
                        else {
                            g.drawImage(this.menuImage, this.menuX, this.menuY - MENU_CELL_H * 9, 0);
                            g.drawImage(this.menuImage, this.menuX + MENU_CELL_W, this.menuY - MENU_CELL_H * 10, 0);
                        }
                        // Locked tip drawn over the menu after survival was chosen without life
                        // mode; its lines start at menuY - 60 and are spaced height plus 5 apart.
                        if (!this.unlocked) {
                            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                            g.setFont(GameScreen.font);
                            final int charWidth = g.getFont().charWidth('游');
                            final int height = g.getFont().getHeight();
                            final String tip = "游戏通关后或在商城中购买即可解锁!";
                            DrawUtil.drawFramedRect(g, GameScreen.screenWidth - (charWidth * 9 + 10) >> 1, this.menuY - 70, charWidth * 9 + 10, 70, 0x180302, 3, 0x091720);
                            g.setColor(16777215);
                            final String[] wraped = DrawUtil.wrapText(tip, charWidth * 9, g.getFont().charWidth('游'), g.getFont().charWidth('a'));
                            for (int j = 0; j < wraped.length; ++j) {
                                g.drawString(wraped[j], GameScreen.screenWidth >> 1, this.menuY - 60 + j * (height + 5), Graphics.HCENTER | Graphics.TOP);
                            }
                            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                            break;
                        }
                        break;
                    }
                    
                    case 3: {
                        // Entries 3 to 5 draw a single cell shifted half a cell right, using cells
                        // 4, 2 and 3 in turn.
                        g.drawImage(this.menuImage, this.menuX + MENU_CELL_W / 2, this.menuY - MENU_CELL_H * 4, 0);
                        break;
                    }
                    case 4: {
                        g.drawImage(this.menuImage, this.menuX + MENU_CELL_W / 2, this.menuY - MENU_CELL_H * 2, 0);
                        break;
                    }
                    case 5: {
                        g.drawImage(this.menuImage, this.menuX + MENU_CELL_W / 2, this.menuY - MENU_CELL_H * 3, 0);
                        break;
                    }
                    case 6: {
                        // Exit: cell 1 on the left, cell 7 on the right.
                        g.drawImage(this.menuImage, this.menuX, this.menuY - MENU_CELL_H, 0);
                        g.drawImage(this.menuImage, this.menuX + 32, this.menuY - MENU_CELL_H * 7, 0);
                        break;
                    }
                }
                // Full-screen clip again so the arrows after it are not cut to the cell.
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                // n runs 0,1,2,2,1,0 over each 6 frames: when frameCount / 3 is even it is
                // frameCount % 3, otherwise 2 minus that, so frames 3, 4 and 5 give 2, 1 and 0.
                final int n = (GameScreen.frameCount / 3 % 2 == 0) ? (GameScreen.frameCount % 3) : (2 - GameScreen.frameCount % 3);
                g.setColor(15843425);
                // Two arrowheads pointing outward on either side of the entry, moving n pixels
                // toward each other and back as n changes.
                g.fillTriangle(113 + n, 203, 113 + n, 215, 107 + n, 209);
                g.fillTriangle(209 - n, 203, 209 - n, 215, 215 - n, 209);
                break;
            }
        }
    }
	
	/**
	 * Drops both images only when the cursor is 0, 1 or 2, the entries that start play; with the
	 * cursor on 3 to 6 the images are kept.
	 */
	public final void release() {
		 switch (cursor) {
	         case 0:
	         case 1:
	         case 2: {
	        	 this.titleImage = null;
	        	 this.menuImage = null;
	        	 break;
	         }
	     }
	}

	/**
	 * Resets the menu for a new visit: positions, hint, save check, then the game manager reloads.
	 */
	public final void enter() {
		// Clears slot 6 of the shared screen table.
		ZOMBIE2.screens[6] = null;
        // >>> 1 clears the sign bit so the remainder is never negative; hints must not be empty or
        // the % throws ArithmeticException.
        this.tipIndex = (GameManager.getInstance().random.nextInt() >>> 1) % GameManager.getInstance().hints.length;
        // Hides 36 title rows above the top, the strip that paint blinks.
        this.titleOffset = 36;
        // Touch boxes: left arrow at (100,180), right arrow at (200,180), start at (120,180).
        this.leftX = 100;
        this.leftY = 180;
        this.rightX = 200;
        this.rightY = 180;
        this.startX = 120;
        this.startY = 180;
        this.hasSave = GameManager.getInstance().hasSaveRecord();
        GameManager.getInstance().reloadLifeMode();
        GameManager.getInstance().restoreShop();
        GameManager.getInstance().reloadLogin();
        // Both branches allow up to 6; only the start differs, so with no save the cursor begins
        // on new game and never reaches continue.
        if (this.hasSave) {
            this.cursor = 0;
            this.cursorMax = 6;
        }
        else {
            this.cursor = 1;
            this.cursorMax = 6;
        }
	}
	
	 /**
	  * Advances one step of the current phase and returns 8, 3, 5 or 4 for chosen entries,
	  * otherwise screenId.
	  */
	 public final int update() {
	       boolean loadDone = false;
	       switch (MainMenu.mode) {
	           case 0: {
	               // frame counts steps in phase 0: step 0 collects garbage and loads the title,
	               // step 1 loads the menu sheet and step 20 ends loading, so the hint stays up
	               // for 21 steps.
	               switch (this.frame++) {
	                   case 0: {
	                       System.gc();
	                       Thread.yield();
	                       // The null checks keep images that release left in place from being
	                       // loaded again.
	                       if (this.titleImage == null) {
	                    	   this.titleImage = DrawUtil.loadImage("title.png", true);
	                       }
	                       break;
	                   }
	                   case 1: {
	                       if (this.menuImage == null) {
	                           this.menuImage = DrawUtil.loadImage("/menu.png", false);
	                       }
	                       break;
	                   }
	                   case 20: {
	                       loadDone = true;
	                       break;
	                   }
	               }

	               // Resets frame so a later return to phase 0 repeats the load sequence from step
	               // 0.
	               if (loadDone) {
	                   MainMenu.mode = 1;
	                   this.frame = 0;
	                   break;
	               }
	               break;
	           }
	           case 1: {
	               // A tap anywhere on screen or key mask 1048575 moves from the prompt to the
	               // menu.
	               if (GameScreen.isPointerPressed() && Collision.contains(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, GameScreen.getPointerX(), GameScreen.getPointerY())) {
	                   MainMenu.mode = 2;
	               }
	               if (GameScreen.isKeyPressed(1048575)) {
	                   MainMenu.mode = 2;
	               }
	               break;
	           }
	           case 2: {
	               // Touch input is checked first; the key branch below still runs in the same
	               // step unless a return was taken.
	               if (GameScreen.isPointerPressed()) {
	                   // While the dialog is up only its two buttons react: confirm starts a new
	                   // game, cancel just closes it. The rectangles repeat paint's label
	                   // positions using its cached charWidth and lineHeight.
	                   if (this.showDialog) {
	                       if (Collision.contains(GameScreen.screenWidth - (9 * this.charWidth + 10) >> 1, this.menuY - this.lineHeight, 2 * this.charWidth, this.lineHeight, GameScreen.getPointerX(), GameScreen.getPointerY())) {
	                           this.showDialog = false;
	                           GameplayScreenHolder.instance.startGame();
	                           return 8;
	                       }
	                       if (Collision.contains((GameScreen.screenWidth - (9 * this.charWidth + 10) >> 1) + (9 * this.charWidth + 10 - 2 * this.charWidth), this.menuY - this.lineHeight, 2 * this.charWidth, this.lineHeight, GameScreen.getPointerX(), GameScreen.getPointerY())) {
	                           this.showDialog = false;
	                       }
	                   }
	                   else if (!this.unlocked) {
	                       // Locked tip: any tap on screen dismisses it.
	                       if (Collision.contains(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, GameScreen.getPointerX(), GameScreen.getPointerY())) {
	                           this.unlocked = true;
	                       }
	                   }
	                   else if (Collision.contains(this.leftX, this.leftY, 20, 30, GameScreen.getPointerX(), GameScreen.getPointerY())) {
	                       if (this.hasSave) {
	                           if (this.cursor > 0) {
	                               --this.cursor;
	                           }
	                           else {
	                               this.cursor = this.cursorMax;
	                           }
	                       }
	                       else if (this.cursor > 1) {
	                           --this.cursor;
	                       }
	                       else {
	                           this.cursor = this.cursorMax;
	                       }
	                   }
	                   else if (Collision.contains(this.rightX, this.rightY, 20, 30, GameScreen.getPointerX(), GameScreen.getPointerY())) {
	                       if (this.hasSave) {
	                           if (this.cursor < this.cursorMax) {
	                               ++this.cursor;
	                           }
	                           else {
	                               this.cursor = 0;
	                           }
	                       }
	                       else if (this.cursor < this.cursorMax) {
	                           ++this.cursor;
	                       }
	                       else {
	                           this.cursor = 1;
	                       }
	                   }
	                   else if (Collision.contains(this.startX, this.startY, 70, 30, GameScreen.getPointerX(), GameScreen.getPointerY())) {
	                       switch (this.cursor) { 
	                           case 0: {
	                               GameManager.getInstance().loadGame();
	                               GameplayScreenHolder.instance.continueGame();
	                               return 8;
	                           }
	                           case 1: {
	                               // With a save the new game waits for the confirmation; without
	                               // one it starts at once.
	                               if (this.hasSave) {
	                                   this.showDialog = true;
	                               }
	                               else {
	                                   this.showDialog = false;
	                                   GameplayScreenHolder.instance.startGame();
	                                   return 8;
	                               }
	                               break; 
	                           }
	                           case 2: {
	                               // Survival starts only in life mode; otherwise unlocked goes
	                               // false so paint shows the locked tip.
	                               if (GameManager.getInstance().isLifeMode()) {
	                                   this.unlocked = true;
	                                   GameManager.getInstance().loadGame();
	                                   GameplayScreenHolder.instance.startSurvivalMode();
	                                   return 8;
	                               }
	                               this.unlocked = false;
	                               break;
	                           }
	                           case 3: {
	                               return 3;
	                           }
	                           case 4: {
	                               return 5;
	                           }
	                           case 5: {
	                               return 4;
	                           }
	                           case 6: {
	                               // Breaks out and returns screenId after asking the engine to
	                               // exit.
	                               GameScreen.exitGame();
	                               break;
	                           }
	                       }
	                   }
	               }
	               // Dialog keys: 131072 confirms and starts the game, 262144 closes it; while the
	               // dialog is up no other key moves the cursor.
	               if (this.showDialog) {
	                   if (GameScreen.isKeyPressed(131072)) {
	                       this.showDialog = false;
	                       GameplayScreenHolder.instance.startGame();
	                       return 8;
	                   }
	                   if (GameScreen.isKeyPressed(262144)) {
	                       this.showDialog = false;
	                       System.out.println("2222");
	                       break;
	                   }
	                   break;
	               }
	               else {
	                   // While the locked tip shows, key mask 1048575 dismisses it and nothing
	                   // else is handled this step.
	                   if (!this.unlocked) {
	                       if (GameScreen.isKeyPressed(1048575)) {
	                           this.unlocked = true;
	                       }
	                       break;
	                   }
	                   // Masks 512 or 4 step back and 2048 or 8 step forward, with the same wrap
	                   // rules as the arrows; 1024 or 16 pick the entry.
	                   if (GameScreen.isKeyPressed(512) || GameScreen.isKeyPressed(4)) {
	                       if (this.hasSave) {
	                           if (this.cursor > 0) {
	                               --this.cursor;
	                           }
	                           else {
	                               this.cursor = this.cursorMax;
	                           }
	                       }
	                       else if (this.cursor > 1) {
	                           --this.cursor;
	                       }
	                       else {
	                           this.cursor = this.cursorMax;
	                       }
	                   }
	                   else if (GameScreen.isKeyPressed(2048) || GameScreen.isKeyPressed(8)) {
	                       if (this.hasSave) {
	                           if (this.cursor < this.cursorMax) {
	                               ++this.cursor;
	                           }
	                           else {
	                               this.cursor = 0;
	                           }
	                       }
	                       else if (this.cursor < this.cursorMax) {
	                           ++this.cursor;
	                       }
	                       else {
	                           this.cursor = 1;
	                       }
	                   }
	                   else if (GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16)) {
	                       switch (this.cursor) {
	                           case 0: {
	                               GameManager.getInstance().loadGame();
	                               GameplayScreenHolder.instance.continueGame();
	                               return 8;
	                           }
	                           case 1: {
	                               if (this.hasSave) {
	                                   this.showDialog = true;
	                                   // Stays on this screen so paint shows the dialog next.
	                                   return screenId;
	                               }
	                               this.showDialog = false;
	                               GameplayScreenHolder.instance.startGame();
	                               return 8;
	                           }
	                           case 2: {
	                               if (GameManager.getInstance().isLifeMode()) {
	                                   this.unlocked = true;
	                                   GameplayScreenHolder.instance.startSurvivalMode();
	                                   GameManager.getInstance().loadGame();
	                                   return 8;
	                               }
	                               this.unlocked = false;
	                               return screenId;
	                           }
	                           case 3: {
	                               return 3;
	                           }
	                           case 4: {
	                               return 5;
	                           }
	                           case 5: {
	                               return 4;
	                           }
	                           case 6: {
	                               GameScreen.exitGame();
	                               return screenId;
	                           }
	                           default: {
	                               return screenId;
	                           }
	                       }
	                   }
	                   break;
	               }
	           }
	       }
	       return screenId;
	   }
}
