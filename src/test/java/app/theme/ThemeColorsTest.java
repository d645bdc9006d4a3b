/*
 * Checks ThemeColors against AppTheme wrapped around the Robolectric application: reading colours
 * from theme attributes, the fallbacks and the exception for unset attributes, and plain colour
 * arithmetic on ARGB ints.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    /**
     * JUnit makes a new instance for each test, so the overlay applied in readsColorsFromTheme
     * does not reach the other tests.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), res.R.style.AppTheme);

    @Test
    public void readsColorsFromTheme() {
        assertEquals(0xFF3F51B5, ThemeColors.getColorOrDefault(context, R.attr.colorPrimary, 0));
        assertEquals(0xFFFFC107, ThemeColors.getColorByName(context, R.attr.colorSecondary, "test"));

        // A colour state list resource gives its default colour, not the attribute's raw data.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // The expected value comes from TypedArray.getColor, which for a state list gives its
        // default colour, so the test does not hardcode it.
        int expected = a.getColor(0, 0);
        a.recycle();
        assertEquals(expected, ThemeColors.getColorOrDefault(context, android.R.attr.textColorPrimary, 0));
        assertTrue(ThemeColors.getColorStateList(context, android.R.attr.textColorPrimary).isStateful());

        // An inline colour value
        context.getTheme().applyStyle(R.style.ThemeOverlayColorAccentRed, true);
        assertEquals(0xFFFF0000, ThemeColors.getColorOrDefault(context, android.R.attr.colorAccent, 0));
        assertEquals(0xFFFF0000, ThemeColors.getColorStateList(context, android.R.attr.colorAccent).getDefaultColor());
    }

    @Test
    public void unresolvedAttribute() {
        // The attribute does not resolve to a colour here, so the given default comes back
        // unchanged.
        assertEquals(0x12345678, ThemeColors.getColorOrDefault(context, R.attr.themeLineHeight, 0x12345678));
        assertNull(ThemeColors.getColorStateList(context, R.attr.themeLineHeight));
        // Resolves to the inline value 0 (false)
        assertNull(ThemeColors.getColorStateList(context, R.attr.windowActionBar));
        // getColorByName is the strict reader: where getColorOrDefault falls back, it throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> ThemeColors.getColorByName(context, R.attr.themeLineHeight, "test"));
    }

    @Test
    public void colorMath() {
        // The existing alpha 0x80 (128) scaled by 128 out of 255 gives 64, which is 0x40; the
        // colour channels stay as they are.
        assertEquals(0x40FF0000, ThemeColors.applyAlpha(0x80FF0000, 128));
        // Halfway from 0 to 255 is 127.5, rounded to 128, which is 0x80 in each channel.
        assertEquals(0xFF808080, ThemeColors.blendColors(0xFF000000, 0xFFFFFFFF, 0.5f));
        // Black at alpha 128 over white leaves 255 × (1 − 128/255) = 127, which is 0x7F per
        // channel.
        assertEquals(0xFF7F7F7F, ThemeColors.compositeColors(0xFFFFFFFF, 0x80000000));
        // 0xFFC107 counts as light and 0x3F51B5 as dark.
        assertTrue(ThemeColors.isLightColor(0xFFFFC107));
        assertFalse(ThemeColors.isLightColor(0xFF3F51B5));
    }
}
