/*
 * Maps one flat position index onto background images from four sources, in this order: bundled
 * assets, daily files, camera files and gallery files. getSlot turns a position into a source and
 * a local index. getSlotFile picks the file from that source's folder in save order, and the
 * decode methods turn it into a Bitmap. Saved images go into per-source folders under the app's
 * files directory, named with a prefix plus a persisted counter. Counts are recomputed from the
 * folders on every call, so positions shift whenever files are added or deleted.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import app.image.BitmapUtils;

import res.R;

public abstract class BackgroundImages {

    /**
     * The counter holds the next number to put in a saved file name for its source, and it
     * persists across runs.
     */
    public static final Preference cameraCounter = new Preference("background_counter_camera", 0) { };
    public static final Preference galleryCounter = new Preference("background_counter_gallery", 0) { };

    /**
     * Save order: a shorter name holds a smaller counter, and names of one length compare as text.
     */
    private static final Comparator<File> SAVE_ORDER = Comparator.comparingInt((File f) -> f.getName().length()).thenComparing(File::getName);

    /**
     * Stores a source together with a zero-based index that counts only within that source.
     */
    public static class BackgroundSlot {
        public BackgroundSource source;
        public int index;

        public BackgroundSlot(BackgroundSource source, int index) {
            this.source = source;
            this.index = index;
        }
    }

    public enum BackgroundSource {
        /**
         * ASSET has no folder, prefix or counter. DAILY has a folder but no prefix or counter, so
         * saveToSource rejects it, while reads still work.
         */
        ASSET(null, null, null),
        DAILY(null, "daily_backgrounds", null),
        CAMERA(cameraCounter, "backgrounds_camera", "image_camera"),
        GALLERY(galleryCounter, "backgrounds_gallery", "image_gallery");

        public Preference counter;
        public String folderName;
        public String filePrefix;

        BackgroundSource(Preference counter, String folderName, String filePrefix) {
            this.counter = counter;
            this.folderName = folderName;
            this.filePrefix = filePrefix;
        }
    }

    /**
     * Returns null when the position lies beyond every source, or when the slot's file cannot be
     * decoded.
     */
    public static Bitmap loadBackground(int position) {
        BackgroundSlot slot = BackgroundImages.getSlot(position);
        if(slot != null) {
            switch (slot.source) {
                case ASSET:
                    // Asset backgrounds are named "background" followed by the index, so slot
                    // index 2 loads background2.lwp.
                    return BitmapUtils.decodeAsset("background" + slot.index + ".lwp");

                case GALLERY:
                case CAMERA:
                case DAILY:
                    return BackgroundImages.decodeSlot(slot);

            }
        }
        return null;
    }

    /**
     * Returns null for a source with no folder, or when the folder has not been created yet.
     */
    public static File getSlotFile(BackgroundSlot slot) {
        if(slot.source.folderName == null) {
            return null;
        }
        File path = new File(AppContext.getAppContext().getFilesDir(), slot.source.folderName);
        if(!path.exists()) {
            return null;
        }
        // A slot index picks an entry in save order, as deleteSlot does.
        File[] files = path.listFiles();
        Arrays.sort(files, SAVE_ORDER);
        File imgFile = files[slot.index];
        if(!imgFile.exists()) {
            return null;
        }
        return imgFile;
    }

    public static Bitmap decodeSlot(BackgroundSlot slot) {
        Bitmap result = null;
        // Any IOException or OutOfMemoryError is logged and leads to a null result rather than a
        // thrown error.
        try (FileInputStream stream = new FileInputStream(BackgroundImages.getSlotFile(slot))) {
            result = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            ErrorReporter.logException(e);
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            ErrorReporter.logException(oom);
            oom.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Counts every entry in each existing source folder. Assets are not included because they have
     * no folder.
     */
    public static int getStoredFileCount() {
        int result = 0;
        for (BackgroundSource source : BackgroundSource.values()) {
            if(source.folderName != null) {
                File path = new File(AppContext.getAppContext().getFilesDir(), source.folderName);
                if (path.exists()) {
                    result += path.list().length; // Count image of this source
                }
            }
        }
        return result;
    }

    public static int getSourceFileCount(BackgroundSource source) {
        if(source.folderName == null) {
            return 0;
        }
        File path = new File(AppContext.getAppContext().getFilesDir(), source.folderName);
        if (!path.exists()) {
            return 0;
        }
        return path.list().length; // Count image of this source
    }

    /**
     * Positions are laid out as consecutive blocks. For example, with 3 assets, 2 daily, 1 camera
     * and 2 gallery files, position 4 is DAILY index 1, position 5 is CAMERA index 0, position 7
     * is GALLERY index 1, and position 8 returns null.
     */
    public static BackgroundSlot getSlot(int position) {
        int assetCount = AppContext.getAppContext().getResources().getInteger(R.integer.backgroundCount);
        int dailyCount = BackgroundImages.getSourceFileCount(BackgroundSource.DAILY);
        int cameraCount = BackgroundImages.getSourceFileCount(BackgroundSource.CAMERA);
        int galleryCount = BackgroundImages.getSourceFileCount(BackgroundSource.GALLERY);

        if(position < assetCount) { // Hard coded image
            return new BackgroundSlot(BackgroundSource.ASSET, position);
        }

        if(position < assetCount + dailyCount) { // Daily image count
            return new BackgroundSlot(BackgroundSource.DAILY, position - assetCount);
        }

        if(position < assetCount + dailyCount + cameraCount) { // User cameras image count
            return new BackgroundSlot(BackgroundSource.CAMERA, position - assetCount - dailyCount);
        }

        if(position < assetCount + dailyCount + cameraCount + galleryCount) { // User galleries image count
            return new BackgroundSlot(BackgroundSource.GALLERY, position - assetCount - dailyCount - cameraCount);
        }

        return null;
    }

    /**
     * Any position outside 0 to total minus 1 is replaced with 0 before loading.
     */
    public static Bitmap getBackgroundOrDefault(int position) {
        int total = BackgroundImages.getTotalCount();
        if(position < 0 || position >= total) {
            position = 0;
        }
        Bitmap background = BackgroundImages.loadBackground(position);
        // If loading fails, the first asset is decoded as the fallback.
        return background == null ? BitmapUtils.decodeAsset("background0.lwp") : background;
    }

    public static void deleteSlot(BackgroundSlot slot) {
        if(slot == null) {
            return;
        }
        // Only CAMERA and GALLERY images can be deleted, because assets are bundled and daily
        // files are left alone.
        if(slot.source == null || slot.source == BackgroundSource.ASSET || slot.source == BackgroundSource.DAILY) {
            return;
        }

        int count = BackgroundImages.getSourceFileCount(slot.source);
        // Rejects indexes outside the current file count of the source, so getSlotFile is only
        // called with a valid array index.
        if(slot.index < 0 || slot.index >= count) {
            return;
        }
        if(slot.source.folderName == null) {
            return;
        }
        File path = new File(AppContext.getAppContext().getFilesDir(), slot.source.folderName);
        if(!path.exists()) {
            return;
        }
        File imgFile = getSlotFile(slot);
        if(imgFile == null) {
            return;
        }
        // After a deletion, later files of the same source move down one index, because slot
        // indexes are recomputed from the sorted listing.
        imgFile.delete();
    }

    public static int getAssetCount() {
        return AppContext.getAppContext().getResources().getInteger(R.integer.backgroundCount);
    }

    /**
     * Returns -1 for a null image, a null source, DAILY, or a source without a folder, prefix or
     * counter. Otherwise it returns a count of positions, as computed below.
     */
    public static int saveToSource(Bitmap image, BackgroundSource source) {
        if(image == null || source == null || source == BackgroundSource.DAILY) {
            return -1;
        }

        Bitmap scaled = BitmapUtils.scaleToFit(image, 800, 1280); // Scale to fit screen

        // The original is recycled once the scaled copy exists, so callers must not use the passed
        // Bitmap afterwards.
        image.recycle(); // Free memory of old object

        if(source.folderName == null) {
            return -1;
        }
        File path = new File(AppContext.getAppContext().getFilesDir(), source.folderName);
        if (!path.exists()) {
            path.mkdirs();
        }

        if(source.filePrefix == null || source.counter == null) {
            return -1;
        }
        // The file name uses the counter value before it is incremented. Each save therefore gets
        // a fresh number, even after earlier files have been deleted.
        File pictureFile = new File(path, source.filePrefix + source.counter.getValue());
        source.counter.setValue(((Integer)source.counter.getValue()) + 1);

        OutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            if (scaled != null) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
        } catch (IOException e) {
            ErrorReporter.logException(e);
            e.printStackTrace();
        } finally {
            try {
                if(fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                ErrorReporter.logException(e);
                e.printStackTrace();
            }
        }

        int result = 0;
        // The cases fall through on purpose and add up the blocks up to and including the saved
        // source. For example, with 3 assets, 2 daily and 4 camera files after a CAMERA save, the
        // result is 4 + 2 + 3 = 9, which is the end of the camera block.
        switch (source) {
            case GALLERY:
                result += BackgroundImages.getSourceFileCount(BackgroundSource.GALLERY);
            case CAMERA:
                result += BackgroundImages.getSourceFileCount(BackgroundSource.CAMERA);
            case DAILY:
                result += BackgroundImages.getSourceFileCount(BackgroundSource.DAILY);
            case ASSET:
                result += BackgroundImages.getAssetCount();
        }
        return result;
    }

    public static int getTotalCount() {
        return BackgroundImages.getAssetCount()
                + BackgroundImages.getStoredFileCount();
    }

}
