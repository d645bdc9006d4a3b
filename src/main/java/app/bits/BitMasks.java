package app.bits;

/**
 * Mask settings store 100 plus their bits, so 100 is an empty mask and 115 has bits 0 to 3 set.
 */
public abstract class BitMasks {

    /**
     * A number of 100 or more is a whole mask and replaces the current one; a smaller number is a
     * bit index, and that bit of the current mask is toggled.
     */
    public static int merge(int number, int current) {
        if (number >= 100) {
            return number;
        }
        // Example: merge(1, 115) takes 115 - 100 = 15, 15 ^ 2 = 13, and returns 113.
        return 100 + ((current - 100) ^ (1 << number));
    }
}
