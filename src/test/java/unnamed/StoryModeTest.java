package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.game;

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

    static int field(Object target, String name) throws Exception {
        return ((Number) GameDriver.get(target, name)).intValue();
    }

    static int frameCount() throws Exception {
        return ((Integer) GameDriver.get("app.engine.GameScreen", "frameCount")).intValue();
    }

    @Test
    public void a_newGameWithoutSaveOpensGameplay() throws Exception {
        assertEquals(1, ((Byte) GameDriver.get(GameDriver.get("unnamed.MainMenuHolder", "instance"), "cursor")).intValue());
        GameDriver.press(53);
        GameDriver.waitForScreen(8);
        int frames = frameCount();
        Thread.sleep(2000);
        assertTrue("the game loop still runs", frameCount() > frames + 10);
        assertEquals(8, GameDriver.screen());
    }

    @Test
    public void b_prologuePlaysToTheChapterHub() throws Throwable {
        final Object player = GameDriver.get(game(), "player");
        final Object stage = GameDriver.get(game(), "stage");
        final int startX = (Integer) GameDriver.call(player, "getX");
        final boolean[] seen = new boolean[3]; // walked, hint shown, weapon switched
        final String[] hints = new String[1]; // the hints as shown
        final int weapon = ((Number) GameDriver.call(GameDriver.get(player, "stats"), "getCurrentWeapon")).intValue();
        GameDriver.playPrologue(new GameDriver.Step() {
            public void check() throws Throwable {
                seen[0] |= startX != (Integer) GameDriver.call(player, "getX");
                seen[1] |= (Boolean) GameDriver.get(stage, "showHint");
                String[] shown = (String[]) GameDriver.get(stage, "currentHints");
                hints[0] = hints[0] == null && shown != null ? shown[0] : hints[0];
                seen[2] |= weapon != ((Number) GameDriver.call(GameDriver.get(player, "stats"), "getCurrentWeapon"))
                        .intValue();
            }
        });
        assertEquals("the chapter hub", 13, field(game(), "subState"));
        assertTrue("walked", seen[0]);
        assertTrue("tutorial hints shown", seen[1]);
        assertTrue("MicroEmulator's screen takes taps: the hints say where to tap", hints[0].startsWith("触摸"));
        assertTrue("weapon switched", seen[2]);
        assertEquals(false, GameDriver.get(GameDriver.get("unnamed.GameManagerHolder", "instance"), "enabled"));
    }
}
