/*
 * Exercises BackgroundImages and BitmapCache under Robolectric with native graphics, so bitmaps
 * hold real pixels that can be read back. The first test sets up one daily folder and saves
 * gallery and camera pictures. It then checks how global slot numbers map to a source and an index
 * within it, what loads from a slot, the fallback and deletion. The other tests check that gallery
 * slots keep save order across a deletion, and the sizes, mirroring and frame colours of decoded
 * assets.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.util.BackgroundImages.BackgroundSource;

/**
 * Background slots in asset, daily, camera and gallery order, and the pictures behind them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundImagesTest {

    /**
     * Makes a 1000x1000 picture of a single colour, so the centre pixel shows that colour even
     * after the picture is scaled down.
     */
    private static Bitmap image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Reads the middle pixel, for example (400, 400) in an 800x800 picture.
     */
    private static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void slotsFollowSourceOrderAndSavesReturnTheirCount() {
        // An empty day0 folder under daily_backgrounds is expected to give the daily source one
        // slot with nothing decodable in it, which getBackgroundOrDefault(4) relies on below.
        File daily = new File(AppContext.getAppContext().getFilesDir(), "daily_backgrounds");
        daily.mkdirs();
        new File(daily, "day0").mkdir();
        // The expected values are each new picture's slot counted from one. With four assets in
        // slots 0 to 3 and the daily slot at 4, the gallery picture lands at slot 5 and returns 6.
        // The first camera picture takes slot 5, pushing the gallery one to 6, and also returns 6.
        // The second camera picture takes slot 6 and returns 7.
        assertEquals(6, BackgroundImages.saveToSource(image(Color.RED), BackgroundSource.GALLERY));
        assertEquals(6, BackgroundImages.saveToSource(image(Color.GREEN), BackgroundSource.CAMERA));
        assertEquals(7, BackgroundImages.saveToSource(image(Color.BLUE), BackgroundSource.CAMERA));
        // A save to the daily source is refused with -1 and adds no slot, so the total is 4 + 1 +
        // 2 + 1 = 8.
        assertEquals(-1, BackgroundImages.saveToSource(image(Color.BLUE), BackgroundSource.DAILY));
        assertEquals(8, BackgroundImages.getTotalCount());

        BackgroundSource[] sources = {BackgroundSource.ASSET, BackgroundSource.DAILY, BackgroundSource.CAMERA, BackgroundSource.GALLERY};
        // Each row is {slot, position in sources, index within that source}; for example {6, 2, 1}
        // means slot 6 is the second camera picture.
        int[][] expected = {{3, 0, 3}, {4, 1, 0}, {5, 2, 0}, {6, 2, 1}, {7, 3, 0}};
        for (int[] row : expected) {
            BackgroundImages.BackgroundSlot slot = BackgroundImages.getSlot(row[0]);
            assertEquals(sources[row[1]], slot.source);
            assertEquals(row[2], slot.index);
        }
        // Slots run from 0 to getTotalCount() - 1, so slot 8 has no entry.
        assertNull(BackgroundImages.getSlot(8));

        // Slot 7 is the red gallery picture saved at 1000x1000; it is expected back at 800x800,
        // with a tolerance of 8 on the red channel.
        Bitmap gallery = BackgroundImages.loadBackground(7);
        assertEquals(800, gallery.getWidth());
        assertEquals(800, gallery.getHeight());
        assertEquals(255, Color.red(center(gallery)), 8);
        assertEquals(0xFFC62828, center(BackgroundImages.loadBackground(3)));
        // Out of range, and a daily slot that cannot be decoded, fall back to the first asset.
        assertEquals(0xFF1565C0, center(BackgroundImages.getBackgroundOrDefault(8)));
        assertEquals(0xFF1565C0, center(BackgroundImages.getBackgroundOrDefault(4)));

        // Each getSlot call sees the numbering left by the deletions before it, and across the
        // three calls the total is expected to fall only from eight to seven.
        BackgroundImages.deleteSlot(BackgroundImages.getSlot(1));
        BackgroundImages.deleteSlot(BackgroundImages.getSlot(4));
        BackgroundImages.deleteSlot(BackgroundImages.getSlot(7));
        assertEquals(7, BackgroundImages.getTotalCount());
        assertNull(BackgroundImages.getSlot(7));
    }

    @Test
    public void slotsKeepTheOrderImagesWereSavedIn() {
        // Saves eleven gallery pictures with grey levels 0, 20, ..., 200, so each picture's place
        // in save order can be read from its red channel.
        for (int i = 0; i <= 10; i++) {
            BackgroundImages.saveToSource(image(Color.rgb(20 * i, 20 * i, 20 * i)), BackgroundSource.GALLERY);
        }
        // The loop below expects slot 3 + i to hold grey 20 * i. So removing slot 4 must take out
        // the black picture and shift the other ten down by one without reordering them.
        BackgroundImages.deleteSlot(BackgroundImages.getSlot(4));
        for (int i = 1; i <= 10; i++) {
            assertEquals(20 * i, Color.red(center(BackgroundImages.loadBackground(3 + i))), 3);
        }
    }

    @Test
    public void bitmapCacheDecodesAssetsWithItsFallbacks() {
        // getDecoration gives decoration.lwp (32x32) and getActor actor.lwp (32x48).
        assertEquals(32, BitmapCache.getDecoration().getHeight());
        assertEquals(48, BitmapCache.getActorHeight());
        assertEquals(32, BitmapCache.getActorWidth());
        Bitmap actor = BitmapCache.getActor();
        Bitmap flipped = BitmapCache.getFlippedActor();
        // Mirroring maps column x to 31 - x in a 32-wide bitmap, so column 1 lands at 30 and the
        // transparent column 30 lands at 1.
        assertEquals(Color.TRANSPARENT, actor.getPixel(30, 4));
        assertEquals(actor.getPixel(1, 4), flipped.getPixel(30, 4));
        assertEquals(Color.TRANSPARENT, flipped.getPixel(1, 4));
        assertEquals(32, BitmapCache.getMagicTouchWidth());

        // Frame 0 is expected to have no bitmap, while frames 2 and 9 exist with the top-left
        // colours checked here.
        assertNull(BitmapCache.getFrame(0));
        assertEquals(0xFFB0BEC5, BitmapCache.getFrame(2).getPixel(0, 0));
        assertEquals(0xFFFFD54F, BitmapCache.getFrame(9).getPixel(0, 0));
        Bitmap[] clock = BitmapCache.getClockFrames(2);
        // Each clock set has six frames, and the first frame of set 3 differs in colour from that
        // of set 2.
        assertEquals(6, clock.length);
        assertEquals(0xFF1A237E, center(clock[0]));
        assertEquals(0xFF263238, center(BitmapCache.getClockFrames(3)[0]));
    }
}
