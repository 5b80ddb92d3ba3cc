/*
 * Draws a row of image regions side by side at a movable offset. setTiles supplies the regions,
 * setImage the source and setAnchor a fixed shift. move changes the offset according to the mode,
 * which start switches to direct movement.
 */
package app.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledLayer {
    private Image image = null;
    private int offsetX = 0;
    private int offsetY = 0;
    private int stepX = 0;
    private int stepY = 0;
    private int anchorX = 0;
    private int anchorY = 0;
    private byte mode = 0;
    private short[] tiles = null;
    private int tileCount = 0;

    public final void setImage(Image image) {
        this.image = image;
    }

    // five values per tile: source x, y, width, height and transform
    public final void setTiles(short[] tiles) {
        this.tiles = tiles;
        // Integer division drops trailing values: 12 shorts give 2 tiles.
        this.tileCount = tiles.length / 5;
    }

    /**
     * Mode 0 ignores moves, 1 adds dx and dy as given, 2 moves one step toward each delta's sign
     * (stepX 4 with dx -10 gives -4), and 3 adds both steps whatever the deltas.
     */
    public final void move(int dx, int dy) {
        switch(this.mode) {
        case 0:
            return;
        case 1:
            this.offsetX += dx;
            this.offsetY += dy;
            return;
        case 2:
            if (dx != 0) {
                this.offsetX += dx > 0 ? this.stepX : -this.stepX;
            }

            if (dy != 0) {
                this.offsetY += dy > 0 ? this.stepY : -this.stepY;
                return;
            }
            break;
        case 3:
            this.offsetX += this.stepX;
            this.offsetY += this.stepY;
            break;
        default:
            break;
        }
    }

    /**
     * Switches to direct movement and clears both steps.
     */
    public final void start(byte type, int x, int y) {
        this.mode = 1;
        this.stepX = 0;
        this.stepY = 0;
    }

    public final void setAnchor(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    /**
     * Each tile starts where the previous one's width ends, all at the same y; the fifth value
     * shifted right by 4 is the drawRegion transform, and anchor 0 counts as top left.
     */
    public final void paint(Graphics graphics, int x, int y) {
        int drawX = this.offsetX;

        for(int index = 0; index < this.tileCount; ++index) {
            graphics.drawRegion(this.image, this.tiles[index * 5], this.tiles[index * 5 + 1], this.tiles[index * 5 + 2], this.tiles[index * 5 + 3], this.tiles[index * 5 + 4] >> 4, drawX + x + this.anchorX, this.offsetY + y + this.anchorY, 0);
            drawX += this.tiles[index * 5 + 2];
        }

    }
}
