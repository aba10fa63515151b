package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.bible.support.PreferencesManager;
import app.dialogs.MessageDialogs;
import app.dialogs.PopupDialogFragment;
import testsupport.StubServerRule;

/** Shared set-up for the home screen's tests: fresh preferences, the clock's hour, a stored user. */
final class HomeFixtures {
    static final TimeZone ZONE = TimeZone.getDefault();

    private HomeFixtures() {
    }

    /** Statics outlive a test's Application: bind the preferences to this one, light mode, daytime. */
    static void reset() {
        PreferencesManager.instance = null;
        PreferencesManager.getInstance();
        Constants.isDarkModeEnabled = false;
        MessageDialogs.currentDialog = null;
        setHour(12);
    }

    /** Makes Calendar's local hour the given one (night is 19:00-05:59 for the night-mode prompt). */
    static void setHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3_600_000, "home-test"));
    }

    /** Stores a signed-in user as registration leaves it; null token = registered but signed out. */
    static void signIn(String nickname, String token) throws Exception {
        JSONObject user = new JSONObject().put("user_uid", "u-1").put("name", "Ama Mensah").put("email", "ama@example.org")
                .put("mobile", "0200000000").put("title", "Ms").put("country", "GH").put("assembly", "Central")
                .put("gender", "F").put("church", "c-1").put("photo", "").put("player_id", "p-1")
                .put("nickname", nickname == null ? JSONObject.NULL : nickname).put("token", token == null ? JSONObject.NULL : token);
        PreferencesManager.getInstance().setString("user_data_key", user.toString());
    }

    static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(300);
        return main;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The dialog fragment on top (the app tags all of them "dialog"). */
    static PopupDialogFragment dialog(FragmentActivity activity) {
        return (PopupDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** The text of the message dialog on screen (MessageDialogs.showMessage), closed with its OK. */
    static String message() {
        idle(50);
        if (MessageDialogs.currentDialog == null) return null;
        View view = MessageDialogs.currentDialog.requireView();
        String text = ((TextView) view.findViewById(R.id.message_title)).getText().toString();
        view.findViewById(view.findViewById(R.id.ok_red).getVisibility() == View.VISIBLE ? R.id.ok_red : R.id.ok_green).performClick();
        idle(50);
        return text;
    }

    /** Waits for a server reply to bring up a message, and reads it. */
    static String awaitMessage() {
        StubServerRule.await(() -> MessageDialogs.currentDialog != null);
        return message();
    }

    /** Checks that the reader is opened at the book and chapter (and verses for a quick verse). */
    static Intent reader(Intent intent, String book, int chapter, String verses) {
        assertEquals(BibleReader.class.getName(), intent.getComponent().getClassName());
        assertEquals(book, intent.getStringExtra(Constants.bookTitleEnglishKey));
        assertEquals(chapter, intent.getIntExtra(Constants.bookChapterKey, 0));
        assertEquals(verses, intent.getStringExtra("verses"));
        return intent;
    }

    static Intent started(android.app.Activity activity) {
        idle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out and returns its row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
