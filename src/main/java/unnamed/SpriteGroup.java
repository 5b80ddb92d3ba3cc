package unnamed;

final class SpriteGroup {
  DrawUtil[] drawUtils;

  SpriteGroup(GameManager manager) {
  }
}
