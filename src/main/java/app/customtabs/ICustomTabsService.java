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

    /**
     * Declares no RemoteException, but the proxy still lets one escape through rethrow.
     */
    boolean warmup(final long value);

    public abstract static class Stub extends Binder implements ICustomTabsService
    {
        public static ICustomTabsService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The descriptor must match the one the proxy writes and the one the service
            // registers. A local object is returned only when the binder lives in this process.
            final IInterface local = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (local != null && local instanceof ICustomTabsService) {
                return (ICustomTabsService) local;
            }
            // Any other binder is wrapped so that each call is marshalled through transact.
            return new Proxy(binder);
        }

        public static class Proxy implements ICustomTabsService
        {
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
                final boolean b = true;
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder asBinder;
                    if (customTabsCallback != null) {
                        asBinder = customTabsCallback.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    obtain.writeStrongBinder(asBinder);
                    // A 1 or 0 flag comes before each optional parcelable so the reader knows
                    // whether one follows; null is sent as 0.
                    if (uri != null) {
                        obtain.writeInt(1);
                        uri.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    obtain.writeTypedList(list);
                    // Transaction codes 4, 3 and 2 and the write order must match what the remote
                    // side reads, or the call reads the wrong fields.
                    this.remote.transact(4, obtain, obtain2, 0);
                    // Rethrows any exception the remote wrote before it reads the reply value.
                    obtain2.readException();
                    return obtain2.readInt() != 0 && b;
                }
                finally {
                    // Recycled in finally, so the parcels go back to the pool even when transact
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean newSession(final ICustomTabsCallback customTabsCallback) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback must not be null here, unlike in mayLaunchUrl.
                    obtain.writeStrongBinder(customTabsCallback.asBinder());
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean warmup(final long n) {
                try {
                    final Parcel obtain = Parcel.obtain();
                    final Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                        obtain.writeLong(n);
                        this.remote.transact(2, obtain, obtain2, 0);
                        obtain2.readException();
                        return obtain2.readInt() != 0;
                    }
                    finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                }
                catch (final Throwable thrown) {
                    // The original throwable escapes unchanged, checked or not.
                    throw rethrow(thrown);
                }
            }

            // Rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
