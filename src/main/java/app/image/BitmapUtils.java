package app.image;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import app.util.AppContext;
import app.util.ErrorReporter;

/**
 * Reads images through the app context. Every failure is logged and turned into null.
 */
public abstract class BitmapUtils {

    /**
     * Decodes the image behind a file or content Uri; null when it cannot be read.
     */
    public static Bitmap loadBitmap(Uri uri) {
        // RuntimeException is caught too, so a denied permission (SecurityException) also gives
        // null.
        try (InputStream in = AppContext.getAppContext().getContentResolver().openInputStream(uri)) {
            // decodeStream gives null, without throwing, for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    /**
     * The file path behind a Uri: its path for a file Uri, the media store's data column for a
     * content Uri, else null.
     */
    public static String getRealPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A null cursor is fine here: try-with-resources skips closing a null resource.
        try (Cursor cursor = AppContext.getAppContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, and its data column may itself be null.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            ErrorReporter.logException(e);
        }
        return null;
    }

    /**
     * Decodes an image from the assets; null when it is missing or unreadable.
     */
    public static Bitmap decodeAsset(String name) {
        try (InputStream in = AppContext.getAppContext().getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    /**
     * Scales down, keeping the aspect ratio, to fit inside maxWidth by maxHeight. Always returns a
     * new bitmap, since callers recycle the one they pass.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Example: 2000x1000 into 500x500 gives min(0.25, 0.5) = 0.25, so 500x250. The cap at 1
        // means a smaller bitmap is never enlarged.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        // Math.max keeps each side at least 1 pixel for extreme aspect ratios.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may return the same bitmap when the size is unchanged. Copying keeps
        // the promise of a new bitmap.
        return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), false) : scaled;
    }
}
