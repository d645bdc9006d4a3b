/*
 * Reads colors from theme attributes through ThemeAttributes and turns the resulting TypedValues
 * into ints or ColorStateLists. It also offers alpha scaling, blending, compositing and a
 * light-color test. When a value points at a resource, the color is looked up through
 * ContextCompat; otherwise the value's raw data is used as the color.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.attrs.ThemeAttributes;

/**
 * Handles color blending & manipulation, and color retrieval from the current Theme.
 */
public abstract class ThemeColors {
    
    /**
     * Scales the existing alpha rather than replacing it. alpha 128 on a color with alpha 255
     * gives 255*128/255 = 128; on a color with alpha 128 it gives 16384/255 = 64 in integer
     * division.
     */
    public static int applyAlpha(int color, int alpha) {
        final int baseAlpha = Color.alpha(color);
        alpha = baseAlpha * alpha / 255;
        return ColorUtils.setAlphaComponent(color, alpha);
    }
    
    /**
     * The default is used only when the attribute does not resolve.
     */
    public static int getColorOrDefault(Context context, int attr, int defaultColor) {
        TypedValue value = ThemeAttributes.resolve(context, attr);
        if (value != null) {
            return resolveColor(context, value);
        } else {
            return defaultColor;
        }
    }
    
    public static int getViewColor(View view, int resId) {
        return resolveColor(view.getContext(), ThemeAttributes.resolveFromView(view, resId));
    }

    public static int getColorByName(Context context, int resId, String name) {
        return resolveColor(context, ThemeAttributes.resolveRequired(context, resId, name));
    }
    
    /**
     * A nonzero resourceId means the attribute refers to a color resource; otherwise data holds
     * the color itself.
     */
    private static int resolveColor(Context context, TypedValue value) {
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        } else {
            return value.data;
        }
    }
    
    /**
     * Returns null when the attribute does not resolve, and also when its inline data is 0, so
     * transparent black counts as no color.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        TypedValue value = ThemeAttributes.resolve(context, resId);
        if (value == null) {
            return null;
        } else if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        } else if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        } else {
            return null;
        }
    }
    
    /**
     * alpha scales the foreground's own alpha before compositing over the background. For example,
     * 0.5 on an opaque foreground gives round(127.5) = 128.
     */
    public static int blendColors(int background, int foreground, float alpha) {
        int fromAlpha = Color.alpha(foreground);
        foreground = ColorUtils.setAlphaComponent(foreground, Math.round(fromAlpha * alpha));
        return compositeColors(background, foreground);
    }
    
    public static int blendViewColors(View view, int backgroundAttr, int foregroundAttr, float alpha) {
        int bg = getViewColor(view, backgroundAttr);
        int fg = getViewColor(view, foregroundAttr);
        return blendColors(bg, fg, alpha);
    }


    public static int getViewColorOrDefault(View view, int attr, int defaultColor) {
        return getColorOrDefault(view.getContext(), attr, defaultColor);
    }
    
    /**
     * ColorUtils takes the foreground first, hence the swapped argument order.
     */
    public static int compositeColors(int background, int foreground) {
        return ColorUtils.compositeColors(foreground, background);
    }

    /**
     * 0 (transparent black) is never light; any other color is light when its luminance is above
     * 0.5.
     */
    public static boolean isLightColor(int color) {
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }
    
}
