package com.pelvatro.dataModels;

/**
 * Unconditionally reports success by calling finished with true.
 */
public final class Config$6 implements Runnable {
    public final Config.OnInstallFinished val$onInstallFinished;

    public Config$6(Config.OnInstallFinished onInstallFinished) {
        this.val$onInstallFinished = onInstallFinished;
    }

    @Override
    public void run() {
        this.val$onInstallFinished.finished(true);
    }
}
