/*
 * Checks that StyledTextView takes its line height from a text appearance, whether applied later
 * with setTextAppearance or given through the textAppearance attribute at construction. It also
 * checks that a theme can turn this off. The themes and styles come from Material's test
 * resources, and a lineHeight set on the view itself wins over the value in the appearance.
 */
package ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Material's TestStyleWithLineHeight sets lineHeight 200px.
@RunWith(RobolectricTestRunner.class)
public class StyledTextViewTest {

    /**
     * Wraps the application in a theme so the view reads that theme's attributes.
     */
    private static Context themed(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    @Test
    public void setTextAppearanceAppliesLineHeight() {
        Context context = themed(R.style.TestThemeWithLineHeight);
        StyledTextView view = new StyledTextView(context, null);
        view.setTextAppearance(context, R.style.TestStyleWithLineHeight);
        assertEquals(200, view.getLineHeight());
    }

    @Test
    public void themeCanDisableLineHeight() {
        Context context = themed(R.style.TestThemeWithLineHeightDisabled);
        StyledTextView view = new StyledTextView(context, null);
        // The height is read before the appearance is applied. Asserting that it is not 200 makes
        // the later equality show that the disabling theme stopped the change.
        int before = view.getLineHeight();
        view.setTextAppearance(context, R.style.TestStyleWithLineHeight);
        assertNotEquals(200, before);
        assertEquals(before, view.getLineHeight());
    }

    @Test
    public void constructorAppliesAppearanceUnlessViewSetsLineHeight() {
        Context context = themed(R.style.TestThemeWithLineHeight);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight").build();
        assertEquals(200, new StyledTextView(context, attrs).getLineHeight());

        // The view's own 50px lineHeight is kept over the 200px from its appearance.
        attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight")
                .addAttribute(android.R.attr.lineHeight, "50px").build();
        assertEquals(50, new StyledTextView(context, attrs).getLineHeight());
    }
}
