/*
 * Runs small helpers under Robolectric: the system time source, the short app id built from the
 * package name, and typed Preference values cached over the "prefs" SharedPreferences file. It
 * also covers AppDefaults lookups and UiHelper's fonts, toast, HTML text and store-page intent.
 * AppContext and the AppPreference caches are static, so resetStatics restores the real
 * application and clears the four preferences around each test. Otherwise a cached value or a
 * replaced context from one test would leak into the next.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.settings.AppDefaults;
import app.time.SystemTimeSource;
import res.R;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Running after each test as well also undoes appContext(), which ends with a null context.
     */
    @Before
    @After
    public void resetStatics() {
        AppContext.setAppContext(app);
        // setValue(null) empties the static caches, which outlive a test.
        AppPreference.rate.setValue(null);
        AppPreference.firstRun.setValue(null);
        AppPreference.userInitialTime.setValue(null);
        AppPreference.className.setValue(null);
    }

    @Test
    public void systemTimeSourceGivesCurrentTime() {
        long before = System.currentTimeMillis();
        long now = SystemTimeSource.getInstance().now();
        // now() must fall between two wall-clock readings in milliseconds taken around it.
        assertTrue(before <= now && now <= System.currentTimeMillis());
    }

    @Test
    public void appContext() {
        // The id is "lwp_" plus the package name, cut to 28 characters. For
        // "com.example.some.long.package.name" only the first 24 characters remain,
        // "com.example.some.long.pa".
        assertEquals("lwp_app.customize", AppContext.getShortAppId());
        AppContext.setAppContext(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.some.long.package.name";
            }
        });
        assertEquals("lwp_com.example.some.long.pa", AppContext.getShortAppId());
        // With no context the id is the empty string rather than an exception.
        AppContext.setAppContext(null);
        assertEquals("", AppContext.getShortAppId());
    }

    @Test
    public void preferencesReadWriteAndCache() {
        // Mode 0 is MODE_PRIVATE. The values are committed synchronously before the first
        // getValue, so each cache is filled from them. 5_000_000_000 lies above the int range and
        // checks that the long is kept whole.
        SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
        prefs.edit().putInt("rate", 3).putBoolean("first_run", false)
                .putLong("user_initial_time", 5_000_000_000L).putString("class_name", "a").commit();
        assertEquals(3, AppPreference.rate.getValue());
        assertEquals(false, AppPreference.firstRun.getValue());
        assertEquals(5_000_000_000L, AppPreference.userInitialTime.getValue());
        assertEquals("a", AppPreference.className.getValue());

        // setValue writes through to the same file, as the reads from prefs below show.
        AppPreference.rate.setValue(7);
        AppPreference.firstRun.setValue(true);
        AppPreference.userInitialTime.setValue(6_000_000_000L);
        AppPreference.className.setValue("b");
        assertEquals(7, prefs.getInt("rate", 0));
        assertTrue(prefs.getBoolean("first_run", false));
        assertEquals(6_000_000_000L, prefs.getLong("user_initial_time", 0));
        assertEquals("b", prefs.getString("class_name", ""));

        // Once cached, outside changes are not seen.
        prefs.edit().putInt("rate", 1).commit();
        assertEquals(7, AppPreference.rate.getValue());

        // A float is read back by a new instance, as after a restart.
        new Preference("volume", 0.5f) { }.setValue(0.25f);
        // The empty braces declare anonymous subclasses. The second instance must read 0.25 from
        // storage rather than fall back to its 0.5 default.
        assertEquals(0.25f, new Preference("volume", 0.5f) { }.getValue());
    }

    @Test
    public void appDefaults() {
        assertEquals(4, AppDefaults.getLayerCount());
        assertEquals(4, AppDefaults.getLayerSetMax());
        assertEquals("Rounded", AppDefaults.getStyleName(2));
        assertEquals("Classic", AppDefaults.getStyleName(4));
        // An index of -1 gives "Classic", the same name as index 4.
        assertEquals("Classic", AppDefaults.getStyleName(-1));
        assertEquals("", AppDefaults.getRingtonePath(0));
        // 0.5 is expected to map to 1 - log(50) / log(100), that is 1 minus log base 100 of 50,
        // about 1 - 0.8495 = 0.1505.
        assertEquals(1 - Math.log(50) / Math.log(100), AppDefaults.convertToSpeedScale(0.5f), 1e-6);
    }

    @Test
    public void uiHelper() {
        assertNotNull(UiHelper.getPrimaryFont());
        assertNotNull(UiHelper.getSecondaryFont());
        assertNotNull(UiHelper.getTertiaryFont());
        assertNotNull(UiHelper.getQuaternaryFont());

        // setup() drives the activity through create, start and resume, so the toast has a live
        // activity to build on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(UiHelper.makeToast(activity, "Saved"));
        // The toast's view is expected to contain a TextView with the app's R.id.text, which is
        // then reused below for setHtmlText.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Saved", text.getText().toString());

        // The markup is parsed, so only the text "x" remains, without the bold tag.
        UiHelper.setHtmlText(text, "<b>x</b>");
        assertEquals("x", text.getText().toString());

        UiHelper.openStorePage(app, "com.example.app");
        // Robolectric records the started activity instead of opening a store, so the VIEW intent
        // and its data ending in id=<package> can be checked.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("id=com.example.app"));
    }
}
