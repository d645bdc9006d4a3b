package app.log;

import android.util.Log;

/**
 * Records the screen's events. No analytics service is attached: events go to the Android log.
 */
public abstract class EventLogger {

    /**
     * One tag for every event, so they can be filtered together.
     */
    private static final String TAG = "EventLogger";

    /**
     * A null rating is logged as the text "null".
     */
    public static void logRating(Integer rating) {
        log("rating " + rating);
    }

    public static void logRatePrompt() {
        log("rate prompt");
    }

    public static void logOptionSelected() {
        log("option selected");
    }

    public static void logUse(String source) {
        log("use " + source);
    }

    public static void logBack() {
        log("back");
    }

    public static void logOptionClicked(String key) {
        log("option clicked " + key);
    }

    public static void logGdprDetailOpened() {
        log("gdpr detail opened");
    }

    /**
     * The Android log writes each event at once, so nothing is held back.
     */
    public static void flush() {
    }

    /**
     * Every event is written at info level.
     */
    private static void log(String event) {
        Log.i(TAG, event);
    }
}
