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
}
