// Stand-in for the live-wallpaper renderer, which is not part of this project: it draws nothing.
package com.tornado.wallpaperengine;

import android.service.wallpaper.WallpaperService;

/**
 * The wallpaper service that the customize screen's Apply button hands to the system picker.
 */
public class WallpaperImplementation extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
