/*
 * Drives the package-choice screen against the stub server: it waits for the package list to load,
 * reads the rendered rows and presses a package's proceed button to see which prompt and next
 * screen follow. The proceed helper is the shared step: it presses the button in one row, checks
 * the latest alert dialog's title and positive label, confirms it, runs the main looper and
 * returns the Intent that was started. Whether a user is stored under user_data_key decides which
 * prompt appears: with u8 signed in, a verify prompt leads to RegistrationActivity, and with the
 * key removed, a register prompt leads to CountryPicker. Either way the chosen PackageType travels
 * as the package_type extra.
 */
package com.pelvatro.sync;

import static com.pelvatro.NotesFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.RegistrationActivity;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.models.PackageType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class SyncChoosePackageTest {
    /**
     * Supplies the package list the screen loads, and the server the user is registered on.
     */
    @Rule public StubServerRule api = new StubServerRule();

    /**
     * The package view is the first child of the row's item view, the one child the rebind test
     * checks is not duplicated; the title and button label are asserted before the click, so a
     * wrong prompt fails here instead of at the Intent check.
     */
    static Intent proceed(SyncChoosePackage screen, int position, String title, String positive) {
        View item = ((ViewGroup) row(screen.packagesList, position).itemView).getChildAt(0);
        item.findViewById(R.id.package_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(positive, yes.getText().toString());
        yes.performClick();
        // Runs the work the confirm click posted, so the next screen has been started before it is
        // read; the result is null if nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void packagesAreListedAndProceedGoesThroughTheAccountPrompt() {
        JsonObject user = user("u8", false);
        signIn(user);
        register(api.server, user);
        SyncChoosePackage screen = Robolectric.buildActivity(SyncChoosePackage.class,
                new Intent(RuntimeEnvironment.getApplication(), SyncChoosePackage.class)).setup().get();
        // The adapter is only set once the package list has loaded in the background, so the test
        // polls for it.
        StubServerRule.await(() -> screen.adapter != null);
        // The stub server's data yields two packages; position 1 is the yearly plus one.
        assertEquals(2, screen.adapter.getItemCount());
        View item = ((ViewGroup) row(screen.packagesList, 1).itemView).getChildAt(0);
        assertEquals("Plus Drive", ((TextView) item.findViewById(R.id.package_title)).getText().toString());
        // The label is matched exactly, including the double space and the trailing space.
        assertEquals("Proceed  $14.99/year ", ((TextView) item.findViewById(R.id.package_button)).getText().toString());

        // u8 is signed in, so the prompt is Verify Account with an Update button and leads to
        // RegistrationActivity.
        Intent next = proceed(screen, 1, "Verify Account", "Update");
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Position 1 maps to id 2 and the yearly product id; activated comes through false for
        // this unpaid user.
        PackageType chosen = next.getParcelableExtra("package_type");
        assertEquals(2, chosen.id);
        assertEquals("sync_plus_yearly", chosen.productId);
        assertFalse(chosen.activated);

        // Drops the stored user while the same screen stays open, so the next press sees no
        // signed-in user.
        freshPreferences().removeKey("user_data_key");
        // Without a user the prompt becomes Register An Account and leads to CountryPicker,
        // carrying the package at position 0, id 1.
        next = proceed(screen, 0, "Register An Account", "Register");
        assertEquals(CountryPicker.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((PackageType) next.getParcelableExtra("package_type")).id);
    }

    @Test
    public void aPackageRowBoundAgainShowsItsPackageOnce() {
        SyncChoosePackage screen = Robolectric.buildActivity(SyncChoosePackage.class,
                new Intent(RuntimeEnvironment.getApplication(), SyncChoosePackage.class)).setup().get();
        StubServerRule.await(() -> screen.adapter != null);
        ViewGroup item = (ViewGroup) row(screen.packagesList, 0).itemView;
        screen.adapter.bindViewHolder(screen.packagesList.getChildViewHolder(item), 0);
        assertEquals(1, item.getChildCount());
    }
}
