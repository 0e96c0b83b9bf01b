/*
 * Exercises the profile tab of the home activity, reached by selecting the profile item in the
 * bottom navigation. For a signed-in user, a claimed reward opens its viewer, where downloading
 * writes the model files and then hands on to the local models list. For a guest, the rewards
 * section is hidden, while help, wallet, the model catalogue and the promo cards each start their
 * own screen or outside intent. Each test calls openProfileTab first, which sets the shared home
 * field that next(home) reads.
 */
package com.pelvera.ai.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.ar.core.ArCoreApk;
import com.pelvera.ai.R;
import com.pelvera.ai.activities.AccountTest;
import com.pelvera.ai.activities.HelpActivity;
import com.pelvera.ai.activities.LocalModelsActivity;
import com.pelvera.ai.activities.RewardedModelViewerActivity;
import com.pelvera.ai.activities.XOneWalletActivity;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The profile tab's claimed rewards (viewer, AR, download), help, wallet, catalogue and promos. */
public class ProfileFragmentTest extends AccountTest {

    /**
     * Set by openProfileTab, so it is null until a test has opened the tab.
     */
    private XOneHomeActivity home;

    /**
     * Waits for API replies after the activity starts and again after the tab switch, since each
     * step loads data. Clearing the recorded intents drops any fired during setup, so each later
     * next(home) returns only what a test click caused.
     */
    private View openProfileTab() {
        home = Robolectric.buildActivity(XOneHomeActivity.class).setup().get();
        waitForApi();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profile_menu);
        waitForApi();
        layout(home);
        shadowOf(home).clearNextStartedActivities();
        return home.getWindow().getDecorView();
    }

    @Test
    public void claimedRewardOpensItsViewerAndDownloadsToLocalModels() {
        signedIn("dana@example.com");
        RecyclerView rewards = openProfileTab().findViewById(R.id.claimed_rewards_recycler_view);
        assertEquals(1, rewards.getAdapter().getItemCount());
        click(rewards.findViewHolderForAdapterPosition(0).itemView, R.id.rewardThumbnail);
        RewardedModelViewerActivity viewer = start(RewardedModelViewerActivity.class, next(home));
        View root = viewer.getWindow().getDecorView();
        assertEquals("Desk Lamp", text(root, R.id.model_name));
        // The viewer loads a web page for the reward's model id, and this host is expected to be
        // flagged as lacking AR.
        assertEquals("https://modelhub.example/viewer/?modelId=reward-model-2&arNotSupported=true",
                shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
        // The expected AR button state comes from what ARCore reports on this host, so the
        // assertion holds whether or not AR is supported.
        boolean arSupported = ArCoreApk.getInstance().checkAvailability(viewer).isSupported();
        assertEquals(arSupported ? View.VISIBLE : View.GONE, root.findViewById(R.id.ar_button).getVisibility());

        click(root, R.id.download_button);
        // The download finishes asynchronously, so up to ten rounds of waitForApi run until the
        // result dialog appears, instead of waiting a fixed time.
        for (int i = 0; i < 10 && dialog() == null; i++) {
            waitForApi();
        }
        assertEquals("Model Downloaded", dialogText(R.id.alert_title));
        // Files land in the app's external files directory, in a folder named after the model, and
        // both the mesh and the thumbnail must be present.
        File folder = viewer.getExternalFilesDir("PelveraAI/OutputData/Desk Lamp");
        assertTrue(new File(folder, "model.obj").isFile());
        assertTrue(new File(folder, "thumbnail.jpg").isFile());
        // Dismissing the dialog is expected to start the local models screen, which must then list
        // the downloaded model by name.
        dialog().findViewById(R.id.cancel_button).performClick();
        LocalModelsActivity local = start(LocalModelsActivity.class, next(viewer));
        RecyclerView models = local.findViewById(R.id.local_models_recycler_view);
        assertTrue(rowTexts(models, R.id.local_model_name).contains("Desk Lamp"));
    }

    @Test
    public void helpWalletCatalogueAndPromosForAGuest() {
        // The guest flag is committed before the tab opens, because the tab reads it while
        // building its sections.
        prefs().edit().putBoolean("IS_GUEST", true).commit();
        View root = openProfileTab();
        assertEquals(View.GONE, root.findViewById(R.id.claimed_rewards_section).getVisibility());

        click(root, R.id.help);
        Intent helpIntent = next(home);
        assertEquals(HelpActivity.class.getName(), helpIntent.getComponent().getClassName());
        HelpActivity help = start(HelpActivity.class, helpIntent);
        assertEquals("https://help.example/app/#/app/support#hs-chat-open",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        click(root, R.id.wallet);
        assertEquals(XOneWalletActivity.class.getName(), next(home).getComponent().getClassName());

        RecyclerView catalogue = root.findViewById(R.id.catalogue_recycler_view);
        assertEquals(Arrays.asList("Ceramic Teapot", "Bonsai Tree", "City Bicycle", "Arched Gate"),
                rowTexts(catalogue, R.id.model_name));
        // The first catalogue model opens Scene Viewer in the Google app, pointing at a model file
        // served by the test server.
        click(catalogue.findViewHolderForAdapterPosition(0).itemView, R.id.model_thumbnail);
        Intent ar = next(home);
        assertEquals("https://arvr.google.com/scene-viewer/1.0?file=" + server.baseUrl() + "files/sample_model.glb",
                ar.getDataString());
        assertEquals("com.google.android.googlequicksearchbox", ar.getPackage());
        // The second model is expected to fail with a toast and start nothing, so next(home)
        // returns null.
        click(catalogue.findViewHolderForAdapterPosition(1).itemView, R.id.model_thumbnail);
        assertEquals("Something went Wrong!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));

        ViewPager promos = root.findViewById(R.id.promo_view_pager);
        assertEquals(3, promos.getAdapter().getCount());
        // Only the cards the pager has already created as children are checked, and a card with
        // any other title is passed over.
        for (int i = 0; i < promos.getChildCount(); i++) {
            View card = promos.getChildAt(i);
            String title = text(card, R.id.promo_title);
            View action = card.findViewById(R.id.action_button_card);
            if (title.equals("Refer a friend")) {
                action.performClick();
                assertEquals("https://promo.example/refer", next(home).getDataString());
            } else if (title.equals("Desktop studio")) {
                assertEquals("Coming Soon", text(card, R.id.promo_status));
                assertFalse(action.hasOnClickListeners());
            }
        }
    }
}
