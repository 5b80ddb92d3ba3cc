/*
 * Parsed sprite tables filled by AnimatedSprite.readData and shared through its cache by every
 * instance loaded from the same path.
 */
package app.engine;

import javax.microedition.lcdui.Image;

final class SpriteData {
    byte[][] palettes;
    int imageCount;
    byte[] imageFlags;
    Image[][] images;
    byte[] widths;
    byte[] heights;
    byte[] firstPalette;
    int frameCount;
    byte[][] partImageIds;
    short[] frameOriginX;
    short[] frameOriginY;
    short[] frameWidths;
    short[] frameHeights;
    short[][] partX;
    short[][] partY;
    /**
     * Per part, the low four bits pick a palette variant, and bits 16 and 32 flip the part.
     */
    byte[][] partFlags;
    int sequenceCount;
    byte[][] sequenceFrames;
    short[][] frameX;
    short[][] frameY;
    short[] sequenceX;
    short[] sequenceY;
    byte[][] sequenceFrameFlags;

    private SpriteData() {
    }

    SpriteData(AnimatedSprite owner) {
        this();
    }
}
