package com.pelvatro.dataModels;

import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;

import app.bible.config.InstallFinishedDefaults;

/**
 * The callback types of the app's helper (app.util.AdHelper). The bodies of its listeners and runnables are
 * the Config$1..$6 files beside this one.
 */
public class Config {

    /**
     * Reads the file into Base64 on a worker thread (the work is Config$1) and reports to the
     * listener from that thread.
     */
    public static void getFileBase64(File file, OnFileBase64Listener onFileBase64Listener) {
        new Thread(new Config$1(file, onFileBase64Listener)).start();
    }

    public interface OnNativeAdLoaded {
        void onLoad(NativeAd nativeAd);
    }

    public interface OnInstallFinished {
        void finished(boolean value);

        default void onInsert(int insertedRows) {
            InstallFinishedDefaults.onInsert(this, insertedRows);
        }
    }

    /**
     * onError / onFinish come from FileBase64Listener, declared in Config$OnFileBase64Listener.java:
     * this nested type takes that binary name, so the file's interface carries another one.
     */
    public interface OnFileBase64Listener extends FileBase64Listener {
    }
}
