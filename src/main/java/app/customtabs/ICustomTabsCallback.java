package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback a custom-tabs session is opened with. Only its binder travels: the service side
 * gets the caller's own object back when both live in one process, and a proxy otherwise.
 */
public interface ICustomTabsCallback extends IInterface {

    public abstract static class Stub extends Binder implements ICustomTabsCallback {
        public Stub() {
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        public static ICustomTabsCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface("android.support.customtabs.ICustomTabsCallback");
            if (local instanceof ICustomTabsCallback) {
                return (ICustomTabsCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ICustomTabsCallback {
            public final IBinder remote;

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
