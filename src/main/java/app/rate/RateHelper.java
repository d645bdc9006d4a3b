/*
 * Turns a star rating into either a visit to the store page of the running package or a thank-you
 * toast, both through UiHelper, and offers a dialog that leads to the same page.
 */
package app.rate;

import android.app.Activity;

import app.util.UiHelper;
import dialog.Dialogs;

public abstract class RateHelper {

    /**
     * Four or five stars open this app's store page; fewer thank the user.
     */
    public static void saveRating(Activity activity, int stars) {
        if (stars >= 4) {
            UiHelper.openStorePage(activity, activity.getPackageName());
        } else {
            UiHelper.makeToast(activity, "Thank you for your feedback!");
        }
    }

    public static void promptRate(Activity activity) {
        // LATER gets a null listener, so tapping it only closes the dialog, as AlertDialog buttons
        // do after their listener runs.
        Dialogs.show(activity, "Rate this wallpaper", "Do you like it? Please rate it on the store.", "RATE",
                (dialog, which) -> UiHelper.openStorePage(activity, activity.getPackageName()), "LATER", null);
    }
}
