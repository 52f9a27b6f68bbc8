/*
 * Robolectric tests that drive LoginActivity through its own views: each test opens the login
 * screen from MainActivity's drawer, types into fields, clicks buttons, moves the main looper
 * clock with later(), then checks toasts, field errors, dialogs, started intents, SessionManager's
 * logged-in flag and the fragment held in fragment_container. Several tests rotate the screen or
 * stop it mid-request, to check that delayed steps run against the live activity and still land
 * after the state is saved. The package-private static helpers (loginScreen, loggedIn, logIn,
 * screen, rows, shown) can be reused by other tests in the package.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating an account, logging in and the password reminder, from the drawer's wallet item. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Whole flow: the create form, a country chosen in the spinner, the success toast, then after
     * four seconds of looper time an intent back to LoginActivity, which is built from that intent
     * and used to log in with the new account.
     */
    @Test
    public void createAccountThenLogInWithIt() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btcreate).performClick();
        Launch.settle();
        Spinner countries = (Spinner) login.findViewById(R.id.lepays);
        // The spinner's adapter is set after the click, so the test waits for it before reading
        // the entries.
        Launch.until(() -> countries.getAdapter() != null);
        assertEquals("Côte d'Ivoire", countries.getItemAtPosition(0));
        countries.setSelection(position(countries, "Sénégal"));

        fillForm(login, "fatou.sow@example.sn", "dakar2025", "dakar2025");
        assertTrue(login.findViewById(R.id.create_bt).isEnabled());
        login.findViewById(R.id.create_bt).performClick();
        Launch.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Votre compte a été créé."));

        // The return to the login screen is delayed, so the looper clock is moved 4000 ms on
        // before waiting for the started intent.
        later(4000);
        Launch.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Robolectric records the intent without starting it, so the next screen is built from
        // that intent here.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        logIn(again, "fatou.sow@example.sn", "dakar2025");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Bienvenue Fatou Sow !"));
    }

    /**
     * "fatou.sow@example" has no dot after the @, and with it the create button stays disabled.
     */
    @Test
    public void createAccountNeedsAValidEmailBeforeTheButtonWorks() {
        LoginActivity login = createForm();
        fillForm(login, "fatou.sow@example", "dakar2025", "dakar2025");
        assertFalse(login.findViewById(R.id.create_bt).isEnabled());
    }

    /**
     * A three-character password is reported as an error on the userPass field, not as a toast.
     */
    @Test
    public void createAccountRefusesAShortPassword() {
        LoginActivity login = createForm();
        fillForm(login, "fatou.sow@example.sn", "dak", "dak");
        login.findViewById(R.id.create_bt).performClick();
        assertEquals("Le mot de passe est trop court.", ((EditText) login.findViewById(R.id.userPass)).getError().toString());
    }

    /**
     * The mismatch is reported on the confirmation field verifPass.
     */
    @Test
    public void createAccountRefusesADifferentConfirmation() {
        LoginActivity login = createForm();
        fillForm(login, "fatou.sow@example.sn", "dakar2025", "dakar2026");
        login.findViewById(R.id.create_bt).performClick();
        assertEquals("Les mots de passe ne correspondent pas.", ((EditText) login.findViewById(R.id.verifPass)).getError().toString());
    }

    /**
     * Header lines are compared after screen() turns the grouping spaces into plain ones, and one
     * of the two wallet rows must hold exactly these six texts in this order.
     */
    @Test
    public void logInShowsTheWalletOverview() {
        LoginActivity login = loggedIn();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Bienvenue Awa Koné !"));
        assertTrue(new SessionManager(login).isLoggedIn());
        List<String> texts = screen(login.findViewById(R.id.fragment_container));
        assertTrue(texts.toString(), texts.contains("Cpte : BRVM-000001"));
        assertTrue(texts.toString(), texts.contains("Solde : 1 500 000 FCFA"));
        assertTrue(texts.toString(), texts.contains("Portefeuilles : 2"));
        List<List<String>> wallets = rows((AbsListView) login.findViewById(R.id.walet_list));
        assertEquals(wallets.toString(), 2, wallets.size());
        assertTrue(wallets.toString(), wallets.contains(Arrays.asList("Portefeuille principal",
                "Titres en portefeuille", "3", "1 005 000 FCFA", "1 017 500 FCFA", "12 500 FCFA")));
    }

    /**
     * "brvm2023" instead of "brvm2024": the toast must be the server's message word for word, and
     * no session may be stored.
     */
    @Test
    public void logInWithAWrongPasswordShowsTheServersReport() {
        LoginActivity login = loginScreen();
        logIn(login, "awa.kone@example.ci", "brvm2023");
        assertEquals("Mot de passe incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void passwordReminderShowsTheServersAnswer() {
        LoginActivity login = loginScreen();
        remind(login, "moussa.diop@example.sn");
        assertEquals("Un message pour retrouver votre mot de passe a été envoyé à moussa.diop@example.sn.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordReminderRefusesAnEmptyField() {
        LoginActivity login = loginScreen();
        remind(login, "");
        assertEquals("Veuillez saisir votre adresse e-mail.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The create form is rotated before it is submitted, then a second account is submitted and
     * left within the four-second delay. Delayed steps must neither use the destroyed activity nor
     * start a screen after the form is left.
     */
    @Test
    public void createFormAfterARotationRegistersTwiceAndCanBeLeft() throws InterruptedException {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // A crash in a delayed callback would not fail the test by itself, so uncaught exceptions
        // on any thread are collected and checked at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ActivityController<LoginActivity> screen = loginController();
        screen.get().findViewById(R.id.btcreate).performClick();
        Launch.settle();
        Spinner first = (Spinner) screen.get().findViewById(R.id.lepays);
        Launch.until(() -> first.getAdapter() != null);
        screen.recreate();
        LoginActivity login = screen.get();
        Spinner countries = (Spinner) login.findViewById(R.id.lepays);
        Launch.until(() -> countries.getAdapter() != null);
        // After recreate the spinner's adapter must be built on the new activity, not on the
        // destroyed one.
        assertFalse(((Activity) ((ArrayAdapter<?>) countries.getAdapter()).getContext()).isDestroyed());
        countries.setSelection(position(countries, "Sénégal"));

        fillForm(login, "fatou.sow@example.sn", "dakar2025", "dakar2025");
        login.findViewById(R.id.create_bt).performClick();
        Launch.settle();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The wait dialog must be owned by the live activity, or showing and dismissing it would
        // act on a dead window.
        assertFalse(owner(wait).isDestroyed());
        later(4000);
        Launch.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(wait.isShowing());

        // Back from the new login screen: the same form, a second account
        fillForm(login, "aminata.ba@example.sn", "thies2025", "thies2025");
        login.findViewById(R.id.create_bt).performClick();
        Launch.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back twice within the four seconds: the wait dialog, then the form
        ShadowDialog.getLatestDialog().cancel();
        login.onBackPressed();
        later(4000);
        // Real time passes as well as looper time, so work timed by the wall clock has also had
        // its chance to run before the crash check.
        Thread.sleep(4500);
        Launch.settle();
        // The default handler is reset so the collecting handler does not leak into later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertTrue(crashes.toString(), crashes.isEmpty());
        // No started activity: leaving the form cancelled the pending return to the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * After a rotation, the reminder and progress dialogs must be built on the live activity. A
     * login whose one-second delay ends while the screen is stopped must still swap in
     * WalletFragment, and it must stay after resume.
     */
    @Test
    public void loginScreenAfterARotationAndLoginWhileAwayOpensTheWallet() {
        ActivityController<LoginActivity> screen = loginController();
        screen.recreate();
        LoginActivity login = screen.get();
        remind(login, "moussa.diop@example.sn");
        assertFalse(owner(ShadowAlertDialog.getLatestAlertDialog()).isDestroyed());

        type(login, R.id.userNameLog, "awa.kone@example.ci");
        type(login, R.id.userPassLog, "brvm2024");
        login.findViewById(R.id.btconex).performClick();
        Launch.settle();
        assertFalse(owner(ShadowDialog.getLatestDialog()).isDestroyed());
        // the app goes to the background within the second
        screen.pause().saveInstanceState(new Bundle()).stop();
        later(1000);
        Launch.until(() -> shown(login) instanceof WalletFragment);
        screen.restart().resume();
        Launch.settle();
        assertTrue(shown(login) instanceof WalletFragment);
    }

    @Test
    public void backFromTheCreateFormKeepsTheLoginButtonOn() {
        LoginActivity login = loginScreen();
        type(login, R.id.userNameLog, "awa.kone@example.ci");
        type(login, R.id.userPassLog, "brvm2024");
        login.findViewById(R.id.btcreate).performClick();
        Launch.settle();
        login.onBackPressed();
        Launch.settle();
        assertTrue(login.findViewById(R.id.btconex).isEnabled());
    }

    /**
     * The login answer arrives while the member form is shown, and the create answer arrives while
     * the app is stopped. Each delayed step must still replace the current form, first with
     * FragmentBedouConex, then with WalletFragment.
     */
    @Test
    public void memberAndLoginFormsRedirectWhileTheAppIsAway() {
        ActivityController<LoginActivity> screen = loginController();
        LoginActivity login = screen.get();
        login.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentBedouConex()).commitNow();
        // log in, then open the member form before the answer comes
        type(login, R.id.userNameLog, "awa.kone@example.ci");
        type(login, R.id.userPassLog, "brvm2024");
        login.findViewById(R.id.btconex).performClick();
        // The create button is clicked right after login, before the login answer, so the member
        // form is on screen when that answer comes.
        login.findViewById(R.id.btcreate).performClick();
        Launch.settle();
        assertTrue(shown(login) instanceof FragmentMembers);

        fillForm(login, "fatou.sow@example.sn", "dakar2025", "dakar2025");
        // The member form takes the country as typed text in pays, not as the lepays spinner.
        type(login, R.id.pays, "Sénégal");
        login.findViewById(R.id.create_bt).performClick();
        Launch.settle();
        screen.pause().saveInstanceState(new Bundle()).stop();
        later(4000);
        Launch.until(() -> shown(login) instanceof FragmentBedouConex);
        screen.restart().resume();
        Launch.settle();
        assertTrue(shown(login) instanceof FragmentBedouConex);

        type(login, R.id.userNameLog, "fatou.sow@example.sn");
        type(login, R.id.userPassLog, "dakar2025");
        login.findViewById(R.id.btconex).performClick();
        Launch.settle();
        screen.pause().saveInstanceState(new Bundle()).stop();
        later(1000);
        Launch.until(() -> shown(login) instanceof WalletFragment);
        assertTrue(shown(login) instanceof WalletFragment);
    }

    /** The login screen, as the drawer's wallet item opens it for a visitor. */
    static LoginActivity loginScreen() {
        return loginController().get();
    }

    /**
     * Opening the drawer's nav_portef item as a visitor must start LoginActivity, and that intent
     * is used to build the login screen.
     */
    static ActivityController<LoginActivity> loginController() {
        MainActivity main = Launch.main();
        Launch.drawer(main, R.id.nav_portef);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Each getNextStartedActivity call removes one recorded intent, so the empty loop drains
        // the repeats and leaves nothing stale on main.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the overview asks again on resume: the same login screen
        }
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        Launch.settle();
        return login;
    }

    /** Logged in as awa.kone@example.ci, the wallet overview on screen. */
    static LoginActivity loggedIn() {
        LoginActivity login = loginScreen();
        logIn(login, "awa.kone@example.ci", "brvm2024");
        return login;
    }

    /** Types the email and password, taps the login button, and waits for the overview on success. */
    static void logIn(LoginActivity login, String email, String pass) {
        ((EditText) login.findViewById(R.id.userNameLog)).setText(email);
        ((EditText) login.findViewById(R.id.userPassLog)).setText(pass);
        login.findViewById(R.id.btconex).performClick();
        Launch.settle();
        // The test waits for the wallet only when the login stored a session; a failed login
        // returns right after its toast.
        if (new SessionManager(login).isLoggedIn()) {
            later(1000);
            Launch.until(() -> shown(login) instanceof WalletFragment);
        }
    }

    /** The texts shown under view, with the narrow spaces of French number grouping as plain spaces. */
    static List<String> screen(View view) {
        List<String> out = new ArrayList<>();
        for (String text : Launch.texts(view)) {
            // Both the narrow no-break space and the no-break space become plain spaces, so "1 500
            // 000 FCFA" can be compared as typed.
            out.add(text.replace('\u202f', ' ').replace('\u00a0', ' ').trim());
        }
        return out;
    }

    /** The texts of each row of a list or grid, as its adapter draws them. */
    static List<List<String>> rows(AbsListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView draws every row fresh, including rows that are not
            // on screen.
            out.add(screen(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    static Fragment shown(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static LoginActivity createForm() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btcreate).performClick();
        Launch.settle();
        return login;
    }

    private static void fillForm(LoginActivity login, String email, String pass, String vpass) {
        type(login, R.id.userName, "Sow");
        type(login, R.id.userPrenoms, "Fatou");
        type(login, R.id.ville, "Dakar");
        type(login, R.id.telph, "+221 76 555 44 33");
        type(login, R.id.userLog, email);
        type(login, R.id.userPass, pass);
        type(login, R.id.verifPass, vpass);
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        // A missing entry fails the test with the text that was not found.
        throw new AssertionError(text + " not offered");
    }

    /** Moves the main looper's clock on, for the screens' delayed steps. */
    private static void later(long ms) {
        // idleFor runs every task posted on the main looper that falls due within ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activity a dialog was built on. */
    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context can be a ContextWrapper around its activity, so the chain of base
        // contexts is followed until the activity is reached.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static void remind(LoginActivity login, String email) {
        login.findViewById(R.id.passforget).performClick();
        // The latest alert dialog is the reminder box that the passforget click has just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.zone_pass)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
    }
}
