/*
 * Launches the customize screen from the manifest and checks how its controls act: the category
 * icons and the grid, preview with its rate bar, the apply and done buttons, and the privacy rows.
 * Each test clicks fields of the activity or views it finds, idles the main looper, and reads back
 * the started intents, dialogs, toasts, visibilities and stored preferences through Robolectric
 * shadows. Tests that depend on the rating set it to 0 first, because several of them read or
 * change that same preference.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import app.WallpaperApplication;
import app.ui.adapter.CategoryRegistry;
import app.ui.adapter.OptionGroup;
import app.util.AppContext;
import app.util.AppPreference;
import res.R;

/**
 * The customize screen's controls, driven on the app as it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeScreenTest {

    @Test
    public void launcherShowsEveryCategoryInTheGrid() throws Exception {
        // Launching also sets up the application object, which is the app's own class and the one
        // returned as the app context; its screen width matches the display metrics.
        CustomizeActivity activity = Screen.launch().get();
        assertTrue(activity.getApplication() instanceof WallpaperApplication);
        assertEquals(activity.getApplication(), AppContext.getAppContext());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AppContext.getScreenWidth());

        // Each grid row reports the index of its category; the distinct indices count the
        // categories the grid shows.
        Set<Integer> groups = new HashSet<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            groups.add(activity.adapter.getGroupIndex(i));
        }
        // Seven categories are registered, and the grid and the icon strip each show all seven.
        assertEquals(7, CategoryRegistry.getCategories().size());
        assertEquals(7, groups.size());
        assertEquals(7, activity.optionViews.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_done).getVisibility());
    }

    /**
     * Returns the index of the one icon whose background was made from the selected drawable, or
     * -1 when there is none; a second highlighted icon fails the test.
     */
    private static int highlighted(CustomizeActivity activity) {
        int found = -1;
        for (int i = 0; i < activity.optionViews.size(); i++) {
            View icon = (View) activity.optionViews.get(i);
            if (shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.option_background_selected) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void categoryIconsAndTheGridFollowEachOther() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_customize);
        GridLayoutManager layout = (GridLayoutManager) recycler.getLayoutManager();
        // At launch the first icon is highlighted.
        assertEquals(0, highlighted(activity));

        ((View) activity.optionViews.get(3)).performClick();
        // 2000 ms lets the scroll started by the tap settle before the first visible row is read;
        // the grid must then begin at category 3's first row.
        Screen.run(2000);
        assertEquals(activity.adapter.findFirstRowOfGroup(3), layout.findFirstVisibleItemPosition());
        assertEquals(3, highlighted(activity));

        // Scrolling the grid directly moves the highlight the other way, from grid to icons.
        layout.scrollToPositionWithOffset(activity.adapter.findFirstRowOfGroup(5), 0);
        Screen.run(100);
        assertEquals(5, highlighted(activity));
    }

    @Test
    public void previewHidesTheOptionsAndShowsTheRateBarWhileUnrated() throws Exception {
        // A rating of 0 counts as unrated, which makes preview show the rate bar.
        AppPreference.rate.setValue(0);
        ActivityController<CustomizeActivity> controller = Screen.launch();
        CustomizeActivity activity = controller.get();
        LinearLayout stars = activity.findViewById(R.id.layout_rate);

        // Preview hides the options strip, the grid and the overlay, shows the rate bar and
        // relabels the button as Edit.
        activity.previewButton.performClick();
        assertEquals("Edit", activity.previewButton.getText().toString());
        assertEquals(View.GONE, activity.optionsContainer.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_customize).getVisibility());
        assertEquals(View.GONE, activity.overlayView.getVisibility());
        assertEquals(View.VISIBLE, stars.getVisibility());

        // Back while previewing leaves preview and keeps the screen open.
        activity.onBackPressed();
        assertEquals("Preview", activity.previewButton.getText().toString());
        assertEquals(View.VISIBLE, activity.optionsContainer.getVisibility());
        assertEquals(View.GONE, stars.getVisibility());
        assertFalse(activity.isFinishing());

        // Pausing covers the screen with the background overlay until it resumes.
        View background = activity.findViewById(R.id.view_background_overlay);
        controller.pause();
        assertEquals(View.VISIBLE, background.getVisibility());
        controller.resume();
        assertEquals(View.GONE, background.getVisibility());

        // Back outside preview finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starsStoreTheRatingAndSendHighOnesToTheStore() throws Exception {
        AppPreference.rate.setValue(0);
        CustomizeActivity activity = Screen.launch().get();
        Application app = RuntimeEnvironment.getApplication();
        activity.previewButton.performClick();
        // Star 2 is stored, hides the bar and shows a thank-you toast, but nothing is started on
        // the application, so no store page opens.
        activity.star2.performClick();
        assertEquals(2, AppPreference.rate.getValue());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_rate).getVisibility());
        assertEquals("Thank you for your feedback!", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Star 5 stores the rating and opens the store page with a view intent whose data ends in
        // this package's id.
        activity.star5.performClick();
        assertEquals(5, AppPreference.rate.getValue());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));

        // Once rated, preview no longer shows the bar.
        activity.previewButton.performClick();
        activity.previewButton.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_rate).getVisibility());
    }

    @Test
    public void applyOpensTheLiveWallpaperPickerOrTheChooser() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        // Robolectric starts any intent by default, so the live wallpaper picker opens, naming a
        // wallpaper service that the package manager resolves.
        activity.applyButton.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
        ComponentName service = picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertNotNull(activity.getPackageManager().getServiceInfo(service, 0));

        // Where nothing handles the picker, the set-wallpaper chooser opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName(activity, "Chooser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        activity.applyButton.performClick();
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, fallback.getAction());
        // The chooser wraps a set-wallpaper intent.
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) fallback.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void returningFromTheWallpaperPickerAsksOnceForARatingWhileUnrated() throws Exception {
        AppPreference.rate.setValue(0);
        ActivityController<CustomizeActivity> controller = Screen.launch();
        // Coming back from the picker with a result while unrated brings up the rating dialog; its
        // positive button opens the store page.
        returnFromPicker(controller);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this wallpaper", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.run(100);
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + controller.get().getPackageName()));

        // After LATER, a plain pause and resume asks nothing; once rated, the picker asks nothing.
        returnFromPicker(controller);
        // The negative button answers LATER; the dialog record is then cleared so that any new
        // dialog would be seen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screen.run(100);
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // With 4 stored the screen counts as rated.
        AppPreference.rate.setValue(4);
        returnFromPicker(controller);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Taps apply, then plays leaving for the picker and coming back in order: the activity pauses,
     * receives RESULT_OK for the picker intent, then resumes.
     */
    private static void returnFromPicker(ActivityController<CustomizeActivity> controller) {
        controller.get().applyButton.performClick();
        Intent picker = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause();
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, null);
        controller.resume();
    }

    @Test
    public void doneLetsTheUserChooseCameraOrGallery() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        // Done shows a dialog with two items.
        activity.doneButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 opens the image picker with the camera extra set.
        shadowOf(dialog).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("app.picker.ImagePickerActivity", camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("camera", false));

        activity.doneButton.performClick();
        // Item 1 opens the permission request activity first, as the gallery path does.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("me.tankery.permission.PermissionRequestActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyStoresConsentAndOpensTheDetails() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        // The privacy category is the last one registered.
        int privacy = CategoryRegistry.getCategories().size() - 1;
        assertEquals("privacy", ((OptionGroup) CategoryRegistry.getCategories().get(privacy)).getName());
        int first = activity.adapter.findFirstRowOfGroup(privacy);
        // The privacy group's first four rows must have these view types in this order; the
        // consent switch is in the third row and the details button in the fourth.
        int[] types = {14, 0, 8, 11};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], activity.adapter.getItemViewType(first + i));
        }
        RecyclerView recycler = activity.findViewById(R.id.recycler_customize);
        // Scrolling to the fourth row binds the rows up to it, so their holders can be fetched.
        recycler.scrollToPosition(first + 3);
        Screen.run(100);

        Switch consent = recycler.findViewHolderForAdapterPosition(first + 2).itemView.findViewById(R.id.consent_switch);
        // Consent starts on; one click turns it off and stores false.
        assertTrue(consent.isChecked());
        consent.performClick();
        assertEquals(false, AppPreference.gdprConsentOn.getValue());

        recycler.findViewHolderForAdapterPosition(first + 3).itemView.findViewById(R.id.button_gdpr).performClick();
        assertEquals("com.tornado.application.gdpr.GDPRDetailActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Sets consent back to on, the value the test started with.
        AppPreference.gdprConsentOn.setValue(true);
    }
}
