package app.engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game's MIDlet: a full-screen canvas that turns key and pointer events into the screens' input, and the game loop
 * that updates, switches and paints the current screen about 14 times a second.
 */
public abstract class BaseCanvas extends GameHost implements Runnable {
    private static final int TICK_MILLIS = 70;
    /** The game actions a phone's number keys also stand for: 2 up, 4 left, 5 fire, 6 right, 8 down */
    private static final int[] DIGIT_ACTIONS = {0, 0, 1, 0, 4, 16, 8, 0, 2, 0};

    /** Letter codes that a QWERTY phone sends for its number keys */
    protected int keyFire, keyNum1, letterKeyStar, letterKeyPound, letterKey1, letterKey2, letterKey3, letterKey4,
            letterKey5, letterKey6, letterKey7, letterKey8, letterKey9, letterKey0;

    private Surface surface;
    private GameScreen current;
    private volatile boolean running;

    public abstract GameScreen createFirstScreen();

    /** Loads step n of the shared resources: @return true when all are loaded */
    public abstract boolean loadResource(int n);

    /** @return the screen with this id, null for none */
    public abstract GameScreen getScreen(int id);

    /** Draws the loading screen; n counts the steps. */
    public abstract void drawTipText(Graphics g, int n);

    protected void startApp() {
        if (surface != null) {
            return;
        }
        instance = this;
        surface = new Surface();
        surface.setFullScreenMode(true);
        GameScreen.init(surface.getWidth(), surface.getHeight(), surface.hasPointerEvents());
        current = createFirstScreen();
        current.enter();
        Display.getDisplay(this).setCurrent(surface);
        running = true;
        new Thread(this).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    public final Surface getCanvas() {
        return surface;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            GameScreen.latchInput();
            int next = processInput();
            if (next != current.screenId) {
                switchTo(next);
            }
            surface.repaint();
            surface.serviceRepaints();
            GameScreen.endTick(current);
            long wait = start + TICK_MILLIS - System.currentTimeMillis();
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The current screen's tick: @return the id of the next screen */
    protected int processInput() {
        return current.update();
    }

    /** Paints the current screen on a cleared screen. */
    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        current.paint(g);
    }

    private void switchTo(int id) {
        GameScreen next = getScreen(id);
        if (next == null) {
            return;
        }
        current.release();
        GameScreen.backState = current.screenId;
        current = next;
        next.frameCounter = 0;
        next.enter();
    }

    private int keyBits(int keyCode) {
        int[] letters = {letterKey0, letterKey1, letterKey2, letterKey3, letterKey4, letterKey5, letterKey6, letterKey7, letterKey8, letterKey9};
        for (int digit = 0; digit < letters.length; digit++) {
            if (keyCode == letters[digit]) {
                keyCode = Canvas.KEY_NUM0 + digit;
            }
        }
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 32 << keyCode - Canvas.KEY_NUM0 | DIGIT_ACTIONS[keyCode - Canvas.KEY_NUM0];
        }
        if (keyCode == Canvas.KEY_STAR || keyCode == letterKeyStar) {
            return 32768;
        }
        if (keyCode == Canvas.KEY_POUND || keyCode == letterKeyPound) {
            return 65536;
        }
        if (keyCode == -6 || keyCode == -7) {
            return keyCode == -6 ? 131072 : 262144;
        }
        switch (surface.getGameAction(keyCode)) {
        case Canvas.UP:
            return 1;
        case Canvas.DOWN:
            return 2;
        case Canvas.LEFT:
            return 4;
        case Canvas.RIGHT:
            return 8;
        case Canvas.FIRE:
            return 16;
        }
        return 0;
    }

    /** The full-screen canvas the game draws on. */
    public final class Surface extends Canvas {
        /** @return the current screen's id: no screen change */
        public int getScreenId() {
            return current.screenId;
        }

        protected void paint(Graphics g) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            BaseCanvas.this.paint(g);
        }

        protected void keyPressed(int keyCode) {
            GameScreen.keyDown(keyBits(keyCode));
        }

        protected void keyReleased(int keyCode) {
            GameScreen.keyUp(keyBits(keyCode));
        }

        protected void pointerPressed(int x, int y) {
            GameScreen.pointer(x, y, true, true);
        }

        protected void pointerDragged(int x, int y) {
            GameScreen.pointer(x, y, true, false);
        }

        protected void pointerReleased(int x, int y) {
            GameScreen.pointer(x, y, false, false);
        }

        protected void hideNotify() {
            pauseApp();
        }
    }
}
