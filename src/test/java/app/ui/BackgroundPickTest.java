/*
 * Drives the background image row of the started screen through its add and delete paths. Taps on
 * the add row start activities for a result; deliver builds the started activity, lets it answer,
 * and hands its result back, so each test reads as tap, answer, then wait for the grid. The grid
 * is polled until the background row count changes, and then the stored selection, the saved files
 * and the toasts are checked. A shared setting holding the image count is set again before each
 * test from the files counted at that moment.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.image.BitmapUtils;
import app.picker.ImagePickerActivity;
import app.settings.SettingsStore;
import app.ui.adapter.IconButtonViewHolder;
import app.ui.adapter.ImageViewHolder;
import app.util.BackgroundImages;
import me.tankery.permission.PermissionRequestActivity;
import res.R;

/**
 * Adding and deleting background images on the started app, with the permission and picker
 * stand-ins answering as the real ones do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPickTest {

    /**
     * Stores the current count of background files as the style key's number, so the cached
     * settings match what this test starts with; the daily test repeats it after adding its own
     * file.
     */
    @Before
    public void countFilesOfThisRun() {
        // The settings cache lives as long as the process, which here spans several app starts.
        SettingsStore.getCurrent().setNumber("background_style_v3", BackgroundImages.getTotalCount());
    }

    /**
     * Lets the activity of the given type answer the screen's request and returns its result to
     * the screen. The permission activity gets the code as its single grant result under request
     * code 1. Any other activity gets the code and data as the result of the activity it started
     * in turn. The answering activity must have finished, and its result code and intent reach the
     * screen under the request's own intent, which is how Robolectric matches the screen's pending
     * request.
     */
    private static void deliver(CustomizeActivity activity, ShadowActivity.IntentForResult request, Class<? extends Activity> type, int resultCode, Intent data) {
        Activity answering = Robolectric.buildActivity(type, request.intent).setup().get();
        if (type == PermissionRequestActivity.class) {
            answering.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{resultCode});
        } else {
            shadowOf(answering).receiveResult(shadowOf(answering).getNextStartedActivity(), resultCode, data);
        }
        assertTrue(answering.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
    }

    /**
     * Clicks the icon on the given sub-item of the add row, 0 for the camera and 1 for the gallery
     * as these tests use them, then idles 100 ms for the click's posted work.
     */
    private static void tapAdd(CustomizeActivity activity, int button) {
        ((IconButtonViewHolder) Screen.holder(activity, "background_add_v3", button)).iconButton.performClick();
        Screen.run(100);
    }

    @Test
    public void galleryImageAsksForPermissionThenIsRotatedScaledAndSelected() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        tapAdd(activity, 1);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery path opens the permission request first, not the picker.
        assertEquals(1106, request.requestCode);
        deliver(activity, request, PermissionRequestActivity.class, PackageManager.PERMISSION_DENIED, null);
        // A denial ends the path with a toast and opens no picker.
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast());

        tapAdd(activity, 1);
        // The grant is recorded on the application before the answer arrives, so any check made on
        // the result finds storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        deliver(activity, shadowOf(activity).getNextStartedActivityForResult(), PermissionRequestActivity.class, PackageManager.PERMISSION_GRANTED, null);
        // With the permission granted the picker opens in gallery mode; a missing extra would read
        // as true and fail the check.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertFalse(pick.intent.getBooleanExtra("camera", true));

        // A landscape photo, red on the left, whose EXIF says to turn it a quarter clockwise.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas left = new Canvas(photo);
        // Only x 0 to 200 is painted red, so a 400 by 200 image turned a quarter clockwise becomes
        // 200 wide by 400 high with red on top.
        left.clipRect(0, 0, 200, 200);
        left.drawColor(Color.RED);
        File file = new File(activity.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        // The tag is written into the saved JPEG after compressing, since it lives in the file.
        exif.saveAttributes();
        deliver(activity, pick, ImagePickerActivity.class, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Four rows exist before the add, so a fifth marks the new image and index 4 is its
        // selection.
        Screen.waitFor(() -> activity.adapter.findRowsForKey("background_style_v3").size() == 5);
        assertEquals(4, activity.settings.getValue("background_style_v3"));

        // The one saved gallery file is read back to check the rotation and scaling done on
        // import.
        File saved = new File(activity.getFilesDir(), "backgrounds_gallery").listFiles()[0];
        Bitmap background = BitmapUtils.loadBitmap(Uri.fromFile(saved));
        assertTrue(background.getWidth() < background.getHeight());
        // Taller than wide proves the EXIF turn; the image must fit within 800 by 1280 and be no
        // narrower than the screen.
        assertTrue(background.getWidth() <= 800 && background.getHeight() <= 1280);
        assertTrue(background.getWidth() >= activity.getResources().getDisplayMetrics().widthPixels);
        // A tolerance of 40 allows for JPEG loss: a quarter of the way down is red and three
        // quarters down is blue, the two halves after the turn.
        assertEquals(255, Color.red(background.getPixel(background.getWidth() / 2, background.getHeight() / 4)), 40);
        assertEquals(255, Color.blue(background.getPixel(background.getWidth() / 2, background.getHeight() * 3 / 4)), 40);
        // The stored count rises from 4 to 5 with the new file.
        assertEquals(5, SettingsStore.getCurrent().getNumber("background_style_v3"));
        assertTrue(((ImageViewHolder) Screen.holder(activity, "background_style_v3", 4)).selectedView.isSelected());
    }

    /**
     * Adds one camera image of a solid colour and waits for the row to reach the given count; the
     * new image is then selected at index rows minus 1, e.g. 4 for 5 rows. The camera result
     * carries a 120 by 160 bitmap in the data extra instead of a URI.
     */
    private static void addCameraImage(CustomizeActivity activity, int color, int rows) throws Exception {
        tapAdd(activity, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("camera", false));
        Bitmap thumbnail = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(color);
        deliver(activity, pick, ImagePickerActivity.class, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        Screen.waitFor(() -> activity.adapter.findRowsForKey("background_style_v3").size() == rows);
        assertEquals(rows - 1, activity.settings.getValue("background_style_v3"));
    }

    @Test
    public void cameraImageIsAddedAndALongPressDeletesIt() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        addCameraImage(activity, Color.GREEN, 5);
        addCameraImage(activity, Color.BLUE, 6);
        // Both added images are counted as camera files.
        assertEquals(2, BackgroundImages.getSourceFileCount(BackgroundImages.BackgroundSource.CAMERA));

        // Deleting the image before the selected one keeps the selection on that image.
        ((ImageViewHolder) Screen.holder(activity, "background_style_v3", 4)).imageView.performLongClick();
        // Green at index 4 is removed while blue at index 5 was selected; blue moves down to 4 and
        // stays selected.
        Screen.waitFor(() -> activity.adapter.findRowsForKey("background_style_v3").size() == 5);
        assertEquals(4, activity.settings.getValue("background_style_v3"));
        Bitmap left = BackgroundImages.loadBackground(4);
        // The solid blue now loaded at index 4 shows the green one is gone.
        assertEquals(255, Color.blue(left.getPixel(left.getWidth() / 2, left.getHeight() / 2)), 8);

        ((ImageViewHolder) Screen.holder(activity, "background_style_v3", 4)).imageView.performLongClick();
        Screen.waitFor(() -> activity.adapter.findRowsForKey("background_style_v3").size() == 4);
        // Deleting the last camera image, which was selected, leaves no camera files and moves the
        // selection back to index 0.
        assertEquals(0, BackgroundImages.getSourceFileCount(BackgroundImages.BackgroundSource.CAMERA));
        assertEquals(0, activity.settings.getValue("background_style_v3"));
    }

    @Test
    public void defaultAndDailyImagesAreKept() throws Exception {
        // A file placed in the daily folder before the start shows up as one more background
        // image, at index 4, the index a new image takes in the other tests.
        File daily = new File(RuntimeEnvironment.getApplication().getFilesDir(), "daily_backgrounds");
        daily.mkdirs();
        assertTrue(new File(daily, "day1").createNewFile());
        // The count is set again so it includes the daily file.
        SettingsStore.getCurrent().setNumber("background_style_v3", BackgroundImages.getTotalCount());
        CustomizeActivity activity = Screen.launch().get();

        ((ImageViewHolder) Screen.holder(activity, "background_style_v3", 0)).imageView.performLongClick();
        Screen.run(100);
        // Index 0 is a default image and refuses deletion with a toast.
        assertEquals("We cannot delete default images", toast());
        ((ImageViewHolder) Screen.holder(activity, "background_style_v3", 4)).imageView.performLongClick();
        Screen.run(100);
        assertEquals("We cannot delete purchased wallpapers at this time", toast());
        // The daily file is still on disk after its long press.
        assertEquals(1, daily.list().length);
    }

    /**
     * Reads the message from the text view inside the latest toast's own view.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
