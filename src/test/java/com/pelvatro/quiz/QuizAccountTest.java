/*
 * Robolectric tests walk the quiz account flows against a stub server. They register from the Play
 * Quiz button through the country and church pickers, set a nickname, register from the drive's
 * account dialog with a package, and check refusals by the form and by the server. Each step
 * asserts the Intent a screen starts, then opens that Intent as the next screen, so the chain
 * follows the app's own navigation. The stored player is read back from PreferencesManager and
 * compared with the stub server's user records from users().
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvatro.MainActivity;
import com.pelvatro.NotesLists;
import com.pelvatro.quiz.models.Church;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.models.PackageType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.bible.support.PreferencesManager;
import testsupport.StubServerRule;

/** The account the quiz and the drive need. */
public class QuizAccountTest extends QuizTestBase {

    /** Play Quiz with no account: country, registration with a church, nickname, then the game. */
    @Test
    public void playQuizWithoutAccountEndsWithAStoredPlayer() {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.play_quiz).performClick();
        // With no stored user, accepting this dialog must lead to the country picker.
        press(ShadowAlertDialog.getLatestAlertDialog());

        Intent toCountries = started(main, CountryPicker.class);
        // The "from" extra records the entry point and must travel from the picker on to the form.
        assertEquals("MainActivity", toCountries.getStringExtra("from"));
        CountryPicker countries = open(CountryPicker.class, toCountries);
        // Countries arrive asynchronously from the stub server, so the test waits for the adapter
        // before counting rows.
        StubServerRule.await(() -> countries.countryAdapter != null);
        assertEquals(6, countries.countryAdapter.getItemCount());
        // The query " GHA", with a leading space and in upper case, still narrows six countries to
        // one.
        type(countries.searchEditText, " GHA");
        assertEquals(1, countries.countryAdapter.getItemCount());
        row(countries.countriesList, 0).performClick();

        Intent toForm = started(countries, RegistrationActivity.class);
        assertEquals("MainActivity", toForm.getStringExtra("from"));
        RegistrationActivity form = open(RegistrationActivity.class, toForm);
        assertEquals("Ghana", form.countryText.getText().toString());
        // The titles come from the server; the test waits for all five, and the entry at index 3
        // is the one later stored as the user's title.
        StubServerRule.await(() -> form.titleSpinner.getCount() == 5);
        form.titleSpinner.setSelection(3);
        form.nameField.setText("Yaw Asante");
        form.emailField.setText("yaw@example.com");
        form.mobileField.setText("0241000099");
        form.genderGroup.check(R.id.reg_gender_male);

        form.churchText.performClick();
        // The church picker is started for a result, so its choice comes back to the form through
        // the result path and not through a new Intent.
        Intent toChurches = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ChurchPickerActivity.class.getName(), toChurches.getComponent().getClassName());
        ChurchPickerActivity churches = open(ChurchPickerActivity.class, toChurches);
        StubServerRule.await(() -> churches.churchAdapter != null);
        type(churches.searchField, "bethel");
        assertEquals(1, churches.churchAdapter.getItemCount());
        row(churches.churchesRecyclerView, 0).performClick();
        assertTrue(churches.isFinishing());
        // Robolectric does not deliver activity results by itself; receiveResult hands the
        // picker's code and Intent to the form's result handling.
        shadowOf(form).receiveResult(toChurches, shadowOf(churches).getResultCode(), shadowOf(churches).getResultIntent());
        assertEquals("Bethel Methodist Church", form.churchText.getText().toString());

        form.submitButton.performClick();
        // Submitting is asynchronous, so the test waits for the form to finish before checking the
        // stored user.
        StubServerRule.await(form::isFinishing);
        started(form, MainActivity.class);
        User user = PreferencesManager.getInstance().getUser();
        assertEquals("Yaw Asante", user.name);
        assertEquals("Rev", user.title);
        // The country is stored both as its code and as its name.
        assertEquals("GH", user.country);
        assertEquals("Ghana", user.countryName);
        assertEquals("Bethel Methodist Church", user.church);
        // The token must equal the one the stub server created for this uid, so the stored user is
        // built from the server's reply.
        assertEquals(users().getAsJsonObject(user.uid).get("token").getAsString(), user.token);

        // no nickname yet: the overview asks for one
        main.findViewById(R.id.play_quiz).performClick();
        // With an account but no nickname, Play Quiz opens the overview instead of the game.
        RegistrationOverviewActivity overview = next(main, RegistrationOverviewActivity.class);
        assertTrue(overview.accountDetails.getText().toString().contains("Church: Bethel Methodist Church"));
        overview.nicknameField.setText("YawA");
        overview.saveButton.performClick();
        StubServerRule.await(overview::isFinishing);
        // After the save, country and church are still present, so the nickname update must keep
        // the other fields.
        user = PreferencesManager.getInstance().getUser();
        assertEquals("YawA", user.nickname);
        assertEquals("GH", user.country);
        assertEquals("Bethel Methodist Church", user.church);

        main.findViewById(R.id.play_quiz).performClick();
        // With both an account and a nickname, the same button goes straight to the opponent
        // chooser.
        started(main, ChooseOpponentActivity.class);
    }

    /** The drive's route: no account goes to the countries with the package; an account to the form. */
    @Test
    public void driveRegistrationPreselectsTitleAndThanksForThePackage() {
        MainActivity main = open(MainActivity.class, new Intent());
        // The dialog is static and takes the activity that hosts it; with no stored user, its
        // button leads to the country picker.
        NotesLists.showAccountDialog(main);
        press(ShadowAlertDialog.getLatestAlertDialog());
        Intent toCountries = started(main, CountryPicker.class);
        // Package type 1 is carried from the dialog to the picker and from the picker to the form.
        assertEquals(1, ((PackageType) toCountries.getParcelableExtra("package_type")).id);
        CountryPicker countries = open(CountryPicker.class, toCountries);
        StubServerRule.await(() -> countries.countryAdapter != null);
        row(countries.countriesList, 0).performClick();
        assertEquals(1, ((PackageType) started(countries, RegistrationActivity.class).getParcelableExtra("package_type")).id);

        // Once u1001 is stored, the same dialog skips the pickers and opens the form already
        // filled from that account.
        signIn("u1001");
        NotesLists.showAccountDialog(main);
        press(ShadowAlertDialog.getLatestAlertDialog());
        RegistrationActivity form = next(main, RegistrationActivity.class);
        assertEquals("Ama Mensah", form.nameField.getText().toString());
        StubServerRule.await(() -> form.titleSpinner.getCount() == 5);
        // The title is preselected from the account once the spinner holds its five titles.
        assertEquals("Miss", form.selectedTitle());
        form.submitButton.performClick();
        // The thanks dialog appears only after the server replies, so the wait checks both that a
        // dialog exists and that its title matches.
        StubServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Thank You".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(form.isFinishing());
        User user = PreferencesManager.getInstance().getUser();
        assertEquals("u1001", user.uid);
        assertEquals("AmaM", user.nickname);
        // The package code is stored with the user, but the package is not yet activated.
        assertEquals(1, user.syncInfo.packageCode);
        assertFalse(user.syncInfo.activated);
    }

    /** Empty fields are refused before sending; refusals of the server show its message. */
    @Test
    public void registrationAndNicknameRefusals() {
        Intent intent = new Intent();
        Country ghana = new Country();
        ghana.uid = "GH";
        ghana.name = "Ghana";
        intent.putExtra("country", ghana);
        // The form is opened directly with a country extra, so no picker is involved.
        RegistrationActivity form = open(RegistrationActivity.class, intent);
        form.submitButton.performClick();
        // An empty name is refused on the form with a field error, before any request is sent.
        assertEquals("Enter your name", String.valueOf(form.nameField.getError()));
        form.nameField.setText("Abena Darko");
        form.emailField.setText("KOFI@example.com");
        form.mobileField.setText("0241000077");
        form.genderGroup.check(R.id.reg_gender_female);
        form.submitButton.performClick();
        // With every field filled except the church, the refusal is shown as a toast.
        assertEquals("Choose your church", ShadowToast.getTextOfLatestToast());
        Church church = new Church();
        church.uid = "ch1";
        church.name = "Grace Chapel";
        // Assigning selectedChurch directly gets past the church check without opening the picker.
        form.selectedChurch = church;
        // The user count taken before the submit lets the test show that the refusal created no
        // record.
        int stored = users().size();
        form.submitButton.performClick();
        // The server refuses the email as already registered, and its message is shown as the
        // toast while the form stays open.
        StubServerRule.await(() -> "An account with this email already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(stored, users().size());
        assertNull(PreferencesManager.getInstance().getUser());

        signIn("u1003");
        // u1003 is signed in so the overview works on an account that already has a nickname.
        RegistrationOverviewActivity overview = open(RegistrationOverviewActivity.class, new Intent());
        overview.nicknameField.setText("kofib");
        overview.saveButton.performClick();
        // The server refuses a nickname that is already in use, and its message is shown as the
        // toast.
        StubServerRule.await(() -> "The nickname kofib is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(overview.isFinishing());
        // After the refusal, the stored nickname is still the account's original one.
        assertEquals("EsiO", PreferencesManager.getInstance().getUser().nickname);
    }
}
