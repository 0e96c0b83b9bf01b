/*
 * Each test signs a user in so the screen finds ID_TOKEN and USER_EMAIL, then opens
 * AccountSettingActivity and drives its buttons and dialogs. It then checks the mail recorded by
 * AuthMailbox, the outgoing intent, the toasts, or the rows left on the test API server. The two
 * deletion tests share deleteAccount and differ only in the models checkbox.
 */
package com.pelvera.ai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.google.firebase.auth.AuthMailbox;
import com.google.firebase.auth.FirebaseAuth;
import com.pelvera.ai.R;
import com.pelvera.ai.xOne.XOneLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Password reset mail, bug report mail, and deleting the account with or without its models. */
public class AccountSettingActivityTest extends AccountTest {

    @Test
    public void resetsPasswordByMailAndReportsBugWithDeviceDetails() {
        signedIn("cara@example.com");
        AccountSettingActivity account = start(AccountSettingActivity.class);
        View root = account.getWindow().getDecorView();
        click(root, R.id.change_password_button);
        assertEquals(View.VISIBLE, root.findViewById(R.id.change_password_page).getVisibility());
        // The reset page is expected to prefill the address that signedIn saved.
        assertEquals("cara@example.com", text(root, R.id.email_input_to_reset_password));
        click(root, R.id.send_reset_link_button);
        assertEquals("Password change Alert!", dialogText(R.id.alert_title));
        assertEquals(AuthMailbox.Kind.PASSWORD_RESET, AuthMailbox.lastMailTo("cara@example.com").getKind());

        click(root, R.id.report_bug_button);
        Intent mail = next(account);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Decoded so the assertions compare readable text rather than percent escapes.
        String body = Uri.decode(mail.getDataString());
        assertTrue(body, body.startsWith("mailto:support@company.example?cc=&subject=Report a Bug in Pelvera AI&body=Details:"));
        assertTrue(body, body.contains("\nApp Version: 1.2.0\n"));
    }

    @Test
    public void deletingTheAccountWithItsModelsSignsOutForGood() {
        deleteAccount("ann@example.com", true);
        // Checks that deleting with models also removes the profile, post and subscription rows,
        // not just the model rows.
        assertTrue(stored("models", "userEmail", "ann@example.com").isEmpty());
        assertTrue(stored("profiles", "email", "ann@example.com").isEmpty());
        assertTrue(stored("posts", "profileId", "p-ann").isEmpty());
        assertTrue(stored("subscriptions", "owner", "ann@example.com").isEmpty());
    }

    @Test
    public void deletingTheAccountWithoutItsModelsKeepsThem() {
        deleteAccount("ben@example.com", false);
        // Exactly one model row for this address is expected to survive when the box is unchecked.
        assertEquals(1, stored("models", "userEmail", "ben@example.com").size());
    }

    private void deleteAccount(String email, boolean withModels) {
        signedIn(email);
        AccountSettingActivity account = start(AccountSettingActivity.class);
        click(account.getWindow().getDecorView(), R.id.delete_account_button);
        assertEquals("Delete Account", dialogText(R.id.alert_title));
        ((CheckBox) dialog().findViewById(R.id.delete_models)).setChecked(withModels);
        dialog().findViewById(R.id.continue_button).performClick();
        // Lets the API replies land before the toast and the navigation are checked.
        waitForApi();
        assertEquals("Account deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(XOneLogin.class.getName(), next(account).getComponent().getClassName());
        assertTrue(account.isFinishing());
        assertTrue(stored("users", "email", email).isEmpty());
        // A failed sign-in with the old password shows the auth account is gone as well, not only
        // the stored user row.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").isSuccessful());
    }
}
