/*
 * Exercises the shared FingerprintCollector.INSTANCE. A collectData call on the test's own thread
 * leaves an earlier added parameter in dataMap. A call on a worker thread rebuilds dataMap from
 * the system, app, display and network parts, and it adds the "isc" entry only under car UI mode.
 * Because the singleton's state carries between tests, the second test clears networkData first
 * and keeps TaskExecutors.executor occupied while collecting.
 */
package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FingerprintCollectorTest {

    @Test
    public void collectsOffTheMainThreadAndMergesTheData() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final FingerprintCollector collector = FingerprintCollector.INSTANCE;
        // The "stale" entry shows whether a later collection rebuilt dataMap or only added to it.
        collector.addParam("stale", "1");

        // On the test's own thread the call is expected to change nothing, so the entry survives.
        collector.collectData(context);
        assertEquals("1", collector.dataMap.get("stale"));

        Thread worker = new Thread(() -> collector.collectData(context));
        worker.start();
        // Asserting right after join relies on collectData finishing its work before it returns on
        // the worker thread.
        worker.join();
        assertFalse(collector.dataMap.containsKey("stale"));
        assertTrue(collector.displayData.collected);
        assertTrue(collector.dataMap.entrySet().containsAll(collector.systemData.dataMap.entrySet()));
        assertTrue(collector.dataMap.entrySet().containsAll(collector.appData.dataMap.entrySet()));
        // With the default UI mode the key is absent rather than set to another value.
        assertFalse(collector.dataMap.containsKey("isc"));

        UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_CAR);
        worker = new Thread(() -> collector.collectData(context));
        worker.start();
        worker.join();
        assertEquals("1", collector.dataMap.get("isc"));
    }

    @Test
    public void networkDataIsInTheMapWhenCollectingEnds() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final FingerprintCollector collector = FingerprintCollector.INSTANCE;
        // Clearing first keeps values from earlier collections from satisfying the later
        // assertion.
        collector.networkData.clearData();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CountDownLatch busy = new CountDownLatch(1);
        // other ad work keeps the executor busy meanwhile
        TaskExecutors.executor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            Thread worker = new Thread(() -> collector.collectData(context));
            worker.start();
            worker.join();
            assertEquals("none", collector.dataMap.get("connection"));
        } finally {
            // Released in finally so that a failing assertion still frees the blocked executor
            // task.
            busy.countDown();
        }
    }
}
