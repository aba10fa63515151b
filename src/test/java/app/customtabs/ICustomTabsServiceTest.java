/*
 * Checks that the proxy from ICustomTabsService.Stub.asInterface writes each call into a Parcel
 * that a hand-written Binder can read back, and that the proxy returns the boolean the Binder
 * replies with. Browser decodes each call by its transaction code and records what it read, while
 * Callback stands in for the session binder. In the same process transact reaches onTransact
 * directly, so each field can be checked right after its proxy call.
 */
package app.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ICustomTabsServiceTest {

    /** The browser's side of the connection: reads each call in the order the proxy writes it. */
    static class Browser extends Binder {
        /**
         * Each transaction overwrites only the fields its code reads, so these hold the values of
         * the most recent call of that kind.
         */
        int code;
        long warmedUp;
        IBinder session;
        Uri uri;
        Bundle extras;
        List<Bundle> bundles;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            // Parcel.enforceInterface throws if the proxy did not write this descriptor first.
            data.enforceInterface("android.support.customtabs.ICustomTabsService");
            boolean result;
            if (code == 2) {
                warmedUp = data.readLong();
                result = true;
            } else {
                session = data.readStrongBinder();
                result = session != null;
                if (code == 4) {
                    // Nullable values are preceded by an int flag, with 0 meaning null, so the
                    // reads must follow the proxy's write order exactly.
                    uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    bundles = data.createTypedArrayList(Bundle.CREATOR);
                    result = uri != null;
                }
            }
            // The proxy reads the exception header before the result int, so this order is
            // required.
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }
    }

    static class Callback extends Binder implements ICustomTabsCallback {
        @Override
        public IBinder asBinder() {
            // Returning itself means readStrongBinder in the same process yields this very object,
            // which assertSame checks.
            return this;
        }
    }

    @Test
    public void proxyCallsRoundTripThroughTheBinder() throws Exception {
        Browser service = new Browser();
        ICustomTabsService proxy = ICustomTabsService.Stub.asInterface(service);
        Callback callback = new Callback();

        assertTrue(proxy.warmup(7L));
        assertEquals(7L, service.warmedUp);

        assertTrue(proxy.newSession(callback));
        assertEquals(3, service.code);
        assertSame(callback, service.session);

        Bundle extras = new Bundle();
        extras.putString("k", "v");
        Bundle other = new Bundle();
        other.putInt("n", 3);
        assertTrue(proxy.mayLaunchUrl(callback, Uri.parse("https://example.org/a"), extras, Collections.singletonList(other)));
        assertEquals(Uri.parse("https://example.org/a"), service.uri);
        assertEquals("v", service.extras.getString("k"));
        assertEquals(3, service.bundles.get(0).getInt("n"));

        // With all arguments null the flags are 0, so uri and extras are read back as null and the
        // reply is false.
        assertFalse(proxy.mayLaunchUrl(null, null, null, null));
        assertNull(service.uri);
        assertNull(service.extras);
    }
}
