package unnamed;

import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyNormal extends SpriteEntity {
	private AnimatedSprite[] effects;

	private int slot;

	private int slotCount;

	private byte[] effectStates;

	private int[][] effectPos;

	private Image image;

	private short[] hitFrames;

	private short[] hitXs;

	private short[] hitYs;

	private byte[] hitTimers;

	private int hitIndex;

	private int shotDelay;

	private int bulletDamage;

	private int direction3;

	private int reloadTime;

	private int stunTimer;

	private boolean stunned;

	private boolean enraged;

	private int standDelay;

	private int attackDelay;

	private int waitTimer;

	private boolean dying;

	private int[] farRange;

	private int[] nearRange;

	private GameplayScreen player;

	private boolean canAttack;

	public byte aggression;

	public EnemyNormal(GameplayScreen screen) {
		this.slot = 0;
		this.slotCount = 3;
		this.image = null;
		this.hitFrames = null;
		this.hitXs = null;
		this.hitYs = null;
		this.hitTimers = null;
		this.hitIndex = 0;
		this.shotDelay = 3;
		this.bulletDamage = 0;
		this.direction3 = 0;
		this.reloadTime = 14;
		this.stunTimer = 0;
		this.stunned = false;
		this.enraged = false;
		this.standDelay = 37;
		this.attackDelay = 17;
		this.waitTimer = 0;
		this.dying = false;
		this.farRange = new int[]{110, 80};
		this.nearRange = new int[]{50, 10};
		this.canAttack = true;
		this.aggression = 1;
		this.player = screen;
		this.canAttack = true;
	}

	public final boolean init(int value, byte type) {
		this.m_EnemyType = type;
		switch (type) {
		case 0:
			this.m_FrameDefs = GameManager.getInstance().getActionFrames(3);
			if (this.m_Anim == null) {
				this.m_Anim = AnimatedSprite.load(null, "EnemyNormal_Man.pak", true, 1);
			}
			this.standDelay = 36;
			this.attackDelay = 43;
			this.nearRange = new int[]{40, 10};
			break;
		case 1:
			this.m_FrameDefs = GameManager.getInstance().getActionFrames(5);
			if (this.m_Anim == null) {
				this.m_Anim = AnimatedSprite.load(null, "EnemyNormal_Fat.pak", true, 1);
			}
			this.standDelay = 36;
			this.attackDelay = 32;
			this.nearRange = new int[]{60, 10};
			break;
		case 2:
			this.m_FrameDefs = GameManager.getInstance().getActionFrames(1);
			if (this.m_Anim == null) {
				this.m_Anim = AnimatedSprite.load(null, "EnemyNormal_Police.pak", true, 1);
			}
			this.standDelay = 36;
			this.attackDelay = 17;
			this.nearRange = new int[]{40, 10};
			break;
		case 3:
			this.m_FrameDefs = GameManager.getInstance().getActionFrames(2);
			if (this.m_Anim == null) {
				this.m_Anim = AnimatedSprite.load(null, "EnemyNormal_Woman.pak", true, 1);
			}
			this.standDelay = 37;
			this.attackDelay = 47;
			this.nearRange = new int[]{45, 10};
			break;
		case 4:
			this.m_FrameDefs = GameManager.getInstance().getActionFrames(4);
			if (this.m_Anim == null) {
				this.m_Anim = AnimatedSprite.load(null, "EnemyNormal_Dog.pak", true, 1);
			}
			this.standDelay = 14;
			this.attackDelay = 14;
			this.nearRange = new int[]{70, 10};
			break;
		default:
			break;
		}
		this.effects = new AnimatedSprite[this.slotCount];
		this.effectStates = new byte[this.slotCount];
		this.effectPos = new int[this.slotCount][2];
		for (int i = 0; i < this.slotCount; i++) {
			createEffect(i);
		}
		this.image = GameManager.getInstance().getBloodNumImage();
		this.hitFrames = new short[10];
		this.hitXs = new short[10];
		this.hitYs = new short[10];
		this.hitTimers = new byte[10];
		this.m_Hp = 100;
		this.m_MaxHp = 100;
		if (this.player.isStoryMode()) {
			switch (this.m_EnemyType) {
			case 0:
				switch (GameManager.getInstance().subStage) {
				case 1:
					this.m_Hp = (this.m_MaxHp = 1000);
					this.bulletDamage = 100;
					break;
				case 2:
					this.m_Hp = (this.m_MaxHp = 1250);
					this.bulletDamage = 125;
					break;
				case 4:
					this.m_Hp = (this.m_MaxHp = 1875);
					this.bulletDamage = 150;
					break;
				case 6:
					this.m_Hp = (this.m_MaxHp = 3050);
					this.bulletDamage = 175;
				}
				break;
			case 1:
				switch (GameManager.getInstance().subStage) {
				case 2:
					this.m_Hp = (this.m_MaxHp = 2100);
					this.bulletDamage = 240;
					break;
				case 3:
					this.m_Hp = (this.m_MaxHp = 2520);
					this.bulletDamage = 255;
					break;
				case 4:
					this.m_Hp = (this.m_MaxHp = 3024);
					this.bulletDamage = 270;
					break;
				case 5:
					this.m_Hp = (this.m_MaxHp = 3628);
					this.bulletDamage = 295;
					break;
				case 6:
					this.m_Hp = (this.m_MaxHp = 4353);
					this.bulletDamage = 310;
				}
				break;
			case 2:
				switch (GameManager.getInstance().subStage) {
				case 2:
					this.m_Hp = (this.m_MaxHp = 1500);
					this.bulletDamage = 150;
					break;
				case 3:
					this.m_Hp = (this.m_MaxHp = 1875);
					this.bulletDamage = 175;
					break;
				case 4:
					this.m_Hp = (this.m_MaxHp = 1985);
					this.bulletDamage = 200;
					break;
				case 5:
					this.m_Hp = (this.m_MaxHp = 2481);
					this.bulletDamage = 225;
					break;
				case 6:
					this.m_Hp = (this.m_MaxHp = 3101);
					this.bulletDamage = 250;
				}
				break;
			case 3:
				switch (GameManager.getInstance().subStage) {
				case 1:
					this.m_Hp = (this.m_MaxHp = 800);
					this.bulletDamage = 70;
					break;
				case 2:
					this.m_Hp = (this.m_MaxHp = 1000);
					this.bulletDamage = 95;
					break;
				case 3:
					this.m_Hp = (this.m_MaxHp = 1250);
					this.bulletDamage = 120;
					break;
				case 5:
					this.m_Hp = (this.m_MaxHp = 1952);
					this.bulletDamage = 155;
					break;
				case 6:
					this.m_Hp = (this.m_MaxHp = 2440);
					this.bulletDamage = 180;
				}
				break;
			case 4:
				switch (GameManager.getInstance().subStage) {
				case 3:
					this.m_Hp = (this.m_MaxHp = 1000);
					this.bulletDamage = 215;
					break;
				case 4:
					this.m_Hp = (this.m_MaxHp = 1250);
					this.bulletDamage = 240;
					break;
				case 5:
					this.m_Hp = (this.m_MaxHp = 1875);
					this.bulletDamage = 255;
					break;
				case 6:
					this.m_Hp = (this.m_MaxHp = 2343);
					this.bulletDamage = 270;
				}
				break;
			}
		} else {
			switch (this.m_EnemyType) {
			case 0:
				this.m_Hp = (this.m_MaxHp = 1000);
				this.bulletDamage = 100;
				break;
			case 1:
				this.m_Hp = (this.m_MaxHp = 2000);
				this.bulletDamage = 300;
				break;
			case 2:
				this.m_Hp = (this.m_MaxHp = 1200);
				this.bulletDamage = 150;
				break;
			case 3:
				this.m_Hp = (this.m_MaxHp = 800);
				this.bulletDamage = 70;
				break;
			case 4:
				this.m_Hp = (this.m_MaxHp = 800);
				this.bulletDamage = 250;
				break;
			}
			int scale = 80 + (this.player.stage.waveCount + 10 * this.player.stage.cycleCount) * 5;
			this.m_MaxHp = (this.m_Hp = this.m_MaxHp * scale / 100);
			this.bulletDamage = this.bulletDamage * scale / 100;
		}
		return true;
	}

	public final void takeHit(int damage, boolean heavyHit, int effectY) {
		if (Math.abs(this.player.player.getX() - this.getX()) > 280) {
			return;
		}
		this.enraged = heavyHit;
		this.stunTimer = this.reloadTime;
		byte facingValue = 3;
		this.m_Mode = facingValue;
		this.stunned = true;
		int y = effectY;
		int x = this.getX();
		AnimatedSprite effect;
		if ((effect = this.effects[this.slot]) == null) {
			effect = this.createEffect(this.slot);
		}
		switch (this.player.player.stats.getCurrentWeapon()) {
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
		if (y == -1) {
			y = this.getY()
					- (this.m_Anim.getTotalHeight(this.getStripID()) << 1) / 3;
		}
		this.effectPos[this.slot][1] = y;
		++this.slot;
		if (this.slot >= this.slotCount) {
			this.slot = 0;
		}
		this.m_Hp -= damage;
		this.hitFrames[this.hitIndex] = (short) damage;
		this.hitXs[this.hitIndex] = (short) this.getX();
		this.hitYs[this.hitIndex] = (short) this.getY();
		this.hitTimers[this.hitIndex] = 10;
		if (this.hitIndex <= 8) {
			++this.hitIndex;
			return;
		}
		this.hitIndex = 0;
	}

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
			graphics.drawString("Death", x, y, 33);
		}
		// floating damage numbers
		for (int i = 0; i < 10; i++) {
			if (this.hitTimers[i] > 0) {
				try {
					DrawUtil.drawNumber(graphics, this.image, this.hitFrames[i],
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

	private AnimatedSprite createEffect(int index) {
		AnimatedSprite effect = AnimatedSprite.load(null, "targetEffects.pak", true, 1);

		effect.stop(0);
		effect.stop(1);
		effect.stop(2);
		effect.stop(3);
		this.effects[index] = effect;
		return effect;
	}

	public final void advance() {
		if (!this.m_IsRunning) {
			if (this.m_TicksBeforeFreeze <= 0) {
				return;
			}
			this.m_TicksBeforeFreeze--;
		}
		if (!this.dying && this.getHp() <= 0) {
			this.m_JustDied = true;
			this.dying = true;
			if (this.enraged) {
				this.m_Mode = 5;
				this.waitTimer = this.attackDelay;
			} else {
				this.m_Mode = 4;
				this.waitTimer = this.standDelay;
			}
		} else {
			if (this.dying) {
				boolean finished;
				if (this.waitTimer > 0) {
					this.waitTimer--;
					finished = false;
				} else {
					finished = true;
				}
				if (finished) {
					this.isFinished = true;
				}
			}
			boolean ready;
			if (this.m_FrameRemain <= 0) {
				ready = true;
			} else {
				this.m_FrameRemain--;
				ready = false;
			}
			if (ready) {
				boolean stunOver = true;
				if (this.stunned) {
					if (this.stunTimer > 0) {
						this.stunTimer--;
						stunOver = false;
					} else {
						this.stunned = false;
					}
					if (stunOver) {
						this.aggression = 0;
					}
				}
				if (stunOver) {
					int playerX = this.player.player.getX();
					int playerY = this.player.player.getY();
					if ((Math.abs(playerX - this.getX()) <= this.nearRange[0])
							&& (Math.abs(playerY - this.getY()) <= this.nearRange[1])) {
						this.m_Mode = 2;
						boolean canTurn = (!this.m_Anim.isActive(this.m_FrameDefs[12].kind))
								&& (!this.m_Anim.isActive(this.m_FrameDefs[13].kind));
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
							if (playerX - this.getX() > this.nearRange[0]) {
								this.direction3 = 2;
								this.facing = 2;
								byte facingValue = 1;
								this.m_Mode = facingValue;
							} else if (this.getX() - playerX > this.nearRange[0]) {
								this.direction3 = 1;
								this.facing = 1;
								byte facingValue = 1;
								this.m_Mode = facingValue;
							} else if (playerY > this.getY()) {
								this.direction3 = 4;
								byte facingValue = 1;
								this.m_Mode = facingValue;
							} else if (playerY < this.getY()) {
								this.direction3 = 3;
								byte facingValue = 1;
								this.m_Mode = facingValue;
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		int frame = this.facing == 2 ? 0 : 1;
		int baseFrame = frame;
		int offset = 0;
		switch (this.m_Mode) {
		case 0:
			transitionTo(frame);
			break;
		case 1:
			switch (this.direction3) {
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
			frame += 14;
			if (transitionTo(frame))
				this.canAttack = true;
			break;
		case 3:
			frame += 8;
			transitionTo(frame);
			break;
		case 4:
			frame += 10;
			transitionTo(frame);
			break;
		case 5:
			frame += 12;
			transitionTo(frame);
			break;
		default:
			break;
		}
		this.m_BaseFrame = baseFrame;
		this.m_Mode = 0;
		Player target;
		if ((this.canAttack) && (Math.abs((target = this.player.player).getY() - this.getY()) < this.nearRange[1])
				&& (AnimatedSprite.collides(this.m_Anim, this.getStripID(), this.getX(), this.getY(),
						target.m_Anim, target.getStripID(),
						target.getX(), target.getY(), false))) {
			this.canAttack = false;
			int damage = this.bulletDamage + GameManager.getInstance().random.nextInt() % 20;
			target.takeHit(damage, false, -1);
		}
		super.advance();
		for (int i = 0; i < this.slotCount; i++) {
			AnimatedSprite effect;
			if ((effect = this.effects[i]) != null) {
				effect.advance(this.effectStates[i], 1);
			}
		}
	}

	public final void faceLeft() {
		this.facing = 1;
	}

	public final void refreshAnimation() {
		super.refreshAnimation();
	}

	public final void onKilled() {
		super.onKilled();
		if (this.player.isStoryMode()) {
			DropSpawner.getInstance().rollDrop(GameManager.getInstance().subStage,
					this.m_EnemyType, this);
		} else {
			DropSpawner.getInstance().rollDrop(1, this.m_EnemyType, this);
		}
	}
}
