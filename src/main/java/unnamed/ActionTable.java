package unnamed;

final class ActionTable {
  DrawUtil[] frames;

  ActionTable(GameManager manager) {
  }
}
