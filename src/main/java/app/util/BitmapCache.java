/*
 * Lazily decodes the shared overlay bitmaps (decoration, actor, mirrored actor and magic touch) on
 * first request and keeps them in static fields for reuse. The size getters trigger the same
 * decode and report 0 if it fails. Clock frames and numbered frames are decoded fresh on every
 * call and are never stored.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.settings.AppDefaults;

import app.image.BitmapUtils;

import res.R;

public abstract class BitmapCache {

    private static Bitmap decoration;
    private static Bitmap actor;
    private static Bitmap flippedActor;
    private static Bitmap magicTouch;

    public static Bitmap getDecoration() {
        if(decoration == null) {
            decoration = BitmapUtils.decodeAsset("decoration.lwp");
        }
        return decoration;
    }

    public static Bitmap getActor() {
        if(actor == null) {
            actor = BitmapUtils.decodeAsset("actor.lwp");
        }
        return actor;
    }

    public static Bitmap getFlippedActor() {
        if(flippedActor == null) {
            Matrix matrix = new Matrix();
            // A scale of -1 on x with 1 on y mirrors the actor left to right. If there is not
            // enough memory, the unflipped actor is used instead.
            matrix.preScale(-1.0f, 1.0f);
            try {
                flippedActor = Bitmap.createBitmap(getActor(), 0, 0, getActor().getWidth(), getActor().getHeight(), matrix, false);
            } catch (OutOfMemoryError oom) {
                ErrorReporter.logException(oom);
                oom.printStackTrace();
                flippedActor = actor;
            }
        }
        return flippedActor;
    }

    public static Bitmap getMagicTouch() {
        if(magicTouch == null) {
            magicTouch = BitmapUtils.decodeAsset("magic_touch.lwp");
        }
        return magicTouch;
    }

    /**
     * A clockIndex outside 0 to clockCount minus 1 falls back to clock 0. For example, with
     * clockCount 4, index 7 loads from clocks/clock0/.
     */
    public static Bitmap[] getClockFrames(int clockIndex) {
        String clock = "clock";
        int MIN_CLOCK = 0;
        int MAX_CLOCK = AppContext.getAppContext().getResources().getInteger(R.integer.clockCount);
        if (clockIndex < MIN_CLOCK || clockIndex >= MAX_CLOCK) {
            clockIndex = 0;
        }
        clock += clockIndex;
        // One frame is decoded per clock file name, all from the chosen clock folder.
        Bitmap[] framesClock = new Bitmap[AppDefaults.clockFiles.length];
        for (int i = 0; i < AppDefaults.clockFiles.length; i++) {
            framesClock[i] = BitmapUtils.decodeAsset("clocks/" + clock + "/" + AppDefaults.clockFiles[i]);
        }
        return framesClock;
    }

    public static int getActorHeight() {
        if(actor == null) {
            // getActor fills the actor field; a failed decode leaves it null and the size is
            // reported as 0.
            getActor();
        }
        if(actor == null) {
            return 0;
        }
        return actor.getHeight();
    }

    public static int getActorWidth() {
        if(actor == null) {
            getActor();
        }
        if(actor == null) {
            return 0;
        }
        return actor.getWidth();
    }

    /**
     * The frame number is 1-based. Zero or below returns null, and numbers above frameCount fall
     * back to frame0. For example, with frameCount 5, frame 3 loads frame2.lwp and frame 9 loads
     * frame0.lwp.
     */
    public static Bitmap getFrame(int frame) {
        String path;
        int i = frame - 1;
        if (i < 0) {
            return null;
        }
        int MIN_FRAME = 0;
        int MAX_FRAME = AppContext.getAppContext().getResources().getInteger(R.integer.frameCount);
        if (i < MIN_FRAME || i >= MAX_FRAME) {
            i = 0;
        }
        path = "frames/frame" + i + ".lwp";
        return BitmapUtils.decodeAsset(path);
    }

    public static int getMagicTouchHeight() {
        if(magicTouch == null) {
            getMagicTouch();
        }
        if(magicTouch == null) {
            return 0;
        }
        return magicTouch.getHeight();
    }

    public static int getMagicTouchWidth() {
        if(magicTouch == null) {
            getMagicTouch();
        }
        if(magicTouch == null) {
            return 0;
        }
        return magicTouch.getWidth();
    }

}
