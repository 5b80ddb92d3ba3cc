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

    // Effect sequence flag
    private byte[] effectFrames;

    // Effect sequence coordinates
    private int[][] effectPositions;
    
    /** Image with the digits of the damage numbers */
    private Image effectImage = null;
    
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
    /** Stunned hold time, play stun action during this time*/
    private int stunDuration = 14;
    private int stunTimer = 0;
    /** Is stunned*/
    private boolean stunned = false;
    /** Dead the amount of time to wait for the end difference, to leave a bit of display time*/
    private int dyingDuration = 37;
    private int dyingTimer = 0;
    /** Whether the death animation is playing */
    private boolean dying = false;
	// Attack cooling time
	private int attackCooldown = 9;
	// Attack the cooling count timer
	private int cooldownTimer = 0;
	// Under the attack cooling mode?
	private boolean cooling = false;
	// AI to search for targets can pursue objects, the largest ranges
	private int chaseRange[] = {200, 200};
	// AI attack target, and the attack object ranges
	private int attackRange[] = {50, 10};
	// Can we actually do an attack operation
	private boolean canAttack = true;
	private GameplayScreen stage;
	private boolean pending = false;
	
	private byte attackStyle = 0;

    /**
     * Creates the boss on the given stage.
     */
    public DogBoss(GameplayScreen stage2)
    {
    	this.stage = stage2;
    	canAttack = true;
    }

    /**
     * Initialize the boss, set property values such as animation, behavior, etc.
     */
    public final boolean init(int characterType, byte route)
    {
        this.m_EnemyType = route;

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
        this.effectImage = GameManager.getInstance().getBloodNumImage();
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
        
        
    	if (!stage.isStoryMode())
    	{
    		int max = 100 + (stage.stage.cycleCount - 1) * 5;
    		m_MaxHp = m_Hp = (m_MaxHp * max) / 100;
    		attackPower = (attackPower * max) / 100;
    	}

        return true;
	}
    
    /**
     * Subjected to a hit: loses health and shows a hit effect and the damage number.
     * @param damageParam damage
	 * @param isHero unused
	 * @param yParam y position of the effect, if -1 it is taken from the sprite height
     */
    public final void takeHit(int damageParam, boolean isHero, int yParam)
    {
    	if (Math.abs(stage.player.getX() - this.getX()) > 280)
    		return;
    	
        attackStyle = 0;
    	
        /* ******** more than the blood thinner, get stunned ******** */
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

        /* ******** more than the blood thinner, get stunned End ******** */
        
        m_Hp = m_Hp - damageParam;
        
        // Calculation of the effects of the position to play
        int x = this.getX();
        
        int y = yParam;
        
        AnimatedSprite eff = effects[effectIndex];
        
        if (eff == null)
        	eff = createEffect(effectIndex);
        
        Player player = stage.player;
        
		switch (player.stats.getLevel()) {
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
        hitTimers[hitIndex] = (byte)(10);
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
					DrawUtil.drawNumber(g, (effectImage), hitDamage[idx], hitX[idx] + (DrawUtil.getOffset(idx, 10 - hitTimers[idx]) << 1) + axisX, hitY[idx] - DrawUtil.getCurve(idx, 10 - hitTimers[idx]) + axisY - 50);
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
    	
        // Add to the list up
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
		    		/* **************** Dead events processing **************** */
	    			isFinished = true;
	    			
	    			if (m_EnemyType == 8)
	    			{
	    				int x = getX();
	    				int y = getY();
	    				
	    				stage.stage.clearBosses();
	    				
		    			if (facing == 1)
		    			{
		    				x = x - 28;
		    				stage.stage.spawnEnemy(6, x, y, facing);
		    				
		    				x = x + 28;
		    				y = y - 17;
		    				if (y < stage.stage.map.startY + 48)
		    					y = stage.stage.map.startY + 48;
		    				stage.stage.spawnEnemy(6, x, y, facing);
		    				
		    				x = x - 29;
		    				y = y - 21;
		    				if (y < stage.stage.map.startY + 48)
		    					y = stage.stage.map.startY + 48;
		    				stage.stage.spawnEnemy(6, x, y, facing);
		    			}
		    			else if (facing == 2)
		    			{
		    				x = getX() + 32;
		    				stage.stage.spawnEnemy(6, x, y, facing);

		    				x = x - 28;
		    				y = y - 17;
		    				if (y < stage.stage.map.startY + 48)
		    					y = stage.stage.map.startY + 48;
		    				stage.stage.spawnEnemy(6, x, y, facing);
		    				
		    				x = x + 29;
		    				y = y - 21;
		    				if (y < stage.stage.map.startY + 48)
		    					y = stage.stage.map.startY + 48;
		    				stage.stage.spawnEnemy(6, x, y, facing);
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

	        // If it is in a state of cooling need to counter minus
	        if (cooling)
	        {
	            if (cooldownTimer > 0)
	                cooldownTimer--;
	            else
	                cooling = false;

	            // If the cooling, not generating new moves
	            if (cooling)
	            {
					break ai;
				}
	        }
	        
	        int px = stage.player.getX();
	        int py = stage.player.getY();
	        
	        if (Math.abs(px - this.getX()) <= attackRange[0] && Math.abs(py - this.getY()) <= attackRange[1])
	        {
	        	/* ****************  In the attack planning, planning to launch an attack ****************  */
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
				if (!m_Anim.isActive(m_FrameDefs[12].kind)
						&& !m_Anim.isActive(m_FrameDefs[13].kind))
				{
					// Determine the side of the left and right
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
	        	/* ****************  whether the target is within the search range ****************  */
	        	boolean findTarget = Math.abs(px - this.getX()) <= chaseRange[0] && Math.abs(py - this.getY()) <= chaseRange[1];
				if (findTarget)
				{
					// Randomly determine should pursue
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

        int s = facing == 2 ? 0 : 1;
        int f = s; // default frame

        switch (this.m_Mode)
        {
        case 0:
            this.transitionTo(f);
        	break;

        case 1:
            int match = 0;
			switch (moveDirection)
    		{
    		case 1:
    			match = 2;
    			break;
    		case 2:
    			match = 2;
    			break;
    		case 3:
    			match = 4;
    			break;
    		case 4:
    			match = 6;
    			break;
    		}
            this.transitionTo(f + match);
        	break;

        case 2:
            f += 12;
            if (this.transitionTo(f))
            {
				cooling = true;
	            cooldownTimer = attackCooldown;
	            canAttack = true;
	            attackStyle--;
			}
        	break;

        case 3:
            f += 8;
            this.transitionTo(f);
        	break;

        case 4:
            f += 10;
            this.transitionTo(f);
        	break;

        }

        this.m_BaseFrame = s;
        this.m_Mode = 0;
        
        // The role of action collision detection
        if (canAttack && !dying) {
        	// If the player is on about the same plane and the sprites collide, the attack hits
        	Player player = stage.player;
        	int wait = Math.abs(player.getY() - this.getY());

        	if (wait < this.attackRange[1] && AnimatedSprite.collides(this.m_Anim, this.getStripID(), this.getX(), this.getY(), player.m_Anim, player.getStripID(), player.getX(), player.getY(), false))
        	{
        		canAttack = false;
        		player.takeHit(this.attackPower + GameManager.getInstance().random.nextInt() % 20, false, -1);
        	}
        }
        
        super.advance();
        
        // Effects of regional updates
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
