/*
 * Per-sequence playback state for one AnimatedSprite: loop counter, tick timer and frame index.
 */
package app.engine;

final class SpriteState {
    byte[] counters;
    byte[] timers;
    byte[] indices;
}
