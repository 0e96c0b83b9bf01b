/*
 * Drives AssetsActivity against the test server set up through MyModelsTest. Each test sets a
 * user, builds the screen, waits for its API calls and lays it out so the list has rows, then
 * works through the filter dialog and the rows. The first test checks the count, the failed-models
 * filter and that back starts XOneHomeActivity. It then checks that, after Firebase is signed out,
 * the import button starts ViewerActivity. The second test uses a user whose one model has no
 * status.
 */
package com.pelvera.ai.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.pelvera.ai.R;
import com.pelvera.ai.fragments.MyModelsTest;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** From the capture flow: AssetsActivity, the My models screen DataPreviewActivity.GoToLibrary opens, and its import. */
public class AssetsActivityTest extends MyModelsTest {

    @Test
    public void myModelsScreenListsFiltersAndGoesHome() {
        // the session home started earlier keeps the token and email
        signedIn("ann@example.com");
        AssetsActivity assets = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        waitForApi();
        // Rows exist as child views only after a layout pass, so the screen is laid out before
        // counts and names are read.
        layout(assets);
        RecyclerView list = assets.findViewById(R.id.models_recycler_view);
        assertEquals("All Models (7)", text(assets, R.id.model_count));
        press(assets.getWindow().getDecorView(), R.id.filter_button);
        // The filter dialog gives the failed count on its own: one of the seven listed models.
        assertEquals("Failed Models (1)", text(dialog(), R.id.failedModelCount));
        press(dialog(), R.id.failed_models);
        // The filter changes the adapter's data, so the screen is laid out again before the
        // visible names are read.
        layout(assets);
        assertEquals("Broken Vase", names(list));
        assets.onBackPressed();
        assertEquals(XOneHomeActivity.class.getName(), shadowOf(assets).getNextStartedActivity().getComponent().getClassName());

        // a guest (no Firebase user) imports a model file from the same screen
        FirebaseAuth.getInstance().signOut();
        // Firebase was signed out just before, so this screen is built with no user, as the guest
        // case needs.
        onDevice("guest-device-1", true);
        AssetsActivity guest = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        waitForApi();
        press(guest.getWindow().getDecorView(), R.id.import_model_button);
        assertEquals(ViewerActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modelsWithoutStatusAreCountedAndOpenAsPending() {
        signedIn("gus@example.com");
        AssetsActivity assets = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        waitForApi();
        layout(assets);
        assertEquals("All Models (1)", text(assets, R.id.model_count));
        press(assets.getWindow().getDecorView(), R.id.filter_button);
        press(dialog(), R.id.edited_models);
        layout(assets);
        RecyclerView list = assets.findViewById(R.id.models_recycler_view);
        // After the edited-models filter and a re-layout, the user's single model is child 0, and
        // tapping its thumbnail must give the not-processed toast rather than open it.
        list.getChildAt(0).findViewById(R.id.model_thumbnail).performClick();
        assertEquals("Model is not processed yet!", ShadowToast.getTextOfLatestToast());
    }
}
