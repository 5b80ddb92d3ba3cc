/*
 * Runs a projectile that slides sideways until it touches one of a shared target list, then sticks
 * to that target, deals delayed damage and finishes after a countdown. spawn must run first: it
 * loads the frames and animation and enters mode 1. advance then takes mode 1 (moving, zero-damage
 * contact test) into mode 2 (attached, counting down) and switches the animation strip. After a
 * cooldown it damages every overlapping target whose registerHit accepts the current attack id.
 * Attack ids come from a class-wide counter and move on when the attack strip starts.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.AnimatedSprite;

public final class Chaser extends SpriteEntity
{
    private int deathCountdown;
    private boolean attacking;
    private int speedX;
    private int attackCooldown;
    /**
     * Shared by all Chasers; each constructor pre-increments it and resets it to 0 once it passes
     * 126, so ids cycle 1 to 126, then 0, and always fit in a byte.
     */
    private static byte attackIdCounter= 0;
    private byte attackId;
    private Vector targets;
    private int[] attackRange;
    /**
     * Vertical offset from the locked target that is kept in mode 2; onRelease sets it to 10,
     * otherwise it stays 0.
     */
    private int hitOffset;
    private GameplayScreen game;
    private int damage;
    private SpriteEntity target;
    
    public Chaser( GameplayScreen game, Vector targets) {
        this.deathCountdown = 18;
        this.attacking = false;
        this.attackCooldown = 12;
        attackId = 0;
        this.targets = null;
        this.attackRange = new int[] { 50, 20 };
        this.damage = 0;
        this.game = game;
        this.targets = targets;
        
        if (++attackIdCounter > 126) {
            attackIdCounter = 0;
        }
        this.attackId =attackIdCounter;
    }
  
    /**
     * Always returns true. The animation is loaded only when none is set, so a later spawn call
     * reuses the one already loaded.
     */
    public final boolean spawn(final int x, final int y, final int speedX) {
        this.m_FrameDefs = GameManager.getInstance().getActionFrames(8);
        if (this.m_Anim == null) {
            this.m_Anim = AnimatedSprite.load(null, "mainPlayerEffect.pak", true, 1);
        }
        this.speedX = speedX;
        this.setPosition(x, y);
        this.m_Mode = 1;
        return true;
    }
    
    public final void setDamage(final int damage) {
        this.damage = damage;
    }
 
    /**
     * Left empty, so hits from other entities have no effect on a Chaser.
     */
    public final void takeHit(final int n, final boolean b, final int n2) {
    }
    
    public final void onRelease(int n) {
        // Shifts down by 10 and records the same 10, so the mode 2 snap in advance keeps this
        // sprite 10 units below the target's y.
        this.setPosition(this.getX(), this.getY() + 10);
        this.hitOffset = 10;
    }
  
    public final void drawFrame(final Graphics g, final int n, final int n2, final boolean b) {
    	if(!isFinished)
    	{
    		super.drawFrame(g, n, n2, b);
    		return;
    	}
        g.drawString("Death",n,n2, Graphics.HCENTER|Graphics.BOTTOM);
    }
    
    public final void advance() {
        switch (this.m_Mode) {
            case 1: {
                this.move(this.speedX, 0);
                for (int i = 0; i < this.targets.size(); ++i) {
                    final SpriteEntity target = (SpriteEntity)this.targets.elementAt(i);
                    // Contact needs both a vertical gap under attackRange[1] (20) and a sprite
                    // overlap; the first target that passes gets a zero-damage hit and becomes the
                    // one this Chaser follows.
                    if (Math.abs(target.getY() - this.getY()) < this.attackRange[1] && AnimatedSprite.collides(this.m_Anim, this.getStripID(), this.getX(), this.getY(), target.m_Anim, target.getStripID(), target.getX(), target.getY(), true)) {
                        target.takeHit(0, false, -1);
                        this.m_Mode = 2;
                        this.target = target;
                        break;
                    }
                }
                break;
            }
            case 2: {
                boolean b = false;
                // Counts down 18 calls in mode 2 and marks the Chaser finished on the 19th; the
                // rest of advance still runs in that call.
                if (this.deathCountdown > 0) {
                    --this.deathCountdown;
                }
                else {
                    b = true;
                }
                if (b) {
                    this.isFinished = true;
                }
                if (this.target != null) {
                    this.setPosition(this.target.getX(), this.target.getY() + this.hitOffset);
                }
                break;
            }
        }
        switch (this.m_Mode) {
            case 0:
            case 1: {
                this.transitionTo(0);
                break;
            }
            case 2: {
                // When the switch to strip 1 succeeds, the attack id moves on so registerHit sees
                // a fresh id; values above 50 wrap to 0, e.g. a constructor id of 100 becomes 0
                // here.
                if (this.transitionTo(1)) {
                    ++this.attackId;
                    if (this.attackId > 50) {
                        this.attackId = 0;
                    }
                    this.attacking = true;
                }
                break;
            }
        }
        this.m_BaseFrame = 0;
        if (this.attacking) {
        	boolean b2 = false;
            // attackCooldown starts at 12 and is never refilled, so once 12 calls have counted it
            // down, every later attacking call runs the damage pass again; whether a target is hit
            // twice depends on what its registerHit returns.
            if (this.attackCooldown > 0) {
                --this.attackCooldown;
            }
            else {
                b2 = true;
            }
            if (b2 && this.targets != null) {
                for (int size = this.targets.size(), n2 = 0; n2 < size; ++n2) {
                    final SpriteEntity target2 = (SpriteEntity)this.targets.elementAt(n2);
                    // The damage pass allows twice the contact range vertically (40) and hits
                    // every accepted target, not only the locked one.
                    if (Math.abs(target2.getY() - this.getY()) < 2 * this.attackRange[1] && AnimatedSprite.collides(this.m_Anim, this.getStripID(), this.getX(), this.getY(), target2.m_Anim, target2.getStripID(), target2.getX(), target2.getY(), true) && target2.registerHit(this.attackId, this.getStripID())) {
                        target2.takeHit(this.damage, false, -1);
                    }
                }
            }
        }
    
        super.advance();
    
    }

}
