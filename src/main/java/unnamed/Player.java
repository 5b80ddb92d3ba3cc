package unnamed;

import java.util.Vector;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;

public final class Player extends SpriteEntity
{
    private boolean moving = false;
    private byte startupFrames = 2;
    public PlayerProfile stats = null;
    private int aimDirection = 0;
    /* 动画帧划分 */
    private int slotStride = 14;
    private int comboCount = 0;
    private boolean hitFlag = false;
    private AnimatedSprite auraSprite;
    private boolean auraOn = false;
    private byte auraFrame = 0, attackCooldown = 14, attackTimer = 0;
    private boolean pickedUpFlag = false, usedItem = false;
    /* 当前攻击阶段 0: 未攻击, 1-3: 技能阶段 */
    private byte attackPhase = 0;
    /* 等待装弹 */
    public boolean wantsSwitch = false;
    private boolean controllable = false;
    private short spawnX = 0, spawnY = 0;
    private byte lastTarget = -1, auraTimer = 0;
    private int barrageTimer = 0;
    private boolean barrageOn = false;
    /* 是否播放 */
    private boolean specialActive = false;
    private int specialTimer = 0;
    private int effectOffsetY = 11;
    private int specialDelay = 0;
    private short panelWidth = 176, panelHeight = 220;
    /* 连招索引 */
    private byte comboIndex = 0, nextComboIndex = 0;
    /* 连招时间 */
    private int comboResetTimer = 0;
    private GameplayScreen game;
    private byte offsetTable[] = new byte[]{-6, -3, 0, 3, 6};
    SpriteEntity currentTarget;
    byte skillCooldown = 0;
    short cooldown1 = 0, cooldown2 = 0, cooldown3 = 0;

    /* 切换到下一把武器 */
    private void advanceWeapon()
    {
        if (stats.getCurrentWeapon() + 1 < stats.getLevel())
            stats.setCurrentWeapon(stats.getCurrentWeapon() + 1);
        else
            stats.setCurrentWeapon(0);

        auraOn = false;
    }

    public final byte getCooldownMax()
    {
        return attackCooldown;
    }

    public Player(GameplayScreen var1)
    {
        game = var1;
        stats = PlayerProfile.getInstance();
    }

    private int getBaseDamage()
    {
        byte var1 = stats.getCurrentWeapon();
        int var2 = stats.getUpgradeLevel(var1);
        return stats.getGoldCost(var1, var2);
    }

    public final int getWidth()
    {
        return stats.getHp();
    }

    public final int getHeight()
    {
        return stats.getMaxHp();
    }

    public final boolean isSkillUnlocked(int var1)
    {
        return stats.upgradeItem(var1);
    }

    public final int getSkillLevel(int var1)
    {
        return stats.getUpgradeLevel(var1);
    }

    public final void updateHitbox(boolean var1)
    {
        m_Anim.stop(getStripID());
        kind = 2;
        m_CurrentFrame = prevIndex(stats.getCurrentWeapon()) * slotStride;
        m_Mode = 0;
        startupFrames = 2;
        specialActive = false;
        barrageOn = false;
    }

    public final boolean loadResources(int var1)
    {
        m_FrameDefs = GameManager.getInstance().getActionFrames(0);
        if (m_Anim == null)
            m_Anim = AnimatedSprite.load(null, "mainPlayer.pak", true, 1);

        if (auraSprite == null)
            auraSprite = AnimatedSprite.load(null, "aura.pak", true, 1);

        return true;
    }

    public final void drawFrame(Graphics var1, int var2, int var3, boolean var4)
    {
        if (auraOn)
            auraSprite.paint(var1, auraFrame, getX() + var2, getY() + var3);

        super.drawFrame(var1, var2, var3, var4);
    }

    private void updateAttack()
    {
        if (wantsSwitch)
        {
            if (attackTimer >= attackCooldown)
            {
                wantsSwitch = false;
                attackTimer = 0;
                if (GameManager.getInstance().isShopUnlocked() || stats.consumeAmmo(stats.getCurrentWeapon() + 1, 1))
                {
                    stats.setCharge(stats.getCurrentWeapon(), 20);
                }

            }
            else
                ++attackTimer;
        }
    }

    public final int getAttackTimer()
    {
        return attackTimer;
    }

    public final void heal(short var1)
    {
        if (stats.getArmor() + var1 > stats.getMaxArmor())
            stats.setArmor((short)stats.getMaxArmor());
        else
            stats.setArmor((short)(stats.getArmor() + var1));

    }

    private boolean spendEnergy(short var1)
    {
        if (stats.getArmor() - var1 < 0)
            return false;
        else
        {
            stats.addArmor(-var1);
            return true;
        }
    }

    public final void onShow()
    {
        if (stats.getAmmo(stats.getCurrentWeapon() + 1) > 0 || GameManager.getInstance().isShopUnlocked())
            updateAttack();

        tickCooldowns();
        updateComboTimer();
        handleInput();
        performAttack();
        applyHitEffects();
        pickUpItems();
        super.advance();
        if (auraOn)
        {
            byte var1;
            byte[] var10000;
            if ((int)auraTimer <= 0)
            {
                var1 = stats.getCurrentWeapon();
                var10000 = stats.getEffectB(var1, stats.getBonusB(var1));
                if (stats.getArmor() > var10000[1])
                {
                    spendEnergy((short)var10000[1]);
                }
                else
                    auraOn = false;
            }

            if (++auraTimer % 56 == 0)
                auraTimer = 0;

            auraSprite.advance(auraFrame, -1);
        }
    }

    public final void advance()
    {
        if (!m_IsLooping && m_Status <= 0)
            return;

        if (!m_IsLooping)
            --m_Status;
        if (stats.getAmmo(stats.getCurrentWeapon() + 1) > 0 || GameManager.getInstance().isShopUnlocked())
            updateAttack();

        tickCooldowns();
        updateComboTimer();
        handleInput();
        performAttack();
        applyHitEffects();
        pickUpItems();
        super.advance();
        if (auraOn)
        {
            byte var1;
            byte[] var2;
            if (auraTimer <= 0)
            {
                var1 = stats.getCurrentWeapon();
                var2 = stats.getEffectB(var1, stats.getBonusB(var1));
                if (stats.getArmor() > var2[1])
                    spendEnergy((short)var2[1]);
                else
                    auraOn = false;
            }

            if (++auraTimer % 56 == 0)
                auraTimer = 0;

            auraSprite.advance(auraFrame, -1);
        }
    }

    public final void setCooldown(int var1)
    {
        barrageOn = true;
        barrageTimer = 42;
    }

    public final void startSpecialAttack(int var1)
    {
        m_Mode = 6;
        Turret var3 = new Turret(game);
        var3.configure("mainPlayerEffect.pak", 8, getX(), -150, (byte)0, effectOffsetY, 0, 0, -1, -1, 0, 0);
        game.stage.addEffect(var3);
        specialActive = true;
        specialTimer = var1 * 14;
        specialDelay = effectOffsetY;
    }

    public final void useSpinAttack()
    {
        m_Mode = 6;
        spawnShockwave();
    }

    private void handleInput()
    {
        int var3;
        if (startupFrames > 0)
            --startupFrames;
        else if (m_Mode != 3)
        {
            if (barrageOn)
            {
                m_Mode = 6;
                if (GameScreen.frameCount % 2 == 0)
                {
                    byte var1 = offsetTable[GameManager.getInstance().nextRandom() % 5];
                    int var2 = getX() + GameManager.getInstance().random.nextInt() % 3;
                    var3 = getY() + var1;
                    int var4 = 40;
                    int var5;
                    if (kind == 1)
                    {
                        var5 = 6;
                        var4 = -40;
                    }
                    else
                        var5 = 5;

                    int var6 = 10 + stats.getBonusC(0) * 10;
                    Turret var9;
                    (var9 = new Turret(game, game.stage.getActors())).configure("mainPlayerEffect.pak", var5, var2, var3, (byte)1, 34, var4, 0, -1, -1, var6, 0);
                    var9.setExtra(-40);
                    game.stage.addEffect(var9);
                }

                --barrageTimer;
                if (barrageTimer < 0)
                    barrageOn = false;

                return;
            }
            else if (specialActive)
            {
                if (specialDelay > 0)
                {
                    --specialDelay;
                    return;
                }

                if (GameScreen.frameCount % 2 == 0)
                {
                    int var8 = 950;
                    switch (stats.getBonusC(stats.getCurrentWeapon()))
                    {
                        case 1:
                            var8 = 500;
                            break;
                        case 2:
                            var8 = 950;
                            break;
                        case 3:
                            var8 = 1300;
                            break;
                        default:
                            break;
                    }

                    var3 = getX() + GameManager.getInstance().random.nextInt() % 150;
                    int var9 = GameManager.getInstance().nextRandom() % 150 + 40;
                    Turret var10;
                    (var10 = new Turret(game, game.stage.getActors())).configure("mainPlayerEffect.pak", 0, var3, var9, (byte)0, 8, 0,
                            0, -1, -1, var8, 0);
                    var10.updateHitbox(false);
                    game.stage.addEffect(var10);
                }

                --specialTimer;
                if (specialTimer < 0)
                    specialActive = false;
            }

            if (!m_IsLooping)
                return;

            if (GameScreen.isKeyHeld(1))
            {
                aimDirection = 3;
                m_Mode = 1;
            }
            else if (GameScreen.isKeyHeld(2))
            {
                aimDirection = 4;
                m_Mode = 1;
            }
            else if (GameScreen.isKeyHeld(4))
            {
                aimDirection = 1;
                kind = 1;
                m_Mode = 1;
            }
            else if (GameScreen.isKeyHeld(8))
            {
                aimDirection = 2;
                kind = 2;
                m_Mode = 1;
            }
            else if (GameScreen.isKeyPressed(16))
            {
                if (getAmmo() == 0)
                {
                    if (GameManager.getInstance().enabled)
                        return;

                    if (!GameManager.getInstance().isShopUnlocked())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u6ca1\u6709\u5b50\u5f39\u4e86\u63093\u5207\u6362\u6b66\u5668", ""}, 16777215, (byte)1);
                        return;
                    }
                }

                if (!canSwitchWeapon())
                {
                    wantsSwitch = true;
                    return;
                }

                m_Mode = 2;
            }
            else if (GameScreen.isKeyHeld(16))
            {
                if (!canSwitchWeapon())
                {
                    if (getAmmo() == 0)
                    {
                        if (GameManager.getInstance().enabled)
                            return;

                        if (!GameManager.getInstance().isShopUnlocked())
                        {
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u6ca1\u6709\u5b50\u5f39\u4e86\u63093\u5207\u6362\u6b66\u5668", ""}, 16777215, (byte)1);
                            return;
                        }
                    }

                    wantsSwitch = true;
                    return;
                }

                if (stats.getCurrentWeapon() == 2)
                    m_Mode = 2;
            }
            else
            {
                if (GameScreen.isKeyPressed(32768) && m_IsLooping)
                {
                    if (stats.getBonusA(stats.getCurrentWeapon()) == 0)
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u8fd8\u6ca1\u6709\u5b66\u4f1a\u8fd9\u4e2a\u6280\u80fd", ""}, 16777215, (byte)1);
                        return;
                    }

                    byte var10 = stats.getCurrentWeapon();
                    byte[] var12;
                    if ((var12 = stats.getEffectA(var10, stats.getBonusA(var10)))[1] > stats.getArmor())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u4e0d\u8db3", ""}, 16777215, (byte)1);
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
                            break;
                        case 2:
                            m_Mode = 5;
                            fireProjectile();
                    }
                }
                else if (GameScreen.isKeyPressed(32))
                {
                    if (stats.getBonusB(stats.getCurrentWeapon()) == 0)
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u8fd8\u6ca1\u6709\u5b66\u4f1a\u8fd9\u4e2a\u6280\u80fd", ""}, 16777215, (byte)1);
                        return;
                    }

                    byte var10 = stats.getCurrentWeapon();
                    byte[] var14;
                    if ((var14 = stats.getEffectB(var10, stats.getBonusB(var10)))[1] > stats.getArmor())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u4e0d\u8db3", ""}, 16777215, (byte)1);
                        return;
                    }

                    if (!isReady())
                        return;

                    if (!consumeSkillCost(1))
                        return;

                    skillCooldown = 14;
                    setCooldownFor(1);
                    toggleAura(stats.getCurrentWeapon());
                    attackPhase = 2;
                }
                else if (GameScreen.isKeyPressed(65536))
                {
                    if (stats.getBonusC(stats.getCurrentWeapon()) == 0)
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u8fd8\u6ca1\u6709\u5b66\u4f1a\u8fd9\u4e2a\u6280\u80fd", ""}, 16777215, (byte)1);
                        return;
                    }

                    byte var10 = stats.getCurrentWeapon();
                    byte[] var16;
                    if ((var16 = stats.getEffectC(var10, stats.getBonusC(var10)))[1] > stats.getArmor())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u4e0d\u8db3", ""}, 16777215, (byte)1);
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
                        case 0:
                        {
                            int var11 = 2 + stats.getBonusC(0);
                            barrageOn = true;
                            barrageTimer = var11 * 14;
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
                    if (stats.getHp() < stats.getMaxHp())
                    {
                        usedItem = stats.consumeAmmo(0, 1);
                        if (usedItem)
                        {
                            ItemCatalog.getInstance();
                            ItemCatalog.useItem(GameplayScreenHolder.instance.player, 0);
                        }
                        else
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u751f\u547d\u836f\u5242\u5df2\u7528\u5b8c\uff01", ""}, 16777215, (byte)1);
                    }
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u751f\u547d\u5df2\u6ee1\uff01", ""}, 16777215, (byte)1);
                }
                else if (GameScreen.isKeyPressed(16384))
                {
                    if (stats.getArmor() < stats.getMaxArmor())
                    {
                        usedItem = stats.consumeAmmo(1, 1);
                        if (usedItem)
                        {
                            ItemCatalog.getInstance();
                            ItemCatalog.useItem(this, 1);
                        }
                        else
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u836f\u5242\u5df2\u7528\u5b8c\uff01", ""}, 16777215, (byte)1);
                    }
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u5df2\u6ee1\uff01", ""}, 16777215, (byte)1);
                }
                else if (GameScreen.isKeyPressed(256))
                    if (stats.level > 1)
                        advanceWeapon();
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u6682\u65f6\u6ca1\u6709\u83b7\u5f97\u5176\u4ed6\u6b66\u5668", ""}, 16777215, (byte)1);
            }

            if (GameScreen.isPointerDown())
            {
                if (!m_IsLooping)
                    return;

                var3 = GameplayScreenHolder.instance.stage.map.getOffsetX();
                int var4 = GameplayScreenHolder.instance.stage.map.getOffsetY();
                if (GameScreen.getHeldY() < GameScreen.screenHeight - 35 && GameScreen.getHeldY() > 40 && GameScreen.getHeldX() != -1)
                {
                    int var19 = GameScreen.getHeldX() - var3;
                    int var20 = getX();
                    if (var19 > var20 + 25)
                    {
                        aimDirection = 2;
                        kind = 2;
                        m_Mode = 1;
                    }
                    else if (GameScreen.getHeldX() - var3 < getX() - 25)
                    {
                        aimDirection = 1;
                        kind = 1;
                        m_Mode = 1;
                    }
                    else if (GameScreen.getHeldY() + var4 > getY() + (panelHeight - panelWidth) /* 44 */)
                    {
                        aimDirection = 4;
                        m_Mode = 1;
                    }
                    else if (GameScreen.getHeldY() + var4 < getY() + (panelHeight - panelWidth) - 70)
                    {
                        aimDirection = 3;
                        m_Mode = 1;
                    }
                }

                int var15 = GameplayScreenHolder.instance.slotX;
                int var17 = GameplayScreenHolder.instance.slotY;
                int var10 = GameplayScreenHolder.instance.slotSpacing;
                short var11 = GameplayScreenHolder.instance.hudX;
                short var18 = GameplayScreenHolder.instance.hudY;
                int var12 = m_Anim.getTotalWidth(getStripID());
                int var13 = m_Anim.getTotalHeight(getStripID());
                if (Collision.contains(var15, var17, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getBonusA(stats.getCurrentWeapon()) == 0)
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u8fd8\u6ca1\u6709\u5b66\u4f1a\u8fd9\u4e2a\u6280\u80fd", ""}, 16777215, (byte)1);
                        return;
                    }

                    byte var16 = stats.getCurrentWeapon();
                    byte[] var30;
                    if ((var30 = stats.getEffectA(var16, stats.getBonusA(var16)))[1] > stats.getArmor())
                    {
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u4e0d\u8db3", ""}, 16777215, (byte)1);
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
                else if (Collision.contains(var15 + var10, var17, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getBonusB(stats.getCurrentWeapon()) == 0)
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u8fd8\u6ca1\u6709\u5b66\u4f1a\u8fd9\u4e2a\u6280\u80fd", ""}, 16777215, (byte)1);
                    else
                    {
                        byte var16 = stats.getCurrentWeapon();
                        byte[] var32;
                        if ((var32 = stats.getEffectB(var16, stats.getBonusB(var16)))[1] > stats.getArmor())
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u4e0d\u8db3", ""}, 16777215, (byte)1);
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
                else if (Collision.contains(var15 + (var10 << 1), var17, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getBonusC(stats.getCurrentWeapon()) == 0)
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u8fd8\u6ca1\u6709\u5b66\u4f1a\u8fd9\u4e2a\u6280\u80fd", ""}, 16777215, (byte)1);
                    else
                    {
                        byte var16 = stats.getCurrentWeapon();
                        byte[] var34;
                        if ((var34 = stats.getEffectC(var16, stats.getBonusC(var16)))[1] > stats.getArmor())
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u4e0d\u8db3", ""}, 16777215, (byte)1);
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
                                    int var21 = 2 + stats.getBonusC(0);
                                    barrageOn = true;
                                    barrageTimer = var21 * 14;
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
                else if (Collision.contains(var15 + var10 * 3, var17, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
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
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u751f\u547d\u836f\u5242\u5df2\u7528\u5b8c\uff01", ""}, 16777215, (byte)1);
                    }
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u751f\u547d\u5df2\u6ee1\uff01", ""}, 16777215, (byte)1);
                }
                else if (Collision.contains(var15 + (var10 << 2), var17, 27, 27, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.getArmor() < stats.getMaxArmor())
                    {
                        usedItem = stats.consumeAmmo(1, 1);
                        if (usedItem)
                        {
                            ItemCatalog.getInstance();
                            ItemCatalog.useItem(this, 1);
                        }
                        else
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u836f\u5242\u5df2\u7528\u5b8c\uff01", ""}, 16777215, (byte)1);
                    }
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u80fd\u91cf\u5df2\u6ee1\uff01", ""}, 16777215, (byte)1);
                }
                else if (Collision.contains(var11, var18, GameScreen.screenWidth - var11, 35, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (stats.level > 1)
                        advanceWeapon();
                    else
                        GameplayScreenHolder.instance.showMessage(new String[]{"\u6682\u65f6\u6ca1\u6709\u83b7\u5f97\u5176\u4ed6\u6b66\u5668", ""}, 16777215, (byte)1);
                }
                else if (Collision.contains(getX() + var3 - var12 / 2, getY() - var4 - var13 + (panelHeight - panelWidth) + (GameScreen.screenHeight - panelHeight >> 1), var12, var13, GameScreen.getPointerX(), GameScreen.getPointerY()))
                {
                    if (getAmmo() == 0)
                    {
                        if (GameManager.getInstance().enabled)
                            return;

                        if (!GameManager.getInstance().isShopUnlocked())
                        {
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u6ca1\u6709\u5b50\u5f39\u4e86\u89e6\u6478\u6b66\u5668\u56fe\u6807\u5207\u6362\u6b66\u5668", ""}, 16777215, (byte)1);
                            return;
                        }
                    }

                    if (!canSwitchWeapon())
                    {
                        wantsSwitch = true;
                        return;
                    }

                    m_Mode = 2;
                }
                else if (Collision.contains(getX() + var3 - var12 / 2, getY() - var4 - var13 + (panelHeight - panelWidth) + (GameScreen.screenHeight - panelHeight >> 1), var12, var13, GameScreen.getHeldX(), GameScreen.getHeldY()))
                {
                    if (getAmmo() == 0)
                    {
                        if (GameManager.getInstance().enabled)
                            return;

                        if (!GameManager.getInstance().isShopUnlocked())
                        {
                            GameplayScreenHolder.instance.showMessage(new String[]{"\u6ca1\u6709\u5b50\u5f39\u4e86\u89e6\u6478\u6b66\u5668\u56fe\u6807\u5207\u6362\u6b66\u5668", ""}, 16777215, (byte)1);
                            return;
                        }
                    }

                    if (!canSwitchWeapon())
                        wantsSwitch = true;
                    else if (stats.getCurrentWeapon() == 2)
                        m_Mode = 2;
                }
            }
        }
    }

    private boolean canSwitchWeapon()
    {
        if (stats.getCurrentWeapon() == 0)
            return true;

        /* 武器能量 */
        byte var1;
        if ((var1 = stats.getCharge(stats.getCurrentWeapon())) > 0)
            return true;
        else
        {
            switch (stats.getCurrentWeapon())
            {
                case 1:
                    attackCooldown = 21;
                    break;
                case 2:
                    attackCooldown = 7;
            }

            return false;
        }
    }

    private void performAttack()
    {
        /* 执行动画帧 */
        int var4 = kind == 2 ? 0 : 1;
        int var5;
        int var6 = var5 = prevIndex(stats.getCurrentWeapon()) * slotStride + var4;
        switch (m_Mode)
        {
            case 0:
                if (transitionTo(var5))
                    hitFlag = false;// 命中效果标记
                break;
            case 1:
                switch (aimDirection)
                {
                    case 1:
                        if (isTargetVisible())
                            move(-10, 0);
                        break;
                    case 2:
                        if (isTargetVisible())
                            move(10, 0);
                        break;
                    case 3:
                        if (isTargetVisible())
                            move(0, -6);
                        break;
                    case 4:
                        if (isTargetVisible())
                            move(0, 6);
                }

                var5 = var6 + 2;
                if (transitionTo(var5))
                    hitFlag = false;
                break;
            case 2:
            {
                int var7 = 12;
                boolean var8 = true;
                if (stats.getCurrentWeapon() == 0)
                {
                    var8 = false;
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
                        var8 = true;
                        var7 = 12 + (comboIndex << 1);
                    }
                    else if (comboIndex == 1 && isComboStepIdle(0))
                    {
                        var8 = true;
                        var7 = 12 + (comboIndex << 1);
                    }
                    else if (comboIndex == 2 && isComboStepIdle(1))
                    {
                        var8 = true;
                        var7 = 12 + (comboIndex << 1);
                    }
                    else if (comboIndex == 3 && isComboStepIdle(2))
                    {
                        var8 = true;
                        var7 = 12 + (comboIndex << 1);
                    }
                }

                if (var8)
                {
                    boolean var9;
                    if (var9 = transitionTo(var5 + var7))
                    {
                        if (comboCount < 50)
                            ++comboCount;
                        else
                            comboCount = 0;

                        hitFlag = true;
                        attackPhase = 0;
                        stats.consumeCharge(stats.getCurrentWeapon());
                    }

                    if (stats.getCurrentWeapon() == 0)
                    {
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
                    else if (stats.getCurrentWeapon() == 2 && var9)
                    {
                        GameManager.getInstance().random.nextInt();
                        int var10 = 0;
                        int var11 = getX();
                        int var12 = getY() + var10;
                        int var13 = 20;
                        int var14;
                        if (kind == 1)
                        {
                            var14 = 1;
                            var13 = -20;
                        }
                        else
                            var14 = 0;

                        int var15 = getBaseDamage() + GameManager.getInstance().nextRandom() % 10;
                        Turret var16;
                        (var16 = new Turret(game, game.stage.getActors())).configure("bullet.pak", var14, var11, var12, (byte)1, 34, var13, 0,
                                -1, -1, var15, 0);
                        var16.setExtra(-39);
                        game.stage.addEffect(var16);
                    }
                }
                break;
            }
            case 3:
            {
                var5 = var6 + 4;
                transitionTo(var5);
                break;
            }
            case 5:
            {
                var5 = var6 + 6;
                if (transitionTo(var5))
                {
                    if (comboCount < 50)
                        ++comboCount;
                    else
                        comboCount = 0;

                    hitFlag = true;
                }
                break;
            }
            case 6:
            {
                var5 = var6 + 10;
                if (transitionTo(var5))
                {
                    if (comboCount < 50)
                        ++comboCount;
                    else
                        comboCount = 0;

                    hitFlag = true;
                    if (stats.getCurrentWeapon() != 0 && stats.getCurrentWeapon() == 2)
                    {
                    }
                }
            }
        }

        m_BaseFrame = var6;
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
    private boolean isComboStepIdle(int var1)
    {
        int var2 = 2 * slotStride + 12 + (var1 << 1);
        for (int var8 = 0; var8 < 2; ++var8)
            if (m_Anim.isActive(m_FrameDefs[var2 + var8].kind))
                return false;

        return true;
    }

    private void applyHitEffects()
    {
        if (!hitFlag)
            return;

        if (stats.getCurrentWeapon() == 2)
        {
            return;
        }

        Vector var3;
        int var10;
        var10 = (var3 = game.stage.getActors()).size();
        for (int var7 = 0; var7 < var10; ++var7)
        {
            SpriteEntity var4;
            if ((var4 = (SpriteEntity)var3.elementAt(var7)).m_HasBody)
            {
                if (Math.abs(var4.getY() - getY()) < stats.getUnlockCost(stats.getCurrentWeapon()) && AnimatedSprite.collides(m_Anim, getStripID(), getX(), getY(), var4.m_Anim, var4.getStripID(), var4.getX(), var4.getY(), false))
                {
                    if (var4.setPosition2(comboCount, getStripID()))
                    {
                        int var5;
                        var5 = GameManager.getInstance().nextRandom() % 100;
                        int var6 = getBaseDamage();
                        byte var11 = stats.getCurrentWeapon();
                        int var12 = stats.getUpgradeLevel(var11);
                        int var8 = stats.getRechargeTime(var11, var12);
                        switch (stats.getCurrentWeapon())
                        {
                            case 0:
                            {
                                if (attackPhase == 1)
                                {
                                    switch (stats.getBonusA(0))
                                    {
                                        case 1:
                                            var6 = 500;
                                            break;
                                        case 2:
                                            var6 = 800;
                                            break;
                                        case 3:
                                            var6 = 950;
                                    }
                                }

                                if (auraOn)
                                    switch (stats.getBonusB(0))
                                    {
                                        case 1:
                                            var6 = var6 * 3 / 2;
                                            break;
                                        case 2:
                                            var6 = var6 * 9 / 5;
                                            break;
                                        case 3:
                                            var6 <<= 1;
                                    }

                                break;
                            }
                            case 1:
                            {
                                if (attackPhase == 1)
                                {
                                    switch (stats.getBonusA(1))
                                    {
                                        case 1:
                                        {
                                            if (GameManager.getInstance().nextRandom() % 10 < 2)
                                            {
                                                var4.m_FrameRemain = (short)21;
                                                var4.refreshAnimation();
                                            }
                                            break;
                                        }
                                        case 2:
                                        {
                                            if (GameManager.getInstance().nextRandom() % 100 < 35)
                                            {
                                                var4.m_FrameRemain = (short)28;
                                                var4.refreshAnimation();
                                            }
                                            break;
                                        }
                                        case 3:
                                        {
                                            if (GameManager.getInstance().nextRandom() % 2 <= 0)
                                            {
                                                var4.m_FrameRemain = (short)35;
                                                var4.refreshAnimation();
                                            }
                                        }
                                    }
                                }
                                else if (attackPhase == 2 && auraOn)
                                {
                                    switch (stats.getBonusB(1))
                                    {
                                        case 1:
                                            var8 = var8 * 13 / 10;
                                            break;
                                        case 2:
                                            var8 = var8 * 135 / 100;
                                            break;
                                        case 3:
                                            var8 = var8 * 15 / 10;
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
                                                var6 = var6 * 3 / 2;

                                            if (GameManager.getInstance().nextRandom() % 10 < 2)
                                            {
                                                var4.m_FrameRemain = (short)7;
                                                var4.refreshAnimation();
                                            }
                                            break;
                                        case 2:
                                            if (GameManager.getInstance().nextRandom() % 10 < 4)
                                                var6 = var6 * 3 / 2;

                                            if (GameManager.getInstance().nextRandom() % 100 < 22)
                                            {
                                                var4.m_FrameRemain = (short)7;
                                                var4.refreshAnimation();
                                            }
                                            break;
                                        case 3:
                                            if (GameManager.getInstance().nextRandom() % 10 < 5)
                                                var6 = var6 * 3 / 2;

                                            if (GameManager.getInstance().nextRandom() % 100 < 25)
                                            {
                                                var4.m_FrameRemain = (short)7;
                                                var4.refreshAnimation();
                                            }
                                    }
                                }
                            }
                        }

                        /* 暴击伤害翻倍 */
                        boolean var9 = false;
                        if (var5 < var8)
                        {
                            var9 = true;
                            var6 <<= 1;
                        }

                        var4.onAction(var6 + GameManager.getInstance().random.nextInt() % 10, var9, -1);
                        currentTarget = var4;
                    }
                }
            }
        }
    }

    public final boolean isDead()
    {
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

    private boolean isTargetVisible()
    {
        return m_FrameDefs[m_CurrentFrame].hasBottom;
    }

    /* 获取动画表索引 */
    private static int prevIndex(int var0)
    {
        if ((var0 -= 1) < 0)
            var0 = 2;

        return var0;
    }

    private void fireProjectile()
    {
        int var2 = 0;
        switch (stats.getBonusA(stats.getCurrentWeapon()))
        {
            case 1:
                var2 = 600;
                break;
            case 2:
                var2 = 800;
                break;
            case 3:
                var2 = 1100;
        }

        int var5 = getX();
        int var4 = getY();
        int var6 = 20;
        if (kind == 1)
            var6 = -20;

        Chaser var3;
        (var3 = new Chaser(game, game.stage.getActors())).spawn(var5, var4, var6);
        var3.setExtra(var2);
        var3.onRelease(10);
        game.stage.addEffect(var3);
    }

    /* 发射波 */
    private void spawnShockwave()
    {
        int var3 = 850;
        int var6;
        switch (stats.getBonusC(stats.getCurrentWeapon()))
        {
            case 1:
                var3 = 550;
                break;
            case 2:
                var3 = 850;
                break;
            case 3:
                var3 = 1150;
        }

        for (int var7 = 0; var7 < 11; ++var7)
        {
            var6 = -200 + var7 * 13 + getX();
            int var4 = 48 + var7 * 12;
            Turret var5;
            (var5 = new Turret(game, game.stage.getActors())).configure("mainPlayerEffect.pak", 3, var6, var4, (byte)1,
                    9, 40, 0, -1, -1, var3, 0);
            var5.onRelease(-1);
            game.stage.addEffect(var5);
            (var5 = new Turret(game, game.stage.getActors())).configure("mainPlayerEffect.pak", 3, var6 - 30, var4 + 6,
                    (byte)1, 9, 40, 0, -1, -1, var3, 0);
            var5.onRelease(-1);
            game.stage.addEffect(var5);
        }
    }

    private void toggleAura(int var1)
    {
        auraOn = !auraOn;
        if (auraOn)
            switch (var1)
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
        auraOn = false;
    }

    public final int getScreenX()
    {
        if (m_FrameDefs[m_CurrentFrame].hasTop)
            return super.getScreenX() + m_Anim.getAnchorX(getStripID(), -1) - m_Anim.getAnchorX(getStripID(), 0);
        else
            return super.getScreenX();
    }

    public final int getScreenY()
    {
        return super.getScreenY() + m_Anim.getAnchorY(getStripID(), -1) - m_Anim.getAnchorY(getStripID(), 0);
    }

    /* 捡起物品 */
    private void pickUpItems()
    {
        Vector var1 = game.stage.getItems();
        for (int var2 = 0; var2 < var1.size(); ++var2)
        {
            SoulDrop var3;
            if (Math.abs((var3 = (SoulDrop)var1.elementAt(var2)).getY() - getY()) < 10)
            {
                if (AnimatedSprite.collides(m_Anim, getStripID(), getX(), getY(), var3.m_Anim, var3.m_CurrentFrame, var3.getX(), var3.getY(), true))
                {
                    var3.isAirborne = true;
                    switch (var3.type)
                    {
                        case 0:
                            pickedUpFlag = stats.addAmmo(0, 1);
                            if (pickedUpFlag)
                            {
                                GameplayScreen var10000 = GameplayScreenHolder.instance;
                                String[] var6 = new String[2];
                                var6[0] = "\u83b7\u5f97";
                                var6[1] = GameManager.getInstance().playerData.itemNames[0];
                                var10000.showMessage(var6, 16777215, (byte)1);
                            }
                            else
                                GameplayScreenHolder.instance.showMessage(new String[]{"\u4e0d\u80fd\u643a\u5e26\u66f4\u591a\u7684\u8fd9\u79cd\u7269\u54c1", ""}, 16777215, (byte)1);

                            continue;
                        case 1:
                            pickedUpFlag = stats.addAmmo(1, 1);
                            if (pickedUpFlag)
                            {
                                GameplayScreen var7 = GameplayScreenHolder.instance;
                                String[] var5 = new String[2];
                                var5[0] = "\u83b7\u5f97";
                                var5[1] = GameManager.getInstance().playerData.itemNames[1];
                                var7.showMessage(var5, 16777215, (byte)1);
                            }
                            else
                                GameplayScreenHolder.instance.showMessage(new String[]{"\u4e0d\u80fd\u643a\u5e26\u66f4\u591a\u7684\u8fd9\u79cd\u7269\u54c1", ""}, 16777215, (byte)1);

                            continue;
                        case 2:
                            pickedUpFlag = stats.addAmmo(2, 1);
                            if (pickedUpFlag)
                            {
                                GameplayScreen var8 = GameplayScreenHolder.instance;
                                String[] var12 = new String[2];
                                var12[0] = "\u83b7\u5f97";
                                var12[1] = GameManager.getInstance().playerData.itemNames[2];
                                var8.showMessage(var12, 16777215, (byte)1);
                            }
                            else
                                GameplayScreenHolder.instance.showMessage(new String[]{"\u4e0d\u80fd\u643a\u5e26\u66f4\u591a\u7684\u8fd9\u79cd\u7269\u54c1", ""}, 16777215, (byte)1);

                            continue;
                        case 3:
                            pickedUpFlag = stats.addAmmo(3, 1);
                            if (pickedUpFlag)
                            {
                                GameplayScreen var9 = GameplayScreenHolder.instance;
                                String[] var13 = new String[2];
                                var13[0] = "\u83b7\u5f97";
                                var13[1] = GameManager.getInstance().playerData.itemNames[3];
                                var9.showMessage(var13, 16777215, (byte)1);
                            }
                            else
                                GameplayScreenHolder.instance.showMessage(new String[]{"\u4e0d\u80fd\u643a\u5e26\u66f4\u591a\u7684\u8fd9\u79cd\u7269\u54c1"}, 16777215, (byte)1);

                            continue;
                        case 4:
                            stats.addKeyCoins(10);
                            continue;
                        case 5:
                        {
                            stats.addArmor(15);
                            GameplayScreen var10000 = GameplayScreenHolder.instance;
                            String[] var11 = new String[2];
                            var11[0] = "\u83b7\u5f97";
                            var11[1] = GameManager.getInstance().playerData.itemNames[5];
                            var10000.showMessage(var11, 16777215, (byte)1);
                            continue;
                        }
                        case 6:
                        {
                            stats.addHp(20);
                            GameplayScreen var14 = GameplayScreenHolder.instance;
                            String[] var15 = new String[2];
                            var15[0] = "\u83b7\u5f97";
                            var15[1] = GameManager.getInstance().playerData.itemNames[6];
                            var14.showMessage(var15, 16777215, (byte)1);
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
        if (skillCooldown > 0)
            --skillCooldown;

        if (cooldown1 > 0)
            --cooldown1;

        if (cooldown2 > 0)
            --cooldown2;

        if (cooldown3 > 0)
            --cooldown3;
    }

    private boolean consumeSkillCost(int var1)
    {
        boolean var2 = false;
        byte var3 = stats.getCurrentWeapon();
        byte[] var4 = new byte[2];
        switch (var1)
        {
            case 0:
                if (cooldown1 <= 0)
                {
                    var4 = stats.getEffectA(var3, stats.getBonusA(var3));
                    var2 = true;
                }
                break;
            case 1:
                if (cooldown2 <= 0)
                {
                    var4 = stats.getEffectB(var3, stats.getBonusB(var3));
                    var2 = true;
                }
                break;
            case 2:
                if (cooldown3 <= 0)
                {
                    var4 = stats.getEffectC(var3, stats.getBonusC(var3));
                    var2 = true;
                }
        }

        if (var2)
            if (stats.getArmor() < var4[1])
                var2 = false;
            else
                stats.addArmor(-var4[1]);

        return var2;
    }

    public final void setCooldownFor(int var1)
    {
        byte var2 = stats.getCurrentWeapon();
        byte var3;
        switch (var1)
        {
            case 0:
                var3 = stats.getBonusA(var2);
                cooldown1 = stats.getPrice(var3, var2);
                break;
            case 1:
                var3 = stats.getBonusB(var2);
                cooldown2 = stats.getPriceSecondary(var3, var2);
                break;
            case 2:
                var3 = stats.getBonusC(var2);
                cooldown3 = stats.getPriceTertiary(var3, var2);
        }

    }

    public final int getCost()
    {
        if (stats.getCurrentWeapon() == 0)
            return 1;
        else
            return stats.getCharge(stats.getCurrentWeapon());
    }

    public final int getAmmo()
    {
        if (stats.getCurrentWeapon() == 0)
            return 1;
        else
            return stats.getAmmoCapacity(stats.getCurrentWeapon());
    }

    private boolean isReady()
    {
        return skillCooldown <= 0;
    }

    public final void onAction(int var1, boolean var2, int var3)
    {
        if (barrageOn || specialActive)
            return;

        m_Mode = 3;
        /* 减 HP */
        stats.addHp(-var1);
        barrageOn = false;
    }
}
