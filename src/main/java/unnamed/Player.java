/*
 * Runs the player character each tick. It reads held and pressed keys and pointer touches, turns
 * them into a mode request (walk, attack, hurt, skill, special) and plays the matching animation
 * action. It also deals melee damage to colliding actors, spawns bullet and effect actors, and
 * collects dropped items. Weapon, HP, energy, ammo, charge and skill levels live in the shared
 * PlayerProfile instance held in stats, so most state changes are reads and writes on that
 * profile. Within one tick, handleInput only sets m_Mode and performAttack consumes it and resets
 * it to 0, so input must run before the attack step.
 */
package unnamed;

import java.util.Vector;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;

/**
 * Works through inherited SpriteEntity state: m_Mode carries the request for the current tick,
 * m_FrameDefs maps action indices to sequence definitions, m_Anim plays them, and m_CurrentFrame
 * and m_BaseFrame select the action in use.
 */
public final class Player extends SpriteEntity
{
    private boolean moving = false;
    /**
     * Counted down in handleInput, which ignores all input while it is above zero. resetForLevel
     * sets it back to 2, so the first two handled ticks after a reset take no input.
     */
    private byte startupFrames = 2;
    /**
     * Assigned from PlayerProfile.getInstance() in the constructor, so every method here reads and
     * writes the same profile the rest of the game sees.
     */
    public PlayerProfile stats = null;
    /**
     * Set by input and read by the walk case of performAttack: 1 moves x by -10, 2 moves x by +10,
     * 3 moves y by -6, 4 moves y by +6.
     */
    private int moveDirection = 0;
    /* 动画帧划分 */
    private int slotStride = 14;
    /**
     * Raised by one each time an attacking action starts, wrapping from 50 back to 0, so it cycles
     * through 51 values. It is passed to registerHit together with the strip id.
     */
    private int attackId = 0;
    /**
     * Set when an attacking action starts and cleared when an idle or walk action starts.
     * applyHitEffects does nothing while it is false, so melee damage is only checked during
     * attack actions.
     */
    private boolean hitFlag = false;
    private AnimatedSprite auraSprite;
    /**
     * Toggled by skill B. While it is on, the aura sprite is drawn under the player and energy is
     * charged every 56 ticks in advance. It also feeds the aura damage and crit multipliers in
     * applyHitEffects.
     */
    private boolean auraOn = false;
    /**
     * auraFrame selects the aura sequence and is set to the weapon index in toggleAura. reloadTime
     * is the number of ticks a reload waits; canFire rewrites it per weapon before a reload
     * starts.
     */
    private byte auraFrame = 0, reloadTime = 14, reloadTimer = 0;
    /**
     * Hold the result of the most recent addAmmo or consumeAmmo call made for a pickup or potion
     * use.
     */
    private boolean pickedUpFlag = false, usedItem = false;
    /* 当前攻击阶段 0: 未攻击, 1-3: 技能阶段 */
    private byte attackPhase = 0;
    /* 等待装弹 */
    public boolean reloading = false;
    private boolean controllable = false;
    private short spawnX = 0, spawnY = 0;
    /**
     * auraTimer runs from 0 to 55 and wraps; the aura energy cost is charged only on ticks where
     * it is 0.
     */
    private byte lastTarget = -1, auraTimer = 0;
    /**
     * Ticks of barrage left. It counts down once per handled tick, and the barrage ends once it
     * drops below zero.
     */
    private int barrageTimer = 0;
    private boolean barrageOn = false;
    /* 是否播放 */
    private boolean specialActive = false;
    /**
     * Set to seconds * 14 in startSpecialAttack. It is counted down only after specialDelay has
     * run out.
     */
    private int specialTimer = 0;
    /**
     * Used both as a parameter of the special attack's opening effect and as the number of ticks
     * (11) before its strikes begin.
     */
    private int effectOffsetY = 11;
    private int specialDelay = 0;
    /**
     * Only their difference (220 - 176 = 44) is used. It is the vertical offset between the
     * player's position and the touch zones in handleInput.
     */
    private short panelWidth = 176, panelHeight = 220;
    /* 连招索引 */
    private byte comboIndex = 0, nextComboIndex = 0;
    /* 连招时间 */
    private int comboResetTimer = 0;
    private GameplayScreen game;
    /**
     * Vertical spread for barrage shots; one of the five entries is picked per shot from
     * nextRandom() % 5.
     */
    private byte offsetTable[] = new byte[]{-6, -3, 0, 3, 6};
    /**
     * Last actor damaged by a melee hit in applyHitEffects.
     */
    SpriteEntity currentTarget;
    /**
     * Shared lockout after any skill use. It is set to 14 on success and checked by isReady, so no
     * two skills can start within 14 ticks of each other.
     */
    byte skillCooldown = 0;
    /**
     * Per-skill cooldowns for skills A, B and C. They are set from the profile by setCooldownFor
     * and checked in consumeSkillCost.
     */
    short cooldown1 = 0, cooldown2 = 0, cooldown3 = 0;

    /* 切换到下一把武器 */
    private void advanceWeapon()
    {
        // Cycles the current weapon through 0 .. unlockedWeapons-1, for example with 3 unlocked,
        // weapon 2 goes back to 0. The aura is switched off because its frame and its energy cost
        // are looked up per weapon.
        if (stats.getCurrentWeapon() + 1 < stats.getUnlockedWeapons())
            stats.setCurrentWeapon(stats.getCurrentWeapon() + 1);
        else
            stats.setCurrentWeapon(0);

        auraOn = false;
    }

    public final byte getReloadTime()
    {
        return reloadTime;
    }

    public Player(GameplayScreen screen)
    {
        // Keeps the screen so spawned Turret and Chaser actors can be built against it and added
        // to game.stage.
        game = screen;
        stats = PlayerProfile.getInstance();
    }

    private int getBaseDamage()
    {
        // Damage is looked up per weapon at that weapon's own upgrade level, so upgrading one
        // weapon leaves the others unchanged.
        byte weapon = stats.getCurrentWeapon();
        int level = stats.getUpgradeLevel(weapon);
        return stats.getWeaponDamage(weapon, level);
    }

    public final int getHp()
    {
        return stats.getHp();
    }

    public final int getMaxHp()
    {
        return stats.getMaxHp();
    }

    public final boolean upgradeWeapon(int weapon)
    {
        return stats.upgradeWeapon(weapon);
    }

    public final int getWeaponLevel(int weapon)
    {
        return stats.getUpgradeLevel(weapon);
    }

    public final void resetForLevel(boolean var1)
    {
        // Stops the strip that is playing before the frame is moved to the current weapon's idle
        // action, so nothing from the previous level keeps animating.
        m_Anim.stop(getStripID());
        facing = 2;
        // Jumps to the first action of the weapon's animation block. For example, weapon 0 maps to
        // block 2 through prevIndex, giving frame 2 * 14 = 28.
        m_CurrentFrame = prevIndex(stats.getCurrentWeapon()) * slotStride;
        m_Mode = 0;
        startupFrames = 2;
        specialActive = false;
        barrageOn = false;
    }

    public final boolean loadResources(int var1)
    {
        // Frame definitions are refreshed on every call, but the two sprite packs are loaded only
        // when their fields are still null, so a repeated call reuses the loaded sprites. The
        // method returns true in every case.
        m_FrameDefs = GameManager.getInstance().getActionFrames(0);
        if (m_Anim == null)
            m_Anim = AnimatedSprite.load(null, "mainPlayer.pak", true, 1);

        if (auraSprite == null)
            auraSprite = AnimatedSprite.load(null, "aura.pak", true, 1);

        return true;
    }

    public final void drawFrame(Graphics g, int x, int y, boolean belowAbove)
    {
        // The aura is painted before the base sprite so the player is drawn on top of it.
        if (auraOn)
            auraSprite.paint(g, auraFrame, getX() + x, getY() + y);

        super.drawFrame(g, x, y, belowAbove);
    }

    private void updateReload()
    {
        // Counts reloadTimer up to reloadTime, so a reload takes reloadTime + 1 calls. With
        // reloadTime 7, calls 1 to 7 raise the timer to 7 and the 8th call completes it.
        if (reloading)
        {
            if (reloadTimer >= reloadTime)
            {
                reloading = false;
                reloadTimer = 0;
                // Ammo reserves sit one slot above the weapon index, because slots 0 and 1 hold
                // the HP and energy potions. With the shop unlocked, the short-circuit skips
                // consumption and the refill is free. If consumption fails, the reload ends with
                // charge unchanged, so the next fire attempt starts another reload.
                if (GameManager.getInstance().isShopUnlocked() || stats.consumeAmmo(stats.getCurrentWeapon() + 1, 1))
                {
                    // A completed reload always sets the charge to 20 rather than adding to it.
                    stats.setCharge(stats.getCurrentWeapon(), 20);
                }

            }
            else
                ++reloadTimer;
        }
    }

    public final int getReloadTimer()
    {
        return reloadTimer;
    }

    public final void restoreEnergy(short amount)
    {
        // Clamps at the maximum. For example, energy 90 with max 100 and amount 20 becomes 100,
        // not 110.
        if (stats.getEnergy() + amount > stats.getMaxEnergy())
            stats.setEnergy(stats.getMaxEnergy());
        else
            stats.setEnergy((short)(stats.getEnergy() + amount));

    }

    private boolean spendEnergy(short amount)
    {
        // Refuses only when the result would be negative, so spending exactly the remaining energy
        // succeeds and leaves 0.
        if (stats.getEnergy() - amount < 0)
            return false;
        else
        {
            stats.addEnergy(-amount);
            return true;
        }
    }

    /**
     * Same per-tick sequence as advance, but without the freeze countdown at the start, so it
     * keeps updating even when the entity is not running.
     */
    public final void advanceInDialogue()
    {
        // Reload only makes progress while the current weapon's reserve slot (weapon + 1) holds
        // something or the shop is unlocked; otherwise reloading stays set with the timer frozen.
        if (stats.getAmmo(stats.getCurrentWeapon() + 1) > 0 || GameManager.getInstance().isShopUnlocked())
            updateReload();

        // Order matters: timers tick first, input sets m_Mode, performAttack plays and resets it,
        // hits use the hitFlag and attackId that performAttack just set, and pickups run before
        // the base advance moves the animation.
        tickCooldowns();
        updateComboTimer();
        handleInput();
        performAttack();
        applyHitEffects();
        pickUpItems();
        super.advance();
        if (auraOn)
        {
            byte weapon;
            byte[] auraEffect;
            // The energy cost is charged on the first aura tick and then every 56 ticks. Energy
            // must be strictly greater than the cost (effect index 1); with cost 5 and energy 5
            // the aura switches off instead.
            if (auraTimer <= 0)
            {
                weapon = stats.getCurrentWeapon();
                auraEffect = stats.getEffectB(weapon, stats.getBonusB(weapon));
                if (stats.getEnergy() > auraEffect[1])
                {
                    spendEnergy(auraEffect[1]);
                }
                else
                    auraOn = false;
            }

            // Wraps the timer at 56 back to 0 so the next tick charges again; the byte type holds
            // 56 without overflow.
            if (++auraTimer % 56 == 0)
                auraTimer = 0;

            auraSprite.advance(auraFrame, -1);
        }
    }

    public final void advance()
    {
        // Once the entity stops running, it keeps updating while m_TicksBeforeFreeze counts down.
        // Starting from 2 it runs two more ticks (2 to 1, then 1 to 0) and then returns at once on
        // every later call.
        if (!m_IsRunning && m_TicksBeforeFreeze <= 0)
            return;

        if (!m_IsRunning)
            --m_TicksBeforeFreeze;
        if (stats.getAmmo(stats.getCurrentWeapon() + 1) > 0 || GameManager.getInstance().isShopUnlocked())
            updateReload();

        tickCooldowns();
        updateComboTimer();
        handleInput();
        performAttack();
        applyHitEffects();
        pickUpItems();
        super.advance();
        if (auraOn)
        {
            byte weapon;
            byte[] auraEffect;
            if (auraTimer <= 0)
            {
                weapon = stats.getCurrentWeapon();
                auraEffect = stats.getEffectB(weapon, stats.getBonusB(weapon));
                if (stats.getEnergy() > auraEffect[1])
                    spendEnergy(auraEffect[1]);
                else
                    auraOn = false;
            }

            if (++auraTimer % 56 == 0)
                auraTimer = 0;

            auraSprite.advance(auraFrame, -1);
        }
    }

    public final void startBarrage(int var1)
    {
        // Starts a barrage of 42 ticks: barrageTimer runs from 42 until it drops below zero, so
        // shots are spawned on the even frame counts within 43 ticks.
        barrageOn = true;
        barrageTimer = 42;
    }

    public final void startSpecialAttack(int seconds)
    {
        // Mode 6 plays the special action this tick. The Turret added here is the opening visual:
        // it starts 150 above the top at the player's x and deals 0 damage.
        m_Mode = 6;
        Turret effect = new Turret(game);
        effect.configure("mainPlayerEffect.pak", 8, getX(), -150, (byte)0, effectOffsetY, 0, 0, -1, -1, 0, 0);
        game.stage.addEffect(effect);
        specialActive = true;
        // Strike duration in ticks. With seconds = 3 the timer runs from 42 to -1, giving 43
        // active ticks after the 11-tick delay, with one strike on each even frame count.
        specialTimer = seconds * 14;
        specialDelay = effectOffsetY;
    }

    public final void useSpinAttack()
    {
        // Plays the special action and spawns the shockwave immediately. Unlike skill C, it does
        // not check skill level, energy or cooldowns.
        m_Mode = 6;
        spawnShockwave();
    }

    /**
     * Resolves at most one keyboard action per tick in a fixed order: the two startup frames, a
     * hurt mode that blocks everything, the barrage, the special strikes, movement keys, fire
     * press, fire hold, and then the skill, potion and weapon keys. Pointer handling runs after
     * the keys in the same tick and can overwrite the mode they set.
     */
    private void handleInput()
    {
        int var3;
        if (startupFrames > 0)
            --startupFrames;
        else if (m_Mode != 3)
        {
            // During a barrage, input is ignored completely: the method keeps mode 6 and returns,
            // so the player cannot move or fire until the timer runs out.
            if (barrageOn)
            {
                m_Mode = 6;
                if (GameScreen.frameCount % 2 == 0)
                {
                    byte offsetY = offsetTable[GameManager.getInstance().nextRandom() % 5];
                    // Java's % keeps the sign of the dividend, so the x jitter from nextInt() % 3
                    // ranges from -2 to 2.
                    int x = getX() + GameManager.getInstance().random.nextInt() % 3;
                    var3 = getY() + offsetY;
                    int speedX = 40;
                    int sequence;
                    // Facing 1 mirrors the shot: sequence 6 and speed -40. Any other facing uses
                    // sequence 5 and +40.
                    if (facing == 1)
                    {
                        sequence = 6;
                        speedX = -40;
                    }
                    else
                        sequence = 5;

                    // Damage scales with weapon 0's skill C level: level 2 gives 10 + 2 * 10 = 30.
                    int damage = 10 + stats.getBonusC(0) * 10;
                    Turret shot;
                    (shot = new Turret(game, game.stage.getActors())).configure("mainPlayerEffect.pak", sequence, x, var3, (byte)1, 34, speedX, 0, -1, -1, damage, 0);
                    shot.setHitEffectOffsetY(-40);
                    game.stage.addEffect(shot);
                }

                // Counted down on every barrage tick, including odd frame counts that spawn no
                // shot.
                --barrageTimer;
                if (barrageTimer < 0)
                    barrageOn = false;

                return;
            }
            else if (specialActive)
            {
                // While the delay runs, the method returns before specialTimer is touched, so the
                // strike window starts only after the delay reaches 0.
                if (specialDelay > 0)
                {
                    --specialDelay;
                    return;
                }

                if (GameScreen.frameCount % 2 == 0)
                {
                    int damage = 950;
                    // Strike damage by skill C level: 1 gives 500, 2 gives 950, 3 gives 1300. Any
                    // other level keeps the initial 950.
                    switch (stats.getBonusC(stats.getCurrentWeapon()))
                    {
                        case 1:
                            damage = 500;
                            break;
                        case 2:
                            damage = 950;
                            break;
                        case 3:
                            damage = 1300;
                            break;
                        default:
                            break;
                    }

                    // Strikes land within 149 pixels either side of the player, because nextInt()
                    // % 150 may be negative; y is nextRandom() % 150 shifted down by 40.
                    var3 = getX() + GameManager.getInstance().random.nextInt() % 150;
                    int y = GameManager.getInstance().nextRandom() % 150 + 40;
                    Turret strike;
                    (strike = new Turret(game, game.stage.getActors())).configure("mainPlayerEffect.pak", 0, var3, y, (byte)0, 8, 0,
                            0, -1, -1, damage, 0);
                    strike.setPiercing(false);
                    game.stage.addEffect(strike);
                }

                // The special branch does not return, so unlike the barrage the player can still
                // move and attack while strikes fall.
                --specialTimer;
                if (specialTimer < 0)
                    specialActive = false;
            }

            if (!m_IsRunning)
                return;

            // Held movement keys are checked before fire, so holding a direction suppresses firing
            // in that tick. Vertical keys change moveDirection but leave facing alone.
            if (GameScreen.isKeyHeld(1))
            {
                moveDirection = 3;
                m_Mode = 1;
            }
            else if (GameScreen.isKeyHeld(2))
            {
                moveDirection = 4;
                m_Mode = 1;
            }
            else if (GameScreen.isKeyHeld(4))
            {
                moveDirection = 1;
                facing = 1;
                m_Mode = 1;
            }
            else if (GameScreen.isKeyHeld(8))
            {
                moveDirection = 2;
                facing = 2;
                m_Mode = 1;
            }
            else if (GameScreen.isKeyPressed(16))
            {
                // getAmmo reports 1 for weapon 0, so the melee weapon never stops here. For other
                // weapons with no rounds: when GameManager.enabled is set, the press is ignored
                // silently; when the shop is locked, a message tells the player they are out of
                // bullets and can switch weapons with key 3. With the shop unlocked, firing
                // continues because reloads are free.
                if (getAmmo() == 0)
                {
                    if (GameManager.getInstance().enabled)
                        return;

                    if (!GameManager.getInstance().isShopUnlocked())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"没有子弹了按3切换武器", ""}, 16777215, (byte)1);
                        return;
                    }
                }

                // With no charge left, the press starts a reload instead of an attack. canFire has
                // already chosen reloadTime for the weapon.
                if (!canFire())
                {
                    reloading = true;
                    return;
                }

                m_Mode = 2;
            }
            else if (GameScreen.isKeyHeld(16))
            {
                // Holding fire repeats the attack only for weapon 2; other weapons need a fresh
                // press. Holding with an empty weapon still starts a reload for any weapon.
                if (!canFire())
                {
                    if (getAmmo() == 0)
                    {
                        if (GameManager.getInstance().enabled)
                            return;

                        if (!GameManager.getInstance().isShopUnlocked())
                        {
                            GameplayScreenHolder.instance.showMessage(new String[]{"没有子弹了按3切换武器", ""}, 16777215, (byte)1);
                            return;
                        }
                    }

                    reloading = true;
                    return;
                }

                if (stats.getCurrentWeapon() == 2)
                    m_Mode = 2;
            }
            else
            {
                if (GameScreen.isKeyPressed(32768) && m_IsRunning)
                {
                    // Skill use is checked in a fixed order: learned (level above 0), enough
                    // energy (cost at effect index 1, and equal energy is enough), the shared
                    // 14-tick lockout, and then the per-skill cooldown inside consumeSkillCost,
                    // which also deducts the energy.
                    if (stats.getBonusA(stats.getCurrentWeapon()) == 0)
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"还没有学会这个技能", ""}, 16777215, (byte)1);
                        return;
                    }

                    byte weapon = stats.getCurrentWeapon();
                    if (stats.getEffectA(weapon, stats.getBonusA(weapon))[1] > stats.getEnergy())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"能量不足", ""}, 16777215, (byte)1);
                        return;
                    }

                    if (!isReady())
                        return;

                    if (!consumeSkillCost(0))
                        return;

                    // Both cooldowns are set only after consumeSkillCost has succeeded, so a
                    // refused attempt costs nothing.
                    skillCooldown = 14;
                    setCooldownFor(0);
                    // attackPhase 1 tells applyHitEffects to apply skill A bonuses until the next
                    // normal attack resets the phase to 0.
                    attackPhase = 1;
                    switch (stats.getCurrentWeapon())
                    {
                        case 0:
                        case 1:
                            m_Mode = 5;
                            break;
                        // Weapon 2's skill A also fires a Chaser straight away; weapons 0 and 1
                        // only play the skill action, and its damage comes from applyHitEffects.
                        case 2:
                            m_Mode = 5;
                            fireProjectile();
                    }
                }
                else if (GameScreen.isKeyPressed(32))
                {
                    if (stats.getBonusB(stats.getCurrentWeapon()) == 0)
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"还没有学会这个技能", ""}, 16777215, (byte)1);
                        return;
                    }

                    byte weapon = stats.getCurrentWeapon();
                    if (stats.getEffectB(weapon, stats.getBonusB(weapon))[1] > stats.getEnergy())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"能量不足", ""}, 16777215, (byte)1);
                        return;
                    }

                    if (!isReady())
                        return;

                    if (!consumeSkillCost(1))
                        return;

                    skillCooldown = 14;
                    setCooldownFor(1);
                    // The same key both turns the aura on and turns it off, and each press costs
                    // the skill's energy and sets its cooldown.
                    toggleAura(stats.getCurrentWeapon());
                    attackPhase = 2;
                }
                else if (GameScreen.isKeyPressed(65536))
                {
                    if (stats.getBonusC(stats.getCurrentWeapon()) == 0)
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"还没有学会这个技能", ""}, 16777215, (byte)1);
                        return;
                    }

                    byte weapon = stats.getCurrentWeapon();
                    if (stats.getEffectC(weapon, stats.getBonusC(weapon))[1] > stats.getEnergy())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"能量不足", ""}, 16777215, (byte)1);
                        return;
                    }

                    if (!isReady())
                        return;

                    if (!consumeSkillCost(2))
                        return;

                    skillCooldown = 14;
                    setCooldownFor(2);
                    attackPhase = 3;
                    switch (stats.getCurrentWeapon())
                    {
                        // Weapon 0 runs a barrage of (2 + level) * 14 ticks, weapon 1 fires the
                        // shockwave, and weapon 2 starts strikes lasting 3 + level seconds. Level
                        // 1 therefore gives a 42-tick barrage or a 4-second strike window.
                        case 0:
                        {
                            int seconds = 2 + stats.getBonusC(0);
                            barrageOn = true;
                            barrageTimer = seconds * 14;
                            break;
                        }
                        case 1:
                            m_Mode = 6;
                            spawnShockwave();
                            break;
                        case 2:
                            startSpecialAttack(3 + stats.getBonusC(2));
                    }
                }
                else if (GameScreen.isKeyPressed(4096))
                {
                    // The HP potion sits in ammo slot 0 and is used only below max HP. One unit is
                    // consumed before ItemCatalog applies item 0 to the player. Otherwise a
                    // message says the potions are used up or HP is full.
                    if (stats.getHp() < stats.getMaxHp())
                    {
                        usedItem = stats.consumeAmmo(0, 1);
                        if (usedItem)
                        {
                            ItemCatalog.getInstance();
                            ItemCatalog.useItem(GameplayScreenHolder.instance.player, 0);
                        }
                        else
                            GameplayScreenHolder.instance.showMessage(new String[]{"生命药剂已用完！", ""}, 16777215, (byte)1);
                    }
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"生命已满！", ""}, 16777215, (byte)1);
                }
                else if (GameScreen.isKeyPressed(16384))
                {
                    // The energy potion uses slot 1 and item 1 in the same way, and is offered
                    // only while energy is below its maximum.
                    if (stats.getEnergy() < stats.getMaxEnergy())
                    {
                        usedItem = stats.consumeAmmo(1, 1);
                        if (usedItem)
                        {
                            ItemCatalog.getInstance();
                            ItemCatalog.useItem(this, 1);
                        }
                        else
                            GameplayScreenHolder.instance.showMessage(new String[]{"能量药剂已用完！", ""}, 16777215, (byte)1);
                    }
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"能量已满！", ""}, 16777215, (byte)1);
                }
                else if (GameScreen.isKeyPressed(256))
                    if (stats.unlockedWeapons > 1)
                        advanceWeapon();
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"暂时没有获得其他武器", ""}, 16777215, (byte)1);
            }

            // Pointer input is handled only while running. Touches in the band from 40 px below
            // the top to 35 px above the bottom of the screen steer the player. The touch x, minus
            // the map offset, is compared with the player's x using a 25 px dead zone. Only when
            // that does nothing is the touch y, plus the map offset, compared with the player's y
            // + 44 (down) and y - 26 (up). For a player at y 100, map y above 144 moves down and
            // below 74 moves up.
            if (GameScreen.isPointerDown())
            {
                if (!m_IsRunning)
                    return;

                var3 = GameplayScreenHolder.instance.stage.map.getOffsetX();
                int offsetY = GameplayScreenHolder.instance.stage.map.getOffsetY();
                if (GameScreen.getHeldY() < GameScreen.screenHeight - 35 && GameScreen.getHeldY() > 40 && GameScreen.getHeldX() != -1)
                {
                    if (GameScreen.getHeldX() - var3 > getX() + 25)
                    {
                        moveDirection = 2;
                        facing = 2;
                        m_Mode = 1;
                    }
                    else if (GameScreen.getHeldX() - var3 < getX() - 25)
                    {
                        moveDirection = 1;
                        facing = 1;
                        m_Mode = 1;
                    }
                    else if (GameScreen.getHeldY() + offsetY > getY() + (panelHeight - panelWidth) /* 44 */)
                    {
                        moveDirection = 4;
                        m_Mode = 1;
                    }
                    else if (GameScreen.getHeldY() + offsetY < getY() + (panelHeight - panelWidth) - 70)
                    {
                        moveDirection = 3;
                        m_Mode = 1;
                    }
                }

                // The HUD buttons are 27x27 squares at slotX + k * slotSpacing for k from 0 to 4:
                // skill A, skill B, skill C, HP potion and energy potion. Touching the strip from
                // hudX to the right screen edge, 35 px tall, switches weapon. Touching the
                // player's own sprite box fires. The first matching area wins.
                int slotX = GameplayScreenHolder.instance.slotX;
                int slotY = GameplayScreenHolder.instance.slotY;
                int slotSpacing = GameplayScreenHolder.instance.slotSpacing;
                short hudX = GameplayScreenHolder.instance.hudX;
                short hudY = GameplayScreenHolder.instance.hudY;
                // The sprite box is the current strip's full size, used to hit-test touches on the
                // player itself.
                int spriteWidth = m_Anim.getTotalWidth(getStripID());
                int spriteHeight = m_Anim.getTotalHeight(getStripID());
                if (Collision.contains(slotX, slotY, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getBonusA(stats.getCurrentWeapon()) == 0)
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"还没有学会这个技能", ""}, 16777215, (byte)1);
                        return;
                    }

                    byte weapon = stats.getCurrentWeapon();
                    if (stats.getEffectA(weapon, stats.getBonusA(weapon))[1] > stats.getEnergy())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"能量不足", ""}, 16777215, (byte)1);
                        return;
                    }

                    if (!isReady())
                        return;

                    if (!consumeSkillCost(0))
                        return;

                    skillCooldown = 14;
                    setCooldownFor(0);
                    attackPhase = 1;
                    switch (stats.getCurrentWeapon())
                    {
                        case 0:
                        case 1:
                            m_Mode = 5;
                            return;
                        case 2:
                            m_Mode = 5;
                            fireProjectile();
                    }
                }
                else if (Collision.contains(slotX + slotSpacing, slotY, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getBonusB(stats.getCurrentWeapon()) == 0)
                        GameplayScreenHolder.instance.showMessage(new String[]{"还没有学会这个技能", ""}, 16777215, (byte)1);
                    else
                    {
                        byte weapon = stats.getCurrentWeapon();
                        if (stats.getEffectB(weapon, stats.getBonusB(weapon))[1] > stats.getEnergy())
                            GameplayScreenHolder.instance.showMessage(new String[]{"能量不足", ""}, 16777215, (byte)1);
                        else if (!isReady())
                            return;
                        else if (!consumeSkillCost(1))
                            return;
                        else
                        {
                            skillCooldown = 14;
                            setCooldownFor(1);
                            toggleAura(stats.getCurrentWeapon());
                            attackPhase = 2;
                        }
                    }
                }
                else if (Collision.contains(slotX + (slotSpacing << 1), slotY, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getBonusC(stats.getCurrentWeapon()) == 0)
                        GameplayScreenHolder.instance.showMessage(new String[]{"还没有学会这个技能", ""}, 16777215, (byte)1);
                    else
                    {
                        byte weapon = stats.getCurrentWeapon();
                        if (stats.getEffectC(weapon, stats.getBonusC(weapon))[1] > stats.getEnergy())
                            GameplayScreenHolder.instance.showMessage(new String[]{"能量不足", ""}, 16777215, (byte)1);
                        else if (!isReady())
                            return;
                        else if (!consumeSkillCost(2))
                            return;
                        else
                        {
                            skillCooldown = 14;
                            setCooldownFor(2);
                            attackPhase = 3;
                            switch (stats.getCurrentWeapon())
                            {
                                case 0:
                                {
                                    int seconds = 2 + stats.getBonusC(0);
                                    barrageOn = true;
                                    barrageTimer = seconds * 14;
                                    break;
                                }
                                case 1:
                                    m_Mode = 6;
                                    spawnShockwave();
                                    break;
                                case 2:
                                    startSpecialAttack(3 + stats.getBonusC(2));
                            }
                        }
                    }
                }
                else if (Collision.contains(slotX + slotSpacing * 3, slotY, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getHp() < stats.getMaxHp())
                    {
                        usedItem = stats.consumeAmmo(0, 1);
                        if (usedItem)
                        {
                            ItemCatalog.getInstance();
                            ItemCatalog.useItem(GameplayScreenHolder.instance.player, 0);
                        }
                        else
                            GameplayScreenHolder.instance.showMessage(new String[]{"生命药剂已用完！", ""}, 16777215, (byte)1);
                    }
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"生命已满！", ""}, 16777215, (byte)1);
                }
                else if (Collision.contains(slotX + (slotSpacing << 2), slotY, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getEnergy() < stats.getMaxEnergy())
                    {
                        usedItem = stats.consumeAmmo(1, 1);
                        if (usedItem)
                        {
                            ItemCatalog.getInstance();
                            ItemCatalog.useItem(this, 1);
                        }
                        else
                            GameplayScreenHolder.instance.showMessage(new String[]{"能量药剂已用完！", ""}, 16777215, (byte)1);
                    }
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"能量已满！", ""}, 16777215, (byte)1);
                }
                else if (Collision.contains(hudX, hudY, GameScreen.screenWidth - hudX, 35, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.unlockedWeapons > 1)
                        advanceWeapon();
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"暂时没有获得其他武器", ""}, 16777215, (byte)1);
                }
                else if (Collision.contains(getX() + var3 - spriteWidth / 2, getY() - offsetY - spriteHeight + (panelHeight - panelWidth) + (GameScreen.screenHeight - panelHeight >> 1), spriteWidth, spriteHeight, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (getAmmo() == 0)
                    {
                        if (GameManager.getInstance().enabled)
                            return;

                        if (!GameManager.getInstance().isShopUnlocked())
                        {
                            // The touch version of the empty-weapon message tells the player to
                            // tap the weapon icon instead of pressing key 3.
                            GameplayScreenHolder.instance.showMessage(new String[]{"没有子弹了触摸武器图标切换武器", ""}, 16777215, (byte)1);
                            return;
                        }
                    }

                    if (!canFire())
                    {
                        reloading = true;
                        return;
                    }

                    m_Mode = 2;
                }
                else if (Collision.contains(getX() + var3 - spriteWidth / 2, getY() - offsetY - spriteHeight + (panelHeight - panelWidth) + (GameScreen.screenHeight - panelHeight >> 1), spriteWidth, spriteHeight, GameScreen.getHeldX(), GameScreen.getHeldY()))
                {
                    if (getAmmo() == 0)
                    {
                        if (GameManager.getInstance().enabled)
                            return;

                        if (!GameManager.getInstance().isShopUnlocked())
                        {
                            GameplayScreenHolder.instance.showMessage(new String[]{"没有子弹了触摸武器图标切换武器", ""}, 16777215, (byte)1);
                            return;
                        }
                    }

                    // Mirrors the held-fire key: an empty weapon starts a reload, and only weapon
                    // 2 fires again while the touch is held.
                    if (!canFire())
                        reloading = true;
                    else if (stats.getCurrentWeapon() == 2)
                        m_Mode = 2;
                }
            }
        }
    }

    private boolean canFire()
    {
        // Weapon 0 never uses charge. Other weapons fire while their charge is above 0. When it is
        // empty, reloadTime is set to 21 ticks for weapon 1 or 7 for weapon 2 before the caller
        // sets reloading. Any other weapon index keeps the previous reloadTime.
        if (stats.getCurrentWeapon() == 0)
            return true;

        /* 武器能量 */
        if (stats.getCharge(stats.getCurrentWeapon()) > 0)
            return true;
        else
        {
            switch (stats.getCurrentWeapon())
            {
                case 1:
                    reloadTime = 21;
                    break;
                case 2:
                    reloadTime = 7;
            }

            return false;
        }
    }

    /**
     * Maps the mode requested this tick to an action index. The index is the weapon's block
     * (prevIndex(weapon) * 14) plus a side (0 when facing is 2, else 1) plus an offset: 0 idle, 2
     * walk, 4 hurt, 6 skill, 10 special, 12 and up normal attacks. For weapon 1 facing 1 the base
     * is 0 * 14 + 1 = 1, walking plays 3 and attacking plays 13.
     */
    private void performAttack()
    {
        /* 执行动画帧 */
        int side = facing == 2 ? 0 : 1;
        int action;
        int baseAction = action = prevIndex(stats.getCurrentWeapon()) * slotStride + side;
        switch (m_Mode)
        {
            case 0:
                // hitFlag is cleared only when transitionTo reports a change, so an attack keeps
                // its hit check until the idle or walk action actually replaces it.
                if (transitionTo(action))
                    hitFlag = false;// 命中效果标记
                break;
            case 1:
                switch (moveDirection)
                {
                    case 1:
                        // Each step is gated on the current frame definition's allowsWalking flag,
                        // so frames without it keep the player in place while the walk action is
                        // still requested.
                        if (canWalk())
                            move(-10, 0);
                        break;
                    case 2:
                        if (canWalk())
                            move(10, 0);
                        break;
                    case 3:
                        if (canWalk())
                            move(0, -6);
                        break;
                    case 4:
                        if (canWalk())
                            move(0, 6);
                }

                action = baseAction + 2;
                if (transitionTo(action))
                    hitFlag = false;
                break;
            case 2:
            {
                int attackOffset = 12;
                boolean canAttack = true;
                // Weapon 0 runs a four-step melee combo. Step n may swing only once both side
                // variants of the previous step (n - 1, with 0 wrapping to 3) have stopped
                // playing. The step uses attack offset 12 + 2n, so step 2 plays base + 16. Other
                // weapons always attack at offset 12.
                if (stats.getCurrentWeapon() == 0)
                {
                    canAttack = false;
                    if (comboIndex == 0)
                        nextComboIndex = 1;
                    else if (comboIndex == 1 && !isComboStepIdle(1))
                        nextComboIndex = 2;
                    else if (comboIndex == 2 && !isComboStepIdle(2))
                        nextComboIndex = 3;
                    else if (comboIndex == 3 && !isComboStepIdle(3))
                        nextComboIndex = 0;

                    if (comboIndex == 0 && isComboStepIdle(3))
                    {
                        canAttack = true;
                        attackOffset = 12 + (comboIndex << 1);
                    }
                    else if (comboIndex == 1 && isComboStepIdle(0))
                    {
                        canAttack = true;
                        attackOffset = 12 + (comboIndex << 1);
                    }
                    else if (comboIndex == 2 && isComboStepIdle(1))
                    {
                        canAttack = true;
                        attackOffset = 12 + (comboIndex << 1);
                    }
                    else if (comboIndex == 3 && isComboStepIdle(2))
                    {
                        canAttack = true;
                        attackOffset = 12 + (comboIndex << 1);
                    }
                }

                if (canAttack)
                {
                    boolean started;
                    // The side effects run only when the attack action actually starts: a new
                    // attackId, hit checking on, skill phase cleared to 0, and one charge
                    // consumed.
                    if (started = transitionTo(action + attackOffset))
                    {
                        if (attackId < 50)
                            ++attackId;
                        else
                            attackId = 0;

                        hitFlag = true;
                        attackPhase = 0;
                        stats.consumeCharge(stats.getCurrentWeapon());
                    }

                    if (stats.getCurrentWeapon() == 0)
                    {
                        // Each combo step sets how long the chain may pause (9, 8, 8 and 15 ticks
                        // for steps 0 to 3) before updateComboTimer sends it back to step 0. The
                        // next step is taken even when transitionTo did not start an action.
                        switch (comboIndex)
                        {
                            case 0:
                                comboResetTimer = 9;
                                break;
                            case 1:
                                comboResetTimer = 8;
                                break;
                            case 2:
                                comboResetTimer = 8;
                                break;
                            case 3:
                                comboResetTimer = 15;
                        }

                        comboIndex = nextComboIndex;
                    }
                    else if (stats.getCurrentWeapon() == 2 && started)
                    {
                        GameManager.getInstance().random.nextInt();
                        int x = getX();
                        int y = getY();
                        int speedX = 20;
                        int sequence;
                        if (facing == 1)
                        {
                            sequence = 1;
                            speedX = -20;
                        }
                        else
                            sequence = 0;

                        int damage = getBaseDamage() + GameManager.getInstance().nextRandom() % 10;
                        Turret bullet;
                        (bullet = new Turret(game, game.stage.getActors())).configure("bullet.pak", sequence, x, y, (byte)1, 34, speedX, 0,
                                -1, -1, damage, 0);
                        bullet.setHitEffectOffsetY(-39);
                        game.stage.addEffect(bullet);
                    }
                }
                break;
            }
            case 3:
            {
                // The hurt action is played without touching hitFlag or attackId.
                action = baseAction + 4;
                transitionTo(action);
                break;
            }
            case 5:
            {
                // Skill actions bump attackId and turn hit checking on, but leave attackPhase
                // alone, so the phase set in handleInput survives into applyHitEffects.
                action = baseAction + 6;
                if (transitionTo(action))
                {
                    if (attackId < 50)
                        ++attackId;
                    else
                        attackId = 0;

                    hitFlag = true;
                }
                break;
            }
            case 6:
            {
                action = baseAction + 10;
                if (transitionTo(action))
                {
                    if (attackId < 50)
                        ++attackId;
                    else
                        attackId = 0;

                    hitFlag = true;
                    if (stats.getCurrentWeapon() != 0 && stats.getCurrentWeapon() == 2)
                    {
                    }
                }
            }
        }

        // The mode is reset to 0 every tick, so each mode lasts only as long as handleInput or
        // takeHit requests it again.
        m_BaseFrame = baseAction;
        m_Mode = 0;
    }

    private void updateComboTimer()
    {
        /* 结束 */
        if (comboResetTimer < 0)
        {
            comboIndex = 0;
        }
        else
            --comboResetTimer;
    }

    /* 连招段 var1 的两帧都未激活时返回 true */
    private boolean isComboStepIdle(int step)
    {
        // Weapon 0's actions sit in block 2 (see prevIndex), so step n's two side variants are at
        // 2 * 14 + 12 + 2n and the index after it; step 3 checks 46 and 47. Each is looked up
        // through m_FrameDefs to the sequence that m_Anim tests.
        int firstAction = 2 * slotStride + 12 + (step << 1);
        for (int i = 0; i < 2; ++i)
            if (m_Anim.isActive(m_FrameDefs[firstAction + i].sequence))
                return false;

        return true;
    }

    private void applyHitEffects()
    {
        // Runs on every tick while hitFlag is set. A target takes damage only when its registerHit
        // accepts the current attackId and strip. Weapon 2 is skipped because its damage comes
        // through its spawned bullets.
        if (!hitFlag)
            return;

        if (stats.getCurrentWeapon() == 2)
        {
            return;
        }

        Vector actors;
        int count;
        count = (actors = game.stage.getActors()).size();
        for (int i = 0; i < count; ++i)
        {
            SpriteEntity target;
            if ((target = (SpriteEntity)actors.elementAt(i)).m_HasBody)
            {
                // A target must have a body, lie within the weapon's vertical hit range, and
                // overlap the player's current strip in a sprite collision test.
                if (Math.abs(target.getY() - getY()) < stats.getHitRangeY(stats.getCurrentWeapon()) && AnimatedSprite.collides(m_Anim, getStripID(), getX(), getY(), target.m_Anim, target.getStripID(), target.getX(), target.getY(), false))
                {
                    if (target.registerHit(attackId, getStripID()))
                    {
                        // Damage is built in stages: base weapon damage, then weapon-specific
                        // skill overrides and multipliers, then crit doubling, then a random -9..9
                        // from nextInt() % 10. For weapon 0 with aura level 2 and base 100, that
                        // is 100 * 9 / 5 = 180, and 360 on a crit.
                        int critRoll = GameManager.getInstance().nextRandom() % 100;
                        int damage = getBaseDamage();
                        byte weapon = stats.getCurrentWeapon();
                        int level = stats.getUpgradeLevel(weapon);
                        int critChance = stats.getCritChance(weapon, level);
                        switch (stats.getCurrentWeapon())
                        {
                            case 0:
                            {
                                // Weapon 0 skill A hits replace the damage with 500, 800 or 950 by
                                // level. An active aura then multiplies the result, so 500 with a
                                // level 3 aura becomes 1000.
                                if (attackPhase == 1)
                                {
                                    switch (stats.getBonusA(0))
                                    {
                                        case 1:
                                            damage = 500;
                                            break;
                                        case 2:
                                            damage = 800;
                                            break;
                                        case 3:
                                            damage = 950;
                                    }
                                }

                                if (auraOn)
                                    switch (stats.getBonusB(0))
                                    {
                                        case 1:
                                            // Integer maths: x3/2, x9/5 and a shift left by one
                                            // give x1.5, x1.8 and x2, with truncation, for example
                                            // 101 * 3 / 2 = 151.
                                            damage = damage * 3 / 2;
                                            break;
                                        case 2:
                                            damage = damage * 9 / 5;
                                            break;
                                        case 3:
                                            damage <<= 1;
                                    }

                                break;
                            }
                            case 1:
                            {
                                if (attackPhase == 1)
                                {
                                    // Weapon 1 skill A hits may set the target's m_FrameRemain to
                                    // 21, 28 or 35 by level and refresh its animation. They fire
                                    // when nextRandom() % 10 is below 2, % 100 below 35, or % 2 is
                                    // at most 0.
                                    switch (stats.getBonusA(1))
                                    {
                                        case 1:
                                        {
                                            if (GameManager.getInstance().nextRandom() % 10 < 2)
                                            {
                                                target.m_FrameRemain = 21;
                                                target.refreshAnimation();
                                            }
                                            break;
                                        }
                                        case 2:
                                        {
                                            if (GameManager.getInstance().nextRandom() % 100 < 35)
                                            {
                                                target.m_FrameRemain = 28;
                                                target.refreshAnimation();
                                            }
                                            break;
                                        }
                                        case 3:
                                        {
                                            if (GameManager.getInstance().nextRandom() % 2 <= 0)
                                            {
                                                target.m_FrameRemain = 35;
                                                target.refreshAnimation();
                                            }
                                        }
                                    }
                                }
                                else if (attackPhase == 2 && auraOn)
                                {
                                    // Weapon 1 with the aura on and phase 2 raises crit chance by
                                    // 13/10, 135/100 or 15/10. For example a chance of 20 becomes
                                    // 26, 27 or 30.
                                    switch (stats.getBonusB(1))
                                    {
                                        case 1:
                                            critChance = critChance * 13 / 10;
                                            break;
                                        case 2:
                                            critChance = critChance * 135 / 100;
                                            break;
                                        case 3:
                                            critChance = critChance * 15 / 10;
                                    }
                                }

                                break;
                            }
                            case 2:
                            {
                                if (attackPhase == 2 && auraOn)
                                {
                                    switch (stats.getBonusB(2))
                                    {
                                        case 1:
                                            if (GameManager.getInstance().nextRandom() % 10 < 3)
                                                damage = damage * 3 / 2;

                                            if (GameManager.getInstance().nextRandom() % 10 < 2)
                                            {
                                                target.m_FrameRemain = 7;
                                                target.refreshAnimation();
                                            }
                                            break;
                                        case 2:
                                            if (GameManager.getInstance().nextRandom() % 10 < 4)
                                                damage = damage * 3 / 2;

                                            if (GameManager.getInstance().nextRandom() % 100 < 22)
                                            {
                                                target.m_FrameRemain = 7;
                                                target.refreshAnimation();
                                            }
                                            break;
                                        case 3:
                                            if (GameManager.getInstance().nextRandom() % 10 < 5)
                                                damage = damage * 3 / 2;

                                            if (GameManager.getInstance().nextRandom() % 100 < 25)
                                            {
                                                target.m_FrameRemain = 7;
                                                target.refreshAnimation();
                                            }
                                    }
                                }
                            }
                        }

                        /* 暴击伤害翻倍 */
                        boolean critical = false;
                        // critRoll is nextRandom() % 100, so crit chance acts as a percentage
                        // threshold, and a crit doubles the damage reached so far.
                        if (critRoll < critChance)
                        {
                            critical = true;
                            damage <<= 1;
                        }

                        target.takeHit(damage + GameManager.getInstance().random.nextInt() % 10, critical, -1);
                        // Only actors that actually took damage become currentTarget.
                        currentTarget = target;
                    }
                }
            }
        }
    }

    public final boolean isDead()
    {
        // While GameManager.enabled is set the player never dies. Otherwise HP at or below 0
        // counts as dead and also turns the aura off.
        if (GameManager.getInstance().enabled)
            return false;
        else if (stats.getHp() <= 0)
        {
            auraOn = false;
            return true;
        }
        else
            return false;
    }

    private boolean canWalk()
    {
        // Reads the walk permission from the definition of the frame currently selected.
        return m_FrameDefs[m_CurrentFrame].allowsWalking;
    }

    /* 获取动画表索引 */
    private static int prevIndex(int weapon)
    {
        // Shifts weapon indices down by one with wrap-around, so weapons 0, 1 and 2 use animation
        // blocks 2, 0 and 1.
        if ((weapon -= 1) < 0)
            weapon = 2;

        return weapon;
    }

    private void fireProjectile()
    {
        // Chaser damage by skill A level: 600, 800 or 1100; any other level leaves it at 0. The
        // Chaser starts at the player's position with speed ±20 by facing.
        int damage = 0;
        switch (stats.getBonusA(stats.getCurrentWeapon()))
        {
            case 1:
                damage = 600;
                break;
            case 2:
                damage = 800;
                break;
            case 3:
                damage = 1100;
        }

        int x = getX();
        int y = getY();
        int speedX = 20;
        if (facing == 1)
            speedX = -20;

        Chaser projectile;
        (projectile = new Chaser(game, game.stage.getActors())).spawn(x, y, speedX);
        projectile.setDamage(damage);
        projectile.onRelease(10);
        game.stage.addEffect(projectile);
    }

    /* 发射波 */
    private void spawnShockwave()
    {
        // Damage by skill C level: 550, 850 or 1150, with 850 otherwise. It spawns 11 pairs, 22
        // Turret effects, along a diagonal. Pair i is at x = player x - 200 + 13i and y = 48 +
        // 12i, with its twin 30 px left and 6 px lower; for i = 10 that is player x - 70, y 168.
        // All move at +40 in x whatever the facing, and loop without end.
        int damage = 850;
        int x;
        switch (stats.getBonusC(stats.getCurrentWeapon()))
        {
            case 1:
                damage = 550;
                break;
            case 2:
                damage = 850;
                break;
            case 3:
                damage = 1150;
        }

        for (int i = 0; i < 11; ++i)
        {
            x = -200 + i * 13 + getX();
            int y = 48 + i * 12;
            Turret wave;
            (wave = new Turret(game, game.stage.getActors())).configure("mainPlayerEffect.pak", 3, x, y, (byte)1,
                    9, 40, 0, -1, -1, damage, 0);
            wave.loopForever(-1);
            game.stage.addEffect(wave);
            (wave = new Turret(game, game.stage.getActors())).configure("mainPlayerEffect.pak", 3, x - 30, y + 6,
                    (byte)1, 9, 40, 0, -1, -1, damage, 0);
            wave.loopForever(-1);
            game.stage.addEffect(wave);
        }
    }

    private void toggleAura(int weapon)
    {
        // Flips the aura. auraFrame is updated only when turning it on with weapon 0, 1 or 2;
        // another index keeps the previous frame.
        auraOn = !auraOn;
        if (auraOn)
            switch (weapon)
            {
                case 0:
                    auraFrame = 0;
                    break;
                case 1:
                    auraFrame = 1;
                    break;
                case 2:
                    auraFrame = 2;
                    break;
            }

    }

    /* 随机攻击 */
    public final void randomAttack()
    {
        // Adds max HP through addHp, clears the mode, then picks the shockwave or a 3-second
        // special based on whether nextRandom() % 2 is at most 0.
        stats.addHp(stats.getMaxHp());
        m_Mode = 0;
        if (GameManager.getInstance().nextRandom() % 2 <= 0)
        {
            spawnShockwave();
        }
        else
        {
            startSpecialAttack(3);
        }
    }

    public final void stopAura()
    {
        // Turns the aura off directly, without energy cost or cooldown.
        auraOn = false;
    }

    public final int getScreenX()
    {
        // Frames flagged movesByAnchor shift the x by the anchor reported for index -1 minus the
        // anchor for index 0. Other frames use the base x.
        if (m_FrameDefs[m_CurrentFrame].movesByAnchor)
            return super.getScreenX() + m_Anim.getAnchorX(getStripID(), -1) - m_Anim.getAnchorX(getStripID(), 0);
        else
            return super.getScreenX();
    }

    public final int getScreenY()
    {
        // Unlike x, the y anchor shift is applied on every frame.
        return super.getScreenY() + m_Anim.getAnchorY(getStripID(), -1) - m_Anim.getAnchorY(getStripID(), 0);
    }

    /* 捡起物品 */
    private void pickUpItems()
    {
        // Picks up drops within 10 px vertically that also collide with the player's strip. Each
        // one is marked finished before its effect is applied, so it disappears even when addAmmo
        // refuses it because that slot is full. Types 0 to 3 add one to ammo slots 0 to 3, 4 adds
        // 10 key coins, 5 adds 15 energy, and 6 adds 20 HP; other types are just removed.
        Vector items = game.stage.getItems();
        for (int i = 0; i < items.size(); ++i)
        {
            SoulDrop item;
            if (Math.abs((item = (SoulDrop)items.elementAt(i)).getY() - getY()) < 10)
            {
                if (AnimatedSprite.collides(m_Anim, getStripID(), getX(), getY(), item.m_Anim, item.m_CurrentFrame, item.getX(), item.getY(), true))
                {
                    item.isFinished = true;
                    switch (item.type)
                    {
                        case 0:
                            pickedUpFlag = stats.addAmmo(0, 1);
                            if (pickedUpFlag)
                            {
                                GameplayScreenHolder.instance.showMessage(new String[]{"获得", GameManager.getInstance().itemCatalog.itemNames[0]}, 16777215, (byte)1);
                            }
                            else
                                GameplayScreenHolder.instance.showMessage(new String[]{"不能携带更多的这种物品", ""}, 16777215, (byte)1);

                            continue;
                        case 1:
                            pickedUpFlag = stats.addAmmo(1, 1);
                            if (pickedUpFlag)
                            {
                                GameplayScreenHolder.instance.showMessage(new String[]{"获得", GameManager.getInstance().itemCatalog.itemNames[1]}, 16777215, (byte)1);
                            }
                            else
                                GameplayScreenHolder.instance.showMessage(new String[]{"不能携带更多的这种物品", ""}, 16777215, (byte)1);

                            continue;
                        case 2:
                            pickedUpFlag = stats.addAmmo(2, 1);
                            if (pickedUpFlag)
                            {
                                GameplayScreenHolder.instance.showMessage(new String[]{"获得", GameManager.getInstance().itemCatalog.itemNames[2]}, 16777215, (byte)1);
                            }
                            else
                                GameplayScreenHolder.instance.showMessage(new String[]{"不能携带更多的这种物品", ""}, 16777215, (byte)1);

                            continue;
                        case 3:
                            pickedUpFlag = stats.addAmmo(3, 1);
                            if (pickedUpFlag)
                            {
                                GameplayScreenHolder.instance.showMessage(new String[]{"获得", GameManager.getInstance().itemCatalog.itemNames[3]}, 16777215, (byte)1);
                            }
                            else
                                GameplayScreenHolder.instance.showMessage(new String[]{"不能携带更多的这种物品"}, 16777215, (byte)1);

                            continue;
                        case 4:
                            // Key coins are added without a pickup message, unlike the other
                            // types.
                            stats.addKeyCoins(10);
                            continue;
                        case 5:
                        {
                            stats.addEnergy(15);
                            GameplayScreenHolder.instance.showMessage(new String[]{"获得", GameManager.getInstance().itemCatalog.itemNames[5]}, 16777215, (byte)1);
                            continue;
                        }
                        case 6:
                        {
                            stats.addHp(20);
                            GameplayScreenHolder.instance.showMessage(new String[]{"获得", GameManager.getInstance().itemCatalog.itemNames[6]}, 16777215, (byte)1);
                            continue;
                        }
                        default:
                    }
                }
            }
        }
    }

    /* 冷却倒计时 */
    private void tickCooldowns()
    {
        // Each cooldown drops by one per handled tick and stops at 0, so none of them goes
        // negative.
        if (skillCooldown > 0)
            --skillCooldown;

        if (cooldown1 > 0)
            --cooldown1;

        if (cooldown2 > 0)
            --cooldown2;

        if (cooldown3 > 0)
            --cooldown3;
    }

    private boolean consumeSkillCost(int skill)
    {
        // Succeeds only if that skill's own cooldown is at most 0 and energy is at least the cost
        // at effect index 1, and then deducts the cost. With cost 30 and energy 30 it succeeds and
        // leaves 0. An index other than 0 to 2 returns false.
        boolean affordable = false;
        byte weapon = stats.getCurrentWeapon();
        byte[] effect = new byte[2];
        switch (skill)
        {
            case 0:
                if (cooldown1 <= 0)
                {
                    effect = stats.getEffectA(weapon, stats.getBonusA(weapon));
                    affordable = true;
                }
                break;
            case 1:
                if (cooldown2 <= 0)
                {
                    effect = stats.getEffectB(weapon, stats.getBonusB(weapon));
                    affordable = true;
                }
                break;
            case 2:
                if (cooldown3 <= 0)
                {
                    effect = stats.getEffectC(weapon, stats.getBonusC(weapon));
                    affordable = true;
                }
        }

        if (affordable)
            if (stats.getEnergy() < effect[1])
                affordable = false;
            else
                stats.addEnergy(-effect[1]);

        return affordable;
    }

    public final void setCooldownFor(int skill)
    {
        // Reads the cooldown for the current weapon's level of the given skill. These getters take
        // the level first and the weapon second, the reverse of the effect getters.
        byte weapon = stats.getCurrentWeapon();
        byte skillLevel;
        switch (skill)
        {
            case 0:
                skillLevel = stats.getBonusA(weapon);
                cooldown1 = stats.getCooldownA(skillLevel, weapon);
                break;
            case 1:
                skillLevel = stats.getBonusB(weapon);
                cooldown2 = stats.getCooldownB(skillLevel, weapon);
                break;
            case 2:
                skillLevel = stats.getBonusC(weapon);
                cooldown3 = stats.getCooldownC(skillLevel, weapon);
        }

    }

    public final int getCharge()
    {
        // Weapon 0 reports a charge of 1, so callers treat the melee weapon as always loaded.
        if (stats.getCurrentWeapon() == 0)
            return 1;
        else
            return stats.getCharge(stats.getCurrentWeapon());
    }

    public final int getAmmo()
    {
        // Weapon 0 reports 1, so the out-of-ammo checks in handleInput never block melee attacks;
        // other weapons report getTotalRounds.
        if (stats.getCurrentWeapon() == 0)
            return 1;
        else
            return stats.getTotalRounds(stats.getCurrentWeapon());
    }

    private boolean isReady()
    {
        // True once the shared 14-tick skill lockout has run out.
        return skillCooldown <= 0;
    }

    public final void takeHit(int damage, boolean critical, int effectY)
    {
        // The player takes no damage during a barrage or special strikes. Otherwise mode 3 is set,
        // which makes the next handleInput skip all input, and performAttack plays the hurt action
        // before the mode returns to 0.
        if (barrageOn || specialActive)
            return;

        m_Mode = 3;
        /* 减 HP */
        stats.addHp(-damage);
        barrageOn = false;
    }
}
