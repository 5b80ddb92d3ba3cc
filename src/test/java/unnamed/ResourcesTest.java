package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads each kind of data file through the game's own loaders, inside MicroEmulator, where "".getClass()
 * .getResourceAsStream finds resources on the --appclasspath only. The cut copies in src/test/resources/truncated are
 * prefixes of the real files: gamemenu.pak (300 of 586 bytes, inside the frame table), 1.map (512 of 1032, inside
 * layer 0) and mainPlayer.action (43 of 195: the header and 10 of 48 entries).
 */
public class ResourcesTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameDriver.start(1);
    }

    @Test
    public void spriteBanksHoldEveryFrameTheScreensDraw() throws Throwable {
        Object menu = GameDriver.call("app.engine.Sprite", "loadSprite", null, "gamemenu.pak", true, 1);
        assertNotNull("gamemenu.pak", menu);
        assertTrue(frames(menu) >= 29); // GameScreen draws up to frame 28
        for (int i : new int[] {0, 1, 2, 3, 4, 5, 11, 12, 13, 14, 15, 21, 22, 23, 24}) { // touch-tested frames
            assertTrue("frame " + i, (Integer) GameDriver.call(menu, "getWidth", i) > 0
                    && (Integer) GameDriver.call(menu, "getHeight", i) > 0);
        }
        Object ui = GameDriver.call("unnamed.DrawUtil", "loadPak", "ui.pak", true); // from /320/
        assertNotNull("/320/ui.pak", ui);
        assertTrue(frames(ui) >= 17); // GameScreen draws up to frame 16
    }

    @Test
    public void playerAnimationHasEverySequenceItsActionTableNames() throws Throwable {
        Object player = GameDriver.call("app.engine.AnimatedSprite", "load", null, "mainPlayer.pak", true, 1);
        assertNotNull("mainPlayer.pak", player);
        int sequences = (Integer) GameDriver.get(GameDriver.get(player, "data"), "sequenceCount");
        assertTrue(sequences > 35); // the intro plays sequence 35
        GameDriver.call(manager(), "initActionCache");
        Object[] actions = (Object[]) GameDriver.call(manager(), "getActionFrames", 0);
        assertNotNull("mainPlayer.action", actions);
        assertTrue(actions.length >= 48); // Player reaches action 47
        Graphics g = Image.createImage(320, 240).getGraphics();
        for (Object action : actions) {
            int sequence = (Byte) GameDriver.get(action, "sequence");
            assertTrue("sequence " + sequence, sequence < sequences);
            GameDriver.call(player, "advance", sequence, (int) (Byte) GameDriver.get(action, "loops"));
            GameDriver.call(player, "paint", g, sequence, 160, 200);
            assertTrue((Integer) GameDriver.call(player, "getTotalWidth", sequence) > 0); // touch attacks hit-test this box
        }
    }

    @Test
    public void mapRectanglesZeroToFiveSelectAPlayableArea() throws Throwable {
        Object map = GameDriver.call("unnamed.TileMap", "loadMap", "1.map");
        assertNotNull("1.map", map);
        for (int rect = 0; rect <= 5; rect++) {
            GameDriver.call(map, "selectFrame", rect); // as StageController.setMapRect does
            int width = (Short) GameDriver.get(map, "endX") - (Integer) GameDriver.call(map, "getStartX");
            int height = (Short) GameDriver.get(map, "endY") - (Integer) GameDriver.call(map, "getStartY");
            assertTrue("rect " + rect + " " + width + "x" + height, width >= 320 && height >= 176); // the viewport
        }
        GameDriver.set(map, "tileHeight", (short) 8); // tiles of 16 x 8
        ((byte[][]) GameDriver.get(map, "frameData"))[0] = new byte[] {0, 2, 64, 12}; // columns 0-63, rows 2-13
        GameDriver.call(map, "selectFrame", 0);
        assertEquals("rows go by the tile height", 16, GameDriver.call(map, "getStartY"));
        assertEquals((short) 112, GameDriver.get(map, "endY"));
        assertEquals("columns go by the tile width", (short) 1024, GameDriver.get(map, "endX"));
    }

    @Test
    public void stageBackgroundCoversTheRegionTheLayerDraws() throws Throwable {
        Image background = (Image) GameDriver.call("unnamed.DrawUtil", "loadImage", "1.png", true); // from /320/
        assertNotNull("/320/1.png", background);
        assertTrue(background.getWidth() >= 240 && background.getHeight() >= 220);
    }

    @Test
    public void missingOrTruncatedFilesGiveNullWithoutACrash() throws Throwable {
        for (String cut : new String[] {"truncated/gamemenu.pak", "truncated/1.map", "truncated/mainPlayer.action"}) {
            assertNotNull(cut + " is on the appclasspath", GameDriver.loader.getResource(cut)); // cut, not missing
        }
        for (String pak : new String[] {"missing.pak", "truncated/gamemenu.pak"}) {
            assertNull(pak, GameDriver.call("app.engine.Sprite", "loadSprite", null, pak, true, 1));
            assertNull(pak, GameDriver.call("app.engine.AnimatedSprite", "load", null, pak, true, 1));
        }
        assertNull(GameDriver.call("unnamed.DrawUtil", "loadPak", "missing.pak", true));
        assertNull(GameDriver.call("unnamed.TileMap", "loadMap", "missing.map"));
        assertNull(GameDriver.call("unnamed.TileMap", "loadMap", "truncated/1.map"));
        assertNull(GameDriver.call("unnamed.DrawUtil", "loadImage", "missing.png", true));

        // A missing table leaves no frames: getActionFrames would answer null.
        Object missing = actionGroup();
        assertFalse((Boolean) GameDriver.call(manager(), "loadActionFile", "missing.action", missing));
        assertNull(GameDriver.get(missing, "frames"));
        // A cut table is not null: parseActionFile keeps the count from the header, and the entries past the end
        // of the file read as zero, so they all name sequence 0.
        Object cut = actionGroup();
        assertTrue((Boolean) GameDriver.call(manager(), "loadActionFile", "truncated/mainPlayer.action", cut));
        Object[] entries = (Object[]) GameDriver.get(cut, "frames");
        assertEquals(48, entries.length);
        assertEquals((byte) 9, GameDriver.get(entries[9], "sequence"));
        assertEquals((byte) 0, GameDriver.get(entries[47], "sequence"));
    }

    /** A resource stream from a packed jar may give fewer bytes than asked for in one read: files read the same. */
    @Test
    public void filesReadTheSameFromAStreamThatGivesAFewBytesAtATime() throws Throwable {
        String[][] banks = {{"app.engine.Sprite", "loadSprite", "gamemenu.pak"}, {"app.engine.AnimatedSprite", "load", "mainPlayer.pak"}};
        for (String[] bank : banks) {
            Object whole = GameDriver.get(GameDriver.call(bank[0], bank[1], null, bank[2], true, 1), "data");
            Object sprite = Class.forName(bank[0], true, GameDriver.loader).newInstance();
            GameDriver.call(sprite, "readData", new DataInputStream(inPieces(bank[2])));
            Object pieces = GameDriver.get(sprite, "data");
            for (String table : new String[] {"partImageIds", "partX", "partY", "sequenceFrames", "frameX", "frameY"}) {
                assertTrue(bank[2] + " " + table, Arrays.deepEquals((Object[]) GameDriver.get(whole, table),
                        (Object[]) GameDriver.get(pieces, table)));
            }
        }
        Object whole = GameDriver.call("unnamed.TileMap", "loadMap", "1.map");
        Object map = Class.forName("unnamed.TileMap", true, GameDriver.loader).newInstance();
        GameDriver.call(map, "readMap", new DataInputStream(inPieces("1.map")));
        for (String table : new String[] {"layerData", "frameData", "frameInfo"}) {
            assertTrue("1.map " + table, Arrays.deepEquals((Object[]) GameDriver.get(whole, table),
                    (Object[]) GameDriver.get(map, table)));
        }
    }

    /** A resource's bytes through a stream that gives at most three bytes a read. */
    private static InputStream inPieces(String resource) throws Exception {
        InputStream in = GameDriver.loader.getResourceAsStream(resource);
        byte[] bytes = new byte[in.available()];
        new DataInputStream(in).readFully(bytes);
        return new ByteArrayInputStream(bytes) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    private static Object manager() throws Throwable {
        return GameDriver.call("unnamed.GameManager", "getInstance");
    }

    private static Object actionGroup() throws Throwable {
        Constructor c = Class.forName("unnamed.ActionTable", true, GameDriver.loader)
                .getDeclaredConstructor(Class.forName("unnamed.GameManager", true, GameDriver.loader));
        c.setAccessible(true);
        return c.newInstance(manager());
    }

    /** Frames of a sprite bank: the indices paint, getWidth and getHeight accept. */
    private static int frames(Object sprite) throws Exception {
        return ((Object[]) GameDriver.get(GameDriver.get(sprite, "data"), "partImageIds")).length;
    }
}
