package app.base;

import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppContext;

/**
 * Base of the app's screens.
 */
public abstract class ThemedActivity extends AppCompatActivity {

    /**
     * Records the screen size in AppContext; called first when a screen sets up its views.
     */
    protected void initBase() {
        // Width and height are in pixels, as the resources report them for the current
        // configuration.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppContext.setScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
}
