/*
 * Acts as the game's canvas. It chooses the first screen, assigns key codes, loads shared sprite
 * banks and music by step number, hands out screens by id, and draws a hint screen with an
 * animated row of dots. It also adds a pause layer: pauseApp sets paused, paint then shows a black
 * prompt instead of the normal frame, and processInput waits for a key or touch to clear the flag
 * and restart music. While paused, processInput returns the current screen id, so the screen does
 * not change. Screens live in a static 16-slot array filled lazily from singletons.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.BaseCanvas;
import app.engine.Collision;
import app.engine.GameHost;
import app.engine.GameScreen;
import app.engine.Sprite;
import app.engine.SplashScreen;

public class ZOMBIE2 extends BaseCanvas
{
    /**
     * Indexed by screen id; slot 0 gets the splash screen, and other slots are filled as getScreen
     * is asked for them.
     */
    static GameScreen[] screens;
    private boolean paused=false;
    
    /**
     * Music is stopped only when it is switched on; processInput restarts track 0 on resume under
     * the same check.
     */
    protected void pauseApp() {
    	super.pauseApp();
    	this.paused=true;
    	if(GameHost.instance.musicOn)
    		GameManager.getInstance().midiPlayer.stopAll();	
    }
    
    protected final void paint(Graphics g)
    {
    	g.setFont(GameScreen.font);
    	if(!paused){
    		super.paint(g);return;
    	}
    	// While paused, the normal frame is replaced by a black screen with a centred prompt;
    	// touch devices get different prompt text from key-only devices.
    	if(GameScreen.isTouchDevice())
    	{            	
    		g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0xffffff);            	
            g.drawString("按任意键继续", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP); 
            return;
    	}
    	g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xffffff);            	
        g.drawString("按确定或5键继续", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP); 
       
    }
    
    protected final int processInput()
    {
    	if(!paused)
    		return super.processInput();
       if(GameScreen.isTouchDevice())
        {
	         // On touch devices, a pointer position inside the screen or a key matching mask
	         // 0xffffff ends the pause.
	         if(Collision.contains(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, GameScreen.getPointerX(), GameScreen.getPointerY()) 
	                 || GameScreen.isKeyPressed(0xffffff) 
	        	)
	         {
	        	 this.paused=false;
	        	 if(GameHost.instance.musicOn)
	        		 GameManager.getInstance().midiPlayer.switchTrack(0,-1);
	         }
	         // Returning the current screen id keeps the canvas on the same screen both while
	         // paused and on the call that resumes.
	         return this.getCanvas().getScreenId();
        }
    	// Without touch, only key masks 1024 or 16 end the pause.
    	if(GameScreen.isKeyPressed(1024) 
                || GameScreen.isKeyPressed(16) 
       	)
        {
       	 this.paused=false;
       	 if(GameHost.instance.musicOn)
       		 GameManager.getInstance().midiPlayer.switchTrack(0,-1);
        }
       return this.getCanvas().getScreenId();
    }
    
    public final GameScreen createFirstScreen()
    {
    	ZOMBIE2.screens[0] = new SplashScreen();
        // The unsigned shift makes the random value non-negative, so the remainder is a valid hint
        // index; e.g. nextInt -4 becomes 2147483646 before the remainder. hints must not be empty,
        // or the remainder throws ArithmeticException.
        this.tipIndex = (GameManager.getInstance().random.nextInt()>>>1)%GameManager.getInstance().hints.length;
        // 按键映射
        keyFire=70;
        keyNum1=1;
        // Music starts enabled.
        musicOn=true;
        letterKeyStar=117;
        letterKeyPound=106;
        letterKey1=114;
        letterKey2=116;
        letterKey3=121;
        letterKey4=102;
        letterKey5=103;
        letterKey6=104;
        letterKey7=118;
        letterKey8=98;
        letterKey9=110;
        letterKey0=109;
        
        return ZOMBIE2.screens[0];
    }

    /**
     * Each step loads one shared sprite bank into GameManager only if it is still null, so
     * repeating a step reloads nothing. Only step 6, which initialises music, returns true; every
     * other value, including 0 and 1, returns false.
     */
    public final boolean loadResource(int n)
    {
        switch (n)
        {
            case 2:
            {  	
            	if (GameManager.getInstance().softKeyBank == null) {
            		GameManager.getInstance().softKeyBank = Sprite.loadSprite(null,"queding.pak", true, 1);
                }
            	 break;            
            }
            case 3:
            {  	
            	if (GameManager.getInstance().arrowBank == null) {
            		GameManager.getInstance().arrowBank = Sprite.loadSprite(null,"sanjiaoxing.pak", true, 1);
                }
            	 break;            
            }
            case 4:
            {  	
            	if (GameManager.getInstance().soulBank == null) {
            		GameManager.getInstance().soulBank = Sprite.loadSprite(null,"hun.pak", true, 1);
                }
            	 break;            
            }
            case 5:
            {  	
            	if (GameManager.getInstance().selectBoxBank == null) {
            		GameManager.getInstance().selectBoxBank = Sprite.loadSprite(null,"xuanzekuang.pak", true, 1);
                }
            	 break;            
            }
            case 6:
            {
                GameManager.getInstance().initMusic();
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the slot for known ids from each screen's singleton and creates TextScreen and
     * WeaponUpgradeScreen on first use. Other ids return what their slot already holds, e.g. the
     * splash screen for 0 or null if nothing was stored; ids of 16 or more throw
     * ArrayIndexOutOfBoundsException.
     */
    public final GameScreen getScreen(final int id) {
        switch (id) {
            case 1: {
                ZOMBIE2.screens[1] = SkipIntroScreenHolder.instance;
                break;
            }
            case 2: {
                ZOMBIE2.screens[2] = MainMenu.getInstance();
                break;
            }
            case 3: {
                ZOMBIE2.screens[3] = SoundScreen.getInstance();
                break;
            }
            case 4: {
                ZOMBIE2.screens[4] = AboutScreen.getInstance();
                break;
            }
            case 5: {
                ZOMBIE2.screens[5] = (TextScreen.instance != null) ? TextScreen.instance : (TextScreen.instance = new TextScreen());
                break;
            }
            case 8: {
                ZOMBIE2.screens[8] = GameplayScreenHolder.instance;
                break;
            }
            case 11:
            {
                ZOMBIE2.screens[11] = ShopScreen.getInstance();
                break;
            }
            case 13:
            {
                ZOMBIE2.screens[13] = SkillScreen.getInstance();
                break;
            }
            case 14:
            {
            	 ZOMBIE2.screens[14] = (WeaponUpgradeScreen.instance != null) ? WeaponUpgradeScreen.instance : (WeaponUpgradeScreen.instance = new WeaponUpgradeScreen());
                break;
            }
            case 15:
            {
                ZOMBIE2.screens[15] = ShopMenu.getInstance();
                break;
            }
        }
        return ZOMBIE2.screens[id];
    }
    
    /**
     * Index into the hint list; chosen at random in createFirstScreen and replaced by drawMapTip.
     */
    private int tipIndex;
   
    
 
    public final void drawMapTip(final Graphics g, final int hintIndex, final int step) {
        this.tipIndex = hintIndex;
        this.drawTipText(g, step);
    }

  
    public final void drawTipText(Graphics g, final int step) {
    	g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xffffff);
        g.setFont(GameScreen.font);
        final int height = g.getFont().getHeight();
        final int charWidth = g.getFont().charWidth('啊');
        // Lines are wrapped to the screen width minus 60, measured with the widths of a wide CJK
        // glyph and a Latin letter.
        String[] lines = DrawUtil.wrapText(GameManager.getInstance().hints[this.tipIndex], GameScreen.screenWidth - 60, GameScreen.font.charWidth('啊'), GameScreen.font.charWidth('a'));
        for (int i = 0; i < lines.length; ++i) {
        	// x centres each line as if every character were as wide as the wide glyph. The shift
        	// halves the whole sum, so lines sit (height + 30) / 2 apart around the middle; e.g.
        	// height 12, two lines and screen height 320 give y 148 and 169.
        	g.drawString(lines[i], GameScreen.screenWidth - charWidth * lines[i].length() >> 1, i * (height + 30) + (GameScreen.screenHeight - height * lines.length) >> 1, 0);
        }
        final int dotWidth = g.getFont().charWidth('.');
        // The footer text starts three wide-glyph widths to the left of the six-dot strip at the
        // bottom right.
        g.drawString("game.example 欢迎你", GameScreen.screenWidth - charWidth * 3 - (dotWidth + 5) * 6, GameScreen.screenHeight - height, 0);
        // The clip reveals step % 6 dots, so the strip grows by one dot per step and empties at
        // every multiple of 6; e.g. step 8 shows 2 dots.
        g.setClip(GameScreen.screenWidth - (dotWidth + 5) * 6, GameScreen.screenHeight - height, (dotWidth + 5) * (step % 6), height);
        for (int j = 0; j < 6; ++j) {
            g.drawString(".", GameScreen.screenWidth - (dotWidth + 5) * 6 + (dotWidth + 5) * j, GameScreen.screenHeight - height, 0);
        }
    }
    
    static
    {
        // Sixteen slots cover screen ids 0 to 15.
        ZOMBIE2.screens = new GameScreen[16];
    }
}
