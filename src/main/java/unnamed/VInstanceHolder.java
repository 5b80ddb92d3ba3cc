package unnamed;

final class  VInstanceHolder{
    static final GameplayScreen instance;
    static {
        instance = new GameplayScreen();
    }

    private VInstanceHolder() {}
}
