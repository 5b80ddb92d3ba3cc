/*
 * Rolls random item drops when an enemy is handled. rollDrop first draws a 0..99 roll, then always
 * calls spawnDrops to scatter stacks of item kinds 4, 5 and 6 around the enemy, then may add one
 * SoulDrop whose type depends on the level and enemy type. Every random value comes from the
 * shared GameManager random, so the number and order of draws matter. Positions are the enemy's
 * coordinates plus dropOffsets entries. startX, startY and dropCount are scratch fields
 * overwritten on each call, and one shared instance is reached through getInstance.
 */
package unnamed;

public final class DropSpawner {
    /**
     * Scratch coordinates of the item being spawned; rewritten for every item, so between calls
     * they hold only the last item's position.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DropSpawner spawner = null;
    /**
     * Offsets from the enemy position for up to nine items, read in order by item index. The first
     * is {0, 0}, so a single item lands on the enemy itself. The largest count spawnDrops produces
     * is 9, so index 8 is the last one read.
     */
    private int[][] dropOffsets = new int[][]{
            {0, 0}, {17, 5}, {-15, -6}, {9, -11},
            {-9, -15}, {11, 13}, {17, 2}, {30, 5}, {10, 15}
    };
    /**
     * Item count for the current roll; spawnDrops sets it per item kind and rollDrop sets it to 1
     * before building each SoulDrop.
     */
    private int dropCount = 0;

    /**
     * Creates the instance only while the static field is null, then returns that same object on
     * every later call.
     */
    public static DropSpawner getInstance() {
        if (spawner == null) {
            spawner = new DropSpawner();
        }
        return spawner;
    }

    /**
     * Makes three independent rolls, one per item kind, and spawns a stack for each kind whose
     * roll passes its threshold, so one enemy can yield none, one, two or all three kinds. Each
     * stack uses the first dropCount entries of dropOffsets.
     */
    private void spawnDrops(SpriteEntity enemy) {
        // The unsigned shift clears the sign bit so the remainder is 0..99 even for negative
        // nextInt results; for example -2 >>> 1 is 2147483647, which mod 100 gives 47. The rolls
        // are drawn in the order kind 4, kind 6, kind 5.
        int type4Roll = (GameManager.getInstance().random.nextInt() >>> 1) % 100;
        int type6Roll = (GameManager.getInstance().random.nextInt() >>> 1) % 100;
        int type5Roll = (GameManager.getInstance().random.nextInt() >>> 1) % 100;
        // Values 0..50 pass, 51 of the 100 outcomes, so kind 4 drops about half the time.
        if (type4Roll <= 50) {
            // Reuses the roll for the count: since it is at most 50, roll % 9 lies in 0..8 and the
            // count in 1..9, which never overruns the nine offsets. For example roll 23 gives 23 %
            // 9 = 5, so 6 items.
            dropCount = 1 + type4Roll % 9;
            for (int i = 0; i < dropCount; i++) {
                // Item i takes offset i, so items in one stack are spread apart.
                int xOff = dropOffsets[i][0];
                int yOff = dropOffsets[i][1];
                startX = enemy.getX() + xOff;
                startY = enemy.getY() + yOff;
                // Keeps the spawn y at no less than map.startY + 48; with map.startY 0 and an
                // enemy at y 40, offset -6 gives 34, which is raised to 48. x is not clamped.
                if (startY < GameplayScreenHolder.instance.stage.map.startY + 48) {
                    startY = GameplayScreenHolder.instance.stage.map.startY + 48;
                }
                GameplayScreenHolder.instance.stage.spawnItem(4, -1, 1, startX, startY);
            }
        }
        // Kind 5 drops on rolls 0..8, 9 of the 100 outcomes.
        if (type5Roll <= 8) {
            // A fresh draw, not the roll, sets the count: value % 2 plus 1 gives 1 or 2 items, and
            // this draw happens only when kind 5 passes.
            dropCount = 1 + (GameManager.getInstance().random.nextInt() >>> 1) % 2;
            for (int i = 0; i < dropCount; i++) {
                int xOff = dropOffsets[i][0];
                int yOff = dropOffsets[i][1];
                startX = enemy.getX() + xOff;
                startY = enemy.getY() + yOff;
                if (startY < GameplayScreenHolder.instance.stage.map.startY + 48) {
                    startY = GameplayScreenHolder.instance.stage.map.startY + 48;
                }
                GameplayScreenHolder.instance.stage.spawnItem(5, -1, 1, startX, startY);
            }
        }
        // Kind 6 drops on rolls 0..6, 7 of 100 outcomes; its count draw comes after any kind 5
        // count draw.
        if (type6Roll <= 6) {
            // Gives 1 to 3 items, all within the offset table.
            dropCount = 1 + (GameManager.getInstance().random.nextInt() >>> 1) % 3;
            for (int i = 0; i < dropCount; i++) {
                int xOff = dropOffsets[i][0];
                int yOff = dropOffsets[i][1];
                startX = enemy.getX() + xOff;
                startY = enemy.getY() + yOff;
                if (startY < GameplayScreenHolder.instance.stage.map.startY + 48) {
                    startY = GameplayScreenHolder.instance.stage.map.startY + 48;
                }
                GameplayScreenHolder.instance.stage.spawnItem(6, -1, 1, startX, startY);
            }
        }
        return;
    }

    /**
     * Returns the SoulDrop it placed on the stage, or null when none was made. Any level outside
     * 1..6, unlisted enemy type or failed roll gives null, although spawnDrops has already run.
     * The chosen type byte is passed twice to the SoulDrop constructor with a count of 1.
     */
    public final SoulDrop rollDrop(int level, int enemyType, SpriteEntity enemy) {
        // Drawn before spawnDrops, so it is the first random value of the call; spawnDrops then
        // takes three to five more.
        int roll = (GameManager.getInstance().random.nextInt() >>> 1) % 100;
        // Runs on every call, whatever the level, enemy type or roll.
        spawnDrops(enemy);
        SoulDrop drop = null;
        switch (level) {
            case 4:
                switch (enemyType) {
                    case 0:
                        // roll <= 3 covers 0..3, a 4 in 100 chance; the cases here differ only in
                        // the drop type.
                        if (roll <= 3) {
                            byte dropType = 1;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            // Placed 22 less than the enemy's x at the enemy's y, with no y floor,
                            // unlike the spawnDrops items.
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 1:
                        if (roll <= 3) {
                            byte dropType = 0;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 2:
                        if (roll <= 3) {
                            byte dropType = 2;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 4:
                        if (roll <= 3) {
                            byte dropType = 3;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (enemyType) {
                    case 4:
                        // This case uses roll <= 1, a 2 in 100 chance.
                        if (roll <= 1) {
                            byte dropType = 1;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 1:
                        // The type is set before the roll check here, but used only when the roll
                        // passes.
                        byte type = 3;
                        if (roll <= 3) {
                            dropCount = 1;
                            drop = new SoulDrop(type, type, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 2:
                        if (roll <= 3) {
                            byte dropType = 2;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 3:
                        if (roll <= 3) {
                            byte dropType = 0;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (enemyType) {
                    case 0:
                        // Because drop is left null, the caller sees the same result as a failed
                        // roll even though an item appears.
                        if (roll <= 3) {
                            byte dropType = 0;
                            dropCount = 1;
                            // 此处的掉落物不作为返回值
                            SoulDrop unreturnedDrop = new SoulDrop(dropType, dropType, dropCount);
                            unreturnedDrop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(unreturnedDrop);
                        }
                        break;
                    case 1:
                        if (roll <= 3) {
                            byte dropType = 2;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 2:
                        if (roll <= 3) {
                            // Drawn only after the roll passes; a value 0..2 picks type 0, 2 or 3
                            // with equal odds, so pick 1 gives type 2.
                            int pick = (GameManager.getInstance().random.nextInt() >>> 1) % 3;
                            if (pick == 0) {
                                byte dropType = 0;
                                dropCount = 1;
                                drop = new SoulDrop(dropType, dropType, dropCount);
                                drop.setPosition(enemy.getX() - 22, enemy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop);
                            } else if (pick == 1) {
                                byte dropType = 2;
                                dropCount = 1;
                                drop = new SoulDrop(dropType, dropType, dropCount);
                                drop.setPosition(enemy.getX() - 22, enemy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop);
                            } else if (pick == 2) {
                                byte dropType = 3;
                                dropCount = 1;
                                drop = new SoulDrop(dropType, dropType, dropCount);
                                drop.setPosition(enemy.getX() - 22, enemy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop);
                            }
                        }
                        break;
                    case 3:
                        if (roll <= 3) {
                            byte dropType = 1;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 4:
                        if (roll <= 3) {
                            byte dropType = 3;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (enemyType) {
                    // Enemy types 1 and 3 on level 2 never give a SoulDrop.
                    case 1:
                        break;
                    case 0:
                        if (roll <= 1) {
                            byte dropType = 0;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 2:
                        // Drawn before the roll check, so this case uses up one random value even
                        // when no drop is made; pick 0 gives type 0 and pick 1 gives type 1.
                        int pick = (GameManager.getInstance().random.nextInt() >>> 1) % 2;
                        if (roll <= 3) {
                            if (pick == 0) {
                                byte dropType = 0;
                                dropCount = 1;
                                drop = new SoulDrop(dropType, dropType, dropCount);
                                drop.setPosition(enemy.getX() - 22, enemy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop);
                            } else if (pick == 1) {
                                byte dropType = 1;
                                dropCount = 1;
                                drop = new SoulDrop(dropType, dropType, dropCount);
                                drop.setPosition(enemy.getX() - 22, enemy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop);
                            }
                        }
                        break;
                    case 3:
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (enemyType) {
                    case 1:
                        if (roll <= 3) {
                            byte dropType = 0;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 2:
                        if (roll <= 3) {
                            byte dropType = 2;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 3:
                        if (roll <= 3) {
                            byte dropType = 1;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 4:
                        if (roll <= 3) {
                            byte dropType = 3;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (enemyType) {
                    case 0:
                        // Level 1 has a drop only for enemy type 0, at 2 in 100.
                        if (roll <= 1) {
                            byte dropType = 0;
                            dropCount = 1;
                            drop = new SoulDrop(dropType, dropType, dropCount);
                            drop.setPosition(enemy.getX() - 22, enemy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop);
                        }
                        break;
                    case 3:
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return drop;
    }


}
