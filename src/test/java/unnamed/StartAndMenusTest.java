package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The game from its start through the main menu's items, played with keys in MicroEmulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndMenusTest {
    static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int STARTED = 400;

    @BeforeClass
    public static void startGame() throws Exception {
        GameDriver.start(1);
    }

    static Object menu() throws Exception {
        return GameDriver.get("unnamed.MainMenuHolder", "instance");
    }

    /** Whether the music plays, given a second to start or stop. */
    static boolean musicOn(boolean expected) throws Exception {
        for (int i = 0; i < 20 && musicOn() != expected; i++) {
            Thread.sleep(50);
        }
        return musicOn();
    }

    static boolean musicOn() throws Exception {
        Object players = GameDriver.get(GameDriver.get(GameDriver.get("unnamed.GameManagerHolder", "instance"),
                "midiPlayer"), "players");
        Object player = java.lang.reflect.Array.get(players, 0);
        return player != null && ((Integer) Class.forName("javax.microedition.media.Player", true, GameDriver.loader).getMethod("getState").invoke(player)).intValue() == STARTED;
    }

    static boolean soundFlag() throws Exception {
        return ((Boolean) GameDriver.get(GameDriver.host(), "musicOn")).booleanValue();
    }

    /** Moves the main menu's cursor to an item and opens it. */
    static void open(int item) throws Exception {
        for (int i = 0; i < 7 && ((Byte) GameDriver.get(menu(), "cursor")).intValue() != item; i++) {
            GameDriver.press(RIGHT);
        }
        GameDriver.press(53);
    }

    @Test
    public void a_introSkipsToTitleThenMenuWithMusic() throws Exception {
        assertTrue(musicOn(true));
        Object intro = GameDriver.get("unnamed.SkipIntroScreenHolder", "instance");
        for (int i = 0; i < 50 && ((Number) GameDriver.get(intro, "state")).intValue() == 0; i++) {
            Thread.sleep(100);
        }
        GameDriver.press(48);
        GameDriver.waitForScreen(2);
        for (int i = 0; i < 40 && ((Byte) GameDriver.get("unnamed.MainMenu", "mode")).intValue() != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, ((Byte) GameDriver.get("unnamed.MainMenu", "mode")).intValue());
        GameDriver.press(53);
        assertEquals(2, ((Byte) GameDriver.get("unnamed.MainMenu", "mode")).intValue());
        assertEquals(1, ((Byte) GameDriver.get(menu(), "cursor")).intValue());
        GameDriver.press(RIGHT);
        assertEquals("the list's first key moves the cursor", 2, ((Byte) GameDriver.get(menu(), "cursor")).intValue());
        GameDriver.press(LEFT);
        GameDriver.press(LEFT);
        assertEquals("without a save the cursor wraps past continue", 6,
                ((Byte) GameDriver.get(menu(), "cursor")).intValue());
        assertTrue(musicOn(true));
    }

    @Test
    public void b_soundSettingsSwitchMusicOffAndOnThenGoBack() throws Exception {
        open(3);
        GameDriver.waitForScreen(3);
        GameDriver.press(53);
        assertEquals(false, soundFlag());
        assertEquals(false, musicOn(false));
        GameDriver.press(LEFT_SOFT);
        assertEquals(true, soundFlag());
        assertTrue(musicOn(true));
        GameDriver.press(RIGHT_SOFT);
        GameDriver.waitForScreen(2);
    }

    @Test
    public void c_helpTextPagesAndGoesBack() throws Exception {
        open(4);
        GameDriver.waitForScreen(5);
        Object layout = GameDriver.get(GameDriver.get("unnamed.TextScreen", "instance"), "textList");
        assertTrue(((Integer) GameDriver.get(layout, "lastPage")).intValue() > 0);
        GameDriver.press(DOWN);
        assertEquals(1, ((Integer) GameDriver.get(layout, "page")).intValue());
        GameDriver.press(UP);
        GameDriver.press(UP);
        assertEquals(0, ((Integer) GameDriver.get(layout, "page")).intValue());
        GameDriver.press(RIGHT_SOFT);
        GameDriver.waitForScreen(2);
    }

    @Test
    public void d_aboutGoesBackToTheMenuList() throws Exception {
        open(5);
        GameDriver.waitForScreen(4);
        GameDriver.press(RIGHT_SOFT);
        GameDriver.waitForScreen(2);
        assertEquals(2, ((Byte) GameDriver.get("unnamed.MainMenu", "mode")).intValue());
    }

    @Test
    public void e_pauseStopsMusicUntilOk() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(300);
        assertEquals(true, GameDriver.get(GameDriver.host(), "paused"));
        assertEquals(false, musicOn(false));
        GameDriver.press(53);
        assertEquals(false, GameDriver.get(GameDriver.host(), "paused"));
        assertTrue(musicOn(true));
        assertEquals("the key that resumes does not also choose the menu item", 2, GameDriver.screen());
    }

    @Test
    public void f_exitEndsTheMidlet() throws Exception {
        Object game = GameDriver.host();
        open(6);
        assertEquals(true, GameDriver.get(game, "destroyed"));
        assertEquals(false, GameDriver.get(game, "running"));
    }
}
