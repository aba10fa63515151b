package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bible.BibleDatabase;
import app.bible.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationCreatesItsTables() {
        BibleDatabase bible = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        bible.open();
        try (Cursor c = bible.db.rawQuery("SELECT table_name FROM bible_versions", null)) {
            assertTrue(c.getCount() >= 3);
        }
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT buttontext, viewed FROM app_notifications", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
