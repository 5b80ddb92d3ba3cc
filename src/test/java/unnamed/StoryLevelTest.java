package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.paid;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A story level after the prologue, played with keys in MicroEmulator: a wave ends only when cleared, waves are fought,
 * the first boss is fought and ends its chapter, then the player dies.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryLevelTest {
    static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, RIGHT_SOFT = -7, FIRE = 53;
    static Object game, player, stage, stats;

    @BeforeClass
    public static void playToTheHub() throws Throwable {
        GameDriver.startAtMainMenu();
        GameDriver.press(FIRE);
        GameDriver.waitForScreen(8);
        game = GameDriver.get("unnamed.GameplayScreenHolder", "instance");
        player = GameDriver.get(game, "player");
        stage = GameDriver.get(game, "stage");
        stats = GameDriver.get(player, "stats");
        GameDriver.playPrologue(new GameDriver.Step() {
            public void check() {
            }
        });
    }

    @AfterClass
    public static void unpay() throws Exception {
        paid(false);
    }

    static int num(Object target, String name, Object... args) throws Throwable {
        return ((Number) GameDriver.call(target, name, args)).intValue();
    }

    static int waveNo() throws Exception {
        return ((Number) GameDriver.get(game, "waveNo")).intValue();
    }

    static Vector actors() throws Exception {
        return (Vector) GameDriver.get(stage, "actors");
    }

    /** The live (or, when live is false, the dying) enemy nearest to the player, as {dx, dy}, or null. */
    static int[] nearest(boolean live) throws Throwable {
        Vector v = actors();
        int[] best = null;
        for (int i = 0; i < v.size(); i++) {
            Object a = v.elementAt(i);
            if ((Boolean) GameDriver.get(a, "m_HasBody") == live) {
                int dx = num(a, "getX") - num(player, "getX"), dy = num(a, "getY") - num(player, "getY");
                if (best == null || Math.abs(dx) < Math.abs(best[0])) {
                    best = new int[] {dx, dy};
                }
            }
        }
        return best;
    }

    static final int FIGHT = 0, WALK_RIGHT = 1, STAND_BY = 2, SKILL = 3;

    /**
     * Plays one step of the level as a player: a dialogue line is read on, and in play the player either fights (goes to
     * the nearest enemy and hits it, keeps away from dying ones, walks right when none is left), or walks right (both
     * drinking a potion when low), or stands by the nearest enemy. @return false when the level is not in play
     */
    static boolean step(int how) throws Throwable {
        int s = GameDriver.subState();
        if ((Boolean) GameDriver.call(GameDriver.get("unnamed.GameManagerHolder", "instance"), "isLoggedIn")) {
            paid(false); // registered at the trial's end
        }
        if (s == 1) {
            GameDriver.press(FIRE);
        } else if (s != 2 && s != 3) {
            return false;
        } else {
            int[] n = how == WALK_RIGHT ? null : nearest(true), dying = nearest(false);
            if (how != STAND_BY && num(stats, "getHp") < 600 && num(stats, "getAmmo", 0) > 0) {
                GameDriver.press(55); // a life potion
            } else if (n == null && how == FIGHT && dying != null && Math.abs(dying[0]) < 120) {
                GameDriver.hold(dying[0] > 0 ? LEFT : RIGHT, 400); // a dying enemy still strikes
            } else if (n == null) {
                GameDriver.hold(RIGHT, 400);
            } else if (Math.abs(n[1]) > 5) {
                GameDriver.hold(n[1] > 0 ? DOWN : UP, 70);
            } else if (Math.abs(n[0]) > (how == FIGHT || how == SKILL ? 46 : 20)) { // the fists reach about 25-45 px
                GameDriver.hold(n[0] > 0 ? RIGHT : LEFT, 70);
            } else if (how == STAND_BY) {
                Thread.sleep(300);
            } else if (Math.abs(n[0]) < 24) {
                GameDriver.hold(n[0] > 0 ? LEFT : RIGHT, 70);
            } else if (how == SKILL) {
                GameDriver.hold(n[0] > 0 ? RIGHT : LEFT, 30);
                GameDriver.press(42); // the weapon's skill A
            } else {
                GameDriver.hold(n[0] > 0 ? RIGHT : LEFT, 30);
                GameDriver.press(FIRE);
                GameDriver.press(FIRE);
                GameDriver.press(FIRE);
            }
        }
        return true;
    }

    /** With every roll at 0, a kill of chapter 1's first enemy type drops one soul of each colour and a potion. */
    @Test
    public void a0_aKillRollsItsDropsOnce() throws Throwable {
        Object manager = GameDriver.manager(), random = GameDriver.get(manager, "random");
        Vector items = (Vector) GameDriver.get(stage, "items");
        int before = items.size();
        GameDriver.set(manager, "random", new Random() {
            public int nextInt() {
                return 0;
            }
        });
        try {
            GameDriver.call(GameDriver.call("unnamed.DropSpawner", "getInstance"), "rollDrop", 1, 0, player);
        } finally {
            GameDriver.set(manager, "random", random);
        }
        assertEquals(before + 4, items.size()); // at the hub: nothing picks them up, the level clears them
    }

    @Test
    public void a_hubOpensTheFirstLevelAfterThePrologue() throws Throwable {
        assertEquals(13, GameDriver.subState());
        GameDriver.press(FIRE);
        assertEquals("the level list", 14, GameDriver.subState());
        GameDriver.press(FIRE);
        assertEquals("the quest card", 15, GameDriver.subState());
        paid(true); // the level stops after a 30 s trial and asks to register: the player pays
        GameDriver.press(FIRE);
        GameDriver.waitForSubState(2, 5); // in play
        assertEquals("the level's first stage loaded", 4, waveNo());
        assertEquals(3, ((Number) GameDriver.get(stage, "stage")).intValue());
    }

    @Test
    public void b_wavesAreFoughtAndEndOnlyWhenCleared() throws Throwable {
        int startX = num(player, "getX"), hp = num(stats, "getHp"), coins = num(stats, "getKeyCoins");
        int wave = waveNo(), wavesCleared = 0, heldAtTheEnd = 0;
        Map<Object, int[]> seen = new IdentityHashMap<Object, int[]>(); // enemy -> {spawn x, hp}
        boolean walked = false, chased = false, hurt = false, hit = false, removed = false;
        final boolean[] souls = {false, false}; // {seen, stop}: souls fly to the player within a second, so watched apart
        Thread watch = new Thread() {
            public void run() {
                try {
                    while (!souls[0] && !souls[1]) {
                        souls[0] |= ((Vector) GameDriver.get(stage, "items")).size() > 0;
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        watch.start();
        for (int i = 0; i < 300 && (wavesCleared < 1 || !removed || !souls[0] || !hurt
                || num(stats, "getKeyCoins") == coins)
                && play(heldAtTheEnd < 8 ? WALK_RIGHT : FIGHT); i++) {
            int endX = ((Number) GameDriver.get(GameDriver.get(stage, "map"), "endX")).intValue();
            if (heldAtTheEnd < 8 && actors().size() > 0 && num(player, "getX") >= endX - 16) {
                heldAtTheEnd++; // first walks past the enemies to the right end, and waits there
                Thread.sleep(200);
                assertEquals("no next wave while enemies live", wave, waveNo());
            }
            walked |= num(player, "getX") != startX;
            hurt |= num(stats, "getHp") < hp;
            Vector v = actors();
            for (Object a : seen.keySet()) {
                if (!v.contains(a)) {
                    removed |= seen.get(a)[1] <= 0;
                }
            }
            for (int k = 0; k < v.size(); k++) {
                Object a = v.elementAt(k);
                int x = num(a, "getX");
                if (!seen.containsKey(a)) {
                    seen.put(a, new int[] {x, num(a, "getHp")});
                }
                int[] first = seen.get(a);
                chased |= Math.abs(x - first[0]) > 16 && (x > first[0]) == (num(player, "getX") > first[0]);
                hit |= num(a, "getHp") < first[1];
                first[1] = num(a, "getHp");
            }
            if (waveNo() != wave) {
                assertEquals("the next wave loads once the last one is cleared", wave + 1, waveNo());
                assertEquals(wave, ((Number) GameDriver.get(stage, "stage")).intValue());
                wave = waveNo();
                wavesCleared += heldAtTheEnd < 8 ? 0 : 1;
            }
        }
        souls[1] = true;
        assertEquals("still in play", 2, GameDriver.subState());
        assertTrue("walked", walked);
        assertTrue("enemies spawned", seen.size() > 0);
        assertTrue("enemies chase the player", chased);
        assertTrue("enemies hurt the player", hurt);
        assertTrue("the player's hits hurt enemies", hit);
        assertTrue("killed enemies are removed", removed);
        assertTrue("they drop souls", souls[0]);
        assertTrue("souls are counted", num(stats, "getKeyCoins") > coins);
        assertEquals("coins come in souls of 10", 0, (num(stats, "getKeyCoins") - coins) % 10);
        assertTrue("stood at the end with enemies alive", heldAtTheEnd >= 8);
        assertTrue("a wave fought was cleared", wavesCleared >= 1);
    }

    /** The aura (skill B, key 0) at level 1 costs 6 EN to switch on, then 6 EN each cycle of 56 ticks (about 4 s). */
    @Test
    public void ba_theAuraCostsItsLevelsEnergyOnceACycle() throws Throwable {
        byte[] levels = (byte[]) GameDriver.get(stats, "upgradeBonuses"), saved = levels.clone();
        try {
            GameDriver.call(stats, "setCurrentWeapon", 0);
            levels[0] = 3; // the sword's skill A, whose level would give the aura 4 EN
            levels[1] = 1; // its skill B, the aura
            GameDriver.call(stats, "setEnergy", (short) 100);
            GameDriver.call(stats, "addHp", 1200);
            for (int i = 0; i < 40 && !(Boolean) GameDriver.get(player, "auraOn"); i++) {
                GameDriver.press(GameDriver.subState() == 1 ? FIRE : 48);
            }
            assertTrue("the aura is on", (Boolean) GameDriver.get(player, "auraOn"));
            waitForAuraTimer(14);
            assertEquals("6 EN to switch it on, 6 for its first cycle", 88, num(stats, "getEnergy"));
            for (int i = 0; i < 300 && ((Number) GameDriver.get(player, "auraTimer")).intValue() > 10; i++) {
                GameDriver.call(stats, "addHp", 1200); // the enemies about keep striking
                Thread.sleep(20);
            }
            waitForAuraTimer(14);
            assertEquals("6 EN for the next", 82, num(stats, "getEnergy"));

            GameDriver.press(-6); // paused, play stops: as in a cut-scene, the frames update the player through onShow
            assertEquals(6, GameDriver.subState());
            GameDriver.set(player, "auraTimer", (byte) 0);
            for (int i = 0; i < 56; i++) {
                GameDriver.call(player, "advanceInDialogue");
            }
            assertEquals("a cut-scene's cycle costs the aura's 6 EN once", 76, num(stats, "getEnergy"));
            assertTrue((Boolean) GameDriver.get(player, "auraOn"));
            GameDriver.press(RIGHT_SOFT);
        } finally {
            GameDriver.call(player, "stopAura");
            System.arraycopy(saved, 0, levels, 0, saved.length);
        }
    }

    static void waitForAuraTimer(int ticks) throws Throwable {
        for (int i = 0; i < 100 && ((Number) GameDriver.get(player, "auraTimer")).intValue() < ticks; i++) {
            GameDriver.call(stats, "addHp", 1200);
            Thread.sleep(20);
        }
    }

    /** The shotgun's skill A stuns by the shotgun's own level of it, whatever the sword's. */
    @Test
    public void bb_theShotgunsSkillStunsByItsOwnLevel() throws Throwable {
        byte[] levels = (byte[]) GameDriver.get(stats, "upgradeBonuses"), saved = levels.clone();
        Object level = GameDriver.get(stats, "unlockedWeapons");
        boolean stunned = false;
        try {
            GameDriver.set(stats, "unlockedWeapons", (byte) 2); // the shotgun is open
            GameDriver.call(stats, "setCurrentWeapon", 1);
            levels[0] = 0; // the sword's skill A not learnt
            levels[3] = 3; // the shotgun's at level 3: half its hits stun
            for (int i = 0; i < 400 && !stunned && step(SKILL); i++) {
                GameDriver.call(stats, "setEnergy", (short) 100);
                GameDriver.call(stats, "addHp", 1200);
                Vector v = actors();
                for (int k = 0; k < v.size(); k++) {
                    stunned |= ((Number) GameDriver.get(v.elementAt(k), "m_FrameRemain")).intValue() > 0;
                }
            }
        } finally {
            GameDriver.set(stats, "unlockedWeapons", level);
            GameDriver.call(stats, "setCurrentWeapon", 0);
            System.arraycopy(saved, 0, levels, 0, saved.length);
        }
        assertTrue("a strike stunned an enemy", stunned);
    }

    /** A step of play; when killed, the player pays to revive (the next step unpays once registered). */
    static boolean play(int how) throws Throwable {
        if (GameDriver.subState() != 7) {
            return step(how);
        }
        paid(true);
        GameDriver.press(-6);
        GameDriver.press(FIRE);
        return true;
    }

    /** Fights on and walks right until the next wave loads or the level ends. */
    static void clearWave() throws Throwable {
        for (int i = 0, wave = waveNo(); i < 400 && waveNo() == wave && play(FIGHT); i++) {
            continue;
        }
    }

    /** From the chapter hub, plays the given row of the level list. */
    static void playLevel(int row) throws Throwable {
        GameDriver.press(FIRE);
        for (int i = 0; i < 6 && ((Number) GameDriver.get(game, "levelIndex")).intValue() != row; i++) {
            GameDriver.press(DOWN);
        }
        GameDriver.press(FIRE);
        GameDriver.press(FIRE);
        GameDriver.waitForSubState(2, 5);
    }

    /**
     * Level 1 ends with its last wave, which unlocks level 2; level 2's last wave brings the first boss, its dialogues
     * and HP bar, and its defeat ends the chapter and unlocks level 3. The waves between are skipped (waveNo set as if
     * played, about ten minutes) and the boss's 37394 HP brought down to a few hits' worth.
     */
    @Test
    public void c_theBossWaveEndsTheChapterAndUnlocksTheNextLevel() throws Throwable {
        Object manager = GameDriver.manager();
        GameDriver.set(game, "waveNo", 22);
        clearWave();
        assertEquals(23, waveNo());
        clearWave();
        assertEquals("level 1 ends", 16, GameDriver.subState());
        assertEquals("level 2 unlocked", 2, ((Number) GameDriver.get(manager, "unlockedLevel")).intValue());
        GameDriver.press(FIRE);
        assertEquals("the hub", 13, GameDriver.subState());
        playLevel(1);
        assertEquals("level 2 starts", 24, waveNo());
        GameDriver.set(game, "waveNo", 43);
        clearWave();
        Object boss = GameDriver.call(stage, "getBoss", 0);
        assertEquals("the boss is in the wave", 1, ((Number) GameDriver.get(stage, "bossCount")).intValue());
        assertEquals(37394, num(boss, "getMaxHp"));
        GameDriver.waitForSubState(1, 2); // its dialogue
        for (int i = 0; i < 100 && (GameDriver.subState() == 1 || num(boss, "getHp") == 37394) && play(FIGHT); i++) {
            continue;
        }
        assertTrue("the player's hits hurt it", num(boss, "getHp") < 37394);
        GameDriver.set(boss, "m_Hp", 300); // its HP
        boolean told = false;
        for (int i = 0; i < 300 && GameDriver.subState() != 16 && play(FIGHT); i++) {
            told |= GameDriver.subState() == 1 && (Boolean) GameDriver.get(boss, "isFinished");
        }
        assertTrue("the dialogue after its defeat", told);
        assertEquals("the chapter ends", 16, GameDriver.subState());
        assertEquals("level 3 unlocked", 3, ((Number) GameDriver.get(manager, "unlockedLevel")).intValue());
        GameDriver.press(FIRE);
        playLevel(2);
        assertEquals("level 3 starts after the boss", 45, waveNo());
    }

    /**
     * A boss killed with its strike armed, then standing on the player: through its dying time it strikes no more and
     * calls no more enemies (the black fat boss calls a wave at each quarter of its HP), then it is removed.
     */
    @Test
    public void ca_aDyingBossStrikesNoMoreAndCallsNoEnemies() throws Throwable {
        for (Object a : actors().toArray()) { // level 3's enemies fall first (those far off stand still)
            GameDriver.set(a, "m_Hp", 0);
        }
        Thread.sleep(3000);
        for (int key : new int[] {98, 68, 43, 171}) { // the black fat, red eye, black dog and final bosses
            GameDriver.call(stage, "spawnByKey", key);
            int enemies = actors().size();
            Object boss = actors().lastElement();
            GameDriver.set(boss, "m_Hp", 0); // its HP
            int hp = num(stats, "getHp");
            GameDriver.call(boss, "setPosition", num(player, "getX") + 10, num(player, "getY"));
            for (int i = 0; i < 200 && actors().contains(boss); i++) {
                assertTrue("boss " + key + " strikes while dying", num(stats, "getHp") >= hp);
                assertTrue("boss " + key + " calls enemies while dying", actors().size() <= enemies);
                Thread.sleep(50);
            }
            assertFalse("boss " + key + " is removed", actors().contains(boss));
        }
    }

    @Test
    public void d_deathGivesUpToGameOverAndTheMainMenu() throws Throwable {
        for (int i = 0; i < 300 && step(STAND_BY); i++) {
            continue;
        }
        assertEquals("the death dialog", 7, GameDriver.subState());
        assertTrue(num(stats, "getHp") <= 0);
        GameDriver.press(RIGHT_SOFT);
        assertEquals("game over", 11, GameDriver.subState());
        GameDriver.waitForScreen(2);
    }
}
