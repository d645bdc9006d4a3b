package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import app.util.AppContext;

/**
 * A repository of application settings backed by the SharedPreferences.
 */
public abstract class SettingsStore {
    
    private static SettingsRegistry cache;
    
    static {
        // If loading fails here, the exception is swallowed and the cache stays null until
        // getCurrent() loads it again.
        try {
            cache = load();
        }
        catch (Exception e) {}
    }
    
    /**
     * Only Integer, String and Float values are read back. Each stored default is also used as the
     * fallback when a key is missing from preferences. Values of any other type are left
     * untouched.
     */
    private static void loadInto(SettingsRegistry settings) {
        Set<String> keys = settings.getKeys();
        SharedPreferences prefs = getPreferences();
        for (String key : keys) {
            Object object = settings.getValue(key);
            // The stored default decides which typed getter is used. If a key was saved under a
            // different type, the getter throws ClassCastException.
            if (object instanceof Integer) {
                settings.setValue(key, prefs.getInt(key, (Integer) object));
            }
            else if (object instanceof String) {
                // Writing back through the registry's setValue runs any overriding setValue. For
                // the mask settings that merge the stored value with the current one, and for
                // background_style_v3 it also writes to other keys.
                settings.setValue(key, prefs.getString(key, (String)object));
            }
            else if (object instanceof Float) {
                settings.setValue(key, prefs.getFloat(key, (Float)object));
            }
        }
    }
    
    /**
     * @return Loads the saved values into a new instance and returns it.
     */
    public static SettingsRegistry load() {
        SettingsRegistry settings = new SettingsRegistry();
        loadInto(settings);
        return settings;
    }
    
    /**
     * Save the given instance.
     */
    public static void save(SettingsRegistry instance) {
        // Values of any type other than Integer, String or Float are skipped and never saved.
        Set<String> keys = instance.getKeys();
        SharedPreferences.Editor prefs = edit();
        for(String key: keys) {
            Object object = instance.getValue(key);
            if (object instanceof Integer) {
                prefs.putInt(key, (Integer) object);
            }
            else if (object instanceof String) {
                prefs.putString(key, (String)object);
            }
            else if (object instanceof Float) {
                prefs.putFloat(key, (Float)object);
            }
        }
        // apply() writes to disk asynchronously, but the in-memory preferences are already
        // updated. That is why the loadInto that follows sees the new values.
        prefs.apply();
        // Refreshes the shared cache from preferences instead of replacing it, so listeners
        // registered on the cache stay attached.
        loadInto(getCurrent());
    }

    /**
     * @return The currently cached instance, loaded again when the first load failed.
     */
    public static SettingsRegistry getCurrent() {
        if (cache == null) {
            cache = load();
        }
        return cache;
    }
    
    private static SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }

    public static SharedPreferences getPreferences() {
        // Every read and write uses the "choices" preferences file. Renaming it would lose all
        // saved settings.
        return AppContext.getAppContext().getSharedPreferences("choices", Context.MODE_PRIVATE);
    }
}
