package unnamed;

import app.engine.GameScreen;
import app.engine.Sprite2;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * BOSS - 黑胖子（BlackFat）
 */
public final class BlackFatBoss extends SpriteEntity {
    /**
     * BOSS动作状态（facing）：
     * 0   待机   1  移动
     * 2   攻击   3  受击硬直
     * 4   死亡   5  吼叫
     */
    private BattleScene game; // BOSS所属的游戏场景对象
    private int attackTimer; // 特殊攻击计时器
    private Sprite2[] effects; // 受击特效动画
    private int effectIndex; // 特效索引
    private int effectCount = 3; // 特效数量
    private byte[] effectStates; // 特效状态数组
    private int[][] effectPositions; // 特效位置数组
    private Image damageImage; // 伤害数字图像
    private short[] damageValues; // 伤害数值数组
    private short[] damageX; // 受击时的X坐标数组
    private short[] damageY; // 受击时的Y坐标数组
    private byte[] damageTimers; // 伤害数字显示计时器数组
    private int damageIndex; // 伤害数字写入索引
    private int attackPower; // 攻击伤害
    private int reserved = 3; // 未使用
    public byte mode = 1; // AI模式，0为追击
    private int moveDirection; // 移动方向：1左 2右 3上 4下
    private int stunDuration = 14; // 硬直持续时间
    private int stunTimer; // 硬直计时器
    private boolean stunned; // 是否处于硬直状态
    private int deathDelay = 37; // 死亡动画持续帧数
    private int deathTimer; // 死亡计时器
    private boolean dying; // 是否正在死亡
    private boolean specialAttacking; // 是否正在释放特殊攻击
    private byte hpStage; // 血量阶段
    private int[] chaseRange = {200, 200}; // 追击范围
    private int[] attackRange = {50, 10}; // 攻击范围
    private boolean canHit = true; // 是否允许造成伤害

    public BlackFatBoss(BattleScene s) {
        this.game = s;
        this.canHit = true;
    }

    /**
     * 初始化BOSS
     */
    public final boolean init(int id, byte mode) {
        this.entityType = 5;
        this.actionFrames = GameManager.getInstance().getActionFrames(6);
        if (this.sprite == null) {
            this.sprite = Sprite2.load(null, "EnemyBoss_BlackFat.pak", true, 1);
        }
        this.deathDelay = 37;

        this.attackRange = new int[]{40, 10};
        this.effects = new Sprite2[this.effectCount]; // 特效动画
        this.effectStates = new byte[this.effectCount]; // 特效状态
        this.effectPositions = new int[this.effectCount][2]; // 特效位置存储
        this.createEffect(0); // 创建1个特效
        this.damageImage = GameManager.getInstance().getBloodNumImage(); // 伤害数字图像

        this.damageValues = new short[10];
        this.damageX = new short[10];
        this.damageY = new short[10];
        this.damageTimers = new byte[10];
        this.frameWidth = 100;
        this.frameHeight = 100;
        {
            this.frameWidth = 70848; // 最大生命值
            this.frameHeight = 70848; // 最大生命值
            this.attackPower = 310; // 攻击伤害
            if (!this.game.isActive()) { //根据当前游戏阶段数值增强：每阶段+5%
                final int scale = 100 + (0x5 * ((game.stage).level - 1));
                this.frameHeight = this.frameWidth = this.frameHeight * scale / 100;
                this.attackPower = this.attackPower * scale / 100;
            }
        }
        return true;
    }

    /**
     * 受击处理：进入硬直、显示受击特效、扣血并记录伤害数字
     */
    public final void onAction(final int damage, final boolean flagA, final int experience) {
        if (Math.abs(this.game.player.getX() - this.getX()) > 280) {
            return;
        }
        this.stun();
        final int hitX = this.getX();
        final int hitY = experience;
        Sprite2 effect;
        if ((effect = this.effects[this.effectIndex]) == null) {
            effect = this.createEffect(this.effectIndex);
        }
        switch (this.game.player.stats.getAttackType()) {
            case 0: {
                this.effectStates[this.effectIndex] = 0;
                effect.reset(0);
                break;
            }
            default: {
                this.effectStates[this.effectIndex] = 2;
                effect.reset(2);
                break;
            }
        }
        this.effectPositions[this.effectIndex][0] = hitX;
        this.effectPositions[this.effectIndex][1] = ((hitY == -1) ? (this.getY() - (this.sprite.getTotalHeight(this.currentFrameId()) << 1) / 3) : hitY);
        ++this.effectIndex;
        if (this.effectIndex >= this.effectCount) {
            this.effectIndex = 0;
        }
        // 修改HP
        this.frameWidth -= damage;
        this.damageValues[this.damageIndex] = (short) damage;
        this.damageX[this.damageIndex] = (short) this.getX();
        this.damageY[this.damageIndex] = (short) this.getY();
        this.damageTimers[this.damageIndex] = 10;
        if (this.damageIndex <= 8) {
            ++this.damageIndex;
        } else {
            this.damageIndex = 0;
        }
    }

    /**
     * 绘制选择帧，有扰动效果
     */
    public final void drawFrame(final Graphics g, final int offsetX, final int offsetY, final boolean flipH) {
        if (!this.paused) {
            super.drawFrame(g, offsetX, offsetY, flipH);

            int jitterX = 0;
            int jitterY = 0;
            jitterX = GameManager.getInstance().nextRandom() % 10 - 5;
            jitterY = GameManager.getInstance().nextRandom() % 10 - 5;
            for (int i = 0; i < this.effectCount; ++i) {
                Sprite2 effect;
                if ((effect = this.effects[i]) != null && effect.isActive(this.effectStates[i])) {
                    effect.paint(g, this.effectStates[i], this.getX() + jitterX + offsetX, this.effectPositions[i][1] + jitterY + offsetY);
                }
            }
        } else {
            g.drawString("Death", offsetX, offsetY, 33);
        }
        final int drawSize = 10;
        // 绘制伤害数字，显示HP扣除情况
        for (int idx = 0; idx < drawSize; ++idx) {
            if (this.damageTimers[idx] > 0) {
                try {
                    DrawUtil.drawNumber(g, this.damageImage, this.damageValues[idx], this.damageX[idx] + (DrawUtil.getOffset(idx, 10 - this.damageTimers[idx]) << 1) + offsetX, this.damageY[idx] - DrawUtil.getCurve(idx, 10 - this.damageTimers[idx]) + offsetY - 50);
                    --this.damageTimers[idx];
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建特效
     */
    private Sprite2 createEffect(final int n) {
        final Sprite2 sprite2;
        (sprite2 = Sprite2.load(null, "targetEffects.pak", true, 1)).stop(0);
        sprite2.stop(1);
        sprite2.stop(2);
        sprite2.stop(3);
        return this.effects[n] = sprite2;
    }

    /**
     * BOSS AI主逻辑：处理死亡、硬直、特殊攻击、血量阶段、追击与攻击
     */
    public final void advance() {
        if (GameScreen.isKeyPressed(32)) {
            this.stun(); // 调试键：使BOSS进入硬直
        }
        if (GameScreen.isKeyPressed(64)) { // 调试键：血量清零
            this.frameWidth = 0;
        }
        while (true) {
            if (this.dying) {
                if (this.deathTimer > 0) {
                    --this.deathTimer;
                } else {
                    this.paused = true;
                }
            } else if (this.getFrameWidth() <= 0) {
                this.visible = true;
                this.dying = true;
                this.facing = 4; // 死亡
                this.deathTimer = this.deathDelay;
                break;
            }
            if (this.stunned) {
                if (this.stunTimer > 0) {
                    --this.stunTimer;
                    break;
                }
                this.stunned = false;
                this.mode = 0;
            }
            // 每130帧释放一次特殊攻击，连续4帧各生成一个攻击体
            if (++this.attackTimer % 130 == 0) {
                this.specialAttacking = true;
            }
            if (this.specialAttacking) {
                int attackX = 0;
                int attackY = 0;
                switch (this.attackTimer % 130) {
                    case 0: {
                        attackX = this.getX() - 40;
                        attackY = this.getY() + 2;
                        break;
                    }
                    case 1: {
                        attackX = this.getX() - 20;
                        attackY = this.getY() + 20;
                        break;
                    }
                    case 2: {
                        attackX = this.getX() + 40;
                        attackY = this.getY() + 10;
                        break;
                    }
                    case 3: {
                        attackX = this.getX() + 20;
                        attackY = this.getY() - 10;
                        this.specialAttacking = false;
                        break;
                    }
                }
                final Turret attack = new Turret(this.game, this.game.player);
                attack.configure("BlackFatSpecialAttack.pak", 0, attackX, attackY, (byte) 0, 27, 0, 0, -1, -1, 10, 0);
                attack.setHoming(false);
                this.game.stage.addEntity(attack);
            }
            if (this.hpStage == 0 && this.getFrameWidth() * 100 < 80 * this.getFrameHeight()) { // 血量是否到达?
                this.hpStage = 1;
                this.spawnSpecialEffects(this.hpStage);
                this.facing = 5; // 吼叫
            } else if (this.hpStage == 1 && this.getFrameWidth() * 100 < 60 * this.getFrameHeight()) {
                this.hpStage = 2;
                this.spawnSpecialEffects(this.hpStage);
                this.facing = 5; // 吼叫
            } else if (this.hpStage == 2 && this.getFrameWidth() * 100 < 40 * this.getFrameHeight()) {
                this.hpStage = 3;
                this.spawnSpecialEffects(this.hpStage);
                this.facing = 5; // 吼叫
            } else if (this.hpStage == 3 && this.getFrameWidth() * 100 < 20 * this.getFrameHeight()) {
                this.hpStage = 4;
                this.spawnSpecialEffects(this.hpStage);
                this.facing = 5; // 吼叫
            } else {
                final int playerX = this.game.player.getX();
                final int playerY = this.game.player.getY();
                if (Math.abs(playerX - this.getX()) <= this.attackRange[0] && Math.abs(playerY - this.getY()) <= this.attackRange[1]) {
                    // 进入攻击范围：攻击
                    this.facing = 2; // 攻击
                    SpriteEntity spriteEntity;
                    boolean flagB;
                    if (flagB = (!(spriteEntity = this).sprite.isActive(spriteEntity.actionFrames[14].animId) && !spriteEntity.sprite.isActive(spriteEntity.actionFrames[15].animId) && !spriteEntity.sprite.isActive(spriteEntity.actionFrames[12].animId) && !spriteEntity.sprite.isActive(spriteEntity.actionFrames[13].animId))) {
                        flagB = true;
                    } else {
                        flagB = false;
                    }
                    if (flagB) {
                        if (playerX - this.getX() > 0) {
                            this.direction = 2;
                        } else {
                            this.direction = 1;
                        }
                    }
                } else {
                    if (Math.abs(playerX - this.getX()) <= this.chaseRange[0] && Math.abs(playerY - this.getY()) <= this.chaseRange[1]) {
                        this.mode = 0;
                    }
                    switch (this.mode) {
                        case 0: {
                            if (playerX - this.getX() > this.attackRange[0]) {
                                this.moveDirection = 2;
                                this.direction = 2;
                                this.facing = 1; // Move right
                                break;
                            }
                            if (this.getX() - playerX > this.attackRange[0]) {
                                this.moveDirection = 1;
                                this.direction = 1;
                                this.facing = 1; // Move left
                                break;
                            }
                            if (playerY > this.getY()) {
                                this.moveDirection = 4;
                                this.facing = 1; // Move down
                                break;
                            }
                            if (playerY < this.getY()) {
                                this.moveDirection = 3;
                                this.facing = 1; // Move up
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            break;
        }
        // 朝右时帧序号从0开始，朝左时从1开始
        int base;
        if (this.direction == 2) {
            base = 0;
        } else {
            base = 1;
        }
        int offset = 0;
        switch (this.facing) {
            case 0: {
                this.selectFrame(base);
                break;
            }
            case 1: {
                switch (this.moveDirection) {
                    case 1: {
                        offset = 2;
                        break;
                    }
                    case 2: {
                        offset = 2;
                        break;
                    }
                    case 3: {
                        offset = 4;
                        break;
                    }
                    case 4: {
                        offset = 6;
                        break;
                    }
                }
                this.selectFrame(base + offset);
                break;
            }
            case 2: {
                if (this.selectFrame(base + 12)) {
                    this.canHit = true;
                }
                break;
            }
            case 3: {
                this.selectFrame(base + 8);
                break;
            }
            case 4: {
                this.selectFrame(base + 10);
                break;
            }
            case 5: {
                if (this.selectFrame(base + 14)) {
                    this.canHit = true;
                }
                break;
            }
        }
        this.defaultIndex = base;
        this.facing = 0;
        if (this.canHit) {
            final Player2 player;
            if (Math.abs((player = this.game.player).getY() - this.getY()) < this.attackRange[1] && Sprite2.collides(this.sprite, this.currentFrameId(), this.getX(), this.getY(), player.sprite, player.currentFrameId(), player.getX(), player.getY(), false)) {
                this.canHit = false;
                player.onAction(this.attackPower + GameManager.getInstance().random.nextInt() % 20, false, -1);
            }
        }
        super.advance();
        for (int i = 0; i < this.effectCount; ++i) {
            final Sprite2 effect;
            if ((effect = this.effects[i]) != null) {
                effect.advance(this.effectStates[i], 1);
            }
        }
    }

    /**
     * 使BOSS进入硬直状态
     */
    private void stun() {
        this.facing = 3;
        this.stunTimer = this.stunDuration;
        this.stunned = true;
    }

    /**
     * 按血量阶段在场景中相对镜头的固定位置生成对象
     */
    private void spawnSpecialEffects(final int n) {

        switch (n) {
            case 1: {
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 112, this.game.stage.camera.getY() + 144, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 192, this.game.stage.camera.getY() + 96, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 256, this.game.stage.camera.getY() + 128, this.direction);
                break;
            }
            case 2: {
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 112, this.game.stage.camera.getY() + 144, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 192, this.game.stage.camera.getY() + 96, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 256, this.game.stage.camera.getY() + 128, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 224, this.game.stage.camera.getY() + 80, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 256, this.game.stage.camera.getY() + 128, this.direction);
                break;
            }
            case 3: {
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 112, this.game.stage.camera.getY() + 144, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 192, this.game.stage.camera.getY() + 96, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 256, this.game.stage.camera.getY() + 128, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 224, this.game.stage.camera.getY() + 80, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 256, this.game.stage.camera.getY() + 128, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 192, this.game.stage.camera.getY() + 96, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 224, this.game.stage.camera.getY() + 160, this.direction);
                break;
            }
            case 4: {
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 112, this.game.stage.camera.getY() + 144, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 192, this.game.stage.camera.getY() + 96, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 256, this.game.stage.camera.getY() + 128, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 224, this.game.stage.camera.getY() + 80, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 256, this.game.stage.camera.getY() + 128, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 192, this.game.stage.camera.getY() + 96, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 224, this.game.stage.camera.getY() + 160, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 80, this.game.stage.camera.getY() + 112, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 352, this.game.stage.camera.getY() + 96, this.direction);
                this.game.stage.spawnEnemy(1, this.game.stage.camera.getX() + 144, this.game.stage.camera.getY() + 64, this.direction);

                break;
            }
        }
    }
}
