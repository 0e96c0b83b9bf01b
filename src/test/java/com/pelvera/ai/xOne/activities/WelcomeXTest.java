/*
 * Follows a user from XOneLogin through WelcomeX's questionnaire (user type, interests, trending
 * creators), its welcome page and the OnboardingActivity tutorial to XOneHomeActivity. welcome
 * signs in and lets XOneLogin start WelcomeX, and next builds whichever activity a screen started,
 * so each test walks the actual chain of started intents. pickAnswers makes the three choices, and
 * answerQuestionnaire also saves them, after which the server's users and profiles rows are
 * checked. Guest, returning, half-registered and refused-save accounts take the other branches.
 */
package com.pelvera.ai.xOne.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.fragments.HomeFragment;
import com.pelvera.ai.ui.OnboardingActivity;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.HomeScreens;
import com.pelvera.ai.xOne.XOneHomeActivity;
import com.pelvera.ai.xOne.XOneLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the login screen through WelcomeX's questionnaire and tutorial to home. */
public class WelcomeXTest extends HomeScreens {

    /** A signed-in start: XOneLogin finds the Firebase user and opens WelcomeX. */
    static WelcomeX welcome(String email) {
        signIn(email);
        // The cast fails if the login screen starts anything other than WelcomeX.
        return (WelcomeX) next(Robolectric.buildActivity(XOneLogin.class).setup().get());
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** On a new account: one type, one interest, the first trending creator, then saved. */
    private static WelcomeX answerQuestionnaire() {
        // Answers are saved only by the creator page's next button.
        WelcomeX welcome = pickAnswers();
        click(welcome, R.id.creator_next_button);
        return welcome;
    }

    /**
     * Uses an account the server does not know, so the questionnaire is shown. card1 is the first
     * trending creator.
     */
    private static WelcomeX pickAnswers() {
        WelcomeX welcome = welcome("newbie@example.com");
        assertTrue(shown(welcome, R.id.user_type_page));
        click(welcome, R.id.designer_card);
        click(welcome, R.id.user_type_next_button);
        click(welcome, R.id.cgi_3d_card);
        click(welcome, R.id.interest_next_button);
        assertTrue(shown(welcome, R.id.trending_creator_layout));
        click(welcome, R.id.card1);
        return welcome;
    }

    /**
     * Skipping login goes to WelcomeX and on to home as a guest, who is registered and enrolled by
     * device id.
     */
    @Test
    public void guestReachesHomeTabs() {
        XOneLogin login = Robolectric.buildActivity(XOneLogin.class).setup().get();
        // next asserts that this click has already started an activity, so no idling is done here.
        login.findViewById(R.id.skip_button).performClick();
        Activity welcome = next(login);
        XOneHomeActivity home = (XOneHomeActivity) next(welcome);
        assertTrue(welcome.isFinishing());
        assertTrue(tab(home) instanceof HomeFragment);
        // A guest's feed shows a login prompt, and the following-posts request is never sent.
        assertEquals("Please login to see feeds!", ((TextView) home.findViewById(R.id.noPostTxt)).getText().toString());
        assertEquals(0, requests("GET /api/community-posts/get-following-posts"));
        // The guest is identified by the device id: it is stored in preferences, registered as a
        // user, and enrolled in the free plan under an owner of "device:" plus that id.
        String deviceId = Util.getDeviceId(home.getContentResolver());
        assertEquals(deviceId, PreferenceManager.getDefaultSharedPreferences(home).getString("DEVICE_ID", null));
        assertNotNull("guest registered by device id", row("users", "deviceId", deviceId));
        assertEquals("plan-free", row("subscriptions", "owner", "device:" + deviceId).get("planId").getAsString());
    }

    @Test
    public void returningUserGoesStraightHome() {
        // A user who has already onboarded skips the questionnaire: WelcomeX starts home and
        // finishes.
        WelcomeX welcome = welcome("ann@example.com");
        assertTrue(welcome.isFinishing());
        assertEquals(XOneHomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The user record is cached in preferences as JSON, including the user name from the
        // server.
        String cached = PreferenceManager.getDefaultSharedPreferences(welcome).getString("USER_JSON", null);
        assertTrue(cached, cached.contains("\"userName\":\"Ann Rivera\""));
    }

    @Test
    public void registeredUserWithoutProfileGetsOneAndTheQuestionnaire() {
        // Eli is registered (a users row) but has no community profile: get-profile fails, sign-up
        // answers "User already registered", and the app creates the profile.
        WelcomeX welcome = welcome("eli@example.com");
        // One create-profile request is made, the profile takes the server's user name, and the
        // questionnaire opens with nothing started.
        assertEquals(1, requests("POST /api/community-posts/create-profile"));
        assertEquals("Eli Moss", row("profiles", "email", "eli@example.com").get("userName").getAsString());
        assertTrue(shown(welcome, R.id.user_type_page));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /**
     * Saving stores the answers on the user row and follows the chosen creator, then the welcome
     * page is shown.
     */
    @Test
    public void newUserAnswersQuestionnaireAndFollowsCreators() {
        WelcomeX welcome = answerQuestionnaire();
        assertTrue(shown(welcome, R.id.welcome_page));
        JsonObject user = row("users", "email", "newbie@example.com");
        // Answers are stored as JSON arrays of option constants: the designer card gives DESIGNER
        // and the CGI card gives THREED_AND_CGI. One creator card gives one followed profile.
        assertEquals("[\"DESIGNER\"]", user.get("userTypes").toString());
        assertEquals("[\"THREED_AND_CGI\"]", user.get("userInterests").toString());
        JsonObject profile = row("profiles", "email", "newbie@example.com");
        assertEquals(1, profile.getAsJsonArray("following").size());
        // The welcome page's Skip goes home without the tutorial.
        click(welcome, R.id.welcome_skip_button);
        assertTrue(next(welcome) instanceof XOneHomeActivity);
        // A second sign-in skips the questionnaire.
        assertTrue(welcome("newbie@example.com").isFinishing());
    }

    /**
     * When the save is refused, the loading dialog is still dismissed.
     */
    @Test
    public void refusedSaveLetsGoOfTheLoader() {
        WelcomeX welcome = pickAnswers();
        // The account is deleted elsewhere meanwhile, so saving the answers is refused.
        String token = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        // blockingFirst waits for the deletion to finish, so the save below meets a missing user.
        RestClient.getInstance().DeleteUser(token, false).blockingFirst();
        click(welcome, R.id.creator_next_button);
        // The request log records the response status after the arrow.
        assertEquals(1, requests("POST /api/user/v2/update-user -> 404"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Each next button pressed with nothing selected toasts and stays on its page. Since nothing
     * was saved, the user row has no userTypes member, and Gson's get returns null for it.
     */
    @Test
    public void emptySelectionsToast() {
        WelcomeX welcome = welcome("newbie@example.com");
        click(welcome, R.id.user_type_next_button);
        assertEquals("Please select at least one option!", ShadowToast.getTextOfLatestToast());
        click(welcome, R.id.others_card);
        click(welcome, R.id.user_type_next_button);
        click(welcome, R.id.interest_next_button);
        assertEquals("Please select at least one Interest!", ShadowToast.getTextOfLatestToast());
        click(welcome, R.id.other_card);
        click(welcome, R.id.interest_next_button);
        click(welcome, R.id.creator_next_button);
        assertEquals("Please select at least one creator !", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(welcome, R.id.trending_creator_layout));
        assertEquals(null, row("users", "email", "newbie@example.com").get("userTypes"));
    }

    /**
     * The tutorial opens from the welcome page with PAGE set to WELCOME. Both its Start button on
     * the last slide and its Skip lead home.
     */
    @Test
    public void tutorialSlidesThenHome() {
        WelcomeX welcome = answerQuestionnaire();
        click(welcome, R.id.tutorial_button);
        // The intent is read without removing it, so next() can still build it and the second run
        // below can reuse it.
        Intent tutorial = shadowOf(welcome).peekNextStartedActivity();
        assertEquals("WELCOME", tutorial.getStringExtra("PAGE"));
        OnboardingActivity onboarding = (OnboardingActivity) next(welcome);
        ViewPager pager = onboarding.findViewById(R.id.slideViewPager);
        // Four slides with one dot each, and Start stays hidden until the last slide.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) onboarding.findViewById(R.id.dotsLayout)).getChildCount());
        assertTrue(onboarding.findViewById(R.id.StartButton).getVisibility() != View.VISIBLE);
        // Pages 1 to 3 are selected one at a time, ending on the last slide at index 3.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            waitForApi();
        }
        assertTrue(shown(onboarding, R.id.StartButton));
        click(onboarding, R.id.StartButton);
        assertTrue(next(onboarding) instanceof XOneHomeActivity);
        // Its Skip (cancel) goes home too.
        OnboardingActivity again = Robolectric.buildActivity(OnboardingActivity.class, tutorial).setup().get();
        // A fresh OnboardingActivity built from the same tutorial intent.
        click(again, R.id.onboarding_skip_button);
        assertEquals(XOneHomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
