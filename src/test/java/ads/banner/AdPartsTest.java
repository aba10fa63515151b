/*
 * Robolectric tests for three pieces of the ad browser and cache. The first drives the web view
 * clients against a BrowserLayout and checks how URL, progress and title are shown. The second
 * checks that DimenTable's values follow the screen qualifiers. The third runs LoadAndNotifyTask
 * over a temporary file and checks the callback entries and the CacheRegistry pending set, waiting
 * on the shared executor through drainExecutor.
 */
package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPartsTest {

    @Test
    public void browserClientsShowProgressTitleAndLink() {
        Context context = RuntimeEnvironment.getApplication();
        BrowserLayout layout = new BrowserLayout(context);
        WebView webView = new WebView(context);

        // The client is expected to handle the navigation itself: it returns true, loads the URL
        // into the web view, and the layout's URL view shows only the host, "example.org".
        assertTrue(new RootWebViewClient(layout).shouldOverrideUrlLoading(webView, "https://example.org/page"));
        assertEquals("https://example.org/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals("example.org", layout.urlView.getText().toString());

        RootWebChromeClient chrome = new RootWebChromeClient(layout);
        // At 40 the progress bar shows that value and the status view is hidden; at 100 the two
        // swap visibility.
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, layout.progressBar.getVisibility());
        assertEquals(View.GONE, layout.statusView.getVisibility());
        assertEquals(40, layout.progressBar.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, layout.progressBar.getVisibility());
        assertEquals(View.VISIBLE, layout.statusView.getVisibility());

        chrome.onReceivedTitle(webView, "argument");
        // The title view is compared with the web view's own title, not with the string passed in.
        assertEquals(webView.getTitle(), layout.titleView.getText().toString());
        assertEquals(View.VISIBLE, layout.titleView.getVisibility());
    }

    @Test
    public void dimenTablePicksTheTierBySmallestWidth() {
        Context context = RuntimeEnvironment.getApplication();
        DpConverter converter = new DpConverter(context);

        DimenTable compact = new DimenTable(context);
        // With default qualifiers the F key gives 18 and the I0 key gives 100 dp converted to
        // pixels.
        assertEquals(18, compact.getDimen(DimenTable.dimenKeyF));
        assertEquals(converter.dpToPx(100), compact.getDimen(DimenTable.dimenKeyI0));

        // Switches the qualifiers for the rest of this test; a fresh DimenTable and DpConverter
        // are built afterwards so both read the 800dp-wide configuration, giving 24 and 300 dp.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        DimenTable extraLarge = new DimenTable(context);
        assertEquals(24, extraLarge.getDimen(DimenTable.dimenKeyF));
        assertEquals(new DpConverter(context).dpToPx(300), extraLarge.getDimen(DimenTable.dimenKeyI0));
    }

    @Test
    public void loadAndNotifyTaskNotifiesOnceAndClearsThePendingKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("ads", ".txt");
        Files.write(file.toPath(), "cached".getBytes("UTF-8"));
        final List<String> loaded = new ArrayList<>();
        Object target = new Object();
        CacheRequest request = new CacheRequest(file.toURI().toString());
        // The callback records the value, the key and whether it received the same target object,
        // so a correct run adds "cached k true".
        request.loadCallback = new CacheLoadCallback((value, key, t) -> loaded.add(value + " " + key + " " + (t == target)), "k", target);
        // Marks "k" as pending so the test can check that the task removes it.
        CacheRegistry.pending.add("k");

        new LoadAndNotifyTask(request, context).run();
        drainExecutor();
        assertEquals("[cached k true]", loaded.toString());
        assertFalse(CacheRegistry.pending.contains("k"));
        // After notifying, the task also clears the request's callback.
        assertNull(request.loadCallback);

        // an empty value notifies nobody but still clears the pending key
        Files.write(file.toPath(), new byte[0]);
        request.loadCallback = new CacheLoadCallback((value, key, t) -> loaded.add(value), "k", target);
        CacheRegistry.pending.add("k");
        new LoadAndNotifyTask(request, context).run();
        drainExecutor();
        // The count is still 1: the first run's entry is the only one.
        assertEquals(1, loaded.size());
        assertFalse(CacheRegistry.pending.contains("k"));
    }

    /**
     * Submits a latch countdown to TaskExecutors.executor and waits up to five seconds for it to
     * run, failing the test if it does not.
     */
    private static void drainExecutor() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutors.executor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
