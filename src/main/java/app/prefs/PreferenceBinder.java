package app.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.settings.AppDefaults;
import app.settings.OptionList;
import app.settings.SettingsRegistry;
import app.util.AppContext;
import app.util.BackgroundImages;
import app.util.BitmapCache;

/**
 * Puts the preview of a setting's sub-item into its cell. Decoded previews are cached by key and
 * index until a change makes them stale.
 */
public abstract class PreferenceBinder {

    /**
     * Placeholders are preview_0 to preview_8. Indexes wrap round them, so index 10 shows
     * preview_1.
     */
    private static final int PLACEHOLDER_COUNT = 9;

    /**
     * Keyed by "key:index". A null entry is kept, so a missing picture is not decoded again.
     */
    private static final Map<String, Bitmap> previews = Collections.synchronizedMap(new HashMap<>());

    /**
     * The range waiting for commit. A null boundKey means nothing is pending. Guarded by the
     * previews lock.
     */
    private static String boundKey;
    private static int boundFrom;
    private static int boundTo;

    /**
     * Backgrounds come from BackgroundImages (the layers from the current layer set), frames and
     * clocks from BitmapCache, where index 0 is none; colours from colorNames, and other keys show
     * a placeholder drawable by index.
     */
    public static void loadPreview(String key, ImageView imageView, int index, SettingsRegistry settings) {
        switch (key) {
            case "yourname_color_v3":
                // The index must lie inside colorNames, and parseColor throws on a colour it does
                // not know.
                imageView.setImageDrawable(new ColorDrawable(Color.parseColor(AppDefaults.getColorNames()[index])));
                break;
            case "background_style_v3":
            case "background_layers_v3":
            case "background_frame_v3":
            case "clock_style_v3":
                imageView.setImageBitmap(getPreview(key, index, settings));
                break;
            default:
                Context context = AppContext.getAppContext();
                imageView.setImageResource(context.getResources().getIdentifier("preview_" + index % PLACEHOLDER_COUNT, "drawable", context.getPackageName()));
                break;
        }
    }

    private static Bitmap getPreview(String key, int index, SettingsRegistry settings) {
        String cacheKey = key + ":" + index;
        // Locking the map itself, the monitor its synchronized wrapper uses, makes check-then-put
        // atomic. A preview is decoded at most once until dropped.
        synchronized (previews) {
            // containsKey rather than get, so a cached null counts as a hit and is not decoded
            // again.
            if (!previews.containsKey(cacheKey)) {
                // Decoding runs inside the lock, so other callers wait for it.
                previews.put(cacheKey, decodePreview(key, index, settings));
            }
            return previews.get(cacheKey);
        }
    }

    private static Bitmap decodePreview(String key, int index, SettingsRegistry settings) {
        switch (key) {
            case "background_style_v3":
                return BackgroundImages.getBackgroundOrDefault(index);
            case "background_layers_v3":
                // The picture depends on background_layerset_v3, not on index. Every layer cell
                // shows the same image.
                return BackgroundImages.getBackgroundOrDefault((Integer) settings.getValue("background_layerset_v3"));
            case "background_frame_v3":
                return BitmapCache.getFrame(index);
            default:
                if (index == 0) {
                    return null;
                }
                // The clock's files drawn over its background, in order.
                Bitmap[] frames = BitmapCache.getClockFrames(index - 1);
                if (frames[0] == null) {
                    return null;
                }
                // A mutable ARGB_8888 copy, because a Canvas needs a mutable bitmap and the cached
                // frame must stay untouched.
                Bitmap clock = frames[0].copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(clock);
                for (int i = 1; i < frames.length; i++) {
                    if (frames[i] != null) {
                        // Each layer is stretched to the base's size. Missing layers are skipped.
                        canvas.drawBitmap(frames[i], null, new Rect(0, 0, clock.getWidth(), clock.getHeight()), null);
                    }
                }
                return clock;
        }
    }

    /**
     * Drops the cached previews of the keys linked to key, whose pictures depend on its value.
     */
    public static void updateLinkedOptions(String key, SettingsRegistry settings) {
        OptionList linked = settings.getOptions(key);
        if (linked == null) {
            return;
        }
        for (String linkedKey : linked.getItems()) {
            // The range 0 to Integer.MAX_VALUE drops every index of the linked key.
            drop(linkedKey, 0, Integer.MAX_VALUE);
        }
    }

    /**
     * Marks the previews of key from index from to index to as stale; commit drops them.
     */
    public static void bindRange(String key, int from, int to) {
        // Only one range is pending, so a second call before commit replaces the first.
        synchronized (previews) {
            boundKey = key;
            boundFrom = from;
            boundTo = to;
        }
    }

    public static void commit() {
        synchronized (previews) {
            if (boundKey != null) {
                drop(boundKey, boundFrom, boundTo);
                // Clearing boundKey makes a second commit do nothing.
                boundKey = null;
            }
        }
    }

    private static void drop(String key, int from, int to) {
        synchronized (previews) {
            Iterator<String> iterator = previews.keySet().iterator();
            while (iterator.hasNext()) {
                String cacheKey = iterator.next();
                // lastIndexOf, so a key containing ':' still splits at the index.
                int separator = cacheKey.lastIndexOf(':');
                int index = Integer.parseInt(cacheKey.substring(separator + 1));
                // Both bounds are inclusive: bindRange(k, 2, 4) drops k:2, k:3 and k:4.
                if (cacheKey.substring(0, separator).equals(key) && index >= from && index <= to) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // walking the keys.
                    iterator.remove();
                }
            }
        }
    }
}
