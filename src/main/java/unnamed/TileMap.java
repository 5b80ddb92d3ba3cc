/*
 * Loads a tile map from a resource and rebuilds each tile image as an in-memory PNG. Each tick it
 * advances tile animations, scrolls a camera after a followed actor, moves overlay layers by the
 * scroll change and periodically re-sorts a depth-ordered list of actors; paint then draws the
 * overlays, the tile layers and the actors. loadMap must run first, since readMap fills the arrays
 * every other method reads, and selectFrame then sets the pixel rectangle that scrolling, clamping
 * and drawing use. Layer 0 holds tile indices whose attributes drive collision through
 * attributeAt, and offsetX/offsetY carry the map's scroll between calls.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import app.engine.ByteCodec;
import app.engine.TiledLayer;
import app.engine.SortedVector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instances are built by loadMap; until a frame is selected, the bounds and offsets stay zero.
 */
public final class TileMap {

    /** Width of a tile */
    private short tileWidth = 0;
    /** Height of a tile */
    private short tileHeight = 0;

    /** Number of columns in the map */
    private short columns = 0;
    /** Number of rows in the map */
    private short rows = 0;

    /** Start X in pixels */
    private short startX = 0;

    /**
     * Top pixel edge of the selected frame; endX and endY are the pixel edges one past its last
     * column and row, all set by selectFrame.
     */
    short startY = 0;
    short endX = 0;
    private short endY = 0;

    /**
     * First column and row of the selected frame, and its size in tiles, read unsigned from
     * frameData.
     */
    private short firstCol = 0;
    private short firstRow = 0;
    private short frameCols = 0;
    private short frameRows = 0;
    /**
     * Viewport rectangle in screen pixels, used by scroll to limit the offsets and by paint to
     * skip tiles outside it.
     */
    private short boundX = 0;
    private short boundY = 0;
    private short boundWidth = 0;
    private short boundHeight = 0;
    private byte reserved = 0;
    /**
     * Pixel offset added to map coordinates when drawing; the previous values let update move the
     * overlays by only this tick's change.
     */
    private short offsetX = 0;
    private short offsetY = 0;
    private short prevOffsetX = 0;
    private short prevOffsetY = 0;

    /**
     * Number of tile animations; it also bounds the valid tile indices in the layers, since
     * animIndex, animImages and tileAttributes are sized by it.
     */
    private int animCount = 0;

    /**
     * Four bytes per frame: first column, first row, column count and row count; frameInfo holds
     * the nine bytes that follow each of them in the file.
     */
    private byte[][] frameData; // [frameIndex][4]
    private byte[][] frameInfo; // [frameIndex][9]
    private byte currentFrame = 0; // the selected map frame

    /** Layers that scroll with the map */
    private TiledLayer[] overlays = null;

    /** Number of layers */
    private int overlayCount = 0;

    /**
     * When set together with a target, update clamps that actor and scrolls toward it.
     */
    private boolean following = false;

    private Actor target = null;

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFrameCols() {
        return frameCols;
    }

    public final int getFrameRows() {
        return frameRows;
    }

    /**
     * Example: frameData {2,1,10,8} with 16x16 tiles gives startX 32, startY 16, endX 192, endY
     * 144 and offsets -32,-16, so column 2 draws at screen x 0. Setting the previous offsets equal
     * keeps update from moving the overlays by this jump. An index outside frameData throws.
     */
    public final void selectFrame(final int idx) {
        currentFrame = (byte) idx;

        firstCol = (short) (frameData[currentFrame][0] & 0xff);
        firstRow = (short) (frameData[currentFrame][1] & 0xff);
        frameCols = (short) (frameData[currentFrame][2] & 0xff);
        frameRows = (short) (frameData[currentFrame][3] & 0xff);

        startX = (short) (firstCol * tileWidth);
        startY = (short) (firstRow * tileHeight);

        endX = (short) ((frameCols + firstCol) * tileWidth);
        endY = (short) ((frameRows + firstRow) * tileHeight);

        offsetX = (short) -startX;
        offsetY = (short) -startY;
        prevOffsetX = offsetX;
        prevOffsetY = offsetY;
    }

    /**
     * The array always has one slot whatever cnt is; the loops in update and paint use
     * overlayCount as its length.
     */
    public final void allocateOverlays(int cnt) {
        overlayCount = 1;
        overlays = new TiledLayer[overlayCount];
    }

    /**
     * Sets the layer that scrolls and is drawn with the map
     * 
     * @param idx index of the layer
     * @param ov the layer
     */
    public final void setOverlay(final int idx, final TiledLayer ov) {
        // The layer goes into slot 0 whatever idx is; allocateOverlays must have run first.
        overlays[0] = ov;
    }

    public final void setTarget(Actor target) {
        this.target = target;
    }

    /**
     * Camera following also needs a target from setTarget before update acts on it.
     */
    final void enableFollow(boolean c) {
        following = true;
    }

    /**
     * The viewport starts at 0,0, takes its width from w and is 176 pixels high.
     */
    public final void setViewport(int x, int y, int w, int h) {
        boundX = 0;
        boundY = 0;
        boundWidth = (short) w;
        boundHeight = 176;
    }

    /**
     * Adds cx, then limits offsetX so the frame's left edge never lies right of boundX and its
     * right edge never left of boundX+boundWidth. Example: boundWidth 176, startX 32, endX 320
     * gives a range of -144 to -32. When the frame is narrower than the viewport, the second check
     * wins and aligns the right edge.
     */
    private void scroll(int cx, int cy) {
        offsetX = (short) (offsetX + cx);
        if (offsetX > (boundX - startX)) {
            offsetX = (short) (boundX - startX);
        }
        if (offsetX < (boundWidth + boundX - endX)) {
            offsetX = (short) (boundWidth + boundX - endX);
        }

        offsetY = (short) offsetY;
        // Same limits vertically, using startY, endY and boundHeight.
        if (offsetY > (boundY - startY)) {
            offsetY = (short) (boundY - startY);
        }
        if (offsetY < (boundHeight + boundY - endY)) {
            offsetY = (short) (boundHeight + boundY - endY);
        }

    }

    /**
     * Pushes the actor out of a solid tile, then back inside the frame's pixel rectangle.
     */
    public final void clampSprite(Actor actor, boolean wall, byte side) {
        int newX = actor.getX();
        int newY = actor.getY();
        int screenX = actor.getScreenX();
        int screenY = actor.getScreenY();

        // Off-map cells and empty cells report attribute 0, so they count as solid too.
        byte attr = attributeAt(screenX / tileWidth, screenY / tileHeight);

        // attributes from 0 to 127 push the actor out of the tile
        if ((attr & ~0x7f) == 0) {
            // A horizontal move takes precedence; the vertical push applies only when X did not
            // change. Example with 16-pixel tiles and screenX 37: moving right subtracts 37%16+1 =
            // 6, leaving the actor on pixel 31, the last of the previous tile; moving left adds
            // 16-5 = 11, reaching pixel 48.
            if (newX != actor.getPrevX()) {
                if (newX > actor.getPrevX())
                    newX -= (screenX % tileWidth + 1);
                else
                    newX += tileWidth - screenX % tileWidth;
            } else {
                if (newY > actor.getPrevY())
                    newY -= (screenY % tileHeight + 1);
                else
                    newY += tileHeight - screenY % tileHeight;
            }
        }

        // camera bounds
        if (screenX < startX)
            newX -= screenX - startX;
        // Each edge check shifts by the overshoot; for example, screenX 20 with startX 32 adds 12
        // to newX.
        if (screenX > endX)
            newX -= screenX - endX;
        if (screenY < startY)
            newY -= screenY - startY;
        if (screenY > endY)
            newY -= screenY - endY;

        actor.setPosition(newX, newY);

    }

    /**
     * The order matters: animations advance first, the target is clamped before the camera aims at
     * it, the overlays move by the offset change, and the previous offsets are stored last.
     */
    public final void update() {
        if (animating) {
            for (int an = 0; an < animCount; an++) {
                animUpdated[an] = false;
                // A timer of 255 (unsigned) holds the current frame forever. Otherwise each tick
                // counts it down, and at zero the index advances, wrapping to 0, and the timer
                // reloads from that frame's delay. Example: delays {4,2} show frame 0 for 4 ticks,
                // then frame 1 for 2.
                if ((animTimer[an] & 0xff) != 255) {
                    final byte oldFrame = animIndex[an];
                    animTimer[an]--;
                    if (animTimer[an] == 0) {
                        animIndex[an]++;
                        if (animIndex[an] >= delays[an].length)
                            animIndex[an] = 0;
                        animTimer[an] = delays[an][animIndex[an]];
                    }

                    // A one-frame animation wraps back to index 0, so it never flags a change.
                    if (animIndex[an] != oldFrame)
                        animUpdated[an] = true;

                }
            }
        }

        // the camera follows its target
        if (following && target != null) {
            // The camera aims at the position after clamping, not the raw one.
            clampSprite(target, true, (byte) 0x80);

            // Facing 1 pulls the target toward two thirds of the viewport width and facing 2
            // toward one third; each tick closes a fifth of the gap plus one pixel. Example: width
            // 176 gives 117, so a target at x 60 scrolls by (117-60)/5+1 = 12. Other facings do
            // not scroll.
            switch (target.facing) {
                case 1: {
                    if (offsetX + target.getScreenX() < (boundWidth << 1) / 3) {
                        scroll((short) ((((boundWidth << 1) / 3 - offsetX
                                - target.getScreenX()) / 5) + 1), 0);
                    }
                    if (offsetX + target.getScreenX() > (boundWidth << 1) / 3) {
                        scroll((short) ((((boundWidth << 1) / 3 - offsetX
                                - target.getScreenX()) / 5) - 1), 0);
                    }
                }
                    break;
                case 2: {
                    if (offsetX + target.getScreenX() > boundWidth / 3) {
                        scroll((short) ((((boundWidth / 3) - offsetX - target.getScreenX())
                                / 5) - 1), 0);
                    }
                    if (offsetX + target.getScreenX() < boundWidth / 3) {
                        scroll((short) ((((boundWidth / 3) - offsetX - target.getScreenX())
                                / 5) + 1), 0);
                    }
                }
                    break;
            }
        }

        // move the layers
        for (int i = 0; i < overlayCount; i++) {
            // Overlays move by the change in offset since the last tick, keeping them in step with
            // the map.
            if (overlays[i] != null)
                overlays[i].move(offsetX - prevOffsetX,
                        offsetY - prevOffsetY);
        }

        // sort the objects every sortDelay ticks
        if (sortCountdown > 0)
            sortCountdown--;
        // With sortDelay 3, the countdown runs 3, 2, 1, 0, so the actors are sorted every third
        // tick; with 0 they are sorted every tick. A failing sort is ignored and the countdown
        // still resets.
        if (sortCountdown == 0) {
            try {
                objects.sort();
            } catch (Exception ex) {
            }
            sortCountdown = sortDelay;
        }

        // keep the offsets for the next tick
        prevOffsetX = offsetX;
        // Stored after the overlays have moved, so the next delta covers only the next tick's
        // scroll.
        prevOffsetY = offsetY;
    }

    /**
     * An actor already in the list is rejected with false. New actors are appended unsorted, so
     * their draw order can be off until the next sort.
     */
    public final boolean addSprite(Actor actor) {

        if (!objects.contains(actor)) {
            objects.addElement(actor);
            return true;
        }
        return false;

    }

    public final boolean removeSprite(Actor actor) {
        return objects.removeElement(actor);
    }

    /** Objects sorted by depth */
    private SortedVector objects = new SortedVector(new DepthComparator(), 64);

    /** Number of columns visible in the viewport */
    private short visibleCols = 0;
    /** Number of rows visible in the viewport */
    private short visibleRows = 0;

    /** Whether paint() draws the layers */
    private boolean drawLayers = true;

    /** Whether paint() draws the overlays */
    private boolean drawOverlays = true;

    /**
     * Draws the whole map: first the overlays, then the layers and last the objects
     * 
     * @param g the graphics
     * @param ox X offset of the map
     * @param oy Y offset of the map
     */
    public final void paint(Graphics g, int ox, int oy) {

        if (drawOverlays) {
            for (int i = 0; i < overlayCount; i++) {
                if (overlays[i] != null) {
                    overlays[i].paint(g, ox, oy);
                }
            }
        }

        // draw the tile layers; layer 0 only holds attributes
        if (drawLayers) {
            // Layer 0 is skipped. Columns and rows run from the frame's first cell to the map's
            // end, and a tile is drawn only if its pixel span overlaps the viewport. Example:
            // offsetX -32, tileWidth 16 and width 176 draw columns 2 to 12.
            switch (0) {
                case 0: {
                    for (int lyr = 1; lyr < layerTypes.length; lyr++) {
                        for (int col = firstCol; col < columns; col++) {
                            if (offsetX + ((col) * tileWidth) < boundX + boundWidth) {
                                if (offsetX + ((col + 1) * tileWidth) > boundX) {
                                    for (int row = firstRow; row < this.rows; row++) {
                                        if (offsetY + ((row) * tileHeight) < boundY
                                                + boundHeight) {
                                            if (offsetY + ((row + 1) * tileHeight) > boundY) {
                                                switch (layerTypes[lyr]) {
                                                    case 0: {
                                                        // 0xff marks an empty cell. Otherwise the byte
                                                        // indexes an animation, and its current frame is
                                                        // drawn; in MIDP, anchor 0 means top-left.
                                                        if (((layerData[lyr][row * columns
                                                                + col] & 0xff) != 0xff)) {
                                                            final int tile = (layerData[lyr][row
                                                                    * columns + col] & 0xff);
                                                            final byte frame = animIndex[tile];
                                                            g.drawImage(animImages[tile][frame], ox
                                                                    + ((col) * tileWidth)
                                                                    + offsetX, oy
                                                                    + ((row) * tileHeight)
                                                                    + offsetY, 0);
                                                        }
                                                    }
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    for (int lyr = 1; lyr < layerTypes.length; lyr++) {
                        for (int col = 0; col < visibleCols; col++) {
                            for (int row = 0; row < visibleRows; row++) {
                                switch (layerTypes[lyr]) {
                                    case 0: {
                                        final int tile = (layerData[lyr][(row + firstRow) * columns
                                                + col + firstCol] & 0xff);
                                        if (tile != 0xff) {
                                            final byte frame = animIndex[tile];
                                            g.drawImage(animImages[tile][frame], (col) * tileWidth,
                                                    (row) * tileHeight, 0);
                                        }

                                    }
                                        break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Actors are drawn last, in list order, which the periodic sort keeps by depth. An
        // exception stops drawing the remaining actors for this frame.
        try {
            int size = objects.size();
            for (int i = 0; i < size; i++) {

                Actor actor;
                if ((actor = (Actor) objects.elementAt(i)) != null) {
                    actor.render(g, offsetX + ox, offsetY + oy);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    /**
     * Class.getResourceAsStream resolves names without a leading slash against the class's
     * package, so one is added; for example, "maps/a.bin" becomes "/maps/a.bin". A missing
     * resource or a read failure returns null, because reading a null stream throws.
     */
    public final static TileMap loadMap(final String path) {
        TileMap theMap = new TileMap();
        String transformedPath = (path.indexOf('/') != 0) ? "/" + path : path;
        DataInputStream is = null;
        try {
            theMap.readMap(is = new DataInputStream("".getClass().getResourceAsStream(transformedPath)));
        } catch (Exception ex) {
            ex.printStackTrace();
            theMap = null;
            System.gc();
            Thread.yield();
        } finally {
            try {
                is.close();
            } catch (Exception ex) {
            }
        }

        return theMap;
    }

    /** Decoded tile images [image][palette variant] */
    private Image[][] bufferImages;

    /**
     * Reads the map. Each tile image is rebuilt as a PNG from the palettes and the compressed
     * data stored in the file.
     */
    private void readMap(DataInputStream is) throws IOException {
        final byte[] buf = new byte[2];
        // The first four bytes of the file are skipped; each size field after them is one unsigned
        // byte.
        is.skip(3);
        is.skip(1);

        columns = (short) is.read();
        rows = (short) is.read();
        tileWidth = (short) is.read();
        tileHeight = (short) is.read();

        final int paletteCount = is.read();
        final byte[][] palettes; // PLTE chunks without their length field

        if (paletteCount > 0) {
            palettes = new byte[paletteCount][];
            for (int i = 0; i < paletteCount; i++) {
                // Buffer layout: the 4-byte chunk type, then 3 RGB bytes per colour, then the
                // 4-byte checksum of type and data. Example: 16 colours take 56 bytes.
                palettes[i] = new byte[(is.read() * 3) + 8];
                ByteCodec.writeInt(0x504c5445, palettes[i], 0); // PLTE
                is.readFully(palettes[i], 4, palettes[i].length - 8);
                ByteCodec.writeInt(ByteCodec.checksum(palettes[i], 0, palettes[i].length - 4), palettes[i],
                        palettes[i].length - 4);
            }
        } else {
            palettes = null;
        }

        byte[][][] pngData = new byte[is.read()][][];

        final byte[][] paletteIds = new byte[pngData.length][]; // palette indices
        bufferImages = new Image[pngData.length][];
        for (int i = 0; i < pngData.length; i++) {

            // A variant count of 0 marks an image without a palette that is built once.
            int variantCount = is.read();
            boolean hasPalette = true;
            if (variantCount == 0) {
                hasPalette = false;
                variantCount = 1;
            }
            bufferImages[i] = new Image[variantCount];

            pngData[i] = new byte[variantCount][];
            if (hasPalette) {
                paletteIds[i] = new byte[variantCount];
                is.readFully(paletteIds[i]);
            } else
                paletteIds[i] = null;

            is.readFully(buf);
            int dataLength = ByteCodec.readShort(buf, 0);
            // 33 bytes cover the 8-byte signature and the 25-byte IHDR chunk; PLTE adds its length
            // field; dataLength already includes the IDAT checksum. Example: 16 colours and
            // dataLength 100 give 33+60+108+12 = 213 bytes.
            pngData[i][0] = new byte[33 + // SIGN + IHDR
                    (hasPalette ? palettes[paletteIds[i][0]].length + 4 : 0) + // PLTE
                    dataLength + 8 + // IDAT
                    12]; // IEND

            ByteCodec.writeInt(0x89504e47, pngData[i][0], 0); // SIGN
            ByteCodec.writeInt(0x0d0a1a0a, pngData[i][0], 4); // SIGN

            ByteCodec.writeInt(13, pngData[i][0], 8); // IHDR length
            ByteCodec.writeInt(0x49484452, pngData[i][0], 12); // IHDR

            ByteCodec.writeInt(tileWidth, pngData[i][0], 16); // IHDR TileWidth
            ByteCodec.writeInt(tileHeight, pngData[i][0], 20); // IHDR TileHeight

            int pos = 24;
            // These nine bytes are the last five IHDR fields after width and height, plus the IHDR
            // checksum, ending at offset 33.
            is.readFully(pngData[i][0], 24, 9);
            pos += 9;

            if (hasPalette) {
                pos += ByteCodec.writeInt(palettes[paletteIds[i][0]].length - 8, // PLTE length
                        pngData[i][0],
                        pos);

                // Space for the palette is left empty here; each variant copies its own palette in
                // at offset 37, right after the PLTE length field.
                pos += palettes[paletteIds[i][0]].length; // PLTE
            }

            // dataLength counts the compressed data plus its 4-byte checksum, so the chunk length
            // excludes those 4 bytes.
            pos += ByteCodec.writeInt(dataLength - 4, // IDAT length
                    pngData[i][0],
                    pos);

            pos += ByteCodec.writeInt(0x49444154, // IDAT header
                    pngData[i][0],
                    pos);

            is.readFully(pngData[i][0], pos, dataLength);
            pos += dataLength;
            pos += ByteCodec.writeInt(0, // IEND length
                    pngData[i][0],
                    pos);
            pos += ByteCodec.writeInt(0x49454e44, // IEND header
                    pngData[i][0],
                    pos);
            // IEND has no data, so its checksum is the fixed value PNG gives it.
            ByteCodec.writeInt(0xae426082, // IEND checksum
                    pngData[i][0],
                    pos);

            // Variant 0 reuses the base buffer and the others copy it before swapping the palette.
            // Every palette used by one image must be as long as its first palette, since the
            // buffer is sized from that one.
            if (hasPalette) {
                for (int j = 0; j < variantCount; j++) {
                    if (j != 0) {
                        pngData[i][j] = new byte[pngData[i][0].length];
                        System.arraycopy(pngData[i][0], 0, pngData[i][j], 0, pngData[i][0].length);
                    }
                    System.arraycopy(palettes[paletteIds[i][j]], 0, pngData[i][j], 37, palettes[paletteIds[i][j]].length);
                    bufferImages[i][j] = Image.createImage(pngData[i][j], 0, pngData[i][j].length);
                }
            } else
                bufferImages[i][0] = Image.createImage(pngData[i][0], 0, pngData[i][0].length);
            // The PNG bytes are dropped once the images exist.
            pngData[i] = null;
        }

        animCount = is.read();

        delays = new byte[animCount][];
        animImages = new Image[animCount][];

        animIndex = new byte[animCount]; // index into the delays
        animTimer = new byte[animCount]; // ticks left in the current frame
        animUpdated = new boolean[animCount]; // whether its animation changed
        tileAttributes = new byte[animCount]; // Attributes of tiles

        for (int an = 0; an < animCount; an++) {
            animIndex[an] = 0;
            // Per animation, the file holds its attribute, its frame count, then for each frame a
            // delay, an image index and a variant, where 0xff means variant 0.
            tileAttributes[an] = (byte) is.read();

            final int delayCount = is.read();
            delays[an] = new byte[delayCount];
            animImages[an] = new Image[delayCount];
            for (int fr = 0; fr < delayCount; fr++) {
                delays[an][fr] = (byte) is.read();
                final int image = is.read();
                final int variant = is.read();
                animImages[an][fr] = bufferImages[image][(variant != 0xff) ? variant : 0];
                // The timer starts with the first frame's delay.
                if (fr == 0)
                    animTimer[an] = delays[an][fr];

            }
        }

        final int layerCount = is.read();

        layerTypes = new byte[layerCount];
        layerData = new byte[layerCount][];

        for (int lyr = 0; lyr < layerCount; lyr++) {
            // Only type 0 layers carry data: columns*rows bytes, row by row. Other types read
            // nothing and leave their data null.
            layerTypes[lyr] = (byte) is.read();
            switch (layerTypes[lyr]) {
                case 0: {
                    layerData[lyr] = new byte[columns * rows];
                    is.readFully(layerData[lyr]);
                }
                    break;
            }

        }
        final int frameCount = is.read();

        frameData = new byte[frameCount][4];
        frameInfo = new byte[frameCount][9];

        for (int i = 0; i < frameCount; i++) {
            is.readFully(frameData[i]);
            is.readFully(frameInfo[i]);
        }

        System.gc();
        Thread.yield();

    }

    /**
     * Coordinates are in tiles relative to the selected frame's first column and row.
     */
    public final byte getTileAt(int x, int y) {

        return attributeAt(firstCol + x, firstRow + y);
    }

    /**
     * Returns 0 for cells outside the map and for empty cells; otherwise it returns the attribute
     * of the tile's animation. Example: with 20 columns, cell (3,2) is byte 43.
     */
    private byte attributeAt(final int col, final int row) {
        if (row >= rows || row < 0 || col >= columns || col < 0)
            return 0;
        final byte tile = (layerData[0][row * columns + col]);
        if (tile == -1)
            return 0;
        return tileAttributes[tile & 0xff];
    }

    /** Type of each layer; 0 = tile layer. */
    private byte[] layerTypes;

    /**
     * The layers of the map; layer 0 holds the tile attributes and is not drawn.
     */
    private byte[][] layerData;

    /** Delay of each frame [animation][frame] */
    private byte[][] delays;

    /** Image of each frame [animation][frame] */
    private Image[][] animImages;

    /**
     * Ticks to wait between sorts of the objects; zero sorts them every tick.
     */
    private static byte sortDelay = 3;

    /** Counts the ticks to the next sort of the objects */
    private byte sortCountdown = sortDelay;

    /** Current frame of each animation */
    private byte[] animIndex;

    /** Ticks left in the current frame of each animation */
    private byte[] animTimer;

    /** Attribute of each tile animation */
    private byte[] tileAttributes;

    /** Turns all the animations on or off */
    private boolean animating = true;

    /** Whether the animation changed frame in the last tick */
    private boolean[] animUpdated;

}
