package app.engine;

/** The order that SortedVector sorts by. */
public interface ElementComparator {
    /** a comes strictly before b */
    boolean isBefore(Object a, Object b);

    /** a comes before b or ranks with it */
    boolean isBeforeOrSame(Object a, Object b);
}
