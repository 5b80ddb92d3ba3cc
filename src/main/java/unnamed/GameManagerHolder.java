/*
 * Holds one GameManager, created when this class is first initialized.
 */
package unnamed;

final class GameManagerHolder {
  static final GameManager instance;
  static {
      instance = new GameManager();
  }

  private GameManagerHolder() {
  }
}
