/*
 * Holds process-wide static state, namely the application Context and the screen size, which are
 * set from outside and read by the other helpers. Each getter returns null or 0 until its setter
 * has run.
 */
package app.util;

import android.content.Context;

import res.R;

public abstract class AppContext {

    private static Context appContext;
    private static int screenWidth;
    private static int screenHeight;

    public static String getShortAppId() {
        if(getAppContext() == null) {
            return "";
        }
        String shortId = getAppContext().getString(R.string.shortIdPrefix) + "_" + getAppContext().getPackageName();
        // Joins the prefix and the package name with an underscore, then keeps at most 28
        // characters. For example, a 35-character joined string is cut to its first 28, while a
        // 20-character one is returned whole.
        return shortId.substring(0, Math.min(shortId.length(), 28)); // at most 28 characters
    }

    public static void setScreenSize(int width, int height) {
        AppContext.screenWidth = width;
        AppContext.screenHeight = height;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setAppContext(final Context appContext) {
        AppContext.appContext = appContext;
    }

}
