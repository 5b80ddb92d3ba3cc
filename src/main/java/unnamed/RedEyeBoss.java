package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.engine.AnimatedSprite;

public final class RedEyeBoss extends SpriteEntity {

	private AnimatedSprite[] effectCache;
	private int shotIndex = 0;
	private int maxShots = 3;
	private byte[] shotFrames;
	private int[][] shotPoints; // [idx][x,y]

	private Image bloodImage = null;
	private short[] shotDamage;
	private short[] shotXs;
	private short[] shotYs;
	private byte[] shotLife;
	private int hitSlot;
	private int bulletCount;

	private int range;

	public byte mode = 1;

	private int lastDir = 0;

	private int attackDelay = 14;
	private int attackTimer = 0;
	private boolean attacking;

	private int stunDelay = 37;
	private int stunTimer = 0;
	private boolean stunned;

	private int fireCooldown = 9;
	private int fireCooldownLong = 16;
	private int cooldownTimer = 0;
	private boolean reloading;

	private int[] chaseRange = { 200, 200 };
	private int[] attackRange = { 50, 10 };

    private GameplayScreen gameScreen;
    private boolean canShoot;
    private boolean unusedFlag;
	private byte burstCount;

	public RedEyeBoss(GameplayScreen pacingPlatformActor) {
		this.hitSlot = 0;
		this.shotIndex = 0;
		this.attacking = false;
		this.stunned = false;
		this.bulletCount = 3;
		this.maxShots = ( byte ) 3;
		this.canShoot = true;
		this.unusedFlag = false;
		this.gameScreen = pacingPlatformActor;
	}

	public final boolean init( int level, byte stage ) {
		this.m_EnemyType = 7;
		this.m_FrameDefs = GameManager.getInstance().getActionFrames( 10 );
		if ( this.m_Anim == null ) {
			this.m_Anim = AnimatedSprite.load( ( AnimatedSprite ) null, "EnemyBoss_RedEye.pak", true, 1 );
		}
		this.stunDelay = 0x25;
		this.attackRange = new int[] { 60, 10 };

		this.effectCache = new AnimatedSprite[this.maxShots];
		this.shotFrames = new byte[this.maxShots];
		this.shotPoints = new int[this.maxShots][2];
		this.createEffect( 0 );
		this.bloodImage = GameManager.getInstance().getBloodNumImage();
		this.shotDamage = new short[10];
		this.shotXs = new short[10];
		this.shotYs = new short[10];
		this.shotLife = new byte[10];

        this.m_Hp = 100;
        this.m_MaxHp = 100;
        this.m_Hp = 53212;
        this.m_MaxHp = 53212;
        this.range = 280;

        if ( !this.gameScreen.isStoryMode() ) {
            final int percent = 100 + ( ( this.gameScreen.stage.cycleCount - 1 ) * 5 );
            this.m_Hp = ( this.m_MaxHp = this.m_MaxHp * percent / 100 );
            this.range = this.range * percent / 100;
        }

		return true;
	}

    public final void takeHit( final int damage, boolean flag, int attackEffect ) {
		if ( Math.abs( gameScreen.player.getX() - getX() ) > 280) return;

        this.burstCount = 0;
		this.attackTimer = this.attackDelay;
		this.m_Mode = 3;
		this.attacking = true;

        this.m_Hp -= damage;

        int bodyX = this.getX();
        int bodyY = attackEffect;

		AnimatedSprite effectSprite = this.effectCache[ shotIndex];
		if ( effectSprite == null ) effectSprite = this.createEffect( shotIndex );

		Player player = gameScreen.player;
		switch ( player.stats.getCurrentWeapon() ) {
		 case 0:
			this.shotFrames[ shotIndex ] = 0;
			effectSprite.reset( 0);
		 	break;

		 default:
			this.shotFrames[ shotIndex ] = 2;
			effectSprite.reset( 2);
		 	break;
		}

		this.shotPoints[ shotIndex ][0] = bodyX;
        if ( bodyY == -1 ) {
            bodyY = this.getY() - this.m_Anim.getTotalHeight( this.getStripID() ) * 2 / 3;
        }
		this.shotPoints[ shotIndex ][1] = bodyY;

		if ( ++shotIndex >= maxShots ) shotIndex = 0;

		shotDamage[ hitSlot ] = ( short ) damage;
		shotXs[ hitSlot ] = ( short ) this.getX();
		shotYs[ hitSlot ] = ( short ) this.getY();
		shotLife[ hitSlot ] = 10;
		if ( hitSlot <= 8 )
			hitSlot++;
		else
			hitSlot = 0;
	}

    public final void drawFrame( Graphics g, int worldX, int worldY, boolean flag ) {
        if ( !isFinished ) {
            super.drawFrame(g, worldX, worldY, flag);

            int jitterX = GameManager.getInstance().nextRandom() % 10 - 5;
            int jitterY = GameManager.getInstance().nextRandom() % 10 - 5;

            for ( int shotIndex = 0; shotIndex < maxShots; shotIndex++ ) {
                AnimatedSprite sprite = effectCache[ shotIndex];
                if ( sprite != null ) {
                    if ( sprite.isActive( this.shotFrames[ shotIndex ] ) ) {
                        byte shotFrame = this.shotFrames[ shotIndex ];
                        int x = ( int ) this.getX() + jitterX + worldX;
                        int y = ( int ) this.shotPoints[ shotIndex ][1]
                                     + jitterY + worldY;
                        sprite.paint( g, shotFrame, x, y );
                    }
                }
            }
        } else {
            g.drawString( "Death", worldX, worldY, 0x21 );
        }

        for (int i = 0; i < 10; i++) {
            if (shotLife[i] > 0) {
                try {
                    DrawUtil.drawNumber(g, bloodImage, shotDamage[i],
                            worldX + shotXs[i] + (DrawUtil.getOffset(i, 10 - shotLife[i]) << 1),
                            worldY + shotYs[i]  - DrawUtil.getCurve(i, 10 - shotLife[i]) - 50);
                    shotLife[i]--;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

	private AnimatedSprite createEffect( int index ) {
        AnimatedSprite sprite = AnimatedSprite.load( ( AnimatedSprite ) null, "targetEffects.pak", true, 1 );
        sprite.stop( 0 );
        sprite.stop( 1 );
        sprite.stop( 2 );
        sprite.stop( 3 );
        effectCache[ index] = sprite;
        return sprite;
    }

	public final void advance() {
        if ( !this.m_IsRunning ) {
            if ( this.m_TicksBeforeFreeze <= 0 ) return;
            this.m_TicksBeforeFreeze -= 1;
        }
        // Picks the next pose; leaving the block early keeps the current one
        decide: {
            if ( stunned ) {
                if ( stunTimer > 0 ) {
                    stunTimer--;
                } else {
                    isFinished = true;
                }
                break decide;
            } else if ( getHp() <= 0 ) {
                this.m_JustDied = true;
                this.stunned = true;
                this.m_Mode = 4;
                this.stunTimer = stunDelay;
                break decide;
            }

            if ( this.attacking ) {
                if ( this.attackTimer > 0 ) {
                    this.attackTimer--;
                    break decide;
                }
                this.attacking = false;
                this.mode = 0;
            }

            if ( reloading ) {
                if ( cooldownTimer > 0 ) {
                    cooldownTimer--;
                    break decide;
                }
                this.reloading = false;
            }

           	int playerX = gameScreen.player.getX();
			int playerY = gameScreen.player.getY();
			int diffX = Math.abs( playerX - this.getX() );
			int diffY = Math.abs( playerY - this.getY() );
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
					m_Mode = ( byte ) 2;
				} else if ( randA < 90 ) {
					m_Mode = ( byte ) 5;
				}
				if ( !m_Anim.isActive( m_FrameDefs[ 12].kind ) && !m_Anim.isActive( m_FrameDefs[ 13].kind )
						&& !m_Anim.isActive( m_FrameDefs[ 14].kind ) && !m_Anim.isActive( m_FrameDefs[ 15].kind ) ) {
					if ( ( playerX - getX() ) > 0 ) {
						facing = ( byte ) 2;
					} else {
						facing = ( byte ) 1;
					}
				}
			} else {
				if ( diffX <= chaseRange[0] && diffY <= chaseRange[1] ) {
					if ( ( GameManager.getInstance().nextRandom() % 100 ) < 10 ) {
						m_Mode = ( byte ) 5;
						break decide;
					}
					mode = 0;
				}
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

		int side = facing == 2 ? 0 : 1;
		int baseSlot = side;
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
			if ( transitionTo( frameSlot ) ) {
                reloading = true;
                cooldownTimer = fireCooldown;
                canShoot = true;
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
                reloading = true;
                cooldownTimer = fireCooldownLong;
                canShoot = true;
			}
            break;
		}
		m_BaseFrame = baseSlot;

        m_Mode = 0;

        if ( canShoot && !stunned && Math.abs( gameScreen.player.getY() - getY() ) < attackRange[1]
                && AnimatedSprite.collides( ( AnimatedSprite ) m_Anim, getStripID(), getX(), getY(),
                ( AnimatedSprite ) gameScreen.player.m_Anim, gameScreen.player.getStripID(),
                gameScreen.player.getX(), gameScreen.player.getY(), false ) ) {
            canShoot = false;
            gameScreen.player.takeHit( range + GameManager.getInstance().random.nextInt() % 20, false, -1 );
        }

        super.advance();
        for ( int i = 0; i < maxShots; i++ ) {
            AnimatedSprite sprite = effectCache[ i ];
            if ( sprite != null ) {
                sprite.advance( shotFrames[ i ], 1 );
            }
        }
    }

    public final void faceLeft() {
		this.facing = 1;
	}
}
