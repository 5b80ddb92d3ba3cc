/*
 * Holds one shared player state (hp, energy, key coins, ammo, the three weapons' clips and upgrade
 * levels) and answers lookups into fixed per-weapon tables of damage, crit chance, cooldowns,
 * skill effect bytes, prices and skill texts by index arithmetic. upgradeWeapon steps a weapon's
 * level from 0 to 9 and raises its three bonus slots in rotation. Damage and crit lookups take
 * that level, while skill text, cooldown and effect lookups take a tier from 1 to 3, the range
 * each bonus slot reaches. savePlayerData and loadState must write and read the same fixed field
 * order, and key coins travel in a separate record. addAmmo leaves capped and overflowed
 * describing the outcome of its last call.
 */
package unnamed;

import app.engine.RecordStorage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Most lookups index fixed-length arrays without checking their arguments, so an index outside the
 * ranges noted below throws ArrayIndexOutOfBoundsException.
 */
public final class PlayerProfile {
    /**
     * Starts at zero until reset or loadState fills it in.
     */
    private short hp = 0;
    private short maxHp = 1200;
    private short energy = 0;
    /**
     * Upper bound used by addEnergy; loadState can replace it with the stored value.
     */
    private byte maxEnergy = 100;
    private int keyCoins = 0;
    /**
     * Slots 0 and 1 count single items capped at 99. Slots 2 and 3 count spare magazines for
     * weapons 1 and 2, holding 8 and 12 rounds each.
     */
    public int[] ammo = new int[]{0, 0, 0, 0};
    /**
     * Set by addAmmo when an add was refused because the sum would pass the cap while the current
     * amount was still below it.
     */
    public boolean overflowed = false;
    /**
     * Set by addAmmo when the current amount had already reached the cap before adding.
     */
    public boolean capped = false;
    /**
     * For slots 2 and 3 these caps bound total rounds (magazines times size plus the loaded clip),
     * not magazine counts.
     */
    private static int[] ammoCaps = new int[]{99, 99, 80, 200};
    byte unlockedWeapons = 3;
    private byte currentWeapon = 0;
    /**
     * One level per weapon, from 0 up to maxUpgradeLevel.
     */
    private byte[] upgradeLevels = new byte[]{0, 0, 0};
    byte maxUpgradeLevel = 9;
    private byte[] hitRangesY = new byte[]{20, 30, 10};
    /**
     * Rounds loaded in each weapon's current clip. Weapon 0 is never decremented by consumeCharge,
     * and setCharge stores -1 for it.
     */
    private byte[] clipRounds = new byte[]{0, 8, 12};
    /**
     * Three bonus slots per weapon at index weapon * 3 + slot, each holding 0 to 3.
     */
    private byte[] upgradeBonuses = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Nine texts per weapon type: three skills for each of three upgrade tiers
    private String[] skillTexts = new String[]{"强力的一击，造成大约500点伤害，并将敌人击退。冷却时间3秒。", "使日本刀的攻击造成1.5倍伤害，每4秒消耗EN6点，直到主动取消。冷却时间1秒。", "扔出无数把飞刀攻击敌人，每把飞刀造成大约20点伤害，持续3秒。冷却时间5秒。",
            "强力的一击，造成大约800点伤害，并将敌人击退。冷却时间2.5秒。", "使日本刀的攻击造成1.8倍伤害，每4秒消耗EN5点，直到主动取消。冷却时间1秒。", "扔出无数把飞刀攻击敌人，每把飞刀造成大约30点伤害，持续5秒。冷却时间5秒。",
            "强力的一击，造成大约950点伤害，并将敌人击退。冷却时间1.5秒。", "使日本刀的攻击造成2倍伤害，每4秒消耗EN4点，直到主动取消。冷却时间1秒。", "扔出无数把飞刀攻击敌人，每把飞刀造成大约40点伤害，持续7秒。冷却时间6秒。",
            "20%的几率使怪物瘫痪1.5秒。冷却时间3秒。", "使散弹枪的暴击几率提高30%，每4秒消耗EN6点，直到主动取消。冷却时间1秒。", "召唤迷你闪电机器人，每次攻击造成大约550点伤害，并有30%几率使怪物瘫痪1秒，持续4秒。冷却时间12秒。",
            "35%的几率使怪物瘫痪2秒。冷却时间2.5秒。", "使散弹枪的暴击几率提高40%，每4秒消耗EN5点，直到主动取消。冷却时间1秒。", "召唤迷你闪电机器人，每次攻击造成大约850点伤害，并有30%几率使怪物瘫痪1秒，持续7秒。冷却时间17秒。", "50%的几率使怪物瘫痪2.5秒。冷却时间2秒。",
            "使散弹枪的暴击几率提高50%，每4秒消耗EN3点，直到主动取消。冷却时间1秒。", "召唤迷你闪电机器人，每次攻击造成大约1150点伤害，并有30%几率使怪物瘫痪1秒，持续10秒。冷却时间27秒。", "爆弹将吸附在怪物身上，0.5秒后爆炸，并造成大约600点伤害，目标死亡会取消这个效果。冷却时间3秒。", "冲锋枪的攻击30%几率造成1.5倍伤害，"
                    + "20%几率使怪物瘫痪0.5秒，每4秒消耗EN6点，直到主动取消。冷却时间1秒", "呼叫F117隐形轰炸机，每发炸弹造成大约500点伤害。冷却时间10秒。", "爆弹将吸附在怪物身上，0.5秒后爆炸，并造成大约800点伤害，目标死亡会取消这个效果。冷却时间2.5秒。", "冲锋枪的攻击40%几率造成1.5倍伤害，22"
                    + "%几率使怪物瘫痪0.5秒，每4秒消耗EN5点，直到主动取消。冷却时间1秒", "呼叫F117隐形轰炸机，每发炸弹造成大约950点伤害。冷却时间8秒。", "爆弹将吸附在怪物身上，0.5秒后爆炸，并造成大约1100点伤害，目标死亡会取消这个效果。冷却时间2秒。", "冲锋枪的攻击50%几率造成1.5倍伤害，25"
                    + "%几率使怪物瘫痪0.5秒，每4秒消耗EN4点，直到主动取消。冷却时间1秒", "呼叫F117隐形轰炸机，每发炸弹造成大约1300点伤害。冷却时间6秒。"};
    private static PlayerProfile instance;
    /**
     * Grouped by skill slot: entries 0 to 8 serve getCooldownA, 9 to 17 getCooldownB and 18 to 26
     * getCooldownC, and each block is indexed weaponType * 3 + tier - 1.
     */
    private short[] cooldownTicks = new short[]{42, 35, 21, 42, 35, 28, 42, 35, 28, 14, 14, 14, 14, 14, 14, 14, 14, 14, 70, 70, 84, 168, 238, 378, 140, 112, 84};
    /**
     * Ten entries per weapon, indexed weaponType * 10 + level with level 0 to 9.
     */
    private int[] weaponDamages = new int[]{312, 350, 385, 424, 466, 512, 564, 620, 682, 750, 268, 300, 330, 363, 399, 439, 483, 531, 585, 643, 536, 600, 660, 726, 799, 878, 966, 1063, 1169, 1286};
    /**
     * Same layout as weaponDamages.
     */
    private byte[] critChances = new byte[]{5, 5, 6, 7, 8, 9, 10, 12, 14, 16, 8, 8, 9, 10, 11, 12, 13, 15, 16, 18, 10, 12, 13, 14, 15, 16, 18, 20, 22, 24};
    /**
     * Two bytes per skill, six per tier (slots A, B, C) and eighteen per weapon.
     */
    private byte[] effectParams = new byte[]{0, 20, 1, 6, 0, 85, 0, 23, 1, 5, 0, 80, 0, 20, 1, 4, 0, 75, 0, 25, 1, 6, 0, 85, 0, 28, 1, 5, 0, 85, 0, 30, 1, 4, 0, 85, 0, 25, 1, 6, 0, 90, 0, 28, 1, 5, 0, 90, 0, 30, 1, 4, 0, 90};
    /**
     * Nine per weapon, one for each level from 1 to 9, stored in hundreds and multiplied by 100 on
     * lookup.
     */
    private byte[] upgradePrices = new byte[]{30, 35, 40, 45, 50, 55, 60, 65, 70, 30, 35, 40, 45, 50, 55, 60, 65, 70, 30, 35, 40, 45, 50, 55, 60, 65, 70};

    public final short getHp() {
        return this.hp;
    }
    public final short getMaxHp() {
        return this.maxHp;
    }
    public final short getEnergy() {
        return this.energy;
    }

    /**
     * Stores the value as given, with none of the clamping that addEnergy applies.
     */
    public final void setEnergy(short newEnergy) {
        this.energy = newEnergy;
    }

    public final byte getMaxEnergy() {
        return this.maxEnergy;
    }

    public final int getKeyCoins() {
        return this.keyCoins;
    }

    public final void setKeyCoins(int coins) {
        this.keyCoins = coins;
    }

    /**
     * Weapon 0 always succeeds and keeps its clip value. Other weapons lose one round and succeed,
     * or fail without change when the clip is empty.
     */
    public final boolean consumeCharge(int weaponIndex) {
        if (weaponIndex == 0)
            return true;
        if (this.clipRounds[weaponIndex] == 0)
            return false;
        this.clipRounds[weaponIndex] = (byte) (this.clipRounds[weaponIndex] - 1);
        return true;
    }

    public final byte getCharge(int weaponIndex) {
        return this.clipRounds[weaponIndex];
    }

    /**
     * Weapon 0 always stores -1 whatever amount is passed. Weapons 1 and 2 are clamped from above
     * to 8 and 12, but no lower bound is applied before the byte cast.
     */
    public final void setCharge(int weaponIndex, int amount) {
        switch (weaponIndex) {
            case 0:
                amount = -1;
                break;
            case 1:
                if (amount > 8)
                    amount = 8;
                break;
            case 2:
                if (amount > 12)
                    amount = 12;
                break;
        }
        this.clipRounds[weaponIndex] = (byte) amount;
    }

    /**
     * Returns false and changes nothing once the level reaches maxUpgradeLevel. Otherwise level n
     * sets slot (n - 1) % 3 to (n - 1) / 3 + 1.
     */
    public final boolean upgradeWeapon(int index) {
        if (this.upgradeLevels[index] < this.maxUpgradeLevel) {
            this.upgradeLevels[index] = (byte) (this.upgradeLevels[index] + 1);
            // Each level raises one of the three bonus slots in turn
            switch (this.upgradeLevels[index]) {
                // Example: weapon 1 going from level 4 to 5 writes 2 into upgradeBonuses[4]; after
                // level 9 all three of its slots hold 3.
                case 1:
                    this.upgradeBonuses[index * 3] = 1;
                    break;
                case 2:
                    this.upgradeBonuses[index * 3 + 1] = 1;
                    break;
                case 3:
                    this.upgradeBonuses[index * 3 + 2] = 1;
                    break;
                case 4:
                    this.upgradeBonuses[index * 3] = 2;
                    break;
                case 5:
                    this.upgradeBonuses[index * 3 + 1] = 2;
                    break;
                case 6:
                    this.upgradeBonuses[index * 3 + 2] = 2;
                    break;
                case 7:
                    this.upgradeBonuses[index * 3] = 3;
                    break;
                case 8:
                    this.upgradeBonuses[index * 3 + 1] = 3;
                    break;
                case 9:
                    this.upgradeBonuses[index * 3 + 2] = 3;
                    break;
            }
            return true;
        }
        return false;
    }
    public final int getUpgradeLevel(int index) {
        return this.upgradeLevels[index];
    }
    public final int getHitRangeY(int index) {
        return this.hitRangesY[index];
    }

    public final byte getUnlockedWeapons() {
        return this.unlockedWeapons;
    }

    public final byte getCurrentWeapon() {
        return this.currentWeapon;
    }

    public final void setCurrentWeapon(int weaponId) {
        this.currentWeapon = (byte) weaponId;
    }

    /**
     * Returns slot A of the weapon's bonuses, 0 to 3, suitable as the tier argument of the skill
     * lookups.
     */
    public final byte getBonusA(int index) {
        return this.upgradeBonuses[index * 3];
    }

    public final byte getBonusB(int index) {
        return this.upgradeBonuses[index * 3 + 1];
    }

    public final byte getBonusC(int index) {
        return this.upgradeBonuses[index * 3 + 2];
    }

    /**
     * Tier 0 yields an empty string. Otherwise the index is weaponType * 9 + (tier - 1) * 3 +
     * slot, so getSkillTextB(1, 2) reads entry 13.
     */
    public final String getSkillTextA(int weaponType, int upgradeLevel) {
        if (upgradeLevel == 0)
            return "";
        return this.skillTexts[weaponType * 9 + (upgradeLevel - 1) * 3];
    }
    public final String getSkillTextB(int weaponType, int upgradeLevel) {
        if (upgradeLevel == 0)
            return "";
        return this.skillTexts[weaponType * 9 + (upgradeLevel - 1) * 3 + 1];
    }
    public final String getSkillTextC(int weaponType, int upgradeLevel) {
        if (upgradeLevel == 0)
            return "";
        return this.skillTexts[weaponType * 9 + (upgradeLevel - 1) * 3 + 2];
    }
    /**
     * Created lazily on the first call, then the same instance is returned to every caller.
     */
    public static PlayerProfile getInstance() {
        if (instance == null)
            instance = new PlayerProfile();
        return instance;
    }

    /**
     * Both branches set hp to 1200, energy to 100 and key coins to 0, and refill clips 1 and 2.
     * maxHp, maxEnergy, clip 0 and the ammo flags are left unchanged.
     */
    public final void reset() {
        // With the flag set, all three weapons start unlocked and fully upgraded (level 9, every
        // bonus slot at 3) with weapon 2 selected and no spare magazines.
        if (GameManager.getInstance().enabled) {
            this.hp = 1200;
            this.energy = 100;
            this.keyCoins = 0;
            this.unlockedWeapons = 3;
            this.currentWeapon = 2;
            this.clipRounds[1] = 8;
            this.clipRounds[2] = 12;
            this.ammo[0] = 3;
            this.ammo[1] = 1;
            this.ammo[2] = 0;
            this.ammo[3] = 0;
            this.upgradeLevels[0] = 9;
            this.upgradeLevels[1] = 9;
            this.upgradeLevels[2] = 9;
            this.upgradeBonuses[0] = 3;
            this.upgradeBonuses[1] = 3;
            this.upgradeBonuses[2] = 3;
            this.upgradeBonuses[3] = 3;
            this.upgradeBonuses[4] = 3;
            this.upgradeBonuses[5] = 3;
            this.upgradeBonuses[6] = 3;
            this.upgradeBonuses[7] = 3;
            this.upgradeBonuses[8] = 3;

        } else {

            // Without the flag, only one weapon is unlocked, weapon 0 is selected, every level and
            // bonus is zero, and slots 2 and 3 get 8 and 12 spare magazines.
            this.hp = 1200;
            this.energy = 100;
            this.keyCoins = 0;
            this.unlockedWeapons = 1;
            this.currentWeapon = 0;
            this.clipRounds[1] = 8;
            this.clipRounds[2] = 12;
            this.ammo[0] = 3;
            this.ammo[1] = 1;
            this.ammo[2] = 8;
            this.ammo[3] = 12;
            this.upgradeLevels[0] = 0;
            this.upgradeLevels[1] = 0;
            this.upgradeLevels[2] = 0;
            this.upgradeBonuses[0] = 0;
            this.upgradeBonuses[1] = 0;
            this.upgradeBonuses[2] = 0;
            this.upgradeBonuses[3] = 0;
            this.upgradeBonuses[4] = 0;
            this.upgradeBonuses[5] = 0;
            this.upgradeBonuses[6] = 0;
            this.upgradeBonuses[7] = 0;
            this.upgradeBonuses[8] = 0;
        }
    }
    /**
     * Reads the MAIN_PLAYER_DATA record in the exact order savePlayerData writes it, 28 bytes in
     * all. Returns false when the record is absent or a read fails. Fields read before a failure
     * keep their new values.
     */
    public final boolean loadState(RecordStorage storage) {
        DataInputStream dataStream;
        if ((dataStream = storage.read("MAIN_PLAYER_DATA")) == null)
            return false;
        try {
            this.energy = dataStream.readShort();
            this.maxEnergy = dataStream.readByte();
            this.hp = dataStream.readShort();
            this.maxHp = dataStream.readShort();
            this.unlockedWeapons = dataStream.readByte();
            this.currentWeapon = dataStream.readByte();
            // Reads fill the existing arrays in place, so their lengths (3, 3, 9 and then 4 for
            // ammo) fix how many bytes each field takes.
            dataStream.read(this.upgradeLevels);
            dataStream.read(this.clipRounds);
            dataStream.read(this.upgradeBonuses);
            byte[] tempAmmo = new byte[4];
            dataStream.read(tempAmmo);
            // Masking reads each stored byte as 0 to 255, so a saved 200 comes back as 200 rather
            // than -56.
            this.ammo[0] = tempAmmo[0] & 255;
            this.ammo[1] = tempAmmo[1] & 255;
            this.ammo[2] = tempAmmo[2] & 255;
            this.ammo[3] = tempAmmo[3] & 255;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (dataStream != null)
                try {
                    dataStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
    /**
     * Reads a single int from the separate KeyCoin record. Returns false when the record is
     * missing or the read fails, leaving keyCoins unchanged in both cases.
     */
    public final boolean loadKeyCoins(RecordStorage storage) {
        DataInputStream dataStream;
        if ((dataStream = storage.read("KeyCoin")) == null)
            return false;
        try {
            this.keyCoins = dataStream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (dataStream != null)
                try {
                    dataStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        System.out.println("LoadCoin: " + this.keyCoins);
        return true;
    }
    /**
     * Writes keyCoins as a 4-byte int to the KeyCoin record. Any exception, including one from
     * storage.save, is printed and turns into false.
     */
    public final boolean saveKeyCoins(RecordStorage storage) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteOutputStream);
        try {
            dataStream.writeInt(this.keyCoins);
            storage.save("KeyCoin", byteOutputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        System.out.println("SavaCoin: " + this.keyCoins);
        return true;
    }
    /**
     * Field order here is the format loadState depends on, so any change must be mirrored there.
     * Key coins are not part of this record.
     */
    public final boolean savePlayerData(RecordStorage storage) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteOutputStream);
        try {
            dataStream.writeShort(this.energy);
            dataStream.writeByte(this.maxEnergy);
            dataStream.writeShort(this.hp);
            dataStream.writeShort(this.maxHp);
            dataStream.writeByte(this.unlockedWeapons);
            dataStream.writeByte(this.currentWeapon);
            dataStream.write(this.upgradeLevels);
            dataStream.write(this.clipRounds);
            dataStream.write(this.upgradeBonuses);
            byte[] tempAmmo = new byte[4];
            // Each ammo count is stored in one byte, keeping only its low 8 bits. The caps of at
            // most 200 fit, and loadState restores them unsigned.
            tempAmmo[0] = (byte) this.ammo[0];
            tempAmmo[1] = (byte) this.ammo[1];
            tempAmmo[2] = (byte) this.ammo[2];
            tempAmmo[3] = (byte) this.ammo[3];
            dataStream.write(tempAmmo);
            storage.save("MAIN_PLAYER_DATA", byteOutputStream.toByteArray());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Returns false when the sum drops below zero, but the sum is stored in both cases.
     */
    public final boolean addKeyCoins(int amount) {
        this.keyCoins += amount;
        if (this.keyCoins < 0)
            return false;
        return true;
    }

    /**
     * The sum is cast to short and then clamped to 0 to maxEnergy. Always returns true.
     */
    public final boolean addEnergy(int amount) {
        this.energy = (short) (this.energy + amount);
        if (this.energy > this.maxEnergy) {
            this.energy = this.maxEnergy;
        } else if (this.energy < 0) {
            this.energy = 0;
        }
        return true;
    }

    /**
     * Same clamping as addEnergy, with bounds 0 to maxHp.
     */
    public final boolean addHp(int amount) {
        this.hp = (short) (this.hp + amount);
        if (this.hp > this.maxHp) {
            this.hp = this.maxHp;
        } else if (this.hp < 0) {
            this.hp = 0;
        }
        return true;
    }

    /**
     * An add is all or nothing: it either fits under the cap in full or is refused without a
     * partial top-up. capped or overflowed tells the caller which refusal happened, and both are
     * cleared on success.
     */
    public final boolean addAmmo(int index, int amountToAdd) {
        int currentAmmo = this.ammo[index];
        switch (index) {
            case 0:
            case 1:
                // Example: with ammo[0] at 95, adding 4 reaches 99 and succeeds, while adding 5
                // would make 100, so it sets overflowed and keeps 95.
                if (currentAmmo >= ammoCaps[index]) {
                    this.capped = true;
                    this.overflowed = false;
                    this.ammo[index] = ammoCaps[index];
                    return false;
                }
                if (this.ammo[index] + amountToAdd > ammoCaps[index]) {
                    this.capped = false;
                    this.overflowed = true;
                    this.ammo[index] = this.ammo[index];
                    return false;
                }
                if (this.ammo[index] + amountToAdd <= ammoCaps[index]) {
                    this.capped = false;
                    this.overflowed = false;
                    this.ammo[index] += amountToAdd;
                }
                return true;
            case 2:
                // Totals rounds as magazines of 8 plus weapon 1's clip. When already at 80 or
                // more, the count is rewritten to (80 - clip) / 8, which is 9 for a full clip of
                // 8.
                if ((currentAmmo << 3) + this.clipRounds[1] >= ammoCaps[index]) {
                    this.capped = true;
                    this.overflowed = false;
                    this.ammo[index] = (byte) ((ammoCaps[index] - this.clipRounds[1]) / 8);
                    return false;
                }
                // Shift binds looser than addition, so this is (ammo + amountToAdd) * 8 + clip.
                // With clip 8 and 8 magazines, adding 1 gives exactly 80 and is accepted.
                if ((this.ammo[index] + amountToAdd << 3) + this.clipRounds[1] > ammoCaps[index]) {
                    this.capped = false;
                    this.overflowed = true;
                    this.ammo[index] = this.ammo[index];
                    return false;
                }
                if ((this.ammo[index] + amountToAdd << 3) + this.clipRounds[1] <= ammoCaps[index]) {
                    this.capped = false;
                    this.ammo[index] += amountToAdd;
                    this.overflowed = false;
                }
                return true;
            case 3:
                // Magazines of 12 plus weapon 2's clip against 200. Unlike slot 2, reaching the
                // cap leaves the count untouched. Example: clip 12 and 12 magazines make 156, so
                // adding 3 gives 192 and succeeds, while adding 4 gives 204 and overflows.
                if (currentAmmo * 12 + this.clipRounds[2] >= ammoCaps[index]) {
                    this.capped = true;
                    this.overflowed = false;
                    this.ammo[index] = this.ammo[index];
                    return false;
                }
                if ((this.ammo[index] + amountToAdd) * 12 + this.clipRounds[2] > ammoCaps[index]) {
                    this.capped = false;
                    this.overflowed = true;
                    this.ammo[index] = this.ammo[index];
                    return false;
                }
                if ((this.ammo[index] + amountToAdd) * 12 + this.clipRounds[2] <= ammoCaps[index]) {
                    this.capped = false;
                    this.overflowed = false;
                    this.ammo[index] += amountToAdd;
                }
                return true;
        }
        return false;
    }

    /**
     * Refuses, changing nothing, when fewer than the requested amount remain, so the count never
     * goes negative.
     */
    public final boolean consumeAmmo(int index, int amountToConsume) {
        if (this.ammo[index] < amountToConsume)
            return false;
        this.ammo[index] = this.ammo[index] - amountToConsume;
        return true;
    }

    public final int getAmmo(int index) {
        return this.ammo[index];
    }

    /**
     * The argument is a weapon index from 0 to 2, and it reads ammo slot index + 1 before the
     * switch. Weapon 0 gives -1. Weapon 1 with 3 magazines and 5 rounds in the clip gives 3 * 8 +
     * 5 = 29.
     */
    public final int getTotalRounds(int index) {
        int currentAmmo = this.ammo[index + 1];
        switch (index) {
            case 0:
                return -1;
            case 1:
                if (currentAmmo >= 0)
                    return (currentAmmo << 3) + this.clipRounds[index];
                return 0;
            case 2:
                if (currentAmmo >= 0)
                    return currentAmmo * 12 + this.clipRounds[index];
                return 0;
        }
        return 0;
    }

    /**
     * Tier 0 means no skill and gives 0. Otherwise it reads weaponType * 3 + tier - 1 in the first
     * block, so getCooldownA(2, 1) reads entry 4, which is 35.
     */
    public final short getCooldownA(int level, int weaponType) {
        if (level == 0)
            return 0;
        level--;
        return this.cooldownTicks[weaponType * 3 + level];
    }

    /**
     * Offset into the second block. getCooldownB(1, 0) reads 9 + 0 + 0, entry 9.
     */
    public final short getCooldownB(int level, int weaponType) {
        if (level == 0)
            return 0;
        level--;
        return this.cooldownTicks[9 + weaponType * 3 + level];
    }

    /**
     * Offset into the third block. getCooldownC(2, 1) reads 18 + 3 + 1 = 22, which is 238.
     */
    public final short getCooldownC(int level, int weaponType) {
        if (level == 0)
            return 0;
        level--;
        return this.cooldownTicks[18 + weaponType * 3 + level];
    }

    /**
     * The level here runs 0 to 9, not a tier. Example: getWeaponDamage(1, 0) reads entry 10, which
     * is 268.
     */
    public final int getWeaponDamage(int weaponType, int upgradeLevel) {
        return this.weaponDamages[weaponType * 10 + upgradeLevel];
    }

    public final byte getCritChance(int weaponType, int upgradeLevel) {
        return this.critChances[weaponType * 10 + upgradeLevel];
    }

    /**
     * Returns a new two-byte array each call. Tier 0 gives {0, 0}. Otherwise it reads weaponType *
     * 18 + (tier - 1) * 6 and the next byte, so getEffectA(0, 2) reads entries 6 and 7. B and C
     * take the next two pairs.
     */
    public final byte[] getEffectA(int weaponType, int upgradeLevel) {
        if (upgradeLevel == 0)
            return new byte[]{0, 0};
        return new byte[]{this.effectParams[weaponType * 18 + (upgradeLevel - 1) * 6], this.effectParams[weaponType * 18 + (upgradeLevel - 1) * 6 + 1]};
    }

    public final byte[] getEffectB(int weaponType, int upgradeLevel) {
        if (upgradeLevel == 0)
            return new byte[]{0, 0};
        return new byte[]{this.effectParams[weaponType * 18 + (upgradeLevel - 1) * 6 + 2], this.effectParams[weaponType * 18 + (upgradeLevel - 1) * 6 + 3]};
    }

    public final byte[] getEffectC(int weaponType, int upgradeLevel) {
        if (upgradeLevel == 0)
            return new byte[]{0, 0};
        return new byte[]{this.effectParams[weaponType * 18 + (upgradeLevel - 1) * 6 + 4], this.effectParams[weaponType * 18 + (upgradeLevel - 1) * 6 + 5]};
    }

    /**
     * Levels outside 1 to 9 cost 0. Example: getUpgradePrice(2, 9) reads entry 26, which is 70,
     * and returns 7000.
     */
    public final int getUpgradePrice(int weaponType, int upgradeLevel) {
        if (upgradeLevel == 0 || upgradeLevel > 9)
            return 0;
        return this.upgradePrices[weaponType * 9 + (upgradeLevel - 1)] * 100;
    }
}
