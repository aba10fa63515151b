package app.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ICustomTabsServiceTest {

    static class Service extends ICustomTabsService.Stub {
        long warmedUp;
        ICustomTabsCallback session;
        Uri uri;
        Bundle extras;
        List<Bundle> bundles;

        @Override
        public boolean warmup(long value) {
            warmedUp = value;
            return true;
        }

        @Override
        public boolean newSession(ICustomTabsCallback callback) {
            session = callback;
            return callback != null;
        }

        @Override
        public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle extras, List<Bundle> bundles) {
            this.uri = uri;
            this.extras = extras;
            this.bundles = bundles;
            return uri != null;
        }
    }

    @Test
    public void proxyCallsRoundTripThroughTheBinder() throws Exception {
        Service service = new Service();
        assertSame(service, ICustomTabsService.Stub.asInterface(service));
        ICustomTabsService proxy = new ICustomTabsService.Stub.Proxy(service);
        ICustomTabsCallback callback = new ICustomTabsCallback.Stub() {
        };

        assertTrue(proxy.warmup(7L));
        assertEquals(7L, service.warmedUp);

        assertTrue(proxy.newSession(callback));
        assertSame(callback, service.session);

        Bundle extras = new Bundle();
        extras.putString("k", "v");
        Bundle other = new Bundle();
        other.putInt("n", 3);
        assertTrue(proxy.mayLaunchUrl(callback, Uri.parse("https://example.org/a"), extras, Collections.singletonList(other)));
        assertEquals(Uri.parse("https://example.org/a"), service.uri);
        assertEquals("v", service.extras.getString("k"));
        assertEquals(3, service.bundles.get(0).getInt("n"));

        assertFalse(proxy.mayLaunchUrl(null, null, null, null));
        assertNull(service.uri);
        assertNull(service.extras);
    }
}
