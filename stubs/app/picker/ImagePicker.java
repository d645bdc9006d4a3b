// Stand-in for an image-picker library, which no package registry serves.
package app.picker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Builds a pick request; start() opens ImagePickerActivity, which hands the caller a result whose
 * data is a file Uri of the picked image, halved while larger than twice the resize bounds.
 */
public class ImagePicker {

    static final int REQUEST_CODE = 2404;

    private final Activity activity;
    private final Intent intent;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker resize(int width, int height) {
        intent.putExtra(ImagePickerActivity.EXTRA_WIDTH, width).putExtra(ImagePickerActivity.EXTRA_HEIGHT, height);
        return this;
    }

    public ImagePicker outputTo(File directory) {
        intent.putExtra(ImagePickerActivity.EXTRA_OUTPUT, directory.getAbsolutePath());
        return this;
    }

    public ImagePicker cameraSource() {
        intent.putExtra(ImagePickerActivity.EXTRA_CAMERA, true);
        return this;
    }

    public ImagePicker gallerySource() {
        intent.putExtra(ImagePickerActivity.EXTRA_CAMERA, false);
        return this;
    }

    public ImagePicker mimeTypes(String[] types) {
        intent.putExtra(ImagePickerActivity.EXTRA_MIME_TYPES, types);
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
