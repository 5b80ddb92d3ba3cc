package unnamed;

import app.engine.Ordering;

final class DepthComparator implements Ordering {
    public final boolean isLess( Object d1, Object d2 ) {
        if ( ( ( Actor ) d1 ).getY() < ( ( Actor ) d2 ).getY() ) {
            return true;
        } else if ( ( ( Actor ) d1 ).getY() == ( ( Actor ) d2 ).getY() ) {
            return false;
        }
        return false;
    }

    public final boolean isLessOrEqual( Object d1, Object d2 ) {
        if ( ( ( Actor ) d1 ).getY() < ( ( Actor ) d2 ).getY() ) {
            return true;
        } else if ( ( ( Actor ) d1 ).getY() == ( ( Actor ) d2 ).getY() ) {
            return true;
        }
        return false;
    }
}
