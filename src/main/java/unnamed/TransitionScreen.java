/*
 * Draws a full-screen black wipe over what was painted before it and steps one frame per render
 * call until the pattern's duration passes. getInstance returns one shared object. reset picks the
 * direction, one of four patterns and the area. render both draws the current step and advances
 * the frame counter. When reversed, the shapes grow from nothing until they cover the screen;
 * otherwise they start covering it and shrink away. Once frame passes getDuration, active turns
 * false and render draws nothing until the next reset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GameScreen;

public final class TransitionScreen {
    /**
     * Starts true, so the shared instance runs a pattern 0 opening wipe on its first render even
     * before any reset.
     */
    public boolean active;
    private boolean reversed;
    private int pattern;
    private int frame;
    private int screenWidth;
    private int screenHeight;
    private static TransitionScreen instance;

    private TransitionScreen() {
        this.active = true;
        this.reversed = false;
        this.pattern = 0;
        this.frame = 0;
        this.screenWidth = GameScreen.screenWidth;
        this.screenHeight = GameScreen.screenHeight;
    }

    public static TransitionScreen getInstance() {
        if (TransitionScreen.instance == null) {
            TransitionScreen.instance = new TransitionScreen();
        }
        return TransitionScreen.instance;
    }
    
 
    public final void reset(final boolean reversed, final int pattern, final int screenWidth, final int screenHeight) {
        this.active = true;
        this.reversed = reversed;
        this.pattern = pattern;
        this.frame = 0;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public final void render(final Graphics g) {
        if (this.active) {
            if (reversed) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(0);
                if (pattern == 0) {
                    // Each 8-pixel column gets a black stripe frame pixels wide, so from frame 8
                    // on the stripes meet and the screen is fully black.
                    for (int i = 0; i < this.screenWidth / 8; ++i) {
                        g.fillRect(i << 3, 0, frame, this.screenHeight);
                    }
                }
                else if (pattern == 1) {
                    // A 7 by 7 grid of 32-pixel cells; column j starts growing j frames later, so
                    // the sweep runs left to right and column 6 reaches full size at frame 9.
                    for (int j = 0; j < 7; ++j) {
                        for (int k = 0; k < 7; ++k) {
                            drawSquare(g, 16 + (j << 5), 16 + (k << 5), -j + frame);
                        }
                    }
                }
                else if (pattern == 2) {
                    // Rounded squares on a 16-pixel grid with side frame - col - row, centred on
                    // each grid point; zero or negative sides draw nothing, so the fill spreads
                    // diagonally from the top-left corner.
                    for (int col = 0; col < frame; ++col) {
                        for (int row = 0; row < frame; ++row) {
                            g.fillRoundRect((col << 4) - (frame - col - row >> 1), (row << 4) - (frame - col - row >> 1), frame - col - row, frame - col - row, 8, 8);
                        }
                    }
                }
                else if (pattern == 3) {
                    // Band row starts at y = row * 8 and is frame - row pixels tall, clipped to
                    // its own height, so bands start one frame apart from the top down.
                    for (int rows = this.screenHeight / 8, row = 0; row < rows; ++row) {
                        g.setClip(0, row << 3, this.screenWidth, frame - row);
                        g.fillRect(0, row << 3, this.screenWidth, frame - row);
                    }
                }
            }
            else {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(0);
                if (pattern == 0) {
                    for (int i = 0; i < this.screenWidth / 8; ++i) {
                        // Stripes shrink from 8 pixels to none; from frame 8 the widths are zero
                        // or negative and fillRect draws nothing, though the transition stays
                        // active until frame 30.
                        g.fillRect(i << 3, 0, 8 - frame, this.screenHeight);
                    }
                }
                else if (pattern == 1) {
                    // Larger 17 by 17 grid; size j + 3 - frame keeps column j full until frame j
                    // and removes it at frame j + 4, so column 0 clears first and column 16 last,
                    // at frame 20.
                    for (int j = 0; j < 17; ++j) {
                        for (int k = 0; k < 17; ++k) {
                            drawSquare(g, 16 + (j << 5), 16 + (k << 5), j + 3 - frame);
                        }
                    }
                }
                else if (pattern == 2) {
                    // Mirror of the reversed diagonal fill, placed from the bottom-right corner;
                    // sides shrink by one per frame, so cells toward the top-left vanish first.
                    for (int col = 0; col < 33 - frame; ++col) {
                        for (int row = 0; row < 33 - frame; ++row) {
                            g.fillRoundRect(this.screenWidth - (col << 4) - (33 - frame - col - row >> 1), this.screenHeight - (row << 4) - (33 - frame - col - row >> 1), 33 - frame - col - row, 33 - frame - col - row, 8, 8);
                        }
                    }
                }
                else if (pattern == 3) {
                    for (int rows = this.screenHeight / 8, row = 0; row < rows; ++row) {
                        // Bands are counted from the bottom row up, and height 35 - frame - row
                        // shrinks the upper bands first and the bottom band last.
                        g.setClip(0, rows - 1 - row << 3, this.screenWidth, getDuration(3) - frame - row);
                        g.fillRect(0, rows - 1 - row << 3, this.screenWidth, getDuration(3) - frame - row);
                    }
                }
            }
        }
        if (this.active) {
            ++this.frame;
            // Frames 0 through the duration are all drawn, e.g. 31 render calls for patterns 0 to
            // 2 and 36 for pattern 3; an unknown pattern has duration 0, draws nothing and ends
            // after one call.
            if (this.frame > getDuration(this.pattern)) {
                this.frame = 0;
                this.active = false;
            }
        }
    }
 
    /**
     * size is capped at 3 and negative sizes skip drawing; the half side is (size + 1) * 4, so
     * sizes 0 to 3 give squares of 8, 16, 24 and 32 pixels centred on (x, y).
     */
    private static void drawSquare(final Graphics g, final int x, final int y, int size) {
        if (size < 0) {
            return;
        }
        if (size > 3) {
            size = 3;
        }
        final int half = size + 1 << 2;
        g.fillRect(x - half, y - half, half << 1, half << 1);
    }
    
    private static int getDuration(final int pattern) {
        int duration = 0;
        switch (pattern) {
            case 0: {
                duration = 30;
                break;
            }
            case 1: {
                duration = 30;
                break;
            }
            case 2: {
                duration = 30;
                break;
            }
            case 3: {
                duration = 35;
                break;
            }
        }
        return duration;
    }

}
