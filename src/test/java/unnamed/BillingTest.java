package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.game;
import static unnamed.GameDriver.manager;
import static unnamed.GameDriver.paid;
import static unnamed.GameDriver.stats;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The purchase points, played with keys in MicroEmulator through the billing stand-in: unpaid as a player meets it,
 * paid only through the stand-in's test switch.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BillingTest {
    static final int UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @BeforeClass
    public static void startGame() throws Exception {
        GameDriver.startAtMainMenu();
    }

    @AfterClass
    public static void unpaid() throws Exception {
        paid(false);
    }

    static int number(Object value) {
        return ((Number) value).intValue();
    }

    static boolean flag(String method) throws Throwable {
        return (Boolean) GameDriver.call(manager(), method);
    }

    /** The saved record of that name, as the game reads it back. */
    static DataInputStream record(String name) throws Throwable {
        return (DataInputStream) GameDriver.call(GameDriver.call("app.engine.RecordStorage", "open", "ZOMBIE2"), "read",
                name);
    }

    /** How far a is from b along an axis ("getX" or "getY"), negative when a is before b. */
    static int distance(Object a, Object b, String axis) throws Throwable {
        return (Integer) GameDriver.call(a, axis) - (Integer) GameDriver.call(b, axis);
    }

    /** From the chapter hub, chooses the first level and reads its opening dialogue until play starts. */
    static void playFirstLevel() throws Exception {
        for (int s = 13; s <= 15; s++) {
            assertEquals(s, GameDriver.subState());
            GameDriver.press(53);
        }
        for (int i = 0, playing = 0; i < 100 && playing < 4; i++) {
            playing = GameDriver.subState() == 2 ? playing + 1 : 0;
            if (GameDriver.subState() == 1) {
                GameDriver.press(53);
            } else {
                Thread.sleep(300);
            }
        }
        assertEquals(2, GameDriver.subState());
    }

    @Test
    public void a_trialEndsAfterThirtySecondsAndUnpaidGoesToTheMainMenu() throws Throwable {
        GameDriver.press(53);
        GameDriver.waitForScreen(8);
        GameDriver.playPrologue(new GameDriver.Step() {
            public void check() {
            }
        });
        GameDriver.press(DOWN); // the hub's "save", for the continue below
        GameDriver.press(53);
        GameDriver.press(53);
        GameDriver.press(UP);
        long entered = System.currentTimeMillis();
        playFirstLevel();
        GameDriver.press(LEFT_SOFT);
        assertEquals("the pause menu", 6, GameDriver.subState());
        GameDriver.press(53);
        assertEquals("the mall needs registration", true, GameDriver.get(game(), "showEndPopup"));
        assertEquals(8, GameDriver.screen());
        GameDriver.press(53);
        GameDriver.press(RIGHT_SOFT);
        assertEquals(2, GameDriver.subState());
        Thread.sleep(Math.max(0, entered + 27000 - System.currentTimeMillis()));
        assertEquals("still playing before 30 s", 8, GameDriver.screen());
        GameDriver.waitForScreen(2);
        assertEquals("registration was asked", 3, GameDriver.subState());
        assertFalse(flag("isLoggedIn"));
    }

    @Test
    public void b_paidRegistrationLogsInAndPlayGoesOn() throws Throwable {
        for (int i = 0; i < 40 && number(GameDriver.get("unnamed.MainMenu", "mode")) != 1; i++) {
            Thread.sleep(100);
        }
        GameDriver.press(53);
        GameDriver.press(53);
        assertEquals("continue", 0,
                number(GameDriver.get(GameDriver.get("unnamed.MainMenuHolder", "instance"), "cursor")));
        GameDriver.press(53);
        GameDriver.waitForScreen(8);
        GameDriver.waitForSubState(13, 10);
        playFirstLevel();
        assertFalse(flag("isLoggedIn"));
        paid(true);
        try {
            for (int i = 0; i < 400 && !flag("isLoggedIn"); i++) {
                Thread.sleep(100);
            }
        } finally {
            paid(false);
        }
        assertTrue(flag("isLoggedIn"));
        assertEquals("the LOGIN record", 1, record("LOGIN").readByte());
        Thread.sleep(2000);
        assertEquals("play resumes and the question doesn't come back", 8, GameDriver.screen());
        assertEquals(2, GameDriver.subState());
    }

    @Test
    public void c_reviveAfterDeathOnlyWhenPaid() throws Throwable {
        Object player = GameDriver.get(game(), "player");
        List<Object> harmless = new ArrayList<Object>();
        for (int i = 0, quiet = 0, hp = 0; i < 400 && GameDriver.subState() != 7; i++) {
            Object near = null, any = null; // walks up to the nearest enemy and stands there without fighting
            for (Object enemy : (Vector) GameDriver.call(GameDriver.get(game(), "stage"), "getActors")) {
                if (any == null
                        || Math.abs(distance(enemy, player, "getX")) < Math.abs(distance(any, player, "getX"))) {
                    any = enemy;
                }
                if (!harmless.contains(enemy) && (near == null
                        || Math.abs(distance(enemy, player, "getX")) < Math.abs(distance(near, player, "getX")))) {
                    near = enemy;
                }
            }
            int dx = near != null ? distance(near, player, "getX") : any != null ? distance(any, player, "getX") : 1000;
            int dy = near != null ? distance(near, player, "getY") : 0;
            if (Math.abs(dx) > 16) {
                GameDriver.hold(dx > 0 ? -4 : -3, 150);
            } else if (Math.abs(dy) > 5) {
                GameDriver.hold(dy > 0 ? -2 : -1, 70); // and on its line
            } else if (near == null) {
                GameDriver.hold(dx > 0 ? -4 : -3, 30);
                GameDriver.press(53); // only enemies that never strike are left: clears the level for the next one
            } else {
                Thread.sleep(300);
            }
            quiet = Math.abs(dx) <= 16 && Math.abs(dy) <= 5 && hp == number(GameDriver.call(stats(), "getHp")) ? quiet + 1 : 0;
            hp = number(GameDriver.call(stats(), "getHp"));
            if (quiet > 20 && near != null) {
                harmless.add(near); // stood by it ~7 s without a hit: some enemies never strike
            }
        }
        assertEquals("the death dialog", 7, GameDriver.subState());
        assertEquals(0, number(GameDriver.call(stats(), "getHp")));
        GameDriver.press(LEFT_SOFT);
        assertEquals("revive asked", 4, number(GameDriver.get(GameDriver.get("unnamed.ShopHolder", "sharedPanel"),
                "_selectedIndex")));
        assertEquals("unpaid: back to the death dialog", 7, GameDriver.subState());
        assertEquals(0, number(GameDriver.call(stats(), "getHp")));
        paid(true);
        try {
            GameDriver.press(LEFT_SOFT);
        } finally {
            paid(false);
        }
        assertEquals("您已成功复活", 10, GameDriver.subState());
        assertEquals("full HP", GameDriver.call(stats(), "getMaxHp"), GameDriver.call(stats(), "getHp"));
        GameDriver.press(53);
        assertEquals("play resumes", 2, GameDriver.subState());
    }

    @Test
    public void d_mallSellsSoulsAmmoAndSurvivalOnlyWhenPaid() throws Throwable {
        GameDriver.press(LEFT_SOFT);
        assertEquals("the pause menu", 6, GameDriver.subState());
        GameDriver.press(53);
        GameDriver.waitForScreen(15);
        Object mall = GameDriver.get(GameDriver.host(), "current");
        int souls = number(GameDriver.call(stats(), "getKeyCoins"));
        GameDriver.press(53);
        assertEquals("unpaid: back to the list", 0, number(GameDriver.get(mall, "state")));
        assertEquals(souls, number(GameDriver.call(stats(), "getKeyCoins")));
        paid(true);
        try {
            GameDriver.press(53);
            assertEquals(0, number(GameDriver.get(mall, "messageIndex")));
            assertEquals(souls + 50000, number(GameDriver.call(stats(), "getKeyCoins")));
            GameDriver.press(53);
            GameDriver.press(DOWN);
            GameDriver.press(53);
            assertEquals(1, number(GameDriver.get(mall, "messageIndex")));
            assertTrue("unlimited ammo", flag("isShopUnlocked"));
            GameDriver.press(53);
            GameDriver.press(DOWN);
            GameDriver.press(53);
            assertEquals(2, number(GameDriver.get(mall, "messageIndex")));
            assertTrue("survival mode", flag("isLifeMode"));
            souls = number(GameDriver.call(stats(), "getKeyCoins"));
            GameDriver.press(53);
            GameDriver.press(UP);
            GameDriver.press(53);
            assertEquals("您已购买无限子弹", 3, number(GameDriver.get(mall, "messageIndex")));
            GameDriver.press(53);
            GameDriver.press(DOWN);
            GameDriver.press(53);
            assertEquals("您已开启生存模式", 4, number(GameDriver.get(mall, "messageIndex")));
            assertEquals("nothing sold twice", souls, number(GameDriver.call(stats(), "getKeyCoins")));
        } finally {
            paid(false);
        }
        DataInputStream shop = record("SHOP");
        assertEquals("saved: unlimited ammo", 1, shop.readByte());
        assertEquals("saved: survival mode", 1, shop.readByte());
        assertEquals("saved souls", souls, record("KeyCoin").readInt());
    }
}
