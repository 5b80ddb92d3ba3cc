package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GameScreen;

public final class TransitionScreen {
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
    
 
    public final void reset(final boolean b, final int n, final int n2, final int screenHeight) {
        this.active = true;
        this.reversed = b;
        this.pattern = n;
        this.frame = 0;
        this.screenWidth = n2;
        this.screenHeight = screenHeight;
    }

    public final void render(final Graphics g) {
        if (this.active) {
            final boolean b = this.reversed;
            final int n = this.pattern;
            final int n2 = this.frame;
            if (b) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(0);
                if (n == 0) {
                    for (int i = 0; i < this.screenWidth / 8; ++i) {
                        g.fillRect(i << 3, 0, n2, this.screenHeight);
                    }
                }
                else if (n == 1) {
                    for (int j = 0; j < 7; ++j) {
                        for (int k = 0; k < 7; ++k) {
                            drawDiamond(g, 16 + (j << 5), 16 + (k << 5), -j + n2);
                        }
                    }
                }
                else if (n == 2) {
                    for (int l = 0; l < n2; ++l) {
                        for (int n5 = 0; n5 < n2; ++n5) {
                            g.fillRoundRect((l << 4) - (n2 - l - n5 >> 1), (n5 << 4) - (n2 - l - n5 >> 1), n2 - l - n5, n2 - l - n5, 8, 8);
                        }
                    }
                }
                else if (n == 3) {
                    for (int n6 = this.screenHeight / 8, n7 = 0; n7 < n6; ++n7) {
                        g.setClip(0, n7 << 3, this.screenWidth, n2 - n7);
                        g.fillRect(0, n7 << 3, this.screenWidth, n2 - n7);
                    }
                }
            }
            else {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(0);
                if (n == 0) {
                    for (int n8 = 0; n8 < this.screenWidth / 8; ++n8) {
                        g.fillRect(n8 << 3, 0, 8 - n2, this.screenHeight);
                    }
                }
                else if (n == 1) {
                    for (int n9 = 0; n9 < 17; ++n9) {
                        for (int n10 = 0; n10 < 17; ++n10) {
                            drawDiamond(g, 16 + (n9 << 5), 16 + (n10 << 5), n9 + 3 - n2);
                        }
                    }
                }
                else if (n == 2) {
                    for (int n11 = 0; n11 < 33 - n2; ++n11) {
                        for (int n12 = 0; n12 < 33 - n2; ++n12) {
                            g.fillRoundRect(this.screenWidth - (n11 << 4) - (33 - n2 - n11 - n12 >> 1), this.screenHeight - (n12 << 4) - (33 - n2 - n11 - n12 >> 1), 33 - n2 - n11 - n12, 33 - n2 - n11 - n12, 8, 8);
                        }
                    }
                }
                else if (n == 3) {
                    for (int n13 = this.screenHeight / 8, n14 = 0; n14 < n13; ++n14) {
                        g.setClip(0, n13 - 1 - n14 << 3, this.screenWidth, getDuration(3) - n2 - n14);
                        g.fillRect(0, n13 - 1 - n14 << 3, this.screenWidth, getDuration(3) - n2 - n14);
                    }
                }
            }
        }
        if (this.active) {
            ++this.frame;
            if (this.frame > getDuration(this.pattern)) {
                this.frame = 0;
                this.active = false;
            }
        }
    }
 
    private static void drawDiamond(final Graphics g, final int n, final int n2, int n3) {
        if (n3 < 0) {
            return;
        }
        if (n3 > 3) {
            n3 = 3;
        }
        final int n4 = n3 + 1 << 2;
        g.fillRect(n - n4, n2 - n4, n4 << 1, n4 << 1);
    }
    
    private static int getDuration(final int n) {
        int n2 = 0;
        switch (n) {
            case 0: {
                n2 = 30;
                break;
            }
            case 1: {
                n2 = 30;
                break;
            }
            case 2: {
                n2 = 30;
                break;
            }
            case 3: {
                n2 = 35;
                break;
            }
        }
        return n2;
    }

}
