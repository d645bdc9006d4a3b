/*
 * Exercises the ipc.compat helpers inside one process. A RemoteProxy subclass is given a
 * RemoteStub subclass directly as its IBinder, so each call ends in handleTransaction and the
 * stub's fields can be checked right after it. The interface token passed to the proxy decides
 * whether the stub accepts the call. Receiver registration is checked by a broadcast delivered on
 * the idled main looper, and LooperHandler by a task posted to a real background thread.
 */
package ipc.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IpcCompatTest {

    /**
     * Interface token the stub is built with; a proxy must write the same one for the call to be
     * accepted.
     */
    private static final String DESCRIPTOR = "test.IRemote";

    /**
     * Keeps the code and string argument of the last transaction it handled, and answers "fail"
     * with an IllegalStateException written into the reply.
     */
    private static class Stub extends RemoteStub {
        int code;
        String arg;

        Stub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            arg = data.readString();
            // The null check lets transactions sent without a reply parcel through without writing
            // a result.
            if (reply != null) {
                if ("fail".equals(arg)) {
                    reply.writeException(new IllegalStateException("failed"));
                } else {
                    reply.writeNoException();
                }
            }
            // Returning true reports every code as handled.
            return true;
        }
    }

    private static class Proxy extends RemoteProxy {
        Proxy(IBinder remote, String descriptor) {
            super(remote, descriptor);
        }

        /**
         * Blocking call: transactAndRead is expected to rethrow an exception the stub wrote into
         * the reply, as the "fail" case shows.
         */
        void call(int methodId, String arg) throws RemoteException {
            Parcel data = obtainRequestParcel();
            data.writeString(arg);
            transactAndRead(methodId, data);
        }

        /**
         * One-way call that returns nothing and declares no checked RemoteException.
         */
        void send(int methodId, String arg) {
            Parcel data = obtainRequestParcel();
            data.writeString(arg);
            transactOneway(methodId, data);
        }
    }

    @Test
    public void proxyDeliversCallsToStub() throws Exception {
        Stub stub = new Stub();
        Proxy proxy = new Proxy(stub, DESCRIPTOR);

        // Because the stub is a local binder, both calls have finished when they return, so its
        // fields already hold the code and argument.
        proxy.call(5, "blocking");
        assertEquals(5, stub.code);
        assertEquals("blocking", stub.arg);

        proxy.send(7, "oneway");
        assertEquals(7, stub.code);
        assertEquals("oneway", stub.arg);

        // The exception crosses the parcel with its type and its message, "failed", intact.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> proxy.call(2, "fail"));
        assertEquals("failed", e.getMessage());
    }

    @Test
    public void stubRefusesOtherInterfaceToken() {
        Stub stub = new Stub();
        // A token other than DESCRIPTOR is refused with a SecurityException before
        // handleTransaction runs, which the null arg confirms.
        Proxy proxy = new Proxy(stub, "other.IRemote");
        assertThrows(SecurityException.class, () -> proxy.call(5, "x"));
        assertNull(stub.arg);
    }

    @Test
    public void registeredReceiverGetsBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        ReceiverRegistrar.registerReceiverCompat(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("test.ACTION"));
        context.sendBroadcast(new Intent("test.ACTION"));
        // The broadcast is queued on the main looper; idling it delivers the intent before the
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("test.ACTION"), received);
    }

    @Test
    public void looperHandlerRunsOnGivenLooper() throws Exception {
        HandlerThread thread = new HandlerThread("test");
        thread.start();
        try {
            AtomicReference<Looper> ran = new AtomicReference<>();
            CountDownLatch done = new CountDownLatch(1);
            // A real thread is needed so the task runs on a looper other than the test's own; the
            // latch waits up to five seconds for it.
            new LooperHandler(thread.getLooper()).post(() -> {
                ran.set(Looper.myLooper());
                done.countDown();
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertSame(thread.getLooper(), ran.get());
        } finally {
            // Quitting in finally stops the thread even when an assertion fails.
            thread.quit();
        }
    }
}
