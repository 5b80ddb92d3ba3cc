package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.game;
import static unnamed.GameDriver.paid;
import static unnamed.GameDriver.stats;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The chapter hub after the prologue, its save, and "continue" after the game is quit and started again. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HubAndSaveTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @BeforeClass
    public static void playToTheHub() throws Throwable {
        GameDriver.startAtMainMenu();
        GameDriver.press(53);
        GameDriver.waitForScreen(8);
        GameDriver.playPrologue(new GameDriver.Step() {
            public void check() {
            }
        });
    }

    @AfterClass
    public static void unpay() throws Exception {
        paid(false);
    }

    static Object menu() throws Exception {
        return GameDriver.get("unnamed.MainMenuHolder", "instance");
    }

    static int number(Object target, String field) throws Exception {
        return ((Number) GameDriver.get(target, field)).intValue();
    }

    /** Moves the hub's cursor to a row and chooses it. */
    static void hubRow(int row) throws Exception {
        for (int i = 0; i < 5 && number(game(), "subIndex") != row; i++) {
            GameDriver.press(DOWN);
        }
        GameDriver.press(53);
    }

    /** Waits for the main menu after it was opened from the game; one key opens its list (already unlocked). */
    static void awaitMenuList() throws Exception {
        GameDriver.waitForScreen(2);
        for (int i = 0; i < 40 && ((Byte) GameDriver.get("unnamed.MainMenu", "mode")).intValue() != 1; i++) {
            Thread.sleep(100);
        }
        GameDriver.press(53);
    }

    /** Chooses "continue", which the main menu offers first when there is a save, and waits for the hub. */
    static void continueToHub() throws Exception {
        assertEquals("continue", 0, number(menu(), "cursor"));
        GameDriver.press(53);
        GameDriver.waitForScreen(8);
        GameDriver.waitForSubState(13, 4); // the hub
    }

    /** The saved progress: stage, souls, owned weapons and their levels, items (potions and magazines). */
    static String progress() throws Throwable {
        Object stats = stats();
        Object manager = GameDriver.get("unnamed.GameManagerHolder", "instance");
        return "stage " + GameDriver.get(manager, "unlockedLevel") + ", souls " + GameDriver.call(stats, "getKeyCoins")
                + ", weapons " + GameDriver.call(stats, "getUnlockedWeapons") + " " + GameDriver.call(stats, "getCurrentWeapon") + " "
                + Arrays.toString((byte[]) GameDriver.get(stats, "upgradeLevels")) + ", items "
                + Arrays.toString((int[]) GameDriver.get(stats, "ammo"));
    }

    /** A record of the game's store, read as the game reads it. */
    static DataInputStream record(String key) throws Throwable {
        return (DataInputStream) GameDriver.call(GameDriver.call("app.engine.RecordStorage", "open", "ZOMBIE2"), "read", key);
    }

    @Test
    public void a_hubOpensUpgradeShopSaveAndLevels() throws Throwable {
        assertEquals(13, GameDriver.subState());
        hubRow(2);
        backFrom(14, 13);
        hubRow(3);
        backFrom(11, 13);

        hubRow(1);
        assertEquals("存档成功", true, GameDriver.get(game(), "showSaveMessage"));
        assertEquals(1, record("SAVA_RECORD").readByte());
        DataInputStream level = record("Level");
        assertEquals(1, level.readByte());
        assertEquals(0, level.readByte());
        GameDriver.press(53);
        assertEquals(false, GameDriver.get(game(), "showSaveMessage"));

        hubRow(0);
        assertEquals("the level list", 14, GameDriver.subState());
        GameDriver.press(53);
        assertEquals("the quest card", 15, GameDriver.subState());
        GameDriver.press(53);
        for (int i = 0, playing = 0; i < 60 && playing < 8; i++) {
            if (GameDriver.subState() == 2) {
                playing++;
                Thread.sleep(250);
            } else {
                playing = 0;
                GameDriver.press(53); // the level's opening dialogues
            }
        }
        assertEquals("the level plays", 2, GameDriver.subState());
        assertEquals(1, number(GameDriver.get("unnamed.GameManagerHolder", "instance"), "currentLevel"));
    }

    /** Waits for the screen a row opened, goes back with the right soft key, and checks where the game returned. */
    static void backFrom(int screen, int subState) throws Exception {
        GameDriver.waitForScreen(screen);
        GameDriver.press(RIGHT_SOFT);
        GameDriver.waitForScreen(8);
        assertEquals("back from screen " + screen, subState, GameDriver.subState());
    }

    /** Moves the pause menu's cursor to a row and chooses it. */
    static void pauseRow(int row) throws Exception {
        for (int i = 0; i < 6 && number(game(), "menuIndex") != row; i++) {
            GameDriver.press(DOWN);
        }
        GameDriver.press(53);
    }

    @Test
    public void ab_pauseMenuOpensSoundAndHelpThenResumes() throws Exception {
        GameDriver.press(LEFT_SOFT);
        assertEquals("paused", 6, GameDriver.subState());
        pauseRow(3);
        backFrom(3, 6);
        pauseRow(4);
        backFrom(5, 6);
        GameDriver.press(RIGHT_SOFT);
        assertEquals("play resumes", 2, GameDriver.subState());
    }

    @Test
    public void b_savedProgressContinuesAfterRestart() throws Throwable {
        // souls to save: the player registers when the trial time ends and buys souls in the mall, by (stand-in) SMS
        paid(true);
        GameDriver.press(LEFT_SOFT);
        assertEquals("paused", 6, GameDriver.subState());
        Thread.sleep(30000);
        GameDriver.press(RIGHT_SOFT);
        assertEquals("registered", true, GameDriver.call(GameDriver.get("unnamed.GameManagerHolder", "instance"), "isLoggedIn"));
        GameDriver.press(LEFT_SOFT);
        GameDriver.press(53);
        GameDriver.waitForScreen(15);
        GameDriver.press(53);
        GameDriver.press(53);
        GameDriver.press(RIGHT_SOFT);
        GameDriver.waitForScreen(8);
        unpay();
        GameDriver.press(UP);
        GameDriver.press(53);
        awaitMenuList();
        continueToHub();

        hubRow(1);
        String saved = progress();
        int souls = ((Number) GameDriver.call(stats(), "getKeyCoins")).intValue();
        assertTrue(saved, souls >= 50000);
        assertEquals(souls, record("KeyCoin").readInt());
        assertEquals(1, record("Level").readByte());
        GameDriver.press(53);
        hubRow(4);
        awaitMenuList();
        GameDriver.press(LEFT);
        assertEquals("quit", 6, number(menu(), "cursor"));
        GameDriver.press(53);
        GameDriver.restart(1);
        GameDriver.openMainMenu();
        assertEquals(true, GameDriver.get(menu(), "hasSave"));
        continueToHub();
        assertEquals(saved, progress());
    }
}
