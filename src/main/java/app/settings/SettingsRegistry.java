/*
 * Builds the full table of settings keyed by name. Each entry gets a default value and a number
 * taken from AppDefaults or a literal. Writes go through setValue, which notifies listeners after
 * storing. Some entries override setValue: the bit-mask settings merge each incoming value with
 * the current mask through BitMasks.merge, and the background style cascades into the layer-set
 * and layers settings through the registry's own setValue. Unknown keys are ignored on writes and
 * read back as null or 0. The constructor is package-private, so only this package can create
 * instances, as SettingsStore.load does.
 */
package app.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bits.BitMasks;

/**
 * A collection of all settings with extended capabilities.
 */
public class SettingsRegistry {

    /**
     * Called once per registered listener, after the new value has been stored, with the key that
     * changed.
     */
    public interface SettingsListener {
        void onSettingChanged(String key);
    }
    
    /**
     * A HashMap, so the order in which getKeys iterates is unspecified.
     */
    private final Map<String, Setting> settings = new HashMap<>();
    /**
     * Kept in registration order; addListener skips a listener that is already equal to one in the
     * list.
     */
    private final List<SettingsListener> listeners = new ArrayList<>();
    
    SettingsRegistry() {

        // Setting the style also sets background_layerset_v3 (when in range)
        // and resets background_layers_v3 to the full layer mask.
        settings.put("background_style_v3", new Setting("background_style_v3", 0, AppDefaults.getStyleCount()) {
            // The order matters: the style is stored first, then the layer set (only for indices
            // below the asset count), then the layers are reset. The reset passes layerMask
            // through background_layers_v3's merging setValue, so the stored mask is whatever
            // BitMasks.merge returns.
            @Override
            public void setValue(Object obj) {
                // A null or non-Integer value throws here or at the comparison below.
                Integer number = (Integer) obj;
                super.setValue(number);
                if (number < AppDefaults.getLayerSetMax()) {
                    SettingsRegistry.this.setValue("background_layerset_v3", number);
                }
                SettingsRegistry.this.setValue("background_layers_v3", WallpaperConstants.layerMask);
            }
        });
        settings.put("background_shuffle_v3", new Setting("background_shuffle_v3", 0, 5));
        settings.put("background_add_v3", new Setting("background_add_v3", -1, 2));
        settings.put("background_layerset_v3", new Setting("background_layerset_v3", 0, AppDefaults.getLayerSetMax()));
        settings.put("background_layers_v3", new Setting("background_layers_v3", WallpaperConstants.layerMask, AppDefaults.getLayerCount()) {
            @Override
            public void setValue(Object obj) {
                Integer number = (Integer) obj;
                // The incoming number is merged with the stored mask rather than replacing it.
                super.setValue(BitMasks.merge(number, (Integer) getValue()));
            }
        });
        settings.put("background_frame_v3", new Setting("background_frame_v3", 0, AppDefaults.getFrameStyleCount() + 1));
        settings.put("background_parallax_v3", new Setting("background_parallax_v3", WallpaperConstants.defaultParallax, 3));
        settings.put("decoration_style_v3", new Setting("decoration_style_v3", 0, AppDefaults.getDecorationStyleCount()));
        settings.put("decoration_speed_v4", new Setting("decoration_speed_v4", 0.6666666f, 2));
        settings.put("element_style_v3", new Setting("element_style_v3", WallpaperConstants.elementStyleMask, AppDefaults.getElementStyleCount()) {
            @Override
            public void setValue(Object obj) {
                Integer number = (Integer) obj;
                super.setValue(BitMasks.merge(number, (Integer) getValue()));
            }
        });
        settings.put("element_number_v4", new Setting("element_number_v4", 0.272727f, 2));
        settings.put("element_size_v4", new Setting("element_size_v4", 0.1639344f, 2));
        settings.put("element_size_delta_v4", new Setting("element_size_delta_v4", 0.25f, 2));
        settings.put("element_speed_v4", new Setting("element_speed_v4", 0.6666666f, 2));
        settings.put("clock_style_v3", new Setting("clock_style_v3", WallpaperConstants.defaultClockStyle, AppDefaults.getClockStyleCount() + 1));
        settings.put("clock_size_v4", new Setting("clock_size_v4", 0.75f, 2));
        settings.put("clock_position_v3", new Setting("clock_position_v3", 4, 9));
        settings.put("yourname_text_v3", new Setting("yourname_text_v3", "", 1));
        settings.put("yourname_pattern_v3", new Setting("yourname_pattern_v3", 0, AppDefaults.getPatternCount()));
        settings.put("yourname_color_v3", new Setting("yourname_color_v3", 0, AppDefaults.getColorOptionCount()));
        settings.put("yourname_typeface_v3", new Setting("yourname_typeface_v3", 0, AppDefaults.getTypefaceCount()));
        settings.put("yourname_size_v4", new Setting("yourname_size_v4", 0.75f, 2));
        settings.put("yourname_position_v3", new Setting("yourname_position_v3", 4, 9));
        settings.put("emoji_items_v3", new Setting("emoji_items_v3", "", 1));
        settings.put("emoji_animation_v3", new Setting("emoji_animation_v3", 0, 5));
        settings.put("emoji_number_v4", new Setting("emoji_number_v4", 0.25f, 2));
        settings.put("emoji_size_v4", new Setting("emoji_size_v4", 0.75f, 2));
        settings.put("emoji_speed_v4", new Setting("emoji_speed_v4", 0.5f, 2));
        // The default of 100 equals the base that WallpaperConstants adds to its masks, with no
        // bits added.
        settings.put("magictouch_style_v3", new Setting("magictouch_style_v3", 100, AppDefaults.getMagicTouchStyleCount()) {
            @Override
            public void setValue(Object obj) {
                Integer number = (Integer) obj;
                super.setValue(BitMasks.merge(number, (Integer) getValue()));
            }
        });
        // The number is the ringtone count + 1 because index 0 means no sound, and index n selects
        // row n-1 in AppDefaults.getRingtonePath.
        settings.put("magictouch_sound_v3", new Setting("magictouch_sound_v3", 0, AppDefaults.getRingtoneCount() + 1));
        settings.put("magictouch_volume_v4", new Setting("magictouch_volume_v4", 0.5f, 2));

        // add options
        settings.get("background_style_v3").withOptions("background_layers_v3");
    }
    
    public void addListener(SettingsListener listener) {
        if (listeners.contains(listener))
            return;
        
        listeners.add(listener);
    }
    
    /**
     * Returns null both for an unknown key and for a setting without options.
     */
    public OptionList getOptions(String key) {
        Setting setting = settings.get(key);
        if (setting == null)
            return null;
        
        return setting.getOptions();
    }
    
    /**
     * Returns 0 for an unknown key.
     */
    public int getNumber(String key) {
        Setting setting = settings.get(key);
        if (setting == null)
            return 0;
        
        return setting.getNumber();
    }
    
    public Object getValue(String key) {
        Setting setting = settings.get(key);
        if (setting == null)
            return null;
        
        return setting.getValue();
    }
    
    /**
     * Unlike setValue, this does not notify listeners.
     */
    public void setNumber(String key, int number) {
        Setting setting = settings.get(key);
        if (setting == null)
            return;
        
        setting.setNumber(number);
    }
    
    public void setValue(String key, Object value) {
        Setting setting = settings.get(key);
        if (setting == null)
            return;
        
        // For background_style_v3, the nested setValue calls notify listeners of the layer-set and
        // layers keys first, and only then does this loop report the style key itself.
        setting.setValue(value);
        for(SettingsListener listener: listeners) {
            listener.onSettingChanged(setting.getKey());
        }
    }

    /**
     * A live view of the map's keys; SettingsStore iterates it to load and save every setting.
     */
    public Set<String> getKeys() {
        return settings.keySet();
    }

    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }
}
