/*
 * Plays a scripted intro cutscene after first loading its images and sprite packs one resource per
 * update call, while a loading tip is shown. update drives the work: in state 0 it steps loadStep
 * through 23 load cases, then switches to state 1 and zeroes frameCounter. In state 1, update
 * advances animations, triggers screen shakes and transition overlays on fixed frames, and ends or
 * skips the scene. paint reads the same frameCounter against drawTable and spriteTable to draw
 * backgrounds and sprites, moving their positions as it goes. paint also measures the skip label
 * that update hit-tests on touch devices.
 */
package unnamed;

import app.engine.Collision;
import app.engine.GameHost;
import app.engine.GameScreen;
import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * enter must run before update or paint, because it allocates sprites and the loading steps fill
 * it by index.
 */
public final class SkipIntroScreen extends GameScreen
{

    /**
     * 0 while resources load and the tip is drawn, 1 while the cutscene plays; nothing sets it
     * back to 0.
     */
    private byte state;
    // Column indices into spriteTable rows: {start, end, sprite, anim, advance, x, y, dx, dy}
    private byte colStart, colEnd, colSprite, colAnim, colAdvance, colX, colY, colDx, colDy;
    // Column indices into drawTable rows: {start, end, image, x, y, repeat, flip, dx, dy}
    private byte colImage, colImageX, colImageY, colFlip;
    /**
     * Measured in paint during state 1 and read by update's touch test; both stay 0 until the
     * first such paint.
     */
    private int skipLabelHeight, skipLabelWidth;
    /**
     * One slot per pakNames entry; every slot 0 to 32 is loaded by the end of state 0, which paint
     * and update need because they index it with spriteTable's sprite column.
     */
    private AnimatedSprite[] sprites;
    private String[] pakNames;
    private Image[] images;
    /**
     * Next load case to run in state 0; paint also passes it to the tip drawer, so the tip can
     * reflect loading progress.
     */
    private byte loadStep;
    /**
     * Frames at which the transition overlay is switched on; 70, 157 and 205 are the frames where
     * drawTable's background image changes.
     */
    private int[] transitionFrames;
    /**
     * Frames that start a shake; update uses a weaker shake (10) below frame 50 and a stronger one
     * (40) after.
     */
    private int[] shakeFrames;
    /**
     * Rows are mutated in paint (x and y grow by dx and dy), so the scene can play only once per
     * instance.
     */
    private int[][] drawTable;
    /**
     * Also mutated in paint. Several rows can share one sprite slot with different animations,
     * e.g. slot 0 uses animation 34 for frames 31 to 40 and 23 for frames 40 to 59.
     */
    private int[][] spriteTable;
    /**
     * Index of the hint shown while loading, picked in enter.
     */
    private int randomIdx;

    public SkipIntroScreen()
    {
        super(1);
        state = 0;
        colStart = 0;
        colEnd = 1;
        colSprite = 2;
        colAnim = 3;
        colAdvance = 4;
        colX = 5;
        colY = 6;
        colDx = 7;
        colDy = 8;
        colImage = 2;
        colImageX = 3;
        colImageY = 4;
        colFlip = 6;
        skipLabelWidth = 0;
        skipLabelHeight = 0;
        sprites = null;
        // Position in this array is the sprite slot number; some packs appear more than once, so
        // several slots hold separate loads of the same file.
        pakNames = (new String[] {
            "mainPlayer.pak", "man.pak", "fat.pak", "police.pak", "woman.pak",
            "man.pak", "targetEffects.pak", "targetEffects.pak", "targetEffects.pak", "targetEffects.pak", "EnemyBoss_RedEye.pak", "feibiao.pak", 
            "bullet.pak", "bullet.pak", "bullet.pak", "mainPlayerEffect.pak", 
            "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", 
            "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", 
            "mainPlayerEffect.pak", "police.pak", 
            "woman.pak", "fat.pak", 
            "woman.pak", "police.pak", "man.pak", "fat.pak", 
            "woman.pak"
        });
        images = new Image[4];
        loadStep = 0;
        transitionFrames = (new int[] {
            70, 157, 205
        });
        shakeFrames = (new int[] {
            32, 96, 105, 115, 125, 
            228, 235, 245, 255
        });
        // Example: the first row shows image 0 once on frames 22 to 31 only (both bounds
        // exclusive), starting at x = -250 and adding 30 on each paint.
        drawTable = (new int[][] {
            {21, 32, 0, -250,  10,   1,  0,   30, 0},
            {21, 32, 0, -490,  10,   1,  0,   30, 0},
            {32, 70, 0, -160,  10,   2,  0,   0,  0},
            {70, 157,1, 0,     10,   2,  1,   0,  0},
            {157,205,2, 0,     10,   2,  1,   0,  0},
            {205,500,3, 0,     10,   2,  0,   0,  0}
        });
        // Example: the first row puts slot 1 on screen for frames 0 to 50 inclusive at y = 170,
        // moving x from 300 by -3 on each paint.
        spriteTable = (new int[][] {
            {0, 50, 1, 16, -1, 300, 170, -3, 0},
            {50,70, 1, 10, 1, 160, 170, 0, 0},
            {50,53, 6, 0, 1, 160, 140, 0, 0},
            {0, 48, 2, 16, -1, 260, 190, -3, 0},
            {48,72, 2, 10, 1, 130, 190, 0, 0},
            {48,51, 7, 0, 1, 130, 160, 0, 0},
            {0, 50, 3, 0, -1, 325, 200, -3, 0},
            {50,72, 3, 6, 1, 185, 200, 0, 0},
            {50,53, 8, 0, 1, 185, 170, 0, 0},
            {0, 52, 4, 1, -1, 330, 220, -3, 0},
            {52,72, 4, 12, 1, 190, 220, 0, 0},
            {52,55, 9, 0, 1, 190, 190, 0, 0},
            {0, 70, 27, 16, -1, 350, 130, -3, 0},
            {0, 70, 28, 16, -1, 400, 170, -3, 0},
            {0, 70, 25, 0, -1, 360, 180, -3, 0},
            {0, 70, 5, 16, -1, 380, 230, -3, 0},
            {31,40, 0, 34, -1, 10, 190, 6, 0},
            {40,59, 0, 23, 1, 70, 190, 0, 0},
            {59,70, 0, 35, -1, 70, 190, -6, 0},
            {80,157,1, 16, -1, 310, 140, -2, 0},
            {71,88, 10, 6, 1, 220, 180, 0, 0},
            {88,95, 10, 0, -1, 220, 180, 0, 0},
            {93,149,11, 0, 14, 110, 140, 0, 0},
            {95,147,10, 10, 13, 220, 180, 0, 0},
            {147,157, 10, 12, 1, 220, 180, 0, 0},
            {95, 150, 6, 0, -1, 220, 140, 0, 0},
            {71,157, 1, 17, -1, -70, 160, 2, 0},
            {71, 81, 0, 1, -1, 110, 180, 0, 2},
            {81, 91, 0, 1, -1, 110, 200, 0, -2},
            {91, 147, 0, 17, 14, 110, 180, 0, 0},
            {147, 157, 0, 20, -1, 110, 180, 0, 0},
            {71, 157, 2, 16, -1, 360, 160, -2, 0},
            {85, 157, 3, 0, -1, 340, 210, -2, 0},
            {85, 157, 4, 1, -1, 350, 230, -2, 0},
            {71,157, 2, 17, -1, -80, 210, 2, 0},
            {157,185,2, 17,-1, 50, 160, 3, 0},
            {185,203, 2, 9, 2, 135, 160, 0, 0},
            {186,203, 6, 2, 7, 135, 130, 0, 0},
            {175,205,1, 16,-1, 325, 120, -2, 0},
            {175,205,3, 0,-1, 330, 160, -2, 0},
            {157, 181, 0, 0,-1, 70, 160, 6, 0},
            {181, 205, 0, 7, 8, 215, 160, 0, 0},
            {183,187, 12, 1, -1, 215, 160, -8, 0},
            {185,189, 13, 1, -1, 215, 160, -8, 0},
            {187,191, 14, 1, -1, 215, 160, -8, 0},
            {189,193, 12, 1,-1, 215, 160, -8, 0},
            {191,195, 13, 1, -1, 215, 160, -8, 0},
            {193,197, 14, 1,-1, 215, 160, -8, 0},
            {195,199, 12, 1, -1, 215, 160, -8, 0},
            {197,201, 13, 1,-1, 215, 160, -8, 0},

            {157,185,1, 17,-1, 40, 170, 3, 0},
            {185,203, 1,9,4, 125, 170, 0, 0},
            {186,203, 7,2,7, 125, 140, 0, 0},
            {157,185, 3, 1, -1, 45, 180, 3, 0},
            {185,203, 3, 9, 4, 130, 180, 0, 0},
            {186,203, 8,2,7, 130, 150, 0, 0},

            {157,205, 26, 17, -1, -20, 140, 3, 0},
            {157,205, 28, 17, -1, -60, 160, 3, 0},
            {157,205, 5, 17, -1, -50, 170, 3, 0},
            {175,205,2, 16,-1, 340, 210, -2, 0},
            {157,205, 4, 17,-1, 10, 210, 3, 0},            
            {157,205,27, 17,-1, -50, 225, 3, 0},
            {157,205,25, 1,-1, 20, 120, 3, 0},
            {175,205, 4, 16,-1, 330, 230, -2, 0},

            {226,234,15, 4,1, 0, -80, 0, 0},
            {205,215, 0, 0, -1, 70, 170, 6, 0},

            {215,228, 0, 26, 1, 130, 170, 0, 0},
            {228,300, 0, 3, -1, 130, 170, 0, 0},
            
            {208,234,27, 17, -1, 10, 150, 3, 0},
            {234,268,27, 11, 1, 90, 150, 0, 0},
            {236,239,6, 3, 1, 90, 120, 0, 0},
            {205,235,2,17, -1, 40, 190, 3, 0},
            {235,269,2,11, 1, 130, 190, 0, 0},
            {237,240, 7,3, 1, 130, 160, 0, 0},
            {205,237, 4,16, -1, 270, 170, -3, 0},
            {237,286,4,12, 1, 170, 170, 0, 0},
            {239,242,8,3, 1, 170, 140, 0, 0},
            {205,239,5,16, -1, 337, 190, -3, 0},
            {239,284,5, 10, 1, 235, 190, 0, 0},
            {241,244, 6,3, 1, 235, 160, 0, 0},
            {210, 243, 3,0, -1, 310, 230, -3, 0},
            {243, 276,3,6, 1, 220, 230, 0, 0},
            {245, 248, 7,3, 1, 220, 200, 0, 0},
            {205, 241, 25, 1, -1, 0, 170, 3, 0},
            {241, 274, 25, 7, 1, 110, 170, 0, 0},
            {243, 246, 8, 3,1, 110, 140, 0, 0},
            {205,242, 1, 17, -1, 50, 220, 3, 0},
            {242, 287,1,11, 1, 150, 220, 0, 0},
            {244, 249,6,3, 1, 150, 190, 0, 0},
            {205, 244,2,16, -1, 320, 180, -3, 0},
            {244,278,2, 10, 1, 200, 180, 0, 0},
            {246, 249, 7 ,3, 1, 200, 150, 0, 0},
            {205, 235, 26, 16, -1, 250,200, -3, 0},
            {235,284, 26, 12, 1, 160,200, 0, 0},
            {237,240, 8, 3, 1, 160,170, 0, 0},
            {205,240, 4, 17, -1, 25, 210, 3, 0},
            {240,289,28, 13, 1, 110, 210, 0, 0},
            {242,245, 7, 3, 1, 110, 180, 0, 0},
            
            {205,248, 5, 17, -1, -15, 220, 3, 0},
            {248,278, 5, 11, 1, 110, 220, 0, 0},
            {250,253, 6, 3, 1, 110, 190, 0, 0},
            
            
            {222,256, 30, 17, -1, -10, 160, 3, 0},
            {256,278, 30, 11, 1, 100, 160, 0, 0},
            {259,262, 7, 3, 1, 100, 130, 0, 0},
            
            {222,256, 29, 1, -1, 5, 200, 3, 0},
            {256,278, 29, 7, 1, 107, 200, 0, 0},
            {259,262, 6, 3, 1, 107, 170, 0, 0},
            
            {230,278, 31, 17, -1, -30, 140, 3, 0},
            {230,278, 32, 17, -1, -10, 190, 3, 0},
            
            {235,278, 30, 16, -1, 350, 180, -3, 0},
            {235,278, 31, 16, -1, 340, 210, -3, 0},
            
            {235,254, 27, 16, -1,270, 140, -3, 0},
            {254,288, 27, 10, 1, 210, 140, 0, 0},
            {256,259, 7, 3, 1, 210, 110, 0, 0},
            
            {236,262, 26, 16, -1, 280, 210, -3, 0},
            {262,311, 28, 12, 1, 210, 210, 0, 0},
            {264,267, 8, 3, 1, 210, 180, 0, 0},

            {228, 238, 15, 0, 1, 80, 150, 0, 0},
            {235, 245, 20, 0 , 1, 110, 160, 0, 0},
            
            {229, 239, 16, 0, 1, 130, 210, 0, 0},
            {236, 246, 21, 0 , 1, 150, 220, 0, 0},
            
            {231, 241, 17, 0, 1, 170, 170, 0, 0},
            {238, 248, 22, 0 , 1, 190, 180, 0, 0},

            {233, 243, 19, 0, 1, 240, 190, 0, 0},
            {240, 250, 23, 0 , 1, 260, 200, 0, 0},

            {232, 242, 18, 0, 1, 200, 230, 0, 0},
            {239, 249, 24, 0  , 1, 220, 240, 0, 0},
            
            {242, 252, 15, 0, 1, 110, 210, 0, 0},
            {244, 254, 16, 0, 1, 140, 130, 0, 0},
            {246, 256, 17, 0, 1, 180, 220, 0, 0},
            {248, 258, 18, 0, 1, 210, 150, 0, 0},
            {250, 260, 19, 0, 1, 260, 200, 0, 0},
            {252, 261, 20, 0, 1, 100, 170, 0, 0},
            {253, 263, 21, 0, 1, 160, 200, 0, 0},
            {254, 264, 22, 0, 1, 110, 120, 0, 0},
            {256, 266, 23, 0, 1, 210, 220, 0, 0},
            {258, 268, 24, 0, 1, 250, 180, 0, 0},

            {260, 270, 16, 0, 1, 70, 220, 0, 0},
            {262, 272, 17, 0, 1, 120, 140, 0, 0},
            {264, 274, 18, 0, 1, 190, 190, 0, 0},
            {266, 276, 19, 0, 1, 220, 120, 0, 0},
            {268, 278, 20, 0, 1, 260, 220, 0, 0},
            
        });
        randomIdx = 0;
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xff0000);
        g.setFont(font);
        switch(state)
        {
        // While loading, only the map tip is drawn; the transition overlay is skipped below.
        case 0:
            ((ZOMBIE2)GameHost.instance).drawMapTip(g, randomIdx, loadStep);
            break;

        case 1:
            // Cached so every row in this paint tests the same frame.
            int frame = frameCounter;
            // Start and end are both exclusive here, unlike spriteTable's inclusive window.
            for(int i = 0; i < drawTable.length; i++)
                if(frame > drawTable[i][colStart] && frame < drawTable[i][colEnd])
                {
                    // Movement happens in paint, so speed is per paint call, not per update.
                    if(drawTable[i][colDx] != 0 || drawTable[i][colDy] != 0)
                    {
                        drawTable[i][colImageX] += drawTable[i][colDx];
                        drawTable[i][colImageY] += drawTable[i][colDy];
                    }
                    if(drawTable[i][colFlip] != 1)
                    {
                        // Column 5 is a repeat count. The image is tiled left to right one width
                        // apart, e.g. row {32,70,0,-160,...,2,...} draws at x = -160 and -160 +
                        // width. Before frame 50 the shake moves x; from 50 on it moves y.
                        for(int k = 0; k < drawTable[i][5]; k++)
                            if(frame < 50)
                                g.drawImage(images[drawTable[i][colImage]], drawTable[i][colImageX] + k * images[drawTable[i][colImage]].getWidth() + getShakeOffset(), drawTable[i][colImageY], 0);
                            else
                            if(frame >= 50)
                                g.drawImage(images[drawTable[i][colImage]], drawTable[i][colImageX] + k * images[drawTable[i][colImage]].getWidth(), drawTable[i][colImageY] + getShakeOffset(), 0);

                    } else
                    if(drawTable[i][colFlip] == 1)
                    {
                        // Same tiling as above, but each copy is mirrored horizontally through
                        // drawRegion.
                        for(int k = 0; k < drawTable[i][5]; k++)
                            if(frame < 50)
                                g.drawRegion(images[drawTable[i][colImage]], 0, 0, images[drawTable[i][colImage]].getWidth(), images[drawTable[i][colImage]].getHeight(), Sprite.TRANS_MIRROR, drawTable[i][colImageX] + k * images[drawTable[i][colImage]].getWidth() + getShakeOffset(), drawTable[i][colImageY], 0);
                            else
                            if(frame >= 50)
                                g.drawRegion(images[drawTable[i][colImage]], 0, 0, images[drawTable[i][colImage]].getWidth(), images[drawTable[i][colImage]].getHeight(), Sprite.TRANS_MIRROR, drawTable[i][colImageX] + k * images[drawTable[i][colImage]].getWidth(), drawTable[i][colImageY] + getShakeOffset(), 0);

                    }
                }

            // Row order matters: on a frame where one row's end equals the next row's start, both
            // are painted. The earlier row stops its animation before the later row resets the
            // same slot.
            for(int i = 0; i < spriteTable.length; i++)
            {
                // Restarts the row's animation exactly on its first frame, so each segment begins
                // from its first animation frame.
                if(frame == spriteTable[i][colStart])
                    sprites[spriteTable[i][colSprite]].reset(spriteTable[i][colAnim]);
                // Inclusive at both ends, so the start and end frames are drawn too.
                if(frame >= spriteTable[i][colStart] && frame <= spriteTable[i][colEnd])
                {
                    if(spriteTable[i][colDx] != 0 || spriteTable[i][colDy] != 0)
                    {
                        spriteTable[i][colX] += spriteTable[i][colDx];
                        spriteTable[i][colY] += spriteTable[i][colDy];
                    }
                    // Shake axis switches at frame 50, matching the background drawing above.
                    if(frame < 50)
                        sprites[spriteTable[i][colSprite]].paint(g, spriteTable[i][colAnim], spriteTable[i][colX] + getShakeOffset(), spriteTable[i][colY]);
                    else
                    if(frame >= 50)
                        sprites[spriteTable[i][colSprite]].paint(g, spriteTable[i][colAnim], spriteTable[i][colX], spriteTable[i][colY] + getShakeOffset());
                }
                // Stops the animation on the row's last frame; update advances only strictly
                // inside the window, so the end frame is drawn without a further advance.
                if(frame == spriteTable[i][colEnd])
                    sprites[spriteTable[i][colSprite]].stop(spriteTable[i][colAnim]);
            }

            g.setColor(0xffffff);
            g.setFont(font);
            // Measured here with the font actually set, and kept for update's touch hit test.
            skipLabelWidth = g.getFont().stringWidth("跳过 ");
            skipLabelHeight = g.getFont().getHeight();
            // On touch devices the shorter label is drawn, matching the string measured above;
            // bottom-centre anchoring gives the rectangle that update tests.
            if(isTouchDevice())
                g.drawString("跳过 ", screenWidth >> 1, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            else
                g.drawString("按0键跳过 ", screenWidth >> 1, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            break;
        }
        // The overlay is drawn last, over the scene, and only while the transition screen reports
        // itself active.
        if(state == 0 || !TransitionScreen.getInstance().active)
            return;
        else
            TransitionScreen.getInstance().render(g);
    }

    /**
     * Frees every loaded sprite through AnimatedSprite.removeInstance and drops all tables. It
     * iterates sprites, so it relies on enter having allocated that array.
     */
    public final void release()
    {
        images = null;
        pakNames = null;
        for(int i = 0; i < sprites.length; i++)
            if(sprites[i] != null)
            {
                AnimatedSprite.removeInstance(sprites[i]);
                sprites[i] = null;
            }

        sprites = null;
        spriteTable = null;
        drawTable = null;
        transitionFrames = null;
        shakeFrames = null;
    }

    /**
     * Sets up per-run state: clears slot 0 of ZOMBIE2.screens, picks the hint, sizes the sprite
     * array and starts music.
     */
    public final void enter()
    {
        ZOMBIE2.screens[0] = null;
        // The unsigned shift makes the random value non-negative before the modulo, so the index
        // lies in 0 .. hints.length - 1.
        randomIdx = (GameManager.getInstance().random.nextInt() >>> 1) % GameManager.getInstance().hints.length;
        // Sized from pakNames (33 entries), so the load loops up to index 32 stay in bounds.
        sprites = new AnimatedSprite[pakNames.length];
        if(GameHost.instance.musicOn)
            GameManager.getInstance().midiPlayer.switchTrack(0, -1);
    }

    /**
     * Returns 2 when the scene ends or is skipped, after setting MainMenu.mode to 0; otherwise
     * returns screenId.
     */
    public final int update()
    {
        // Skip by key or by touching the skip label
        if(state != 0)
        {
            // Skipping is possible only after loading, since this block runs only when state is
            // not 0.
            if(isKeyPressed(' '))
            {
                MainMenu.mode = 0;
                return 2;
            }
            // The rectangle is the label drawn at the bottom centre: x = (screenWidth - width) /
            // 2, y = screenHeight - height. Before the first state-1 paint both sizes are 0.
            if(isTouchDevice() && Collision.contains((screenWidth - skipLabelWidth) >> 1, screenHeight - skipLabelHeight, skipLabelWidth, skipLabelHeight, getPointerX(), getPointerY()))
            {
                MainMenu.mode = 0;
                return 2;
            }
            // Clears input each frame once skip checks are done, so a press not used this frame is
            // not seen on a later one.
            flushInput();
        }
        switch(state)
        {

        // Each call runs one load step, so loading spreads over 23 calls and the tip can repaint
        // between them.
        case 0:
        {
            boolean finished = false;
            // The step is read before the increment, so case 0 runs on the first call.
            int step = loadStep;
            loadStep++;
            // Load one resource per frame
            switch(step)
            {
            case 0:
                images[0] = DrawUtil.loadImage("5.png", true);
                break;

            case 1:
                sprites[0] = AnimatedSprite.load(null, pakNames[0], true, 1);
                break;

            case 2:
                sprites[1] = AnimatedSprite.load(null, pakNames[1], true, 1);
                break;

            case 3:
                sprites[2] = AnimatedSprite.load(null, pakNames[2], true, 1);
                break;

            case 4:
                sprites[3] = AnimatedSprite.load(null, pakNames[3], true, 1);
                break;

            case 5:
                sprites[4] = AnimatedSprite.load(null, pakNames[4], true, 1);
                break;

            case 6:
                sprites[6] = AnimatedSprite.load(null, pakNames[6], true, 1);
                break;

            case 7:
                sprites[7] = AnimatedSprite.load(null, pakNames[7], true, 1);
                break;

            case 8:
                sprites[8] = AnimatedSprite.load(null, pakNames[8], true, 1);
                break;

            case 9:
                sprites[9] = AnimatedSprite.load(null, pakNames[9], true, 1);
                break;

            case 10:
                images[1] = DrawUtil.loadImage("1.png", true);
                break;

            case 11:
                sprites[10] = AnimatedSprite.load(null, pakNames[10], true, 1);
                break;

            case 12:
                images[2] = DrawUtil.loadImage("6.png", true);
                break;

            case 13:
                images[3] = DrawUtil.loadImage("7.png", true);
                break;

            case 14:
                sprites[5] = AnimatedSprite.load(null, pakNames[5], true, 1);
                break;

            case 15:
                sprites[11] = AnimatedSprite.load(null, pakNames[11], true, 1);
                break;

            case 16:
                sprites[12] = AnimatedSprite.load(null, pakNames[12], true, 1);
                break;

            case 17:
                sprites[13] = AnimatedSprite.load(null, pakNames[13], true, 1);
                break;

            case 18:
                sprites[14] = AnimatedSprite.load(null, pakNames[14], true, 1);
                break;

            case 19:
                sprites[15] = AnimatedSprite.load(null, pakNames[15], true, 1);
                break;

            // Slots 16 to 24 load in one step, and slots 25 to 32 in the next.
            case 20:
                for(int i = 16; i < 25; i++)
                    sprites[i] = AnimatedSprite.load(null, pakNames[i], true, 1);

                break;

            case 21:
                for(int i = 25; i < 33; i++)
                    sprites[i] = AnimatedSprite.load(null, pakNames[i], true, 1);

                break;

            // Prepares the transition overlay at screen size before the scene can switch it on.
            case 22:
                TransitionScreen.getInstance().reset(false, 0, screenWidth, screenHeight);
                finished = true;
                break;
            }
            // Resetting frameCounter here makes every frame number in the tables count from the
            // start of the cutscene.
            if(finished)
            {
                state = 1;
                loadStep = 0;
                frameCounter = 0;
            }
			break;
        }
        case 1:
        {
            // A frame listed in shakeFrames starts a shake on that exact update; frames below 50
            // get the weaker shake.
            for(int i = 0; i < shakeFrames.length; i++)
                if(frameCounter == shakeFrames[i])
                    if(frameCounter < 50)
                        startShake(10, 10);
                    else
                        startShake(40, 10);

            // Window is exclusive here, so a row is advanced one frame fewer at each end than it
            // is painted.
            for(int k = 0; k < spriteTable.length; k++)
                if(frameCounter > spriteTable[k][colStart] && frameCounter < spriteTable[k][colEnd])
                    sprites[spriteTable[k][colSprite]].advance(spriteTable[k][colAnim], spriteTable[k][colAdvance]);

            // Only switches the overlay on; paint draws it while it stays active.
            for(int i = 0; i < transitionFrames.length; i++)
                if(frameCounter == transitionFrames[i])
                    TransitionScreen.getInstance().active = true;
            // Frame 270 ends the scene even though some table rows run past it (up to 500).
            if(frameCounter == 270)
            {
                MainMenu.mode = 0;
                return 2;
            }
            break;
        }
        }
        // Still loading or playing: stay on this screen.
        return screenId;
    }
}
