/*
 * Holds one ShopItemPanel built at class initialization, shared within the package.
 */
package unnamed;

final class ShopHolder {


    private ShopHolder() {
    }



    /*Shop Function */
    static final ShopItemPanel sharedPanel = new ShopItemPanel();

}
