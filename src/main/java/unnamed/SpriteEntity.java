/*
 * Base for animated actors: m_CurrentFrame picks an m_FrameDefs entry whose sequence, loop
 * setting, priority and anchor flag drive an AnimatedSprite. transitionTo switches entries by
 * priority, advance plays one tick and falls back to m_BaseFrame when a sequence stops, and both
 * shift the position by the sequence's anchor movement. It also keeps hit points, life flags and
 * the last hit so one attack counts once.
 */
package unnamed;

import app.engine.AnimatedSprite;
import javax.microedition.lcdui.Graphics;

public abstract class SpriteEntity extends Actor {

    public final void freeze() {
        m_TicksBeforeFreeze = 1;
        m_IsRunning = false;
    }

    public byte m_Mode;
    boolean m_HasBody = true;
    boolean m_JustDied = false;
    boolean m_IsRunning = true;
    byte m_TicksBeforeFreeze = 1;
    public boolean isFinished = false;
    int m_Hp;
    int m_MaxHp;
    byte m_EnemyType;
    private boolean m_UpdateBase = true;

    int m_CurrentFrame = 0;
    int m_BaseFrame = 0;
    AnimatedSprite m_Anim;
    DrawUtil[] m_FrameDefs = null;

    private int m_LastAttackId = -1;//上一条offset
    private int m_LastAttackSequence = -1;

    short m_FrameRemain = 0;

    public SpriteEntity() {
        m_Mode = 0;
    }

    public void refreshAnimation() {
        m_Anim.stop(getStripID());
    }

    public void faceLeft() {
        facing = 1;
    }

    public final int getStripID() {
        return m_FrameDefs[m_CurrentFrame].sequence;
    }

    public boolean transitionTo(int nextFrame) {
        if (nextFrame == m_CurrentFrame)
            return false;
        // Equal priority is enough to preempt a running sequence.
        if (!((m_FrameDefs[nextFrame].priority >= m_FrameDefs[m_CurrentFrame].priority) ||
                        m_Anim.isStopped(m_FrameDefs[m_CurrentFrame].sequence)))
            //当前动画未播完且新动画等级较低，不能抢占
            return false;

        // Applies the old entry's anchor movement before leaving it, then stops the old sequence
        // and restarts the new one.
        updateFixedBase(true);
        m_Anim.stop(m_FrameDefs[m_CurrentFrame].sequence);
        m_CurrentFrame = nextFrame;
        m_Anim.reset(m_FrameDefs[m_CurrentFrame].sequence);
        return true;
    }

    public void render(Graphics g, int x, int y) {
        drawFrame(g, x, y, true);
    }

    public void drawFrame(Graphics g, int x, int y, boolean belowAbove) {
        m_Anim.paint(g, m_FrameDefs[m_CurrentFrame].sequence, getX() + x, getY() + y);
    }


    public void advanceInDialogue() {
    }

    /**
     * Animation
     */
    public void advance() {
        updateFixedBase(false);

        //activates for a frame.
        m_Anim.advance(m_FrameDefs[m_CurrentFrame].sequence, m_FrameDefs[m_CurrentFrame].loops);

        // On finishing, the anchor offset is applied and the base entry becomes current without
        // being reset.
        if (m_Anim.isStopped(m_FrameDefs[m_CurrentFrame].sequence)) {
            updateFixedBase(true);
            m_CurrentFrame = m_BaseFrame;
        }
    }

    private void updateFixedBase(boolean forceAdjust) {
        //把锚点位移加到坐标上
        if (m_UpdateBase)
            if ((m_FrameDefs[m_CurrentFrame].loops != -1) &&
                    m_FrameDefs[m_CurrentFrame].movesByAnchor &&
                    (forceAdjust || m_Anim.isStopped(m_FrameDefs[m_CurrentFrame].sequence))) {

                // Moves by the anchor difference between index -1 and index 0, only for entries
                // with loops other than -1 and movesByAnchor set.
                move(m_Anim.getAnchorX(m_FrameDefs[m_CurrentFrame].sequence, -1) - m_Anim.getAnchorX(m_FrameDefs[m_CurrentFrame].sequence, 0),
                        m_Anim.getAnchorY(m_FrameDefs[m_CurrentFrame].sequence, -1) - m_Anim.getAnchorY(m_FrameDefs[m_CurrentFrame].sequence, 0));

            }
    }

    /**
     * //返回刷新是否成功
     */
    public final boolean registerHit(int attackId, int sequence) {
        // (5, 2) followed by (5, 2) returns false; then (5, 3) returns true.
        if (m_LastAttackId != attackId || m_LastAttackSequence != sequence) {
            m_LastAttackId = attackId;
            m_LastAttackSequence = sequence;
        } else {
            return false;
        }
        return true;
    }

    public abstract void takeHit(int damage, boolean critical, int effectY);

    public void onKilled() {
        m_JustDied = false;
        m_HasBody = false;
    }

    public int getHp() {
        return m_Hp;
    }

    public int getMaxHp() {
        return m_MaxHp;
    }
}
