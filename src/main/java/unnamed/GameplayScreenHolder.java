/*
 * Creates one GameplayScreen when this class first initializes.
 */
package unnamed;

final class  GameplayScreenHolder{
    static final GameplayScreen instance;
    static {
        instance = new GameplayScreen();
    }

    private GameplayScreenHolder() {}
}
