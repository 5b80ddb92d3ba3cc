package payment.sdk;

/**
 * Stand-in for the outside SMS billing SDK, which can't be had: every purchase answers unpaid. Nothing in the game can
 * make it answer paid; only a test's own call may, by setting {@code paid}.
 */
public final class Billing {
    static boolean paid;
    static Object products;

    /** Keeps the product table the purchases are made from. */
    public static void register(Object productTable) {
        products = productTable;
    }

    /** Asks the player to pay for an item by SMS: @return whether it was paid */
    public static boolean purchase(Object host, Object context, String description, String gameId, String channel,
            String itemCode, String count, int price) {
        return paid;
    }

    /** Confirms that a paid item was handed to the player. */
    public static void grant(String itemCode, int status) {
    }
}
