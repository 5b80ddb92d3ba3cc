/*
 * Drives a boss enemy through advance, which runs once per frame. It counts down death or stun,
 * fires a four-part special attack every 130 frames, summons waves of enemies as health drops past
 * 80, 60, 40 and 20 percent, and otherwise attacks or chases the player. It then turns the chosen
 * action and facing into an animation frame and checks contact damage. takeHit stuns the boss,
 * starts a pooled hit effect and queues a floating damage number, which drawFrame paints with the
 * body and effects. init must run first, because it builds the effect pool and damage arrays that
 * the other methods index.
 */
package unnamed;

import app.engine.GameScreen;
import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * BOSS - 黑胖子（BlackFat）
 */
public final class BlackFatBoss extends SpriteEntity {
    /**
     * BOSS动作状态（m_Mode）：
     * 0   待机   1  移动
     * 2   攻击   3  受击硬直
     * 4   死亡   5  吼叫
     */
    private GameplayScreen game; // BOSS所属的游戏场景对象
    /**
     * Counts only frames in which the boss is neither dying nor stunned, so a stun delays the next
     * special attack.
     */
    private int attackTimer; // 特殊攻击计时器
    private AnimatedSprite[] effects; // 受击特效动画
    private int effectIndex; // 特效索引
    /**
     * Size of the hit effect pool; takeHit reuses slots round-robin through effectIndex, so a
     * fourth quick hit restarts the first effect.
     */
    private int effectCount = 3; // 特效数量
    private byte[] effectStates; // 特效状态数组
    private int[][] effectPositions; // 特效位置数组
    private Image damageImage; // 伤害数字图像
    /**
     * damageValues, damageX, damageY and damageTimers are parallel ring slots of size 10; a slot
     * shows while its timer, set to 10 by takeHit, counts down in drawFrame.
     */
    private short[] damageValues; // 伤害数值数组
    private short[] damageX; // 受击时的X坐标数组
    private short[] damageY; // 受击时的Y坐标数组
    private byte[] damageTimers; // 伤害数字显示计时器数组
    private int damageIndex; // 伤害数字写入索引
    private int attackPower; // 攻击伤害
    private int reserved = 3; // 未使用
    /**
     * Starts at 1, which the movement switch ignores, so the boss stands idle until the player
     * first comes within chaseRange or a stun ends and sets it to 0.
     */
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
    /**
     * Replaced by {40, 10} in init; the vertical value also limits contact damage in advance.
     */
    private int[] attackRange = {50, 10}; // 攻击范围
    /**
     * Cleared after one contact hit and set again when transitionTo returns true for the attack or
     * roar frame, so contact damage lands at most once per such transition.
     */
    private boolean canHit = true; // 是否允许造成伤害

    public BlackFatBoss(GameplayScreen screen) {
        this.game = screen;
        this.canHit = true;
    }

    /**
     * 初始化BOSS
     */
    public final boolean init(int id, byte type) {
        this.m_EnemyType = 5;
        this.m_FrameDefs = GameManager.getInstance().getActionFrames(6);
        // The sprite is loaded only if absent, so running init again keeps the existing animation.
        if (this.m_Anim == null) {
            this.m_Anim = AnimatedSprite.load(null, "EnemyBoss_BlackFat.pak", true, 1);
        }
        this.deathDelay = 37;

        this.attackRange = new int[]{40, 10};
        this.effects = new AnimatedSprite[this.effectCount]; // 特效动画
        this.effectStates = new byte[this.effectCount]; // 特效状态
        this.effectPositions = new int[this.effectCount][2]; // 特效位置存储
        // Only slot 0 is built here; takeHit creates the other slots on first use.
        this.createEffect(0); // 创建1个特效
        this.damageImage = GameManager.getInstance().getBloodNumImage(); // 伤害数字图像

        this.damageValues = new short[10];
        this.damageX = new short[10];
        this.damageY = new short[10];
        this.damageTimers = new byte[10];
        this.m_Hp = 100;
        this.m_MaxHp = 100;
        {
            // These overwrite the 100 set just above.
            this.m_Hp = 70848; // 最大生命值
            this.m_MaxHp = 70848; // 最大生命值
            this.attackPower = 310; // 攻击伤害
            if (!this.game.isStoryMode()) { //根据当前游戏阶段数值增强：每阶段+5%
                // Example: on cycle 3 scale is 110, so health becomes 70848 * 110 / 100 = 77932
                // after integer truncation and attack power 310 * 110 / 100 = 341; cycle 1 leaves
                // both unchanged.
                final int scale = 100 + 5 * (game.stage.cycleCount - 1);
                this.m_MaxHp = this.m_Hp = this.m_MaxHp * scale / 100;
                this.attackPower = this.attackPower * scale / 100;
            }
        }
        return true;
    }

    /**
     * 受击处理：进入硬直、显示受击特效、扣血并记录伤害数字
     */
    public final void takeHit(final int damage, final boolean heavyHit, final int effectY) {
        // Hits from more than 280 pixels away horizontally are ignored entirely: no stun, no
        // effect and no health loss.
        if (Math.abs(this.game.player.getX() - this.getX()) > 280) {
            return;
        }
        // The stun sets m_Mode to 3, so the next advance picks the stun frame, and stunTimer makes
        // the AI skip the following 14 advance calls.
        this.stun();
        final int hitX = this.getX();
        AnimatedSprite effect;
        if ((effect = this.effects[this.effectIndex]) == null) {
            effect = this.createEffect(this.effectIndex);
        }
        // Weapon 0 plays effect sequence 0; any other weapon plays sequence 2.
        switch (this.game.player.stats.getCurrentWeapon()) {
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
        // An effectY of -1 places the effect two thirds of the sprite height above the boss's Y;
        // for a height of 90 that is getY() - 60.
        this.effectPositions[this.effectIndex][1] = ((effectY == -1) ? (this.getY() - (this.m_Anim.getTotalHeight(this.getStripID()) << 1) / 3) : effectY);
        ++this.effectIndex;
        if (this.effectIndex >= this.effectCount) {
            this.effectIndex = 0;
        }
        // 修改HP
        this.m_Hp -= damage;
        this.damageValues[this.damageIndex] = (short) damage;
        this.damageX[this.damageIndex] = (short) this.getX();
        this.damageY[this.damageIndex] = (short) this.getY();
        this.damageTimers[this.damageIndex] = 10;
        // After slot 9 is written the index wraps to 0, so the ten slots are reused in order and
        // the oldest number is overwritten.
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
        if (!this.isFinished) {
            super.drawFrame(g, offsetX, offsetY, flipH);

            // One random jitter pair per frame shakes all active effects together; effects are
            // drawn at the boss's current X rather than the X stored in effectPositions.
            int jitterX = GameManager.getInstance().nextRandom() % 10 - 5;
            int jitterY = GameManager.getInstance().nextRandom() % 10 - 5;
            for (int i = 0; i < this.effectCount; ++i) {
                AnimatedSprite effect;
                if ((effect = this.effects[i]) != null && effect.isActive(this.effectStates[i])) {
                    effect.paint(g, this.effectStates[i], this.getX() + jitterX + offsetX, this.effectPositions[i][1] + jitterY + offsetY);
                }
            }
        } else {
            g.drawString("Death", offsetX, offsetY, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // 绘制伤害数字，显示HP扣除情况
        for (int idx = 0; idx < 10; ++idx) {
            if (this.damageTimers[idx] > 0) {
                try {
                    // Elapsed time 10 - timer runs from 0 to 9, driving a doubled horizontal drift
                    // and a rising curve drawn 50 pixels above the stored Y; if drawing throws,
                    // the timer is not decremented for that frame.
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
    private AnimatedSprite createEffect(final int index) {
        // Each slot loads its own copy of the effect pack, with sequences 0 to 3 stopped so
        // nothing shows until takeHit resets one.
        final AnimatedSprite effect = AnimatedSprite.load(null, "targetEffects.pak", true, 1);
        effect.stop(0);
        effect.stop(1);
        effect.stop(2);
        effect.stop(3);
        return this.effects[index] = effect;
    }

    /**
     * BOSS AI主逻辑：处理死亡、硬直、特殊攻击、血量阶段、追击与攻击
     */
    public final void advance() {
        // Key 32 stuns and key 64 zeroes health; both are checked on every frame before the AI
        // runs.
        if (GameScreen.isKeyPressed(32)) {
            this.stun(); // 调试键：使BOSS进入硬直
        }
        if (GameScreen.isKeyPressed(64)) { // 调试键：血量清零
            this.m_Hp = 0;
        }
        // The loop body runs at most once; each break ends the AI step and falls through to frame
        // selection below.
        while (true) {
            // While dying, only the 37-frame countdown runs before isFinished is set; contact
            // damage is also off because of the dying check below.
            if (this.dying) {
                if (this.deathTimer > 0) {
                    --this.deathTimer;
                } else {
                    this.isFinished = true;
                }
                break;
            } else if (this.getHp() <= 0) {
                // Set on the single frame in which health first reaches zero or less.
                this.m_JustDied = true;
                this.dying = true;
                this.m_Mode = 4; // 死亡
                this.deathTimer = this.deathDelay;
                break;
            }
            // During the stun nothing below runs; when it ends, mode 0 makes the boss chase the
            // player.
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
                // Each spawned Turret is aimed at the player and handed to the stage through
                // addEffect, with piercing turned off.
                final Turret attack = new Turret(this.game, this.game.player);
                attack.configure("BlackFatSpecialAttack.pak", 0, attackX, attackY, (byte) 0, 27, 0, 0, -1, -1, 10, 0);
                attack.setPiercing(false);
                this.game.stage.addEffect(attack);
            }
            // Stages advance one per frame in order, so a single hit that drops health past
            // several thresholds triggers the later waves on following frames. Comparing hp * 100
            // with percent * max avoids integer division: with 70848 max health, stage 1 starts
            // once health is 56678 or below.
            if (this.hpStage == 0 && this.getHp() * 100 < 80 * this.getMaxHp()) { // 血量是否到达?
                this.hpStage = 1;
                this.summonEnemies(this.hpStage);
                // Roaring replaces attacking or chasing for this frame.
                this.m_Mode = 5; // 吼叫
            } else if (this.hpStage == 1 && this.getHp() * 100 < 60 * this.getMaxHp()) {
                this.hpStage = 2;
                this.summonEnemies(this.hpStage);
                this.m_Mode = 5; // 吼叫
            } else if (this.hpStage == 2 && this.getHp() * 100 < 40 * this.getMaxHp()) {
                this.hpStage = 3;
                this.summonEnemies(this.hpStage);
                this.m_Mode = 5; // 吼叫
            } else if (this.hpStage == 3 && this.getHp() * 100 < 20 * this.getMaxHp()) {
                this.hpStage = 4;
                this.summonEnemies(this.hpStage);
                this.m_Mode = 5; // 吼叫
            } else {
                final int playerX = this.game.player.getX();
                final int playerY = this.game.player.getY();
                // The player is in reach when within 40 pixels horizontally and 10 vertically.
                if (Math.abs(playerX - this.getX()) <= this.attackRange[0] && Math.abs(playerY - this.getY()) <= this.attackRange[1]) {
                    // 进入攻击范围：攻击
                    this.m_Mode = 2; // 攻击
                    // Frame definitions 12 to 15 are the attack and roar indices for both facings
                    // used below, so the boss does not turn while one of them is still playing.
                    boolean canTurn = !this.m_Anim.isActive(this.m_FrameDefs[14].sequence) && !this.m_Anim.isActive(this.m_FrameDefs[15].sequence) && !this.m_Anim.isActive(this.m_FrameDefs[12].sequence) && !this.m_Anim.isActive(this.m_FrameDefs[13].sequence);
                    if (canTurn) {
                        if (playerX - this.getX() > 0) {
                            this.facing = 2;
                        } else {
                            this.facing = 1;
                        }
                    }
                } else {
                    // Coming within 200 pixels on both axes switches mode to 0, and this class
                    // never sets it back to 1.
                    if (Math.abs(playerX - this.getX()) <= this.chaseRange[0] && Math.abs(playerY - this.getY()) <= this.chaseRange[1]) {
                        this.mode = 0;
                    }
                    switch (this.mode) {
                        case 0: {
                            // Horizontal gaps wider than the 40-pixel reach are closed first, then
                            // vertical ones; for a player 100 pixels right and 30 below,
                            // moveDirection becomes 2 and the boss faces right.
                            if (playerX - this.getX() > this.attackRange[0]) {
                                this.moveDirection = 2;
                                this.facing = 2;
                                this.m_Mode = 1; // Move right
                                break;
                            }
                            if (this.getX() - playerX > this.attackRange[0]) {
                                this.moveDirection = 1;
                                this.facing = 1;
                                this.m_Mode = 1; // Move left
                                break;
                            }
                            if (playerY > this.getY()) {
                                this.moveDirection = 4;
                                this.m_Mode = 1; // Move down
                                break;
                            }
                            if (playerY < this.getY()) {
                                this.moveDirection = 3;
                                this.m_Mode = 1; // Move up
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
        // Facing 2 uses even frame indices and any other facing uses odd ones.
        if (this.facing == 2) {
            base = 0;
        } else {
            base = 1;
        }
        int offset = 0;
        // Frame index is base plus an action offset: idle 0, walking left or right 2, up 4, down
        // 6, stun 8, death 10, attack 12, roar 14; facing left while walking up gives 1 + 4 = 5.
        switch (this.m_Mode) {
            case 0: {
                this.transitionTo(base);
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
                this.transitionTo(base + offset);
                break;
            }
            case 2: {
                if (this.transitionTo(base + 12)) {
                    this.canHit = true;
                }
                break;
            }
            case 3: {
                this.transitionTo(base + 8);
                break;
            }
            case 4: {
                this.transitionTo(base + 10);
                break;
            }
            case 5: {
                if (this.transitionTo(base + 14)) {
                    this.canHit = true;
                }
                break;
            }
        }
        this.m_BaseFrame = base;
        // m_Mode is reset to idle after use, so each frame must choose its action again; a stun
        // set by takeHit shows its frame only on the next advance, and the later stunned frames
        // use the idle frame.
        this.m_Mode = 0;
        if (this.canHit && !this.dying) {
            final Player player;
            // Contact damage needs Y values within 10 pixels and overlapping sprites; it adds
            // random.nextInt() % 20, whose magnitude stays under 20, to attackPower.
            if (Math.abs((player = this.game.player).getY() - this.getY()) < this.attackRange[1] && AnimatedSprite.collides(this.m_Anim, this.getStripID(), this.getX(), this.getY(), player.m_Anim, player.getStripID(), player.getX(), player.getY(), false)) {
                this.canHit = false;
                player.takeHit(this.attackPower + GameManager.getInstance().random.nextInt() % 20, false, -1);
            }
        }
        super.advance();
        // Hit effects keep animating one step per frame even after death, though drawFrame stops
        // painting them once isFinished is set.
        for (int i = 0; i < this.effectCount; ++i) {
            final AnimatedSprite effect;
            if ((effect = this.effects[i]) != null) {
                effect.advance(this.effectStates[i], 1);
            }
        }
    }

    /**
     * 使BOSS进入硬直状态
     */
    private void stun() {
        // Called from takeHit and from the key 32 check in advance.
        this.m_Mode = 3;
        this.stunTimer = this.stunDuration;
        this.stunned = true;
    }

    /**
     * 按血量阶段在场景中相对镜头的固定位置生成对象
     */
    private void summonEnemies(final int phase) {

        // Waves grow from 3 spawns at phase 1 to 5, 7 and 10, placed at fixed offsets from the
        // map's start position and given the boss's current facing; phase values outside 1 to 4
        // spawn nothing.
        switch (phase) {
            case 1: {
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 112, this.game.stage.map.getStartY() + 144, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 192, this.game.stage.map.getStartY() + 96, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 256, this.game.stage.map.getStartY() + 128, this.facing);
                break;
            }
            case 2: {
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 112, this.game.stage.map.getStartY() + 144, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 192, this.game.stage.map.getStartY() + 96, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 256, this.game.stage.map.getStartY() + 128, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 224, this.game.stage.map.getStartY() + 80, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 256, this.game.stage.map.getStartY() + 128, this.facing);
                break;
            }
            case 3: {
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 112, this.game.stage.map.getStartY() + 144, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 192, this.game.stage.map.getStartY() + 96, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 256, this.game.stage.map.getStartY() + 128, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 224, this.game.stage.map.getStartY() + 80, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 256, this.game.stage.map.getStartY() + 128, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 192, this.game.stage.map.getStartY() + 96, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 224, this.game.stage.map.getStartY() + 160, this.facing);
                break;
            }
            case 4: {
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 112, this.game.stage.map.getStartY() + 144, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 192, this.game.stage.map.getStartY() + 96, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 256, this.game.stage.map.getStartY() + 128, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 224, this.game.stage.map.getStartY() + 80, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 256, this.game.stage.map.getStartY() + 128, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 192, this.game.stage.map.getStartY() + 96, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 224, this.game.stage.map.getStartY() + 160, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 80, this.game.stage.map.getStartY() + 112, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 352, this.game.stage.map.getStartY() + 96, this.facing);
                this.game.stage.spawnEnemy(1, this.game.stage.map.getStartX() + 144, this.game.stage.map.getStartY() + 64, this.facing);

                break;
            }
        }
    }
}
