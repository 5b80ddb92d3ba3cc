/*
 * Runs a short-lived attack sprite. configure loads its animation and sets position, strip,
 * movement type, lifetime, speed and damage; each advance then moves it, ages it and tests it
 * against its target list. Movement is still, linear or quadratically accelerating, and the sprite
 * finishes once age passes lifetime. A hit goes through the target's registerHit with this
 * object's attack id and strip and deals hitDamage. By default a hit ends the turret on the next
 * call, and each call stops after the first target hit. Attack ids come from a class-wide counter
 * used by the two constructors that take targets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.AnimatedSprite;

public final class Turret extends SpriteEntity {
    /**
     * Pre-incremented by the constructors with targets and reset to 0 after 126, so ids run 1 to
     * 126, then 0; the no-target constructor leaves attackId at 0 and does not advance the
     * counter.
     */
    private static byte attackIdCounter;
    private int attackId;
    private int attackDelay;
    /**
     * Calls left before finishing once triggered; a hit sets it to 0, so the turret finishes on
     * the following advance.
     */
    private int delay;
    private boolean triggered;
    private int sequence;
    private int hitDamage;
    private int warmup;
    private byte motion;
    private int maxStep;
    private int speedX;
    private int speedY;
    private int age;
    private int lifetime;
    private int hitEffectOffsetY;
    private boolean endOnHit;
    private Vector targets;
    private SpriteEntity lockedTarget;
    private int hitCount;
    private int missCount;
    private int loops;
    private boolean breakOnHit;
    private int[] attackRange;
    private GameplayScreen game;

    /**
     * With no target list, advance still moves and animates the turret but skips every hit check.
     */
    public Turret(GameplayScreen game) {
        this.attackId = 0;
        this.attackDelay = 0;
        this.delay = 0;
        this.triggered = false;
        this.warmup = 0;
        this.motion = 0;
        this.maxStep = 0;
        this.hitEffectOffsetY = 0;
        this.endOnHit = true;
        this.targets = null;
        this.lockedTarget = null;
        this.hitCount = 0;
        this.missCount = 0;
        this.loops = 1;
        this.breakOnHit = true;
        this.attackRange = new int[] { 50, 10 };
        this.game = game;
        this.targets = null;
    }

    public Turret(GameplayScreen game, final Vector vector) {
        this.attackId = 0;
        this.attackDelay = 0;
        this.delay = 0;
        this.triggered = false;
        this.warmup = 0;
        this.motion = 0;
        this.maxStep = 0;
        this.hitEffectOffsetY = 0;
        this.endOnHit = true;
        this.targets = null;
        this.lockedTarget = null;
        this.hitCount = 0;
        this.missCount = 0;
        this.loops = 1;
        this.breakOnHit = true;
        this.attackRange = new int[] { 50, 10 };
        this.game = game;
        this.targets = vector;
        
        if (++attackIdCounter > 126) {
        	 attackIdCounter = 0;
        }
        this.attackId = attackIdCounter;
    }

    public Turret(final GameplayScreen game, final SpriteEntity spriteEntity) {
        this.attackId = 0;
        this.attackDelay = 0;
        this.delay = 0;
        this.triggered = false;
        this.warmup = 0;
        this.motion = 0;
        this.maxStep = 0;
        this.hitEffectOffsetY = 0;
        this.endOnHit = true;
        this.targets = null;
        this.lockedTarget = null;
        this.hitCount = 0;
        this.missCount = 0;
        this.loops = 1;
        this.breakOnHit = true;
        this.attackRange = new int[] { 50, 10 };
        // Wraps the single target in its own one-element Vector so advance can scan it like a
        // shared list.
        final Vector<SpriteEntity> targets = new Vector<SpriteEntity>(1);
        targets.addElement(spriteEntity);
        this.game = game;
        this.targets = targets;
        
        if (++attackIdCounter > 126) {
       	 attackIdCounter = 0;
       }
       this.attackId = attackIdCounter;
    }
    //参数依次为动画文件、帧、x、y、移动方式、存在帧数、速度，n6~n8与n10未使用，n9为伤害
    public final void configure(final String s, final int n, final int n2, final int n3, final byte b, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9, final int n10) {
        // The animation is loaded only on the first configure; later calls with another file name
        // keep the first animation.
        if (this.m_Anim == null) {
            this.m_Anim = AnimatedSprite.load(null, s, true, 1);
        }
        this.setPosition(n2, n3);
        this.sequence = n;
        // motion is cleared here and set from b at the end. maxStep -1 leaves the motion 2
        // acceleration uncapped, and warmup 0 lets hits count from the first advance.
        this.motion = 0;
        this.warmup = 0;
        this.m_Mode = 2;
        this.hitDamage = n9;
        this.speedX = n5;
        this.speedY = 0;
        this.maxStep = -1;
        this.lifetime = n4;
        this.age = 0;
        this.motion = b;
    }
    
    public final void setPiercing(final boolean b) {
        // After this, hits no longer set triggered, so the turret keeps hitting until its lifetime
        // runs out, still at most one target per call.
        this.endOnHit = false;
    }

    public final void setHitEffectOffsetY(final int aimOffset) {
        // Added to this object's y and passed as the third argument of takeHit.
        this.hitEffectOffsetY = aimOffset;
    }
    
    public final void drawFrame(final Graphics g, final int n, final int n2, final boolean b) {
    	if(!isFinished)
    	{
    		 // Paints the current strip directly at the object's position plus the offsets, not
    		 // through the base drawFrame.
    		 this.m_Anim.paint(g,this.m_CurrentFrame, this.getX() + n, this.getY() + n2);
    		return;
    	}
        g.drawString("Death",n,n2, Graphics.HCENTER|Graphics.BOTTOM);
    }
    
    public final void advance() {
        // With delay 0, a triggered turret finishes on this call; a positive delay would count
        // down first.
        if (this.triggered) {
        	boolean b2 = false;
            if (this.delay > 0) {
                --this.delay;
            }
            else {
                b2 = true;
            }
            if (b2) {
                this.isFinished = true;
            }
        }
        switch (this.motion) {//子弹位移
            case 0: {
                // age runs from 0 up to lifetime, and the object finishes on the call after that,
                // e.g. lifetime 10 gives 11 steps and finishes on the 12th call.
                if (this.age > this.lifetime) {
                    this.isFinished = true;
                }
                else {
                    ++this.age;      
                }
                break;
            }
            case 1: {
                if (this.age > this.lifetime) {
                    this.isFinished = true;
                }
                else {
                    this.move(this.speedX, this.speedY);
                    ++this.age;
                }
                break;
            }
            case 2: {
                if (this.age > this.lifetime) {
                    this.isFinished = true;
                }
                else {
                    // The x step grows with the square of age, e.g. speedX 2 gives steps 0, 2, 8
                    // and 18 for ages 0 to 3; the cap applies only when maxStep is positive and
                    // only to rightward steps.
                    int n = this.speedX * this.age * this.age;
                    if (this.maxStep > 0 && n > this.maxStep) {
                        n = this.maxStep;
                    }
                    this.move(n, this.speedY);
                    ++this.age;
                }
                break;
            }
        }
        switch (this.m_Mode) {//显示动画
            case 2: {
                // Selecting the same strip on every call has no effect after the first, because
                // selectFrame resets the animation only when the strip changes.
                this.selectFrame(this.sequence);
                break;
            }
        }
        switch (this.m_Mode) {
            case 2: {
                if (this.targets == null) {
                    break;
                }
                // warmup holds back hit checks for that many calls; configure sets it to 0.
                if (this.warmup > 0) {
                    --this.warmup;
                    break;
                }
                for (int i = 0; i < this.targets.size(); ++i) {
                    final SpriteEntity spriteEntity = (SpriteEntity)this.targets.elementAt(i);
                    // A target counts only if it has a body, lies within 10 vertically, overlaps
                    // using this turret's strip, and accepts the attack id through registerHit.
                    if (spriteEntity.m_HasBody && Math.abs(spriteEntity.getY() - this.getY()) < this.attackRange[1] && AnimatedSprite.collides(this.m_Anim, this.sequence, this.getX(), this.getY(), spriteEntity.m_Anim, spriteEntity.getStripID(), spriteEntity.getX(), spriteEntity.getY(), true) && spriteEntity.registerHit(this.attackId, this.sequence)) {
                        spriteEntity.takeHit(this.hitDamage, false, this.getY() + this.hitEffectOffsetY);
                        if (this.endOnHit) {
                            this.triggered = true;
                            this.delay = 0;
                        }
                        // breakOnHit is true from construction, so at most one target is damaged
                        // per call.
                        if (this.breakOnHit) {
                            break;
                        }
                    }
                }
                break;
            }
        }
        // loops is 1 unless loopForever has set it to -1.
        this.m_Anim.advance(this.m_CurrentFrame, this.loops);
    }

    public final void loopForever(final int layer) {
        this.loops = -1;
    }
   
    //设置显示的动画
    public final boolean selectFrame(final int n) {
        // Returns true only when the strip changes: the old strip is stopped and the new one is
        // reset.
        if (n !=  this.m_CurrentFrame) {
            this.m_Anim.stop( this.m_CurrentFrame);
             this.m_CurrentFrame = n;
            this.m_Anim.reset( this.m_CurrentFrame);
            return true;
        }
        return false;
    }

	@Override
	public final void takeHit(int n, boolean b, int n2) {
		// Only prints a line, so a Turret takes no damage.
		System.out.println("this is underAttack");
	}
   
}
