/*
 * Loads a value for a request's URL on whichever thread runs this task, then hands a follow-up
 * step to a shared executor that notifies the listener and clears the request's pending state.
 */
package ads.banner;

import android.content.Context;
import android.text.TextUtils;

public class LoadAndNotifyTask implements Runnable {
    public final CacheRequest cacheRequest;
    public final Context context;

    public LoadAndNotifyTask(CacheRequest cacheRequest, Context context) {
        this.cacheRequest = cacheRequest;
        this.context = context;
    }

    @Override
    public void run() {
        String value = (String) new ValueLoader().load(cacheRequest.url, context);

        if (cacheRequest.loadCallback == null) {
            return;
        }

        Runnable postExecution = new Runnable() {
            @Override
            public void run() {
                CacheRequest.LoadCallback callback = cacheRequest.loadCallback;
                // The field is read again because it is mutable and may have been cleared since
                // the first check. The pending entry is removed and the callback cleared even for
                // a null or empty value, so the listener only ever sees non-empty results.
                if (callback != null) {
                    CacheLoadCallback loadCallback = (CacheLoadCallback) callback;
                    if (!TextUtils.isEmpty(value)) {
                        loadCallback.listener.onLoaded(value, loadCallback.key, loadCallback.target);
                    }
                    CacheRegistry.pending.remove(loadCallback.key);
                    cacheRequest.loadCallback = null;
                }
            }
        };

        TaskExecutors.executor.execute(postExecution);
    }
}
