/*
 * A screen wipe made of vertical black strips placed every 20 pixels. Each strip is as wide as
 * offset, so at 20 the screen is fully covered and at 0 it is clear. reset starts fully covered
 * with visible set, and update then shrinks the strips by 2 each call until done. When visible is
 * false, the strips grow instead.
 */
package unnamed;

import app.engine.GameScreen;
import javax.microedition.lcdui.Graphics;

public final class WipeTransition extends Toggles {

    int offset;
    private static final int screenWidth = GameScreen.screenWidth;
    private static final int screenHeight = GameScreen.screenHeight;

    public final void paint(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.setColor(0);

        // The extra strip covers any leftover partial column. For example, a width of 250 gives 13
        // strips, and the last one starts at 240.
        for (int i = 0; i < (WipeTransition.screenWidth / 20) + 1; ++i) {
            graphics.fillRect(i * 20, 0, offset, screenHeight);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Starting from 20, it takes 10 shrinking calls to reach 0, and the 11th call sets done and
     * clamps offset.
     */
    public final void update() {
        if (!done) {
            if (visible) {
                if (offset <= 0) {
                    done = true;
                    offset = 0;
                } else {
                    offset -= 2;
                }
            } else {
                if (offset >= 20) {
                    done = true;
                    offset = 20;
                } else {
                    offset += 2;
                }
            }

        }
    }

    /**
     * The wipe starts fully black and then opens up.
     */
    public final void reset() {
        offset = 20;
        visible = true;
        done = false;
    }
}
