package unnamed;

public final class AiInstanceHolder {
    static final MainMenu instance;
    static {
        instance = new MainMenu();
    }
}
