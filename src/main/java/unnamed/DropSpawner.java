package unnamed;

public final class DropSpawner {
    private int startX = 0;
    private int startY = 0;
    private static DropSpawner spawner = null;
    private int[][] dropOffsets = new int[][]{
            {0, 0}, {17, 5}, {-15, -6}, {9, -11},
            {-9, -15}, {11, 13}, {17, 2}, {30, 5}, {10, 15}
    };
    private int activeCount = 0;

    public static DropSpawner getInstance() {
        if (spawner == null) {
            spawner = new DropSpawner();
        }
        return spawner;
    }

    private void spawnDrops(SpriteEntity enimy) {
        int rand_num = (GameManager.getInstance().random.nextInt() >>> 1) % 100;
        int rand_num1 = (GameManager.getInstance().random.nextInt() >>> 1) % 100;
        int rand_num2 = (GameManager.getInstance().random.nextInt() >>> 1) % 100;
        if (rand_num <= 50) {
            activeCount = 1 + rand_num % 9;
            for (int i = 0; i < activeCount; i++) {
                int xOff = dropOffsets[i][0];
                int yOff = dropOffsets[i][1];
                startX = enimy.getX() + xOff;
                startY = enimy.getY() + yOff;
                if (startY < GameplayScreenHolder.instance.stage.map.startY + 48) {
                    startY = GameplayScreenHolder.instance.stage.map.startY + 48;
                }
                GameplayScreenHolder.instance.stage.spawnItem(4, -1, 1, startX, startY);
            }
        }
        if (rand_num2 <= 8) {
            activeCount = 1 + (GameManager.getInstance().random.nextInt() >>> 1) % 2;
            for (int i = 0; i < activeCount; i++) {
                int xOff = dropOffsets[i][0];
                int yOff = dropOffsets[i][1];
                startX = enimy.getX() + xOff;
                startY = enimy.getY() + yOff;
                if (startY < GameplayScreenHolder.instance.stage.map.startY + 48) {
                    startY = GameplayScreenHolder.instance.stage.map.startY + 48;
                }
                GameplayScreenHolder.instance.stage.spawnItem(5, -1, 1, startX, startY);
            }
        }
        if (rand_num1 <= 6) {
            activeCount = 1 + (GameManager.getInstance().random.nextInt() >>> 1) % 3;
            for (int i = 0; i < activeCount; i++) {
                int xOff = dropOffsets[i][0];
                int yOff = dropOffsets[i][1];
                startX = enimy.getX() + xOff;
                startY = enimy.getY() + yOff;
                if (startY < GameplayScreenHolder.instance.stage.map.startY + 48) {
                    startY = GameplayScreenHolder.instance.stage.map.startY + 48;
                }
                GameplayScreenHolder.instance.stage.spawnItem(6, -1, 1, startX, startY);
            }
        }
        return;
    }

    public final SoulDrop rollDrop(int kind, int tier, SpriteEntity enimy) {
        int rand_num = (GameManager.getInstance().random.nextInt() >>> 1) % 100;
        spawnDrops(enimy);
        SoulDrop drop0 = null;
        switch (kind) {
            case 4:
                switch (tier) {
                    case 0:
                        if (rand_num <= 3) {
                            byte kind_a = 1;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_a, kind_a, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 1:
                        if (rand_num <= 3) {
                            byte kind_a = 0;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_a, kind_a, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 2:
                        if (rand_num <= 3) {
                            byte kind_a = 2;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_a, kind_a, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 4:
                        if (rand_num <= 3) {
                            byte kind_a = 3;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_a, kind_a, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (tier) {
                    case 4:
                        if (rand_num <= 1) {
                            byte kind_c = 1;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_c, kind_c, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 1:
                        byte kind_c1 = 3;
                        if (rand_num <= 3) {
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_c1, kind_c1, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 2:
                        if (rand_num <= 3) {
                            byte kind_c = 2;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_c, kind_c, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 3:
                        if (rand_num <= 3) {
                            byte kind_c = 0;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_c, kind_c, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (tier) {
                    case 0:
                        if (rand_num <= 3) {
                            byte kind_d1 = 0;
                            activeCount = 1;
                            // 此处的掉落物不作为返回值
                            SoulDrop drop1 = new SoulDrop(kind_d1, kind_d1, activeCount);
                            drop1.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop1);
                        }
                        break;
                    case 1:
                        if (rand_num <= 3) {
                            byte kind_d = 2;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_d, kind_d, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 2:
                        if (rand_num <= 3) {
                            int rand_num1 = (GameManager.getInstance().random.nextInt() >>> 1) % 3;
                            if (rand_num1 == 0) {
                                byte kind_d1 = 0;
                                activeCount = 1;
                                drop0 = new SoulDrop(kind_d1, kind_d1, activeCount);
                                drop0.setPosition(enimy.getX() - 22, enimy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop0);
                            } else if (rand_num1 == 1) {
                                byte kind_d2 = 2;
                                activeCount = 1;
                                drop0 = new SoulDrop(kind_d2, kind_d2, activeCount);
                                drop0.setPosition(enimy.getX() - 22, enimy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop0);
                            } else if (rand_num1 == 2) {
                                byte kind_d3 = 3;
                                activeCount = 1;
                                drop0 = new SoulDrop(kind_d3, kind_d3, activeCount);
                                drop0.setPosition(enimy.getX() - 22, enimy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop0);
                            }
                        }
                        break;
                    case 3:
                        if (rand_num <= 3) {
                            byte kind_d = 1;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_d, kind_d, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 4:
                        if (rand_num <= 3) {
                            byte kind_d2 = 3;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_d2, kind_d2, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (tier) {
                    case 1:
                        break;
                    case 0:
                        if (rand_num <= 1) {
                            byte kind_b1 = 0;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_b1, kind_b1, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 2:
                        int rand_num1 = (GameManager.getInstance().random.nextInt() >>> 1) % 2;
                        if (rand_num <= 3) {
                            if (rand_num1 == 0) {
                                byte kind_b = 0;
                                activeCount = 1;
                                drop0 = new SoulDrop(kind_b, kind_b, activeCount);
                                drop0.setPosition(enimy.getX() - 22, enimy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop0);
                            } else if (rand_num1 == 1) {
                                byte kind_b = 1;
                                activeCount = 1;
                                drop0 = new SoulDrop(kind_b, kind_b, activeCount);
                                drop0.setPosition(enimy.getX() - 22, enimy.getY());
                                GameplayScreenHolder.instance.stage.addItem(drop0);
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
                switch (tier) {
                    case 1:
                        if (rand_num <= 3) {
                            byte kind_b1 = 0;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_b1, kind_b1, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 2:
                        if (rand_num <= 3) {
                            byte kind_b = 2;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_b, kind_b, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 3:
                        if (rand_num <= 3) {
                            byte kind_b = 1;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_b, kind_b, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    case 4:
                        if (rand_num <= 3) {
                            byte kind_b = 3;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_b, kind_b, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (tier) {
                    case 0:
                        if (rand_num <= 1) {
                            byte kind_b = 0;
                            activeCount = 1;
                            drop0 = new SoulDrop(kind_b, kind_b, activeCount);
                            drop0.setPosition(enimy.getX() - 22, enimy.getY());
                            GameplayScreenHolder.instance.stage.addItem(drop0);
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
        return drop0;
    }


}
