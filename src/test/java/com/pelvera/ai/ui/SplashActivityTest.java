/*
 * Follows the launch path through three screens. The splash shows the app version and, after
 * background work, starts the migration screen and finishes. The migration screen starts the login
 * screen as soon as it is set up. The login screen's first page is visible.
 */
package com.pelvera.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvera.ai.ApiTest;
import com.pelvera.ai.R;
import com.pelvera.ai.xOne.XOneLogin;
import com.pelvera.ai.xOne.onBoarding.MigrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launch shows the splash with the version, then MigrationActivity, then the login screen. */
public class SplashActivityTest extends ApiTest {

    @Test
    public void launchShowsVersionThenMigrationThenLogin() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView version = splash.findViewById(R.id.app_version);
        assertEquals("V - 1.2.0", version.getText().toString());

        Intent next = null;
        // The splash starts the next screen only after its own work, so the loop polls about 4 s
        // in all, sleeping, then idling the main looper, then checking for a started intent.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MigrationActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back does not return to it.
        assertTrue(splash.isFinishing());

        Activity migration = Robolectric.buildActivity(MigrationActivity.class, next).setup().get();
        // Migration has nothing to do on a fresh install, so login is started during setup and no
        // waiting is needed.
        Intent login = shadowOf(migration).getNextStartedActivity();
        assertEquals(XOneLogin.class.getName(), login.getComponent().getClassName());

        Activity loginScreen = Robolectric.buildActivity(XOneLogin.class, login).setup().get();
        assertEquals(View.VISIBLE, loginScreen.findViewById(R.id.login_page_01).getVisibility());
    }
}
