/*
 * Creates one MainMenu when this class first initializes.
 */
package unnamed;

public final class MainMenuHolder {
    static final MainMenu instance;
    static {
        instance = new MainMenu();
    }
}
