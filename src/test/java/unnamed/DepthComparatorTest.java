package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import app.engine.SortedVector;

public class DepthComparatorTest {
    @Test
    public void sortedVectorOrdersActorsByY() {
        SortedVector actors = new SortedVector(new DepthComparator(), 64);
        int[] ys = {50, 10, 90, 10, 30, 70, 20, 50};
        for (int i = 0; i < ys.length; i++) {
            Actor actor = new Actor() {
                public void render(Graphics g, int x, int y) {
                }
            };
            actor.setPosition(i, ys[i]);
            actors.addElement(actor);
        }
        actors.sort();
        String order = "";
        for (int i = 0; i < actors.size(); i++) {
            order += ((Actor) actors.elementAt(i)).getY() + " ";
        }
        assertEquals("10 10 20 30 50 50 70 90 ", order);
    }
}
