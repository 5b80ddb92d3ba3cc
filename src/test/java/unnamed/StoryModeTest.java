package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Story mode from the main menu's "new game", played with keys in MicroEmulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryModeTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameDriver.startAtMainMenu();
    }

    static Object game() throws Exception {
        return GameDriver.get("unnamed.VInstanceHolder", "instance");
    }

    static int field(Object target, String name) throws Exception {
        return ((Number) GameDriver.get(target, name)).intValue();
    }

    static void hold(int keyCode, int millis) throws InterruptedException {
        GameDriver.display().keyPressed(keyCode);
        Thread.sleep(millis);
        GameDriver.display().keyReleased(keyCode);
    }

    static int frameCount() throws Exception {
        return ((Integer) GameDriver.get("app.engine.GameScreen", "frameCount")).intValue();
    }

    @Test
    public void a_newGameWithoutSaveOpensGameplay() throws Exception {
        assertEquals(1, ((Byte) GameDriver.get(GameDriver.get("unnamed.AiInstanceHolder", "instance"), "cursor")).intValue());
        GameDriver.press(53);
        GameDriver.waitForScreen(8);
        int frames = frameCount();
        Thread.sleep(2000);
        assertTrue("the game loop still runs", frameCount() > frames + 10);
        assertEquals(8, GameDriver.screen());
    }

    @Test
    public void b_prologuePlaysToTheChapterHub() throws Throwable {
        Object player = GameDriver.get(game(), "player");
        Object stage = GameDriver.get(game(), "stage");
        int startX = (Integer) GameDriver.call(player, "getX");
        boolean hinted = false;
        boolean walked = false;
        int weapon = -1;
        for (int i = 0; i < 400 && field(game(), "subState") != 13; i++) {
            hinted |= (Boolean) GameDriver.get(stage, "showHint");
            walked |= startX != (Integer) GameDriver.call(player, "getX");
            if (field(game(), "subState") == 1) {
                GameDriver.press(53); // next line of the dialogue
            } else if (field(stage, "stage") == 1 && field(stage, "phase") == 1) {
                weapon = ((Number) GameDriver.call(GameDriver.get(player, "stats"), "getCurrentWeapon")).intValue();
                GameDriver.press(51); // the hint says: out of ammo, switch weapon with 3
                assertTrue(weapon != ((Number) GameDriver.call(GameDriver.get(player, "stats"), "getCurrentWeapon")).intValue());
            } else if (field(stage, "stage") == 1 && field(stage, "phase") == 3) {
                GameDriver.press(35); // the hint says: super move with #
            } else {
                hold(54, 300);
                GameDriver.press(53);
            }
        }
        assertEquals("the chapter hub", 13, field(game(), "subState"));
        assertTrue("walked", walked);
        assertTrue("tutorial hints shown", hinted);
        assertTrue("weapon switched", weapon >= 0);
        assertEquals(false, GameDriver.get(GameDriver.get("unnamed.InstanceHolder", "instance"), "enabled"));
    }
}
