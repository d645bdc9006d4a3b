package ipc.compat;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for Binder proxies that call a remote interface.
 */
public abstract class RemoteProxy implements IInterface {

    // The Binder proxy for the remote interface.
    private final IBinder mRemote;
    // The descriptor for the remote interface.
    private final String mInterfaceDescriptor;

    /**
     * Create a new RemoteProxy for a specific remote interface.
     */
    protected RemoteProxy(IBinder remote, String interfaceDescriptor) {
        // Callers pass the descriptor that the matching stub checks, since every request parcel
        // starts with it as its interface token.
        mRemote = remote;
        mInterfaceDescriptor = interfaceDescriptor;
    }

    @Override public final IBinder asBinder() {
        return mRemote;
    }

    /**
     * Obtain a new {@link Parcel} for making a call. This Parcel must be passed to one of
     * {@link #transactAndRead} or {@link #transactOneway} exactly once.
     */
    protected final Parcel obtainRequestParcel() {
        // Parcels come from a pool, so this one must go through exactly one transact helper, which
        // recycles it.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(mInterfaceDescriptor);
        return data;
    }

    /**
     * Transact the method specified by {@code methodId} with the (full) request {@link Parcel}
     * returned by {@link #obtainRequestParcel()}. Blocks waiting for the result, throws an uncaught
     * exception if one occurred on the remote side, and recycles {@code data}.
     */
    protected final void transactAndRead(int methodId, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking call; reply is filled by the remote side before
            // transact returns.
            mRemote.transact(methodId, data, reply,    0);
            // Rethrows an exception the remote side wrote into the reply, so it must run before
            // reply is recycled.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Sends the (full) request {@link Parcel} returned by {@link #obtainRequestParcel()} as a
     * one-way transaction with code {@code methodId}. Does not block waiting for the result, and
     * recycles {@code data}.
     */
    protected final void transactOneway(int methodId, Parcel data) {
        try {
            // No reply parcel exists for a one-way call.
            mRemote.transact(methodId, data, null/* oneway */, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // RemoteException is checked but this method declares none, so it escapes unchecked to
            // the caller.
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original exception is thrown as is; the
        // return type only lets callers write "throw".
        throw (T) thrown;
    }

}
