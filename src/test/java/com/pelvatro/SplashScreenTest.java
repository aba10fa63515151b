/*
 * Checks that the splash screen starts the activity named by its go_to extra only after about a
 * second and then finishes, with HomeFixtures reset before each test.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        HomeFixtures.reset();
    }

    private static Intent route(String goTo) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (goTo != null) launch.putExtra("go_to", goTo);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Nothing is launched at 900 ms, but by 1100 ms the launch has happened and the splash
        // screen is finishing.
        HomeFixtures.idle(900);
        assertNull("nothing before the delay", shadowOf(splash).peekNextStartedActivity());
        HomeFixtures.idle(200);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesAfterOneSecondByGoTo() {
        // route(null) sends no go_to extra and lands on MainActivity.
        assertEquals(MainActivity.class.getName(), route(null).getComponent().getClassName());
        assertEquals(Settings.class.getName(), route("settings").getComponent().getClassName());
        assertEquals(VoiceNotesLists.class.getName(), route("voice").getComponent().getClassName());
        assertEquals(NotesLists.class.getName(), route("notes").getComponent().getClassName());
        // An unknown go_to starts nothing, so route returns null.
        assertNull(route("elsewhere"));

        Intent bookmarks = route("bookmarks");
        assertEquals(MainActivity.class.getName(), bookmarks.getComponent().getClassName());
        MainActivity main = HomeFixtures.startMain(bookmarks);
        // The bookmarks route opens MainActivity, which then shows pager page index 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.appPager)).getCurrentItem());
    }
}
