package app.engine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen, and home of what the screens share: screen size, font, frame counter, input and screen shake.
 * Key bits: 1 up, 2 down, 4 left, 8 right, 16 fire, 32 << n number key n, 32768 *, 65536 #, 131072 left soft key,
 * 262144 right soft key.
 */
public abstract class GameScreen {
    public static int screenWidth;
    public static int screenHeight;
    public static Font font;
    /** ticks since the game started */
    public static int frameCount;
    /** id of the screen that was current before this one */
    public static int backState;

    private static int heldKeys;
    private static int pendingKeys;
    private static int pressedKeys;
    private static int pendingX = -1, pendingY = -1;
    private static int pressX = -1, pressY = -1;
    private static int heldX = -1, heldY = -1;
    private static boolean touch;
    private static int shakeTicks;
    private static int shakeStrength;

    /** this screen's id; update() returns it to stay */
    public final int screenId;
    /** ticks since this screen was entered */
    public int frameCounter;

    protected GameScreen(int id) {
        screenId = id;
    }

    /** Becomes the current screen. */
    public void enter() {
    }

    /** Once a tick: @return the id of the next screen, screenId to stay */
    public int update() {
        return screenId;
    }

    /** Once a tick after update(), on a cleared screen. */
    public void paint(Graphics g) {
    }

    /** Leaves the screen. */
    public void release() {
    }

    /** Whether one of the keys went down since the last tick. */
    public static boolean isKeyPressed(int keys) {
        return (pressedKeys & keys) != 0;
    }

    /** Whether one of the keys is held down. */
    public static boolean isKeyHeld(int keys) {
        return (heldKeys & keys) != 0;
    }

    /** Whether the screen was tapped since the last tick. */
    public static boolean isPointerPressed() {
        return pressX != -1;
    }

    /** Whether the pointer is down on the screen. */
    public static boolean isPointerDown() {
        return heldX != -1;
    }

    /** Where the screen was tapped since the last tick, -1 when it was not. */
    public static int getPointerX() {
        return pressX;
    }

    public static int getPointerY() {
        return pressY;
    }

    /** Where the pointer is while it is down, -1 when it is up. */
    public static int getHeldX() {
        return heldX;
    }

    public static int getHeldY() {
        return heldY;
    }

    public static boolean isTouchDevice() {
        return touch;
    }

    /** Takes in the input that came since this tick began. */
    public static synchronized void flushInput() {
        pressedKeys |= pendingKeys;
        pendingKeys = 0;
        if (pendingX != -1) {
            pressX = pendingX;
            pressY = pendingY;
            pendingX = pendingY = -1;
        }
    }

    /** Shakes the screen for a number of ticks by up to strength pixels. */
    public static void startShake(int ticks, int strength) {
        shakeTicks = ticks;
        shakeStrength = strength;
    }

    /** The shake's offset in this tick. */
    public static int getShakeOffset() {
        return shakeTicks <= 0 ? 0 : (shakeTicks & 1) == 0 ? shakeStrength : -shakeStrength;
    }

    /** Switches the canvas's full-screen mode. */
    public static void setFullScreen(boolean fullScreen) {
        ((BaseCanvas) GameHost.instance).getCanvas().setFullScreenMode(fullScreen);
    }

    /** Quits the game. */
    public static void exitGame() {
        ((BaseCanvas) GameHost.instance).destroyApp(true);
        GameHost.instance.notifyDestroyed();
    }

    static void init(int width, int height, boolean pointer) {
        screenWidth = width;
        screenHeight = height;
        touch = pointer;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    static synchronized void keyDown(int keys) {
        heldKeys |= keys;
        pendingKeys |= keys;
    }

    static synchronized void keyUp(int keys) {
        heldKeys &= ~keys;
    }

    static synchronized void pointer(int x, int y, boolean down, boolean tap) {
        heldX = down ? x : -1;
        heldY = down ? y : -1;
        if (tap) {
            pendingX = x;
            pendingY = y;
        }
    }

    /** Start of a tick: what came in since the last one becomes this tick's input. */
    static synchronized void latchInput() {
        pressedKeys = 0;
        pressX = pressY = -1;
        flushInput();
    }

    /** End of a tick. */
    static void endTick(GameScreen current) {
        frameCount++;
        current.frameCounter++;
        shakeTicks--;
    }
}
