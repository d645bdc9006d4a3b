/*
 * Wraps one stored app setting under a key with a typed default, backed by the "prefs" private
 * SharedPreferences. getValue picks the typed getter from the default's class and caches the
 * result. setValue updates the cache and writes asynchronously through apply. Each instance keeps
 * its own cache, so it never re-reads values that have already been cached.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public abstract class Preference {

	public final String key;
	public final Object defaultValue;
	private Object cachedValue;

	protected Preference(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@SuppressWarnings("unchecked")
	public Object getValue() {
		// Once a non-null value is cached, the stored preferences are no longer consulted.
		if(this.cachedValue != null) {
			return this.cachedValue;
		}
		Object preference = null;
		if(this.defaultValue instanceof String) {
			preference = getPreferences().getString(this.key, (String) defaultValue);
		} else if(this.defaultValue instanceof Integer) {
			preference = getPreferences().getInt(this.key, (Integer) defaultValue);
		} else if(this.defaultValue instanceof Boolean) {
			preference = getPreferences().getBoolean(this.key, (Boolean) defaultValue);
		} else if(this.defaultValue instanceof Long) {
			preference = getPreferences().getLong(this.key, (Long) defaultValue);
		} else if(this.defaultValue instanceof Set) {
			preference = getPreferences().getStringSet(this.key, (Set<String>) defaultValue);
		} else if(this.defaultValue instanceof Float) {
			preference = getPreferences().getFloat(this.key, (Float) defaultValue);
		}
		// If the default is null or of an unlisted type, no getter runs and null is returned.
		if(preference == null) {
			return null;
		}
		// Only a value of the same class as the default is cached. For example, a Long default
		// with a stored Long is cached and returned.
		if(defaultValue.getClass().isInstance(preference)) {
			cachedValue = preference;
		}
		return cachedValue;
	}

	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		// The cache is updated before the write, so a later getValue returns the new value even
		// while apply is still writing to disk.
		this.cachedValue = value;
		if(value instanceof String) {
			getEditor().putString(this.key, (String) value).apply();
		} else if(value instanceof Integer) {
			getEditor().putInt(this.key, (Integer) value).apply();
		} else if(value instanceof Boolean) {
			getEditor().putBoolean(this.key, (Boolean) value).apply();
		}  else if(value instanceof Long) {
			getEditor().putLong(this.key, (Long) value).apply();
		} else if(this.defaultValue instanceof Set) {
			getEditor().putStringSet(this.key, (Set<String>) value).apply();
		} else if(this.defaultValue instanceof Float) {
			getEditor().putFloat(this.key, (Float) value).apply();
		}
	}

	private static SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}

	public static SharedPreferences getPreferences() {
		return AppContext.getAppContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

}
