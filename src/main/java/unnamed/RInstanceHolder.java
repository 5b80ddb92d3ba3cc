package unnamed;

public final class RInstanceHolder {
    public static final SkipIntroScreen instance;
    static {
        instance = new SkipIntroScreen();
    }
}
