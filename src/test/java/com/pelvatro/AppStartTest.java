/*
 * Checks that opening the app's two databases creates their tables, and that
 * Config.FileBase64Reader encodes a file and closes it afterwards. The second check counts this
 * process's open descriptors that point at the temporary file.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.pelvatro.dataModels.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bible.BibleDatabase;
import app.bible.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationCreatesItsTables() {
        BibleDatabase bible = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        bible.open();
        try (Cursor c = bible.db.rawQuery("SELECT table_name FROM bible_versions", null)) {
            assertTrue(c.getCount() >= 3);
        }
        // Naming buttontext and viewed makes the query fail if those columns were not created, so
        // it checks the schema as well as the empty table.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT buttontext, viewed FROM app_notifications", null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aFileReadAsBase64IsClosedAgain() throws Exception {
        File file = File.createTempFile("note", ".3gp");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String[] encoded = new String[1];
        new Config.FileBase64Reader(file, new Config.OnFileBase64Listener() {
            @Override public void onError(String error) { encoded[0] = error; }
            @Override public void onFinish(String base64) { encoded[0] = base64; }
        }).run();
        // The bytes 1, 2, 3 encode to AQID, and trim drops any line break the encoder appends.
        assertEquals("AQID", encoded[0].trim());
        int open = 0;
        // On Linux each entry here is a link to a file this process holds open, so a count of 0
        // means the reader closed the file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) open++;
            } catch (IOException gone) {
            }
        }
        assertEquals(0, open);
    }
}
