package ipc.compat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for {@link Binder} stubs that implement an interface and
 * dispatch incoming transactions to {@link #handleTransaction}.
 */
public abstract class RemoteStub extends Binder implements IInterface {

    /**
     * Create a new RemoteStub that identifies itself to the system with a specific
     * Java interface.
     */
    protected RemoteStub(String interfaceName) {
        // Registers this object under interfaceName, so a local queryLocalInterface finds it
        // without going through a parcel.
        this.attachInterface(this, interfaceName);
    }

    @Override public final IBinder asBinder() {
        return this;
    }

    @Override public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {

        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // Codes above the user range go to Binder's own handling first and reach
            // handleTransaction only if Binder declines them.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws when the incoming token differs from this stub's descriptor, so mismatched
            // callers never reach handleTransaction.
            data.enforceInterface(getInterfaceDescriptor());
        }

        return handleTransaction(code, data, reply, flags);
    }

    /**
     * Handle the given transaction. See {@link #onTransact(int, Parcel, Parcel, int)}.
     */
    protected abstract boolean handleTransaction(int code, Parcel data, Parcel reply, int flags);

}
