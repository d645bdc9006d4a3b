package selection;

/**
 * Tells whether a cell shows as selected for a setting's stored value.
 */
public abstract class SelectionHelper {

    /**
     * A mask value (100 or more) selects every cell whose bit is set; any other value selects the
     * one cell with that index.
     */
    public static boolean isSelected(int value, int index) {
        if (value >= 100) {
            // Example: 113 - 100 = 13 = 1101 in binary, so indexes 0, 2 and 3 are selected.
            return ((value - 100) >> index & 1) == 1;
        }
        return value == index;
    }
}
