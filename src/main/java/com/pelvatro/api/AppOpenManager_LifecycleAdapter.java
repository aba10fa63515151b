package com.pelvatro.api;

import d.s.e_2;
import d.s.f_2;
import d.s.j;
import d.s.o;

/**
 * Forwards lifecycle events to AppOpenManager; only ON_START is acted on.
 */
public class AppOpenManager_LifecycleAdapter implements e_2 {
    public final AppOpenManager manager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.manager = receiver;
    }

    @Override
    public void a(j owner, f_2.a event, boolean onAny, o logger) {
        boolean hasLogger = logger != null;
        // onAny dispatches are ignored, so only the specific ON_START path reaches onStart.
        if (onAny) {
            return;
        }

        if (event == f_2.a.ON_START) {
            if (hasLogger) {
                // Dispatch onStart only once per logger
                Integer calls = logger.a.get("onStart");
                // Bit 1 marks onStart as already dispatched for this logger. Stored 0 or absent:
                // call and store 1. Stored 1: return.
                int callMask = calls != null ? calls : 0;
                boolean alreadyCalled = (callMask & 1) != 0;
                logger.a.put("onStart", callMask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            this.manager.onStart();
        }
    }
}
