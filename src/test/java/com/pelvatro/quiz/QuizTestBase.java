package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.bible.support.PreferencesManager;
import testsupport.StubServerRule;

/** What the quiz tests share: the stub server, a signed-in user, screens opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
    @Rule
    public StubServerRule api = new StubServerRule();

    @Before
    public void noUser() {
        PreferencesManager.getInstance().setString("user_data_key", "");
    }

    /** Signs in as a user of the server's store, as registration leaves it. */
    void signIn(String uid) {
        PreferencesManager.getInstance().setString("user_data_key", users().get(uid).toString());
    }

    JsonObject users() {
        return api.server.data("users").getAsJsonObject();
    }

    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started, checked to be the expected one, opened from its Intent. */
    static <A extends Activity> A next(Activity from, Class<A> screen) {
        return open(screen, started(from, screen));
    }

    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses the dialog's positive button. */
    static void press(android.app.AlertDialog dialog) {
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    static void type(EditText field, String text) {
        field.setText(text);
        idle(0);
    }

    /** The row at the position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <A extends Activity> ActivityController<A> controller(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
