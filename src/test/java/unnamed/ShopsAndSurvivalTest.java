package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.game;
import static unnamed.GameDriver.manager;
import static unnamed.GameDriver.paid;
import static unnamed.GameDriver.stats;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The screens that spend or show the player's profile: skill info, weapon upgrade, item shop and survival mode, played
 * with keys from a new game's chapter hub. Red souls come from the mall, paid through the billing stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopsAndSurvivalTest {
    static final int UP = 50, DOWN = 56, RIGHT = 54, OK = 53, LEFT_SOFT = -6, BACK = -7, RIGHT_ARROW = -4;

    /** A new game, its prologue, a save at the hub, then level 1 until the trial's registration is paid. */
    @BeforeClass
    public static void startGame() throws Throwable {
        GameDriver.startAtMainMenu();
        GameDriver.press(OK);
        GameDriver.waitForScreen(8);
        GameDriver.playPrologue(new GameDriver.Step() {
            public void check() {
            }
        });
        press(DOWN, 1);
        press(OK, 2); // save, close the message
        press(UP, 1);
        paid(true);
        enterLevel();
        for (int i = 0; i < 20 && !(Boolean) GameDriver.call(manager(), "isLoggedIn"); i++) {
            playLevel();
        }
        paid(false);
    }

    static void press(int key, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            GameDriver.press(key);
        }
    }

    static int souls() throws Throwable {
        return (Integer) GameDriver.call(stats(), "getKeyCoins");
    }

    static int count(int item) throws Exception {
        return ((int[]) GameDriver.get(stats(), "ammo"))[item];
    }

    static int level(int weapon) throws Throwable {
        return (Integer) GameDriver.call(stats(), "getUpgradeLevel", weapon);
    }

    static Object screen() throws Exception {
        return GameDriver.get(GameDriver.host(), "current");
    }

    static int field(String name) throws Exception {
        return ((Number) GameDriver.get(screen(), name)).intValue();
    }

    /** From the chapter hub, the first level. */
    static void enterLevel() throws Exception {
        press(OK, 3); // chapter list, quest card, level
        playLevel();
    }

    /** Plays on, dialogue lines skipped, until the level has run for 2 s without one. */
    static void playLevel() throws Exception {
        for (int i = 0, quiet = 0; i < 200 && quiet < 8; i++) {
            quiet = GameDriver.subState() == 2 ? quiet + 1 : 0;
            if (GameDriver.subState() == 1) {
                GameDriver.press(OK);
            } else {
                Thread.sleep(250);
            }
        }
    }

    /** Opens a pause-menu row. */
    static void pauseMenu(int row, int screen) throws Exception {
        if (GameDriver.subState() == 2) {
            GameDriver.press(LEFT_SOFT);
        }
        press(DOWN, row);
        GameDriver.press(OK);
        GameDriver.waitForScreen(screen);
    }

    /** Buys a mall row, paid through the billing stand-in, and comes back to the pause menu. */
    static void buyInMall(int row) throws Exception {
        pauseMenu(0, 15);
        press(DOWN, row);
        paid(true);
        GameDriver.press(OK);
        paid(false);
        GameDriver.press(OK);
        GameDriver.press(BACK);
        GameDriver.waitForScreen(8);
    }

    /** Opens a row of the chapter hub. */
    static void hubRow(int row) throws Exception {
        for (int i = 0; i < 9 && ((Number) GameDriver.get(game(), "subIndex")).intValue() != row; i++) {
            GameDriver.press(DOWN);
        }
        GameDriver.press(OK);
    }

    /** From the main menu, "continue" to the saved game's chapter hub. */
    static void continueToHub() throws Exception {
        openMainMenuItem(0);
        GameDriver.waitForScreen(8);
        GameDriver.waitForSubState(13, 5);
    }

    /** Opens a main-menu item, from its title if the list is not open yet. */
    static void openMainMenuItem(int item) throws Exception {
        if (((Byte) GameDriver.get("unnamed.MainMenu", "mode")).intValue() != 2) {
            for (int i = 0; i < 40 && ((Byte) GameDriver.get("unnamed.MainMenu", "mode")).intValue() != 1; i++) {
                Thread.sleep(100);
            }
            GameDriver.press(OK);
        }
        for (int i = 0; i < 7 && ((Byte) GameDriver.get(screen(), "cursor")).intValue() != item; i++) {
            GameDriver.press(RIGHT_ARROW);
        }
        GameDriver.press(OK);
    }

    @Test
    public void a_skillInfoShowsTheThreeTabsAndGoesBackToThePauseMenu() throws Throwable {
        pauseMenu(1, 13);
        GameDriver.press(OK);
        GameDriver.press(DOWN);
        assertEquals("a skill's detail", 1, field("subMode"));
        assertEquals(1, field("selectedIndex"));
        GameDriver.press(BACK);
        GameDriver.press(RIGHT);
        assertEquals("weapons tab", 1, field("mode"));
        // the weapons tab's crit % for each weapon at its level, as Player uses it: the first of its 10 levels
        for (int w = 0; w < 3; w++) {
            int crit = ((Number) GameDriver.call(stats(), "getCritChance", w, level(w))).intValue();
            assertEquals(new int[] {5, 8, 10}[w], crit);
        }
        GameDriver.press(RIGHT);
        assertEquals("items tab", 2, field("mode"));
        press(OK, 1);
        press(DOWN, 3);
        assertEquals("the last item's description", 3, field("subSelected"));
        assertEquals(13, GameDriver.screen());
        press(BACK, 2);
        GameDriver.waitForScreen(8);
        assertEquals("back in the pause menu", 6, GameDriver.subState());
    }

    @Test
    public void b_weaponUpgradeSpendsSoulsAndRefuses() throws Throwable {
        assertEquals(0, souls());
        pauseMenu(2, 14);
        GameDriver.press(OK);
        assertEquals("对不起，红魂不足！", GameDriver.get(screen(), "message"));
        assertEquals(0, level(0));
        press(OK, 1);
        GameDriver.press(DOWN);
        GameDriver.press(OK);
        assertEquals("还没获得这个武器", GameDriver.get(screen(), "message"));
        assertEquals(0, level(1));
        press(OK, 1);
        GameDriver.press(BACK);
        GameDriver.waitForScreen(8);

        buyInMall(0);
        assertEquals(50000, souls());
        pauseMenu(2, 14);
        GameDriver.press(OK);
        assertEquals("恭喜你，升级成功！", GameDriver.get(screen(), "message"));
        assertEquals(1, level(0));
        assertEquals(47000, souls());
        press(OK, 17); // close, upgrade, ... up to level 9
        assertEquals(9, level(0));
        assertEquals(50000 - 45000, souls());
        GameDriver.press(OK);
        assertEquals("武器已是最高级！", GameDriver.get(screen(), "message"));
        assertEquals(9, level(0));
        assertEquals(5000, souls());
        press(OK, 1);
        GameDriver.press(BACK);
        GameDriver.waitForScreen(8);
        assertEquals("back in the pause menu", 6, GameDriver.subState());
    }

    @Test
    public void c_itemShopSellsForSoulsAndRefuses() throws Throwable {
        buyInMall(0); // saved with the profile
        pauseMenu(5, 2);
        continueToHub();
        assertEquals(55000, souls());
        hubRow(3);
        GameDriver.waitForScreen(11);
        int potions = count(0);
        press(OK, 1);
        GameDriver.press(RIGHT); // 2 HP potions
        GameDriver.press(OK);
        assertEquals("恭喜你，购买成功！", message());
        assertEquals(55000 - 2 * 750, souls());
        assertEquals(potions + 2, count(0));
        GameDriver.press(OK);

        GameDriver.press(DOWN);
        GameDriver.press(OK);
        press(UP, 9); // 91 EN potions at 1500: more than the souls
        GameDriver.press(OK);
        assertEquals("你的钱不够了！", message());
        assertEquals(53500, souls());
        GameDriver.press(OK);

        GameDriver.press(DOWN);
        int magazines = count(2), bought = 0;
        press(OK, 2); // one shotgun magazine, and more until the 80 bullets are carried
        for (; bought < 10 && "恭喜你，购买成功！".equals(message()); bought++) {
            press(OK, 3);
        }
        assertEquals("你的背包已满！", message());
        assertTrue(bought > 0);
        assertEquals(magazines + bought, count(2));
        assertEquals(53500 - 2200 * bought, souls());
        GameDriver.press(OK);

        GameDriver.press(DOWN);
        GameDriver.press(OK);
        press(RIGHT, 7); // 8 SMG magazines: 20 x 12 bullets, more than the 200 that can be carried
        int smg = count(3);
        GameDriver.press(OK);
        assertEquals("不能携带更多的这种东西", message());
        assertEquals(smg, count(3));
        assertEquals(53500 - 2200 * bought, souls());
        GameDriver.press(OK);
        GameDriver.press(BACK);
        GameDriver.waitForScreen(8);
        assertEquals("back in the chapter hub", 13, GameDriver.subState());
    }

    @Test
    public void d_survivalUnlockedInTheMallPaysSeventyPercentOfTheRunIntoTheSave() throws Throwable {
        hubRow(4); // main menu
        GameDriver.waitForScreen(2);
        openMainMenuItem(2);
        assertFalse("the tip: finish the game or buy it in the mall", (Boolean) GameDriver.get(screen(), "unlocked"));
        assertEquals(2, GameDriver.screen());
        GameDriver.press(OK); // closes the tip
        continueToHub();
        enterLevel();
        buyInMall(2);
        assertTrue((Boolean) GameDriver.call(manager(), "isLifeMode"));
        pauseMenu(5, 2);
        openMainMenuItem(2);
        GameDriver.waitForScreen(8);
        Object run = stats();
        Object saved = GameDriver.call("unnamed.PlayerProfile", "getInstance");
        int savedSouls = (Integer) GameDriver.call(saved, "getKeyCoins");
        assertTrue("the run has its own profile", run != saved);
        assertEquals(0, souls());
        GameDriver.call(run, "addKeyCoins", 1000); // as if earned: kills alone may bring none before the player dies
        for (int i = 0; i < 300 && GameDriver.screen() == 8 && GameDriver.subState() != 20; i++) {
            GameDriver.hold(RIGHT, 80); // into the waves, fighting, now and then the super move, until dead
            GameDriver.press(i % 4 == 3 ? 35 : OK);
            press(OK, 2);
        }
        assertEquals("dead", 0, ((Number) GameDriver.call(run, "getHp")).intValue());
        int waves = ((Number) GameDriver.get(GameDriver.get(game(), "stage"), "waveCount")).intValue();
        assertTrue("a wave came", waves > 0);
        int runSouls = (Integer) GameDriver.call(run, "getKeyCoins");
        assertTrue("the run's souls", runSouls >= 1000);
        if (GameDriver.screen() == 8) { // the reward, unless the last blow's key already took it
            GameDriver.press(OK);
        }
        GameDriver.waitForScreen(2);
        continueToHub(); // the saved profile
        assertEquals(savedSouls + runSouls * 70 / 100, souls());
    }

    @Test
    public void e_survivalBetweenWaveMenuShopsUpgradesGoesOnAndQuitsWithAllSouls() throws Throwable {
        assertTrue("registered: no trial stop", (Boolean) GameDriver.call(manager(), "isLoggedIn"));
        hubRow(4); // main menu
        GameDriver.waitForScreen(2);
        openMainMenuItem(2);
        GameDriver.waitForScreen(8);
        GameDriver.waitForSubState(2, 5);
        // A cycle is 10 waves of 20 enemies and a boss: in its stead the run's profile gets souls as if earned, and
        // the cycle ends before its first wave (2 s in), so with no enemies the menu opens as after a cleared cycle.
        Object stage = GameDriver.get(game(), "stage");
        GameDriver.set(stage, "spawning", false);
        GameDriver.call(stats(), "addKeyCoins", 5000);
        Object saved = GameDriver.call("unnamed.PlayerProfile", "getInstance");
        int savedSouls = (Integer) GameDriver.call(saved, "getKeyCoins");
        GameDriver.waitForSubState(19, 10); // the menu between cycles
        assertEquals("no wave came", 0, ((Number) GameDriver.get(stage, "waveCount")).intValue());

        hubRow(0);
        GameDriver.waitForScreen(11);
        int potions = count(0);
        press(OK, 2); // one HP potion, from the run's souls
        assertEquals("恭喜你，购买成功！", message());
        assertEquals(5000 - 750, souls());
        assertEquals(potions + 1, count(0));
        assertEquals("the save's souls untouched", savedSouls, (int) (Integer) GameDriver.call(saved, "getKeyCoins"));
        press(OK, 1);
        GameDriver.press(BACK);
        GameDriver.waitForScreen(8);
        assertEquals(19, GameDriver.subState());
        assertEquals("the cursor back on the first row", 0, field("subIndex"));
        hubRow(1);
        GameDriver.waitForScreen(14);
        GameDriver.press(BACK);
        GameDriver.waitForScreen(8);
        assertEquals(19, GameDriver.subState());

        int cycle = ((Number) GameDriver.get(stage, "cycleCount")).intValue();
        hubRow(2); // the next cycle, which too ends before its first wave
        assertEquals(2, GameDriver.subState());
        assertEquals(cycle + 1, ((Number) GameDriver.get(stage, "cycleCount")).intValue());
        assertTrue((Boolean) GameDriver.get(stage, "spawning"));
        GameDriver.set(stage, "spawning", false);
        GameDriver.waitForSubState(19, 10);
        int runSouls = souls();
        hubRow(3); // quit
        assertEquals(20, GameDriver.subState());
        GameDriver.press(OK);
        GameDriver.waitForScreen(2);
        continueToHub();
        assertEquals("all the run's souls, not 70 % as on death", savedSouls + runSouls, souls());
    }

    static String message() throws Exception {
        return ((String[]) GameDriver.get(screen(), "messages"))[field("messageIndex")];
    }
}
