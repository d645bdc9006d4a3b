// Stand-in for the image-picker library's own activity (see ImagePicker).
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Opens the camera or the gallery, saves what comes back under the output folder and finishes
 * with that file's Uri. The camera's image is its returned thumbnail; a gallery image is copied
 * as it is (EXIF included), or halved while it stays at least twice the resize bounds and
 * re-encoded with its EXIF orientation.
 */
public class ImagePickerActivity extends Activity {

    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";
    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_MIME_TYPES = "mime_types";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, getIntent().getStringArrayExtra(EXTRA_MIME_TYPES));
        }
        startActivityForResult(pick, ImagePicker.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(save(data))));
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File save(Intent data) throws IOException {
        File directory = new File(getIntent().getStringExtra(EXTRA_OUTPUT));
        directory.mkdirs();
        File file = new File(directory, "image_" + System.currentTimeMillis() + ".jpg");
        if (data.getData() == null) {
            write((Bitmap) data.getExtras().get("data"), file);
            return file;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        int width = getIntent().getIntExtra(EXTRA_WIDTH, Integer.MAX_VALUE);
        int height = getIntent().getIntExtra(EXTRA_HEIGHT, Integer.MAX_VALUE);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width * 2 && options.outHeight / (sample * 2) >= height * 2) {
            sample *= 2;
        }
        if (sample > 1) {
            String orientation = new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION);
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            write(decode(file, options), file);
            if (orientation != null) {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            }
        }
        return file;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
