/*
 * Exercises the grid's option rows as a user would: tapping image and choice cells, toggling mask
 * bits, dragging sliders, typing text in a dialog, and restarting the screen. Each test launches
 * the screen, reaches a row through Screen.holder, acts on its views, idles the looper, then reads
 * the stored value from the activity's settings and the selection or label drawn in the cell. The
 * slider test also installs a small content provider that answers ringtone queries and records
 * every media player created, so sound playback can be counted.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppDefaults;
import app.settings.SettingsStore;
import app.ui.adapter.ChoiceViewHolder;
import app.ui.adapter.ImageViewHolder;
import app.ui.adapter.SliderViewHolder;
import app.ui.adapter.TextViewHolder;

/**
 * Choosing values in the grid of the started app, as a user taps, drags and types.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionGridTest {

    /**
     * Fetches the holder of a setting's cell, scrolling it into view; the cast fails if the row
     * holds another kind of holder.
     */
    private static ImageViewHolder cell(CustomizeActivity activity, String key, int index) {
        return (ImageViewHolder) Screen.holder(activity, key, index);
    }

    /**
     * True when the cell's selection view is marked selected, which is how the grid draws the
     * chosen value.
     */
    private static boolean selected(CustomizeActivity activity, String key, int index) {
        return cell(activity, key, index).selectedView.isSelected();
    }

    @Test
    public void tappingAnImageStoresItsIndexAndMovesTheSelection() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        // The value is set without the adapter's knowledge, so refresh redraws the cells with 4
        // selected before the tap.
        activity.settings.setValue("clock_position_v3", 4);
        activity.adapter.refresh();

        cell(activity, "clock_position_v3", 7).imageView.performClick();
        Screen.run(100);

        // The tap stores the cell's index and moves the selection from 4 to 7.
        assertEquals(7, activity.settings.getValue("clock_position_v3"));
        assertTrue(selected(activity, "clock_position_v3", 7));
        assertFalse(selected(activity, "clock_position_v3", 4));
    }

    @Test
    public void tappingAMaskCellTogglesItsBitAndAStyleResetsTheLayers() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        activity.settings.setValue("element_style_v3", 115);

        cell(activity, "element_style_v3", 1).imageView.performClick();
        Screen.run(100);
        // Tapping cell 1 clears one bit: 115 − 2 = 113, and cell 1 shows unselected while cells 0
        // and 3 stay selected.
        assertEquals(113, activity.settings.getValue("element_style_v3"));
        assertFalse(selected(activity, "element_style_v3", 1));
        assertTrue(selected(activity, "element_style_v3", 0));
        assertTrue(selected(activity, "element_style_v3", 3));

        cell(activity, "background_layers_v3", 2).imageView.performClick();
        Screen.run(100);
        // A tap on a layer cell likewise changes that setting's mask, here to 111.
        assertEquals(111, activity.settings.getValue("background_layers_v3"));

        // Choosing background style 2 stores it as the layer set and resets the layer mask to 115,
        // so layer cell 2 shows selected again.
        cell(activity, "background_style_v3", 2).imageView.performClick();
        Screen.run(100);
        assertEquals(2, activity.settings.getValue("background_layerset_v3"));
        assertEquals(115, activity.settings.getValue("background_layers_v3"));
        ImageViewHolder layer = cell(activity, "background_layers_v3", 2);
        assertTrue(layer.selectedView.isSelected());
        // The layer cells now show layer set 2's picture (background2.lwp is #6A1B9A).
        Bitmap preview = ((BitmapDrawable) layer.imageView.getDrawable()).getBitmap();
        // The layer cell's picture follows the set; its centre pixel must match that colour
        // exactly.
        assertEquals(0xFF6A1B9A, preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
    }

    @Test
    public void releasingASliderStoresItsValueAndHandsOnTheCallback() throws Exception {
        // Every media player created from here on is recorded, to count sound playbacks.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers the ringtone provider under the media authority so the app's ringtone queries
        // reach it.
        Robolectric.setupContentProvider(Ringtones.class, "media");
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // Gives the sound a 100 ms duration and no preparation delay, so its player can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.toString()), new ShadowMediaPlayer.MediaInfo(100, 0));
        // The settings cache counted the sounds when this test process first loaded it.
        SettingsStore.getCurrent().setNumber("magictouch_sound_v3", AppDefaults.getRingtoneCount() + 1);
        CustomizeActivity activity = Screen.launch().get();

        SliderViewHolder emoji = (SliderViewHolder) Screen.holder(activity, "emoji_speed_v4", -1);
        // The slider starts at 50.
        assertEquals(50, emoji.slider.getProgress());
        drag(emoji.slider, 35);
        // The stored speed is progress over 100: 35 becomes 0.35.
        assertEquals(0.35f, (Float) activity.settings.getValue("emoji_speed_v4"), 1e-6);

        // Choosing the touch sound plays it, and so does releasing the volume slider.
        cell(activity, "magictouch_sound_v3", 1).imageView.performClick();
        assertEquals(1, activity.settings.getValue("magictouch_sound_v3"));
        // Selecting the sound creates one player and starts it.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        drag(((SliderViewHolder) Screen.holder(activity, "magictouch_volume_v4", -1)).slider, 90);
        // Releasing the volume slider creates a second player.
        assertEquals(2, players.size());
        // For the slider at 90 the expected volume works out to 1 − ln 10 / ln 100 = 0.5.
        assertEquals(1 - (float) (Math.log(10) / Math.log(100)), players.get(1).getLeftVolume(), 1e-4);

        // 80 is stored as 0.79999995; started again, the slider still shows 80.
        drag(emoji.slider, 80);
        // A fresh launch reads the stored value back; plain truncation of 79.999995 would give 79,
        // so the check needs the conversion to reach 80.
        assertEquals(80, ((SliderViewHolder) Screen.holder(Screen.launch().get(), "emoji_speed_v4", -1)).slider.getProgress());
    }

    /**
     * Replays a touch drag in order: start tracking, set the progress, stop tracking, then idle so
     * the value stored on release and its callback have run.
     */
    private static void drag(SeekBar slider, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        slider.setProgress(progress);
        listener.onStopTrackingTouch(slider);
        Screen.run(100);
    }

    /**
     * The device's notification sounds, as RingtoneManager queries them.
     */
    public static class Ringtones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns as ringtone queries read them: id, title, base URI and sort key.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "uri", "title_key"});
            // Only internal storage holds a sound; other queries get an empty cursor.
            if (uri.getPath().startsWith("/internal")) {
                // The base URI joined with id 7 gives the sound URI the media player was told
                // about.
                cursor.addRow(new Object[]{7, "Chime", "content://media/internal/audio/media", "chime"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries return data; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void typedTextIsStoredOnSaveOnly() throws Exception {
        CustomizeActivity activity = Screen.launch().get();
        TextViewHolder row = (TextViewHolder) Screen.holder(activity, "yourname_text_v3", 0);
        // With no name stored the row offers an add button and hides the text.
        assertEquals(View.VISIBLE, row.addButton.getVisibility());
        assertEquals("ADD YOUR NAME", row.addButton.getText().toString());
        assertEquals(View.GONE, row.textView.getVisibility());

        row.addButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content view is the text field itself.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Add your name", shadowOf(dialog).getTitle().toString());
        assertEquals("Type your text here", input.getHint().toString());
        input.setText("Ann");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.run(100);
        assertEquals("Ann", activity.settings.getValue("yourname_text_v3"));
        // The holder is fetched again, since saving rebinds the row.
        row = (TextViewHolder) Screen.holder(activity, "yourname_text_v3", 0);
        assertEquals("Ann", row.textView.getText().toString());
        assertEquals(View.VISIBLE, row.editButton.getVisibility());
        assertEquals(View.GONE, row.addButton.getVisibility());

        // Editing prefills the stored name.
        row.editButton.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        input = (EditText) shadowOf(dialog).getView();
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling keeps the stored name although the field was changed.
        assertEquals("Ann", activity.settings.getValue("yourname_text_v3"));
    }

    @Test
    public void choicesPersistAcrossAStartOfTheApp() throws Exception {
        ActivityController<CustomizeActivity> first = Screen.launch();
        cell(first.get(), "background_parallax_v3", 2).imageView.performClick();
        cell(first.get(), "background_frame_v3", 3).imageView.performClick();
        // The first screen is taken to destroyed before the second launch, so the values must come
        // from storage.
        first.pause().stop().destroy();

        CustomizeActivity again = Screen.launch().get();
        assertEquals(2, again.settings.getValue("background_parallax_v3"));
        // Both the new screen's settings and the shared store hold the choices.
        assertEquals(3, SettingsStore.getCurrent().getValue("background_frame_v3"));
        assertTrue(selected(again, "background_parallax_v3", 2));
        // Choice cells label their values as text.
        assertEquals("Fast", ((ChoiceViewHolder) cell(again, "background_parallax_v3", 2)).labelView.getText().toString());
        assertEquals("Rounded", ((ChoiceViewHolder) cell(again, "yourname_typeface_v3", 2)).labelView.getText().toString());
        // The frame cell draws a picture.
        assertNotNull(cell(again, "background_frame_v3", 3).imageView.getDrawable());
    }
}
