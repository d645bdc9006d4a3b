package ipc.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers broadcast receivers, passing an export flag where the platform supports it.
 */
public abstract class ReceiverRegistrar extends androidx.core.content.ContextCompat {

    /**
     * @see Context#registerReceiver(BroadcastReceiver, IntentFilter, int)
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (VersionCheck.isFlagSupported()) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            // Platforms without the flag register with the two-argument form.
            return context.registerReceiver(receiver, filter);
        }
    }
}
