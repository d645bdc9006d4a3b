/*
 * Supplies the sizes and lookups the settings need. Most counts are integers read from app
 * resources through the shared application context. The style and layer-set counts come from
 * BackgroundImages, and ringtone data comes from the system's notification ringtone list.
 * SettingsRegistry uses these counts as each setting's number when it builds its table, so every
 * call here needs the application context to be ready. Only the ringtone count is cached; every
 * other value is read fresh on each call.
 */
package app.settings;

import android.database.Cursor;
import android.media.RingtoneManager;

import res.R;
import app.util.AppContext;
import app.util.BackgroundImages;

/**
 * Data about what's loaded in the assets.
 */
public abstract class AppDefaults {

    /**
     * Asset file names for the clock's layers: background, frame and decoration, then the hour,
     * minute and second hands.
     */
    public static final String[] clockFiles = new String[]{
            "background.lwp",
            "frame.lwp",
            "decoration.lwp",
            "hand_hours.lwp",
            "hand_minutes.lwp",
            "hand_seconds.lwp"
    };

    /**
     * -1 means not yet queried. 0 is also treated as unknown, so an empty or failed query is tried
     * again on the next call.
     */
    private static int cachedRingtoneCount = -1;

    /**
     * Any out-of-range index, negative ones included, falls back to the first typeface name. For
     * example, index 7 with five names returns names[0]. An empty array would still throw on the
     * lookup.
     */
    public static String getStyleName(int styleIndex) {
        String[] styles = getTypefaceNames();
        if(styleIndex < 0 || styleIndex >= styles.length)
            styleIndex = 0;

        return styles[styleIndex];
    }
    
    public static int getLayerSetMax() {
        return BackgroundImages.getAssetCount();
    }

    public static int getLayerCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.layerCount);
    }

    public static int getStyleCount() {
        return BackgroundImages.getTotalCount();
    }

    public static int getClockStyleCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.clockStyleCount);
    }

    public static int getFrameCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.frameCount);
    }

    public static int getDecorationCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.decorationCount);
    }

    public static int getSpeedCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.speedCount);
    }

    public static int getDecorationStyleCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.decorationStyleCount);
    }

    public static int getHandCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.handCount);
    }

    public static int getEmojiCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.emojiCount);
    }

    public static int getNameCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.nameCount);
    }

    public static int getYourNameCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.yourNameCount);
    }

    public static int getElementStyleCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.elementStyleCount);
    }

    public static int getFrameStyleCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.frameStyleCount);
    }
    
    public static int getSoundCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.soundCount);
    }

    public static int getMagicTouchStyleCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.magicTouchStyleCount);
    }

    /**
     * Derived from the length of the colorNames array rather than from a stored integer, so it
     * always matches the array.
     */
    public static int getColorOptionCount() {
        return getColorNames().length;
    }

    public static String[] getColorNames() {
        return AppContext.getAppContext().getResources().getStringArray(R.array.colorNames);
    }

    public static int getPatternCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.patternCount);
    }

    public static int getTypefaceCount() {
        return getTypefaceNames().length;
    }

    private static String[] getTypefaceNames() {
        return AppContext.getAppContext().getResources().getStringArray(R.array.typefaceNames);
    }

    /**
     * Returns the cached count once it is positive; otherwise it queries the notification ringtone
     * cursor. If the query throws, the previous value (-1 or 0) is returned, so SettingsRegistry's
     * count + 1 becomes 0 or 1.
     */
    public static int getRingtoneCount() {
        // only queried while the count is unknown or zero
        if(cachedRingtoneCount != 0 && cachedRingtoneCount != -1)
            return cachedRingtoneCount;
        
        Cursor cursor = null;
        try {
            RingtoneManager manager = new RingtoneManager(AppContext.getAppContext());
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            cursor = manager.getCursor();
            cachedRingtoneCount = cursor.getCount();
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on the exception path as well; a failure while closing is only
            // logged.
            if(cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        
        return cachedRingtoneCount;
    }

    /**
     * Index 0 means no sound and yields an empty string. Index n reads cursor row n-1 and joins
     * that row's base URI, a slash and its id, so base B with id 42 gives "B/42". Any exception
     * also yields an empty string.
     */
    public static String getRingtonePath(int ringtone) {
        if(ringtone == 0) 
            return "";
            
        Cursor cursor = null;
        try {
            RingtoneManager manager = new RingtoneManager(AppContext.getAppContext());
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            cursor = manager.getCursor();
            if(cursor == null)
                return "";
            
            // Cursor rows count from 0 while the sound index counts from 1, hence the minus one.
            cursor.moveToPosition(ringtone-1);
            String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            String pathBase = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                
            return pathBase + "/" + id;
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Maps a 0..1 slider value onto a logarithmic curve. f is truncated to a whole percent p, and
     * the result is 1 - log(100 - p) / log(100). For f = 0.5, p = 50 and log 50 / log 100 ≈ 0.849,
     * giving ≈ 0.151. f = 0 gives 0 and f = 0.99 gives 1.
     */
    public static float convertToSpeedScale(float f) {
        return 1F - (float) (Math.log(100 - (int) (f * 100F)) / Math.log(100));
    }
}
