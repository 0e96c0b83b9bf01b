/*
 * Exercises XOneLogin's pages (start, email login, create account, reset password) and its email,
 * Google and Facebook sign-in paths, checking toasts, field errors, alert dialogs, mails recorded
 * by AuthMailbox and the next started activity. The login field holds the activity under test,
 * open replaces it, and the click helpers idle the main looper so posted work and auth callbacks
 * run before any assertion. alert and clickAlert act on the latest dialog, so they belong right
 * after the step that shows it. Each successful sign-in ends with WelcomeX started and the login
 * screen finishing.
 */
package com.pelvera.ai.xOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthMailbox;
import com.google.firebase.auth.FirebaseAuth;
import com.pelvera.ai.ApiTest;
import com.pelvera.ai.R;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.xOne.activities.WelcomeX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

/** The login screen's pages, its sign-in paths and their error branches. */
public class XOneLoginTest extends ApiTest {

    /**
     * The activity under test. Each open call replaces it, and every instance helper below reads
     * from it.
     */
    private XOneLogin login;

    /**
     * A null intent gives a plain launch. An intent recorded from an earlier screen reopens the
     * login as that screen asked.
     */
    private void open(Intent intent) {
        login = Robolectric.buildActivity(XOneLogin.class, intent).setup().get();
    }

    /**
     * Idling after the click runs posted callbacks, so dialogs, toasts and page changes are in
     * place when the test checks them.
     */
    private void click(int id) {
        login.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * The error that validation set on the field, or null when it set none.
     */
    private CharSequence error(int id) {
        return ((EditText) login.findViewById(id)).getError();
    }

    private boolean shown(int id) {
        return login.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Runs every task queued on the main looper, so work posted by a click or an auth callback
     * completes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title and description of the alert on screen. */
    private static String alert() {
        // Asserts that the latest dialog is still showing, so a dismissed dialog fails here
        // instead of yielding stale text. Title and description are joined with " / " so one
        // string can be compared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.alert_title)).getText() + " / "
                + ((TextView) dialog.findViewById(R.id.alert_description)).getText();
    }

    /**
     * Clicks a button inside the latest dialog, then idles so that its handler's effects, such as
     * a sign-out or a restart, can be seen.
     */
    private static void clickAlert(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * The common end of every successful sign-in: WelcomeX is the next activity and the login
     * screen is finishing.
     */
    private void assertWelcomeXNext() {
        assertEquals(WelcomeX.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /**
     * Leaves an account whose email is unverified and already has one verification mail, with
     * nobody signed in, so the test starts from a signed-out login screen.
     */
    private static void unverifiedAccount(String email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, "secret1");
        auth.getCurrentUser().sendEmailVerification();
        auth.signOut();
    }

    /**
     * Walks from the start page to create account on each call, so the method can be repeated
     * after a failed attempt.
     */
    private void signUp(String name, String email, String password) {
        click(R.id.email_login_button_x);
        click(R.id.create_account_button);
        type(R.id.user_name_input, name);
        type(R.id.email_input_sign_up, email);
        type(R.id.password_input_sign_up, password);
        click(R.id.sign_up_button);
    }

    /**
     * Assumes the email login page is already open.
     */
    private void logIn(String email, String password) {
        type(R.id.email_input, email);
        type(R.id.password_input, password);
        click(R.id.login_button);
    }

    /**
     * A new sign-up shows the verify alert, mails a verification link and keeps the typed name
     * under USER_NAME. Reusing the same email later is refused.
     */
    @Test
    public void createAccountSendsVerificationMailAndSecondSignUpFails() {
        open(null);
        signUp("Nia New", "nia@example.com", "secret1");
        assertEquals("Verify Email ! / Verification email sent to nia@example.com\n Follow the link to verify you email address.", alert());
        assertEquals(AuthMailbox.Kind.VERIFY_EMAIL, AuthMailbox.lastMailTo("nia@example.com").getKind());
        assertEquals("Nia New", PreferenceManager.getDefaultSharedPreferences(login).getString("USER_NAME", null));

        // Continue signs the unverified user out and restarts the login screen. Reopening with the
        // started intent shows the email already filled in.
        clickAlert(R.id.continue_button);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        open(restart);
        assertEquals("nia@example.com", ((EditText) login.findViewById(R.id.email_input)).getText().toString());

        // The same email a second time fails, and the auth error's message is shown as the reason.
        signUp("Nia Again", "nia@example.com", "secret2");
        assertEquals("Signup failed ! / Reason: The email address is already in use by another account.", alert());
    }

    /**
     * Each attempt fixes the field that failed before, so the checks are met in order: name, empty
     * email, email format, empty password, then length. The last password has five characters, one
     * below the minimum of six, and no attempt sends mail.
     */
    @Test
    public void signUpValidationMessages() {
        open(null);
        signUp("", "", "");
        assertEquals("Please enter user name!", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter a user name!", error(R.id.user_name_input));

        signUp("Nia", "", "");
        assertEquals("Enter email address!", ShadowToast.getTextOfLatestToast());
        assertEquals("Field cannot be empty", error(R.id.email_input_sign_up));

        signUp("Nia", "nia@example", "");
        assertEquals("Enter a valid email!", ShadowToast.getTextOfLatestToast());

        signUp("Nia", "nia@example.com", "");
        assertEquals("Please enter password!", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter password", error(R.id.password_input_sign_up));

        signUp("Nia", "nia@example.com", "abcde");
        assertEquals("Password must contain at least 6 characters!", ShadowToast.getTextOfLatestToast());
        assertEquals("Password must contain at least 6 characters!", error(R.id.password_input_sign_up));
        assertTrue(AuthMailbox.getMails().isEmpty());
    }

    /**
     * Logging in unverified shows an alert with a resend option. Once the mailed link is followed,
     * the same credentials sign in.
     */
    @Test
    public void loginShowsVerifyAlertWithResendUntilLinkFollowedThenOpensWelcomeX() {
        unverifiedAccount("lee@example.com");
        open(null);
        click(R.id.email_login_button_x);
        logIn("lee@example.com", "secret1");
        assertEquals("Email Not Verified ! / Verification email sent to lee@example.com. Click on the link to verify and login again", alert());

        // Resend swaps in the verify alert and adds a mail, for two mails in all to the address,
        // while the user stays signed out.
        clickAlert(R.id.resend_email);
        assertEquals("Verify Email ! / Verification email sent to lee@example.com\n Follow the link to verify you email address.", alert());
        assertEquals(2, AuthMailbox.mailsTo("lee@example.com").size());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        clickAlert(R.id.continue_button);

        // Following the link marks the account verified. The next login is expected to succeed
        // even with a trailing space in the email.
        AuthMailbox.followLink(AuthMailbox.lastMailTo("lee@example.com").getLink());
        logIn("lee@example.com ", "secret1"); // a keyboard's trailing space
        assertWelcomeXNext();
        assertEquals("lee@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /**
     * signIn followed by signOut leaves a registered account with no session, to test a wrong
     * password against.
     */
    @Test
    public void loginFailures_wrongPasswordPopup_unverifiedContinueSignsOut() {
        signIn("ann@example.com");
        FirebaseAuth.getInstance().signOut();
        unverifiedAccount("lee@example.com");
        open(null);
        click(R.id.email_login_button_x);

        // A wrong password gives the generic failure alert.
        logIn("ann@example.com", "wrong12");
        assertEquals("Login Failed! / Please check your email and password again !", alert());
        clickAlert(R.id.continue_button);

        // For the unverified account, the alert's Continue signs out and starts nothing.
        logIn("lee@example.com", "secret1");
        clickAlert(R.id.continue_button);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Closed and opened again while the verify alert is up: still the login screen.
        logIn("lee@example.com", "secret1");
        // A fresh login screen, opened while the verify alert is up, starts no further activity.
        open(null);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * A password of one space counts as empty. Five characters fail the length check with both a
     * field error and a toast.
     */
    @Test
    public void loginValidationMessages_andOfflineDismissesLoader() {
        open(null);
        click(R.id.email_login_button_x);
        logIn("", "");
        assertEquals("Enter email address!", error(R.id.email_input));
        logIn("lee@", "");
        assertEquals("Enter a valid email!", error(R.id.email_input));
        logIn("lee@example.com", " ");
        assertEquals("Please enter password", error(R.id.password_input));
        logIn("lee@example.com", "abcde");
        assertEquals("Password must contain at least 6 characters!", error(R.id.password_input));
        assertEquals("Password must contain at least 6 characters!", ShadowToast.getTextOfLatestToast());

        // With no active network, login stops with a toast and the loading dialog is not left
        // showing.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        logIn("lee@example.com", "secret1");
        assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reset sends a mail for a known account, then Continue and Back lead back to the start page
     * without closing the screen.
     */
    @Test
    public void resetPasswordOfKnownEmail_thenBackReturnsHome() {
        signIn("ann@example.com");
        FirebaseAuth.getInstance().signOut();
        open(null);
        click(R.id.email_login_button_x);
        type(R.id.email_input, "ann@example.com");
        // The email typed on the login page carries over to the reset page.
        click(R.id.forgot_password_button);
        assertTrue(shown(R.id.reset_password_page));
        assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.email_input_to_reset_password)).getText().toString());

        // A known email gets a password-reset mail and an alert, and Continue returns to the email
        // login page.
        click(R.id.reset_password_button);
        assertEquals("Password Reset Alert! / We have sent you instructions to reset your password!", alert());
        assertEquals(AuthMailbox.Kind.PASSWORD_RESET, AuthMailbox.lastMailTo("ann@example.com").getKind());
        clickAlert(R.id.continue_button);
        assertTrue(shown(R.id.email_login_page_x));

        // Back from the email login page goes to the start page without finishing the activity.
        login.onBackPressed();
        assertTrue(shown(R.id.login_page_01));
        assertFalse(login.isFinishing());
    }

    /**
     * An empty field only toasts. An unknown email shows the not-found alert, hides the progress
     * bar and sends no mail.
     */
    @Test
    public void resetFailures_emptyAndUnknownEmail() {
        open(null);
        click(R.id.email_login_button_x);
        click(R.id.forgot_password_button);
        click(R.id.reset_password_button);
        assertEquals("Enter your registered email id", ShadowToast.getTextOfLatestToast());

        type(R.id.email_input_to_reset_password, "nobody@example.com");
        click(R.id.reset_password_button);
        assertEquals("Email Not Found! / Failed to send password reset email! Please check if you have entered correct email. ", alert());
        assertFalse(shown(R.id.progressBar));
        assertTrue(AuthMailbox.getMails().isEmpty());
    }

    /** The Google screen needs Play services: its result (the account it returns) is delivered as that screen would. */
    @Test
    public void googleSignInOpensWelcomeX() {
        // The Google screen's intent is read without removing it, and both results below answer
        // that same intent.
        open(null);
        click(R.id.google_button_x);
        Intent signInScreen = shadowOf(login).peekNextStartedActivityForResult().intent;

        // A cancelled result leaves the user signed out and asks for another method.
        shadowOf(login).receiveResult(signInScreen, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals("Something went wrong! Please try another method.", ShadowToast.getTextOfLatestToast());

        // The profile the auth returns for the Google token is set first, so the credential built
        // from the account's token signs in with that email.
        FirebaseAuth.setProviderProfile("google.com", "google-id-token", "gina@example.com", "Gina", null);
        GoogleSignInAccount account = GoogleSignInAccount.zab("g-1", "google-id-token", "gina@example.com",
                "Gina", null, null, null, 0L, "g-1", new HashSet<>());
        // An OK result carrying the account completes sign-in, and IS_GUEST ends up false.
        shadowOf(login).receiveResult(signInScreen, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        idle();
        assertWelcomeXNext();
        assertEquals("gina@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("IS_GUEST", true));
    }

    /** The Facebook screen needs the Facebook app: its result (a token for the request) is delivered as that screen would. */
    @Test
    public void facebookSignInOpensWelcomeX() {
        // The login request the app sent is read back from the started intent, so the result can
        // be built for that exact request.
        open(null);
        click(R.id.facebook_button_x);
        Intent facebookScreen = shadowOf(login).getNextStartedActivity();
        Parcelable request = facebookScreen.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");

        // The token expires one hour from now (3600_000 ms) and carries the app's Facebook id from
        // resources, so it matches the configured app.
        Date later = new Date(System.currentTimeMillis() + 3600_000L);
        AccessToken token = new AccessToken("fb-access-token", login.getString(R.string.facebook_app_id), "42",
                Arrays.asList("email", "public_profile"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, later, new Date(), later);
        // As with Google, the profile for this token is set before the result is delivered.
        FirebaseAuth.setProviderProfile("facebook.com", "fb-access-token", "fay@example.com", "Fay", null);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.createTokenResult((LoginClient.Request) request, token));
        shadowOf(login).receiveResult(facebookScreen, Activity.RESULT_OK, result);
        idle();
        assertWelcomeXNext();
        assertEquals("fay@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /**
     * The policy links open as VIEW intents, Back and the page buttons move between login pages,
     * and only a second Back on the start page closes the screen.
     */
    @Test
    public void linksOpenViewIntents_backMovesBetweenPages_doubleBackExits() {
        open(null);
        // The privacy and terms buttons each open their configured link with a VIEW intent.
        click(R.id.privacy_policy_button);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(AppConfig.privacyPolicyLink, privacy.getDataString());
        click(R.id.terms_conditions_button);
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(AppConfig.termsConditionLink, terms.getDataString());

        click(R.id.email_login_button_x);
        click(R.id.create_account_button);
        assertTrue(shown(R.id.create_account_page_x));
        // The back button on create account returns to the email login page.
        click(R.id.back_button_x);
        assertTrue(shown(R.id.email_login_page_x));
        assertFalse(shown(R.id.create_account_page_x));
        click(R.id.forgot_password_button);
        // Back from the reset page also returns to the email login page.
        login.onBackPressed();
        assertTrue(shown(R.id.email_login_page_x));
        assertFalse(shown(R.id.reset_password_page));
        click(R.id.create_account_button);
        // The redirect link on create account leads to the email login page as well.
        click(R.id.login_page_redirect);
        assertTrue(shown(R.id.email_login_page_x));
        assertFalse(shown(R.id.create_account_page_x));
        // Back from email login reaches the start page, where the back button is hidden.
        login.onBackPressed();
        assertTrue(shown(R.id.login_page_01));
        assertFalse(shown(R.id.back_button_x));

        // On the start page the first Back only shows a toast, and the second finishes the
        // activity.
        login.onBackPressed();
        assertEquals("Click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
