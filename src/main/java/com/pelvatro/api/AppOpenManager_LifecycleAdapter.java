/*
 * Forwards process lifecycle events to AppOpenManager: only ON_START reaches it, as onStart, while
 * onAny passes and other events do nothing. When a MethodCallsLogger is given, approveCall decides
 * whether onStart runs, so a logger that already approved it blocks a repeat call.
 */
package com.pelvatro.api;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager manager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.manager = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Dispatch onStart only once per logger
                if (!logger.approveCall("onStart", 1)) {
                    return;
                }
            }
            this.manager.onStart();
        }
    }
}
