/*
 * Defines the binder interface of a custom tabs service and a client-side proxy that turns each
 * call into a binder transaction. Stub.asInterface gives callers an ICustomTabsService: the local
 * object when the binder lives in the same process, otherwise a Proxy around it. Each Proxy method
 * writes the interface token and its arguments into a Parcel and sends them under a fixed
 * transaction code. It then rethrows any exception carried by the reply and reads one int as the
 * boolean result.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICustomTabsService extends IInterface {
    boolean mayLaunchUrl(final ICustomTabsCallback callback, final Uri uri, final Bundle extras, final List<Bundle> bundles) throws RemoteException;

    boolean newSession(final ICustomTabsCallback callback) throws RemoteException;

    boolean warmup(final long flags);

    public abstract static class Stub extends Binder implements ICustomTabsService
    {
        /**
         * A null binder gives null.
         */
        public static ICustomTabsService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This descriptor string must match the one each Proxy call writes as its interface
            // token.
            final IInterface local = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (local != null && local instanceof ICustomTabsService) {
                return (ICustomTabsService) local;
            }
            // A remote binder is wrapped in a new Proxy on every call.
            return new Proxy(binder);
        }

        public static class Proxy implements ICustomTabsService
        {
            /**
             * Binder that every transaction is sent to; asBinder returns it.
             */
            public IBinder remote;

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean mayLaunchUrl(final ICustomTabsCallback customTabsCallback, final Uri uri, final Bundle bundle, final List<Bundle> list) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder asBinder;
                    // A null callback is written as a null binder.
                    if (customTabsCallback != null) {
                        asBinder = customTabsCallback.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    data.writeStrongBinder(asBinder);
                    // Each nullable object is preceded by 1 when present or 0 when absent, then
                    // its parcel form, so the receiving side reads the flag first.
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(list);
                    // Flags 0 make the call synchronous: transact waits for the reply.
                    this.remote.transact(4, data, reply, 0);
                    // readException rethrows an exception written by the remote side; only then is
                    // the result int read, nonzero meaning true.
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally {
                    // Both parcels go back to the pool whether the call returns or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(final ICustomTabsCallback customTabsCallback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongBinder(customTabsCallback.asBinder());
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmup(final long flags) {
                // warmup declares no RemoteException, so any failure is passed out of the catch
                // unchanged through rethrow.
                try {
                    final Parcel data = Parcel.obtain();
                    final Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                        data.writeLong(flags);
                        this.remote.transact(2, data, reply, 0);
                        reply.readException();
                        return reply.readInt() != 0;
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                catch (final Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so the original throwable is thrown as
                // is; the RuntimeException return type only lets callers write throw rethrow(...).
                throw (T) thrown;
            }
        }
    }
}
