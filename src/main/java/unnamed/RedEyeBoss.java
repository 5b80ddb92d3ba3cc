/*
 * Drives a boss enemy with one state machine that runs every tick. advance first picks a mode from
 * the death, stun, cooldown and distance-to-player checks, then turns mode and facing into a frame
 * slot for transitionTo. Contact with the player after an attack frame starts deals damage once
 * per attack. takeHit lowers hp, stuns the boss and records a hit effect and a floating damage
 * number in small rotating buffers, which drawFrame draws and counts down. init creates those
 * buffers, so it must run before takeHit or drawFrame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.engine.AnimatedSprite;

public final class RedEyeBoss extends SpriteEntity {

	/**
	 * Hit effect sprites live in a ring of effectCount slots; takeHit fills them in turn, and each
	 * slot's sequence and y position are kept in the two arrays below.
	 */
	private AnimatedSprite[] effectCache;
	private int effectIndex = 0;
	private int effectCount = 3;
	private byte[] effectStates;
	private int[][] effectPositions; // [idx][x,y]

	private Image bloodImage = null;
	/**
	 * Ten floating damage numbers; hitTimers holds how many more draws each one stays visible.
	 */
	private short[] hitDamage;
	private short[] hitXs;
	private short[] hitYs;
	private byte[] hitTimers;
	private int hitIndex;
	private int bulletCount;

	private int attackPower;

	public byte mode = 1;

	private int lastDir = 0;

	/**
	 * The stun, death and cooldown durations below are counted in advance ticks.
	 */
	private int stunDuration = 14;
	private int stunTimer = 0;
	private boolean stunned;

	private int deathDelay = 37;
	private int deathTimer = 0;
	private boolean dying;

	private int attackCooldown = 9;
	private int fireCooldownLong = 16;
	private int cooldownTimer = 0;
	private boolean cooling;

	/**
	 * Each range is {horizontal, vertical} distance to the player; init replaces attackRange with
	 * {60, 10}.
	 */
	private int[] chaseRange = { 200, 200 };
	private int[] attackRange = { 50, 10 };

    private GameplayScreen gameScreen;
    private boolean canAttack;
    private boolean unusedFlag;
	private byte burstCount;

	/**
	 * Only counters and flags are set here; the effect and hit arrays are created in init.
	 */
	public RedEyeBoss(GameplayScreen screen) {
		this.hitIndex = 0;
		this.effectIndex = 0;
		this.stunned = false;
		this.dying = false;
		this.bulletCount = 3;
		this.effectCount = 3;
		this.canAttack = true;
		this.unusedFlag = false;
		this.gameScreen = screen;
	}

	/**
	 * Uses frame table 10 from GameManager and loads the animation only if none is loaded yet.
	 */
	public final boolean init( int level, byte type ) {
		this.m_EnemyType = 7;
		this.m_FrameDefs = GameManager.getInstance().getActionFrames( 10 );
		if ( this.m_Anim == null ) {
			this.m_Anim = AnimatedSprite.load( null, "EnemyBoss_RedEye.pak", true, 1 );
		}
		this.deathDelay = 0x25;
		this.attackRange = new int[] { 60, 10 };

		this.effectCache = new AnimatedSprite[this.effectCount];
		this.effectStates = new byte[this.effectCount];
		this.effectPositions = new int[this.effectCount][2];
		this.createEffect( 0 );
		this.bloodImage = GameManager.getInstance().getBloodNumImage();
		this.hitDamage = new short[10];
		this.hitXs = new short[10];
		this.hitYs = new short[10];
		this.hitTimers = new byte[10];

        this.m_Hp = 100;
        this.m_MaxHp = 100;
        this.m_Hp = 53212;
        this.m_MaxHp = 53212;
        this.attackPower = 280;

        if ( !this.gameScreen.isStoryMode() ) {
            // Outside story mode, each cycle after the first adds 5%. For example, cycleCount 3
            // gives 110, so hp becomes 53212 * 110 / 100 = 58533 and attackPower becomes 308.
            final int percent = 100 + ( ( this.gameScreen.stage.cycleCount - 1 ) * 5 );
            this.m_Hp = ( this.m_MaxHp = this.m_MaxHp * percent / 100 );
            this.attackPower = this.attackPower * percent / 100;
        }

		return true;
	}

    /**
     * Hits are ignored while the player is more than 280 pixels away horizontally. A hit resets
     * the burst count and starts the stun that advance counts down.
     */
    public final void takeHit( final int damage, boolean heavyHit, int effectY ) {
		if ( Math.abs( gameScreen.player.getX() - getX() ) > 280) return;

        this.burstCount = 0;
		this.stunTimer = this.stunDuration;
		this.m_Mode = 3;
		this.stunned = true;

        this.m_Hp -= damage;

        int bodyX = this.getX();
        int bodyY = effectY;

		AnimatedSprite effectSprite = this.effectCache[ effectIndex];
		if ( effectSprite == null ) effectSprite = this.createEffect( effectIndex );

		Player player = gameScreen.player;
		// Weapon 0 plays effect sequence 0, and any other weapon plays sequence 2.
		switch ( player.stats.getCurrentWeapon() ) {
		 case 0:
			this.effectStates[ effectIndex ] = 0;
			effectSprite.reset( 0);
		 	break;

		 default:
			this.effectStates[ effectIndex ] = 2;
			effectSprite.reset( 2);
		 	break;
		}

		this.effectPositions[ effectIndex ][0] = bodyX;
        // -1 means no height was given, so the effect is placed two-thirds up the current strip;
        // with a strip 90 high it sits 60 above the boss's y.
        if ( bodyY == -1 ) {
            bodyY = this.getY() - this.m_Anim.getTotalHeight( this.getStripID() ) * 2 / 3;
        }
		this.effectPositions[ effectIndex ][1] = bodyY;

		if ( ++effectIndex >= effectCount ) effectIndex = 0;

		hitDamage[ hitIndex ] = ( short ) damage;
		hitXs[ hitIndex ] = ( short ) this.getX();
		hitYs[ hitIndex ] = ( short ) this.getY();
		hitTimers[ hitIndex ] = 10;
		// Steps through slots 0 to 9 and wraps back to 0 after slot 9.
		if ( hitIndex <= 8 )
			hitIndex++;
		else
			hitIndex = 0;
	}

    /**
     * Once isFinished is set, the text "Death" is drawn in place of the body and effects.
     */
    public final void drawFrame( Graphics g, int worldX, int worldY, boolean flag ) {
        if ( !isFinished ) {
            super.drawFrame(g, worldX, worldY, flag);

            // nextRandom is non-negative, so each jitter is in -5..4, and one pair is shared by
            // every effect drawn this frame.
            int jitterX = GameManager.getInstance().nextRandom() % 10 - 5;
            int jitterY = GameManager.getInstance().nextRandom() % 10 - 5;

            for ( int i = 0; i < effectCount; i++ ) {
                AnimatedSprite sprite = effectCache[ i];
                if ( sprite != null ) {
                    if ( sprite.isActive( this.effectStates[ i ] ) ) {
                        byte shotFrame = this.effectStates[ i ];
                        // The horizontal position follows the boss's current x; only the stored y
                        // from effectPositions is used.
                        int x = this.getX() + jitterX + worldX;
                        int y = this.effectPositions[ i ][1]
                                     + jitterY + worldY;
                        sprite.paint( g, shotFrame, x, y );
                    }
                }
            }
        } else {
            g.drawString( "Death", worldX, worldY, Graphics.HCENTER | Graphics.BOTTOM );
        }

        // Each draw lowers a number's timer by one, so a number shows for ten draws, and the
        // offset and curve helpers receive the elapsed count 0 to 9.
        for (int i = 0; i < 10; i++) {
            if (hitTimers[i] > 0) {
                try {
                    DrawUtil.drawNumber(g, bloodImage, hitDamage[i],
                            worldX + hitXs[i] + (DrawUtil.getOffset(i, 10 - hitTimers[i]) << 1),
                            worldY + hitYs[i]  - DrawUtil.getCurve(i, 10 - hitTimers[i]) - 50);
                    hitTimers[i]--;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * All four sequences are stopped so that nothing plays until takeHit resets one of them.
	 */
	private AnimatedSprite createEffect( int index ) {
        AnimatedSprite sprite = AnimatedSprite.load( null, "targetEffects.pak", true, 1 );
        sprite.stop( 0 );
        sprite.stop( 1 );
        sprite.stop( 2 );
        sprite.stop( 3 );
        effectCache[ index] = sprite;
        return sprite;
    }

	public final void advance() {
        // While not running, the full update still runs as long as m_TicksBeforeFreeze stays
        // positive, and that count drops by one each tick.
        if ( !this.m_IsRunning ) {
            if ( this.m_TicksBeforeFreeze <= 0 ) return;
            this.m_TicksBeforeFreeze -= 1;
        }
        // Picks the next pose; leaving the block early keeps the current one
        decide: {
            // After death starts, deathTimer counts down and then sets isFinished. On the first
            // tick with hp at or below 0, dying mode 4 is chosen.
            if ( dying ) {
                if ( deathTimer > 0 ) {
                    deathTimer--;
                } else {
                    isFinished = true;
                }
                break decide;
            } else if ( getHp() <= 0 ) {
                this.m_JustDied = true;
                this.dying = true;
                this.m_Mode = 4;
                this.deathTimer = deathDelay;
                break decide;
            }

            // While stunTimer is positive, the rest of the decision is skipped; when it reaches
            // zero the stun ends and mode returns to chase.
            if ( this.stunned ) {
                if ( this.stunTimer > 0 ) {
                    this.stunTimer--;
                    break decide;
                }
                this.stunned = false;
                this.mode = 0;
            }

            if ( cooling ) {
                if ( cooldownTimer > 0 ) {
                    cooldownTimer--;
                    break decide;
                }
                this.cooling = false;
            }

           	int playerX = gameScreen.player.getX();
			int playerY = gameScreen.player.getY();
			int diffX = Math.abs( playerX - this.getX() );
			int diffY = Math.abs( playerY - this.getY() );
			// Within attack range, randA below 45 picks burst fire with 1, 2 or 3 shots at 70%,
			// 20% and 10%; randA 45 to 89 picks the charge attack; randA 90 to 99 leaves m_Mode at
			// 0, which is idle.
			if ( diffX <= attackRange[0] && diffY <= attackRange[1] ) {
				int randA = GameManager.getInstance().nextRandom() % 100;
				if ( randA < 45 ) {
					int randB = GameManager.getInstance().nextRandom() % 100;
					if ( randB < 70 )
						burstCount = 1;
					else if ( randB < 90 )
						burstCount = 2;
					else
						burstCount = 3;
					m_Mode = 2;
				} else if ( randA < 90 ) {
					m_Mode = 5;
				}
				// Facing changes only when none of the attack sequences in slots 12 to 15 is
				// playing, so an attack already under way keeps its direction.
				if ( !m_Anim.isActive( m_FrameDefs[ 12].sequence ) && !m_Anim.isActive( m_FrameDefs[ 13].sequence )
						&& !m_Anim.isActive( m_FrameDefs[ 14].sequence ) && !m_Anim.isActive( m_FrameDefs[ 15].sequence ) ) {
					if ( ( playerX - getX() ) > 0 ) {
						facing = 2;
					} else {
						facing = 1;
					}
				}
			} else {
				// Inside the chase box there is still a 10% chance each tick of starting the
				// charge attack.
				if ( diffX <= chaseRange[0] && diffY <= chaseRange[1] ) {
					if ( ( GameManager.getInstance().nextRandom() % 100 ) < 10 ) {
						m_Mode = 5;
						break decide;
					}
					mode = 0;
				}
				// Horizontal distance beyond attackRange[0] takes priority, and vertical alignment
				// is tried only after that. When the boss and the player share the same y, m_Mode
				// stays 0.
				switch ( mode ) {
				case 0: /* CHASE */
					if ( ( playerX - getX() ) > attackRange[0] ) {
						lastDir = 2;
	                    facing = 2;
						m_Mode = 1;
					} else if ( ( getX() - playerX ) > attackRange[0] ) {
						lastDir = 1;
	                    facing = 1;
						m_Mode = 1;
					} else if ( playerY > getY() ) {
						lastDir = 4;
						m_Mode = 1;
					} else if ( playerY < getY() ) {
						lastDir = 3;
						m_Mode = 1;
					}
					break;
				}
			}
        }

		// Facing 2 uses even slots and any other facing uses odd slots. Offsets are +2 for
		// horizontal walking, +4 for lastDir 3, +6 for lastDir 4, +8 for hit, +10 for dying, +12
		// for burst and +14 for charge; for example, facing 1 with a charge gives slot 15.
		int baseSlot = facing == 2 ? 0 : 1;
		int frameSlot = baseSlot;
		switch ( m_Mode ) {

		case 0: /* IDLE */
            transitionTo( frameSlot );
            break;
		case 1: /* WALK */
			switch ( lastDir ) {
			case 1:
				frameSlot += 2;
				break;
			case 2:
				frameSlot += 2;
				break;
			case 3:
				frameSlot += 4;
				break;
			case 4:
				frameSlot += 6;
				break;
			}
            transitionTo( frameSlot );
            break;
		case 2: /* BURST FIRE */
			frameSlot = baseSlot + 12;
			// When transitionTo returns true, a cooldown starts, contact damage is re-armed and
			// one burst shot is used up.
			if ( transitionTo( frameSlot ) ) {
                cooling = true;
                cooldownTimer = attackCooldown;
                canAttack = true;
                burstCount = (byte) (burstCount - 1);
			}
            break;
		case 3: /* HIT */
			frameSlot = baseSlot + 8;
            transitionTo( frameSlot );
			break;
		case 4: /* DYING */
			frameSlot = baseSlot + 10;
            transitionTo( frameSlot );
            break;
		case 5: /* CHARGE ATTACK */
			frameSlot = baseSlot + 14;
			if ( transitionTo( frameSlot ) ) {
                cooling = true;
                cooldownTimer = fireCooldownLong;
                canAttack = true;
			}
            break;
		}
		m_BaseFrame = baseSlot;

        // m_Mode is cleared so that the next tick starts from idle unless its decision chooses
        // something else.
        m_Mode = 0;

        // canAttack limits contact damage to one hit per attack start. nextInt() % 20 can be
        // negative, so with attackPower 280 the damage falls between 261 and 299.
        if ( canAttack && !dying && Math.abs( gameScreen.player.getY() - getY() ) < attackRange[1]
                && AnimatedSprite.collides( m_Anim, getStripID(), getX(), getY(),
                gameScreen.player.m_Anim, gameScreen.player.getStripID(),
                gameScreen.player.getX(), gameScreen.player.getY(), false ) ) {
            canAttack = false;
            gameScreen.player.takeHit( attackPower + GameManager.getInstance().random.nextInt() % 20, false, -1 );
        }

        super.advance();
        // Each effect sprite is advanced on its own stored sequence, apart from the body
        // animation.
        for ( int i = 0; i < effectCount; i++ ) {
            AnimatedSprite sprite = effectCache[ i ];
            if ( sprite != null ) {
                sprite.advance( effectStates[ i ], 1 );
            }
        }
    }

    /**
     * Facing 1 selects the odd frame slots in advance.
     */
    public final void faceLeft() {
		this.facing = 1;
	}
}
