package app;

import android.app.Application;

import app.util.AppContext;

/**
 * Sets the app context before any screen reads settings or resources through it.
 */
public class WallpaperApplication extends Application {

    @Override
    public void onCreate() {
        // Runs before any activity is created, so screens can read AppContext.
        super.onCreate();
        AppContext.setAppContext(this);
    }
}
