package unnamed;

import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Dog boss enemy: its AI, hit effects and floating damage numbers.
 */
public final class DogBoss extends SpriteEntity {

    private AnimatedSprite[] effects;

    // Next effect slot to use
    private int effectIndex = 0;
    private int effectCount = 3;

    // Sequence each hit effect plays
    private byte[] effectFrames;

    // Where each hit effect plays
    private int[][] effectPositions;
    
    /** Image with the digits of the damage numbers */
    private Image damageImage = null;
    
    /** Floating damage numbers */
    private short[] hitDamage = null;
    private short[] hitX = null;
    private short[] hitY = null;
    private byte[] hitTimers = null;
    private int hitIndex = 0;
    
    /** Damage dealt to the player by a hit, scaled by the difficulty */
    private int attackPower = 0;
    
    private int maxEffects = 3;
	
    public byte stance = 1;
	private int moveDirection = 0;
    /** How long a stun lasts; the stun action plays meanwhile */
    private int stunDuration = 14;
    private int stunTimer = 0;
    /** Whether the boss is stunned */
    private boolean stunned = false;
    /** How long the boss stays on screen after its death animation */
    private int dyingDuration = 37;
    private int dyingTimer = 0;
    /** Whether the death animation is playing */
    private boolean dying = false;
	// Cooldown after an attack
	private int attackCooldown = 9;
	// Counts the cooldown down
	private int cooldownTimer = 0;
	// Whether the boss is cooling down
	private boolean cooling = false;
	// How far away the AI sees the player and chases
	private int chaseRange[] = {200, 200};
	// How near the player must be for the AI to attack
	private int attackRange[] = {50, 10};
	// Whether the current attack may still hit
	private boolean canAttack = true;
	private GameplayScreen game;
	private boolean pending = false;
	
	private byte attackStyle = 0;

    /**
     * Creates the boss on the given stage.
     */
    public DogBoss(GameplayScreen screen)
    {
    	this.game = screen;
    	canAttack = true;
    }

    /**
     * Initialize the boss, set property values such as animation, behavior, etc.
     */
    public final boolean init(int characterType, byte type)
    {
        this.m_EnemyType = type;

        /* ******************** Set the animation ******************** */
        switch (m_EnemyType) 
        {
        case 6:
            m_FrameDefs = GameManager.getInstance().getActionFrames(12);
            if (m_Anim == null) {
                m_Anim = AnimatedSprite.load(null, "EnemyBoss_BlackDog.pak", true, 1);
            }

            dyingDuration = 29;
    		attackRange = new int[]{100, 10};
            break;
        case 8:
            m_FrameDefs = GameManager.getInstance().getActionFrames(11);
            if (m_Anim == null) {
                m_Anim = AnimatedSprite.load(null, "EnemyBoss_RedDog.pak", true, 1);
                AnimatedSprite.load(null, "EnemyBoss_BlackDog.pak", true, 1);
            }

            dyingDuration = 34;
    		attackRange = new int[]{100, 10};
            break;
        }
        
        effects = new AnimatedSprite[effectCount];
        effectFrames = new byte[effectCount];
        effectPositions = new int[effectCount][2];
        createEffect(0); 
        this.damageImage = GameManager.getInstance().getBloodNumImage();
        hitDamage = new short[10];
        hitX = new short[10];
        hitY = new short[10];
        hitTimers = new byte[10];
        
		m_Hp = 100;
		m_MaxHp = 100;
        switch (m_EnemyType)
        {
        case 6: 
    		m_Hp = 37394;
    		m_MaxHp = 37394;
    		attackPower = 250;
        	break;
        case 8: 
    		m_Hp = 85757;
    		m_MaxHp = 85757;
    		attackPower = 340;
        	break;
        }
        
        
    	if (!game.isStoryMode())
    	{
    		int max = 100 + (game.stage.cycleCount - 1) * 5;
    		m_MaxHp = m_Hp = (m_MaxHp * max) / 100;
    		attackPower = (attackPower * max) / 100;
    	}

        return true;
	}
    
    /**
     * Subjected to a hit: loses health and shows a hit effect and the damage number.
     * @param damageParam damage
	 * @param heavyHit unused
	 * @param yParam y position of the effect, if -1 it is taken from the sprite height
     */
    public final void takeHit(int damageParam, boolean heavyHit, int yParam)
    {
    	if (Math.abs(game.player.getX() - this.getX()) > 280)
    		return;
    	
        attackStyle = 0;
    	
        /* ******** low on health: get stunned ******** */
        boolean isStun = false;
        switch (m_EnemyType) 
        {
        case 8:
        	if ((getHp() * 100) / getMaxHp() < 20)
        		isStun = true;
        	break;
        }
    	if (isStun)
    	{
    		stun();
    	}

        /* ******** low on health: get stunned, end ******** */
        
        m_Hp = m_Hp - damageParam;
        
        // Where the hit effect plays
        int x = this.getX();
        
        int y = yParam;
        
        AnimatedSprite eff = effects[effectIndex];
        
        if (eff == null)
        	eff = createEffect(effectIndex);
        
        Player player = game.player;
        
		switch (player.stats.getUnlockedWeapons()) {
		case 0:
			effectFrames[effectIndex] = 0;
			eff.reset(0);
			break;

		default:
			effectFrames[effectIndex] = 2;
			eff.reset(2);
			break;
		}
		
        effectPositions[effectIndex][0] = x;
        if (y == -1)
        	y = getY() - (m_Anim.getTotalHeight(getStripID()) << 1) / 3;
        effectPositions[effectIndex][1] = y;

        // move to the next position
        effectIndex++;

        // Reached the end, then cycle
        if (effectIndex >= effectCount)
        {
            effectIndex = 0;
        }
        
        hitDamage[hitIndex] = (short)damageParam;
        hitX[hitIndex] = (short)getX();
        hitY[hitIndex] = (short)getY();
        hitTimers[hitIndex] = 10;
        if (hitIndex <= 8)
        	hitIndex++;
        else
        	hitIndex = 0;
    }

    public final void drawFrame(Graphics g, int axisX, int axisY, boolean bool)
    {
    	if (!isFinished)
    	{
	        super.drawFrame(g, axisX, axisY, bool);
	
	        int offsetX = GameManager.getInstance().nextRandom() % 10 - 5;
	        int offsetY = GameManager.getInstance().nextRandom() % 10 - 5;
	        
	        // Draw the active hit effects with a small random shake
	        for (int idx = 0; idx < effectCount; idx++)
	        {
	            AnimatedSprite eff = effects[idx];
	            if (eff != null && eff.isActive(effectFrames[idx]))
	            {
		            eff.paint(g, effectFrames[idx], getX() + offsetX + axisX, effectPositions[idx][1] + offsetY + axisY);
	            }
	        }
    	}
    	else
    	{
    		g.drawString("Death", axisX, axisY, Graphics.HCENTER | Graphics.BOTTOM);
    	}
    	
        for (int idx = 0; idx < 10; idx++)
        {
        	if (hitTimers[idx] > 0) {
        		try {
					DrawUtil.drawNumber(g, (damageImage), hitDamage[idx], hitX[idx] + (DrawUtil.getOffset(idx, 10 - hitTimers[idx]) << 1) + axisX, hitY[idx] - DrawUtil.getCurve(idx, 10 - hitTimers[idx]) + axisY - 50);
				    hitTimers[idx]--;
        		}catch(Exception ex) {
        			ex.printStackTrace();
        		}
        	}
        }
    }

    /**
     * Loads a hit effect into the given slot
     */
    private AnimatedSprite createEffect(int index)
    {
        AnimatedSprite effect = AnimatedSprite.load(null, "targetEffects.pak", true, 1);

        effect.stop(0);
        effect.stop(1);
        effect.stop(2);
        effect.stop(3);
    	
        // Keep it in its slot
        effects[index] = effect;

        return effect;
    }

    public final void advance()
    {
    	if (!m_IsRunning)
    	{
    		if (m_TicksBeforeFreeze > 0)
    		{
	    		// Reduce counters
	    		m_TicksBeforeFreeze--;
    		}
    		else
    		{
    			return;
    		}
    	}

    	ai:
    	{
	    	if (dying) 
	    	{
	    		if (dyingTimer > 0)
	    		{
	    			dyingTimer--;
	    		}
	    		else
	    		{
		    		/* **************** Death over **************** */
	    			isFinished = true;
	    			
	    			if (m_EnemyType == 8)
	    			{
	    				int x = getX();
	    				int y = getY();
	    				
	    				game.stage.clearBosses();
	    				
		    			if (facing == 1)
		    			{
		    				x = x - 28;
		    				game.stage.spawnEnemy(6, x, y, facing);
		    				
		    				x = x + 28;
		    				y = y - 17;
		    				if (y < game.stage.map.startY + 48)
		    					y = game.stage.map.startY + 48;
		    				game.stage.spawnEnemy(6, x, y, facing);
		    				
		    				x = x - 29;
		    				y = y - 21;
		    				if (y < game.stage.map.startY + 48)
		    					y = game.stage.map.startY + 48;
		    				game.stage.spawnEnemy(6, x, y, facing);
		    			}
		    			else if (facing == 2)
		    			{
		    				x = getX() + 32;
		    				game.stage.spawnEnemy(6, x, y, facing);

		    				x = x - 28;
		    				y = y - 17;
		    				if (y < game.stage.map.startY + 48)
		    					y = game.stage.map.startY + 48;
		    				game.stage.spawnEnemy(6, x, y, facing);
		    				
		    				x = x + 29;
		    				y = y - 21;
		    				if (y < game.stage.map.startY + 48)
		    					y = game.stage.map.startY + 48;
		    				game.stage.spawnEnemy(6, x, y, facing);
		    			}
	    			}
	    		}
	    		break ai;
	    	}
	    	else
	    	{
	    		boolean isDying = false;
	    		
				switch (m_EnemyType) {
				case 6:
					isDying = getHp() <= 0;
					break;

				default:
					isDying = (getHp() * 100) / getMaxHp() < 15;
					break;
				}
				
	    		if (isDying)
	    		{
	    			// Play the death animation
	    			m_JustDied = true;
	    			dying = true;
	    			
	    			m_Mode = 4;
	    			
	    			// Start counting the timer
	    			dyingTimer = dyingDuration;
	    			
	        		break ai;
	    		}
	    	}
	    	
	    	if (stunned)
	    	{
	    		if (stunTimer > 0)
	    		{
	    			stunTimer--;
	    		}
	    		else
	    		{
	    			stunned = false;
	    		}
	    		
	    		if (stunned)
	    		{
	    			// If you are stunned, no further operations
	    			break ai;
	    		}
	    		
	    		stance = 0;
	    	}
	    	
	    	// Low health gets the boss stunned
			if ((getHp() * 100) / getMaxHp() < 20 && (getHp() * 100) / getMaxHp() > 15)
			{
				stun();
				break ai;
			}

	        // Count the cooldown down
	        if (cooling)
	        {
	            if (cooldownTimer > 0)
	                cooldownTimer--;
	            else
	                cooling = false;

	            // No new move while cooling down
	            if (cooling)
	            {
					break ai;
				}
	        }
	        
	        int px = game.player.getX();
	        int py = game.player.getY();
	        
	        if (Math.abs(px - this.getX()) <= attackRange[0] && Math.abs(py - this.getY()) <= attackRange[1])
	        {
	        	/* ****************  In attack range: pick an attack ****************  */
	        	int r = GameManager.getInstance().nextRandom() % 100; 
				if (r < 45)
				{
					r = GameManager.getInstance().nextRandom() % 100; 
					if (r < 70)
					{
						attackStyle = 1;
					}
					else if (r < 90)
					{
						attackStyle = 2;
					}
					else
					{
						attackStyle = 3;
					}
					
					this.m_Mode = 2;
				}
				else if (r < 90)
				{
					this.m_Mode = 5;
				}

				// While an attack animation is running the boss does not turn around
				if (!m_Anim.isActive(m_FrameDefs[12].sequence)
						&& !m_Anim.isActive(m_FrameDefs[13].sequence))
				{
					// Face the player
					if (px - this.getX() > 0)
					{
						this.facing = 2;
					}
					else
					{
						this.facing = 1;
					}
				}
	        }
	        else 
	        {
	        	/* ****************  Whether the player is within the chase range ****************  */
	        	boolean findTarget = Math.abs(px - this.getX()) <= chaseRange[0] && Math.abs(py - this.getY()) <= chaseRange[1];
				if (findTarget)
				{
					// Chase or not, at random
		        	int r = GameManager.getInstance().nextRandom() % 100;
		        	
					if (r < 10)
					{
						this.m_Mode = 5;

						break ai;
					}
					
					stance = 0;
				}

				switch (stance)
		        {
		        case 0:
		            if (px - this.getX() > attackRange[0])
		            {
		            	this.moveDirection = 2;
		            	this.facing = 2;
		            	this.m_Mode = 1;
		            }
		            else if (this.getX() - px > attackRange[0])
		            {
		            	this.moveDirection = 1;
		            	this.facing = 1;
		            	this.m_Mode = 1;
		            }
		            else if (py > this.getY())
		            {
		            	this.moveDirection = 4;
		            	this.m_Mode = 1;
		            }
		            else if (py < this.getY())
		            {
		            	this.moveDirection = 3;
		            	this.m_Mode = 1;
		            }
		        	break;
		        }
	        }
    	}

        int baseFrame = facing == 2 ? 0 : 1;
        int frame = baseFrame; // default frame

        switch (this.m_Mode)
        {
        case 0:
            this.transitionTo(frame);
        	break;

        case 1:
            int offset = 0;
			switch (moveDirection)
    		{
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
    		}
            this.transitionTo(frame + offset);
        	break;

        case 2:
            frame += 12;
            if (this.transitionTo(frame))
            {
				cooling = true;
	            cooldownTimer = attackCooldown;
	            canAttack = true;
	            attackStyle--;
			}
        	break;

        case 3:
            frame += 8;
            this.transitionTo(frame);
        	break;

        case 4:
            frame += 10;
            this.transitionTo(frame);
        	break;

        }

        this.m_BaseFrame = baseFrame;
        this.m_Mode = 0;
        
        // Whether the attack hits the player
        if (canAttack && !dying) {
        	// If the player is on about the same plane and the sprites collide, the attack hits
        	Player player = game.player;
        	if (Math.abs(player.getY() - this.getY()) < this.attackRange[1] && AnimatedSprite.collides(this.m_Anim, this.getStripID(), this.getX(), this.getY(), player.m_Anim, player.getStripID(), player.getX(), player.getY(), false))
        	{
        		canAttack = false;
        		player.takeHit(this.attackPower + GameManager.getInstance().random.nextInt() % 20, false, -1);
        	}
        }
        
        super.advance();
        
        // Advance the hit effects
        for (byte i = 0; i < effectCount; i++)
        {
            AnimatedSprite eff = effects[i];
            if (eff != null)
            {
	        	eff.advance(effectFrames[i], 1);
            }
        }
    }

	public final void faceLeft()
	{
    	this.facing = 1;
	}

	private void stun()
    {
    	stunTimer = stunDuration;

    	m_Mode = 3;
    	
    	stunned = true;
    }
}
