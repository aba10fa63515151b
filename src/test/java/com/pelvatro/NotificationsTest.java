/*
 * Robolectric tests for the notification flow. push() builds payloads, OneSignal.deliver hands
 * them to the app, and the list and details activities are then built and checked through their
 * views and started intents. idle() advances the main looper so posted work and ad loads finish
 * before the asserts. scrollToEnd drags past the last row so the list asks for its next page. The
 * tests cover newest-first order with the ad slot at position 1, paging, sharing, the store
 * button, the interstitial on back, and a paused details screen keeping its native ad.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandportuguesebible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bible.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Its shadow records activities started from the application context, which is where the
     * intents from OneSignal.open are read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The notification ID gets an "os-" prefix and the body repeats the title. Code, title and
     * HTML description go in additionalData, so push("c1", ...) yields the ID "os-c1".
     */
    private static OSNotification push(String code, String title, String html) throws Exception {
        OSNotification push = new OSNotification();
        push.payload.notificationID = "os-" + code;
        push.payload.title = title;
        push.payload.body = title;
        push.payload.additionalData = new JSONObject().put("code", code).put("title", title).put("description", html);
        return push;
    }

    /**
     * Runs every main-looper task due within the next two seconds of fake time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Scrolls the list to its last row and drags once more, as a user looking for more does. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        // The drag starts at the horizontal centre, 80% of the way down the list. Five moves, 40
        // ms apart, each lift the finger 40 px, so the release at t+400 ends 200 px higher and
        // pulls the content up past the last row.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 200, 0));
        idle();
    }

    @Test
    public void aPushIsStoredListedAndOpenedWithItsDetails() throws Exception {
        // These are delivered in the order c1, c2, c3, so once the list shows newest first, c3 is
        // at position 0.
        OneSignal.deliver(push("c1", "Prayer week", "<p>Pray <b>daily</b></p>"));
        OSNotification offer = push("c2", "New hymn book", "<p>Sing <i>along</i></p>");
        // These extra keys are for the details screen: buttontext becomes the action button's
        // label and playstoreurl its target.
        offer.payload.additionalData.put("buttontext", "Get it").put("imageurl", "http://127.0.0.1:1/hymns.png")
                .put("playstoreurl", "https://play.google.com/store/apps/details?id=org.example.hymns");
        OneSignal.deliver(offer);
        OneSignal.deliver(push("c3", "Sunday service", "Join us"));

        // Opening a push with data shows its details; one without data shows the list.
        OneSignal.open(offer);
        // getNextStartedActivity removes the intent it returns, so the next call sees the launch
        // after it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("New hymn book", opened.<Notification>getParcelableExtra("notification_key").title);
        // A bare OSNotification has no additionalData, so opening it leads to the list instead.
        OSNotification plain = new OSNotification();
        OneSignal.open(plain);
        assertEquals(NotificationsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(app, NotificationsActivity.class)).setup().get();
        idle();
        RecyclerView rows = list.notificationList;
        // Three notifications plus one ad row.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertTrue(rows.findViewHolderForAdapterPosition(1).itemView instanceof TemplateView);
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sunday service", ((TextView) newest.findViewById(R.id.notification_title)).getText().toString());
        // c3 sits at 0 and the ad at 1, so c2 is at 2 and c1 at 3.
        View hymns = rows.findViewHolderForAdapterPosition(2).itemView;
        // The HTML "<p>Sing <i>along</i></p>" shows as plain "Sing along"; trim drops whitespace
        // around the rendered paragraph.
        assertEquals("Sing along", ((TextView) hymns.findViewById(R.id.notification_description)).getText().toString().trim());
        // Showing the list has marked every stored row viewed, so no row keeps viewed=0.
        // Try-with-resources closes the cursor.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM app_notifications WHERE viewed=0", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }

        hymns.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser, and the actual share intent rides inside it as EXTRA_INTENT. Its
        // text opens with the title in asterisks, then a space and a blank line, then the plain
        // description.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*New hymn book* \n\nSing along"));

        hymns.findViewById(R.id.notification_root).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        // The captured intent goes straight into buildActivity, so the details screen gets the
        // same extras the row sent.
        NotificationDetailsActivity screen = Robolectric.buildActivity(NotificationDetailsActivity.class, details).setup().get();
        idle();
        assertEquals("New hymn book", screen.titleView.getText().toString());
        assertEquals("Sing along", screen.descriptionView.getText().toString().trim());
        // Only a non-empty date is checked, because the stored time differs on each run.
        assertTrue(screen.dateView.getText().length() > 0);
        Button action = screen.findViewById(R.id.action_button);
        // The button is visible because the push carried buttontext; a click opens ACTION_VIEW on
        // the playstoreurl value.
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Get it", action.getText().toString());
        action.performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.example.hymns", store.getDataString());

        // Back shows the loaded interstitial, whose dismissal closes the screen.
        assertNotNull(screen.mInterstitialAd);
        screen.onBackPressed();
        assertNull(screen.mInterstitialAd);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theListPagesTenAtATimeWithOneAdSlot() throws Exception {
        for (int i = 1; i <= 23; i++) OneSignal.deliver(push("code" + i, "Notice " + i, "Text " + i));
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(app, NotificationsActivity.class)).setup().get();
        idle();
        RecyclerView rows = list.notificationList;
        // The first page is 10 notifications plus the ad slot.
        assertEquals(11, rows.getAdapter().getItemCount());
        scrollToEnd(rows);
        // A second page of 10 brings the count to 21.
        assertEquals(21, rows.getAdapter().getItemCount());
        scrollToEnd(rows);
        // The third scroll loads the last 3, giving 24 rows; the fourth finds nothing more and
        // must add no duplicates.
        scrollToEnd(rows);
        // Every notification once, newest first, the copy at position 1 being the ad slot.
        List<String> titles = new ArrayList<>();
        for (Notification n : list.notifications) titles.add(n.title);
        // With an int argument, List.remove drops by index, so this removes the ad copy at
        // position 1 rather than an element equal to 1.
        titles.remove(1);
        List<String> expected = new ArrayList<>();
        for (int i = 23; i >= 1; i--) expected.add("Notice " + i);
        assertEquals(expected, titles);
        assertEquals(24, rows.getAdapter().getItemCount());
    }

    @Test
    public void thePausedDetailsScreenKeepsItsAd() {
        ActivityController<NotificationDetailsActivity> details = Robolectric.buildActivity(NotificationDetailsActivity.class,
                new Intent(app, NotificationDetailsActivity.class)).setup();
        idle();   // the ad has loaded
        details.pause();
        // A one-element array lets the anonymous class set a flag, since captured locals must be
        // effectively final.
        boolean[] destroyed = {false};
        details.get().nativeAd = new NativeAd() {
            @Override public void destroy() { destroyed[0] = true; }
        };
        // Eighty seconds of fake time run any delayed main-looper work the paused activity
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        assertFalse(destroyed[0]);
    }
}
