package app.engine;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The game loop as MicroEmulator runs it: input latching and screen switching. */
public class GameLoopTest {
    static final StringBuffer log = new StringBuffer();

    /** A MIDlet with two screens: screen 1 logs its input each tick and leaves for screen 2 on key 5. */
    public static class LoopMidlet extends BaseCanvas {
        public GameScreen createFirstScreen() {
            return new LoggingScreen(1);
        }

        public boolean loadResource(int n) {
            return true;
        }

        public GameScreen getScreen(int id) {
            return id == 2 ? new LoggingScreen(2) : null;
        }

        public void drawTipText(Graphics g, int n) {
        }
    }

    static class LoggingScreen extends GameScreen {
        LoggingScreen(int id) {
            super(id);
        }

        public void enter() {
            log.append("enter" + screenId + " back" + backState + ";");
        }

        public int update() {
            if (isKeyPressed(1024) || isKeyHeld(1024)) {
                log.append("pressed " + isKeyPressed(1024) + " held " + isKeyHeld(1024) + ";");
            }
            return isKeyPressed(1024) ? 2 : screenId;
        }

        public void release() {
            log.append("release" + screenId + ";");
        }
    }

    @BeforeClass
    public static void startGame() throws Exception {
        new Thread(() -> org.microemu.app.Headless.main(new String[] {"--resizableDevice", "320", "240",
                "--usesystemclassloader", LoopMidlet.class.getName()})).start();
        waitFor("enter1");
        for (int i = 0; i < 100 && (MIDletBridge.getMIDletAccess().getDisplayAccess() == null
                || MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() == null); i++) {
            Thread.sleep(50);
        }
    }

    static void waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 200 && log.indexOf(text) < 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(true, log.indexOf(text) >= 0);
    }

    @Test
    public void keyTappedBetweenTicksIsPressedOnceAndSwitchReleasesBeforeEnter() throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        synchronized (GameScreen.class) {
            display.keyPressed(53);
            display.keyReleased(53);
        }
        waitFor("enter2");
        assertEquals("enter1 back0;pressed true held false;release1;enter2 back1;", log.toString());
        assertEquals(320, GameScreen.screenWidth);
        assertEquals(240, GameScreen.screenHeight);
    }
}
