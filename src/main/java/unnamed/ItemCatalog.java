/*
 * Holds the display names and descriptions of seven item ids (0 to 6) and applies each item's
 * effect to a player. The names and descriptions are plain instance arrays filled by the
 * constructor, and getInstance hands out one shared catalog. useItem is static and does not touch
 * those arrays; it only switches on the id.
 */
package unnamed;

public final class ItemCatalog {
    public String[] itemNames;
    public String[] itemDescriptions;

    private static ItemCatalog instance;

    public ItemCatalog() {
        this.itemNames = new String[]{
            /* 0 */  "生命药剂",
            /* 1 */  "能量药剂",
            /* 2 */  "散弹枪弹匣",
            /* 3 */  "冲锋枪弹匣",
            /* 4 */  "暴怒之魂",
            /* 5 */ "傲慢之魂",
            /* 6 */ "贪婪之魂"
        };

        // Only ids 0 to 3 have a description, so reading this array with ids 4 to 6 goes past its
        // end and throws ArrayIndexOutOfBoundsException.
        this.itemDescriptions = new String[]{
            /* 0 */  "恢复生命350点。",
            /* 1 */  "恢复能量20点。",
            /* 2 */  "补充8颗子弹。",
            /* 3 */  "补充12颗子弹。"
        };

    }

    /**
     * The catalog is built on the first call and the same object is returned after that. The
     * constructor is public, so other instances can still be made.
     */
    public static ItemCatalog getInstance() {
        if (instance == null) {
            instance = new ItemCatalog();
        }
        return instance;
    }

    /**
     * Any id outside 0 to 6 leaves the player unchanged.
     */
    public static void useItem(Player p, int itemId) {
        switch (itemId) {
            case 0: // 生命药剂
                p.stats.addHp(350);
                break;
            case 1: // 能量药剂
                p.stats.addEnergy(20);
                break;
            case 2: // 散弹枪弹匣
                // Ammo is added only when the matching weapon is equipped (1 for this magazine, 2
                // for the next). Otherwise nothing is added.
                if (p.stats.getCurrentWeapon() == 1) {
                    p.stats.addAmmo(1, 8);
                }
                break;
            case 3: // 冲锋枪弹匣
                if (p.stats.getCurrentWeapon() == 2) {
                    p.stats.addAmmo(2, 12);
                }
                break;
              case 4: // 暴怒之魂
                p.stats.addKeyCoins(10);
                break;         
            case 5: // 傲慢之魂
                p.stats.addEnergy(15);
                break; 
             case 6: // 贪婪之魂
                p.stats.addHp(20);
                break;        
        }
    }
}
