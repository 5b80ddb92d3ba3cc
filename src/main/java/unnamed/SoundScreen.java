/*
 * Runs the sound settings screen. enter loads the help sprite bank, paint draws a title, a toggle
 * row, an on or off marker and a back soft key from the banks, and update flips GameHost's musicOn
 * on certain keys or a tap on the toggle, stopping or restarting music to match. update returns
 * backState to leave and screenId to stay, and release drops the bank's file from the sprite
 * cache.
 */
package unnamed;

import app.engine.Collision;
import app.engine.GameHost;
import app.engine.GameScreen;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class SoundScreen extends GameScreen {

    private int titleY = 40;
    private int toggleY = 100;
    private int labelX = 30;


    /**
     * 单例静态对象
     */
    private static SoundScreen ins;

    public static SoundScreen getInstance() {
        if (ins == null)
            ins = new SoundScreen();
        return ins;
    }

    public final void paint(Graphics g) {
        // Frames 2 and 3 are centred with (screenWidth - width) >> 1; screenWidth 240 and width
        // 100 give x = 70.
        GameManager.getInstance().helpBank.paint(g, 2, (GameScreen.screenWidth - GameManager.getInstance().helpBank.getWidth(2)) >> 1, titleY, 0);
        GameManager.getInstance().helpBank.paint(g, 3, (GameScreen.screenWidth - GameManager.getInstance().helpBank.getWidth(3)) >> 1, toggleY, 0);
        GameManager.getInstance().helpBank.paint(g, 4, labelX, toggleY, 0);
        // The marker sits 75 pixels left of frame 3's right edge: frame 5 when music is off, frame
        // 6 when on.
        if(!GameHost.instance.musicOn)
            GameManager.getInstance().helpBank.paint(g, 5, ((GameScreen.screenWidth + GameManager.getInstance().helpBank.getWidth(3)) >> 1)-75, toggleY, 0);
        else
            GameManager.getInstance().helpBank.paint(g, 6, ((GameScreen.screenWidth + GameManager.getInstance().helpBank.getWidth(3)) >> 1)-75, toggleY, 0);

        GameManager.getInstance().softKeyBank.paint(g, 1, GameScreen.screenWidth - GameManager.getInstance().softKeyBank.getWidth(1),
                GameScreen.screenHeight - GameManager.getInstance().softKeyBank.getHeight(1), 0);
    }

    public final void release() {
        Sprite.removeFromCache("bangzhu.pak");
    }

    public SoundScreen() {
        super(3);
    }

    public final void enter() {
        if (GameManager.getInstance().helpBank == null)
            GameManager.getInstance().helpBank = Sprite.loadSprite(null, "bangzhu.pak", true, 1);
        // Set again on every entry, replacing the initial labelX of 30.
        labelX = 70;
        toggleY = 100;
    }

    public final int update() {
        // Each press of these keys toggles music once: off stops all tracks, on switches to track
        // 0.
        if (GameScreen.isKeyPressed(131072) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(1024)) {
            GameHost.instance.musicOn = !GameHost.instance.musicOn;
            if(!GameHost.instance.musicOn)
                GameManager.getInstance().midiPlayer.stopAll();
            else
                GameManager.getInstance().midiPlayer.switchTrack(0,-1);
        }

        if (GameScreen.isKeyPressed(262144)) {
            return backState;
        } else if (GameScreen.isPointerPressed()) {

            // The tap box is frame 3's bounds at toggleY, where paint centres it.
            if (Collision.contains((GameScreen.screenWidth - GameManager.getInstance().helpBank.getWidth(3)) >> 1,toggleY,
                    GameManager.getInstance().helpBank.getWidth(3), GameManager.getInstance().helpBank.getHeight(3), GameScreen.getPointerX(), GameScreen.getPointerY())) {
                GameHost.instance.musicOn = !GameHost.instance.musicOn;
                if(!GameHost.instance.musicOn)
                    GameManager.getInstance().midiPlayer.stopAll();
                else
                    GameManager.getInstance().midiPlayer.switchTrack(0,-1);
            }

            // A 45 by 25 area at the bottom-right corner acts as the back key.
            if (Collision.contains(GameScreen.screenWidth - 45, GameScreen.screenHeight - 25, 45, 25, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                return backState;
            }

        }

        return screenId;
    }

}
