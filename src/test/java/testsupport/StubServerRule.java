package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;

import app.bible.BibleDatabase;
import app.bible.support.AppCore;
import app.bible.support.PreferencesManager;
import stubserver.StubServer;

/** Starts the stub API server on a free loopback port and points the app's address setting at it. */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("bible.server", server.address());
        freshSingletons();
    }

    /**
     * The app's singletons outlive a test in Robolectric's sandbox: let the next getInstance bind
     * them to this test's Application (its Bible database, preferences and request queue), and
     * the night mode starts off.
     */
    public static void freshSingletons() {
        BibleDatabase old = ReflectionHelpers.getStaticField(BibleDatabase.class, "instance");
        if (old != null && old.isOpen()) old.close();
        ReflectionHelpers.setStaticField(BibleDatabase.class, "instance", null);
        PreferencesManager.instance = null;
        PreferencesManager.preferences = null;
        MyApplication.remoteConfig = null;
        AppCore.instance = null;
        AppCore.queue = null;
        Constants.isDarkModeEnabled = false;
    }

    @Override
    protected void after() {
        System.clearProperty("bible.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies come back from Volley's threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
