/*
 * Turns a camera shot or gallery pick into a bitmap that is upright and scaled to cover the
 * screen, then hands it to the subclass through onImageReady. openCamera and openGallery record
 * the chosen source in selectedSource and then launch the picker library. When storage permission
 * is missing, the gallery path starts the permission screen with request code 1106 instead of the
 * picker. When the picker returns RESULT_OK with data, onActivityResult passes the URI and the
 * recorded source to processImage, which reads EXIF orientation, rotates and scales. Exceptions
 * thrown while launching a picker or inside processImage end silently with no onImageReady call;
 * an unreadable EXIF block is the one exception, and the bitmap is then delivered as loaded.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import me.tankery.permission.PermissionRequestActivity;

import app.base.ThemedActivity;
import app.picker.ImagePicker;
import app.image.BitmapUtils;
import app.util.BackgroundImages;

public abstract class BaseImagePickerActivity extends ThemedActivity {
    /**
     * Shared by the check and the request below, so adding a permission here makes both require
     * it.
     */
    public static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Set just before a picker launches and passed along with its result, because onActivityResult
     * takes the source from here and not from the returned intent.
     */
    private BackgroundImages.BackgroundSource selectedSource = BackgroundImages.BackgroundSource.CAMERA;

    /**
     * True only when every listed permission is granted; anything else counts as missing.
     */
    public static boolean hasStoragePermissions(Activity activity) {
        List activeRequests = new ArrayList();
        for (String permission : storagePermissions) {
            // Each permission is checked on its own; for example, if READ_EXTERNAL_STORAGE is
            // denied the list holds it and the method returns false.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                activeRequests.add(permission);
            }
        }
        return activeRequests.isEmpty();
    }

    /**
     * Makes at most one onImageReady call per picked URI, on the thread that delivered the
     * activity result.
     */
    private void processImage(Uri uri, BackgroundImages.BackgroundSource source) {
        // A bitmap that cannot be loaded ends processing with no callback.
        Bitmap bitmap = BitmapUtils.loadBitmap(uri);
        if (bitmap == null) {
            return;
        }
        ExifInterface exif;
        try {
            // EXIF is read from a file path, so a resolved filesystem path is preferred and the
            // URI's own path is the fallback when none resolves.
            String realPath = BitmapUtils.getRealPath(uri);
            if (realPath == null) {
                realPath = uri.getPath();
            }
            exif = new ExifInterface(realPath);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        if (exif == null) {
            onImageReady(getApplicationContext(), bitmap, source);
        } else {
            // Orientations rotated by 90, 180 and 270 degrees are turned back. Any other value
            // leaves the image unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270.0f);
            }
            // Applies the matrix over the full source rectangle with filtering on; when no rotate
            // branch matched, the matrix is identity and orientation is unchanged.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotatedBitmap != null) {
                float width = rotatedBitmap.getWidth();
                float height = rotatedBitmap.getHeight();
                DisplayMetrics metrics = new DisplayMetrics();
                // Screen size in pixels comes from the default display of this activity's window.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Scale so the image covers the whole screen.
                float scale = Math.max(metrics.widthPixels / width, metrics.heightPixels / height);
                // Worked example: a 1920x1080 image on a 1080x1920 screen gives scale max(0.5625,
                // 1.7778) = 1.7778, so the result is 3413x1920 and overflows the width rather than
                // leaving gaps; the int casts truncate.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, (int) (width * scale), (int) (scale * height), true);
                onImageReady(getApplicationContext(), scaledBitmap, source);
            }
        }
    }

    /**
     * Asks the picker for 1080x1920 output in a Wallpapers folder under the app's own pictures
     * directory; no permission check comes first on this path.
     */
    protected void openCamera() {
        selectedSource = BackgroundImages.BackgroundSource.CAMERA;
        // Any exception from building or starting the picker is dropped, so the tap simply does
        // nothing.
        try {
            ImagePicker.with(this)
                    .resize(1080, 1920)
                    .outputTo(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Wallpapers"))
                    .cameraSource()
                    .mimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"})
                    .start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Lets the user choose where the new image comes from: the camera or the gallery.
     */
    protected void openImagePicker() {
        // The item index decides the path: 0 is Camera, and every other index goes to the gallery.
        new AlertDialog.Builder(this)
                .setTitle("Add image")
                .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> {
                    if (which == 0) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                })
                .show();
    }

    protected void openGallery() {
        if (!hasStoragePermissions(this)) {
            // CustomizeActivity.onActivityResult maps request code 1106 back to openGallery once
            // the permission screen returns RESULT_OK.
            requestStoragePermissions(this, 1106);
        } else {
            // The source is set only when a launch actually happens, so a permission detour leaves
            // the previous value in place.
            selectedSource = BackgroundImages.BackgroundSource.GALLERY;
            try {
                ImagePicker.with(this)
                        .resize(1080, 1920)
                        .outputTo(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Wallpapers"))
                        .gallerySource()
                        .mimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"})
                        .start();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked here: any RESULT_OK with a non-null intent is handed to
        // processImage, and exceptions it throws are dropped.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                processImage(data.getData(), selectedSource);
            } catch (Exception ignored) {
            }
        }
    }

    public static void requestStoragePermissions(Activity activity, int requestCode) {
        // CustomizeActivity.onActivityResult treats request codes 1105 and 1106 as answers to this
        // request.
        PermissionRequestActivity.start(activity, requestCode, storagePermissions, "We need permissions to load images from storage and camera.", "Please go to settings and enable WRITE PERMISSION to add images!");
    }

    /**
     * Receives the final bitmap and its recorded source from processImage. It is not called when
     * loading or rotation yields null.
     */
    protected abstract void onImageReady(Context context, Bitmap bitmap, BackgroundImages.BackgroundSource source);
}
