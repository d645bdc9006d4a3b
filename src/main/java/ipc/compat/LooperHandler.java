/*
 * Subclasses the platform Handler and only forwards to constructors that require an explicit
 * Looper.
 */
package ipc.compat;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {

    /**
     * @see Handler#Handler(Looper)
     */
    public LooperHandler(Looper looper) {
        super(looper);
    }

    /**
     * @see Handler#Handler(Looper, Callback)
     */
    public LooperHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
