/*
 * Holds an actor's integer position and the position it had before its last move, and leaves
 * drawing to subclasses through render.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    private int x = 0;
    private int y = 0;

    private int prevX = 0;
    private int prevY = 0;

    byte facing = 0;

    /**
     * Saves the old coordinates before shifting them, so getPrevX and getPrevY give the spot one
     * move back; setPosition leaves the previous values untouched.
     */
    public final void move( int dx, int dy ) {
        this.prevX = this.x;
        this.x += dx;
        this.prevY = this.y;
        this.y += dy;
    }

    public final void setPosition( int x, int y ) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public int getScreenX() {
        return x;
    }

    public int getScreenY() {
        return y;
    }

    public final int getPrevX() {
        return prevX;
    }

    public final int getPrevY() {
        return prevY;
    }

    public abstract void render( Graphics g, int x, int y );
}
