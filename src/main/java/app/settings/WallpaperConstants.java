/*
 * Reads the parallax and clock-style defaults from resources. At class load it builds two mask
 * constants, each equal to 100 plus a value with the low n bits set, where n is the layer count or
 * the element-style count.
 */
package app.settings;

import res.R;
import app.util.AppContext;

/**
 * Constants related to the Live Wallpaper controls
 */
public abstract class WallpaperConstants {
    
    public static final int defaultParallax = AppContext.getAppContext().getResources().getInteger(R.integer.defaultParallax);
    public static final int defaultClockStyle = AppContext.getAppContext().getResources().getInteger(R.integer.defaultClockStyle);
    
    /**
     * Scratch accumulator for the two loops, reset to 0 between them.
     */
    private static int bitMask = 0;
    
    public static final int layerMask;
    public static final int elementStyleMask;
    
    static {
        int layerCount = AppDefaults.getLayerCount();
        for(int i = 0; i < layerCount; ++i) {
            // Adds 2^i as a double and narrows the sum back to int. With 4 layers the sum is
            // 1+2+4+8 = 15, so layerMask is 115.
            bitMask += Math.pow(2, i);
        }
        layerMask = 100 + bitMask;

        bitMask = 0;
        int elementStyleCount = AppDefaults.getElementStyleCount();
        for(int i = 0; i < elementStyleCount; ++i) {
            bitMask += Math.pow(2, i);
        }
        elementStyleMask = 100 + bitMask;
    }
    
}
