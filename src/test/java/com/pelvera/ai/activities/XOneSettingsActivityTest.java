/*
 * Checks XOneSettingsActivity and the screens it leads to, using AccountTest's helpers with users
 * from the test server. The hub test reads the version and plan, then clicks each row and checks
 * the intent it starts, including the privacy link, a support mail carrying the user's email and
 * the LinkedIn link. It then confirms log out, which must sign out of Firebase, blank the stored
 * deviceToken, start XOneLogin and finish the hub. The other tests cover the shutter-sound switch
 * kept in shared preferences, the tutorial started from settings, the about screen, and the
 * creator row. That row's label and target follow the profile JSON cached under USER_JSON.
 */
package com.pelvera.ai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;

import com.google.firebase.auth.FirebaseAuth;
import com.pelvera.ai.R;
import com.pelvera.ai.creatorCentral.CreatorCentralActivity;
import com.pelvera.ai.creatorCentral.CreatorFormActivity;
import com.pelvera.ai.pricing.SubscriptionsActivity;
import com.pelvera.ai.ui.OnboardingActivity;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.xOne.XOneLogin;

import org.junit.Test;

import java.util.ArrayList;

/** The settings hub, its rows, general settings, about, the creator row and log out. */
public class XOneSettingsActivityTest extends AccountTest {

    @Test
    public void hubShowsVersionAndPlanOpensEachRowAndLogsOut() {
        signedIn("ben@example.com");
        start(SubscriptionsActivity.class).finish(); // Ben's monthly plan is read and kept
        XOneSettingsActivity hub = start(XOneSettingsActivity.class);
        View root = hub.getWindow().getDecorView();
        assertEquals("Version : 1.2.0", text(root, R.id.AppVersion));
        assertEquals("Subscribed", text(root, R.id.subscribe_status));

        // Each pair is a row id and the activity its click must start; the subscribe status line
        // opens subscriptions just like the pricing row.
        Object[][] rows = {{R.id.generalSetting, SettingsActivity.class}, {R.id.accountSettings, AccountSettingActivity.class},
                {R.id.pricing_page, SubscriptionsActivity.class}, {R.id.subscribe_status, SubscriptionsActivity.class},
                {R.id.local_models_page, LocalModelsActivity.class}, {R.id.about_button, AboutActivity.class}};
        for (Object[] row : rows) {
            // click waits for the API and next pops the queue, so each pass sees only the intent
            // its own click started.
            click(root, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), next(hub).getComponent().getClassName());
        }
        click(root, R.id.privacySettings);
        // The privacy row opens the configured policy link as the intent's data.
        assertEquals(Uri.parse(AppConfig.privacyPolicyLink), next(hub).getData());
        click(root, R.id.help_button);
        Intent mail = next(hub);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:support@company.example?"));
        // The mailto URI is percent-encoded, so it is decoded before looking for the user's email
        // in the body.
        assertTrue(Uri.decode(mail.getDataString()).contains("User Info: ben@example.com"));
        ArrayList<View> linkedIn = new ArrayList<>();
        // The LinkedIn view is found by its content description, not by an id.
        root.findViewsWithText(linkedIn, "LinkedIn", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        linkedIn.get(0).performClick();
        assertEquals("https://bit.ly/example-linkedin", next(hub).getDataString());

        click(root, R.id.logout_button);
        assertEquals("Logout!", dialogText(R.id.alert_title));
        dialog().findViewById(R.id.continue_button).performClick();
        // Log out talks to the server, so the checks wait until those calls finish.
        waitForApi();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The user's server record keeps an empty deviceToken after log out.
        assertEquals("", stored("users", "email", "ben@example.com").get(0).get("deviceToken").getAsString());
        assertEquals(XOneLogin.class.getName(), next(hub).getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void generalSettingsKeepShutterSoundTutorialReturnsAndAboutShowsVersion() {
        SettingsActivity settings = start(SettingsActivity.class);
        Switch shutter = settings.findViewById(R.id.shutter_sound_switch);
        // With nothing stored the switch starts on; one click stores SHUTTER_SOUND as false, and a
        // newly started screen must read that back as unchecked.
        assertTrue(shutter.isChecked());
        shutter.performClick();
        assertFalse(prefs().getBoolean("SHUTTER_SOUND", true));
        assertFalse(start(SettingsActivity.class).<Switch>findViewById(R.id.shutter_sound_switch).isChecked());

        click(settings.getWindow().getDecorView(), R.id.tutorial_button);
        Intent tutorial = next(settings);
        assertEquals(OnboardingActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("SETTING", tutorial.getStringExtra("PAGE"));
        OnboardingActivity onboarding = start(OnboardingActivity.class, tutorial);
        click(onboarding.getWindow().getDecorView(), R.id.StartButton);
        assertTrue(onboarding.isFinishing());
        // The tutorial opened from settings finishes on Start and starts no other screen.
        assertNull(next(onboarding));

        View about = start(AboutActivity.class).getWindow().getDecorView();
        assertEquals("Pelvera AI", text(about, R.id.about_app_name));
        assertEquals("Version 1.2.0", text(about, R.id.about_app_version));
    }

    @Test
    public void creatorRowFollowsCachedProfile() {
        signedIn("cara@example.com");
        // Four cache states, lined up by index with label and opens: nothing cached, a profile
        // with no creatorInfo, a pending request, and an approved, verified creator.
        String[] cached = {null, "{\"profile\":{\"id\":\"p-cara\"}}",
                "{\"creatorInfo\":{\"approvalStatus\":\"PENDING\",\"verified\":false}}",
                "{\"creatorInfo\":{\"approvalStatus\":\"APPROVED\",\"verified\":true}}"};
        String[] label = {"Become a creator", "BECOME A CREATOR", "BECOME A CREATOR (Pending Approval)", "CREATOR CENTRAL"};
        Class<?>[] opens = {CreatorFormActivity.class, CreatorFormActivity.class, null, CreatorCentralActivity.class};
        for (int i = 0; i < cached.length; i++) {
            // commit writes at once, before the screen is started, and a null value removes the
            // key, which gives the nothing-cached case.
            prefs().edit().putString("USER_JSON", cached[i]).commit();
            // A new hub is started each pass so it reads the cache as it now stands.
            XOneSettingsActivity hub = start(XOneSettingsActivity.class);
            View root = hub.getWindow().getDecorView();
            assertEquals(label[i], text(root, R.id.creator_central_text));
            click(root, R.id.creator_button);
            Intent opened = next(hub);
            // For a pending request the row starts nothing and shows the Approval Pending dialog
            // instead.
            if (opens[i] == null) {
                assertNull(opened);
                assertEquals("Approval Pending!", dialogText(R.id.alert_title));
            } else {
                assertEquals(opens[i].getName(), opened.getComponent().getClassName());
            }
        }
    }
}
