package app.engine;

import payment.sdk.Billing;

/** Rectangle tests. */
public final class Collision {
    /** Whether the point (px, py) lies inside the rectangle at (x, y) of size w x h. */
    public static boolean contains(int x, int y, int w, int h, int px, int py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Hands the product table to the billing service. */
    public static void register(ProductSource products) {
        Billing.register(products);
    }
}
