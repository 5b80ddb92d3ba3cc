/*
 * Holds six fixed byte sequences, two to five long, of values 0 to 4.
 */
package unnamed;

public class PatternTable {

    public PatternTable() {
    }

    byte[][] patterns = new byte[][]{
            {0, 3},
            {3, 0, 2, 1},
            {3, 4, 2, 1},
            {1, 0, 2, 4},
            {2, 3, 4},
            {0, 1, 2, 3, 4}
    };

}
