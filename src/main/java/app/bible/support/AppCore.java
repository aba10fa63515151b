package app.bible.support;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.pelvatro.api.MyApplication;

import app.util.AdHelper;

import java.util.HashMap;

//todo: confirm to singleton pattern
public class AppCore {

    /**
     * Instance of AppCore
     */
    public static AppCore instance;

    /**
     * An Instance of Volley Request Que
     */
    public static RequestQueue queue;

    /**
     * For example, a 256 MB heap gives maxMemory 262144 KB and cacheSize 32768 KB.
     */
    public AppCore() {
        // queue is static, so each construction replaces the queue all callers see.
        queue = AdHelper.getRequestQueue(MyApplication.getAppContext());

        // Get max available VM memory, exceeding this amount throws an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // The cache, maps and handler are created but not kept.
        new LruCache<String, Object>(cacheSize);
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
    }

    /**
     * Created on the first call. Later calls return the same instance and queue.
     */
    public static AppCore getInstance() {
        if (instance == null)
            instance = new AppCore();
        return instance;
    }


}
