package unnamed;

final class InstanceHolder {
  static final GameManager instance;
  static {
      instance = new GameManager();
  }

  private InstanceHolder() {
  }
}
