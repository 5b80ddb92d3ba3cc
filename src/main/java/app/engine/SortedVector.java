/*
 * A Vector whose elements are put in order only when sort runs, using an in-place quicksort that
 * asks the comparator whether one element goes before another. Vector methods that add or remove
 * elements do not keep that order.
 */
package app.engine;

import java.util.Vector;

public final class SortedVector extends Vector {
    private ElementComparator comparator = null;

    public SortedVector(ElementComparator comparator, int capacity) {
        super(64);
        this.comparator = comparator;
    }

    public final void sort() {
        this.quickSort(0, this.size() - 1);
    }

    /**
     * Uses the last element as pivot, recurses on the left partition and loops on the right one,
     * so an empty or one-element range does nothing.
     */
    private void quickSort(int low, int high) {
        while(high > low) {
            Object pivot = this.elementAt(high);
            int left = low - 1;
            int right = high;

            while(true) {
                // The left scan stops at the pivot itself at the latest, provided isBefore is
                // false for equal elements.
                if (!this.comparator.isBefore(this.elementAt(++left), pivot)) {
                    while(right > 0) {
                        if (this.comparator.isBeforeOrSame(this.elementAt(--right), pivot)) {
                            break;
                        }
                    }

                    if (left >= right) {
                        this.swap(left, high);
                        this.quickSort(low, left - 1);
                        low = left + 1;
                        break;
                    }

                    this.swap(left, right);
                }
            }
        }

    }

    private void swap(int first, int second) {
        Object element = this.elementAt(first);
        this.setElementAt(this.elementAt(second), first);
        this.setElementAt(element, second);
    }
}
