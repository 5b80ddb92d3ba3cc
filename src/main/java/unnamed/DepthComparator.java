/*
 * Orders actors by y coordinate: isBefore holds only for a strictly smaller y, and isBeforeOrSame
 * also holds when both y values are equal.
 */
package unnamed;

import app.engine.ElementComparator;

final class DepthComparator implements ElementComparator {
    /**
     * Both arguments are cast to Actor, so passing any other type throws ClassCastException; equal
     * y values return false here.
     */
    public final boolean isBefore( Object d1, Object d2 ) {
        if ( ( ( Actor ) d1 ).getY() < ( ( Actor ) d2 ).getY() ) {
            return true;
        } else if ( ( ( Actor ) d1 ).getY() == ( ( Actor ) d2 ).getY() ) {
            return false;
        }
        return false;
    }

    public final boolean isBeforeOrSame( Object d1, Object d2 ) {
        if ( ( ( Actor ) d1 ).getY() < ( ( Actor ) d2 ).getY() ) {
            return true;
        } else if ( ( ( Actor ) d1 ).getY() == ( ( Actor ) d2 ).getY() ) {
            return true;
        }
        return false;
    }
}
