package app.bible.support;

import com.android.volley.RequestQueue;
import com.pelvatro.api.MyApplication;

import app.util.AdHelper;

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

    public AppCore() {
        // queue is static, so each construction replaces the queue all callers see.
        queue = AdHelper.getRequestQueue(MyApplication.getAppContext());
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
