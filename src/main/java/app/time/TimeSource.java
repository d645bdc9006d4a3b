package app.time;

/**
 * Gives the current time in milliseconds.
 */
public interface TimeSource {
    /**
     * Milliseconds; the epoch and the clock are up to the implementation.
     */
    long now();
}
