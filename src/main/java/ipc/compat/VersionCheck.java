package ipc.compat;

import android.os.Build;

public abstract class VersionCheck {

    /**
     * True where Context.RECEIVER_EXPORTED exists, from API 33.
     */
    public static boolean isFlagSupported() {
        // TIRAMISU is API 33; older releases lack the flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
