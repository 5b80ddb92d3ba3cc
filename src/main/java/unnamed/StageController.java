/*
 * Runs one stage of play. It loads the shared tile map and a background overlay chosen per stage
 * id, and keeps the enemy, effect and item-drop lists whose members are also sprites on that map.
 * A stage is set up in this order: loadStage or loadBossMap, then populateMap or nextCycle, then
 * update every frame and paint to draw. update spawns timed enemy waves outside story mode and
 * runs a tutorial hint state machine on stage 1 of story mode. It also counts down the end of the
 * level by setting game.subState. dispose takes everything off the map and releases the cached
 * boss animation packs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.AnimatedSprite;
import app.engine.TiledLayer;

/**
 * Every actor and effect added here is also added to map, so removing one must touch both the list
 * and the map, as update and dispose do.
 */
public class StageController {

    // =====================================================================
    // Actor collections
    // =====================================================================
    private Vector actors;    // List<SpriteEntity>
    /**
     * Effects are stepped by update and dropped from the list and the map once isFinished is set.
     */
    private Vector effects;   // List<SpriteEntity>
    /**
     * update casts every element to SoulDrop; pooled drops enter through spawnItem, other sprites
     * through addItem.
     */
    private Vector items;
    /**
     * Keys are "BOSS0", "BOSS1" and "BOSS2", given in the order putBoss is called.
     */
    private Hashtable bosses;   // Hashtable<String,SpriteEntity>

    public final Vector getActors() { return actors; }
    public final Vector getItems() { return items; }

    /**
     * Maps n of 0, 1 or 2 to the key that putBoss gave the first, second or third registered boss.
     */
    public final SpriteEntity getBoss(int n) {
        String k = "";
        switch (n) {
            case 0: k = "BOSS0"; break;
            case 1: k = "BOSS1"; break;
            case 2: k = "BOSS2"; break;
        }
        return (SpriteEntity) bosses.get(k);
    }

    /**
     * The key comes from bossCount before it is incremented, so successive calls fill BOSS0,
     * BOSS1, BOSS2; clearBosses sets bossCount back to 0 so numbering restarts.
     */
    private void putBoss(SpriteEntity a) {
        String k = "";
        switch (bossCount) {
            case 0: k = "BOSS0"; break;
            case 1: k = "BOSS1"; break;
            case 2: k = "BOSS2"; break;
        }
        bosses.put(k, a);
        bossCount += 1;
    }

    // =====================================================================
    // State variables
    // =====================================================================
    GameplayScreen game;
    /**
     * Created once by ensureMap and reused by every later loadStage and loadBossMap; only the
     * frame and overlay change.
     */
    TileMap map;
    /**
     * Last stage id given to loadStage; update and paint run the tutorial only when it is 1.
     */
    int stage;
    private Image background;
    private boolean initialized;

    private String name;
    private PatternTable enemyPatterns;

    /**
     * Only entry 0 is ever loaded.
     */
    private String[] mapFiles;
    /**
     * Indexed by the tens digit of a stageToLayer entry, so entries 0 to 6 are reachable.
     */
    private String[] imageFiles;
    // tens digit: background image / layer, units digit: map rect
    private byte[] stageToLayer;

    /**
     * Horizontal shift of the background for each of the six map rects 0 to 5, applied as a
     * negative anchor x; rect 1 puts the background at x = -480.
     */
    private int[] rectOffsets;

    /**
     * viewWidth by mapHeight is the size of the single background tile; viewHeight is the viewport
     * height, so the background sits at y = 176 - 220 = -44 to align its bottom with the view.
     */
    private short viewWidth;
    private short viewHeight;
    private short mapHeight;

    // =====================================================================
    // Pools and spawn queues
    // =====================================================================
    private SoulDrop[] itemPool;
    /**
     * Fixed at 20, and must be set before itemPool is allocated in the constructor.
     */
    private byte poolSize;
    /**
     * Round-robin cursor; spawnItem advances it before testing a slot, so the search starts just
     * after the slot used last.
     */
    private int poolIndex;

    // 生成位置
    private short[] leftSpawns;
    /**
     * Holds exactly 20 pairs, the count the first wave loop in update reads; waves 5 to 8 read
     * only the first 10.
     */
    private short[] rightSpawns;

    // =====================================================================
    // Wave / cycle state
    // =====================================================================
    byte bossCount;
    /**
     * Raised by nextCycle. Its value mod 5 picks the preloaded boss pack and the wave boss. While
     * it is 0, wave enemies draw types from 0 to 3 instead of 0 to 4.
     */
    byte cycleCount;
    /**
     * Waves spawned in the current cycle; wave 11's tick stops spawning and resets it to 0.
     */
    byte waveCount;
    /**
     * Counts update ticks; a wave fires whenever it reaches a multiple of 350, after which it is
     * set to 0.
     */
    short timer;
    /**
     * Frames left before update sets game.subState once the level has ended.
     */
    private short delay;
    /**
     * True from nextCycle until all ten waves have fired; while false and no actors remain, the
     * level ends.
     */
    private boolean spawning;
    private boolean levelEnding;
    /**
     * Kill-streak window: killCount is cleared once frameCounter reaches 28 frames without a kill.
     */
    private byte frameLimit;
    private short killCount;
    private byte frameCounter;
    /**
     * When false, paint skips drawing the map but still draws the hint.
     */
    boolean visible;
    /**
     * Tutorial step from 0 to 4; also indexes the hint text arrays.
     */
    private byte phase;

    // =====================================================================
    // Hint overlay
    // =====================================================================
    private boolean showHint;
    /**
     * Frames to wait in tutorial phase 2; set to 56 on entering it.
     */
    private short countdown;
    /**
     * The four edge flags go false as the pointer touches the matching screen border strip in
     * phase 0; the hint hides once all four are false.
     */
    private boolean topUntouched;
    private boolean bottomUntouched;
    private boolean leftUntouched;
    private boolean rightUntouched;
    /**
     * Set by paint to touchHints or keyHints, depending on the device.
     */
    private String[] currentHints;
    private String[] keyHints;
    private String[] touchHints;
    /**
     * Baseline of the next hint line; paint resets it to 45 and adds a line height per line.
     */
    private int hintY;

    // =====================================================================
    // Constructor    
    // =====================================================================
    public StageController(GameplayScreen gm) {
        initialized = false;
        name = null;
        enemyPatterns = null;
        mapFiles = new String[]{"1.map"};
        imageFiles = new String[]{"1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png"};
        // Each entry packs a background image and a map rect, as the comment above describes;
        // entry 0 is 63, so stage 0 uses image 6 ("7.png") and rect 3.
        stageToLayer = new byte[]{63, 63, 63, 45, 40, 40, 41, 42, 42, 13, 14, 15, 15,
                                  11, 10, 40, 40, 40, 40, 42, 45, 44,
                                  33, 33, 41, 42, 44, 40, 10, 15, 14,
                                  13, 12, 44, 44, 43, 43, 43, 10, 10, 10, 11,
                                  14, 33, 10, 10, 10, 11, 12, 13, 44,
                                  45, 45, 44, 41, 42, 13, 12, 10, 10,
                                  10, 11, 10, 0, 1, 5, 3, 3, 0, 33,
                                  45, 43, 44, 42, 41, 11, 14, 15, 10,
                                  15, 13, 1, 2, 0, 0, 1, 2, 43, 45,
                                  42, 43, 41, 52, 50, 50, 50, 51, 52,
                                  53, 33, 42, 45, 44, 40, 40, 1, 1, 4,
                                  2, 2, 4, 51, 53, 52, 50, 52, 45,
                                  41, 44, 45, 43, 10, 11, 10, 10,
                                  12, 11, 10, 11, 63, 63, 12, 10,
                                  11, 15, 15, 11, 14, 4, 3, 2, 1, 0,
                                  0, 0, 42, 40, 41, 45, 45, 41, 41,
                                  51, 53, 53, 53, 50, 50, 55, 5, 1,
                                  4, 5, 3, 12, 12, 14, 12, 14, 11,
                                  63, 63};
        // Offset indexes 0 to 5 match the rect ids that setMapRect accepts.
        rectOffsets = new int[]{0, 480, 0, 0, 576, 240};
        actors = new Vector();
        effects = new Vector();
        items = new Vector();
        bosses = new Hashtable();
        // Must precede itemPool allocation below, which uses it as the array length.
        poolSize = 20;
        background = null;
        viewWidth = 240;
        viewHeight = 176;
        mapHeight = 220;
        poolIndex = 0;
        leftSpawns = new short[]{
              -2,  4,  -2,  6,  -2,  8,  -2, 10,
              -5,  5,  -5,  7,  -5,  9,
              -8,  4,  -8,  6,  -8,  8
        };
        rightSpawns = new short[]{
              32,  4,  32,  6,  32,  8,  32, 10,
              35,  5,  35,  7,  35,  9,
              38,  4,  38,  6,  38,  8, 38, 10,
              41,  5,  41,  7,  41,  9,
              44,  4,  44,  6,  44,  8, 44, 10,
              47,  5,  47,  9
        };
        frameLimit = 28;
        visible = true;
        showHint = true;
        topUntouched = true;
        bottomUntouched = true;
        leftUntouched = true;
        rightUntouched = true;
        // Indexed by phase; entries 2 and 4 are blank, so paint draws no hint during those phases.
        keyHints = new String[]{"按\"5\"攻击\n\"2,4,6,8\"移动", "没有子弹了\n按\"3\"切换武器", "", "看来普通武器对它并不起作用\n按\"#\"发动当前武器的超必杀", ""};
        touchHints = new String[]{"触摸目标攻击\n触摸闪动区域移动", "没有子弹了\n触摸武器图标切换武器", "", "看来普通武器对它并不起作用\n触摸闪动技能图标发动当前武\n器的超必杀", ""};
        currentHints = null;
        hintY = 0;
        this.game = gm;
        enemyPatterns = new PatternTable();
        // Every slot is filled here, so spawnItem and ensureMap never meet a null entry.
        itemPool = new SoulDrop[poolSize];
        for (int i = 0; i < poolSize; i++) {
            itemPool[i] = new SoulDrop();
        }
    }

    // =====================================================================
    // Stage loading
    // =====================================================================
    public final TileMap loadStage(int stageId) {
        stage = stageId;
        resetCounters();
        ensureMap();
        setMapRect(getMapRect(stageId));
        if (!isImageEmpty(getMapLayer(stageId))) {
            // The old image reference is dropped before loading so it can be reclaimed first.
            background = null;
            background = DrawUtil.loadImage(imageFiles[getMapLayer(stageId)], true);
        }

        TiledLayer bgLayer;
        // Four identical five-value records, each spanning viewWidth by mapHeight; their layout is
        // defined by TiledLayer.
        short[] tiles = {0, 0, viewWidth, mapHeight, 0,
                          0, 0, viewWidth, mapHeight, 0,
                          0, 0, viewWidth, mapHeight, 0,
                          0, 0, viewWidth, mapHeight, 0};
        bgLayer = new TiledLayer();
        bgLayer.setTiles(tiles);
        bgLayer.setImage(background);
        bgLayer.start((byte) 1, 0, 0);
        int rectId = getMapRect(stageId);
        bgLayer.setAnchor(0 - rectOffsets[rectId], viewHeight - mapHeight);
        // Overlay slot 0 is reallocated on each load, replacing the previous stage's background.
        map.allocateOverlays(1);
        map.setOverlay(0, bgLayer);
        return map;
    }

    // =====================================================================
    // Resource cleanup
    // =====================================================================
    public static void unloadPak(byte id) {
        String pakPath = null;
        switch (id) {
            case 0: pakPath = "EnemyNormal_Man.pak"; break;
            case 1: pakPath = "EnemyNormal_Fat.pak"; break;
            case 2: pakPath = "EnemyNormal_Police.pak"; break;
            case 3: pakPath = "EnemyNormal_Woman.pak"; break;
            case 4: pakPath = "EnemyNormal_Dog.pak"; break;
            case 5: pakPath = "EnemyBoss_BlackFat.pak"; break;
            case 6: pakPath = "EnemyBoss_BlackDog.pak"; break;
            case 7: pakPath = "EnemyBoss_RedEye.pak"; break;
            case 8: pakPath = "EnemyBoss_RedDog.pak"; break;
            case 9: pakPath = "EnemyBoss_Final.pak"; 
                    AnimatedSprite.removeCached("BOSS bianshen.pak");
                    break;
            default: return;
        }
        AnimatedSprite.removeCached(pakPath);
    }

    /**
     * Tears a stage down. It releases the five boss packs (ids 5 to 9, the normal enemy packs stay
     * cached), unregisters bosses, empties the three lists while taking their sprites off the map,
     * and clears the player's target.
     */
    public final void dispose() {
        unloadPak((byte)9);
        unloadPak((byte)5);
        unloadPak((byte)8);
        unloadPak((byte)7);
        unloadPak((byte)6);
        clearBosses();

        // Clear actors
        while (actors.size() != 0) {
            if (map != null) {
                map.removeSprite((Actor) actors.elementAt(0));
            }
            actors.removeElementAt(0);
        }
        // Clear effects
        while (effects.size() != 0) {
            if (map != null) {
                map.removeSprite((Actor) effects.elementAt(0));
            }
            effects.removeElementAt(0);
        }
        // Clear items
        while (items.size() != 0) {
            if (map != null) {
                SoulDrop soul = (SoulDrop) items.elementAt(0);
                // Drop types 0 to 3 are removed from the map, while pooled soul types 4 to 6 are
                // only deactivated and unlisted; pool sprites were added to the map once in
                // ensureMap and stay on it for reuse.
                switch (soul.type) {
                    case 0: case 1: case 2: case 3:
                        map.removeSprite(soul);
                        items.removeElementAt(0);
                        break;
                    case 4: case 5: case 6:
                        removeItem(soul);
                        break;
                }
            }
        }

        // Null out references
        background = null;
        // Clears the player's target so it does not keep a removed actor.
        game.player.currentTarget = null;

        // Force GC and yield CPU      
        System.gc();
        Thread.yield();
    }

    // =====================================================================
    // Map helpers
    // =====================================================================
    private void ensureMap() {
        if (map == null) {
            map = TileMap.loadMap(mapFiles[0]);
            for (int i = 0; i < poolSize; i++) {
                map.addSprite(itemPool[i]);
            }
        }
    }

    /**
     * Ids above 5 fall back to rect 0, since only six rects exist. The viewport covers the full
     * screen width and viewHeight rows.
     */
    private void setMapRect(int rectId) {
        if (rectId > 5) {
            System.out.println("setCurrentMap RectId out ");
            rectId = 0;
        }
        map.selectFrame(rectId);
        map.setViewport(0, 0, GameScreen.screenWidth, viewHeight);
    }

    /**
     * Tens digit of the stage's entry, or 0 for an id past the table; e.g. 45 gives 4.
     */
    private int getMapLayer(int stageId) {
        if (stageId >= stageToLayer.length) {
            System.out.println("StageId2MapLayerId _StageId out ");
            return 0;
        }
        else {
            return stageToLayer[stageId] / 10;
        }
    }

    /**
     * Units digit of the stage's entry, or 0 for an id past the table; e.g. 45 gives 5.
     */
    private int getMapRect(int stageId) {
        if (stageId >= stageToLayer.length) {
            System.out.println("StageId2RectId _StageId out ");
            return 0;
        }
        else {
            return stageToLayer[stageId] % 10;
        }
    }  

    private boolean isImageEmpty(int imageId) {

        String imagePath = imageFiles[imageId];
        if (imagePath.equals(null)) {
            return true;
        } else {
            return false;
        }        
    }

    /**
     * Activates the next free pool slot as a drop of the given type at (x, y), with a 70-tick
     * timer and state and frame reset. Up to poolSize slots are tried in round-robin order. If
     * every slot is active the drop is not created. With poolIndex at 19, slot 0 is tried first.
     */
    public final void spawnItem(int type, int hp, int pow, int x, int y) {
        for (int i = 0; i < poolSize; i++) {
            poolIndex++;
            if (poolIndex >= poolSize) {
                poolIndex = 0;
            }
            if (!itemPool[poolIndex].getActive()) {
                itemPool[poolIndex].setActive(true);
                itemPool[poolIndex].type = (byte) type;
                String pakPath = null;
                switch (itemPool[poolIndex].type) {
                    // Types 0 to 3 share the drop icon pack; types 4, 5 and 6 use the soul pack
                    // with variant 0, 1 and 2.
                    case 0: case 1: case 2: case 3:
                        pakPath = "ItemDropIcon.pak";
                        break;
                    case 4:
                        itemPool[poolIndex].variant = 0;
                        pakPath = "soul.pak";
                        break;
                    case 5:
                        itemPool[poolIndex].variant = 1;
                        pakPath = "soul.pak";
                        break;
                    case 6:
                        itemPool[poolIndex].variant = 2;
                        pakPath = "soul.pak";
                        break;
                }
                itemPool[poolIndex].m_Anim = AnimatedSprite.load(null, pakPath, true, 1);
                itemPool[poolIndex].setPosition(x, y);
                itemPool[poolIndex].isFinished = false;
                itemPool[poolIndex].timer = 70;
                itemPool[poolIndex].state = 0;
                itemPool[poolIndex].m_CurrentFrame = 0;
                // Only added to the list; the sprite is already on the map from ensureMap.
                items.addElement(itemPool[poolIndex]);
                return;
            }
        }
    }

    /**
     * Registers an externally built sprite in both the item list and the map.
     */
    public final void addItem(SpriteEntity item) {
        items.addElement(item);
        map.addSprite(item);
    }

    /**
     * Marks the slot free for spawnItem and unlists it; the sprite stays on the map.
     */
    private void removeItem(SoulDrop item) {
        item.setActive(false);
        items.removeElement(item);
    }

    /**
     * Puts the effect on the map as well, so update can remove it from both when it finishes.
     */
    public final void addEffect(SpriteEntity effect) {
        effects.addElement(effect);
        map.addSprite(effect);
    }

    /**
     * Kind 1 adds a normal enemy of type 1. Kind 6 adds a boss of type 6 that is also registered
     * through putBoss, facing 2 or 1 for group 2 or 1 and keeping its default facing otherwise.
     * Other kinds add nothing.
     */
    public final void spawnEnemy(int kind, int x, int y, byte group) {
        switch (kind) {
            case 1: {
                EnemyNormal enemy = new EnemyNormal(game);
                enemy.init(0, (byte) 1);
                enemy.setPosition(x, y);
                actors.addElement(enemy);
                map.addSprite(enemy);
                break;
            }
            case 6: {
                DogBoss boss = new DogBoss(game);
                boss.init(0, (byte) 6);
                boss.setPosition(x, y);
                switch (group) {
                    case 2: boss.facing = 2; break;
                    case 1: boss.facing = 1; break;
                }
                actors.addElement(boss);
                map.addSprite(boss);
                putBoss(boss);
                break;
            }
        }
    }

    /**
     * Same steps as loadStage but fixed to rect 5 and image 5 ("6.png"), with the background at
     * (-576, -44); stage keeps its previous value.
     */
    public final TileMap loadBossMap() {
        ensureMap();
        resetCounters();
        setMapRect(5);
        if (!isImageEmpty(5)) {
            background = DrawUtil.loadImage(imageFiles[5], true);
        }
        TiledLayer bgLayer = null;
        short[] bossTiles = {0, 0, viewWidth, mapHeight, 0,
                             0, 0, viewWidth, mapHeight, 0,
                             0, 0, viewWidth, mapHeight, 0,
                             0, 0, viewWidth, mapHeight, 0};
        bgLayer = new TiledLayer();
        bgLayer.setTiles(bossTiles);
        bgLayer.setImage(background);
        bgLayer.start((byte) 1, 0, 0);
        bgLayer.setAnchor(0 - rectOffsets[5], viewHeight - mapHeight);
        map.allocateOverlays(1);
        map.setOverlay(0, bgLayer);
        return map;
    }

    // =====================================================================
    // Sprite population and boss spawning
    // =====================================================================
    public final void populateMap(int stageId) {
        spawnByKey(stageId);
        int cols = map.getFrameCols();
        int rows = map.getFrameRows();
        if (stageId == 0) {
            int bossX = map.getStartX() + 320;
            int bossY = map.getStartY() + 128 + 2;
            EnemyBoss boss = new EnemyBoss(game);
            boss.init(0, (byte) 9);
            boss.setPosition(bossX, bossY);
            boss.faceLeft();
            actors.addElement(boss);
            map.addSprite(boss);
            return;
        }
        if (stageId == 1) {
            int bossX = map.getStartX() + 208;
            int bossY = map.getStartY() + 128 + 2;
            EnemyBoss boss = new EnemyBoss(game);
            boss.init(0, (byte) 9);
            boss.setPosition(bossX, bossY);
            boss.faceLeft();
            actors.addElement(boss);
            map.addSprite(boss);
            return;
        }
        if (stageId == 2) {
            int bossX = map.getStartX() + 208;
            int bossY = map.getStartY() + 128 + 2;
            EnemyBoss boss = new EnemyBoss(game);
            boss.init(0, (byte) 9);
            boss.setPosition(bossX, bossY);
            boss.faceLeft();
            actors.addElement(boss);
            map.addSprite(boss);
            return;
        }
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                byte attr = map.getTileAt(col, row);
                // tiles flagged 0x40 spawn an enemy half of the time
                if ((attr & 64) == 64 && GameManager.getInstance().nextRandom() % 100 >= 50) {
                    // Tiles are 16 pixels, so col 3, row 5 spawns at map start plus (48, 80).
                    int absX = map.getStartX() + (col << 4);
                    int absY = map.getStartY() + (row << 4);
                    EnemyNormal enemy = new EnemyNormal(game);
                    byte enemyType;
                    // Level 0 always gives type 0; from level 1 up, the type is drawn at random
                    // from row level - 1 of the pattern table.
                    int subStage = GameManager.getInstance().currentLevel;
                    if (subStage == 0) {
                        enemyType = 0;
                    } else {
                        int poolIdx = subStage - 1;
                        int poolLen = enemyPatterns.patterns[poolIdx].length;
                        int idx = GameManager.getInstance().nextRandom() % poolLen;
                        enemyType = enemyPatterns.patterns[poolIdx][idx];
                    }
                    enemy.init(0, enemyType);
                    enemy.setPosition(absX, absY);
                    actors.addElement(enemy);
                    map.addSprite(enemy);
                }
            }
        }
    }

    /**
     * Removes keys BOSS0 up to BOSS(bossCount) from both the table and the map; a count above 2
     * removes nothing. bossCount returns to 0 whether or not a map exists.
     */
    public final void clearBosses() {
        switch (bossCount) {
            case 0:
                if (map != null) {
                    map.removeSprite((Actor) bosses.remove("BOSS0"));
                }
                break;
            case 1:
                if (map != null) {
                    map.removeSprite((Actor) bosses.remove("BOSS0"));
                    map.removeSprite((Actor) bosses.remove("BOSS1"));
                }
                break;
            case 2:
                if (map != null) {
                    map.removeSprite((Actor) bosses.remove("BOSS0"));
                    map.removeSprite((Actor) bosses.remove("BOSS1"));
                    map.removeSprite((Actor) bosses.remove("BOSS2"));
                }
                break;
        }
        bossCount = 0;
    }

    /**
     * Spawns the boss tied to a specific stage id at map start plus (208, 130), registers it and
     * returns true. Id 170 returns true without spawning, and any other id returns false.
     */
    public final boolean spawnByKey(int stageId) {
        boolean spawned = false;
        int x = map.getStartX() + 208;
        int y = map.getStartY() + 128 + 2;
        switch (stageId) {
            case 98: {
                BlackFatBoss boss = new BlackFatBoss(game);
                boss.init(0, (byte) 5);
                boss.setPosition(x, y);
                boss.faceLeft();
                actors.addElement(boss);
                map.addSprite(boss);
                putBoss(boss);
                spawned = true;
                break;
            }
            case 68: {
                RedEyeBoss boss = new RedEyeBoss(game);
                boss.init(0, (byte) 7);
                boss.setPosition(x, y);
                boss.facing = 1;
                actors.addElement(boss);
                map.addSprite(boss);
                putBoss(boss);
                spawned = true;
                break;
            }
            case 43: {
                DogBoss boss = new DogBoss(game);
                boss.init(0, (byte) 6);
                boss.setPosition(x, y);
                boss.facing = 1;
                actors.addElement(boss);
                map.addSprite(boss);
                putBoss(boss);
                spawned = true;
                break;
            }
            case 129: {
                DogBoss boss = new DogBoss(game);
                boss.init(0, (byte) 8);
                boss.setPosition(x, y);
                boss.facing = 1;
                actors.addElement(boss);
                map.addSprite(boss);
                putBoss(boss);
                spawned = true;
                break;
            }
            case 171: {
                // The transformation pack is uncached before the final boss is built.
                AnimatedSprite.removeCached("BOSS bianshen.pak");
                EnemyBoss boss = new EnemyBoss(game);
                boss.init(0, (byte) 9);
                boss.setPosition(x, y);
                boss.faceLeft();
                actors.addElement(boss);
                map.addSprite(boss);
                putBoss(boss);
                spawned = true;
                break;
            }
            case 170: {
                spawned = true;
                break;
            }
        }
        return spawned;
    }

    // =====================================================================
    // Cycle and wave management
    // =====================================================================
    public final void nextCycle() {
        spawning = true;
        levelEnding = false;
        cycleCount += 1;
        timer = 322;
        switch (cycleCount % 5) {
            case 0:
                AnimatedSprite.removeCached("EnemyBoss_RedDog.pak");
                AnimatedSprite.load(null, "EnemyBoss_Final.pak", true, 1);
                break;
            case 1:
                AnimatedSprite.removeCached("EnemyBoss_Final.pak");
                AnimatedSprite.load(null, "EnemyBoss_BlackDog.pak", true, 1);
                break;
            case 2:
                AnimatedSprite.removeCached("EnemyBoss_BlackDog.pak");
                AnimatedSprite.load(null, "EnemyBoss_RedEye.pak", true, 1);
                break;
            case 3:
                AnimatedSprite.removeCached("EnemyBoss_RedEye.pak");
                AnimatedSprite.load(null, "EnemyBoss_BlackFat.pak", true, 1);
                break;
            case 4:
                AnimatedSprite.removeCached("EnemyBoss_BlackFat.pak");
                AnimatedSprite.load(null, "EnemyBoss_RedDog.pak", true, 1);
                break;
        }
    }

    /**
     * Kills made within the current streak window, counted by update.
     */
    public final short getKillCount() {
        return killCount;
    }

    private void resetCounters() {
        frameCounter = 0;
        killCount = 0;
    }
  
    /**
     * Steps one frame in this order: wave spawning, streak timing, player, tutorial, map,
     * end-of-level countdown, then actors, items and effects. Removal loops step idx back after
     * removing, so the following element is not skipped.
     */
    public final void update() {        
        if (!game.isStoryMode() && spawning) {
            timer += 1;
            // a new wave every 350 ticks
            if (timer % 350 == 0) {
                if (waveCount < 10) {
                    waveCount += 1;
                    if (waveCount < 5) {
                        for (int i = 0; i < 20; i++) {
                            int x = map.getStartX() + (rightSpawns[i << 1] << 4);
                            int y = map.getStartY() + (rightSpawns[(i << 1) + 1] << 4);
                            EnemyNormal enemy;
                            byte type;
                            enemy = new EnemyNormal(game);
                            int typeRange = 5;
                            if (cycleCount == 0) typeRange = 4;
                            type = (byte) (GameManager.getInstance().nextRandom() % typeRange);
                            enemy.init(0, type);
                            enemy.setPosition(x, y);
                            enemy.aggression = 0;
                            actors.addElement(enemy);
                            map.addSprite(enemy);
                        }
                    } else if (waveCount < 9) {
                        for (int i = 0; i < 10; i++) {
                            int x = map.getStartX() + (rightSpawns[i << 1] << 4);
                            int y = map.getStartY() + (rightSpawns[(i << 1) + 1] << 4);
                            EnemyNormal enemy = new EnemyNormal(game);
                            // Right-side enemies here always draw from five types; only the left
                            // side uses the four-type limit on cycle 0.
                            enemy.init(0, (byte) (GameManager.getInstance().nextRandom() % 5));
                            enemy.setPosition(x, y);
                            enemy.aggression = 0;
                            actors.addElement(enemy);
                            map.addSprite(enemy);
                            x = map.getStartX() + (leftSpawns[i << 1] << 4);
                            y = map.getStartY() + (leftSpawns[(i << 1) + 1] << 4);
                            enemy = new EnemyNormal(game);
                            int typeRange = 5;
                            if (cycleCount == 0) typeRange = 4;
                            enemy.init(0, (byte) (GameManager.getInstance().nextRandom() % typeRange));
                            enemy.setPosition(x, y);
                            actors.addElement(enemy);
                            map.addSprite(enemy);
                            enemy.aggression = 0;            
                        }
                    } else {
                        int x = map.getStartX() + 512;
                        int y = map.getStartY() + 112;                       
                        // The boss class and type come from cycleCount mod 5, e.g. cycle 1 gives
                        // type 7.
                        switch (cycleCount % 5) {
                            case 0:
                                DogBoss b6 = new DogBoss(game);
                                b6.init(0, (byte) 6);
                                b6.setPosition(x, y);
                                b6.stance = 0;
                                actors.addElement(b6);
                                map.addSprite(b6);
                                break;

                            case 1:
                                RedEyeBoss b7 = new RedEyeBoss(game);
                                b7.init(0, (byte) 7);
                                b7.setPosition(x, y);
                                b7.mode = 0;
                                actors.addElement(b7);
                                map.addSprite(b7);                               
                                break; 
                                
                            case 2:
                                BlackFatBoss b5 = new BlackFatBoss(game);
                                b5.init(0, (byte) 5);
                                b5.setPosition(x, y);
                                b5.mode = 0;
                                actors.addElement(b5);
                                map.addSprite(b5);
                                break;
                            
                            case 3:
                                DogBoss b8 = new DogBoss(game);
                                b8.init(0, (byte) 8);
                                b8.setPosition(x, y);
                                b8.stance = 0;
                                actors.addElement(b8);
                                map.addSprite(b8);                               
                                break;
                            
                            case 4:
                                EnemyBoss b9 = new EnemyBoss(game);
                                b9.init(0, (byte) 9);
                                b9.setPosition(x, y);
                                b9.aggression = 0;
                                actors.addElement(b9);
                                map.addSprite(b9);
                                break;
                        }
                    }

                } else {                  
                    spawning = false;
                    waveCount = 0;
                }
                timer = 0;
            }
        }
        // Each kill sets frameCounter to 0, so killCount survives only while kills come less than
        // 28 frames apart.
        if (frameCounter > frameLimit - 1) {
            killCount = 0;
        } else {
            frameCounter += 1;
        }        
        game.player.advance();       

        // Tutorial for stage 1 of story mode. On touch devices the pointer switch runs first, then
        // the key switch below also runs in the same frame on the updated phase.
        if (GameManager.getInstance().enabled && stage == 1 && game.isStoryMode()) {
            if (GameScreen.isTouchDevice()) {
                switch (phase) {
                    case 0: // 移动测试
                        // Phase 0 clears an edge flag when the pointer is inside that edge's
                        // strip, 40 pixels deep and inset from the corners; emptying the player's
                        // charge moves on to phase 1.
                        if (Collision.contains(40, 40, GameScreen.screenWidth - 80, 40, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                            topUntouched = false;
                        }
                        if (Collision.contains(5, 80, 40, GameScreen.screenHeight - 160, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                            leftUntouched = false;
                        }
                        if (Collision.contains(40, GameScreen.screenHeight - 80, GameScreen.screenWidth - 80, 40, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                            bottomUntouched = false;
                        }
                        if (Collision.contains(GameScreen.screenWidth - 45, 80, 40, GameScreen.screenHeight - 160, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                            rightUntouched = false;
                        }
                        if (!topUntouched && !leftUntouched && !bottomUntouched && !rightUntouched) {
                            showHint = false;
                        }
                        if (this.game.player.getCharge() <= 0) {
                            phase++;
                            showHint = true;
                        }
                        break;
                    case 1: // 弹药耗尽
                        topUntouched = false;
                        leftUntouched = false;
                        bottomUntouched = false;
                        rightUntouched = false;
                        short hudX;
                        hudX = GameplayScreenHolder.instance.hudX;
                        // Phase 1 advances when the pointer hits the HUD strip from hudX to the
                        // right edge, 35 pixels tall.
                        if (Collision.contains(hudX, GameplayScreenHolder.instance.hudY, (GameScreen.screenWidth - hudX), 35, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                            phase++;
                            countdown = 56;
                            showHint = false;
                        }
                        break;
                    case 2: // 等待切换   
                        if (countdown <= 0) {
                            phase++;
                            showHint = true;
                        } else {
                            // Only this touch branch counts down on touch devices; the key switch
                            // counts down only on others, so either way 56 frames pass.
                            countdown--;
                        }
                        break;
                    case 3: // 超必杀
                        // Energy is refilled every frame in phase 3 so the special move stays
                        // available; the 27-by-27 target is the third slot, two spacings right of
                        // slotX.
                        game.player.restoreEnergy((short)3500);
                        if (Collision.contains(GameplayScreenHolder.instance.slotX + (GameplayScreenHolder.instance.slotSpacing << 1), GameplayScreenHolder.instance.slotY, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                            showHint = false;
                            phase++;
                        }
                        break;
                    case 4: // 重置循环
                        // Phase 4 rebuilds the level and restarts the tutorial at phase 0.
                        game.prepareLevel();
                        phase = 0;
                        showHint = true;
                        break;
                }

            }
            switch (phase) {
                case 0:      // 移动测试
                    // Key masks are tested with isKeyPressed; each phase advances on its own key,
                    // as the pointer branch does on touch.
                    if (GameScreen.isKeyPressed(1024)) {
                        showHint = false;
                    }
                    if (this.game.player.getCharge() <= 0) {
                        phase++;
                        showHint = true;
                    }
                    break;
                case 1:     // 弹药耗尽  
                    if (GameScreen.isKeyPressed(256)) {
                        phase++;
                        countdown = 56;
                        showHint = false;
                    }
                    break;
                case 2:     // 等待切换   
                    if (countdown <= 0) {
                        phase++;
                        showHint = true;                       
                    } else if (!GameScreen.isTouchDevice()) {
                        countdown--;
                    }
                    break;
                case 3:   // 超必杀
                    game.player.restoreEnergy((short)3500);
                    if (GameScreen.isKeyPressed(65536)) {
                        showHint = false;
                        phase++;
                    }
                    break;
                // 重置循环
                case 4:
                    game.prepareLevel();
                    phase = 0;
                    showHint = true;
                    break;
            }
        }
        map.update();
        // End-of-level handling     
        if (levelEnding) {           
            if (delay > 1) {
                delay -= 1;               
            } else {
                game.subState = 19;
                levelEnding = false;            
            }
            return;
        }
        // 遍历怪物
        for (int idx = 0; idx < actors.size(); idx++) {
            SpriteEntity act = (SpriteEntity) actors.elementAt(idx);
            // Each actor is kept inside the map bounds before it advances.
            map.clampSprite(act, true, (byte)-128);           
            if (act != null) {
                act.advance();
                if (act.m_JustDied) {
                    act.onKilled();
                    killCount++;
                    frameCounter = 0;
                }
                if (act.isFinished) {
                    // The target is cleared so the player never aims at a removed actor.
                    if (act == game.player.currentTarget) {
                        game.player.currentTarget = null;
                    }
                    actors.removeElementAt(idx);
                    map.removeSprite(act);
                    idx -= 1;
                }
            }
        }
        
        // 遍历物品
        for (int idx = 0; idx < items.size(); idx++) {
            SoulDrop itm = (SoulDrop) items.elementAt(idx);
            // Inactive pool entries in the list are skipped; finished ones are freed back to the
            // pool.
            if (itm.getActive()) {
                itm.advance();              
                if (itm.isFinished) {                
                    removeItem(itm);
                    idx--;
                }
            }
        }
        // 遍历效果
        for (int idx = 0; idx < effects.size(); idx++) {
            SpriteEntity eff = (SpriteEntity) effects.elementAt(idx);
            eff.advance();
            if (eff.isFinished) {
                effects.removeElementAt(idx);
                map.removeSprite(eff);
                idx -= 1;
            }
        }
        // Outside story mode the level ends once all waves are done and every actor has been
        // removed; levelEnding then makes later calls return early, so delay is not reset.
        if (!game.isStoryMode() && !spawning && actors.size() == 0) {
            levelEnding = true;
            delay = 42;
        }
    }

    // =====================================================================
    // Rendering
    // =====================================================================
    public final void paint(Graphics g, int param1, int baseY) {
        int offsetY = baseY + (mapHeight - viewHeight + ((GameScreen.screenHeight - mapHeight) >> 1));
        if (visible) {
            map.paint(g, 0, offsetY);
        }
        if (GameManager.getInstance().enabled && stage == 1 && game.isStoryMode()) {
            if (showHint) {
                currentHints = GameScreen.isTouchDevice() ? touchHints : keyHints;
                // Blank hints, after trimming, draw nothing.
                if (!"".equals(currentHints[phase].trim())) {
                    g.setFont(GameScreen.font);
                    // Wrapping uses a full-width glyph width and a digit width to size mixed text.
                    int fullWidthCharWidth = g.getFont().charWidth('国');
                    int halfWidthCharWidth = g.getFont().charWidth('0');
                    int charHeight = g.getFont().getHeight();
                    hintY = 45;
                    String[] lines = DrawUtil.wrapText(currentHints[phase], GameScreen.screenWidth, fullWidthCharWidth, halfWidthCharWidth);
                    for (int j = 0; j < lines.length; j++) {
                        DrawUtil.drawColoredString(g, lines[j], GameScreen.screenWidth >> 1, hintY, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
                        hintY += charHeight + 1;
                    }
                }
            }
        }
    }

    /**
     * Sets the running flag directly on the player, every actor and every effect; items are left
     * as they are.
     */
    public final void resumeAll() {
        game.player.m_IsRunning = true;
        for (int idx = 0; idx < actors.size(); idx++) {
            ((SpriteEntity) actors.elementAt(idx)).m_IsRunning = true;
        }
        for (int idx = 0; idx < effects.size(); idx++) {
            ((SpriteEntity) effects.elementAt(idx)).m_IsRunning = true;
        }
    }

    /**
     * Calls freeze on the player, every actor and every effect; items are not frozen.
     */
    public final void freezeAll() {
        game.player.freeze();
        for (int idx = 0; idx < actors.size(); idx++) {
            SpriteEntity act = (SpriteEntity) actors.elementAt(idx);
            act.freeze();
        }
        for (int idx = 0; idx < effects.size(); idx++) {
            SpriteEntity eff = (SpriteEntity) effects.elementAt(idx);
            eff.freeze();
        }
    }

    /**
     * Leaves every field at its default, so the lists, pool, arrays and map stay null.
     */
    public StageController() {
    }

    /**
     * XORs each character of str with the key character at the same position, repeating the key as
     * needed. Each result is written as a zero-padded four-digit decimal, so 'A' (65) with 'B'
     * (66) gives 3 and then "0003".
     */
    public static String xorEncode(String str, String key) {
        int[] xorRes = new int[str.length()];
        String result = "";
        String digit = "";
        int ci = 0;
        int ki = 0;
        while (ci < str.length()) {
            if (ki == key.length()) {
                ki = 0;
            }
            xorRes[ci] = str.charAt(ci) ^ key.charAt(ki);
            ci++;
            ki++;
        }
        for (int i = 0; i < str.length(); i++) {
            if (xorRes[i] < 10) {
                digit = new StringBuffer("000").append(xorRes[i]).toString();
            } else if (xorRes[i] < 100) {
                digit = new StringBuffer("00").append(xorRes[i]).toString();
            } else if (xorRes[i] < 1000) {
                digit = new StringBuffer("0").append(xorRes[i]).toString();
            }
            result = new StringBuffer(String.valueOf(result)).append(digit).toString();
        }
        return result;
    }

}
