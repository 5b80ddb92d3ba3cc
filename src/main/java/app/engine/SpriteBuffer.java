package app.engine;

import javax.microedition.lcdui.Image;

final class SpriteBuffer {
    byte[][] frameData;
    int frameCount;
    byte[] frameFlags;
    Image[][] images;
    byte[] widths;
    byte[] heights;
    byte[] sequenceStart;
    int partCount;
    byte[][] partImageIds;
    short[] sequenceWidths;
    short[] sequenceHeights;
    short[] sequenceOriginX;
    short[] sequenceOriginY;
    short[][] partX;
    short[][] partY;
    byte[][] partFlags;
    int sequenceCount;
    byte[][] sequenceFrames;
    short[][] frameX;
    short[][] frameY;
    short[] sequenceX;
    short[] sequenceY;
    byte[][] frameFlagsAlt;

    private SpriteBuffer() {
    }

    SpriteBuffer(Sprite owner) {
        this();
    }
}
