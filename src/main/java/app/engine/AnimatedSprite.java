/*
 * Loads a packed sprite resource into shared SpriteData, plays its animation sequences, and draws
 * and hit-tests their frames. load reads the stream once per slash-prefixed path. It rebuilds each
 * image as PNG bytes, decodes the palette variants that frames use, and caches the data, so later
 * loads of the same path share it while each instance keeps its own SpriteState. A sequence starts
 * in the not-started state, so advance must run before paint draws anything. advance moves timers
 * and frame indices; paint, collides, stop, reset and the anchor and size getters read or change
 * those same counters.
 */
package app.engine;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instances come only from load, and a sequence index passed to any method must be below the
 * loaded sequence count, since no method checks it.
 */
public final class AnimatedSprite {
    /**
     * Parsed sprite tables; after a cache hit this is the same object the cache and every other
     * instance of that path hold.
     */
    private SpriteData data = null;
    /**
     * Per-instance playback state, sized by initState to the sequence count.
     */
    private SpriteState state = new SpriteState();
    /**
     * Rebuilt PNG bytes per image, filled by readData and cleared by releaseRaw once loading
     * finishes.
     */
    private byte[][] pngBytes;
    /**
     * Maps a slash-prefixed resource path to its SpriteData; an entry stays until removeCached or
     * removeInstance drops it.
     */
    private static Hashtable cache = new Hashtable();
    /**
     * Chooses how paint gets a part image: 1 uses the images decoded at load, 2 rebuilds one from
     * pngBytes on each draw, and values above 2 skip drawing parts.
     */
    private byte mode = 1;
    private String path;

    /**
     * Normalises the name the same way load does, so "a.bin" and "/a.bin" remove the same entry;
     * instances already holding the data keep using it.
     */
    public static final void removeCached(String name) {
        if (name.indexOf('/') != 0) {
            name = "/" + name;
        }

        cache.remove(name);
    }

    /**
     * Drops the cache entry under this sprite's path, so the next load of that path reads the
     * resource again.
     */
    public static final void removeInstance(AnimatedSprite sprite) {
        cache.remove(sprite.path);
    }

    /**
     * Returns a new instance for the resource path, or null when reading or decoding fails; only a
     * successful read fills the cache, so a failed path is read again on the next call.
     */
    public static final AnimatedSprite load(AnimatedSprite other, String name, boolean flag, int value) {
        AnimatedSprite sprite = new AnimatedSprite();
        if (name.indexOf('/') != 0) {
            sprite.path = "/" + name;
        } else {
            sprite.path = name;
        }

        // A cache hit skips all stream reading and only builds fresh playback state over the
        // shared data.
        if (cache.containsKey(sprite.path)) {
            sprite.data = (SpriteData)cache.get(sprite.path);
            sprite.initState();
        } else {
            DataInputStream input = null;
            try {
                // The leading slash added above makes the resource name resolve from the root of
                // the classpath.
                sprite.readData(input = new DataInputStream("".getClass().getResourceAsStream(sprite.path)));
                sprite.initState();
                // Raw buffers are freed before caching, so cached data holds only decoded images
                // and geometry tables.
                sprite.releaseRaw();
                cache.put(sprite.path, sprite.data);
            } catch (Exception e) {
                e.printStackTrace();
                sprite.clearImages();
                sprite.releaseRaw();
                sprite.data.widths = null;
                sprite.data.heights = null;
                sprite.data.partImageIds = null;
                sprite.data.partX = null;
                sprite.data.partY = null;
                sprite.data.frameWidths = null;
                sprite.data.frameHeights = null;
                sprite.data.partFlags = null;
                sprite.data.sequenceFrames = null;
                sprite.data.frameX = null;
                sprite.data.frameY = null;
                sprite.data.sequenceFrameFlags = null;
                // On failure the partly built tables are cleared and null goes back to the caller.
                sprite = null;
                System.gc();
                Thread.yield();
            } finally {
                try {
                    input.close();
                } catch (Exception closing) {
                }
            }
        }

        return sprite;
    }

    // Each image is rebuilt as a PNG: signature, header, shared palette,
    // optional transparency chunk, image data and end chunk (chunk types as int codes).
    private void readData(DataInputStream input) throws IOException {
        byte[] intBuffer = new byte[4];
        byte[] shortBuffer = new byte[2];
        this.data = new SpriteData(this);
        // Palette section: a count byte, then per palette a four-byte data length followed by the
        // data and its CRC.
        int paletteCount = input.read();
        this.data.palettes = new byte[paletteCount][];

        int index;
        for(index = 0; index < paletteCount; ++index) {
            input.readFully(intBuffer);
            // Each palette is kept as a whole PNG chunk, where length, type and CRC add 12 bytes:
            // a 48-byte palette becomes a 60-byte array with 52 bytes read from the stream.
            int length = ByteCodec.readInt(intBuffer, 0) + 12;
            this.data.palettes[index] = new byte[length];
            input.readFully(this.data.palettes[index], 8, length - 8);
            // Length and chunk type fill the first eight bytes that readFully skipped.
            ByteCodec.writeInt(length - 12, this.data.palettes[index], 0);
            ByteCodec.writeInt(1347179589, this.data.palettes[index], 4);
        }

        this.data.imageCount = input.read();
        this.pngBytes = new byte[this.data.imageCount][];
        this.data.firstPalette = new byte[this.data.imageCount];
        this.data.images = new Image[this.data.imageCount][];
        this.data.widths = new byte[this.data.imageCount];
        this.data.heights = new byte[this.data.imageCount];
        this.data.imageFlags = new byte[this.data.imageCount];

        // Image section: per image a four-byte total PNG size, a flags byte (low six bits pick the
        // first palette, bit 64 adds a transparency chunk), a variant count, then header and data
        // chunk bodies.
        for(index = 0; index < this.data.imageCount; ++index) {
            input.readFully(intBuffer);
            int size = ByteCodec.readInt(intBuffer, 0);
            this.pngBytes[index] = new byte[size];
            this.data.imageFlags[index] = (byte)input.read();
            int variantCount = input.read();
            this.data.images[index] = new Image[variantCount];
            // Signature bytes go first, then the header chunk length is read from the stream and
            // its type written.
            ByteCodec.writeInt(-1991225785, this.pngBytes[index], 0);
            ByteCodec.writeInt(218765834, this.pngBytes[index], 4);
            input.readFully(this.pngBytes[index], 8, 4);
            int pos = 12;
            pos += ByteCodec.writeInt(1229472850, this.pngBytes[index], pos);
            // These 17 bytes are the header data and its CRC; width sits at offset 16 and height
            // at 20, and only their low byte is kept, so sizes above 255 do not survive.
            input.readFully(this.pngBytes[index], pos, 17);
            pos += 17;
            this.data.widths[index] = (byte)ByteCodec.readInt(this.pngBytes[index], pos - 17);
            this.data.heights[index] = (byte)ByteCodec.readInt(this.pngBytes[index], pos - 13);
            this.data.firstPalette[index] = (byte)(this.data.imageFlags[index] & 63);
            // The first palette chunk lands at offset 33, right after the header, the same spot
            // that later variant decoding and paint overwrite.
            pos += ByteCodec.copy(this.data.palettes[this.data.firstPalette[index]], 0, this.pngBytes[index], pos, this.data.palettes[this.data.firstPalette[index]].length);
            // Optional transparency chunk of length 1 whose single entry is 0, followed by a fixed
            // four-byte value in the CRC position.
            if ((this.data.imageFlags[index] & 64) != 0) {
                pos += ByteCodec.writeInt(1, this.pngBytes[index], pos);
                pos += ByteCodec.writeInt(1951551059, this.pngBytes[index], pos);
                this.pngBytes[index][pos++] = 0;
                pos += ByteCodec.writeInt(1088870502, this.pngBytes[index], pos);
            }

            // Data chunk: length from the stream, type written here, then everything up to the
            // last 12 bytes read as data plus CRC, so the declared size must match the chunk sizes
            // exactly.
            input.readFully(this.pngBytes[index], pos, 4);
            pos += 4;
            pos += ByteCodec.writeInt(1229209940, this.pngBytes[index], pos);
            input.readFully(this.pngBytes[index], pos, size - pos - 12);
            pos = size - 12;
            // End chunk fills the last 12 bytes: zero length, type, then a fixed value at size
            // minus 4, which is why the final write does not advance pos.
            pos += ByteCodec.writeInt(0, this.pngBytes[index], pos);
            pos += ByteCodec.writeInt(1229278788, this.pngBytes[index], pos);
            ByteCodec.writeInt(-1371381630, this.pngBytes[index], pos);
        }

        // Frame section: per frame a part count, then origin x, origin y, width and height as
        // shorts; then per part an image id byte, x and y shorts and a flags byte.
        this.data.frameCount = input.read();
        if (this.data.frameCount > 0) {
            this.data.partImageIds = new byte[this.data.frameCount][];
            this.data.partX = new short[this.data.frameCount][];
            this.data.partY = new short[this.data.frameCount][];
            this.data.partFlags = new byte[this.data.frameCount][];
            this.data.frameOriginX = new short[this.data.frameCount];
            this.data.frameOriginY = new short[this.data.frameCount];
            this.data.frameWidths = new short[this.data.frameCount];
            this.data.frameHeights = new short[this.data.frameCount];

            for(index = 0; index < this.data.frameCount; ++index) {
                int partCount = input.read();
                input.readFully(shortBuffer);
                this.data.frameOriginX[index] = ByteCodec.readShort(shortBuffer, 0);
                input.readFully(shortBuffer);
                this.data.frameOriginY[index] = ByteCodec.readShort(shortBuffer, 0);
                input.readFully(shortBuffer);
                this.data.frameWidths[index] = ByteCodec.readShort(shortBuffer, 0);
                input.readFully(shortBuffer);
                this.data.frameHeights[index] = ByteCodec.readShort(shortBuffer, 0);
                this.data.partImageIds[index] = new byte[partCount];
                this.data.partX[index] = new short[partCount];
                this.data.partY[index] = new short[partCount];
                this.data.partFlags[index] = new byte[partCount];

                for(int part = 0; part < partCount; ++part) {
                    this.data.partImageIds[index][part] = (byte)input.read();
                    input.readFully(shortBuffer);
                    this.data.partX[index][part] = ByteCodec.readShort(shortBuffer, 0);
                    input.readFully(shortBuffer);
                    this.data.partY[index][part] = ByteCodec.readShort(shortBuffer, 0);
                    this.data.partFlags[index][part] = (byte)input.read();
                    // The low four bits of the part flags select a palette variant, counted from
                    // the image's first palette.
                    int variant = this.data.partFlags[index][part] & 15;
                    int imageId = this.data.partImageIds[index][part] & 255;
                    // Only image and variant pairs that some part uses are decoded, once each;
                    // unused entries stay null.
                    if (this.data.images[imageId][variant] == null) {
                        // Swapping a variant's palette in at offset 33 assumes every palette of
                        // one image has the same byte length as the one written while building the
                        // buffer.
                        System.arraycopy(this.data.palettes[this.data.firstPalette[imageId] + variant], 0, this.pngBytes[imageId], 33, this.data.palettes[this.data.firstPalette[imageId] + variant].length);
                        this.data.images[imageId][variant] = Image.createImage(this.pngBytes[imageId], 0, this.pngBytes[imageId].length);
                    }
                }
            }
        }

        // Sequence section: per sequence a frame count byte and x and y shorts; then per frame a
        // frame id byte, x and y offsets, and flags whose low four bits are the duration in ticks,
        // bit 16 a vertical flip and bit 32 a horizontal flip.
        this.data.sequenceCount = input.read();
        if (this.data.sequenceCount > 0) {
            this.data.sequenceFrames = new byte[this.data.sequenceCount][];
            this.data.frameX = new short[this.data.sequenceCount][];
            this.data.frameY = new short[this.data.sequenceCount][];
            this.data.sequenceFrameFlags = new byte[this.data.sequenceCount][];
            this.data.sequenceX = new short[this.data.sequenceCount];
            this.data.sequenceY = new short[this.data.sequenceCount];

            for(index = 0; index < this.data.sequenceCount; ++index) {
                int length = input.read();
                input.readFully(shortBuffer);
                this.data.sequenceX[index] = ByteCodec.readShort(shortBuffer, 0);
                input.readFully(shortBuffer);
                this.data.sequenceY[index] = ByteCodec.readShort(shortBuffer, 0);
                this.data.sequenceFrames[index] = new byte[length];
                this.data.frameX[index] = new short[length];
                this.data.frameY[index] = new short[length];
                this.data.sequenceFrameFlags[index] = new byte[length];

                for(int frame = 0; frame < length; ++frame) {
                    this.data.sequenceFrames[index][frame] = (byte)input.read();
                    input.readFully(shortBuffer);
                    this.data.frameX[index][frame] = ByteCodec.readShort(shortBuffer, 0);
                    input.readFully(shortBuffer);
                    this.data.frameY[index][frame] = ByteCodec.readShort(shortBuffer, 0);
                    this.data.sequenceFrameFlags[index][frame] = (byte)input.read();
                }
            }
        }

        input.close();
    }

    private void initState() {
        // Every sequence starts at counter -2 (not started), with timers and indices at 0; a
        // resource with no sequences leaves these arrays null.
        if (this.data.sequenceCount > 0) {
            this.state.counters = new byte[this.data.sequenceCount];
            this.state.timers = new byte[this.data.sequenceCount];
            this.state.indices = new byte[this.data.sequenceCount];

            for(int index = 0; index < this.data.sequenceCount; ++index) {
                this.state.counters[index] = -2;
            }
        }

    }

    private void clearImages() {
        this.data.images = null;
    }

    /**
     * Keeps the decoded images and geometry tables and drops what was only needed to build images.
     */
    private void releaseRaw() {
        this.pngBytes = null;
        this.data.palettes = null;
        this.data.firstPalette = null;
        this.data.imageFlags = null;
    }

    private int getFrameWidth(int frameId) {
        return this.data.frameWidths[frameId];
    }

    private int getFrameHeight(int frameId) {
        return this.data.frameHeights[frameId];
    }

    private int getPartCount(int frameId) {
        return this.data.partImageIds[frameId].length;
    }

    /**
     * Mirrors the part inside its frame box when the current sequence frame has bit 32: with
     * origin 0, frame width 40 and an 8-wide part at x 10, the result is 0 + 40 - 10 - 8 = 22.
     */
    private final int getPartX(int sequence, int part) {
        int frameId = this.getCurrentFrameId(sequence);
        int x = this.data.partX[frameId][part];
        if ((this.data.sequenceFrameFlags[sequence][this.getFrameIndex(sequence)] & 32) != 0) {
            x = (this.data.frameOriginX[frameId] << 1) + this.getFrameWidth(frameId) - this.data.partX[frameId][part] - (this.data.widths[this.data.partImageIds[frameId][part] & 255] & 255);
        }

        return x;
    }

    /**
     * Vertical counterpart of getPartX, applied for bit 16 with frame height and part image
     * height.
     */
    private final int getPartY(int sequence, int part) {
        int frameId = this.getCurrentFrameId(sequence);
        int y = this.data.partY[frameId][part];
        if ((this.data.sequenceFrameFlags[sequence][this.getFrameIndex(sequence)] & 16) != 0) {
            y = (this.data.frameOriginY[frameId] << 1) + this.getFrameHeight(frameId) - this.data.partY[frameId][part] - (this.data.heights[this.data.partImageIds[frameId][part] & 255] & 255);
        }

        return y;
    }

    /**
     * Counter states: -2 not started, -3 finished or stopped, -1 loop forever, positive means
     * loops remaining. The loops argument only takes effect on the call that starts the sequence,
     * and values below -1 make the call do nothing.
     */
    public final void advance(int sequence, int loops) {
        int frame = this.state.indices[sequence] & 255;
        if (loops >= -1) {
            switch(this.state.counters[sequence]) {
            case -3:
                return;
            // Falls through so the starting call also runs the first tick.
            case -2:
                this.state.counters[sequence] = (byte)loops;
                this.state.indices[sequence] = 0;
                frame = 0;
            default:
                boolean step = false;
                int current = this.state.indices[sequence] & 255;
                // An index beyond the sequence clears the timer and does not step.
                if (current >= 0 && current < this.data.sequenceFrames[sequence].length) {
                    // A zero timer is reloaded from the frame's duration; with duration 3 the
                    // timer reads 2, 1, then 0, so the frame steps on the third call.
                    if (this.state.timers[sequence] == 0) {
                        this.state.timers[sequence] = (byte)(this.data.sequenceFrameFlags[sequence][current] & 15);
                    }

                    this.state.timers[sequence] = (byte)(this.state.timers[sequence] - 1);
                    if (this.state.timers[sequence] == 0) {
                        step = true;
                    }
                } else {
                    this.state.timers[sequence] = 0;
                    step = false;
                }

                if (step) {
                    // from here on, step marks a wrap back to the first frame
                    step = frame == this.data.sequenceFrames[sequence].length - 1;
                    frame = frame == this.data.sequenceFrames[sequence].length - 1 ? 0 : frame + 1;
                    this.state.indices[sequence] = (byte)frame;
                }

                // Each wrap to frame 0 uses one loop: with loops 2 the sequence plays twice and
                // then the counter reaches 0.
                if (step && this.state.indices[sequence] == 0 && this.state.counters[sequence] > 0) {
                    --this.state.counters[sequence];
                }

                // A counter of 0 becomes -3, so a sequence started with loops 0 finishes on its
                // first call.
                if (this.state.counters[sequence] == 0) {
                    this.state.counters[sequence] = -3;
                }
            }
        }

    }

    /**
     * Draws every part of the current frame at x, y plus the sequence frame offset, mirroring part
     * positions for the frame's flips and combining those flips with each part's own flip bits.
     */
    public final void paint(Graphics graphics, int sequence, int x, int y) {
        int frame = this.state.indices[sequence] & 255;
        // A sequence that advance has not started yet draws nothing.
        switch(this.state.counters[sequence]) {
        case -2:
            return;
        default:
            int frameId = this.data.sequenceFrames[sequence][frame] & 255;
            int baseX = x + this.data.frameX[sequence][frame];
            int baseY = y + this.data.frameY[sequence][frame];
            int transform = this.data.sequenceFrameFlags[sequence][frame] & 48;
            int count = this.getPartCount(frameId);

            for(int part = 0; part < count; ++part) {
                int partX = this.data.partX[frameId][part];
                int partY = this.data.partY[frameId][part];
                if ((transform & 16) != 0) {
                    partY = (this.data.frameOriginY[frameId] << 1) + this.getFrameHeight(frameId) - this.data.partY[frameId][part] - (this.data.heights[this.data.partImageIds[frameId][part] & 255] & 255);
                }

                if ((transform & 32) != 0) {
                    partX = (this.data.frameOriginX[frameId] << 1) + this.getFrameWidth(frameId) - this.data.partX[frameId][part] - (this.data.widths[this.data.partImageIds[frameId][part] & 255] & 255);
                }

                int imageId = this.data.partImageIds[frameId][part] & 255;
                // XOR means a frame flip cancels a part flip in the same direction.
                int flags = this.data.partFlags[frameId][part] ^ transform;
                int drawY = baseY + partY;
                int drawX = baseX + partX;
                int variant = flags & 15;
                Image image;
                if (this.mode == 2) {
                    System.arraycopy(this.data.palettes[this.data.firstPalette[imageId] + variant], 0, this.pngBytes[imageId], 33, this.data.palettes[this.data.firstPalette[imageId] + variant].length);
                    image = Image.createImage(this.pngBytes[imageId], 0, this.pngBytes[imageId].length);
                } else {
                    if (this.mode > 2) {
                        continue;
                    }

                    image = this.data.images[imageId][variant];
                }

                // Bits 16 and 32 become drawRegion transforms 1, 2 or 3, which as Sprite constants
                // are mirror with 180 rotation, plain mirror and 180 rotation, that is, a vertical
                // flip, a horizontal flip or both.
                if ((flags & 48) == 0) {
                    graphics.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawRegion(image, 0, 0, this.data.widths[imageId] & 255, this.data.heights[imageId] & 255, (flags & 48) >> 4, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
            }

        }
    }

    /**
     * Rewinds to frame 0 and restarts the timer; a finished sequence returns to not started, so
     * the next advance sets its loop count again, while a running one keeps its remaining loops.
     */
    public final void reset(int sequence) {
        if (this.state.counters[sequence] == -3) {
            this.state.counters[sequence] = -2;
            this.state.timers[sequence] = 0;
        }

        this.state.timers[sequence] = 0;
        this.state.indices[sequence] = 0;
    }

    /**
     * Marks the sequence finished and keeps the frame index; anchor and size getters then report
     * the last frame.
     */
    public final void stop(int sequence) {
        this.state.counters[sequence] = -3;
        this.state.timers[sequence] = 0;
    }

    public final boolean isStopped(int sequence) {
        return this.state.counters[sequence] == -3;
    }

    /**
     * True only from the first advance until the sequence finishes or is stopped.
     */
    public final boolean isActive(int sequence) {
        return this.state.counters[sequence] >= -1;
    }

    private int getFrameIndex(int sequence) {
        return this.state.indices[sequence] & 255;
    }

    private int getCurrentFrameId(int sequence) {
        return this.data.sequenceFrames[sequence][this.state.indices[sequence] & 255] & 255;
    }

    /**
     * A negative frame means the current one; once the sequence is finished the last frame is used
     * instead, because finishing by looping leaves the index wrapped to 0.
     */
    public final int getAnchorX(int sequence, int frame) {
        int index;
        if (frame < 0) {
            if (this.state.counters[sequence] == -3) {
                index = this.data.sequenceFrames[sequence].length - 1;
            } else {
                index = this.getFrameIndex(sequence);
            }

            return this.data.frameX[sequence][index];
        } else {
            return this.data.frameX[sequence][frame];
        }
    }

    /**
     * Same rules as getAnchorX, for the y offset.
     */
    public final int getAnchorY(int sequence, int frame) {
        int index;
        if (frame < 0) {
            if (this.state.counters[sequence] == -3) {
                index = this.data.sequenceFrames[sequence].length - 1;
            } else {
                index = this.getFrameIndex(sequence);
            }

            return this.data.frameY[sequence][index];
        } else {
            return this.data.frameY[sequence][frame];
        }
    }

    /**
     * Width of the current frame box, or of the last frame once finished, as in getAnchorX.
     */
    public final int getTotalWidth(int sequence) {
        return this.state.counters[sequence] == -3 ? this.getFrameWidth(this.data.sequenceFrames[sequence][this.data.sequenceFrames[sequence].length - 1] & 255) : this.getFrameWidth(this.getCurrentFrameId(sequence));
    }

    public final int getTotalHeight(int sequence) {
        return this.state.counters[sequence] == -3 ? this.getFrameHeight(this.data.sequenceFrames[sequence][this.data.sequenceFrames[sequence].length - 1] & 255) : this.getFrameHeight(this.getCurrentFrameId(sequence));
    }

    /**
     * Tests the current frames of two sequences by comparing part rectangles, each placed at the
     * given position plus the frame anchor and the part's possibly mirrored offset, and returns on
     * the first overlap.
     */
    public static final boolean collides(AnimatedSprite first, int firstSequence, int firstX, int firstY, AnimatedSprite second, int secondSequence, int secondX, int secondY, boolean allParts) {
        int firstId = first.getCurrentFrameId(firstSequence);
        int firstLeft = firstX + first.getAnchorX(firstSequence, -1);
        int firstTop = firstY + first.getAnchorY(firstSequence, -1);
        int secondId = second.getCurrentFrameId(secondSequence);
        int secondLeft = secondX + second.getAnchorX(secondSequence, -1);
        int secondTop = secondY + second.getAnchorY(secondSequence, -1);
        int firstCount = first.getPartCount(firstId);
        int secondCount = second.getPartCount(secondId);
        // Only the second sprite's first part is tested.
        secondCount = secondCount > 1 ? 1 : secondCount;

        for(int part = 0; part < firstCount; ++part) {
            if (!allParts) {
                // only parts 1 to 3 count, and 1x1 parts are skipped
                if (part == 0) {
                    continue;
                }

                if (part == 4) {
                    return false;
                }

                if ((first.data.widths[first.data.partImageIds[firstId][part] & 255] & 255) == 1 && (first.data.heights[first.data.partImageIds[firstId][part] & 255] & 255) == 1) {
                    continue;
                }
            }

            int offsetX = first.getPartX(firstSequence, part);
            int offsetY = first.getPartY(firstSequence, part);

            for(int otherPart = 0; otherPart < secondCount; ++otherPart) {
                int otherOffsetX = second.getPartX(secondSequence, otherPart);
                int otherOffsetY = second.getPartY(secondSequence, otherPart);
                int width = first.data.widths[first.data.partImageIds[firstId][part] & 255] & 255;
                int height = first.data.heights[first.data.partImageIds[firstId][part] & 255] & 255;
                int otherWidth = second.data.widths[second.data.partImageIds[secondId][otherPart] & 255] & 255;
                int otherHeight = second.data.heights[second.data.partImageIds[secondId][otherPart] & 255] & 255;
                int otherTop = secondTop + otherOffsetY;
                int otherLeft = secondLeft + otherOffsetX;
                int top = firstTop + offsetY;
                int left = firstLeft + offsetX;
                // Edges are inclusive, so touching boxes count: a part at left 0 with width 10
                // hits one at left 10.
                boolean hit = top + height >= otherTop && top <= otherTop + otherHeight && left + width >= otherLeft && left <= otherLeft + otherWidth;
                if (hit) {
                    return true;
                }
            }
        }

        return false;
    }
}
