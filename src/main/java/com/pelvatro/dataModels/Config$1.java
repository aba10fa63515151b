package com.pelvatro.dataModels;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a whole file into memory and reports it as Base64. onFinish is called on success; onError
 * gets the exception text when opening or reading fails. The file is closed either way.
 */
public final class Config$1 implements Runnable {
    public final File val$file;
    public final Config.OnFileBase64Listener val$onFileBase64Listener;

    public Config$1(File file, Config.OnFileBase64Listener onFileBase64Listener) {
        this.val$file = file;
        this.val$onFileBase64Listener = onFileBase64Listener;
    }

    @Override
    public void run() {
        try (FileInputStream stream = new FileInputStream(this.val$file)) {
            int length = (int) this.val$file.length();
            byte[] bytes = new byte[length];
            stream.read(bytes, 0, length);
            // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded output.
            this.val$onFileBase64Listener.onFinish(Base64.encodeToString(bytes, 0));
        } catch (FileNotFoundException e) {
            this.val$onFileBase64Listener.onError(e.toString());
        } catch (IOException e2) {
            this.val$onFileBase64Listener.onError(e2.toString());
        }
    }
}
