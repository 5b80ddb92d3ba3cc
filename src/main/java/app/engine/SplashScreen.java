package app.engine;

import javax.microedition.lcdui.Graphics;

/** Screen 0: loads the game's shared resources, one step a tick, showing a loading tip meanwhile; then screen 1. */
public class SplashScreen extends GameScreen {
    private int step;

    public SplashScreen() {
        super(0);
    }

    public int update() {
        return ((BaseCanvas) GameHost.instance).loadResource(step++) ? 1 : screenId;
    }

    public void paint(Graphics g) {
        ((BaseCanvas) GameHost.instance).drawTipText(g, step);
    }
}
