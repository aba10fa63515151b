package com.pelvatro.dataModels;

/**
 * Always reports success: finished is called with true unconditionally.
 */
public final class Config$5 implements Runnable {
    public final Config.OnInstallFinished val$onInstallFinished;

    public Config$5(Config.OnInstallFinished onInstallFinished) {
        this.val$onInstallFinished = onInstallFinished;
    }

    @Override
    public void run() {
        this.val$onInstallFinished.finished(true);
    }
}
