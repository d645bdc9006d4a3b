package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher would and runs its main looper while its background thread works.
 */
public final class Screen {

    private Screen() {
    }

    /**
     * Starts the manifest's launcher activity and waits until the grid is built.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<CustomizeActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Follows the manifest's launcher entry, so it starts whatever activity that names. The
        // cast requires that activity to be a CustomizeActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends CustomizeActivity> type = (Class<? extends CustomizeActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<CustomizeActivity> controller = (ActivityController<CustomizeActivity>) Robolectric.buildActivity(type, intent).setup();
        CustomizeActivity activity = controller.get();
        // The adapter is filled on a background thread, so the looper keeps running until rows
        // appear.
        waitFor(() -> activity.adapter != null && activity.adapter.getItemCount() > 0);
        // Lets the layout and any posted scrolls that follow the first rows settle.
        run(300);
        return controller;
    }

    /**
     * Runs the main looper, 16 ms of clock a turn, until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 turns with a 10 ms sleep each give about 10 s of real time, while the looper clock
        // advances 16 s. The sleep gives the background thread real time to work.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            run(16);
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The grid row of a setting's sub-item; -1 for its title and slider rows.
     */
    public static int row(CustomizeActivity activity, String key, int subIndex) {
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            // Rows with option index -1 belong to no setting, so getOption is not called for them.
            if (activity.adapter.getOptionIndex(i) != -1 && activity.adapter.getOption(i).getKey().equals(key) && activity.adapter.getSubIndex(i) == subIndex
                    && (subIndex != -1 || activity.adapter.getItemViewType(i) == 15)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + key + " " + subIndex);
    }

    /**
     * Scrolls the grid to the row and returns its holder.
     */
    public static RecyclerView.ViewHolder holder(CustomizeActivity activity, String key, int subIndex) {
        RecyclerView recycler = activity.findViewById(res.R.id.recycler_customize);
        int row = row(activity, key, subIndex);
        // Scrolls first because only rows that are laid out have a holder. The returned holder can
        // still be null if the row is not on screen.
        recycler.scrollToPosition(row);
        run(100);
        return recycler.findViewHolderForAdapterPosition(row);
    }

    /**
     * Runs the main looper for the given time, letting posted work, scrolls and animations end.
     */
    public static void run(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
