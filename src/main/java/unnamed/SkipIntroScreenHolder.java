/*
 * Creates one SkipIntroScreen at class initialization; getScreen returns it for id 1.
 */
package unnamed;

public final class SkipIntroScreenHolder {
    public static final SkipIntroScreen instance;
    static {
        instance = new SkipIntroScreen();
    }
}
