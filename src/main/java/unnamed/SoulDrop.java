/*
 * A pickup drawn from one of two sprite packs and driven by advance() each tick. Ids 0 to 3 use
 * ItemDropIcon.pak and only step their animation. Ids 4 to 6 use soul.pak with variant 0, 1 or 2.
 * They count down and then mark themselves finished, unless the player comes close. Once the
 * player is close, they fly toward the player. render paints the current frame only while the drop
 * is active.
 */
package unnamed;

import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;

public final class SoulDrop extends SpriteEntity {

    /**
     * These are half-widths of the attraction box around the player. A soul is pulled in when it
     * is within 80 pixels horizontally and 30 pixels vertically.
     */
    private int hitRangeX = 80;

    private int hitRangeY = 30;

    byte state = 0;

    byte type = 4;

    int variant = 0;

    private boolean active = false;

    /**
     * The soul's idle lifetime in advance() calls. It counts 70 down to -1 over 71 calls, and the
     * 72nd call sets isFinished.
     */
    short timer = 70;

    public final boolean getActive() {
        return this.active;
    }


    public final void setActive(boolean active) {
        this.active = active;
    }

    public SoulDrop() {
    }

    /**
     * The type picks the sprite pack. Types 4 to 6 also set variant, which is added to the frame
     * index so each soul gets its own frame.
     */
    public SoulDrop(byte type, int x, int y) {
        this.type = type;
        String actor = null;
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                actor = "ItemDropIcon.pak";
                break;
            case 4:
                variant = 0;
                actor = "soul.pak";
                break;
            case 5:
                variant = 1;
                actor = "soul.pak";
                break;
            case 6:
                variant = 2;
                actor = "soul.pak";
                break;
            default:
                break;
        }

        this.active = true;
        this.m_Anim = AnimatedSprite.load(null, actor, true, 1);
    }

    /**
     * The x and y arguments are offsets added to the drop's own position, such as a camera shift.
     */
    public final void render(Graphics graphics, int x, int y) {
        if (!this.active) {
            return;
        }
        this.m_Anim.paint(graphics, this.m_CurrentFrame, getX() + x, getY() + y);

    }

    public final void takeHit(int i, boolean z, int i1) {
    }

    public final void advance() {
        if (!this.m_IsRunning) {
            return;
        }
        if (!this.active) {
            return;
        }
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.m_Anim.advance(0, -1);
                break;
            case 4:
            case 5:
            case 6:
                {
                    int px = GameplayScreenHolder.instance.player.getX();
                    int py = GameplayScreenHolder.instance.player.getY();
                    int dxx = this.getX() - px;
                    int dyy = this.getY() - py;
                    // State is only ever set to 1 here and never back to 0, so once attracted a
                    // soul keeps chasing the player and its timer stops.
                    if (Math.abs(dxx) <= this.hitRangeX && Math.abs(dyy) <= this.hitRangeY) {
                        this.state = 1;
                    }
                     // --- State Machine ---
                    switch (this.state) {
                        case 0: // Idle state: count down the timer
                            if (this.timer < 0) {
                                this.isFinished = true;
                            } else {
                                this.timer--;
                            }
                            break;

                        case 1: // Attraction state: move toward the player
                            // The steps are fixed at 14 horizontally and 6 vertically, so a soul
                            // can overshoot the player. With dxx = 5 it moves 14 left and ends at
                            // dxx = -9, then comes back on the next tick.
                            if (dxx > 0) {
                                this.move(-14, 0); // Move left
                            } else if (dxx < 0) {
                                this.move(14, 0); // Move right
                            }

                            if (dyy > 0) {
                                this.move(0, -6); // Move up
                            } else if (dyy < 0) {
                                this.move(0, 6); // Move down
                            }

                            this.m_Mode = 1;
                            break;
                        default:
                            break;
                    }
                    // Mode 0 shows idle frames 0 to 2 and mode 1 shows attracted frames 3 to 5,
                    // with the variant as the offset. For example, variant 2 while attracted gives
                    // frame 5.
                    switch (this.m_Mode) {
                        case 0:
                            this.m_CurrentFrame = 0 + this.variant;
                            break;
                        case 1:
                            this.m_CurrentFrame = 3 + this.variant;
                            break;
                        default:
                            break;
                    }

                    // --- Animation Update ---
                    this.m_Anim.advance(m_CurrentFrame, -1);
                    break;
                }
            default:
                break;
        }
    }
}
