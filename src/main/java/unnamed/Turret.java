package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.AnimatedSprite;

public final class Turret extends SpriteEntity {
    private static byte seedDealer;
    private int seed;
    private int attackDelay;
    private int delay;
    private boolean triggered;
    private int damageRange;
    private int hitDamage;
    private int warmup;
    private byte mode;
    private int maxDamage;
    private int baseDamage;
    private int spreadAngle;
    private int shotCount;
    private int maxShots;
    private int aimOffset;
    private boolean repeat;
    private Vector targets;
    private SpriteEntity lockedTarget;
    private int hitCount;
    private int missCount;
    private int layer;
    private boolean breakOnHit;
    private int[] attackRange;
    private GameplayScreen game;

    public Turret(GameplayScreen game) {
        this.seed = 0;
        this.attackDelay = 0;
        this.delay = 0;
        this.triggered = false;
        this.warmup = 0;
        this.mode = 0;
        this.maxDamage = 0;
        this.aimOffset = 0;
        this.repeat = true;
        this.targets = null;
        this.lockedTarget = null;
        this.hitCount = 0;
        this.missCount = 0;
        this.layer = 1;
        this.breakOnHit = true;
        this.attackRange = new int[] { 50, 10 };
        this.game = game;
        this.targets = null;
    }

    public Turret(GameplayScreen game, final Vector vector) {
        this.seed = 0;
        this.attackDelay = 0;
        this.delay = 0;
        this.triggered = false;
        this.warmup = 0;
        this.mode = 0;
        this.maxDamage = 0;
        this.aimOffset = 0;
        this.repeat = true;
        this.targets = null;
        this.lockedTarget = null;
        this.hitCount = 0;
        this.missCount = 0;
        this.layer = 1;
        this.breakOnHit = true;
        this.attackRange = new int[] { 50, 10 };
        this.game = game;
        this.targets = vector;
        
        if (++seedDealer > 126) {
        	 seedDealer = 0;
        }
        this.seed = seedDealer;
    }

    public Turret(final GameplayScreen game, final SpriteEntity spriteEntity) {
        this.seed = 0;
        this.attackDelay = 0;
        this.delay = 0;
        this.triggered = false;
        this.warmup = 0;
        this.mode = 0;
        this.maxDamage = 0;
        this.aimOffset = 0;
        this.repeat = true;
        this.targets = null;
        this.lockedTarget = null;
        this.hitCount = 0;
        this.missCount = 0;
        this.layer = 1;
        this.breakOnHit = true;
        this.attackRange = new int[] { 50, 10 };
        final Vector<SpriteEntity> targets = new Vector<SpriteEntity>(1);
        targets.addElement(spriteEntity);
        this.game = game;
        this.targets = targets;
        
        if (++seedDealer > 126) {
       	 seedDealer = 0;
       }
       this.seed = seedDealer;
    }
    //参数依次为动画文件、帧、x、y、移动方式、存在帧数、速度，n6~n8与n10未使用，n9为伤害
    public final void configure(final String s, final int n, final int n2, final int n3, final byte b, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9, final int n10) {
        if (this.m_Anim == null) {
            this.m_Anim = AnimatedSprite.load(null, s, true, 1);
        }
        this.setPosition(n2, n3);
        this.damageRange = n;
        this.mode = 0;
        this.warmup = 0;
        this.m_Mode = 2;
        this.hitDamage = n9;
        this.baseDamage = n5;
        this.spreadAngle = 0;
        this.maxDamage = -1;
        this.maxShots = n4;
        this.shotCount = 0;
        this.mode = b;
    }
    
    public final void updateHitbox(final boolean b) {
        this.repeat = false;
    }

    public final void setExtra(final int aimOffset) {
        this.aimOffset = aimOffset;
    }
    
    public final void drawFrame(final Graphics g, final int n, final int n2, final boolean b) {
    	if(!isAirborne)
    	{
    		 this.m_Anim.paint(g,this.m_CurrentFrame, this.getX() + n, this.getY() + n2);
    		return;
    	}
        g.drawString("Death",n,n2, Graphics.HCENTER|Graphics.BOTTOM);
    }
    
    public final void advance() {
    	final boolean b=this.triggered;
        
        if (b) {
        	boolean b2 = false;
            if (this.delay > 0) {
                --this.delay;
            }
            else {
                b2 = true;
            }
            if (b2) {
                this.isAirborne = true;
            }
        }
        switch (this.mode) {//子弹位移
            case 0: {
                if (this.shotCount > this.maxShots) {
                    this.isAirborne = true;
                }
                else {
                    ++this.shotCount;      
                }
                break;
            }
            case 1: {
                if (this.shotCount > this.maxShots) {
                    this.isAirborne = true;
                }
                else {
                    this.move(this.baseDamage, this.spreadAngle);
                    ++this.shotCount;
                }
                break;
            }
            case 2: {
                if (this.shotCount > this.maxShots) {
                    this.isAirborne = true;
                }
                else {
                    int n = this.baseDamage * this.shotCount * this.shotCount;
                    if (this.maxDamage > 0 && n > this.maxDamage) {
                        n = this.maxDamage;
                    }
                    this.move(n, this.spreadAngle);
                    ++this.shotCount;
                }
                break;
            }
        }
        switch (this.m_Mode) {//显示动画
            case 2: {
                this.selectFrame(this.damageRange);
                break;
            }
        }
        switch (this.m_Mode) {
            case 2: {
                if (this.targets == null) {
                    break;
                }
                if (this.warmup > 0) {
                    --this.warmup;
                    break;
                }
                for (int i = 0; i < this.targets.size(); ++i) {
                    final SpriteEntity spriteEntity = (SpriteEntity)this.targets.elementAt(i);
                    if (spriteEntity.m_HasBody && Math.abs(spriteEntity.getY() - this.getY()) < this.attackRange[1] && AnimatedSprite.collides(this.m_Anim, this.damageRange, this.getX(), this.getY(), spriteEntity.m_Anim, spriteEntity.getStripID(), spriteEntity.getX(), spriteEntity.getY(), true) && spriteEntity.setPosition2(this.seed, this.damageRange)) {
                        spriteEntity.onAction(this.hitDamage, false, this.getY() + this.aimOffset);
                        if (this.repeat) {
                            this.triggered = true;
                            this.delay = 0;
                        }
                        if (this.breakOnHit) {
                            break;
                        }
                    }
                }
                break;
            }
        }
        this.m_Anim.advance(this.m_CurrentFrame, this.layer);
    }

    public final void onRelease(final int layer) {
        this.layer = -1;
    }
   
    //设置显示的动画
    public final boolean selectFrame(final int n) {
        if (n !=  this.m_CurrentFrame) {
            this.m_Anim.stop( this.m_CurrentFrame);
             this.m_CurrentFrame = n;
            this.m_Anim.reset( this.m_CurrentFrame);
            return true;
        }
        return false;
    }

	@Override
	public final void onAction(int n, boolean b, int n2) {
		System.out.println("this is underAttack");
	}
   
}
