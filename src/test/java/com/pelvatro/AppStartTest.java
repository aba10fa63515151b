package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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

    @Test
    public void splashOpensTheHomeScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.appPager);
        assertNotNull(pager.getAdapter());
        assertEquals(4, pager.getAdapter().getCount());
    }
}
