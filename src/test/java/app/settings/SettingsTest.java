/*
 * Runs under Robolectric so SettingsRegistry and SettingsStore have an Android context; each test
 * builds or loads its own registry, but the last one clears SettingsStore's static cache by
 * reflection and so depends on that field being named cache.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.bits.BitMasks;
import selection.SelectionHelper;

/**
 * The rules the grid's choices rest on: mask merge and selection, the style setter's chain, and the
 * stored round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void masksReplaceFromOneHundredAndToggleBitsBelow() {
        assertEquals(107, BitMasks.merge(107, 115));
        // 115 holds bits 0 to 3 (15); index 1 toggles bit value 2, giving 100 + 13 = 113, and the
        // next line toggles it back.
        assertEquals(113, BitMasks.merge(1, 115));
        assertEquals(115, BitMasks.merge(1, 113));
        // From the empty mask, index 3 sets bit value 8: 100 + 8 = 108.
        assertEquals(108, BitMasks.merge(3, 100));

        // 113 is 100 + 13, bits 0, 2 and 3 (1 + 4 + 8), so index 1 is off and 0 and 3 are on.
        assertTrue(SelectionHelper.isSelected(113, 0));
        assertFalse(SelectionHelper.isSelected(113, 1));
        assertTrue(SelectionHelper.isSelected(113, 3));
        // 100 is a mask with no bits, so nothing is selected; 2 is below 100 and selects only
        // index 2.
        assertFalse(SelectionHelper.isSelected(100, 0));
        assertTrue(SelectionHelper.isSelected(2, 2));
        assertFalse(SelectionHelper.isSelected(2, 1));
    }

    @Test
    public void styleSetsTheLayerSetInRangeAndResetsTheLayers() {
        SettingsRegistry settings = new SettingsRegistry();
        List<String> changed = new ArrayList<>();
        settings.addListener(changed::add);
        settings.setValue("background_layers_v3", 0);
        // The stored value is 114, not the raw 0: 100 + 14, bits 1 to 3.
        assertEquals(114, settings.getValue("background_layers_v3"));

        changed.clear();
        settings.setValue("background_style_v3", 3);
        assertEquals(3, settings.getValue("background_layerset_v3"));
        assertEquals(WallpaperConstants.layerMask, settings.getValue("background_layers_v3"));
        // The listener records keys in notification order, so this pins the order: layer set, then
        // layers, then the style itself.
        assertEquals(List.of("background_layerset_v3", "background_layers_v3", "background_style_v3"), changed);

        // A style past the asset-backed sets (a user's image) keeps the layer set.
        settings.setValue("background_style_v3", AppDefaults.getLayerSetMax());
        assertEquals(3, settings.getValue("background_layerset_v3"));
        // 115 is all four bits, so the assertion on layers above also means they were reset to a
        // full mask.
        assertEquals(115, WallpaperConstants.layerMask);
    }

    @Test
    public void savedValuesLoadBackWithTheirTypes() throws Exception {
        SettingsRegistry settings = SettingsStore.load();
        settings.setValue("clock_position_v3", 8);
        settings.setValue("emoji_size_v4", 0.4f);
        settings.setValue("emoji_items_v3", "abc");
        settings.setValue("magictouch_style_v3", 2);
        // The state a failed first load leaves: no cached registry.
        Field cache = SettingsStore.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(null, null);
        SettingsStore.save(settings);

        // Both a fresh load and the registry SettingsStore holds as current after save must give
        // back the saved values.
        for (SettingsRegistry loaded : new SettingsRegistry[]{SettingsStore.load(), SettingsStore.getCurrent()}) {
            assertEquals(8, loaded.getValue("clock_position_v3"));
            // The loaded value must be a Float equal to 0.4f; a Double would not be equal.
            assertEquals(0.4f, loaded.getValue("emoji_size_v4"));
            assertEquals("abc", loaded.getValue("emoji_items_v3"));
            // Set as 2 but loaded as 104, that is 100 + bit value 4, the mask form of index 2.
            assertEquals(104, loaded.getValue("magictouch_style_v3"));
        }
    }
}
