/*
 * Runs one boss enemy. init loads its animation and sets its HP and attack. Each advance call runs
 * the freeze check, death countdown, chase-or-attack choice, animation choice and a collision
 * attack. drawFrame paints the body, up to three hit-effect sprites and up to ten floating damage
 * numbers. takeHit fills both display rings: it restarts the next effect slot and records a damage
 * number. The AI writes m_Mode and applyAnimation turns it into a transitionTo call, while
 * canAttack ties a completed attack transition to one landed hit.
 */
package unnamed;

import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyBoss extends SpriteEntity {
	/**
	 * Hit-effect sprites kept as a ring of slotCount entries. slot is the next entry takeHit
	 * restarts and wraps to 0. init creates only entry 0; the rest are created on their first hit.
	 */
	private AnimatedSprite[] effects;

	private int slot;

	private int slotCount;

	/**
	 * The sequence each effect slot plays, 0 or 2, chosen from the player's weapon at hit time.
	 */
	private byte[] effectStates;

	/**
	 * The [x, y] stored for each effect at hit time; drawFrame reads only the y and takes x from
	 * the boss's current position.
	 */
	private int[][] effectPos;

	private Image image;

	/**
	 * Ring of ten damage numbers: value, hit position and a countdown that starts at 10. drawFrame
	 * lowers the countdown once per drawn frame, and an entry at 0 is not drawn.
	 */
	private short[] hitDamage;

	private short[] hitXs;

	private short[] hitYs;

	private byte[] hitTimers;

	private int hitIndex;

	private int attackPower;

	private int maxShots;

	/**
	 * At 1 the boss stays idle outside near range. advance sets it to 0 once the player enters
	 * farRange, and no shown code sets it back, so the boss keeps chasing after that.
	 */
	public byte aggression;

	private int moveDirection;

	private int reloadTime;

	private boolean hitCount;

	private int deathDelay;

	private int deathTimer;

	private boolean dying;

	/**
	 * [horizontal, vertical] limits, each compared with the absolute distance to the player.
	 * nearRange selects attacking and farRange starts chasing.
	 */
	private int[] farRange;

	private int[] nearRange;

	private GameplayScreen game;

	/**
	 * Allows one landed hit. tryAttack clears it, and applyAnimation sets it again when an attack
	 * transition returns true.
	 */
	private boolean canAttack;

	public EnemyBoss(GameplayScreen screen) {
		this.slot = 0;
		this.slotCount = 3;
		this.image = null;
		this.hitDamage = null;
		this.hitXs = null;
		this.hitYs = null;
		this.hitTimers = null;
		this.hitIndex = 0;
		this.attackPower = 0;
		this.maxShots = 3;
		this.aggression = 1;
		this.moveDirection = 0;
		this.reloadTime = 0;
		this.hitCount = false;
		this.deathDelay = 37;
		this.deathTimer = 0;
		this.dying = false;
		this.farRange = new int[]{200, 200};
		this.nearRange = new int[]{140, 10};
		this.canAttack = true;
		this.game = screen;
	}

	/**
	 * Type 9 is the only type set up here; any other type keeps its current frame definitions,
	 * animation and death delay of 37. Outside story mode, HP and attack grow 5% per cycle after
	 * the first. With cycleCount 3 the scale is 110, so HP 102484 becomes 112732 and attack 370
	 * becomes 407.
	 */
	public final boolean init(int value, byte type) {
		this.m_EnemyType = type;
		switch (type) {
		case 9:
			this.m_FrameDefs = GameManager.getInstance().getActionFrames(9);
			if (this.m_Anim == null) {
				this.m_Anim = AnimatedSprite.load(null, "EnemyBoss_Final.pak", true, 1);
			}
			this.deathDelay = 128;
			break;
		default:
			break;
		}
		// These arrays are sized from slotCount and must exist before createEffect stores into
		// effects.
		this.effects = new AnimatedSprite[this.slotCount];
		this.effectStates = new byte[this.slotCount];
		this.effectPos = new int[this.slotCount][2];

		createEffect(0);
		this.image = GameManager.getInstance().getBloodNumImage();
		this.hitDamage = new short[10];
		this.hitXs = new short[10];
		this.hitYs = new short[10];
		this.hitTimers = new byte[10];
		this.m_Hp = 100;
		this.m_MaxHp = 100;
		this.m_Hp = 102484;
		this.m_MaxHp = 102484;
		this.attackPower = 370;
		if (!this.game.isStoryMode()) {
			int scale = 100 + (this.game.stage.cycleCount - 1) * 5;
			this.m_MaxHp = (this.m_Hp = this.m_MaxHp * scale / 100);
			this.attackPower = this.attackPower * scale / 100;
		}
		return true;
	}

	/**
	 * After the base refresh, facing 1 forces frame 1 and facing 2 forces frame 0, the same base
	 * frames applyAnimation uses.
	 */
	public final void refreshAnimation() {
		super.refreshAnimation();
		switch (this.facing) {
		case 1:
			this.m_CurrentFrame = 1;
			return;
		case 2:
			this.m_CurrentFrame = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Ignored when the player is more than 280 units away horizontally. heavyHit is not read. HP
	 * drops only while GameManager's enabled flag is false.
	 */
	public final void takeHit(int damage, boolean heavyHit, int effectY) {
		if (Math.abs(this.game.player.getX() - this.getX()) > 280) {
			return;
		}
		int y = effectY;
		int x = this.getX();
		AnimatedSprite effect;
		if ((effect = this.effects[this.slot]) == null) {
			effect = this.createEffect(this.slot);
		}
		switch (this.game.player.stats.getCurrentWeapon()) {
		case 0:
			this.effectStates[this.slot] = 0;
			effect.reset(0);
			break;
		default:
			this.effectStates[this.slot] = 2;
			effect.reset(2);
			break;
		}
		this.effectPos[this.slot][0] = x;
		// An effectY of -1 places the effect two thirds of the strip height above getY(); a height
		// of 90 gives getY() - 60.
		if (y == -1) {
			y = this.getY()
					- (this.m_Anim.getTotalHeight(this.getStripID()) << 1) / 3;
		}
		this.effectPos[this.slot][1] = y;
		++this.slot;
		if (this.slot >= this.slotCount) {
			this.slot = 0;
		}
		if (!GameManager.getInstance().enabled) {
			this.m_Hp -= damage;
		}
		this.hitDamage[this.hitIndex] = (short) damage;
		this.hitXs[this.hitIndex] = (short) this.getX();
		this.hitYs[this.hitIndex] = (short) this.getY();
		this.hitTimers[this.hitIndex] = 10;
		// hitIndex runs 0..9; after slot 9 is written it wraps to 0 and overwrites the oldest
		// number.
		if (this.hitIndex <= 8) {
			++this.hitIndex;
			return;
		}
		this.hitIndex = 0;
	}

	/**
	 * Once finished, only the text "Death" is drawn at the origin instead of the body. Each effect
	 * gets a fresh random shake of nextRandom() % 10 - 5 on both axes every frame.
	 */
	public final void drawFrame(Graphics graphics, int x, int y, boolean flag) {
		if (!this.isFinished) {
			super.drawFrame(graphics, x, y, flag);
			int shakeX = GameManager.getInstance().nextRandom() % 10 - 5;
			int shakeY = GameManager.getInstance().nextRandom() % 10 - 5;
			for (int i = 0; i < this.slotCount; i++) {
				AnimatedSprite effect;
				if ((effect = this.effects[i]) != null
						&& effect.isActive(this.effectStates[i])) {
					effect.paint(graphics, this.effectStates[i], this.getX() + shakeX
							+ x, this.effectPos[i][1] + shakeY + y);
				}
			}
		} else {
			graphics.drawString("Death", x, y, Graphics.HCENTER | Graphics.BOTTOM);
		}
		if (GameManager.getInstance().enabled) {
			return;
		}
		// floating damage numbers
		for (int i = 0; i < 10; i++) {
			// elapsed = 10 - timer runs 0..9 over a number's life. x drifts by twice
			// DrawUtil.getOffset, and y rises by DrawUtil.getCurve starting 50 above the hit
			// point. The timer drops only after a successful draw, so a throwing entry is tried
			// again next frame.
			if (this.hitTimers[i] > 0) {
				try {
					DrawUtil.drawNumber(graphics, this.image, this.hitDamage[i],
							this.hitXs[i] + (DrawUtil.getOffset(i, 10 - this.hitTimers[i]) << 1)
									+ x, this.hitYs[i]
									- DrawUtil.getCurve(i, 10 - this.hitTimers[i]) + y
									- 50);
					this.hitTimers[i]--;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each slot gets its own targetEffects.pak sprite. Sequences 0 to 3 are stopped so nothing
	 * shows until takeHit resets one.
	 */
	private AnimatedSprite createEffect(int index) {
		AnimatedSprite effect = AnimatedSprite.load(null, "targetEffects.pak", true, 1);

		effect.stop(0);
		effect.stop(1);
		effect.stop(2);
		effect.stop(3);
		this.effects[index] = effect;
		return effect;
	}

	private void updateEffects() {
		for (int i = 0; i < this.slotCount; i++) {
			AnimatedSprite effect;
			if ((effect = this.effects[i]) != null) {
				effect.advance(this.effectStates[i], 1);
			}
		}
	}

	/**
	 * The same tail as advance, without the freeze, death and chase steps, so the boss still
	 * animates and can hit the player.
	 */
	public final void advanceInDialogue() {
		applyAnimation();
		tryAttack();
		super.advance();
		updateEffects();
	}

	/**
	 * While m_IsRunning is false, the method runs for m_TicksBeforeFreeze more calls and then
	 * returns at once.
	 */
	public final void advance() {
		if (!this.m_IsRunning) {
			if (this.m_TicksBeforeFreeze <= 0) {
				return;
			}
			this.m_TicksBeforeFreeze--;
		}
		// Death is detected once: that call sets mode 4 and deathTimer to deathDelay (128 for type
		// 9). Later calls count the timer down, and isFinished is set deathDelay + 1 calls after
		// detection.
		if (!this.dying && this.getHp() <= 0) {
			this.m_JustDied = true;
			this.dying = true;
			this.m_Mode = 4;
			this.deathTimer = this.deathDelay;
		} else if (this.dying) {
			boolean finished;
			if (this.deathTimer > 0) {
				this.deathTimer--;
				finished = false;
			} else {
				finished = true;
			}
			if (finished) {
				this.isFinished = true;
			}
		} else {
			int playerX = this.game.player.getX();
			int playerY = this.game.player.getY();
			// In near range the boss attacks with mode 2 and turns toward the player. It does not
			// turn while the sequences at m_FrameDefs 10 or 11 are active; these are the numbers
			// mode 2 passes to transitionTo.
			if ((Math.abs(playerX - this.getX()) <= this.nearRange[0])
					&& (Math.abs(playerY - this.getY()) <= this.nearRange[1])) {
				this.m_Mode = 2;
				boolean canTurn = (!this.m_Anim.isActive(this.m_FrameDefs[10].sequence))
						&& (!this.m_Anim.isActive(this.m_FrameDefs[11].sequence));
				if (canTurn) {
					if (playerX - this.getX() > 0) {
						this.facing = 2;
					} else {
						this.facing = 1;
					}
				}
			} else {
				if ((Math.abs(playerX - this.getX()) <= this.farRange[0])
						&& (Math.abs(playerY - this.getY()) <= this.farRange[1])) {
					this.aggression = 0;
				}
				switch (this.aggression) {
				case 0:
					// The horizontal gap is closed first, down to nearRange[0], before moving
					// toward the player's y. moveDirection 2 with facing 2 means the player is to
					// the right, and 1 means to the left. 4 means the player's y is greater and 3
					// means it is smaller. If both already match, m_Mode stays 0.
					if (playerX - this.getX() > this.nearRange[0]) {
						this.moveDirection = 2;
						this.facing = 2;
						this.m_Mode = 1;
					} else if (this.getX() - playerX > this.nearRange[0]) {
						this.moveDirection = 1;
						this.facing = 1;
						this.m_Mode = 1;
					} else if (playerY > this.getY()) {
						this.moveDirection = 4;
						this.m_Mode = 1;
					} else if (playerY < this.getY()) {
						this.moveDirection = 3;
						this.m_Mode = 1;
					}
					break;
				default:
					break;
				}
			}
		}
		applyAnimation();
		tryAttack();
		super.advance();
		updateEffects();
	}

	/**
	 * The base frame is 0 when facing 2 and 1 otherwise. Mode adds an offset: left/right +2,
	 * direction 3 +4, direction 4 +6, mode 2 +10, mode 4 +8, mode 5 +12. For example, facing 1
	 * with direction 4 calls transitionTo(7). Resetting m_Mode to 0 means a mode lasts only one
	 * call unless it is set again.
	 */
	private void applyAnimation() {
		int frame = this.facing == 2 ? 0 : 1;
		int baseFrame = frame;
		int offset = 0;
		switch (this.m_Mode) {
		case 0:
			transitionTo(frame);
			break;
		case 1:
			switch (this.moveDirection) {
			case 1:
				offset = 2;
				break;
			case 2:
				offset = 2;
				break;
			case 3:
				offset = 4;
				break;
			case 4:
				offset = 6;
				break;
			default:
				break;
			}
			transitionTo(frame + offset);
			break;
		case 2:
			frame += 10;
			if (transitionTo(frame))
				this.canAttack = true;
			break;
		case 4:
			frame += 8;
			transitionTo(frame);
			break;
		case 5:
			frame += 12;
			if (transitionTo(frame))
				this.canAttack = true;
			break;
		default:
			break;
		}
		this.m_BaseFrame = baseFrame;
		this.m_Mode = 0;
	}

	/**
	 * A hit needs a vertical gap strictly below nearRange[1] and colliding strips. Java's % keeps
	 * the sign of nextInt(), so the damage varies from attackPower by up to 19 either way.
	 */
	private void tryAttack() {
		if (!this.canAttack || this.dying) {
			return;
		}
		Player target = this.game.player;
		if ((Math.abs(target.getY() - this.getY()) < this.nearRange[1])
				&& (AnimatedSprite.collides(this.m_Anim, this.getStripID(), this.getX(),
						this.getY(), target.m_Anim, target.getStripID(),
						target.getX(), target.getY(), false))) {
			this.canAttack = false;
			int damage = this.attackPower + GameManager.getInstance().random.nextInt() % 20;
			target.takeHit(damage, false, -1);
		}
	}
}
